/*
 * Loads the platform alarm log into a pull-to-refresh list, one page of up to 20 rows at a time,
 * through asynchronous BusinessController tasks. Each request returns a task handle (fd) kept in
 * one of four fields, and MessageNotify sends each reply to its branch by comparing its fd with
 * those fields. Paging state (ptPageNum, startId, isReresh, the filter times) is shared by the
 * first load, pull-down refresh, load-more and the filter handlers. onCreateViewFunc must run
 * first, because it sets the view and the user that every request needs.
 */
package com.mobile.widget.easy7.device.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.common.po.Alarm;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseFragmentController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.router.TRouter;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.PT_PushUtils;
import com.mobile.support.common.util.T;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.alarm.sluicealarm.MfrmSluiceAlarmDetailController;
import com.mobile.widget.easy7.pt.alarm.PT_MfrmAlarmManageView;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MfrmAlarmManageController extends BaseFragmentController implements
		MfrmAlarmManageView.MfrmAlarmManageViewDelegate, PT_MfrmAlarmManageView.PT_MfrmAlarmManageViewDelegate {

	/**
	 * Callbacks to the hosting screen; in this class only onClickTitleLeftIcon is called, from
	 * onClickMenu.
	 */
	public interface AlarmFrameDelegate {
		void onClickAlarmDetall(Alarm alarm, int viewStyle);

		void onClickTitleLeftIcon();
	}

	private MfrmAlarmManageView alarmManageView;
	private PT_MfrmAlarmManageView pt_MfrmAlarmManageView;
	private AlarmFrameDelegate delegate;

	private List<Alarm> alarmList = new ArrayList<Alarm>();
	/**
	 * Each fd field holds the handle of the running task of its kind; -1 means none is running. A
	 * handle is stopped and reset before it is replaced, so a reply from an older task no longer
	 * matches.
	 */
	private int fd_All = -1;
	private int fd_getMore = -1;
	private int fd_readAllAlarm = -1;
	private int fd_delete = -1;
	private List<Host> hosts;
	/**
	 * Used as the request code when the generic alarm detail screen is opened with
	 * startActivityForResult.
	 */
	public final int RESULT_CODE_JUMP_FROM_ALARM_LIST = 0;
	/**
	 * Running count of rows added by load-more; onMoveUpRefresh uses it to decide whether more
	 * pages may exist.
	 */
	private int startId = 0;
	private final int eachRequestCount = 20;
	/**
	 * True while a list request is in flight; it blocks a second load-more and is cleared when the
	 * fd_All or fd_getMore reply arrives.
	 */
	private boolean isReresh = false;
	private int position = -1;

	private Alarm alarm;

	public void setFrameDelegate(AlarmFrameDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	protected void getBundleData() {

	}

	@Override
	protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, and both view fields are then set to the same
		// PT view object; the assignment works because that view can be used wherever an
		// MfrmAlarmManageView is expected.
		View v = inflater.inflate(R.layout.fragment_pt_alarm_controller, null);
		pt_MfrmAlarmManageView = (PT_MfrmAlarmManageView) v.findViewById(R.id.device_pt_alarm_alarmManage);
		pt_MfrmAlarmManageView.initPtView();
		pt_MfrmAlarmManageView.setDelegate(this);
		alarmManageView = pt_MfrmAlarmManageView;
		// The user must be read before initPTAlarmInfo; with a null user every platform request
		// below returns without doing anything.
		user = PT_LoginUtils.getUserInfo(getActivity());
		initPTAlarmInfo();
		PT_PushUtils.checkLocalNetWorkPush(getActivity().getApplicationContext());
		return v;
	}

	private PTUser user;
	private String queryStartTime = "", queryEndTime = "";
	/**
	 * One-based number of the next page to ask for; it is raised as soon as a request starts and
	 * lowered again if the reply brings nothing.
	 */
	private int ptPageNum = 1;

	/**
	 * Starts the first page load. On a successful start ptPageNum goes from 1 to 2, so the first
	 * load-more asks for page 2.
	 */
	private void initPTAlarmInfo() {
		if (user == null) return;
		// Any load-more still running is stopped first, so its late reply cannot add rows to the
		// new list.
		if (fd_getMore != -1) {
			BusinessController.getInstance().stopTaskEx(fd_getMore);
			fd_getMore = -1;
		}
		fd_getMore = BusinessController.getInstance().ptQueryLogBySourceObj(
				user.getUserId(), queryStartTime, queryEndTime, eachRequestCount, ptPageNum, messageCallBack);
		if (fd_getMore != -1) {
			if (BusinessController.getInstance().startTask(fd_getMore) != 0) {
				L.d("initPTAlarmInfo>>>startTask(fd_getMore) != 0");
				T.show(getActivity(), getActivity().getResources()
						.getString(R.string.device_alarm_getList_fail), 0);
			} else {
				ptPageNum++;
				alarmManageView.setRefreshStatus(true);
				isReresh = true;
			}
		} else {
			L.d("initPTAlarmInfo>>>fd_getMore == -1");
			T.show(getActivity(), getActivity().getResources().getString(
					R.string.device_alarm_getList_fail), 0);
		}
	}

	/**
	 * Asks for the first 20 alarms of every known host, starting at offset 0, and returns quietly
	 * when there are no hosts. On a successful start it cancels the running image download task
	 * before showing the refreshing state.
	 */
	private void initAlarmInfo() {
		hosts = BusinessController.getInstance().getAllHosts();
		if (hosts == null || hosts.size() < 1) {
			return;
		}
		fd_getMore = BusinessController.getInstance()
				.getAlarmInfoByHostList(hosts, 0, eachRequestCount,
						messageCallBack);
		if (fd_getMore != -1) {
			if (BusinessController.getInstance().startTask(fd_getMore) != 0) {
				T.show(getActivity(), getActivity().getResources().getString(
						R.string.device_alarm_getList_fail), 0);
				alarmManageView.setRefreshStatus(false);
			} else {
				LogonController.getInstance().getDownloadImageTask()
						.cancelTask();
				alarmManageView.setRefreshStatus(true);
				isReresh = true;
			}
		} else {
			T.show(getActivity(), getActivity().getResources().getString(
					R.string.device_alarm_getList_fail), 0);
			alarmManageView.setRefreshStatus(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshListData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void MainNotifyFun(int iRequestId, int fd, String param1, int param2,
			Object param3) {

	}

	/**
	 * Handles replies for all four tasks, choosing the branch by fd. Replies are JSON with a "ret"
	 * code where 0 means success. Any parse error is caught and printed, so a bad reply leaves the
	 * list as it was.
	 */
	@Override
	public void MessageNotify(int fd, String msgContent, int param1, int param2) {
		try {
			if (fd == fd_All) {
				// The refreshing state is cleared before the reply is checked, so an empty reply
				// still stops the spinner.
				isReresh = false;
				alarmManageView.setRefreshStatus(false);
				if (msgContent == null || "".equals(msgContent)) {
					return;
				}
				JSONObject jsonObject = new JSONObject(msgContent);
				int i = jsonObject.getInt("ret");
				if (i == 0) {
					// the first page is shown: the next load-more asks for the second
					ptPageNum = 2;
					// On success the whole list is replaced by page 1, and then image downloads
					// start for every row the view now holds.
					alarmList.clear();
					alarmList = analyzePTJsonToAlarms(jsonObject.getJSONArray("content"));
					if (alarmList != null) {
						alarmManageView.updateList(alarmList);
					}
					LogonController.getInstance().getDownloadImageTask()
							.startTask(alarmManageView.getAlarmList());
				}
			} else if (fd == fd_getMore) {
				isReresh = false;
				alarmManageView.setRefreshStatus(false);
				if (msgContent == null || "".equals(msgContent)) {
					// Undoes the increment made when the request started. Example: page 3 was
					// asked for and ptPageNum became 4; an empty reply sets it back to 3, so the
					// next pull asks for page 3 again.
					ptPageNum--;
					return;
				}
				JSONObject jsonObject = new JSONObject(msgContent);
				int i = jsonObject.getInt("ret");
				if (i == 0) {
					List<Alarm> moreList = analyzePTJsonToAlarms(jsonObject
							.getJSONArray("content"));
					if (moreList == null || moreList.size() == 0) {
						ptPageNum--;
						T.show(getActivity(), getActivity().getResources()
								.getString(R.string.device_alarm_getList_nomore),
								0);
						return;
					}
					// Only the new page is passed to addList, so the view appends it to the rows
					// it already shows.
					alarmList = moreList;
					if (alarmList != null) {
						startId += alarmList.size();
						alarmManageView.addList(alarmList);
						LogonController.getInstance().getDownloadImageTask()
								.startTask(alarmManageView.getAlarmList());
					}
				} else {
					ptPageNum--;
				}
			} else if (fd == fd_readAllAlarm) {
				if (msgContent == null || "".equals(msgContent)) {
					return;
				}
				JSONObject jsonObject = new JSONObject(msgContent);
				int i = jsonObject.getInt("ret");
				if (i == 0) {
					// After all alarms are marked read the list is reloaded, so the rows show the
					// new state.
					refreshListData();
				} else {
					T.showShort(context, R.string.device_alarm_markalreadyead_fail);
				}
			} else if(fd == fd_delete){
				if (msgContent == null || "".equals(msgContent)) {
					return;
				}
				JSONObject jsonObject = new JSONObject(msgContent);
				int i = jsonObject.getInt("ret");
				if (i == 0) {
					refreshListData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 解析PT接口报文
	private List<Alarm> analyzePTJsonToAlarms(JSONArray content) {
		List<Alarm> alarms = new ArrayList<Alarm>();
		if (content == null || content.length() < 1) {
			return alarms;
		}
		try {
			for (int i = 0; i < content.length(); i++) {
				JSONObject jsonObj = content.optJSONObject(i);
				if (jsonObj != null) {
					Alarm alarm = new Alarm();
					alarm.setChannelCaption(jsonObj.getString("objCaption"));
					alarm.setDtTime(jsonObj.getString("time"));
					alarm.setiAlarmTypeId(jsonObj.getInt("logTypeId"));
					alarm.setStrAlarmType(jsonObj.getString("logTypeCaption"));
					alarm.setObjTypeId(jsonObj.getInt("objTypeId"));
					alarm.setiAlarmStatus(jsonObj.optInt("status"));	// 平台处理状态：3 已推送，2 已处理
					alarm.setPosition(1);	// 来源：平台报警日志，详情可派警
					// Face alarms take their id from "id". When objTypeId is 5 the channel comes
					// from "objId" and the full description is kept; otherwise the channel comes
					// from "cameraId" and only the text before the first comma is kept, so "a,b"
					// becomes "a".
					if (alarm.getiAlarmTypeId() == CommonMacro.FACE_ALARM_TYPE) {	//人脸识别对比
						alarm.setId(jsonObj.getString("id"));
						alarm.setCaptureType(jsonObj.optInt("captureType"));
						if (alarm.getObjTypeId() == 5) {
							alarm.setChannelId(jsonObj.getString("objId"));
							alarm.setStrDescription(jsonObj.getString("description"));
						} else {
							alarm.setChannelId(jsonObj.getString("cameraId"));
							String des = jsonObj.getString("description");
							alarm.setStrDescription(des.split(",")[0]);
						}
					} else if (alarm.getiAlarmTypeId() == CommonMacro.SLUICE_ALARM_TYPE || alarm.getiAlarmTypeId() == CommonMacro.SLUICE_EXCEPTION_ALARM_TYPE) {
						if (alarm.getObjTypeId() == 5) {
							alarm.setChannelId(jsonObj.getString("objId"));
						} else {
							alarm.setChannelId(jsonObj.getString("cameraId"));
						}
						alarm.setId(jsonObj.getString("recordId"));
						alarm.setStrDescription(jsonObj.getString("description"));
					} else {
						alarm.setId(jsonObj.getString("id"));
						alarm.setChannelId(jsonObj.getString("objId"));
						alarm.setStrDescription(jsonObj.getString("description"));
					}
					alarms.add(alarm);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alarms;
	}

	/**
	 * Reload path shared by onResume, pull-down refresh and successful mark-read or delete.
	 */
	private void refreshListData() {
		refreshPTListData();
	}

	private void refreshPTListData() {
		if (user == null) {
			alarmManageView.setRefreshStatus(false);
			return;
		}
		if (fd_All != -1) {
			BusinessController.getInstance().stopTaskEx(fd_All);
			fd_All = -1;
		}
		// When the view holds no rows, nothing is requested and the spinner is stopped; the first
		// page comes only from initPTAlarmInfo or the filter handlers.
		if (alarmManageView.getListSize() < 1) {
			alarmManageView.setRefreshStatus(false);
			return;
		}
		// The first page is asked for; ptPageNum moves to 2 only when it arrives (MessageNotify),
		// so a refresh that fails leaves the next load-more on the page after the rows shown.
		fd_All = BusinessController.getInstance().
				ptQueryLogBySourceObj(user.getUserId(), queryStartTime, queryEndTime, eachRequestCount, 1, messageCallBack);
		if (fd_All != -1) {
			if (BusinessController.getInstance().startTask(fd_All) != 0) {
				T.show(getActivity(), getActivity().getResources()
						.getString(R.string.device_alarm_getList_fail), 0);
				alarmManageView.setRefreshStatus(false);
			} else {
				alarmManageView.setRefreshStatus(true);
				isReresh = true;
			}
		} else {
			T.show(getActivity(), getActivity().getResources().getString(
					R.string.device_alarm_getList_fail), 0);
			alarmManageView.setRefreshStatus(false);
		}
	}

	/**
	 * Parses the host-based alarm format. The host caption comes from the locally known host when
	 * it is found, and from the reply otherwise; the image path is built from the "sid" value.
	 */
	private List<Alarm> analyzeJsonToAlarms(String msgContent) {
		List<Alarm> alarms = new ArrayList<Alarm>();
		if (msgContent == null) {
			return alarms;
		}
		try {
			JSONObject jsonObject = new JSONObject(msgContent);
			JSONArray jsonArray = jsonObject.getJSONArray("content");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject alarmObj = jsonArray.optJSONObject(i);
				if (alarmObj != null) {
					Alarm alarm = new Alarm();
					alarm.setiAlarmStatus(alarmObj.getInt("alarmStatus"));
					alarm.setStrId(alarmObj.getString("sid"));
					alarm.setId(alarmObj.getString("id"));
					alarm.setStrHostId(alarmObj.getString("hostId"));
					alarm.setiHaveRead(alarmObj.getInt("haveRead"));
					alarm.setStrAlarmType(alarmObj.getString("alarmType"));
					alarm.setiAlarmTypeId(alarmObj.getInt("alarmTypeId"));
					alarm.setStrDescription(alarmObj.getString("description"));
					alarm.setStrParam(alarmObj.getString("param"));
					alarm.setiChannelNum(alarmObj.getInt("channel"));
					alarm.setRetryTime(alarmObj.getInt("retryTime"));
					alarm.setDtTime(alarmObj.getString("dtTime"));
					alarm.setChannelCaption(alarmObj
							.getString("channelCaption"));
					alarm.setChannelId(alarmObj.getString("channelId"));
					Host host = LogonController.getInstance().getHostById(
							alarm.getStrHostId());
					alarm.setHostCaption((host == null) ? alarmObj
							.getString("hostCaption") : host.getStrCaption());
					alarm.setStrImage(getImagePathById(alarm.getStrId()));
					alarms.add(alarm);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alarms;
	}

	/**
	 * Builds the local image file name from the alarm id, so id "42" gives IMAGE_PATH followed by
	 * "42-a.jpg"; a null or empty id gives null.
	 */
	private String getImagePathById(String alarmId) {
		if (alarmId != null && !"".equals(alarmId)) {
			return CommonMacro.IMAGE_PATH + alarmId + "-a.jpg";
		}
		return null;
	}

	@Override
	public void onMoveDownRefresh() {
		refreshListData();
	}

	@Override
	public void onMoveUpRefresh() {
		// A pull-up is ignored while another list request is running.
		if (isReresh) {
			return;
		}
		// Load-more is allowed when startId is at least 20 or is a multiple of 20. Example: 0
		// passes because 0 % 20 is 0, 25 passes, and 7 fails, so the user is told there is nothing
		// more.
		if (startId >= eachRequestCount || startId % eachRequestCount == 0) {
			onMoveUpPTRefresh();
		} else {
			T.show(getActivity(), getActivity().getResources().getString(
					R.string.device_alarm_getList_nomore), 0);
			alarmManageView.setRefreshStatus(false);
		}
	}
	
	/**
	 * Asks for page ptPageNum with the current filter times, and raises ptPageNum only after the
	 * task has started, so a failed start leaves the same page to be asked for next time.
	 */
	private void onMoveUpPTRefresh() {
		if (user == null) return;
		if (fd_getMore != -1) {
			BusinessController.getInstance().stopTaskEx(fd_getMore);
			fd_getMore = -1;
		}
		fd_getMore = BusinessController.getInstance().ptQueryLogBySourceObj(
				user.getUserId(), queryStartTime, queryEndTime, eachRequestCount, ptPageNum, messageCallBack);
		if (fd_getMore != -1) {
			if (BusinessController.getInstance().startTask(fd_getMore) != 0) {
				T.show(getActivity(), getActivity().getResources()
						.getString(R.string.device_alarm_getList_fail), 0);
				alarmManageView.setRefreshStatus(false);
			} else {
				ptPageNum++;
				alarmManageView.setRefreshStatus(true);
				isReresh = true;
			}
		} else {
			T.show(getActivity(), getActivity().getResources().getString(R.string.device_alarm_getList_fail), 0);
			alarmManageView.setRefreshStatus(false);
		}
	}

	/**
	 * Joins the product ids of all hosts with commas and removes the trailing comma, so hosts "p1"
	 * and "p2" give "p1,p2". With no hosts, ids stays null and is passed as null. A successful
	 * reply reloads the list through MessageNotify.
	 */
	@Override
	public void onClickAllMarkRead() {
		StringBuffer idsBuffer = new StringBuffer();
		if (hosts == null) {
			hosts = BusinessController.getInstance().getAllHosts();
		}
		if (hosts != null) {
			for (Host h : hosts) {
				idsBuffer.append(h.getStrProductId()).append(",");
			}
		}
		String ids = null;
		if (hosts != null && hosts.size() > 0) {
			idsBuffer = idsBuffer.delete(idsBuffer.length() - 1,
					idsBuffer.length());
			ids = idsBuffer.toString().trim();
		}
		if (fd_readAllAlarm != -1) {
			BusinessController.getInstance().stopTask(fd_readAllAlarm);
			fd_readAllAlarm = -1;
		}
		fd_readAllAlarm = BusinessController.getInstance()
				.signAllAlarmsAsReaded(ids, messageCallBack);
		if (fd_readAllAlarm != -1) {
			if (BusinessController.getInstance().startTask(fd_readAllAlarm) != 0) {
				T.show(getActivity(), context.getResources().getString(
						R.string.device_alarm_signread_fail), 0);
			}
		} else {
			T.show(getActivity(), context.getResources().getString(
					R.string.device_alarm_signread_fail), 0);
		}
	}

	@Override
	public void onClickMarkRead(String alarmId) {
	}

	/**
	 * Joins the selected ids with commas, so {"7","9"} becomes "7,9". An empty selection only
	 * shows a prompt. A successful reply reloads the list.
	 */
	@Override
	public void onClickDelete(String[] alarmIds) {
		if (alarmIds == null || alarmIds.length < 1) {
			T.show(getActivity(), context.getResources().getString(
					R.string.device_alarm_delete_plz_select), 0);
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (String s : alarmIds) {
			sb.append(s).append(",");
		}
		String ids = sb.substring(0, sb.length() - 1);
		
		if (fd_delete != -1) {
			BusinessController.getInstance().stopTask(fd_delete);
			fd_delete = -1;
		}
		fd_delete = BusinessController.getInstance()
				.deleteAlarms(ids, messageCallBack);
		if (fd_delete != -1) {
			if (BusinessController.getInstance().startTask(fd_delete) != 0) {
				T.show(getActivity(), context.getResources().getString(
						R.string.device_alarm_delete_fail), 0);
			}
		} else {
			T.show(getActivity(), context.getResources().getString(
					R.string.device_alarm_delete_fail), 0);
		}
	}

	@Override
	public void onClickAlarmDetall(Alarm alarm, int viewStyle) {
		this.alarm = alarm;
		// The second argument is stored as the row position, and only the generic detail screen
		// receives it.
		this.position = viewStyle;		//list的position
		
		// Chooses the detail screen by alarm type: face alarms use the routed "facealarm_detail"
		// screen, gate alarms use the gate detail screen, and all others use
		// MfrmAlarmDetailController. That last screen is started from the host activity, so its
		// result goes to the activity and not to this fragment.
		if (alarm.getiAlarmTypeId() == CommonMacro.FACE_ALARM_TYPE) {	//人脸识别对比
			Intent intent = TRouter.getIntent(context, "facealarm_detail");
 			Bundle bundle = new Bundle();
 			bundle.putSerializable("alarm", alarm);
			intent.putExtras(bundle);
 			startActivity(intent);
		} else if (alarm.getiAlarmTypeId() == CommonMacro.SLUICE_ALARM_TYPE || alarm.getiAlarmTypeId() == CommonMacro.SLUICE_EXCEPTION_ALARM_TYPE) {
			Intent intent = new Intent(getActivity(), MfrmSluiceAlarmDetailController.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("alarm", alarm);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(getActivity(), MfrmAlarmDetailController.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("alarm", alarm);
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			getActivity().startActivityForResult(intent, RESULT_CODE_JUMP_FROM_ALARM_LIST);
		}
	}

	@Override
	public void onClickMenu() {
		if (delegate != null) {
			delegate.onClickTitleLeftIcon();
		}
	}

	/**
	 * Applies a new time range: paging and both lists are reset, page 1 is requested with the new
	 * range, and then the filter popup is closed.
	 */
	@Override
	public void onClickFilterConfirm(String queryStartTime, String queryEndTime) {
		this.queryStartTime = queryStartTime;
		this.queryEndTime = queryEndTime;
		startId = 0;
		ptPageNum = 1;

		alarmList.clear();
		pt_MfrmAlarmManageView.clearList();
		initPTAlarmInfo();

		pt_MfrmAlarmManageView.dissPopUpWindow();
	}

	@Override
	public void onClickFilterClear() {
		queryStartTime = "";
		queryEndTime = "";
		startId = 0;
		ptPageNum = 1;

		alarmList.clear();
		pt_MfrmAlarmManageView.clearList();
		initPTAlarmInfo();

		pt_MfrmAlarmManageView.dissPopUpWindow();
	}

	@Override
	public void onLongClickAlarmItem(String alarmId) {

	}

	/**
	 * Stops every task that is still running, so no reply is handled after the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fd_All != -1) {
			BusinessController.getInstance().stopTaskEx(fd_All);
			fd_All = -1;
		}
		if (fd_getMore != -1) {
			BusinessController.getInstance().stopTaskEx(fd_getMore);
			fd_getMore = -1;
		}
		if (fd_readAllAlarm != -1) {
			BusinessController.getInstance().stopTaskEx(fd_readAllAlarm);
			fd_readAllAlarm = -1;
		}
		if(fd_delete != -1){
			BusinessController.getInstance().stopTaskEx(fd_delete);
			fd_delete = -1;
		}
	}

	/**
	 * Returns null until the view has been created; after that it returns the rows the view holds.
	 */
	public List<Alarm> getAlarms() {
		if (alarmManageView == null) {
			return null;
		}
		return alarmManageView.getAlarmList();
	}

	/**
	 * Lets the host update one row in place, for example after a detail screen returns; it does
	 * nothing before the view exists.
	 */
	public void refreshAlarm(Alarm alarm) {
		if (alarmManageView != null) {
			alarmManageView.refreshListItem(alarm);
		}
	}

	/**
	 * Needs the view to be created, because the PT view field is used without a null check.
	 */
	public void changeRedPointState(boolean is) {
		pt_MfrmAlarmManageView.changeRedPointState(is);
	}
}
