package com.mobile.Easy7;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.widget.easy7.device.remoteplay.MfrmAlarmRemotePlayController;

import com.mobile.common.po.Alarm;
import com.mobile.widget.easy7.device.alarm.MfrmAlarmDetailController;
import com.mobile.widget.easy7.device.alarm.MfrmAlarmManageController;
import com.mobile.widget.easy7.device.device.MfrmDeviceManageController;
import com.mobile.widget.easy7.device.device.MfrmModifyDeviceController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.device.alarm.sluicealarm.MfrmSluiceAlarmDetailController;
import com.mobile.widget.easy7.device.remoteplay.MfrmRemotePlayController;
import com.mobile.widget.easy7.pt.alarm.PT_MfrmAlarmManageView;
import com.mobile.widget.face.main.MfrmFaceAlarmDetailsController;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.jni.BusinessJNIAPI;
import com.mobile.widget.easy7.device.push.MfrmPushMessageController;
import com.mobile.wiget.business.BusinessController;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarms: the list, the alarm detail, the sluice detail, the push-message viewer. */
public class AlarmTest extends AppTestBase {

    static MainFrameActivity main;

    /** Logs in, clicks the alarm row of the menu and waits for the list's first page. */
    static PT_MfrmAlarmManageView alarmList() throws Exception {
        main = MainFrameTest.mainFrame();
        ListView rows = MainFrameTest.menu(main).getView().findViewById(R.id.listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((Integer) rows.getAdapter().getItem(i)) == 1005) {
                rows.performItemClick(null, i, i);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment alarms = MainFrameActivity.contentFragment;
        assertTrue(alarms instanceof MfrmAlarmManageController);
        PT_MfrmAlarmManageView view = alarms.getView().findViewById(com.mobile.widget.easy7.R.id.device_pt_alarm_alarmManage);
        waitFor("the first page", () -> view.getListSize() > 0);
        return view;
    }

    static List<Alarm> rows(PT_MfrmAlarmManageView view) {
        return view.getAlarmList();
    }

    /** Scrolls to the last row and lets the list stop there, as a finger would. */
    static void scrollToEnd(PT_MfrmAlarmManageView view) {
        ListView list = view.findViewById(com.mobile.widget.easy7.R.id.alarmList);
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void theListLoadsPagesNewestFirstThenSaysThereIsNoMoreAndPullingReloadsTheFirstPage() throws Exception {
        PT_MfrmAlarmManageView view = alarmList();
        assertEquals(20, view.getListSize());
        assertEquals("2026-12-16 09:10:00", rows(view).get(0).getDtTime());
        // its row shows when and where
        ListView list = view.findViewById(com.mobile.widget.easy7.R.id.alarmList);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2026-12-16 09:10:00", ((TextView) first.findViewById(com.mobile.widget.easy7.R.id.txt_pt_alarmdate)).getText().toString());
        assertEquals("Parking", ((TextView) first.findViewById(com.mobile.widget.easy7.R.id.txt_pt_alarmsource)).getText().toString());
        picture(main, "alarm-list");

        // the pull's spinner turns while a page is asked for, and stops when it comes (or does not)
        android.support.v4.widget.SwipeRefreshLayout pull = view.findViewById(R.id.alarm_swipre_layout);
        scrollToEnd(view);
        assertTrue(pull.isRefreshing());
        waitFor("the second page", () -> view.getListSize() == 28);
        assertEquals("2026-12-01 08:02:11", rows(view).get(27).getDtTime());

        ShadowToast.reset();
        scrollToEnd(view);
        assertEquals(app().getString(R.string.device_alarm_getList_nomore), LoginTest.toastText("the no-more toast"));
        assertEquals(28, view.getListSize());
        assertFalse(pull.isRefreshing());

        view.onRefresh();
        assertTrue(pull.isRefreshing());
        waitFor("the first page again", () -> view.getListSize() == 20);

        // a refresh the platform does not answer keeps the rows shown and the page that follows them
        scrollToEnd(view);
        waitFor("the second page again", () -> view.getListSize() == 28);
        com.mobile.platformstub.PlatformServer.stop();
        view.onRefresh();
        waitFor("the refresh unanswered", () -> !pull.isRefreshing());
        assertEquals(port, com.mobile.platformstub.PlatformServer.start(port));
        ShadowToast.reset();
        scrollToEnd(view);
        assertEquals(app().getString(R.string.device_alarm_getList_nomore), LoginTest.toastText("the no-more toast"));
        assertEquals(28, view.getListSize());
    }

    @Test
    public void theTimeFilterListsTheAlarmsOfItsSpanAndRefusesAStartAfterTheEnd() throws Exception {
        PT_MfrmAlarmManageView view = alarmList();
        view.findViewById(com.mobile.widget.easy7.R.id.img_title_pt_filter).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View dlg = popup.getContentView();
        TextView start = dlg.findViewById(com.mobile.widget.easy7.R.id.txt_filter_start_time);
        TextView end = dlg.findViewById(com.mobile.widget.easy7.R.id.txt_filter_end_time);

        start.setText("2026-12-16 00:00:00");
        end.setText("2026-12-15 00:00:00");
        ShadowToast.reset();
        dlg.findViewById(com.mobile.widget.easy7.R.id.btn_filter_confirm).performClick();
        assertEquals(app().getString(com.mobile.widget.easy7.R.string.pt_alarmmanage_filterdlg_selecttime_error), LoginTest.toastText("the span error"));
        assertTrue(popup.isShowing());

        end.setText("2026-12-16 09:00:00");
        dlg.findViewById(com.mobile.widget.easy7.R.id.btn_filter_confirm).performClick();
        assertFalse(popup.isShowing());
        waitFor("the alarms of the 16th till 09:00", () -> view.getListSize() == 1);
        // a pull reloads the span's alarms, not every alarm
        List<Alarm> filtered = rows(view);
        view.onRefresh();
        waitFor("the span reloaded", () -> rows(view) != filtered);
        assertEquals(1, view.getListSize());

        view.findViewById(com.mobile.widget.easy7.R.id.img_title_pt_filterclear).performClick();
        waitFor("every alarm again", () -> view.getListSize() == 20);
        // the span's end cleared too: the newest alarm, after it, heads the list
        assertEquals("2026-12-16 09:10:00", rows(view).get(0).getDtTime());
    }

    /** A phone in Arabic writes its own digits; the days picked for the filter reach the platform in plain ones */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "ar")
    public void onAnArabicPhoneTheDaysPickedForTheFilterStillFindTheirAlarms() throws Exception {
        PT_MfrmAlarmManageView view = alarmList();
        view.findViewById(com.mobile.widget.easy7.R.id.img_title_pt_filter).performClick();
        View dlg = shadowOf(app()).getLatestPopupWindow().getContentView();
        PersonTrackTest.pickDay(dlg.findViewById(com.mobile.widget.easy7.R.id.txt_filter_start_time), 2026, 11, 16);
        PersonTrackTest.pickDay(dlg.findViewById(com.mobile.widget.easy7.R.id.txt_filter_end_time), 2026, 11, 16);
        dlg.findViewById(com.mobile.widget.easy7.R.id.btn_filter_confirm).performClick();
        waitFor("the alarms of the 16th", () -> view.getListSize() == 2);
    }

    /** The list row of the given alarm id, tapped; the intent it starts. */
    static Intent tap(PT_MfrmAlarmManageView view, String id, Class<?> screen) throws Exception {
        scrollToEnd(view);
        waitFor("the second page", () -> view.getListSize() == 28);
        ListView list = view.findViewById(com.mobile.widget.easy7.R.id.alarmList);
        for (int i = 0; i < rows(view).size(); i++) {
            if (id.equals(rows(view).get(i).getId())) {
                list.performItemClick(null, i, i);
            }
        }
        return nextStarted(main, screen);
    }

    @Test
    public void theAlarmDetailShowsTheAlarmAndJumpsToPlaybackOfItsChannelAtItsTime() throws Exception {
        Intent intent = tap(alarmList(), "log-3", MfrmAlarmDetailController.class);
        MfrmAlarmDetailController detail = launch(MfrmAlarmDetailController.class, intent);
        assertEquals("Motion detection", text(detail, com.mobile.widget.easy7.R.id.tv_alarmpicture_bottom_alarmname));
        assertEquals("2026-12-15 08:00:00", text(detail, com.mobile.widget.easy7.R.id.tv_alarmpicture_bottom_alarmtime));
        assertEquals("Lobby 1", text(detail, com.mobile.widget.easy7.R.id.tv_alarmpicture_bottom_alarmchannel));
        picture(detail, "alarm-detail");

        detail.findViewById(com.mobile.widget.easy7.R.id.relativelayout_alarmpicture_bottom_left).performClick();
        Intent back = nextStarted(detail, MainFrameActivity.class);
        assertEquals(21, back.getIntExtra("fromType", -1));
        assertTrue(detail.isFinishing());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, back);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(MainFrameActivity.contentFragment instanceof MfrmRemotePlayController);
        // the playback plays the alarm's channel from a minute before the alarm
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RemotePlayTest.playsAround(main, "07:59:00");
        assertEquals("2026-12-15", text(main, com.mobile.widget.easy7.R.id.text_remoteplay_timeshaft_date));
        // the main frame and its stream end with the test
        LiveVideoTest.close(main);
    }

    @Test
    public void anAlarmOfADeviceRatherThanAChannelHasNoPlayback() throws Exception {
        Intent intent = tap(alarmList(), "log-disk-1", MfrmAlarmDetailController.class);
        MfrmAlarmDetailController detail = launch(MfrmAlarmDetailController.class, intent);
        // an alarm the platform has not pushed (no status) can be neither handled nor dispatched
        assertFalse(detail.findViewById(com.mobile.widget.easy7.R.id.rl_alarm_deal_state).isShown());
        assertFalse(detail.findViewById(com.mobile.widget.easy7.R.id.rl_easy7_alarm_send_police).isShown());
        ShadowToast.reset();
        detail.findViewById(com.mobile.widget.easy7.R.id.relativelayout_alarmpicture_bottom_left).performClick();
        assertEquals(app().getString(com.mobile.widget.easy7.R.string.alarm_platform_no_remoteplay),
                LoginTest.toastText("the no-playback toast"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aPushedAlarmIsDispatchedToAPoliceUnitThenMarkedHandledAndTheListKeepsItHandled() throws Exception {
        PT_MfrmAlarmManageView view = alarmList();
        org.robolectric.android.controller.ActivityController<MfrmAlarmDetailController> shown =
                launched(MfrmAlarmDetailController.class, tap(view, "log-3", MfrmAlarmDetailController.class));
        MfrmAlarmDetailController detail = shown.get();
        View police = detail.findViewById(com.mobile.widget.easy7.R.id.rl_easy7_alarm_send_police);
        View deal = detail.findViewById(com.mobile.widget.easy7.R.id.img_easy7_deal_alarm);
        assertTrue(police.isShown());
        assertTrue(deal.isShown() && deal.isEnabled());

        police.performClick();
        android.app.Dialog units = waitFor("the police units", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(com.mobile.widget.easy7.R.id.lv_send_the_police) != null ? d : null;
        });
        // cancelled, the list closes; asked for again, it opens once more
        units.findViewById(com.mobile.widget.easy7.R.id.txt_send_the_police_cancel).performClick();
        assertFalse(units.isShowing());
        police.performClick();
        waitFor("the police units again", units::isShowing);
        ListView list = units.findViewById(com.mobile.widget.easy7.R.id.lv_send_the_police);
        // no unit chosen: asked to choose one, the list stays
        units.findViewById(com.mobile.widget.easy7.R.id.txt_send_the_police_sure).performClick();
        assertEquals(app().getString(com.mobile.widget.easy7.R.string.yl_alarm_please_select_send_police), ShadowToast.getTextOfLatestToast());
        assertTrue(units.isShowing());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(com.mobile.support.common.R.id.rl_select_name1).performClick();
        row.findViewById(com.mobile.support.common.R.id.rl_select_name2).performClick();
        ShadowToast.reset();
        units.findViewById(com.mobile.widget.easy7.R.id.txt_send_the_police_sure).performClick();
        FaceRecognitionTest.waitToast(com.mobile.widget.easy7.R.string.alarm_send_police_success);
        com.google.gson.JsonObject sent = com.mobile.platformstub.PlatformServer.getData().alarm.dispatches().get(0);
        assertEquals("log-3", sent.get("alarmId").getAsString());
        assertEquals("1000000000000000000101,1000000000000000000102", sent.get("productIds").getAsString());
        // with the alarm's channel and time
        assertEquals("ch-1", sent.get("objId").getAsString());
        assertEquals("2026-12-15 08:00:00", sent.get("date").getAsString());
        // its description and its channel's name as the list gave them
        assertEquals("Motion detected", sent.get("description").getAsString());
        assertEquals("Lobby 1", sent.get("objCaption").getAsString());

        deal.performClick();
        waitFor("handled", () -> !deal.isEnabled());
        assertEquals(app().getString(com.mobile.widget.easy7.R.string.alarm_has_deal),
                text(detail, com.mobile.widget.easy7.R.id.txt_alarm_detail_state));
        // the phone turned: the detail still says handled (its intent holds the alarm as it was opened)
        shown.configurationChange(landscape(detail));
        assertEquals(app().getString(com.mobile.widget.easy7.R.string.alarm_has_deal),
                text(shown.get(), com.mobile.widget.easy7.R.id.txt_alarm_detail_state));
        waitForHandledInList(view, "log-3");
        // back on the list (its screen resumed), it loads its first page again
        List<Alarm> shownBefore = rows(view);
        MainFrameTest.lifecycle.pause().resume();
        waitFor("the list reloaded on return", () -> rows(view) != shownBefore);
    }

    /** Pulls the list to refresh, scrolls to its end and waits for the alarm to be listed as handled. */
    static void waitForHandledInList(PT_MfrmAlarmManageView view, String id) throws Exception {
        view.onRefresh();
        waitFor("the first page again", () -> view.getListSize() == 20);
        scrollToEnd(view);
        waitFor("the list with the alarm handled", () -> {
            for (Alarm a : rows(view)) {
                if (id.equals(a.getId())) {
                    return a.getiAlarmStatus() == 2;
                }
            }
            return false;
        });
    }

    @Test
    public void theSluiceDetailShowsThePassRecordAndItsPictures() throws Exception {
        PT_MfrmAlarmManageView view = alarmList();
        Intent intent = tap(view, "pass-2", MfrmSluiceAlarmDetailController.class);
        MfrmSluiceAlarmDetailController gate = launch(MfrmSluiceAlarmDetailController.class, intent);
        waitFor("the pass record", () -> "AB-1234".equals(text(gate, com.mobile.widget.easy7.R.id.txt_alarm_car_code)));
        assertEquals("Gate south (out)", text(gate, com.mobile.widget.easy7.R.id.txt_alarm_device_caption));
        assertEquals("Gate north (in)", text(gate, com.mobile.widget.easy7.R.id.txt_alarm_enter_bayonet));
        assertEquals("2026-12-01 08:02:11", text(gate, com.mobile.widget.easy7.R.id.txt_alarm_enter_time));
        // an exit: its own time and kind
        assertEquals("2026-12-01 18:42:05", text(gate, com.mobile.widget.easy7.R.id.txt_alarm_entrance_time));
        assertEquals(app().getString(com.mobile.widget.easy7.R.string.face_nvr_alarm_record_typ_appearance),
                text(gate, com.mobile.widget.easy7.R.id.txt_alarm_detal_record_type));
        android.widget.ImageView entry = gate.findViewById(com.mobile.widget.easy7.R.id.img_enter);
        waitFor("the pictures", () -> entry.isClickable() && ((android.widget.ImageView) gate.findViewById(
                com.mobile.widget.easy7.R.id.img_entrance)).isClickable());
        picture(gate, "sluice-detail");

        entry.performClick();
        View layer = gate.findViewById(com.mobile.widget.easy7.R.id.rl_pic_bg);
        assertEquals(View.VISIBLE, layer.getVisibility());
        android.widget.ImageView big = gate.findViewById(com.mobile.widget.easy7.R.id.touchBigImageView);
        waitFor("the entry's picture", () -> showsPictureOf(big, entry));
        gate.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, layer.getVisibility());
        assertFalse(gate.isFinishing());
        // the exit's picture opens as the exit's own
        android.widget.ImageView exit = gate.findViewById(com.mobile.widget.easy7.R.id.img_entrance);
        exit.performClick();
        waitFor("the exit's picture", () -> showsPictureOf(big, exit));
        // an alarm of the other sluice type (10228) opens the sluice detail too
        tap(view, "pass-1", MfrmSluiceAlarmDetailController.class);
    }

    /** Whether the large view shows the picture that the thumbnail shows */
    private static boolean showsPictureOf(android.widget.ImageView big, android.widget.ImageView thumbnail) {
        return big.getDrawable() instanceof GlideBitmapDrawable
                && ((GlideBitmapDrawable) big.getDrawable()).getBitmap().sameAs(((GlideBitmapDrawable) thumbnail.getDrawable()).getBitmap());
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void thePushViewerShowsTheAlarmPictureRefusesLiveOfAnOfflineDeviceOrWithoutTheRightAndOpensPlayback() throws Exception {
        main = MainFrameTest.mainFrame();
        // the phone keeps the alarm's device (NVR Lobby, dev-1) with its channel, under a password the device
        // refuses: the logon loop may try it at any time, and it stays offline
        BusinessJNIAPI.GetInstance().buss_db_delete_host("dev-1");
        Host host = new Host();
        host.setStrId("dev-1");
        host.setStrCaption("NVR Lobby");
        host.setStrProductId("1000000000000000000001");
        host.setUsername("admin");
        host.setPassword("wrong");
        Channel channel = new Channel();
        channel.setStrId("ch-1");
        channel.setiNum(0);
        channel.setStrCaption("Lobby 1");
        host.setChannels(new ArrayList<Channel>(Collections.singletonList(channel)));
        assertEquals(0, BusinessController.getInstance().addLocalP2PHost(host));
        try {
            Intent push = new Intent(app(), MfrmPushMessageController.class).putExtra("id", "al-1");
            MfrmPushMessageController viewer = launch(MfrmPushMessageController.class, push);
            android.widget.ImageView pic = viewer.findViewById(com.mobile.widget.easy7.R.id.img_push_message);
            waitFor("the alarm picture", () -> pic.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 704);
            assertEquals("NVR Lobby", text(viewer, com.mobile.widget.easy7.R.id.text_push_message_device_name));
            assertEquals("Lobby 1", text(viewer, com.mobile.widget.easy7.R.id.text_push_message_channel));
            assertEquals("2026-12-16 08:30:00", text(viewer, com.mobile.widget.easy7.R.id.text_push_message_time));
            picture(viewer, "push-message");
            // its buttons lie whole in the window of the small phone, under the details
            assertTrue(bounds(viewer.findViewById(com.mobile.widget.easy7.R.id.layout_push_liveplay)).bottom
                    <= viewer.getWindow().getDecorView().getHeight());

            ShadowToast.reset();
            viewer.findViewById(com.mobile.widget.easy7.R.id.layout_push_liveplay).performClick();
            assertEquals(app().getString(com.mobile.widget.easy7.R.string.device_alarm_device_not_online),
                    LoginTest.toastText("the not-online toast"));

            viewer.findViewById(com.mobile.widget.easy7.R.id.layout_push_hardplay).performClick();
            Intent playback = nextStarted(viewer, MfrmAlarmRemotePlayController.class);
            assertEquals(1, playback.getIntExtra("fromType", -1));
            assertEquals("al-1", ((Alarm) playback.getSerializableExtra("Alarm")).getStrId());

            // the account set on the edit screen to one of the device's own, which may not watch the alarm's channel:
            // the device logs on, and live view is refused
            MfrmDeviceManageController manage = LocalDevicesTest.deviceManagement(main);
            ListView rows = manage.getView().findViewById(com.mobile.widget.easy7.R.id.device_listview);
            waitFor("the host listed", () -> LocalDevicesTest.captions(rows).contains("NVR Lobby"));
            rows.getAdapter().getView(LocalDevicesTest.captions(rows).indexOf("NVR Lobby"), null, rows)
                    .findViewById(com.mobile.widget.easy7.R.id.imgbtn_device_edit).performClick();
            MfrmModifyDeviceController edit = launch(MfrmModifyDeviceController.class,
                    nextStarted(main, MfrmModifyDeviceController.class));
            ((TextView) edit.findViewById(com.mobile.widget.easy7.R.id.edittxt_device_modify_username)).setText("viewer");
            ((TextView) edit.findViewById(com.mobile.widget.easy7.R.id.edittxt_device_modify_password)).setText("viewer");
            edit.findViewById(com.mobile.widget.easy7.R.id.imgbtn_save).performClick();
            manage.onActivityResult(2, shadowOf(edit).getResultCode(), null);
            waitFor("the account's rights", () -> LogonController.getInstance().getHostById("dev-1") != null
                    && LogonController.getInstance().getHostById("dev-1").getChannels().get(0).getRmtRealplayAuth() == 0);
            ShadowToast.reset();
            viewer.findViewById(com.mobile.widget.easy7.R.id.layout_push_liveplay).performClick();
            assertEquals(app().getString(com.mobile.widget.easy7.R.string.device_remoteplay_no_auth),
                    LoginTest.toastText("the no-right toast"));
        } finally {
            BusinessJNIAPI.GetInstance().buss_db_delete_host("dev-1");
        }
    }
}
