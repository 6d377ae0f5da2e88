/*
 * Shows the device's current and newest version numbers with a scrollable description, and passes
 * back and update clicks to a delegate, asking for confirmation before an update. The controller
 * sets the delegate, fills the text through showVersionInfo once both versions are known, and
 * toggles circleProgressBarView around its requests.
 */
package com.mobile.widget.easy7.device.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.common.po.DeviceVersion;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;

/**
 * <P>功能描述:设备版本界面</P>
 */

public class MfrmDeviceVersionView extends BaseView {
    private MfrmDeviceVersionDelegate delegate;
    private ImageView backImg;   // 返回图标
    private Button updateImgBtn; // 更新
    
    private TextView devCoreVersionNumTxt; // 当前的内核版本
    private TextView devPluginsVersionNumTxt; // 当前的插件版本
    private TextView devNewCoreVersionNumTxt; // 最新的内核版本
    private TextView devNewPluginsVersionInfoTxt; // 最新的插件版本描述
    private TextView devNewPluginsVersionNumTxt; // 最新的插件版本号
    private Dialog dialog;
    /**
     * Left public and read directly by the controller, which checks it for null before hiding it.
     */
    public CircleProgressBarView circleProgressBarView;

    public MfrmDeviceVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_device_update, this);
    }

    @Override
    protected void initViews() {
        backImg = (ImageView) findViewById(R.id.imgbtn_version_back);
        updateImgBtn = (Button) findViewById(R.id.btn_version_update);
        
        devCoreVersionNumTxt = (TextView) findViewById(R.id.txt_device_core_version_number);
        devPluginsVersionNumTxt = (TextView) findViewById(R.id.txt_device_plugins_version_number);
        devNewCoreVersionNumTxt = (TextView) findViewById(R.id.txt_device_new_core_number);
        devNewPluginsVersionNumTxt = (TextView) findViewById(R.id.txt_device_plugins_number);
        devNewPluginsVersionInfoTxt = (TextView) findViewById(R.id.txt_device_new_plugins_info);
        circleProgressBarView=(CircleProgressBarView) findViewById(R.id.circleProgressBarView_device_version);
        
        // Lets a long update description scroll inside its TextView.
        devNewPluginsVersionInfoTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
    
    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        updateImgBtn.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View view) {
        // Both branches call the delegate without a null check, so setDelegate must run before any
        // click.
        int id = view.getId();
        if (id == R.id.imgbtn_version_back) {
            delegate.onClickBack();
        } else if (id == R.id.btn_version_update) {
            // A new dialog is built on every update click and kept in the field so the cancel
            // listener can reach it; only the positive button reaches onClickUpdate.
            dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.device_detail_version_update)
                    .setPositiveButton(R.string.normal_sure,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialogInterface, int which) {
                                    delegate.onClickUpdate();
                                }
                            })
                    .setNegativeButton(R.string.normal_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialogInterface, int which) {
                                    // Cancel only hides this dialog; no request is sent.
                                    dialog.hide();
                                }
                            }).create();
            dialog.show();
        }

    }
    /**
     * 展示本地版本和最新版本信息
     */
    public void showVersionInfo(String devName, DeviceVersion curVersion,DeviceVersion newVersion) {
        // Either argument may be null, in which case its text views keep their previous contents;
        // devName is accepted but not shown, and the description is the one the controller stored
        // with setWgDescription.
        if (curVersion != null) {
            devCoreVersionNumTxt.setText(curVersion.getVersion());
            devPluginsVersionNumTxt.setText(curVersion.getWgVersion());
            
        }
        
        if (newVersion != null) {
            devNewCoreVersionNumTxt.setText(newVersion.getVersion());
            devNewPluginsVersionNumTxt.setText(newVersion.getWgVersion());
            devNewPluginsVersionInfoTxt.setText(newVersion.getWgDescription());
        }
    }
    
    /**
     * 设置流动委托
     * 
     * @param delegate
     *            流动委托
     */
    public void setDelegate(MfrmDeviceVersionDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void initData(Object... params) {
  
        
    }

    
    /**
     * MfrmDeviceVersionController implements this: its onClickBack stops its tasks and finishes,
     * and its onClickUpdate sends the new version to the device.
     */
    public interface MfrmDeviceVersionDelegate {
        
        public void onClickBack(); // 返回按钮
        
        public void onClickUpdate(); // 更新按钮
    }


}
