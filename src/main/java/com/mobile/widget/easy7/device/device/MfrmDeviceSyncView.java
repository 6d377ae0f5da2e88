/*
 * Form view for the device sync screen, holding number and password fields, a back image, a sync
 * button and a circular progress view. Clicks go through onClickListener to a
 * MfrmDeviceSyncViewDelegate, and the controller calls showLoadingView and closeSoftKB to drive
 * the spinner and the keyboard.
 */
package com.mobile.widget.easy7.device.device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;

public class MfrmDeviceSyncView extends BaseView {

    private EditText numEdit;
    private EditText passwordEdit;
    private ImageView backImg;
    private Button syncBtn;
    
    private CircleProgressBarView circleProgressBarView;
    public MfrmDeviceSyncView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.activity_device_sync_view, this);
    }

    @Override
    protected void initViews() {
        numEdit = (EditText) findViewById(R.id.edit_device_number);
        passwordEdit = (EditText) findViewById(R.id.edit_device_password);
        backImg = (ImageView) findViewById(R.id.img_device_back);
        syncBtn = (Button) findViewById(R.id.btn_sync);
        
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView_device_sync);
    }

    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        syncBtn.setOnClickListener(this);
    }

    @Override
    public void initData(Object... args) {
        
    }

    @Override
    protected void onClickListener(View view) {
        int viewId = view.getId();
        // Both fields are trimmed and must be non-empty; e.g. a password of three spaces trims to
        // "" and shows the empty-input toast instead of syncing. Nothing happens when the delegate
        // does not implement the interface.
        if (viewId == R.id.btn_sync) {
            if (delegate instanceof MfrmDeviceSyncViewDelegate) {
                String num = numEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if (!"".equals(num) && !"".equals(password)) {
                    ((MfrmDeviceSyncViewDelegate) delegate).onClickSync(num, password);
                } else {
                    T.showShort(context, R.string.device_sync_empty_error);
                }
            }
        } else if (viewId == R.id.img_device_back) {
            if (delegate instanceof MfrmDeviceSyncViewDelegate) {
                ((MfrmDeviceSyncViewDelegate) delegate).onClickBack();
            }
        }
    }

    /**
     * Implemented by MfrmDeviceSyncController, which receives the trimmed credentials and back
     * presses.
     */
    public interface MfrmDeviceSyncViewDelegate {
        void onClickSync(String num, String password);
        void onClickBack();
    }


    /**
     * The controller passes true once a sync task starts and false when its reply arrives.
     */
    public void showLoadingView(boolean show){
        if (show){
            circleProgressBarView.showProgressBar();
        }else{
            circleProgressBarView.hideProgressBar();
        }
    }

    /**
     * Hides the soft keyboard for each input's window, so it closes whichever field has focus.
     */
    public void closeSoftKB() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(numEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }
}
