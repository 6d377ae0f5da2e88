/*
 * The screen shown for creating a gesture password, reached among other ways after the password is
 * cleared. The create layout and the create button both open
 * MfrmSettingGesturePasswordLockActivity for a result. If that activity returns result code 0,
 * this screen closes as well. Back closes it with result code 10. When the module setting enables
 * it, a watermark is added on start.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;

public class MfrmGesturePasswordLockPictureActivity extends Activity implements View.OnClickListener {

    private Button btnSetingGesturePassword;
    private Intent intent;
    private ImageView imgEditGestureBack;
    private RelativeLayout rlSettingPasswordCreat;

    @Override
    protected void onStart() {
        super.onStart();
        if (WaterMarkForModuleUtil.getWaterMaker(this)) {
            WaterMakerUtil waterMakerUtil = new WaterMakerUtil(this);
            waterMakerUtil.addWaterMarkView(this, 25);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An exception raised while setting the layout or looking up views is printed instead of
        // crashing. Any setup steps after the failing one are skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_gesture_password_lockpicture);
            initView();
            initClickListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initClickListener() {
        this.btnSetingGesturePassword.setOnClickListener(this);
        this.imgEditGestureBack.setOnClickListener(this);
        this.rlSettingPasswordCreat.setOnClickListener(this);
    }

    private void initView() {
        this.rlSettingPasswordCreat = (RelativeLayout) findViewById(R.id.btn_setting_password_creat);
        this.btnSetingGesturePassword = (Button) findViewById(R.id.btn_seting_GesturePassword);
        this.imgEditGestureBack = (ImageView) findViewById(R.id.img_edit_gesture_back);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The outer layout and the inner button start the same flow, so a tap on either one works.
        if (id == R.id.btn_setting_password_creat || id == R.id.btn_seting_GesturePassword) {
            // go to set password activity
            intent = new Intent(this, MfrmSettingGesturePasswordLockActivity.class);
            // Request code 0 is passed here, but onActivityResult looks only at the result code.
            startActivityForResult(intent, 0);
        } else if (id == R.id.img_edit_gesture_back) {
            // On back, result code 10 is returned, which is neither RESULT_CANCELED (0) nor
            // RESULT_OK (-1).
            this.setResult(10);
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is RESULT_CANCELED, which an activity also returns when it finishes
        // without calling setResult. Backing out of the create screen in that way closes this
        // screen too. Any other code leaves it open.
        if (resultCode == 0) {
            finish();
        }
    }
}
