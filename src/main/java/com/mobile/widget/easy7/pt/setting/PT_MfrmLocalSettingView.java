/*
 * Shows the local settings screen with extra rows for exit login, video collection quality,
 * incognito snapshots and a device ID, and hides the direction, area and picture download rows. It
 * reuses the base view's layout, click dispatch and delegate. Taps go to onClickListener, which
 * either opens a dialog here or calls the inherited delegate, but only when that delegate
 * implements PT_MfrmLocalSettingViewDelegate. The host pushes state back through the public
 * setters: setDevTracelessState records the incognito flag that the next tap reads, and
 * setDeviceIdTxt fills the label that the device ID dialog starts from.
 */
package com.mobile.widget.easy7.pt.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.KeyBoardUtils;
import com.mobile.widget.easy7.init.InitApplication;
import com.mobile.widget.easy7.mainframe.setting.MfrmLocalSettingView;
import com.mobile.widget.easy7.pt.utils.VC_DeviceUtils;
import com.mobile.widget.easy7.widget.customdialog.CustomDialogs;

import java.lang.reflect.Field;

public class PT_MfrmLocalSettingView extends MfrmLocalSettingView {
    MfrmLocalSettingView mfrmLocalsettingView;
    PT_MfrmLocalSettingViewDelegate delegate;
    //退出登录
    private LinearLayout llLocalsettingExitLogin;
    private TextView txtLocalsettingExitLogin;
    //隐身模式
    private LinearLayout settingIncognitoLL;    //图片下载
    private LinearLayout llLocalSettingDownLoadPicture;
    private ImageButton settingIncognitoImgBtn;    //设备ID
    private TextView settingDeviceIdTxt;
    private LinearLayout settingDeviceIdLL;
    private ImageButton settingDeviceIdImgBtn;    //录像采集
    private LinearLayout ll_video_collection;
    private TextView txtVideoCollectionNum;    //视频采集方向
    private LinearLayout videoCollectionDirectionLL;
    private TextView videoCollectionDirectionTxt;
    private Dialog exitLoginDialog;    //隐身拍照
    /**
     * Mirrors the state last passed to setDevTracelessState. A tap asks the delegate for the
     * opposite value, so before any state is pushed the first tap asks to switch on.
     */
    private boolean incognitoSnapEnable = false;

    private RelativeLayout cleanDeviceIdRl;

    /**
     * Implemented by the host of this view, which reaches it by casting the base class's delegate
     * field.
     */
    public interface PT_MfrmLocalSettingViewDelegate {
        /**
         * 点击退出登录
         */
        void onClickExitLogin();

        /**
         * 点击设置隐身模式
         *
         * @param isOpen true打开 false关闭
         */
        void onClickSetDevTracelessSwitch(boolean isOpen);

        void onClickVideoCollectionSelect();

        void onClickVideoCollectionDirectionSelect(int which);

        /**
         * A true result means the ID was accepted, and only then does saveInputDeviceTxt update
         * the label.
         */
        boolean saveDeviceId(String deviceId);
    }

    public PT_MfrmLocalSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setInflate() {
        super.setInflate();
    }

    @Override
    protected void initViews() {
        // The base views are set up first so that inherited rows such as llAreaSet exist before
        // they are hidden below.
        super.initViews();
        llLocalsettingExitLogin = (LinearLayout) findViewById(R.id.pt_ll_localsetting_exit_login);
        txtLocalsettingExitLogin = (TextView) findViewById(R.id.pt_txt_localsetting_exit_login);
        settingIncognitoLL = (LinearLayout) findViewById(R.id.pt_ll_localsetting_incognito);
        llLocalSettingDownLoadPicture = (LinearLayout) findViewById(R.id.ll_localsetting_download_picture);
        settingIncognitoImgBtn = (ImageButton) findViewById(R.id.pt_imgbtn_localsetting_incognito_enableswitch);
        settingDeviceIdTxt = (TextView) findViewById(R.id.txt_cur_device_id);
        settingDeviceIdLL = (LinearLayout) findViewById(R.id.ll_localsetting_device_id);
        settingDeviceIdImgBtn = (ImageButton) findViewById(R.id.imgbtn_localsetting_device_id);


        ll_video_collection = (LinearLayout) findViewById(R.id.ll_video_collection);
        txtVideoCollectionNum = (TextView) findViewById(R.id.txt_video_collection_num);

        videoCollectionDirectionLL = findViewById(R.id.ll_video_collection_direction);
        videoCollectionDirectionTxt = findViewById(R.id.txt_video_collection_direction);
        // Rows hidden with GONE keep the listeners added in addListener, but they can't be tapped
        // while hidden.
        llLocalsettingExitLogin.setVisibility(VISIBLE);
        //录像采集
        ll_video_collection.setVisibility(VISIBLE);
        //隐身拍照总闸
        settingIncognitoLL.setVisibility(VISIBLE);
        //设备Id
        settingDeviceIdLL.setVisibility(VISIBLE);
        //录像采集方向
        videoCollectionDirectionLL.setVisibility(GONE);
        //区域设置
        llAreaSet.setVisibility(GONE);
        llLocalSettingDownLoadPicture.setVisibility(GONE);
    }

    protected void addListener() {
        super.addListener();
        // Each row and its inner text or button get the same listener, so a tap on either one
        // takes the same path in onClickListener.
        llLocalsettingExitLogin.setOnClickListener(this);
        txtLocalsettingExitLogin.setOnClickListener(this);
        settingIncognitoLL.setOnClickListener(this);
        settingIncognitoImgBtn.setOnClickListener(this);

        settingDeviceIdLL.setOnClickListener(this);
        settingDeviceIdImgBtn.setOnClickListener(this);

        ll_video_collection.setOnClickListener(this);

        videoCollectionDirectionLL.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // The base class handles its own ids first, and only the ids below are handled here.
        super.onClickListener(v);
        int i = v.getId();
        if (i == R.id.pt_ll_localsetting_exit_login
                || i == R.id.pt_txt_localsetting_exit_login) {
            showExitLoginDialog();
        } else if (i == R.id.pt_ll_localsetting_incognito
                || i == R.id.pt_imgbtn_localsetting_incognito_enableswitch) {
            // The instanceof check is also false for a null delegate, so the tap then does
            // nothing.
            if (super.delegate instanceof PT_MfrmLocalSettingViewDelegate) {
                // The switch image does not change here. It changes only when the host confirms by
                // calling setDevTracelessState.
                if (!incognitoSnapEnable) {
                    ((PT_MfrmLocalSettingViewDelegate) super.delegate).onClickSetDevTracelessSwitch(true);
                } else {
                    ((PT_MfrmLocalSettingViewDelegate) super.delegate).onClickSetDevTracelessSwitch(false);
                }
            }
        } else if (i == R.id.ll_localsetting_device_id
                || i == R.id.imgbtn_localsetting_device_id) {
            showDialog();
        } else if (i == R.id.ll_video_collection) {
            if (super.delegate instanceof PT_MfrmLocalSettingViewDelegate) {
                ((PT_MfrmLocalSettingViewDelegate) super.delegate).onClickVideoCollectionSelect();
            }
        } else if (i == R.id.ll_video_collection_direction) {
            dialogChoice();
        }
    }

    /**
     * 添加退出登录操作
     **/
    private void showExitLoginDialog() {
        // A new dialog is built on every click; the field only holds the latest one, and the button
        // handlers close the dialog they belong to.
        exitLoginDialog = new Dialog(context, R.style.dialog);
        final Dialog dialog = exitLoginDialog;
        exitLoginDialog.setContentView(R.layout.dlg_exit_login);
        exitLoginDialog.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) exitLoginDialog.findViewById(R.id.txt_title);
        tv.setText(context.getResources().getString(R.string.setting_sure_to_exit_login));
        // Fixes the title width at 286 dp, converted to pixels for the screen density.
        int px_430 = DensityUtil.dip2px(context, 286);
        ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = px_430;
            tv.setLayoutParams(layoutParams);
        }
        TextView dlgSureTv = (TextView) exitLoginDialog.findViewById(R.id.dlg_sure);
        dlgSureTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PT_MfrmLocalSettingView.super.delegate instanceof PT_MfrmLocalSettingViewDelegate) {
                    ((PT_MfrmLocalSettingViewDelegate) PT_MfrmLocalSettingView.super.delegate).onClickExitLogin();
                }
                dialog.dismiss();
            }
        });
        TextView dlgCancelTv = (TextView) exitLoginDialog.findViewById(R.id.dlg_cancel);
        dlgCancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exitLoginDialog.show();
    }

    /**
     * 选择录像方向（android 原始对话框）
     */
    private void dialogChoice() {
        // Index 0 is portrait and index 1 is landscape, which matches
        // setVideoCollectionDirectionTxt, where 1 means landscape and anything else means
        // portrait.
        final String[] items = {getResources().getString(R.string.video_collection_direction_portrait), getResources().getString(R.string.video_collection_direction_landscape)};
        // A one-element array lets the anonymous list listener change the choice that the OK
        // handler later reads, because captured locals must be effectively final.
        final int[] choose = new int[1];


        // The stored direction becomes the checked item. Pressing OK without a change passes that
        // same value back to the delegate.
        int videoCollectionDirection = VC_DeviceUtils.getVideoCollectionDirection(InitApplication.getInstance());
        choose[0] = videoCollectionDirection;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_DARK);
        builder.setTitle(getResources().getString(R.string.please_choose_video_collection_direction));
        builder.setIcon(null);
        builder.setSingleChoiceItems(items, videoCollectionDirection, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                choose[0] = which;
            }
        });
        // Only OK reports the choice. Closing the dialog any other way leaves the delegate
        // uncalled.
        builder.setPositiveButton(getResources().getString(R.string.normal_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((PT_MfrmLocalSettingViewDelegate) PT_MfrmLocalSettingView.super.delegate).onClickVideoCollectionDirectionSelect(choose[0]);
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 输入设备ID对话框
     * 截取数字间的空格
     */
    private void showDialog() {
        // Opens an editable dialog prefilled with the current ID. It stays open on empty input and
        // closes after a non-empty entry is passed on for saving.
        final CustomDialogs dialogs = new CustomDialogs(context);
        dialogs.setOnCloseListener(true);
        dialogs.setEdit(true);
        final EditText editText = dialogs.getEdit();
        // getDeviceIdTxt returns an empty string while the label shows its placeholder, so the box
        // starts empty rather than holding the placeholder text.
        editText.setText(getDeviceIdTxt());
        dialogs.setEditTitleSecond(getResources().getString(R.string.yl_plese_input_device_id));
        dialogs.setEditTitleThird(getResources().getString(R.string.device_id_must_be_unique));
        dialogs.setCancleButton(true);
        dialogs.setNegativeButton(getResources().getString(R.string.setting_gesture_password_cancle));
        dialogs.setPositiveButton(getResources().getString(R.string.setting_gesture_password_sure));
        dialogs.setEditListener(new CustomDialogs.OnClickEditDialogListener() {
            @Override
            public void onClick(Dialog dialog, EditText editText) {
                Field field = null;

                try {
                    // The lookup expects the dialog's direct superclass to declare the platform
                    // Dialog field mShowing. Dialog.dismiss only removes the window while that
                    // flag is true.
                    field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                field.setAccessible(true);

                // Trims the input and then removes every inner space: " 12 34 " becomes "1234".
                // Only the plain space character is removed, so tabs stay.
                String deviceIdContent = editText.getText().toString().trim();
                if (deviceIdContent != null && !"".equals(deviceIdContent)) {
                    deviceIdContent = deviceIdContent.replaceAll(" ", "");
                }
                // When nothing is left after stripping, the code shows a toast, clears mShowing
                // and returns without dismissing, so the dialog stays up for another try.
                if (TextUtils.isEmpty(deviceIdContent)) {
                    Toast.makeText(context, getResources().getString(R.string.device_input_can_not_be_empty), Toast.LENGTH_SHORT).show();
                    try {
                        field.set(dialog, false);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // The dialog closes whether or not the delegate accepts the ID. Only the label
                // depends on the save result.
                saveInputDeviceTxt(deviceIdContent);
                KeyBoardUtils.closeKeybord(editText, getContext());
                try {
                    // Sets mShowing back to true so that the dismiss below actually closes the
                    // dialog.
                    field.set(dialog, true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onClickNo(Dialog dialog, EditText editText) {
                KeyBoardUtils.closeKeybord(editText, getContext());
                // Cancel also sets mShowing back to true before dismissing, and it catches every
                // exception from the reflective steps.
                Field field = null;
                try {
                    field = dialog.getClass().getSuperclass()
                            .getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialogs.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard is requested once the window is shown, because a request made
                // before the edit box is on screen may be ignored.
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialogs.show();
    }

    /**
     * Compares the trimmed label with the placeholder string. A match gives an empty string, and
     * anything else gives the trimmed label text.
     */
    public String getDeviceIdTxt() {
        String temp = settingDeviceIdTxt.getText().toString().trim();
        if (temp.equals(getResources().getString(R.string.yl_cur_device_id))) {
            return "";
        } else {
            return settingDeviceIdTxt.getText().toString().trim();
        }
    }

    public void setVideoCollectionSelectTxt(int txtNum) {
        VC_DeviceUtils.getVideoCollectionData(context, txtNum);
        // A value other than the three collection constants leaves the label unchanged.
        if (txtNum == CommonMacro.VIDEO_COLLECTION_HD) {
            txtVideoCollectionNum.setText(R.string.video_collection_hd);
        } else if (txtNum == CommonMacro.VIDEO_COLLECTION_SD) {
            txtVideoCollectionNum.setText(R.string.video_collection_sd);
        } else if (txtNum == CommonMacro.VIDEO_COLLECTION_FD) {
            txtVideoCollectionNum.setText(R.string.video_collection_default);
        }
    }

    public void setVideoCollectionDirectionTxt(int temp) {
        String txt;
        // Only 1 gives landscape. Any other value, 0 included, shows portrait.
        if (temp == 1) {
            txt = getResources().getString(R.string.video_collection_direction_landscape);
        } else {
            txt = getResources().getString(R.string.video_collection_direction_portrait);
        }
        videoCollectionDirectionTxt.setText(txt);
    }

    private void saveInputDeviceTxt(String input) {
        // Without a matching delegate, or when saveDeviceId returns false, the label keeps its
        // previous ID.
        if (super.delegate instanceof PT_MfrmLocalSettingViewDelegate
                && ((PT_MfrmLocalSettingViewDelegate) super.delegate).saveDeviceId(input)) {
            setDeviceIdTxt(input);
        }
    }

    public void setDeviceIdTxt(String deviceId) {
        // Shows the value as given. An empty string gives an empty label, not the placeholder.
        settingDeviceIdTxt.setText(deviceId);
    }

    public void setDevTracelessState(boolean state) {
        // Stores the state for the next tap before changing the image, so both stay in step.
        incognitoSnapEnable = state;
        if (state) {
            settingIncognitoImgBtn.setBackgroundResource(R.drawable.turn_on);
        } else {
            settingIncognitoImgBtn.setBackgroundResource(R.drawable.turn_off);
        }
    }

    public void changeRedPointState(boolean isShow) {
    }
}
