/*
 * Drives the device-management screen: it inflates MfrmDeviceManagerView, feeds it the host list,
 * and answers the view's delegate callbacks by opening the add, edit, details and cloud screens or
 * by running a delete task through BusinessController. The list comes from getDeviceListDate,
 * which copies each online host's latest-version flag onto the stored host with the same id.
 * Delete results arrive later in MessageNotify, matched by the task handle kept in deleteDialogfd.
 * On success the list is rebuilt and the logon loop and play-status map are reset. onResume shows
 * a guide overlay and queues a list refresh, and onDestroy stops the view's timer and any pending
 * delete task.
 */
package com.mobile.widget.easy7.device.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseFragmentController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.cloud.cloud.MfrmCloudManageController;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.device.video.MfrmVideoPlayController;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.MessageCallBackController;
import com.mobile.wiget.util.L;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MfrmDeviceManageController extends BaseFragmentController
        implements MfrmDeviceManagerView.MfrmDeviceManagerViewDelege {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on the result code, not
     * on these.
     */
    private static final int ADD_REQUSET = 1;
    private static final int MODIFY_REQUSET = 2;

    /**
     * Result code an opened activity returns on success; MfrmDeviceSyncController sets the same
     * value 10.
     */
    private static final int ACTIVE_RET_OPERATE_MODIFY_SUCCESS = 10;

    private MfrmDeviceManagerView mfrmDeviceManagerView;
    private MessageCallBackController messageCallBack;
    private List<Host> mineList;

    /**
     * Handle of the delete task whose callback MessageNotify handles; -1 means no task is tracked.
     */
    private int deleteDialogfd = -1;

    @Override
    protected void getBundleData() {
        
    }

    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_devicemanage_controller, null);
        mfrmDeviceManagerView = (MfrmDeviceManagerView) v.findViewById(R.id.device_device_mfrmdevicemanagerview);
        mfrmDeviceManagerView.setDelegate(this);
        // setDeviceListData must run before any refresh, because it creates the adapter that
        // updateList uses and starts the online-status polling.
        mfrmDeviceManagerView.setDeviceListData(getDeviceListDate());
        messageCallBack = new MessageCallBackController(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // show guide
        if ((getResources().getConfiguration()).locale.getCountry().equals("CN")) {
            addGuide(R.drawable.img_help_devicemanage_1, R.drawable.img_iknown,
                    ScreenUtils.getScreenWidth(context) / 3, ScreenUtils.getScreenHeight(context) / 4, true);
        } else {
            addGuide(R.drawable.img_help_devicemanage_1_en, R.drawable.img_iknown_en,
                    ScreenUtils.getScreenWidth(context) / 3, ScreenUtils.getScreenHeight(context) / 4, true);
        }
        if(mfrmDeviceManagerView != null ){
            // The refresh is posted as a message rather than run inline, so the list is rebuilt
            // after onResume returns; handleMessage does not look at the message code 2 sent
            // below.
            Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    final List<Host> deviceList = getDeviceListDate();
                    // The fragment may have been detached before the message ran, so the refresh
                    // is skipped then.
                    if(getActivity() == null)return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mfrmDeviceManagerView.updateList(deviceList);
                        }
                    });
                    
                };
            };
            handler.sendEmptyMessage(2);
        }
    }
    @Override
    public void MessageNotify(final int fd, String msg,  int arg1, int arg2) {
        // Callbacks for other task handles are ignored; an empty message is only logged, with no
        // toast.
        if (deleteDialogfd == fd) {
            if (msg == null || "".equals(msg)) {
                L.e("MessageNotify buf == null");
            } else {
                try {
                    JSONObject json = new JSONObject(msg);
                    int ret = json.getInt("ret");
                    // A ret of 0 is success: the list is reloaded so the deleted host drops out,
                    // and the logon loop type and playback status map are reset. Any other ret, or
                    // unparsable JSON, shows the delete-failed toast.
                    switch (ret) {
                        case 0:
                            mfrmDeviceManagerView.updateList(getDeviceListDate());
                            LogonController.getInstance().setThreadLoopType(1);
                            MfrmVideoPlayController.getInstance().resetplayStatusMap();
                            break;
                        default:
                            // failed
                            T.showShort(mfrmDeviceManagerView.getContext(), R.string.device_delete_failed);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // json parse exception
                    T.showShort(mfrmDeviceManagerView.getContext(), R.string.device_delete_failed);
                }
            }
        }
    }

    @Override
    public void MainNotifyFun(int mainSerialName, int arg1, String str, int arg2, Object wParam) {
        switch (mainSerialName) {
            default:
                break;
        }
    }

    @Override
    public void onClickAddDevice() {
        Intent intent = new Intent();
        intent.setClass(mfrmDeviceManagerView.getContext(), MfrmAddDeviceController.class);
        startActivityForResult(intent, ADD_REQUSET);
    }

    @Override
    public void onClickDeleteDevice(int position, Host host) {
        String strId = host.getStrId();
        // Only one delete is tracked at a time: a pending task is stopped before a new one
        // replaces its handle.
        if (deleteDialogfd != -1) {
            BusinessController.getInstance().stopTask(deleteDialogfd);
            deleteDialogfd = -1;
        }
        deleteDialogfd = BusinessController.getInstance().deleteHost(strId, messageCallBack);
        // deleteHost returns -1 when the task could not be created, and startTask returns non-zero
        // when it could not start; either way the user sees the failure toast.
        if (deleteDialogfd == -1) {
            T.showShort(mfrmDeviceManagerView.getContext(), R.string.device_delete_failed);
            return;
        }
        int ret = BusinessController.getInstance().startTask(deleteDialogfd);
        if (ret != 0) {
            T.showShort(mfrmDeviceManagerView.getContext(), R.string.device_delete_failed);
            return;
        }
    }

    @Override
    public void onClickDeviceEdit(Host host) {
        if (host == null) {
            L.e("host==null");
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Host", host);
            intent.setClass(mfrmDeviceManagerView.getContext(), MfrmModifyDeviceController.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, MODIFY_REQUSET);
        }
    }

    @Override
    public void onClickDeviceInfo(Host host) {
        if (host == null) {
            L.e("host==null");
        } else {
            int fd = LogonController.getInstance().getLogonFd(host.getStrId());
            // A logon fd of -1 means no logon handle exists for this host, so the details screen
            // is not opened.
            if (fd == -1) {
                T.showShort(context, getResources().getText(R.string.device_detail_cannot_get_info));
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Host", host);
            intent.setClass(mfrmDeviceManagerView.getContext(), MfrmDeviceDetailsController.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    @Override
    public void onClickDeviceErcodeImage() {
    }

    @Override
    public void onClickDeviceClound(Host host) {
        if (host == null) {
            L.e("host == null");
            return;
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Host", host);
            intent.setClass(context, MfrmCloudManageController.class);
            intent.putExtras(bundle);
            startActivity(intent);

        }
    }

    /**
     * 获取设备列表数据
     *
     * @return
     */
    private List<Host> getDeviceListDate() {
        // Merges the two lists by host id, e.g. stored [A, B] and online [B(latest)] leave A
        // unchanged and mark B latest. Hosts are updated in place, null entries in either list are
        // skipped, and the cost is the stored count times the online count.
        mineList = BusinessController.getInstance().getAllHosts();
        List<Host> onlineList = LogonController.getInstance().getOnlineHostList();
        for (Host mineHost : mineList) {
            if(mineHost == null){
                continue;
            }
            for (Host onlineHost : onlineList) {
            	if(onlineHost == null){
            		continue;
            	}
                if(mineHost.getStrId().equals(onlineHost.getStrId())){
                	mineHost.setLatestVersion(onlineHost.isLatestVersion());
                }
            }
        }
        return mineList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, so a result of 10 from any activity started here, including
        // the sync screen, resets the logon loop type.
        switch (resultCode) {
            case ACTIVE_RET_OPERATE_MODIFY_SUCCESS:
                LogonController.getInstance().setThreadLoopType(1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mfrmDeviceManagerView.destory();
        // A pending delete task is stopped with stopTaskEx and its handle cleared.
        if (deleteDialogfd != -1) {
            BusinessController.getInstance().stopTaskEx(deleteDialogfd);
            deleteDialogfd = -1;
        }
    }

}
