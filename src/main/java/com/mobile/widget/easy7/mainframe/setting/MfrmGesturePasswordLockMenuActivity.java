/*
 * A menu for an existing gesture password that offers to modify it or clear it. Each action
 * responds both to its row layout and to the image button inside that row. Clearing asks for
 * confirmation, then wipes the "pattern" shared preferences, opens the screen for creating a
 * gesture password and closes this menu. Modify opens the modify activity and keeps this menu
 * underneath it. Back closes the menu with result code 0.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;

public class MfrmGesturePasswordLockMenuActivity extends Activity implements
        View.OnClickListener {

    private ImageButton passwordUpdate, passwordClear;
    /**
     * The preferences and their editor are created once in initView. The clear dialog reuses that
     * editor later.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private Intent intent;
    private ImageView imgSettingGestureMenuBack;
    private LinearLayout llGesturePasswordUpdate, llGesturePasswordClear;

    @Override
    protected void onStart() {
        super.onStart();
        // When the module setting enables it, the watermark is added on every start, including a
        // return from the modify screen.
        if (WaterMarkForModuleUtil.getWaterMaker(this)) {
            WaterMakerUtil waterMakerUtil = new WaterMakerUtil(this);
            waterMakerUtil.addWaterMarkView(this, 25);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gesture_password_lockmenu);
        // Views must be looked up before addListener runs, because it sets listeners on these
        // fields.
        initView();
        addListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void addListener() {
        this.llGesturePasswordUpdate.setOnClickListener(this);
        this.llGesturePasswordClear.setOnClickListener(this);
        this.imgSettingGestureMenuBack.setOnClickListener(this);
        this.passwordUpdate.setOnClickListener(this);
        this.passwordClear.setOnClickListener(this);
    }

    private void initView() {
        // Mode 0 is Context.MODE_PRIVATE, so this file belongs to the app alone.
        sharedPreferences = this.getSharedPreferences("pattern", 0);
        editor = sharedPreferences.edit();
        this.llGesturePasswordUpdate = (LinearLayout) findViewById(R.id.ll_gesture_password_update);
        this.passwordUpdate = (ImageButton) findViewById(R.id.imgbtn_gesture_password_update);
        this.llGesturePasswordClear = (LinearLayout) findViewById(R.id.ll_gesture_password_clear);
        this.passwordClear = (ImageButton) findViewById(R.id.imgbtn_gesture_password_clear);
        this.imgSettingGestureMenuBack = (ImageView) findViewById(R.id.img_setting_gesture_menu_back);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The row and its image button lead to the same action, so a tap anywhere on the row
        // works.
        if (id == R.id.imgbtn_gesture_password_clear
                || id == R.id.ll_gesture_password_clear) {
            //clear password, then clear success
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.setting_gesture_password_issure));
            builder.setNegativeButton(getResources().getString(R.string.setting_gesture_password_cancle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.setting_gesture_password_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // clear removes every key in the "pattern" file, not only the stored pattern.
                    // commit writes synchronously, so the change is on disk before the next
                    // activity starts.
                    editor.clear();
                    editor.commit();
                    intent = new Intent(MfrmGesturePasswordLockMenuActivity.this, MfrmGesturePasswordLockPictureActivity.class);
                    startActivity(intent);
                    // This menu is finished so that going back from the create screen does not
                    // return to options for a password that no longer exists.
                    finish();
                    T.showShort(MfrmGesturePasswordLockMenuActivity.this, MfrmGesturePasswordLockMenuActivity.this.getResources().getString(R.string.setting_gesture_password_clearsuccess));
                }
            });
            builder.show();
        } else if (id == R.id.imgbtn_gesture_password_update
                || id == R.id.ll_gesture_password_update) {
            // go to reset password activity
            intent = new Intent(this, MfrmModifyGesturePasswordActivity.class);
            startActivity(intent);
        } else if (id == R.id.img_setting_gesture_menu_back) {
            // Result code 0 is Activity.RESULT_CANCELED.
            this.setResult(0);
            this.finish();
        }
    }
}
