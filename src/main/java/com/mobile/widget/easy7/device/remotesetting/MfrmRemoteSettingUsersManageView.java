package com.mobile.widget.easy7.device.remotesetting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.mobile.common.po.UserManagementParam;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.macro.Enum;
import com.mobile.widget.easy7.common.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备用户管理: 列出用户, 添加(sign 0), 删除所选(sign 1), 修改密码(sign 2).
 */
public class MfrmRemoteSettingUsersManageView extends BaseView implements RemoteSettingUsersManageAdapter.RemoteSettingUsersManageAdapterDelegate {

	private static final int SIGN_ADD = 0;
	private static final int SIGN_DELETE = 1;
	private static final int SIGN_MODIFY = 2;
	//用户数上限: 录像机与网络摄像机不同
	private static final int MAX_USERS = 16;
	private static final int MAX_IPC_USERS = 8;

	private ImageView backImg;
	private ImageView deleteImg;
	private RelativeLayout addRl;
	private ListView listView;
	private RemoteSettingUsersManageAdapter adapter;
	private List<UserManagementParam> list = new ArrayList<UserManagementParam>();
	private int devTypeId = -1;
	//进度条布局对象
	public CircleProgressBarView circleProgressBarView;

	public MfrmRemoteSettingUsersManageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_remotesetting_usersmanage_view, this);
	}

	@Override
	protected void initViews() {
		backImg = (ImageView) findViewById(R.id.img_usersmanage_top_return);
		deleteImg = (ImageView) findViewById(R.id.imgbtn_usersmanage_top_delete);
		addRl = (RelativeLayout) findViewById(R.id.relativelayout_usersmanage_add);
		listView = (ListView) findViewById(R.id.lv_remotesetting_usersmanage_list);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
	}

	@Override
	protected void addListener() {
		backImg.setOnClickListener(this);
		deleteImg.setOnClickListener(this);
		addRl.setOnClickListener(this);
	}

	@Override
	public void initData(Object... objects) {
	}

	public void setDevTypeId(int devTypeId) {
		this.devTypeId = devTypeId;
	}

	/**
	 * 更新列表
	 */
	public void showUpdatelist(List<UserManagementParam> list) {
		this.list = list == null ? new ArrayList<UserManagementParam>() : list;
		if (adapter == null) {
			adapter = new RemoteSettingUsersManageAdapter(context, this.list);
			adapter.setDelegate(this);
			listView.setAdapter(adapter);
		} else {
			adapter.updataList(this.list);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onClickListener(View v) {
		int id = v.getId();
		if (id == R.id.img_usersmanage_top_return) {
			if (delegate instanceof MfrmRemoteSettingUsersManageViewDelegate) {
				((MfrmRemoteSettingUsersManageViewDelegate) delegate).onClickUsersManageTopReturn();
			}
		} else if (id == R.id.relativelayout_usersmanage_add) {
			showAddUserDialog();
		} else if (id == R.id.imgbtn_usersmanage_top_delete) {
			showDeleteDialog();
		}
	}

	private void save(List<UserManagementParam> newList, int sign, int position, List<UserManagementParam> selectItems) {
		if (delegate instanceof MfrmRemoteSettingUsersManageViewDelegate) {
			((MfrmRemoteSettingUsersManageViewDelegate) delegate).onClickUsersManageSave(newList, sign, position, selectItems);
		}
	}

	private void showAddUserDialog() {
		boolean ipc = devTypeId == Enum.DevType.IpCamera.getValue();
		if (list.size() >= (ipc ? MAX_IPC_USERS : MAX_USERS)) {
			T.showShort(context, context.getResources().getString(ipc ? R.string.device_remotesetting_ipc_users_count : R.string.device_remotesetting_users_count));
			return;
		}
		View dlgView = LayoutInflater.from(context).inflate(R.layout.dlg_remotesetting_usermanage_addcontent, null);
		final EditText nameEdit = (EditText) dlgView.findViewById(R.id.tv_dlg_username);
		final EditText passwordEdit = (EditText) dlgView.findViewById(R.id.tv_dlg_userpassword);
		final RadioGroup typeGroup = (RadioGroup) dlgView.findViewById(R.id.lin_remotesetting_userType);
		new AlertDialog.Builder(context)
				.setTitle(R.string.device_remotesetting_usersmanage_adduser)
				.setView(dlgView)
				.setPositiveButton(R.string.device_remotesetting_add, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameEdit.getText().toString().trim();
						String password = passwordEdit.getText().toString();
						if ("".equals(name)) {
							T.showShort(context, context.getResources().getString(R.string.device_remotesetting_edittext_username));
							return;
						}
						for (UserManagementParam param : list) {
							if (name.equalsIgnoreCase(param.getUsername())) {
								T.showShort(context, context.getResources().getString(R.string.device_remotesetting_add_user_failed));
								return;
							}
						}
						UserManagementParam param = new UserManagementParam();
						param.setUsername(name);
						param.setPassword(password);
						param.setAuth(getAuth(typeGroup.getCheckedRadioButtonId()));
						param.setSelect(false);
						List<UserManagementParam> newList = new ArrayList<UserManagementParam>(list);
						newList.add(param);
						save(newList, SIGN_ADD, newList.size() - 1, null);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	//用户类型: 普通 1, 特殊 2, 超级 3, 管理员 4
	private int getAuth(int checkedId) {
		if (checkedId == R.id.img_remotesetting_usertype_specialuser) {
			return 2;
		} else if (checkedId == R.id.img_remotesetting_usertype_superuser) {
			return 3;
		} else if (checkedId == R.id.img_remotesetting_usertype_admin) {
			return 4;
		}
		return 1;
	}

	private void showDeleteDialog() {
		final List<UserManagementParam> selectItems = new ArrayList<UserManagementParam>();
		for (UserManagementParam param : list) {
			if (param.isSelect()) {
				selectItems.add(param);
			}
		}
		if (selectItems.size() == 0) {
			T.showShort(context, context.getResources().getString(R.string.device_remotesetting_no_user_delete));
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(R.string.device_remotesetting_delete_users)
				.setMessage(R.string.device_remotesetting_delete_sure_or_cancel)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						save(list, SIGN_DELETE, -1, selectItems);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * 修改密码: 需要输入原密码
	 */
	@Override
	public void onClickModifyUserPassword(final UserManagementParam userManagementParam, final int positon) {
		View dlgView = LayoutInflater.from(context).inflate(R.layout.dlg_remotesetting_usermanage_modifypassword, null);
		final EditText oldEdit = (EditText) dlgView.findViewById(R.id.tv_dlg_presious_userpassword);
		final EditText newEdit = (EditText) dlgView.findViewById(R.id.tv_dlg_new_userpassword);
		new AlertDialog.Builder(context)
				.setTitle(userManagementParam.getUsername())
				.setView(dlgView)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String old = userManagementParam.getPassword() == null ? "" : userManagementParam.getPassword();
						if (!old.equals(oldEdit.getText().toString())) {
							T.showShort(context, context.getResources().getString(R.string.device_remotesetting_presious_password));
							return;
						}
						userManagementParam.setPassword(newEdit.getText().toString());
						save(list, SIGN_MODIFY, positon, null);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	public interface MfrmRemoteSettingUsersManageViewDelegate {
		void onClickUsersManageTopReturn();

		void onClickUsersManageSave(List<UserManagementParam> newList, int sign, int position, List<UserManagementParam> listSelectItem);
	}
}
