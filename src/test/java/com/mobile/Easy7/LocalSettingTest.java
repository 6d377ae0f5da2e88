package com.mobile.Easy7;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.common.vo.SystemConfig;
import com.mobile.Easy7.login.PT_MfrmLoginController;
import com.mobile.keepaliveserver.WhiteService;
import com.mobile.support.common.po.PTUser;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.mainframe.setting.MfrmLocalSettingController;
import com.mobile.widget.easy7.mainframe.setting.MfrmNumberOfScreenshotsController;
import com.mobile.widget.easy7.mainframe.setting.MfrmSettingDiskReservedSpaceController;
import com.mobile.widget.easy7.pt.setting.PT_MfrmVideoCollectionSelectController;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;
import com.mobile.widget.easy7.pt.utils.PT_SystemConfigUtils;
import com.mobile.widget.easy7.pt.utils.VC_DeviceUtils;
import com.mobile.wiget.business.BusinessController;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local settings (the menu's last row): preferences saved and shown again, log out. */
public class LocalSettingTest extends AppTestBase {

    /** Clicks the menu's settings row (its last) of the main frame. */
    static MfrmLocalSettingController open(MainFrameActivity main) {
        ListView rows = MainFrameTest.menu(main).getView().findViewById(R.id.listview);
        int last = rows.getAdapter().getCount() - 1;
        rows.performItemClick(null, last, last);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (MfrmLocalSettingController) MainFrameActivity.contentFragment;
    }

    /** Starts the screen the settings row opened, clicks one of its rows and hands its answer back. */
    static void pick(MfrmLocalSettingController settings, Class<? extends Activity> cls, int row) throws Exception {
        Intent intent = nextStarted(settings.getActivity(), cls);
        Activity picker = launch(cls.asSubclass(Activity.class), intent);
        picker.findViewById(row).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(settings.getActivity()).receiveResult(intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eachPreferenceIsSavedAndShownAgainOnReturn() throws Exception {
        MfrmLocalSettingController settings = open(MainFrameTest.mainFrame());
        View v = settings.getView();
        picture(settings.getActivity(), "settings-local");

        v.findViewById(R.id.ll_number_of_screenshots).performClick();
        pick(settings, MfrmNumberOfScreenshotsController.class, R.id.ll_number_of_screenshots_three);
        assertEquals("3", text(v, R.id.txt_screenshots_number));
        v.findViewById(R.id.ll_setting_disk_reserved_space).performClick();
        pick(settings, MfrmSettingDiskReservedSpaceController.class, R.id.ll_setting_disk_reserved_pace_two);
        assertEquals("100", text(v, R.id.txt_disk_reserved_space_number));
        v.findViewById(R.id.ll_video_collection).performClick();
        pick(settings, PT_MfrmVideoCollectionSelectController.class, R.id.ll_video_collection_hd);

        // The local database outlives a test: the split snapshot switch is turned from what it holds.
        boolean split = BusinessController.getInstance().getSystemConfig().getSplit_snap() != 0;
        assertEquals(split ? R.drawable.turn_on : R.drawable.turn_off,
                shadowOf(v.findViewById(R.id.imgbtn_split_snap).getBackground()).getCreatedFromResId());
        v.findViewById(R.id.imgbtn_split_snap).performClick();
        // With split snapshots on, the screenshot count can't be chosen.
        assertEquals(split, v.findViewById(R.id.ll_number_of_screenshots).isClickable());
        v.findViewById(R.id.pt_ll_localsetting_incognito).performClick();

        v.findViewById(R.id.ll_localsetting_device_id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View decor = dialog.getWindow().getDecorView();
        assertTrue(decor.isAttachedToWindow());
        // a blank id is refused and the dialog stays up
        ((EditText) dialog.findViewById(R.id.edit_custom_dialogs)).setText("  ");
        dialog.findViewById(R.id.btn_custom_dialogs_positive).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.device_input_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(decor.isAttachedToWindow());
        ((EditText) dialog.findViewById(R.id.edit_custom_dialogs)).setText(" 12 34 ");
        dialog.findViewById(R.id.btn_custom_dialogs_positive).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(decor.isAttachedToWindow());
        assertEquals("1234", text(v, R.id.txt_cur_device_id));

        SystemConfig config = BusinessController.getInstance().getSystemConfig();
        assertEquals(3, config.getScreenshots_number());
        assertEquals(100, config.getDisk_reserved_space());
        assertEquals(split ? 0 : 1, config.getSplit_snap());
        assertTrue(PT_SystemConfigUtils.getIncognito(app()));
        assertEquals("1234", VC_DeviceUtils.getDeviceId(app()));
        assertEquals(2001, VC_DeviceUtils.getVideoCollectionSelect(app()));

        // A new main frame shows the saved values again.
        MfrmLocalSettingController reopened = open(launch(MainFrameActivity.class, null));
        View again = reopened.getView();
        assertEquals("3", text(again, R.id.txt_screenshots_number));
        assertEquals("100", text(again, R.id.txt_disk_reserved_space_number));
        assertEquals("1234", text(again, R.id.txt_cur_device_id));
        assertEquals(app().getString(R.string.video_collection_hd), text(again, R.id.txt_video_collection_num));
        assertEquals(split, again.findViewById(R.id.ll_number_of_screenshots).isClickable());
        assertEquals(split ? R.drawable.turn_off : R.drawable.turn_on,
                shadowOf(again.findViewById(R.id.imgbtn_split_snap).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.turn_on, shadowOf(again.findViewById(R.id.pt_imgbtn_localsetting_incognito_enableswitch)
                .getBackground()).getCreatedFromResId());
        // the id dialog opens on the saved id
        again.findViewById(R.id.ll_localsetting_device_id).performClick();
        Dialog idDialog = ShadowDialog.getLatestDialog();
        EditText idEdit = idDialog.findViewById(R.id.edit_custom_dialogs);
        assertEquals("1234", idEdit.getText().toString());
        // a blank refused, then another id typed and cancelled: the dialog goes, the saved id stays
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View idDecor = idDialog.getWindow().getDecorView();
        idEdit.setText(" ");
        idDialog.findViewById(R.id.btn_custom_dialogs_positive).performClick();
        idEdit.setText("5678");
        idDialog.findViewById(R.id.btn_custom_dialogs_negative).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(idDecor.isAttachedToWindow());
        assertEquals("1234", VC_DeviceUtils.getDeviceId(app()));
        assertEquals("1234", text(again, R.id.txt_cur_device_id));

        // another choice of each is saved in place of the first
        again.findViewById(R.id.ll_setting_disk_reserved_space).performClick();
        pick(reopened, MfrmSettingDiskReservedSpaceController.class, R.id.ll_setting_disk_reserved_pace_four);
        again.findViewById(R.id.ll_video_collection).performClick();
        pick(reopened, PT_MfrmVideoCollectionSelectController.class, R.id.ll_video_collection_sd);
        assertEquals(app().getString(R.string.video_collection_sd), text(again, R.id.txt_video_collection_num));
        assertEquals(500, BusinessController.getInstance().getSystemConfig().getDisk_reserved_space());
        assertEquals(2002, VC_DeviceUtils.getVideoCollectionSelect(app()));
        again.findViewById(R.id.pt_ll_localsetting_incognito).performClick();
        assertFalse(PT_SystemConfigUtils.getIncognito(app()));
    }

    @Test
    public void alarmPushOffStopsThePushAndTheKeepAliveServiceAndOnStartsThemAgain() throws Exception {
        MfrmLocalSettingController settings = open(MainFrameTest.mainFrame());
        View v = settings.getView();
        boolean on = BusinessController.getInstance().getSystemConfig().getAlarm_push() != 0;
        if (!on) {
            v.findViewById(R.id.imgbtn_localsetting_message_alarm_enableswitch).performClick();
        }
        while (shadowOf(app()).getNextStartedService() != null) {
            // drain the services started so far
        }
        v.findViewById(R.id.imgbtn_localsetting_message_alarm_enableswitch).performClick();
        assertEquals(0, BusinessController.getInstance().getSystemConfig().getAlarm_push());
        assertTrue(JPushInterface.isPushStopped(app()));
        Intent stop = shadowOf(app()).getNextStartedService();
        assertEquals(WhiteService.class.getName(), stop.getComponent().getClassName());
        assertTrue(stop.getBooleanExtra("isCloseSaveAlive", false));
        assertEquals(R.drawable.turn_off, shadowOf(v.findViewById(R.id.imgbtn_localsetting_message_alarm_enableswitch)
                .getBackground()).getCreatedFromResId());

        // on again: the push is resumed with the user's alias, which the main frame skips while push is off
        JPushInterface.setAlias(app(), "", null);
        v.findViewById(R.id.imgbtn_localsetting_message_alarm_enableswitch).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, BusinessController.getInstance().getSystemConfig().getAlarm_push());
        assertEquals(R.drawable.turn_on, shadowOf(v.findViewById(R.id.imgbtn_localsetting_message_alarm_enableswitch)
                .getBackground()).getCreatedFromResId());
        assertFalse(JPushInterface.isPushStopped(app()));
        PTUser user = PT_LoginUtils.getUserInfo(app());
        assertEquals(com.mobile.widget.easy7.pt.jpush.JPushAliasUtils.zipAlias(user.getPlatformId(), user.getUserId()),
                JPushInterface.getAlias(app()));
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(WhiteService.class.getName(), start.getComponent().getClassName());
        assertFalse(start.getBooleanExtra("isCloseSaveAlive", false));
    }

    @Test
    public void logOutStopsThePushSavesTheUserAsLoggedOutAndShowsTheLoginScreen() throws Exception {
        MainFrameActivity main = MainFrameTest.mainFrame();
        MfrmLocalSettingController settings = open(main);
        waitFor("the platform's watermark", () -> com.mobile.support.common.util.WaterMarkForModuleUtil.getWaterMaker(main));
        // the user's push alias, as the main frame sets it while push is on
        PTUser user = PT_LoginUtils.getUserInfo(app());
        JPushInterface.setAlias(app(), com.mobile.widget.easy7.pt.jpush.JPushAliasUtils.zipAlias(user.getPlatformId(), user.getUserId()), null);
        // its cancel closes it and leaves the user logged in
        settings.getView().findViewById(R.id.pt_txt_localsetting_exit_login).performClick();
        Dialog cancelled = ShadowDialog.getLatestDialog();
        cancelled.findViewById(R.id.dlg_cancel).performClick();
        assertFalse(cancelled.isShowing());
        assertFalse(PT_LoginUtils.getUserInfo(app()).isLogOut());
        assertFalse(main.isFinishing());
        settings.getView().findViewById(R.id.pt_txt_localsetting_exit_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.setting_sure_to_exit_login), text(dialog.getWindow().getDecorView(), R.id.txt_title));
        // dark on the dialog's white, as the dialog theme's text is
        assertTrue(android.graphics.Color.red(((TextView) dialog.findViewById(R.id.txt_title)).getCurrentTextColor()) < 0x80);
        dialog.findViewById(R.id.dlg_sure).performClick();

        Intent login = nextStarted(main, PT_MfrmLoginController.class);
        assertEquals(13, login.getIntExtra("jumpFlag", 0));
        assertTrue(((PTUser) login.getSerializableExtra("PTUser")).isLogOut());
        assertTrue(PT_LoginUtils.getUserInfo(app()).isLogOut());
        // no more pushes for the user logged out
        assertEquals("", JPushInterface.getAlias(app()));
        // nor the watermark, which the screens before the next login would show
        assertFalse(com.mobile.support.common.util.WaterMarkForModuleUtil.getWaterMaker(app()));
        assertTrue(main.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
