/*
 * Hosts the device login screen and acts as its view's delegate. Going back closes the screen,
 * opening the list loads every stored host into the view, and a login checks the typed id and
 * credentials against those hosts. The id is matched in either of the two forms the view accepts,
 * a product id or "address:port". A matching login clears the "pattern" preferences, the same file
 * the gesture password screen writes its stored gesture to, and then closes the screen.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;

import java.util.ArrayList;
import java.util.List;

public class MfrmLoginDeviceController extends BaseController implements MfrmLoginDeviceView.MfrmLoginDeviceViewDelegate{
	private List<Host> hostlist;
	private MfrmLoginDeviceView mfrmLoginDeviceView;
	/**
	 * Opened on the "pattern" preferences file in onCreateFunc; onClickLogin uses the editor to
	 * clear it.
	 */
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_login_device_controller);
        mfrmLoginDeviceView = (MfrmLoginDeviceView)findViewById(R.id.setting_login_device_mfrmadddeviceview);
        mfrmLoginDeviceView.setDelegate(this);
        hostlist = new ArrayList<Host>();
        sharedPreferences = getSharedPreferences("pattern", MODE_PRIVATE);
		editor = sharedPreferences.edit();
    }

    @Override
    protected void getBundleData() {
    }


	

    @Override
    public void MessageNotify(int topic, String describe, int parm2, int sequence){
    }

    @Override
    public void MainNotifyFun(int nTelId, int wParam, String lParam, int nF, Object accout){

    }

	@Override
	public void onClickBackBtn() {
		this.finish();
	}

	@Override
	public void onClickShowMyDeviceList() {
		hostlist = BusinessController.getInstance().getAllHosts();
		mfrmLoginDeviceView.updataMyDeviceListView(hostlist);
	}

	@Override
	public void onClickLogin(String deviceId, String name, String password) {
		 // The hosts are read again on each login, so the check uses the current list rather than
		 // the one loaded by the arrow button.
		 hostlist= BusinessController.getInstance().getAllHosts();
		 Host currentHost = new Host();
		  // set once a matching device was found, so the "not exist" tip is skipped
		  boolean flag = false;
		  if(hostlist == null || hostlist.size()==0){
			  T.showShort(MfrmLoginDeviceController.this, getResources().getString(R.string.setting_login_device_not_exist_tip));
		  }else{		  
			  for (int i = 0; i < hostlist.size(); i++) {
				String P2Pid = hostlist.get(i).getStrProductId();
				// Built the same way the view fills the field for an address host; for example,
				// address "host1" and port 3000 give "host1:3000". A null address becomes the text
				// "null".
				String DDNSid = String.valueOf(hostlist.get(i).getAddress()).trim()+":"+hostlist.get(i).getiPort();
				 if (deviceId.equals(P2Pid) || deviceId.equals(DDNSid)) { // a P2P host has no address, a DDNS host no product id
					 currentHost = hostlist.get(i);
					 String currentUsername = currentHost.getUsername();
					 String currentPassword = currentHost.getPassword();
					 if(name.equals(currentUsername) && password.equals(currentPassword)){
						 flag = true;
						 // Calling clear and then commit writes the emptied preferences
						 // synchronously before the screen closes.
						 editor.clear();
						 editor.commit();
						 T.showShort(MfrmLoginDeviceController.this, getResources().getString(R.string.setting_login_device_login_success_tip));					 
						 this.finish();
					 }else{
						 flag = true;
						 T.showShort(MfrmLoginDeviceController.this, getResources().getString(R.string.setting_login_device_login_fail_tip));
					 }					 
				 }
			 }
			 if(flag==false){
				 T.showShort(MfrmLoginDeviceController.this, getResources().getString(R.string.setting_login_device_not_exist_tip));
			 }
		  }	
	}
}
