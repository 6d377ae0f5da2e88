/*
 * A custom view for the device details screen that shows the host's name, product ID and
 * connection type, its firmware version and update status, and an auto time toggle. The controller
 * pushes data in through the public setters and reaches the progress bar directly. Clicks on the
 * back image, the auto time button and the version row go to the delegate, which must implement
 * MfrmDeviceDetailsDelegate to be called.
 */
package com.mobile.widget.easy7.device.device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.po.DeviceVersion;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.macro.Enum.ConnType;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.List;

public class MfrmDeviceDetailsView extends BaseView{

    public static final String BUNDLE_KEY = "channel";
    public static final String CODE = "basics";


    MfrmDeviceDetailsDelegate delegate;

    private TextView deviceNameText;
    private TextView deviceTypeNameText;
    private TextView deviceIdText;
    private ImageButton autoTimeImgBtn;

    private  ImageView deviceDetailsBackImg;


    /**
     * Public so that the controller can show and hide the progress bar around each SDK task.
     */
    public CircleProgressBarView circleProgressBarView;

    private RelativeLayout rlDeviceChecknewversion;
    private RelativeLayout rlDeviceIdfather;
    private RelativeLayout rlDeviceDetailsAutotime;
    private RelativeLayout checkNewVersionLayout;

    private TextView deviceIsNewVersion;
    private TextView deviceVersion;

    private DeviceVersion latestVersion;

    private Host host = null;

    List<Channel> channels = new ArrayList<>();
    List<TextView> texts = new ArrayList<>();

    public MfrmDeviceDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Function: setInflate.<br/>
     * 功能简述:加载布局文件的动作<br/>
     */
    @Override
    protected void setInflate() {
        // Inflates into this view itself, so the lookups in initViews search the inflated layout.
        view = LayoutInflater.from(context).inflate(com.mobile.widget.easy7.R.layout.activity_device_details, this);
    }

    /**
     * Function: setHost.<br/>
     * 功能简述: 设置设备对象<br/>
     * @param host 设备对象
     */
    public void setHost(Host host) {
        // A null host is logged and ignored, which keeps any previously set host and its texts.
        if (host == null || "".equals(host)) {
            L.e("host==null");
            return;
        }
        this.host = host;
        setDeviceDetailInfo();
    }

    /**
     * Function: setDeviceDetailInfo.<br/>
     * 功能简述:设置当前设备的信息<br/>
     */
    public void setDeviceDetailInfo() {
        // Relies on the text views found in initViews, so it only works after that has run.
        if (host == null) {
            L.e("host==null");
            return;
        }
        deviceNameText.setText(host.getStrCaption());
        deviceIdText.setText(host.getStrProductId());
        // P2P and DDNS show their enum names. Any other connection type falls back to the host's
        // own device type caption.
        if (host.getiConnType() == ConnType.P2P.getValue()) {
            deviceTypeNameText.setText(ConnType.P2P.getName());
        } else if (host.getiConnType() == ConnType.DDNS.getValue()) {
            deviceTypeNameText.setText(ConnType.DDNS.getName());
        } else {
            deviceTypeNameText.setText(host.getStrDevTypeCaption());
        }
    }

    /**
     * Function: initViews.<br/>
     * 功能间述: 初始化当前界面的所有控件<br/>
     */
    @Override
    protected void initViews() {
        deviceDetailsBackImg = (ImageView) findViewById(com.mobile.widget.easy7.R.id.img_device_back);
        deviceNameText = (TextView) findViewById(com.mobile.widget.easy7.R.id.txt_device_name);
        deviceTypeNameText = (TextView) findViewById(com.mobile.widget.easy7.R.id.txt_device_typename);
        deviceIdText = (TextView) findViewById(com.mobile.widget.easy7.R.id.txt_device_id);
        autoTimeImgBtn = (ImageButton) findViewById(com.mobile.widget.easy7.R.id.imgbtn_device_autotime);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView_device);
        // This lookup and the rlDeviceChecknewversion lookup use the same id, so both fields point
        // to one layout: one is used for clicks, the other for hiding.
        checkNewVersionLayout = (RelativeLayout) findViewById(R.id.rl_device_checknewversion);
        rlDeviceIdfather = (RelativeLayout) findViewById(R.id.rl_device_idfather);
        rlDeviceDetailsAutotime = (RelativeLayout) findViewById(R.id.rl_device_details_autotime);
        rlDeviceChecknewversion = (RelativeLayout) findViewById(R.id.rl_device_checknewversion);
        deviceIsNewVersion = (TextView) findViewById(R.id.txt_device_isnewversion);
        deviceVersion = (TextView) findViewById(R.id.txt_device_version);

        // Starts with update false.
        latestVersion = new DeviceVersion();
        latestVersion.setUpdate(false);
    }

    /**
     * Function: addListener.<br/>
     * 功能简述:为当前界面的可以触摸的控件添加监听器<br/>
     */
    @Override
    protected void addListener() {
        // Only these three views get this view as their click listener.
        deviceDetailsBackImg.setOnClickListener(this);
        autoTimeImgBtn.setOnClickListener(this);
        checkNewVersionLayout.setOnClickListener(this);
    }

    /**
     * Function: onClickListener.<br/>
     * 功能简述:控件点击实现<br/>
     * @param v 当前点击的控件view
     */
    @Override
    protected void onClickListener(View v) {
        int viewId = v.getId();
        if (viewId == com.mobile.widget.easy7.R.id.img_device_back) {
            // Reads the delegate field of the base class, not the delegate field declared here.
            // The instanceof check skips the call when no suitable delegate is set.
            if (MfrmDeviceDetailsView.super.delegate instanceof MfrmDeviceDetailsDelegate) {
                ((MfrmDeviceDetailsDelegate) MfrmDeviceDetailsView.super.delegate).onClickBack();
            }
        } else if (viewId == com.mobile.widget.easy7.R.id.imgbtn_device_autotime) {
            if (MfrmDeviceDetailsView.super.delegate instanceof MfrmDeviceDetailsDelegate) {
                ((MfrmDeviceDetailsDelegate) MfrmDeviceDetailsView.super.delegate).onClickAutoTimeImgBtn();
            }
        } else if (viewId == com.mobile.widget.easy7.R.id.imgbtn_device_isnewversion || viewId == R.id.rl_device_checknewversion) {
            if (MfrmDeviceDetailsView.super.delegate instanceof MfrmDeviceDetailsDelegate) {
                ((MfrmDeviceDetailsDelegate) MfrmDeviceDetailsView.super.delegate).onClickDeviceVersion();
            }
        }
    }

    /**
     * Function: setDDNSDisaper.<br/>
     * 功能简述: 当为DDNS设备的时候，隐藏设备ID绑定自动校时检查最新版本功能<br/>
     */
    public void setDDNSDisaper(){
        // Called for DDNS hosts, which have no device ID binding, auto time or version check here.
        rlDeviceIdfather.setVisibility(GONE);
        rlDeviceDetailsAutotime.setVisibility(GONE);
        rlDeviceChecknewversion.setVisibility(GONE);
    }

    /**
     * Maps the state to the turn_on or turn_off background. The value is auto-unboxed, so it must
     * not be null.
     */
    public void setAutoTimeImgBtn(Boolean autoTimeEnabled) {
        if (autoTimeEnabled) {
            autoTimeImgBtn.setBackgroundResource(com.mobile.widget.easy7.R.drawable.turn_on);
        } else {
            autoTimeImgBtn.setBackgroundResource(com.mobile.widget.easy7.R.drawable.turn_off);
        }
    }

    /**
     * Shows either the version from a device reply or the DDNS kernel version.
     */
    public void setDeviceInfo(String feedback){
        deviceVersion.setText(feedback);
    }

    /**
     * A found update is shown in red, and the already-latest text in black.
     */
    public void setDeviceUpdateTrue() {
        deviceIsNewVersion.setText(com.mobile.widget.easy7.R.string.device_detail_found_new_version);
        deviceIsNewVersion.setTextColor(getResources().getColor(com.mobile.widget.easy7.R.color.red));
    }

    public void setDeviceUpdateFalse() {
        deviceIsNewVersion.setText(com.mobile.widget.easy7.R.string.device_detail_already_latest_version);
        deviceIsNewVersion.setTextColor(getResources().getColor(com.mobile.widget.easy7.R.color.black));
    }



    /**
     * Function: initData.<br/>
     * @param object 需要初始化的参数，可无
     */
    @Override
    public void initData(Object... object) {

    }

    /**
     * Implemented by the controller. onClickListener calls only the first three methods, and
     * onClickDeviceName is never triggered from this view.
     */
    public interface MfrmDeviceDetailsDelegate {
        public void onClickBack();
        public void onClickAutoTimeImgBtn();
        public void onClickDeviceVersion();

        void onClickDeviceName();
    }
}
