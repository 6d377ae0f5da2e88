/*
 * Lists, adds, deletes and edits user accounts on a logged-in device through the business SDK,
 * using MfrmRemoteSettingUsersManageView as the screen. The device handle comes from the Host in
 * the launching intent. Creation starts an asynchronous get request, and each save from the view
 * starts an asynchronous set request. Both requests answer through MessageNotify, which tells them
 * apart by the callback handle, updates the shared list and redraws the view. A running request is
 * stopped before another of the same kind starts, and also on destroy.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.os.Bundle;

import com.mobile.common.po.ConfigUserManagement;
import com.mobile.common.po.UserManagementParam;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MfrmRemoteSettingUsersManageController extends BaseController implements MfrmRemoteSettingUsersManageView.MfrmRemoteSettingUsersManageViewDelegate {
	private MfrmRemoteSettingUsersManageView usersManageView;
	/**
	 * The list the view shows. It is filled by the get response, replaced by the view's list on
	 * each save, and has its selected entries removed after a successful delete.
	 */
	private List<UserManagementParam> list = new ArrayList<UserManagementParam>();
	private Host host = null;//设备信息的Host对象
	private int logonHostfd = -1;//设备的句柄
	private int setUserMangefd = -1;//设置用户配置的句柄
	private int getUserManged = -1;//获取用户配置的句柄
	/**
	 * Operation code of the latest save, kept so MessageNotify knows whether to drop selected
	 * users on success.
	 */
	private int sign;
	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remotesetting_usersmanage_controller);
		usersManageView = (MfrmRemoteSettingUsersManageView) findViewById(R.id.remotesetting_usersmanage_view);
		usersManageView.setDelegate(this);
		// Relies on logonHostfd from getBundleData; if no login handle was found, a message is
		// shown and the screen closes.
		getUsersManageListData();
		usersManageView.setDevTypeId(host.getiDevTypeId());
	}

	private void getUsersManageListData() {//开始请求，获得用户管理列表数据
		if (logonHostfd == -1) {
			T.showShort(this, getResources().getString(R.string.device_detail_cannotSet));
			onClickUsersManageTopReturn();
			return;
		}
		// Stops any earlier get request so only one response matches getUserManged.
		if (getUserManged != -1) {
			BusinessController.getInstance().stopTask(getUserManged);
			getUserManged = -1;
		}
		usersManageView.circleProgressBarView.showProgressBar();
		// The array is sized from the current list, which is empty unless entries were added
		// earlier; the code 3 here differs from the 0, 1 and 2 used when saving.
		UserManagementParam[] array = new UserManagementParam[list.size()];
		ConfigUserManagement configUser = new ConfigUserManagement(3,array);
		getUserManged = BusinessController.getInstance().sdkGetConfigEx(this.logonHostfd, 0, 36,configUser, messageCallBack);
		if (getUserManged == -1) {
			if (usersManageView.circleProgressBarView != null) {
				usersManageView.circleProgressBarView.hideProgressBar();
			}
			T.showShort(this,getResources().getString(R.string.remote_setting_get_param_failed));
			onClickUsersManageTopReturn();
			return;
		}
		// A -1 handle and a nonzero startTask result both count as failure: the indicator is
		// hidden, an error is shown and the screen closes.
		if (BusinessController.getInstance().startTask(this.getUserManged) != 0) {
			if (usersManageView.circleProgressBarView != null) {
				usersManageView.circleProgressBarView.hideProgressBar();
			}
			L.e("!startTask");
			T.showShort(this,getResources().getString(R.string.remote_setting_get_param_failed));
			onClickUsersManageTopReturn();
			return;
		}
		// Shows the list at once; the users arrive later in MessageNotify, which appends them and
		// redraws.
		usersManageView.showUpdatelist(list);
	}

	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		// Without extras, logonHostfd stays -1.
		if (bundle == null || "".equals(bundle)) {
			return;
		}
		host = (Host) bundle.getSerializable("Host");
		logonHostfd =  LogonController.getInstance().getLogonFd(host.getStrId());
	}

	@Override
	public void onClickUsersManageTopReturn() {
		finish();
	}

	@Override
	public void onClickUsersManageSave(List<UserManagementParam> newList, int sign, int position, List<UserManagementParam> listSelectItem) {
		list = newList;
		this.sign = sign;
		// A null or empty list ends the save before any request is made.
		if (list == null || list.size() <= 0) {
			L.e("list == null || list.size() <= 0");
			return;
		}
		if (logonHostfd == -1) {
			T.showShort(this,getResources().getString(R.string.device_detail_cannotSet));
			return;
		}
		if (setUserMangefd != -1) {
			BusinessController.getInstance().stopTask(setUserMangefd);
			setUserMangefd = -1;
		}
		usersManageView.circleProgressBarView.showProgressBar();
		ConfigUserManagement configUser = null ;
		//sign = 0添加用户
		if (sign == 0){
			// For an add, the new user is the list's last entry; with three users listed, index 2
			// is copied into a one-element array.
			UserManagementParam [] newArray = new UserManagementParam[1];
			UserManagementParam userManagementParam = new UserManagementParam();
			String name = list.get(list.size() - 1).getUsername();
			String password = list.get(list.size() - 1).getPassword();
			int auth = list.get(list.size() - 1).getAuth();
			userManagementParam.setUsername(name);
			userManagementParam.setPassword(password);
			userManagementParam.setAuth(auth);
			newArray[0] = userManagementParam;
			configUser = new ConfigUserManagement(sign,newArray);
		}else if (sign == 1){//删除用户
			// Every selected item is copied, so deleting two users sends a two-element array in
			// one request.
			UserManagementParam[] newArray = new UserManagementParam[listSelectItem.size()];
			for (int i =0;i < listSelectItem.size();i++){
				UserManagementParam userManagementParam = new UserManagementParam();
				String name = listSelectItem.get(i).getUsername();
				String password = listSelectItem.get(i).getPassword();
				int auth = listSelectItem.get(i).getAuth();
				userManagementParam.setUsername(name);
				userManagementParam.setPassword(password);
				userManagementParam.setAuth(auth);
				newArray[i] = userManagementParam;
			}
			configUser = new ConfigUserManagement(sign,newArray);
		}else if (sign == 2){//编辑用户
			UserManagementParam[] newArray = new UserManagementParam[1];
			UserManagementParam userManagementParam = new UserManagementParam();
			String name = list.get(position).getUsername();
			String password = list.get(position).getPassword();
			int auth = list.get(position).getAuth();
			userManagementParam.setUsername(name);
			userManagementParam.setPassword(password);
			userManagementParam.setAuth(auth);
			newArray[0] = userManagementParam;
			configUser = new ConfigUserManagement(sign,newArray);
		}else {
			return;
		}
		// On either failure below the indicator is hidden, but unlike loading no message is shown
		// and the screen stays open.
		setUserMangefd = BusinessController.getInstance().sdkSetconfigEx(this.logonHostfd, 0, 35,configUser, messageCallBack);
		if (setUserMangefd == -1) {
			if (usersManageView.circleProgressBarView != null) {
				usersManageView.circleProgressBarView.hideProgressBar();
			}
			return;
		}
		if (BusinessController.getInstance().startTask(this.setUserMangefd) != 0) {
			if (usersManageView.circleProgressBarView != null) {
				usersManageView.circleProgressBarView.hideProgressBar();
			}
			L.e("!startTask");
			return;
		}
	}

	@Override
	public void MessageNotify(int fd, final String buf, int ret, int arg) {
		try {
			// The callback handle decides which request answered; a handle matching neither is
			// ignored.
			if (setUserMangefd == fd) {
				if (usersManageView.circleProgressBarView != null) {
					usersManageView.circleProgressBarView.hideProgressBar();
				}
				if (buf == null || "".equals(buf)) {
					L.e("MessageNotify buf == null");
					return;
				}
				JSONObject json = new JSONObject(buf);
				if (json.getInt("ret") == 0) {
					T.showShort(this,getResources().getString(R.string.device_remotesetting_save_successed));
					if (sign == 1)
					{
						// The iterator's remove lets entries be dropped during the walk; every
						// item whose select flag is set goes.
						for (Iterator<UserManagementParam> iterator = list.iterator();iterator.hasNext();) {
							UserManagementParam userManagementParam = iterator.next();
							if (userManagementParam.isSelect())
							{
								iterator.remove();
							}
						}
					}
					usersManageView.showUpdatelist(list);
				} else {
					T.showShort(this,getResources().getString(R.string.device_remotesetting_save_failed));
				}
			} else if (getUserManged == fd) {
				if (usersManageView.circleProgressBarView != null) {
					usersManageView.circleProgressBarView.hideProgressBar();
				}
				if (buf == null || "".equals(buf)) {
					L.e("MessageNotify buf == null");
					return;
				}
				JSONObject rootJson = new JSONObject(buf);
				if (rootJson.getInt("ret") == 0) {
					JSONObject conJson = rootJson.getJSONObject("content");
					JSONArray jsonArray = conJson.getJSONArray("UserInfo");
					// Each UserInfo entry needs the name, password and auth keys, and a missing
					// key throws into the catch below. Entries are appended to list as it stands.
					for (int i=0;i<jsonArray.length();i++){
						UserManagementParam userParam = new UserManagementParam();
						JSONObject json = (JSONObject)jsonArray.get(i);
						userParam.setUsername(json.getString("name"));
						userParam.setPassword(json.getString("password"));
						userParam.setAuth(json.getInt("auth"));
						userParam.setSelect(false);
						list.add(userParam);
					}
					usersManageView.showUpdatelist(list);
				} else {
					T.showShort(this,getResources().getString(R.string.remote_setting_get_param_failed));
					onClickUsersManageTopReturn();
				}
			}
		} catch (Exception e) {
			// Errors are reported per handle: save errors only show a message, while load errors
			// also close the screen.
			e.printStackTrace();
			if (setUserMangefd == fd) {
				T.showShort(this,getResources().getString(R.string.device_remotesetting_save_failed));
			} else if (getUserManged == fd) {
				T.showShort(this,getResources().getString(R.string.remote_setting_get_param_failed));
				onClickUsersManageTopReturn();
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any request still outstanding and clears its handle.
		if (getUserManged != -1) {
			BusinessController.getInstance().stopTask(getUserManged);
			getUserManged = -1;
		}
		if (setUserMangefd != -1) {
			BusinessController.getInstance().stopTask(setUserMangefd);
			setUserMangefd = -1;
		}
	}

	/**
	 * Notifications of this kind are not handled here.
	 */
	@Override
	public void MainNotifyFun(int fd, int type, String buf, int arg, Object msgObj) {


	}
}
