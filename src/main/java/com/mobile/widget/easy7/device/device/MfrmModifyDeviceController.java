/*
 * Saves edits to a device and closes with result code 10 once the matching server reply reports
 * success. The device arrives in the "Host" extra and goes to the view, which hands an edited Host
 * back through onClickSaveBtn. P2P devices are updated in the local list and renamed on the
 * server, while DDNS devices go through modifyDDNSHost. Each server reply returns to
 * MessageNotify, where the handle field that equals fd picks the branch; failures keep the screen
 * open and show a message.
 */
package com.mobile.widget.easy7.device.device;

import android.os.Bundle;

import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import org.json.JSONObject;

/**
 * <P>功能描述:修改设备信息界面控制器</P>
 */

public class MfrmModifyDeviceController extends BaseController implements MfrmModifyDeviceView.MfrmModifyDeviceViewDelegate {
    /**
     * 操作返回成功
     */
    private static final int ACTIVE_RET_OPERATE_MODIFY_SUCCESS = 10;
    /**
     * 软件数据获取失败
     */
    private static final int ACTIVE_RET_OPERATE_SYNC_FAILED = -1;
    /**
     * The device being edited; replaced by the edited copy on each save.
     */
    private Host host;
    /**
     * Handle of the P2P caption rename task; -1 when none.
     */
    private int modifyFlagEx;
    /**
     * For P2P this holds the return of modifyLocalP2PHost, which is not started as a task; for
     * DDNS it is the handle of the modifyDDNSHost task.
     */
    private int modifyFlag;
    private MfrmModifyDeviceView mfrmModifyDeviceView;


    public MfrmModifyDeviceController() {
        modifyFlagEx = -1;
        modifyFlag = -1;
    }
    
    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_modify_controller);
        mfrmModifyDeviceView = (MfrmModifyDeviceView) findViewById(R.id.device_device_mfrmmodifydeviceview);
        mfrmModifyDeviceView.setDelegate(this);
        mfrmModifyDeviceView.initData(host);
    }

    @Override
    protected void getBundleData() {
        // Reads the device from the "Host" extra; host stays null if the extra is absent.
        host = (Host) getIntent().getSerializableExtra("Host");
    }
    
    @Override
    public void onClickSaveBtn(Host host) {
        if(host == null || "".equals(host))
        {
            L.e("host == null");
            return;
        }
        
        // Later saves work on this edited Host, not the one from the extra.
        this.host=host;
        devInfoSave();
    }
    
    /**
     * 设备信息保存
     */
    private void devInfoSave() {
        modifyFlagEx = -1;
        modifyFlag = -1;
        // Only P2P and DDNS connection types are handled; for any other type a save does nothing.
        if (host.getiConnType() == com.mobile.widget.easy7.common.macro.Enum.ConnType.P2P.getValue()) {
            if (-1 != modifyFlagEx) {
                BusinessController.getInstance().stopTask(modifyFlagEx);
                modifyFlagEx = -1;
            }

            // 1、修改本地p2p设备列表
            modifyFlag = BusinessController.getInstance().modifyLocalP2PHost(host);
            
            // 2、修改远程服务器上设备名称
            modifyFlagEx = BusinessController.getInstance().modifyHostCaptionex(host.getStrId(), host.getStrCaption(), messageCallBack);
            // The screen stays open until the reply: MessageNotify finishes it with 10 on
            // success and shows a failure. A request that cannot be created or started is shown
            // at once.
            if (modifyFlagEx == -1) {
                T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_modify_failed);
            } else if (BusinessController.getInstance().startTask(modifyFlagEx) != 0) {
                 T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_error_default_syncfailed);
            }
        } else if (host.getiConnType() == com.mobile.widget.easy7.common.macro.Enum.ConnType.DDNS.getValue()) {
            if (-1 != modifyFlag) {
                BusinessController.getInstance().stopTask(modifyFlag);
                modifyFlag = -1;
            }

            // The DDNS update runs as one task, and a failure to create or start it shows the same
            // modify-failed message.
            modifyFlag = BusinessController.getInstance().modifyDDNSHost(host,messageCallBack);
            if (modifyFlag == -1) {
                T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_modify_failed);
            } else if (BusinessController.getInstance().startTask(modifyFlag) != 0) {
                T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_modify_failed);
            }
        }
    }

    @Override
    public void onClickBackBtn() {
        this.finish();
    }

    @Override
    public void MainNotifyFun(int MainType, int FunType, String buf, int Size, Object Arg) {
        
    }

    @Override
    public void MessageNotify(int fd, String buf, int type, int size) {
        try {
            int result = -1;
            // The rename reply is checked before the DDNS reply when both handles could match.
            if (modifyFlagEx == fd) {
                if (buf == null || buf.equals("")) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject json = new JSONObject(buf);
                result = json.getInt("ret");
                // Success sets result 10 for the caller and closes the screen; -30 and -31 report
                // a duplicate name or address, so for example ret -31 shows
                // device_deviceAddress_exist and keeps the screen open.
                if (result == 0) {
                    this.setResult(ACTIVE_RET_OPERATE_MODIFY_SUCCESS);
                    this.finish();
                    return;
                }
                if (result == -30) {
                    T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_deviceName_exist);
                    return;
                }
                if (result == -31) {
                    T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_deviceAddress_exist);
                    return;
                }
                // Only this branch shows a ret of -1 as a sync failure; any other code gets the
                // generic hint.
                if(result == ACTIVE_RET_OPERATE_SYNC_FAILED)
                {
                    T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_error_default_syncfailed);
                } else {
                    T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_error_default_hint);
                }

            } else if (modifyFlag == fd) {
                // DDNS设备修改返回数据
                if (buf == null || buf.equals("")) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject json = new JSONObject(buf);
                result = json.getInt("ret");
                if (result == 0) {
                    this.setResult(ACTIVE_RET_OPERATE_MODIFY_SUCCESS);
                    this.finish();
                    return;
                }
                if (result == -30) {
                    T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_deviceName_exist);
                    return;
                }
                if (result == -31) {
                    T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_deviceAddress_exist);
                    return;
                }
                // Unlike the rename branch, -1 and any other unlisted code here get the generic
                // hint.
                T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_error_default_hint);

            }
        } catch (Exception e) {
            // Malformed replies end here without any message.
            e.printStackTrace();
        }

    }
    
    @Override
    protected void onDestroy() {
        // Stops any task whose handle is still set when the screen goes away.
        super.onDestroy();
        if (-1 != modifyFlag) {
            BusinessController.getInstance().stopTaskEx(modifyFlag);
            modifyFlag = -1;
        }
        if (-1 != modifyFlagEx) {
            BusinessController.getInstance().stopTaskEx(modifyFlagEx);
            modifyFlagEx = -1;
        }
    }
    
}
