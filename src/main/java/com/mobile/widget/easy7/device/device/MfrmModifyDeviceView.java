/*
 * Lets the user edit an existing device's identifier, caption, username and password, and hands
 * the updated Host to a delegate on save. initData fills the fields from a Host, showing
 * "address:port" for DDNS hosts and the product id otherwise. A save click runs checkModifyInfo,
 * which validates the inputs, classifies the identifier through checkDeviceAddress and
 * getDDNSInfo, and writes the results into the same Host before onClickSaveBtn receives it.
 * getDDNSInfo leaves the parsed address and port in fields that checkModifyInfo reads immediately
 * afterwards, so the classification must run before those fields are copied.
 */
package com.mobile.widget.easy7.device.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.macro.Enum.ConnType;
import com.mobile.widget.easy7.common.macro.Enum.SubConnType;
import com.mobile.widget.easy7.common.util.CheckInput;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.util.L;

/**
 * 修改设备界面的布局
 */
public class MfrmModifyDeviceView extends BaseView{
	/**
	 * Ports above the lower bound up to the upper bound are accepted, so 1 to 65535 pass and 0 is
	 * rejected.
	 */
	private int DDNSPortMax = 65535;
	/**
	 * Also the value parsePort returns for text it cannot parse, so such a port fails the strict
	 * lower-bound check.
	 */
	private int DDNSPortMin = 0;
	/**
	 * Only an all-digit identifier of exactly this length counts as P2P; 21 digits, for example,
	 * falls through to DDNS parsing and fails there because it has no colon.
	 */
	private static final int P2P_ID_LENGTH = 22;
	private TextView titleTxt;
	private EditText productIdEditTxt;
	private EditText deviceCaptionEditTxt;
	private EditText deviceUsernameEditTxt;
	private EditText devicePasswordEditTxt;
	private Button saveBtn;
	private ImageView backImg;
	private LinearLayout deviceModifySaveLL;
	/**
	 * The Host given to initData; checkModifyInfo edits this same object in place, and it is the
	 * object passed to the delegate.
	 */
	private Host host;
	/**
	 * Set by getDDNSInfo as a side effect and read by the DDNS branch of checkModifyInfo; the
	 * address is stored even when the port is then rejected.
	 */
	private String DDNSAddress;
	private int DDNSPort;

	/**
	 * Callbacks to the owner of this view; the save callback fires only after checkModifyInfo
	 * returns true.
	 */
	public interface MfrmModifyDeviceViewDelegate {
		/** 点击完成的按钮 */
		void onClickSaveBtn(Host host);
		
		/** 点击返回按钮 */
		void onClickBackBtn();
	}

	public MfrmModifyDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_device_modify, this);
	}

	@Override
	public void initData(Object... data) {
		// With no data, host stays unset and the fields keep their layout defaults; only an error
		// is logged.
		if (data != null && data.length > 0) {
			host = (Host) data[0];
			// 通过不同的连接方式来显示不同的DeviceID
			if (host.getiConnType() == ConnType.DDNS.getValue()) {
				// DDNS hosts are shown as "address:port", for example "name:8000", which is the
				// same form getDDNSInfo splits again on save.
				productIdEditTxt.setText(host.getAddress() + ":" + host.getiPort());
			} else {
				productIdEditTxt.setText(host.getStrProductId());
			}
			productIdEditTxt.setTextColor(context.getResources().getColor(R.color.device_device_id_color));
			deviceCaptionEditTxt.setText(host.getStrCaption());
			deviceUsernameEditTxt.setText(host.getUsername());
			devicePasswordEditTxt.setText(host.getPassword());
		} else {
			L.e("data == null");
		}
	}

	@Override
	protected void initViews() {
		titleTxt = (TextView) findViewById(R.id.txt_title);
		titleTxt.setText(R.string.device_modify_device);
		
		productIdEditTxt = (EditText) findViewById(R.id.edittxt_device_modify_productid);
		deviceCaptionEditTxt = (EditText) findViewById(R.id.edittxt_device_modify_caption);
		deviceUsernameEditTxt = (EditText) findViewById(R.id.edittxt_device_modify_username);
		devicePasswordEditTxt = (EditText) findViewById(R.id.edittxt_device_modify_password);
		saveBtn = (Button) findViewById(R.id.imgbtn_save);
		backImg = (ImageView) findViewById(R.id.img_back);
		deviceModifySaveLL = (LinearLayout) findViewById(R.id.linearlayout_device_modify_save);
	}

	@Override
	protected void addListener() {
		saveBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
		deviceModifySaveLL.setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		// The save layout and the save button share one case, so tapping either does the same
		// thing.
		switch (v.getId()) {
		/** 完成按钮 */
		case R.id.linearlayout_device_modify_save:
		case R.id.imgbtn_save:
			// checkModifyInfo runs first and edits host on success even when the delegate is not
			// of the expected type.
			if (checkModifyInfo() && delegate instanceof MfrmModifyDeviceViewDelegate) {
				((MfrmModifyDeviceViewDelegate) delegate).onClickSaveBtn(host);
			}
			break;
		/** 点击返回按钮 */
		case R.id.img_back:
			if (delegate instanceof MfrmModifyDeviceViewDelegate) {
				((MfrmModifyDeviceViewDelegate) delegate).onClickBackBtn();
			}
			break;
		}
	}

	/**
	 * 检测添加设备信息（设备ID，名称，用户名，密码）是否合法
	 * 
	 * @return true 为通过检测，false为不通过
	 */
	private boolean checkModifyInfo() {
		// Values are trimmed, so whitespace-only input counts as empty, and the trimmed text is
		// what gets stored in host.
		String strProductId = productIdEditTxt.getText().toString().trim();
		String strCaption = deviceCaptionEditTxt.getText().toString().trim();
		String strUserName = deviceUsernameEditTxt.getText().toString().trim();
		String strPassWord = devicePasswordEditTxt.getText().toString().trim();
		// 是否有输入框为空
		if (TextUtils.isEmpty(strProductId) || TextUtils.isEmpty(strCaption) || TextUtils.isEmpty(strUserName) || TextUtils.isEmpty(strPassWord)) {
			T.showShort(context, R.string.device_input_can_not_be_empty);
			return false;
		}
		/** 检验设备地址的合法性--S */
		int iConnType = 0x00;
		// The result is a raw code: 0 for P2P, 1 for DDNS, 2 for a bad address; only 2 is rejected
		// here.
		iConnType = checkDeviceAddress(strProductId);
		// 如果设备地址输入错误
		if (iConnType == 0x02) {
			T.showShort(context, R.string.device_address_input_is_error);
			return false;
		}
		/** 检验设备地址的合法性--E */
		/** 检测设备用户名是否合法--S */
		if (!CheckInput.InputName(strUserName)) {
			T.showShort(context, context.getResources().getString(R.string.device_remotesetting_edittext_username));
			return false;
		}
		/** 检测设备用户名是否合法--E */
		/** 检测设备密码是否合法--S */
		if (!CheckInput.CheckPassword(strPassWord)) {
			T.showShort(context, context.getResources().getString(R.string.device_remotesetting_edittext_password));
			return false;
		}
		/** 检测设备密码是否合法--E */
		if (iConnType == ConnType.P2P.getValue()) {
			// 赋值
			host.setStrCaption(strCaption);
			host.setStrProductId(strProductId);
			host.setPassword(strPassWord);
			host.setUsername(strUserName);
			host.setStrOwnerId(CommonMacro.APP_DEVICE_ID);// owner_id取APP的设备ID
			host.setiConnType(iConnType);
		} else if (iConnType == ConnType.DDNS.getValue()) {
			// 赋值
			host.setStrCaption(strCaption);
			// These values come from the getDDNSInfo call made during this same validation.
			host.setAddress(DDNSAddress);
			host.setiPort(DDNSPort);
			host.setPassword(strPassWord);
			host.setUsername(strUserName);
			host.setiConnType(iConnType);
			// 普通的域名
			host.setiSubConnType(SubConnType.IPDOMAIN.getValue());
		}
		return true;
	}

	/**
	 * 检验设备的输入地址
	 * 
	 * @return 0 为P2P，1 为DDNS，2 为地址错误
	 */
	private int checkDeviceAddress(String deviceAddress) {
		// 如果设备地址为纯数字的情况下并且长度为22 则认为是P2P
		if (TextUtils.isDigitsOnly(deviceAddress) && deviceAddress.length() == P2P_ID_LENGTH) {
			return 0;
		} else {
			// 其余的设备地址都按DDNS处理,根据获取的地址和端口做连接
			return getDDNSInfo(deviceAddress);
		}
	}

	/**
	 * 获取设备的地址和端口号
	 * 
	 * @return 1 为DDNS，2 为地址错误
	 */
	private int getDDNSInfo(String deviceAddress) {
		/** 如果地址带":"则获取地址和端口 */
		if (deviceAddress.contains(":")) {
			// 解析地址和端口
			String ddns = deviceAddress.substring(0, deviceAddress.lastIndexOf(":"));
			DDNSAddress = ddns;
			String DDNSPortTemp = deviceAddress.substring(deviceAddress.lastIndexOf(":") + 1);
			/** 对端口进行合法性判定 */
			if (!TextUtils.isEmpty(DDNSPortTemp) && TextUtils.isDigitsOnly(DDNSPortTemp) && DDNSPortMin < parsePort(DDNSPortTemp) && parsePort(DDNSPortTemp) <= DDNSPortMax) {
				// Parsing here cannot throw, because the range check above has already parsed the
				// same text successfully.
				DDNSPort = Integer.valueOf(DDNSPortTemp);
			} else {
				return 2;
			}
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * 解析端口号，无法解析时返回DDNSPortMin
	 */
	private int parsePort(String portText) {
		// Overflowing or non-numeric text is mapped to DDNSPortMin instead of throwing, which the
		// caller's strict lower-bound check then rejects.
		try {
			return Integer.parseInt(portText);
		} catch (NumberFormatException e) {
			return DDNSPortMin;
		}
	}
}
