/*
 * Lays out the add-device form and turns taps into MfrmAddDeviceViewDelegate calls. Save and
 * preview first run getAddDeviceInfo, which checks the four fields and sorts the address. Then a
 * new Host is built: by P2P ID for 22 digits, or by DDNS with address and port that getDDNSInfo
 * parsed into fields. The controller fills the form through setText and setID, and discovered
 * hosts through updataDeviceSelfDiscoveryListView. A tapped list item copies its values into the
 * form.
 */
package com.mobile.widget.easy7.device.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.macro.Enum;
import com.mobile.widget.easy7.common.util.CheckInput;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.util.L;

import java.util.List;
import java.util.UUID;

public class MfrmAddDeviceView extends BaseView implements DeviceSearchListView.DeviceSearchListViewDelegate {
	private ImageView backImg, saveImgBtn, previewImgBtn,iviporport;
	private EditText productIdEditTxt, deviceCaptionEditTxt, deviceUsernameEditTxt,devicePasswordEditTxt;
	private TextView titleTxt;
	private Button addDevicePreviewBtn, addDeviceSaveBtn;
	private LinearLayout deviceSaveLL, devicePreviewLL;
	private ImageButton qrcodeBtn;
	private RelativeLayout productIdRL;
	private DeviceSearchListView deviceSearchListView;
	/**
	 * Built by getAddDeviceInfo just before being passed to onClickSaveBtn or onClickPreViewBtn.
	 */
	private Host host;
	/**
	 * Written by getDDNSInfo as a side effect and read only when it returned 1.
	 */
	private String DDNSAddress;
    private int DDNSPort;
	/**
	 * An input of exactly this many digits is taken as a P2P ID; setID also cuts scanned text to
	 * this length.
	 */
	private int P2P_ID_LENGTH = 22;
	/**
	 * The lower port bound is exclusive and the upper one inclusive in getDDNSInfo, so accepted
	 * ports are 1 to 65535.
	 */
	private int DDNSPortMax = 65535;
    private int DDNSPortMin = 0;
    private ImageView imgbtnSync;
    /**
     * Default username filled in with a scanned ID.
     */
    private final String ADMIN = "admin";
	
	public MfrmAddDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_device_add, this);
	}

	@Override
	protected void initViews() {
		titleTxt = (TextView) findViewById(R.id.txt_title);
		titleTxt.setText(R.string.device_add);

		productIdRL=(RelativeLayout) findViewById(R.id.rl__device_productid);
		
		productIdEditTxt = (EditText) findViewById(R.id.edittxt_device_add_productid);
		deviceCaptionEditTxt = (EditText) findViewById(R.id.edittxt_device_add_caption);
		deviceUsernameEditTxt = (EditText) findViewById(R.id.edittxt_device_add_username);
		devicePasswordEditTxt = (EditText) findViewById(R.id.edittxt_device_add_password);
		
		backImg = (ImageView) findViewById(R.id.img_back);
		addDeviceSaveBtn = (Button) findViewById(R.id.btn_deviceadd_save);
		addDevicePreviewBtn = (Button) findViewById(R.id.btn_deviceadd_preview);
		deviceSaveLL = (LinearLayout) findViewById(R.id.linearlayout_device_save);
		saveImgBtn = (ImageView) findViewById(R.id.img_deviceadd_save);
		devicePreviewLL= (LinearLayout) findViewById(R.id.linearlayout_device_preview);
		previewImgBtn = (ImageView) findViewById(R.id.img_deviceadd_preview);
		qrcodeBtn=(ImageButton) findViewById(R.id.imgbtn_qrcode);
		iviporport=(ImageView) findViewById(R.id.device_device_arrow_down);
		// The discovery list is created in code, not found in the layout; showIpOrPortList anchors
		// it to productIdRL.
		deviceSearchListView=new DeviceSearchListView(context);
		imgbtnSync = (ImageView) findViewById(R.id.imgbtn_sync);
	}

	@Override
	protected void addListener() {
		backImg.setOnClickListener(this);
		deviceSaveLL.setOnClickListener(this);
		saveImgBtn.setOnClickListener(this);
		devicePreviewLL.setOnClickListener(this);
		addDeviceSaveBtn.setOnClickListener(this);
		addDevicePreviewBtn.setOnClickListener(this);
		previewImgBtn.setOnClickListener(this);
		qrcodeBtn.setOnClickListener(this);
		iviporport.setOnClickListener(this);
		// Makes list item taps reach onClickDeviceSearchListItem.
		deviceSearchListView.setDelegate(this);
		imgbtnSync.setOnClickListener(this);
	}
	
	public void setID(String strJson ){
        // Null or text shorter than 22 characters leaves the form unchanged; longer text keeps
        // only its first 22 characters.
        if (strJson != null && strJson.length() >= P2P_ID_LENGTH) {
            String ID = strJson.substring(0, P2P_ID_LENGTH);
            productIdEditTxt.setText(ID);
            deviceCaptionEditTxt.setText(ID);
            deviceUsernameEditTxt.setText(ADMIN);
        }
    }
	
	/**
	 * The password field is left as it was.
	 */
	public void setText(String address, String caption, String user){
	    productIdEditTxt.setText(address);
        deviceUsernameEditTxt.setText(user);
        deviceCaptionEditTxt.setText(caption);
	}

	@Override
	protected void onClickListener(View view) {
		int id = view.getId();
		// Hides the keyboard for each of the four fields before handing back to the controller.
		if (id == R.id.img_back) {
			closeSoftKeyBoard(deviceCaptionEditTxt);
			closeSoftKeyBoard(devicePasswordEditTxt);
			closeSoftKeyBoard(deviceUsernameEditTxt);
			closeSoftKeyBoard(productIdEditTxt);
			if (delegate instanceof MfrmAddDeviceViewDelegate) {
				((MfrmAddDeviceViewDelegate) delegate).onClickBackBtn();
			}

		} else if (id == R.id.linearlayout_device_save
				|| id == R.id.btn_deviceadd_save
				|| id == R.id.img_deviceadd_save) {
			// A false result means a toast was already shown, and the delegate isn't called.
			if(getAddDeviceInfo()){
				if(delegate instanceof MfrmAddDeviceViewDelegate){
					((MfrmAddDeviceViewDelegate) delegate).onClickSaveBtn(host);
				}
			}
		}else if(id == R.id.linearlayout_device_preview
				|| id == R.id.btn_deviceadd_preview
				|| id == R.id.img_deviceadd_preview){
			
			if(getAddDeviceInfo()){
				if (delegate instanceof MfrmAddDeviceViewDelegate) {
					((MfrmAddDeviceViewDelegate) delegate).onClickPreViewBtn(host);
				}
			}
		} else if (id == R.id.imgbtn_qrcode) {
			if (delegate instanceof MfrmAddDeviceViewDelegate) {
				((MfrmAddDeviceViewDelegate) delegate).onClickQrCodeBtn();
			}
		}else if(id==R.id.device_device_arrow_down){
				// Opening the list also asks the controller to start discovery, which it does only
				// once.
				deviceSearchListView.showIpOrPortList(productIdRL);
				if(delegate instanceof MfrmAddDeviceViewDelegate){
					((MfrmAddDeviceViewDelegate) delegate).onClickDeviceSelfDiscoveryStart();
				}
				
		} else if (id == R.id.imgbtn_sync){
            if (delegate instanceof MfrmAddDeviceViewDelegate) {
                ((MfrmAddDeviceViewDelegate) delegate).onClickSync();
            }
        }
	}
	
	public void closeSoftKeyBoard(EditText editText){
		InputMethodManager  imm = (InputMethodManager) context
	                .getSystemService(Context.INPUT_METHOD_SERVICE);   // 如果软键盘已显示，则隐藏
	        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	/**
	 * Checks run in order, each stopping with its own toast: empty fields, address format,
	 * username, then password. Only after all pass is a Host built.
	 */
	private boolean getAddDeviceInfo(){
		String productId=productIdEditTxt.getText().toString().trim();
		String caption=deviceCaptionEditTxt.getText().toString().trim();
		String username=deviceUsernameEditTxt.getText().toString().trim();
		String password=devicePasswordEditTxt.getText().toString().trim();
		if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(caption) 
		        || TextUtils.isEmpty(username)||TextUtils.isEmpty(password)) {
			T.showShort(context, R.string.device_input_can_not_be_empty);
			return false;
		}
		int nConnType=checkDeviceAddress(productId);
		// 2 is the "invalid address" result of checkDeviceAddress.
		if(nConnType==2){
			T.showShort(context, R.string.device_address_input_is_error);
			return false;
		}
		if (!CheckInput.InputName(username)) {
			T.showShort(context, context.getResources().getString(R.string.device_remotesetting_edittext_username));
			return false;
		}
		if (!CheckInput.CheckPassword(password)) {
			T.showShort(context, context.getResources().getString(R.string.device_remotesetting_edittext_password));
			return false;
		}
		// A new Host each time, so a host picked from the list is replaced, and only the text
		// fields count.
		host = new Host();
		if (nConnType == Enum.ConnType.P2P.getValue()) {
			host.setStrId(productId);
			host.setStrCaption(caption);
			host.setStrProductId(productId);
			host.setPassword(password);
			host.setUsername(username);
			host.setStrOwnerId(CommonMacro.APP_DEVICE_ID);
			host.setiConnType(nConnType);
			host.setStrDevTypeCaption(Enum.ConnType.P2P.getName());
		} else if (nConnType == Enum.ConnType.DDNS.getValue()) {
			// A random UUID without dashes, 32 hex characters, gives each DDNS host a unique id.
			String strId = UUID.randomUUID().toString().replace("-", "");
			host.setStrId(strId);
			host.setStrCaption(caption);
			host.setAddress(DDNSAddress);
			host.setiPort(DDNSPort);
			host.setPassword(password);
			host.setUsername(username);
			host.setiConnType(nConnType);
			host.setiSubConnType(Enum.SubConnType.IPDOMAIN.getValue());
			host.setStrDevTypeCaption(Enum.ConnType.DDNS.getName());
		}
		return true;
	}
	private int checkDeviceAddress(String productId){
		// Twenty-two digits give 0. Twenty-one digits, or any letter, go to getDDNSInfo.
		if (TextUtils.isDigitsOnly(productId) && productId.length() == P2P_ID_LENGTH) {
			return 0;
		} else {
			return getDDNSInfo(productId);
		}
	}
	
	private int getDDNSInfo(String productId){
		String strPort = null;
		String strAddress = null;
        // Text without a colon must be an IP; it then gets the default port 3000, and anything
        // else returns 2.
        if (!productId.contains(":")) {
            if (CheckInput.CheckIP(productId)) {
                productId = productId + ":3000";
            } else {
                return 2;
            }
        }
        // The split is at the last colon, so "a:b:554" gives the address "a:b" and the port 554.
        int lastIndex = productId.lastIndexOf(":");
        strAddress = productId.substring(0, lastIndex);
        // Assigned before the port is checked, so it is valid only when 1 is returned.
        this.DDNSAddress = strAddress;
        strPort = productId.substring(lastIndex + 1);

        // isDigitsOnly runs before Integer.valueOf, so a non-numeric port returns 2 instead of
        // throwing. "host:0" and "host:65536" are rejected; "host:8080" is accepted.
        try {
        if (TextUtils.isEmpty(strAddress) || TextUtils.isEmpty(strPort) 
                || !TextUtils.isDigitsOnly(strPort) || DDNSPortMin >= Integer.valueOf(strPort) || Integer.valueOf(strPort) > DDNSPortMax) {
            return 2;
        }
        } catch (NumberFormatException e) {
            return 2;
        }

        this.DDNSPort = Integer.valueOf(strPort);
        return 1;
	}
	
	@Override
	public void initData(Object... params) {
	}
	
	public void updataDeviceSelfDiscoveryListView(List<Host> hostlist){
		// Hands the controller's list to the search list to redraw.
		deviceSearchListView.updateHostlist(hostlist);
	}
	
	@Override
	public void onClickDeviceSearchListItem(Host host) {
		if(host==null){
			L.e("host == null");
		}
		this.host=host;
		// Copies the chosen host into the form; saving later rebuilds the Host from these fields.
		productIdEditTxt.setText(host.getStrProductId());
		deviceCaptionEditTxt.setText(host.getStrCaption());
		deviceUsernameEditTxt.setText(host.getUsername());
		devicePasswordEditTxt.setText(host.getPassword());
	}

	@Override
	public void setDelegate(Object delegate) {
		// The cast makes any other delegate type throw ClassCastException.
		this.delegate = (MfrmAddDeviceViewDelegate) delegate;
	}
	
	
	public interface MfrmAddDeviceViewDelegate {
		public void onClickBackBtn();
		public void onClickPreViewBtn(Host host);
		public void onClickSaveBtn(Host host);
		public void onClickDeviceSelfDiscoveryStart();
		public void onClickQrCodeBtn();
        public void onClickSync();
	}

    public void setSyncBtnState(boolean isShow){
        // Shows or hides the sync button.
        if (!isShow) {
            imgbtnSync.setVisibility(View.GONE);
        }else {
            imgbtnSync.setVisibility(View.VISIBLE);
        }
    }
}
