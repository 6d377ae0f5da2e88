/*
 * Runs the add-device screen: the view checks the form and builds a Host, then calls back here
 * with it. Here the Host is rejected if a known host has the same id, gets the stored
 * channelCount, and is registered by devInfoSave. P2P devices are added in one blocking call; DDNS
 * devices start a task whose result comes back in MessageNotify, matched by addDDNSFd. The form
 * can be filled from the "Code" extra, a QR scan result, or a LAN discovery result that
 * FindServerNotifyFun posts to MyHandler, which drops duplicates before refreshing the list.
 */
package com.mobile.widget.easy7.device.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mobile.common.vo.Host;
import com.mobile.jni.BusinessJNIAPI;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.macro.Enum;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.NetAdminController;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MfrmAddDeviceController extends BaseController implements MfrmAddDeviceView.MfrmAddDeviceViewDelegate,NetAdminController.NetAdminControllerDelegate{
	/**
	 * Set as this activity's result after a successful add, and also read in onActivityResult as
	 * the sync screen's success code.
	 */
	private static final int ACTIVITY_RESULT_SUCCESS=10;
	private static final int ACTIVE_RET_OPERATE_ADD_SUCCESS = 0;
    /**
     * Error codes from addLocalP2PHost and from the "ret" field of the DDNS task result.
     */
    private static final int ACTIVE_RET_OPERATE_ADD_EXIST = -30;
    private static final int ACTIVE_RET_OPERATE_DEVICE_IP_EXIST = -31;
    private static final int ACTIVE_RET_OPERATE_DEVICE_EXIST = -32;
    private static final int ACTIVE_RET_OPERATE_SYNC_FAILED = -1;
    /**
     * Used both as the QR scan request code and as the handler message "what" for discovered
     * hosts; one goes to startActivityForResult and the other to MyHandler, so they never meet.
     */
    private static final int ACTIVE_RET_SCAN_CODE = 1;
    private static final int SYNC_JUMP_REQUEST_CODE = 15;
    /**
     * Same value as ACTIVITY_RESULT_SUCCESS (10), so the caller sees one success code whether the
     * add happened here or on the sync screen.
     */
    private static final int BACK_FROM_SYNC_SUCCESS = 10;
	/**
	 * Raw "Code" extra, which is either a JSON object or plain QR text; onCreateFunc uses it only
	 * if getBundleData has already set it.
	 */
	private String data;
	private MfrmAddDeviceView mfrmAddDeviceView;
	private List<Host> hostlist;
	private Host host;
	/**
	 * Set by the preview path; after a successful add, it switches the LogonController loop type
	 * to 1 and is then cleared.
	 */
	private boolean isFromPriviewBtn = false;
	/**
	 * Guards the NetAdmin startup so it runs only on the first opening of the discovery list;
	 * nothing in this class sets it back to false.
	 */
	private boolean starDeviceSelfDiscoveryService=false;
	/**
	 * Task handle from addDDNSHost, or -1 when no DDNS add is pending. MessageNotify compares
	 * message ids with it to pick out this add's result.
	 */
	private int addDDNSFd=-1;
	private Handler	 handler;
	private boolean isFormVideoPlay=false;
	/**
	 * Written onto the Host before saving; it stays 0 when neither the JSON nor the QR lookup
	 * gives a count.
	 */
	private int channelCount = 0;
    public class  MyHandler extends Handler{
        public MyHandler() {
            super();
        }

        /**
         * Runs on the thread whose looper the no-arg constructor bound, which is the one that ran
         * onCreateFunc. The list is therefore only changed there.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ACTIVE_RET_SCAN_CODE) {
                Host found = (Host) msg.obj;
                // Drops a host whose product id is already listed, so repeated broadcasts from the
                // same device show once.
                for (int i = 0; i < hostlist.size(); i++) {
                    if (found.getStrProductId().equals(hostlist.get(i).getStrProductId())) {
                        return;
                    }
                }
                hostlist.add(found);
                mfrmAddDeviceView.updataDeviceSelfDiscoveryListView(hostlist);
            }
        }
    }
	
	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_device_add_controller);
		mfrmAddDeviceView=(MfrmAddDeviceView) findViewById(R.id.device_device_mfrmadddeviceview);
		mfrmAddDeviceView.setDelegate(this);
		// Registers as the NetAdmin delegate so discovery results reach FindServerNotifyFun.
		NetAdminController.GetInstance().setDelegate(this);
		isFromPriviewBtn = false;
		handler = new MyHandler();
		hostlist=new ArrayList<Host>();
		if(data!=null){
			try {
                // A JSON extra fills address, caption and user. Any other text makes JSONException
                // fall back to setID, which takes the first 22 characters, and to a native QR
                // lookup for the channel count.
                JSONObject jsonObject = new JSONObject(data);
                mfrmAddDeviceView.setText(jsonObject.getString("address"),jsonObject.getString("caption"),jsonObject.getString("username"));
                channelCount = jsonObject.getInt("channelCount");
            } catch (JSONException e) {
                mfrmAddDeviceView.setID(data);
                channelCount = getChannelCountQRcode(data);
            }
		}
		checkSyncState();
	}

	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && !"".equals(bundle)) {
			data = bundle.getString("Code");
			isFormVideoPlay = bundle.getBoolean("form");
		}
	}
	
	@Override
	public void onClickBackBtn() {
		finish();
	}
	
	@Override
	public void onClickSaveBtn(Host host) {
		// P2P hosts from the view use the product id as strId, so re-entering a known ID stops
		// here. DDNS hosts get a fresh random id and never match, so their duplicates are reported
		// later by "ret" in MessageNotify.
		List<Host> hosts = BusinessController.getInstance().getAllHosts();
		for (Host host2 : hosts) {
			if (host2.getStrId().equals(host.getStrId())) {
				T.showShort(MfrmAddDeviceController.this, R.string.device_is_already_exist);
				return;
			}
		}
		if (host == null || "".equals(host.getStrId())) {
			L.e("host == null");
			return;
		}
		// The Host is kept in a field because devInfoSave reads it from there.
		this.host=host;
		this.host.setiChannelCount(channelCount);
		devInfoSave();
	}

	private void devInfoSave(){
		// The P2P add is synchronous: a non-zero code shows a toast and keeps the screen open, and
		// 0 closes it at once.
		if(host.getiConnType()==Enum.ConnType.P2P.getValue()){
			int nErrCode =  BusinessController.getInstance().addLocalP2PHost(host);
			if(nErrCode!=0){
				// -30 and -32 both show "already exist"; any other non-zero code shows the generic
				// failure.
				if (nErrCode == ACTIVE_RET_OPERATE_ADD_EXIST) 
					T.showShort(mfrmAddDeviceView.getContext(),R.string.device_is_already_exist);
				else if(nErrCode == ACTIVE_RET_OPERATE_DEVICE_EXIST)
					T.showShort(mfrmAddDeviceView.getContext(), R.string.device_is_already_exist);
				else
					T.showShort(mfrmAddDeviceView.getContext(), R.string.device_add_failed);
				return;
			}else{
			    // When opened from video play, the loop type is switched here instead of setting a
			    // result.
			    if (isFormVideoPlay) {
                    LogonController.getInstance().setThreadLoopType(1);
                }else {
                    setResult(ACTIVITY_RESULT_SUCCESS);
                }
			    
				if(isFromPriviewBtn){
					isFromPriviewBtn=false;
					LogonController.getInstance().setThreadLoopType(1);
				}
				finish();
			}
		}else if(host.getiConnType()==Enum.ConnType.DDNS.getValue()){
			// A previous DDNS task is stopped before a new one starts, so only the newest handle
			// is kept and compared in MessageNotify.
			if (addDDNSFd != -1) {
				BusinessController.getInstance().stopTask(addDDNSFd);
				addDDNSFd = -1;
			}
			addDDNSFd = BusinessController.getInstance().addDDNSHost(host, messageCallBack);
			// A -1 handle means the task could not be created. On success the screen stays open
			// until MessageNotify reports "ret".
			if (addDDNSFd == -1) {
				T.showShort(mfrmAddDeviceView.getContext(), R.string.device_add_failed);
			} else {
				int err = BusinessController.getInstance().startTask(addDDNSFd);
				if (err != 0){
					T.showShort(mfrmAddDeviceView.getContext(), R.string.device_add_failed);
				}
			}
		}
	}
	
	@Override
	public void onClickPreViewBtn(Host host) {
		List<Host> hosts = BusinessController.getInstance().getAllHosts();
		for (Host host2 : hosts) {
			if (host2.getStrId().equals(host.getStrId())) {
				T.showShort(MfrmAddDeviceController.this, R.string.device_is_already_exist);
				return;
			}
		}
		// Set before devInfoSave so a successful add also switches the loop type.
		isFromPriviewBtn=true;
		if(host==null||"".equals(host.getStrId())){
			L.e("host == null");
			return ;
		}
		this.host=host;
		this.host.setiChannelCount(channelCount);
		devInfoSave();
	}
	
	@Override
	public void onClickQrCodeBtn() {
		Intent intent = new Intent(this, MfrmQRCode.class);
		// The scan comes back in onActivityResult with RESULT_OK and the text in "Code".
		startActivityForResult(intent, ACTIVE_RET_SCAN_CODE);
	}
	@Override
	public void onClickDeviceSelfDiscoveryStart() {
		if (!starDeviceSelfDiscoveryService) {
			starDeviceSelfDiscoveryService=true;
			// Each discovery session starts from an empty list; the three NetAdmin calls below run
			// in order: startup, notify setup, then seek.
			hostlist.clear();
			NetAdminController.GetInstance().NetAdminStartup();
			NetAdminController.GetInstance().NetAdminSetNotify();
			NetAdminController.GetInstance().NetAdminSeekServers();
		}

	}

    @Override
    public void onClickSync() {
        Intent intent = new Intent();
        intent.setClass(this, MfrmDeviceSyncController.class);
        // If the sync screen returns ACTIVITY_RESULT_SUCCESS, onActivityResult closes this screen
        // as well.
        startActivityForResult(intent,SYNC_JUMP_REQUEST_CODE);
    }

	/**
	 * Only empties the cached discovery list.
	 */
	public void onClickDeviceSelfDiscoveryStop() {
		hostlist.clear();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Chosen by result code alone, whatever the request code was: 10 closes the screen, and
		// RESULT_OK is a QR scan parsed as in onCreateFunc.
		if (resultCode==ACTIVITY_RESULT_SUCCESS){
			setResult(BACK_FROM_SYNC_SUCCESS);
			if (isFormVideoPlay) {
				LogonController.getInstance().setThreadLoopType(1);
			}
			finish();
		}else if (resultCode == Activity.RESULT_OK) {
			String strJson = data.getStringExtra("Code");
            try {
                JSONObject jsonObject = new JSONObject(strJson);
                mfrmAddDeviceView.setText(jsonObject.getString("address"),jsonObject.getString("caption"),jsonObject.getString("username"));
                channelCount = jsonObject.getInt("channelCount");
            } catch (JSONException e) {
                mfrmAddDeviceView.setID(strJson);
                channelCount = getChannelCountQRcode(strJson);
            }
		}
	}
	
	/**
	 * Asks the native layer to decode the QR text into JSON and reads "channel_count". It returns
	 * 0 when the lookup gives null or the JSON lacks that key.
	 */
	public int getChannelCountQRcode(String QRcode) {
        int channel = 0;
        String strJson = BusinessJNIAPI.GetInstance().buss_get_host_info_by_qrcode(QRcode);
        if (strJson == null) {
            L.e("strJson == null");
            return channel;
        }
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            channel = jsonObject.getInt("channel_count");
        } catch (JSONException e) {
            channel = 0;
        }
        return channel;
    }

	@Override
	public void MessageNotify(int nMsgId, String strMsgData, int nMsgDataLen, int nSessionID) {
		try {
			// Results for other task ids are ignored.
			if(nMsgId==addDDNSFd){
				JSONObject jObject=new JSONObject(strMsgData);
				int ret=jObject.getInt("ret");
				if(ret==0){
					setResult(ACTIVITY_RESULT_SUCCESS);
					// opened from video play no one reads the result, so the loop is switched here, as for an id
					if(isFromPriviewBtn || isFormVideoPlay){
						isFromPriviewBtn=false;
						LogonController.getInstance().setThreadLoopType(1);
					}
					finish();
				}else if(ret==ACTIVE_RET_OPERATE_DEVICE_IP_EXIST){
					T.showShort(mfrmAddDeviceView.getContext(), R.string.device_ip_is_already_exist);
					
				}else if(ret==ACTIVE_RET_OPERATE_ADD_EXIST||ret==ACTIVE_RET_OPERATE_DEVICE_EXIST){
					T.showShort(mfrmAddDeviceView.getContext(), R.string.device_name_is_already_exist);
				}else {
					T.showShort(mfrmAddDeviceView.getContext(), R.string.device_add_failed);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void MainNotifyFun(int nWParam, int nLParam, String arg2, int arg3, Object arg4) {
	}
	@Override
	public void FindServerNotifyFun(String localInfo, String NVRProductNum, String CMSIP,
			String CMSPort, String streamIP, int streamPort, int Port, int shouldHide, int iDeviceType,
			int iChannelNum, int iMode, String strName, String strUsername, String strPassword) {
		Host host=new Host();

		// Every "ID" in the name is removed, so a name that is only "ID" gives an empty id and is
		// dropped.
		String productId = strName.replace("ID", "");
		if (TextUtils.isEmpty(productId)) {
			return;
		}

		// Only device types 4 and 12 are listed.
		if (iDeviceType != 4 && iDeviceType != 12) {
			return;
		}

		// strId is left empty because saving rebuilds the Host from the form, where the product id
		// becomes the id.
		host.setStrId("");
		host.setStrCaption(productId);
		host.setStrProductId(productId);
		host.setStrOwnerId(CommonMacro.APP_DEVICE_ID);
		host.setiConnType(Enum.ConnType.P2P.getValue());
		host.setStrDevTypeCaption(Enum.ConnType.P2P.getName());

		// Handing the host through the handler moves the list update onto the handler's thread.
		Message msg = new Message();
		msg.what = ACTIVE_RET_SCAN_CODE;
		msg.obj = host;
		handler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(starDeviceSelfDiscoveryService)
			onClickDeviceSelfDiscoveryStop();
		// Stops any DDNS task still running so its result can't arrive after the screen has
		// closed.
		if (addDDNSFd != -1) {
			BusinessController.getInstance().stopTaskEx(addDDNSFd);
			addDDNSFd = -1;
		}
	}

    private void checkSyncState(){
    }
}
