/*
 * Collects a device id, user name and password for the login screen and hands them to its delegate
 * after local checks. The id may be a 22-digit P2P id or "address:port"; any other shape is
 * rejected with a tip before the delegate is called. The arrow button opens a
 * MdlgSettingLoginDeviceView popup under the caption row and asks the delegate for the host list,
 * which comes back through updataMyDeviceListView. Picking a host fills the id field in the form
 * the delegate matches on.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseView;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.CheckInput;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.util.L;

import java.util.List;

public class MfrmLoginDeviceView extends BaseView implements MdlgSettingLoginDeviceView.MdlgSettingLoginDeviceViewDelegate{
	
	/**
	 * A digits-only id of exactly this length counts as a P2P id; any other id must parse as an
	 * address and a port.
	 */
	private int P2P_ID_LENGTH = 22;
	/**
	 * The port check accepts DDNSPortMin < port <= DDNSPortMax, which is 1 to 65535.
	 */
	private int DDNSPort,DDNSPortMax = 65535,DDNSPortMin = 0;
	private String DDNSAddress;
	private ImageView loginDeviceTopBackImg,loginDeviceArrowDown;
	private Button loginDeviceBottomLogin;
	private EditText loginDeviceId,loginDeviceUsername,loginDevicePassword;
	private String deviceId,userName,userPassword;
	private MdlgSettingLoginDeviceView mdlgSettingLoginDeviceView;
	private RelativeLayout settingLoginDeviceCaptionLL;
	private Host host;

	public MfrmLoginDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_setting_login_device_view,this);
	}



	@Override
	protected void initViews() {
		loginDeviceTopBackImg = (ImageView)findViewById(R.id.img_setting_login_device_top_return);
		loginDeviceArrowDown = (ImageView)findViewById(R.id.img_setting_login_device_arrow_down);
		loginDeviceBottomLogin = (Button)findViewById(R.id.btn_setting_login_device_bottom_login);
		loginDeviceId = (EditText) findViewById(R.id.edittxt_setting_login_device_ip);
		loginDeviceUsername = (EditText) findViewById(R.id.edittxt_setting_login_device_username);
		loginDevicePassword = (EditText) findViewById(R.id.edittxt_setting_login_device_password);
		settingLoginDeviceCaptionLL = (RelativeLayout)findViewById(R.id.relativelayout_setting_login_device_devicecaption);
		mdlgSettingLoginDeviceView = new MdlgSettingLoginDeviceView(context);
	    mdlgSettingLoginDeviceView.setDelegate(this);
	
	}

	@Override
	protected void addListener() {
		loginDeviceTopBackImg.setOnClickListener(this);
		loginDeviceArrowDown.setOnClickListener(this);
		loginDeviceBottomLogin.setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		int id = v.getId();
		if (id == R.id.img_setting_login_device_top_return) {
			if(delegate instanceof MfrmLoginDeviceViewDelegate){
				((MfrmLoginDeviceViewDelegate)delegate).onClickBackBtn();
			}
		} else if (id == R.id.img_setting_login_device_arrow_down) {
			// The popup takes the caption row's current width before it is shown anchored to that
			// row.
			mdlgSettingLoginDeviceView.setPopuwindowsWidth(settingLoginDeviceCaptionLL.getWidth());
			mdlgSettingLoginDeviceView.showPopuwindow(settingLoginDeviceCaptionLL);
			if(delegate instanceof MfrmLoginDeviceViewDelegate){
				((MfrmLoginDeviceViewDelegate)delegate).onClickShowMyDeviceList();
			}
		} else if (id == R.id.btn_setting_login_device_bottom_login) {
			// The delegate is called only when every field passes, and it receives the trimmed
			// values that getAddDeviceInfo stored in the fields.
			if(getAddDeviceInfo()){
				if(delegate instanceof MfrmLoginDeviceViewDelegate){
					((MfrmLoginDeviceViewDelegate)delegate).onClickLogin(deviceId,userName,userPassword);
				}
			}
		}
			
	}
	private boolean getAddDeviceInfo(){
		deviceId = loginDeviceId.getText().toString().trim();
		userName = loginDeviceUsername.getText().toString().trim();
		userPassword = loginDevicePassword.getText().toString().trim();
		// The checks run in order and only the first failure is shown: an empty field, then a bad
		// id, then the user name and password rules from CheckInput.
		if(TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword)){
			T.showShort(context, R.string.device_input_can_not_be_empty);
			return false;
		}else if(checkDeviceAddress(deviceId)==2){
			T.showShort(context, R.string.device_address_input_is_error);
			return false;
		}else if(!CheckInput.InputName(userName)){
			T.showShort(context, context.getResources().getString(R.string.device_remotesetting_edittext_username));
			return false;
		}else if(!CheckInput.CheckPassword(userPassword)){
			T.showShort(context, context.getResources().getString(R.string.device_remotesetting_edittext_password));
			return false;
		}else{
			return true;
		}
	}
	// 0: P2P id, 1: valid "address:port", 2: invalid input
	private int checkDeviceAddress(String address){
		int isP2p=0;
		if(TextUtils.isDigitsOnly(address) && address.length() == P2P_ID_LENGTH){
			isP2p=0;
		}else{
			isP2p = getDDNSInfo(address);
		}

		return isP2p;
	}
	private int getDDNSInfo(String host){
	int ddnsFlag =2;
	if(!host.contains(":")){
		ddnsFlag = 2;
	}else{
		// Splits at the last colon so the address part may itself contain colons; for example,
		// "a:b:554" gives address "a:b" and port "554".
		DDNSAddress = host.substring(0, host.lastIndexOf(":"));
		String port = host.substring(host.lastIndexOf(":")+1);
		try {
			// An empty port passes isDigitsOnly, but Integer.valueOf throws and the catch returns
			// 2. Digits too large for an int also throw, so "x:" and "x:99999999999" both give 2,
			// while "x:0" fails the lower bound.
			if(TextUtils.isDigitsOnly(port) && DDNSPortMin<Integer.valueOf(port)&&Integer.valueOf(port)<=DDNSPortMax){
				DDNSPort = Integer.valueOf(port);
				ddnsFlag = 1;
			}else{
				ddnsFlag = 2;
			}
		} catch (NumberFormatException e) {
			ddnsFlag = 2;
		}
	}
	return ddnsFlag;
	}
	public void updataMyDeviceListView(List<Host> hostlist){
		mdlgSettingLoginDeviceView.updateHostlist(hostlist);
	}

	@Override
	public void onClickMyDeviceListItem(Host host) {
		if(host == null){
			L.e("host == null");
		}
			this.host = host;
		    // Connection type 1 fills in address and port and any other type fills in the product
		    // id, matching the two id forms the controller compares.
		    if(host.getiConnType() == 1){
		    	loginDeviceId.setText(host.getAddress() + ":" + host.getiPort());
		    }else{
		    	loginDeviceId.setText(host.getStrProductId());
		    }
	}
	public void setDelegate(MfrmLoginDeviceViewDelegate delegate){
		this.delegate = delegate;
	}
	
	
	public interface MfrmLoginDeviceViewDelegate{
		void onClickBackBtn();
		void onClickShowMyDeviceList();
		void onClickLogin(String deviceId, String userName, String userPassword);
	}



	@Override
	public void initData(Object... data) {
		
	}
}
