package com.mobile.Easy7;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.Easy7.util.SlidingMenuUtil;
import android.widget.TextView;
import android.widget.PopupWindow;
import com.mobile.common.vo.RecodeFile;
import com.mobile.wiget.business.BusinessController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.DatePickWheelViewUtil;
import com.mobile.widget.easy7.device.remoteplay.MfrmRemotePlayController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import com.mobile.widget.easy7.device.remoteplay.PlaybackScreenView;
import com.mobile.widget.easy7.device.remoteplay.MfrmAlarmRemotePlayController;
import com.mobile.widget.easy7.device.push.MfrmPushMessageController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.jni.BusinessJNIAPI;
import android.content.Intent;
import java.util.ArrayList;

/** Remote playback (menu 1007): channels and a day picked, the day's records on the time shaft, playback. */
public class RemotePlayTest extends AppTestBase {

    /** The stand-in's data with yesterday's recordings of Lobby 1 and 2 and Parking, an hour either side of this time of day. */
    @Before
    public void recordingsOfYesterday() throws Exception {
        recordings(1);
    }

    /** The stand-in's data with the recordings of Lobby 1 and 2 and Parking of the given day back, an hour either side of now. */
    static void recordings(int daysBack) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -daysBack);
        from.add(Calendar.HOUR_OF_DAY, -1);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.HOUR_OF_DAY, 2);
        String span = "\"startTime\": \"" + f.format(from.getTime()) + "\", \"endTime\": \"" + f.format(to.getTime()) + "\"";
        String records = "\"records\": [{\"channelId\": \"ch-1\", " + span + ", \"type\": 0, \"dev_id\": \"dev-1\"},"
                + " {\"channelId\": \"ch-2\", " + span + ", \"type\": 0, \"dev_id\": \"dev-1\"},"
                + " {\"channelId\": \"ch-3\", " + span + ", \"type\": 0, \"dev_id\": \"dev-2\"}],";
        restartPlatform(data -> data.replaceFirst("\"records\": \\[[^\\]]*\\],", records));
    }

    private Activity alarmMain;
    private String alarmHost;

    @After
    public void closeMainFrame() throws Exception {
        if (alarmMain != null) {
            LiveVideoTest.close(alarmMain);
            BusinessJNIAPI.GetInstance().buss_db_delete_host(alarmHost);
        }
        LiveVideoTest.closeMain();
        restartPlatform(data -> data);
    }

    /** Picks the given day back from today on the date wheel under the time shaft (a tap after turning it). */
    static void pickDay(View screen, int daysBack) {
        screen.findViewById(R.id.linear_remoteplay_timeshaft_root).performClick();
        DatePickWheelViewUtil wheel = screen.findViewById(R.id.dateview_remoteplay_timeshaft_pick);
        wheel.setCurrentItem(daysBack);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Lobby 1 picked in the tree of the playback page, which finds no records today, then yesterday; returns the page's view */
    static View lobbyYesterday(android.app.Fragment page) throws Exception {
        LiveVideoTest.pickInArea(page, R.id.img_bottom_pt_remoteplay_devicelist, 0, 0);
        View screen = page.getView();
        waitFor("no records today", () -> LiveVideoTest.findText(screen, app().getString(R.string.device_remoteplay_query_null)));
        pickDay(screen, 1);
        return screen;
    }

    /** A drag along the time shaft from one x to another: to the right seeks back, to the left on */
    static void drag(View shaft, int fromX, int toX) {
        long t = SystemClock.uptimeMillis();
        shaft.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        shaft.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        shaft.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void aDayWithoutRecordsSaysSoItsPaneRefusesTheControlsAndAChannelWithoutPlaybackAuthorityIsRefused() throws Exception {
        MfrmRemotePlayController remote = (MfrmRemotePlayController) LiveVideoTest.openMenu(SlidingMenuUtil.REMOTE_PLAY);
        LiveVideoTest.pickInArea(remote, R.id.img_bottom_pt_remoteplay_devicelist, 0, 1);
        View screen = remote.getView();
        TextView none = waitFor("no records of Lobby 2 today", () -> LiveVideoTest.findText(screen,
                app().getString(R.string.device_remoteplay_query_null)));
        View pane = (View) none.getParent().getParent();
        // a search's result is a text alone, not a search still running
        assertEquals(View.GONE, ((android.view.ViewGroup) none.getParent()).getChildAt(0).getVisibility());
        assertNotNull(LiveVideoTest.findText(pane, "NVR Lobby-Lobby 2"));
        // the controls ask for a playing pane first
        ShadowToast.reset();
        screen.findViewById(R.id.img_remoteplay_singleframeremoteplay).performClick();
        assertEquals(app().getString(R.string.device_videoplay_nostartplay), ShadowToast.getTextOfLatestToast());
        // the default falls back to the device's storage; the centre's storage alone has no plan for today
        screen.findViewById(R.id.img_bottom_remoteplay_storagetype).performClick();
        screen.findViewById(R.id.rl_remoteplay_servicestorage).performClick();
        waitFor("no plan at the centre", () -> LiveVideoTest.findText(pane,
                app().getString(R.string.pt_device_remoteplay_null_video_template)));

        // yesterday: Lobby 2 has records, but no playback authority
        pickDay(screen, 1);
        waitFor("Lobby 2 refused", () -> LiveVideoTest.findText(pane, app().getString(R.string.no_authority)));

        // another page and back: the page shows the storage it still plays from
        com.mobile.Easy7.main.MainFrameActivity main = (com.mobile.Easy7.main.MainFrameActivity) remote.getActivity();
        LiveVideoTest.showRow(main, SlidingMenuUtil.FILE_MANAGER);
        View again = LiveVideoTest.showRow(main, SlidingMenuUtil.REMOTE_PLAY).getView();
        again.findViewById(R.id.img_bottom_remoteplay_storagetype).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.radio_remoteplay_servicestorage).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.radio_remoteplay_defaultstorage).getVisibility());
    }

    @Test
    public void twoChannelsPickedTogetherEachPlayFromAnHourAgo() throws Exception {
        recordings(0);
        MfrmRemotePlayController remote = (MfrmRemotePlayController) LiveVideoTest.openMenu(SlidingMenuUtil.REMOTE_PLAY);
        LiveVideoTest.pickInArea(remote, R.id.img_bottom_pt_remoteplay_devicelist, 0, 0, 1);
        // Lobby 1's pane chosen once it plays (Lobby 2 has no playback authority; a pane chosen before it plays
        // starts again from the time under the shaft)
        int lobby1 = waitFor("Lobby 1 playing", () -> panes(remote).entrySet().stream().filter(pane -> pane.getValue().isPlay()
                && "Lobby 1".equals(pane.getValue().getChannel().getStrCaption())).map(java.util.Map.Entry::getKey).findFirst().orElse(null));
        // (after the other pane: the shaft shows the chosen pane's records)
        PlaybackScreenView panes = remote.getView().findViewById(R.id.devie_remote_playscreen);
        panes.onClickNumSreccn(1 - lobby1);
        panes.onClickNumSreccn(lobby1);
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss", Locale.US);
        long hourAgo = hms.parse(hms.format(new java.util.Date(System.currentTimeMillis() - 3600_000))).getTime();
        long off = Math.abs(playing(remote.getActivity()) - hourAgo) % 86400_000;
        assertTrue("off by " + off + " ms", Math.min(off, 86400_000 - off) < 120_000);
        assertEquals(android.graphics.Color.rgb(60, 140, 220), underTheCentreLine(remote.getView().findViewById(R.id.timeshaft)));
        // the tree opened again and left without a pick: the pane plays on its own stream, and no other starts
        int stream = panes(remote).get(lobby1).getPlayFd();
        Activity main = remote.getActivity();
        remote.getView().findViewById(R.id.img_bottom_pt_remoteplay_devicelist).performClick();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        pressBack(launch(com.mobile.widget.easy7.pt.device.PT_MfrmDeviceListController.class,
                nextStarted(main, com.mobile.widget.easy7.pt.device.PT_MfrmDeviceListController.class)));
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(main, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "device tree closed"));
        Thread.sleep(2000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(stream, panes(remote).get(lobby1).getPlayFd());
        assertTrue(BusinessJNIAPI.GetInstance().buss_sdk_is_playing(stream));
    }

    /** The colour the shaft draws just after its centre line, where the position plays (above the scale's ticks) */
    static int underTheCentreLine(View shaft) {
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(shaft.getWidth(), shaft.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        shaft.draw(new android.graphics.Canvas(drawn));
        return drawn.getPixel(shaft.getWidth() / 2 + 8, shaft.getHeight() * 5 / 8);
    }

    @Test
    public void onLeavingTheAppEachPaneKeepsItsOwnPositionToPlayFromAgain() throws Exception {
        recordings(0);
        MfrmRemotePlayController remote = (MfrmRemotePlayController) LiveVideoTest.openMenu(SlidingMenuUtil.REMOTE_PLAY);
        // Lobby 1, Lobby 2 (no playback authority) and Parking on three panes, from an hour ago; the later of the two
        // playing panes sought on
        long hourAgo = System.currentTimeMillis() - 3600_000;
        LiveVideoTest.pickInTree(remote, R.id.img_bottom_pt_remoteplay_devicelist, 0, 1);
        View screen = remote.getView();
        java.util.Map<Integer, com.mobile.common.vo.PlayStatus> saved = panes(remote);
        List<Integer> playing = new ArrayList<>();
        for (java.util.Map.Entry<Integer, com.mobile.common.vo.PlayStatus> pane : saved.entrySet()) {
            if (pane.getValue().getChannel() != null && !"Lobby 2".equals(pane.getValue().getChannel().getStrCaption())) {
                playing.add(pane.getKey());
            }
        }
        int kept = java.util.Collections.min(playing), sought = java.util.Collections.max(playing);
        PlaybackScreenView panes = screen.findViewById(R.id.devie_remote_playscreen);
        waitFor("both playing", () -> saved.get(kept).isPlay() && saved.get(sought).isPlay());
        panes.onClickNumSreccn(kept);
        playing(remote.getActivity());
        panes.onClickNumSreccn(sought);
        View shaft = screen.findViewById(R.id.timeshaft);
        drag(shaft, 200, 10);
        waitFor("the seek", () -> saved.get(sought).getCurrentPlayTime().getTimeInMillis()
                - saved.get(kept).getCurrentPlayTime().getTimeInMillis() > 60_000);
        playing(remote.getActivity());
        int keptStream = saved.get(kept).getPlayFd();
        MainFrameTest.lifecycle.pause();
        assertTrue(!BusinessJNIAPI.GetInstance().buss_sdk_is_playing(keptStream));
        // the kept pane has played on from an hour ago, at most for the time the test has taken
        long keptAt = saved.get(kept).getCurrentPlayTime().getTimeInMillis() - hourAgo;
        long elapsed = System.currentTimeMillis() - 3600_000 - hourAgo;
        assertTrue("the other pane at " + keptAt + " ms", keptAt > -5_000 && keptAt < elapsed + 5_000);
        assertTrue(saved.get(sought).getCurrentPlayTime().getTimeInMillis()
                - saved.get(kept).getCurrentPlayTime().getTimeInMillis() > 60_000);
    }

    /** Two fingers on a view spread apart from a 200 px span to 400 px */
    static void pinchOut(View view) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        fingers[0].toolType = fingers[1].toolType = MotionEvent.TOOL_TYPE_FINGER;
        for (int step = 0; step <= 6; step++) {
            float spread = step < 2 ? 100 : 100 + 20 * step;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = at[0].y = 160 - spread / 2;
            at[1].x = at[1].y = 160 + spread / 2;
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 1
                    ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, action, step == 0 ? 1 : 2, fingers, at, 0, 0, 1, 1, 0, 0,
                    android.view.InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
    }

    @Test
    public void aZoomedPaneIsShownWholeAgainWhenFourPanesShow() throws Exception {
        MfrmRemotePlayController remote = (MfrmRemotePlayController) LiveVideoTest.openMenu(SlidingMenuUtil.REMOTE_PLAY);
        View screen = lobbyYesterday(remote);
        playing(remote.getActivity());
        screen.findViewById(R.id.img_relativelay_title_onepartscreen).performClick();
        PlaybackScreenView panes = screen.findViewById(R.id.devie_remote_playscreen);
        android.view.SurfaceView shown = panes.getScreenSurfaceView(panes.getCurSelectScreenNum());
        pinchOut((View) shown.getParent());
        assertTrue("zoomed to " + shown.getScaleX(), shown.getScaleX() > 1.2f);
        screen.findViewById(R.id.img_relativelay_title_fourpartscreen).performClick();
        assertEquals(1f, shown.getScaleX(), 0f);
    }

    @Test
    public void aPageBuiltAgainFollowsThePaneItShowsChosen() throws Exception {
        MfrmRemotePlayController remote = (MfrmRemotePlayController) LiveVideoTest.openMenu(SlidingMenuUtil.REMOTE_PLAY);
        View screen = lobbyYesterday(remote);
        playing(remote.getActivity());
        // the empty second pane chosen, then another page and back: the new page has the first pane chosen, and a
        // channel picked there plays with its time on the shaft
        ((PlaybackScreenView) screen.findViewById(R.id.devie_remote_playscreen)).onClickNumSreccn(1);
        com.mobile.Easy7.main.MainFrameActivity main = (com.mobile.Easy7.main.MainFrameActivity) remote.getActivity();
        LiveVideoTest.showRow(main, SlidingMenuUtil.FILE_MANAGER);
        lobbyYesterday(LiveVideoTest.showRow(main, SlidingMenuUtil.REMOTE_PLAY));
        playing(main);
    }

    @Test
    public void yesterdaysRecordPlaysPausesAndIsCaptured() throws Exception {
        MfrmRemotePlayController remote = (MfrmRemotePlayController) LiveVideoTest.openMenu(SlidingMenuUtil.REMOTE_PLAY);
        View screen = lobbyYesterday(remote);

        // the play position (the time under the shaft) runs while playing and stands while paused
        TextView time = screen.findViewById(R.id.text_remoteplay_timeshaft_time);
        TextView date = screen.findViewById(R.id.text_remoteplay_timeshaft_date);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime()), date.getText().toString());
        playing(remote.getActivity());
        picture(remote.getActivity(), "remote-playing");
        // on the small phone (320 x 470 dp) the shaft, the open date wheel and the buttons beside it lie apart, each whole
        View wheelView = screen.findViewById(R.id.dateview_remoteplay_timeshaft_pick);
        android.graphics.Rect middle = bounds(screen.findViewById(R.id.relativelayout_remoteplay_middle_view)),
                shaftBounds = bounds(screen.findViewById(R.id.timeshaft)), buttons = bounds(screen.findViewById(R.id.ll_remoteplay_middle_buttons)),
                wheel = bounds(wheelView);
        assertTrue(wheelView.isShown());
        assertTrue(shaftBounds.bottom <= buttons.top && shaftBounds.bottom <= wheel.top && wheel.right <= buttons.left);
        assertTrue(middle.contains(buttons) && middle.contains(wheel));

        // paused, the position stands over the next ticks of the progress timer; a step moves it one frame on, where it stands
        String paused = pausedStands(screen, time);
        screen.findViewById(R.id.img_remoteplay_singleframeremoteplay).performClick();
        long t1 = System.currentTimeMillis();
        waitFor("two ticks after the step", () -> System.currentTimeMillis() > t1 + 2500);
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm:ss", Locale.US);
        assertTrue(clock.parse(time.getText().toString()).getTime() - clock.parse(paused).getTime() <= 1000);
        // play goes on
        screen.findViewById(R.id.img_remoteplay_videoplay).performClick();
        waitFor("the position running again", () -> !time.getText().toString().equals(paused));

        // fast forward and back step the speed through 2x, normal, 1/2x
        String times = app().getString(R.string.device_remoteplay_player_fast_mulriple);
        screen.findViewById(R.id.img_remoteplay_speed).performClick();
        assertEquals("2" + times, ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.img_remoteplay_rew).performClick();
        assertEquals(app().getString(R.string.device_remoteplay_player_normal), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.img_remoteplay_rew).performClick();
        assertEquals("1/2" + times, ShadowToast.getTextOfLatestToast());
        // on down to the slowest, 1/16x
        for (int i = 0; i < 3; i++) {
            screen.findViewById(R.id.img_remoteplay_rew).performClick();
        }
        assertEquals("1/16" + times, ShadowToast.getTextOfLatestToast());
        // at 16x the position runs many times faster than the clock (more than 8x)
        for (int i = 0; i < 8; i++) {
            screen.findViewById(R.id.img_remoteplay_speed).performClick();
        }
        assertEquals("16" + times, ShadowToast.getTextOfLatestToast());
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss", Locale.US);
        String fast = time.getText().toString();
        waitFor("a tick at 16x", () -> !time.getText().toString().equals(fast));
        long w0 = System.currentTimeMillis();
        long p0 = hms.parse(time.getText().toString()).getTime();
        String tick = time.getText().toString();
        // (six seconds, so that a shown time one tick behind still reads above 8x)
        waitFor("six seconds at 16x", () -> System.currentTimeMillis() > w0 + 6000 && !time.getText().toString().equals(tick));
        long ran = hms.parse(time.getText().toString()).getTime() - p0;
        assertTrue("ran " + ran + " ms", ran >= 10 * (System.currentTimeMillis() - w0));

        // a drag to the right on the time shaft seeks back; play goes on from there, also from a pause
        screen.findViewById(R.id.img_remoteplay_videoplay).performClick();
        long before = hms.parse(time.getText().toString()).getTime();
        View shaft = screen.findViewById(R.id.timeshaft);
        drag(shaft, 10, 200);
        String sought = time.getText().toString();
        assertTrue(hms.parse(sought).getTime() < before - 60_000);
        waitFor("played on from the sought time", () -> !time.getText().toString().equals(sought)
                && hms.parse(time.getText().toString()).getTime() < before - 60_000);
        // and the next tap pauses it
        pausedStands(screen, time);

        screen.findViewById(R.id.img_bottom_remoteplay_partscreen).performClick();
        List<RecodeFile> shots = FileManageTest.mine(BusinessController.getInstance().getAllRecordFiles());
        assertEquals(1, shots.size());
        RecodeFile shot = shots.get(0);
        assertEquals(1, shot.getiFileType());
        // filed under the pane's channel, and named after it as the file list shows it
        assertEquals("ch-1", shot.getStrChannelId());
        assertTrue(shot.getStrFileName(), shot.getStrFileName().startsWith("NVR Lobby-Lobby 1("));
        assertTrue(shot.getStrSavePath().endsWith("-h.jpg"));
        // its thumbnail shows for three seconds
        PopupWindow thumbnail = shadowOf(app()).getLatestPopupWindow();
        waitFor("the thumbnail hidden", () -> !thumbnail.isShowing());
    }

    @Test
    public void theDefinitionAndEachStorageSwitchPlayOnFromThePositionReached() throws Exception {
        MfrmRemotePlayController remote = (MfrmRemotePlayController) LiveVideoTest.openMenu(SlidingMenuUtil.REMOTE_PLAY);
        View screen = lobbyYesterday(remote);
        TextView time = screen.findViewById(R.id.text_remoteplay_timeshaft_time);
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss", Locale.US);
        long started = playing(remote.getActivity());
        for (int switchTo = 0; switchTo < 3; switchTo++) {
            // at 16x the position runs a minute past where the stream started
            for (int i = 0; i < 4; i++) {
                screen.findViewById(R.id.img_remoteplay_speed).performClick();
            }
            long from = started;
            waitFor("a minute played", () -> hms.parse(time.getText().toString()).getTime() > from + 60_000);
            long reached = hms.parse(time.getText().toString()).getTime();
            int stream = panes(remote).get(0).getPlayFd();
            if (switchTo == 0) {
                screen.findViewById(R.id.txt_videoscreen_definition).performClick();
                shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_middle_definition).performClick();
            } else {
                screen.findViewById(R.id.img_bottom_remoteplay_storagetype).performClick();
                screen.findViewById(switchTo == 1 ? R.id.rl_remoteplay_servicestorage : R.id.rl_remoteplay_devicestorage).performClick();
            }
            if (switchTo == 2) {
                // the pane chosen again after another before it plays starts again from the device's storage too
                PlaybackScreenView panes = screen.findViewById(R.id.devie_remote_playscreen);
                panes.onClickNumSreccn(1);
                panes.onClickNumSreccn(0);
            }
            started = playing(remote.getActivity());
            assertTrue("from " + new java.util.Date(started), started > reached - 5000);
            // the time shaft shows again under the panes
            assertTrue(screen.findViewById(R.id.timeshaft).isShown());
            // a new stream, not the old one run on
            assertTrue(panes(remote).get(0).getPlayFd() != stream);
        }
        // the device's storage: the stream comes through a log-on of the device itself, not of the centre's storage
        assertEquals("dev-1", BusinessJNIAPI.GetInstance().deviceOfPlay(panes(remote).get(0).getPlayFd()));
        // its channel as the SDK numbers it: Lobby 1's (the tree's ch 1) + 1
        assertEquals(2, BusinessJNIAPI.GetInstance().channelOfPlay(panes(remote).get(0).getPlayFd()));
    }

    @Test
    public void playbackGoesToOnePaneAndBackAndToLandscapeWhereItIsRecorded() throws Exception {
        MfrmRemotePlayController remote = (MfrmRemotePlayController) LiveVideoTest.openMenu(SlidingMenuUtil.REMOTE_PLAY);
        View screen = lobbyYesterday(remote);
        TextView time = screen.findViewById(R.id.text_remoteplay_timeshaft_time);
        playing(remote.getActivity());
        // a step while playing stands the pane; chosen again after another pane, its next tap plays on
        PlaybackScreenView panes = screen.findViewById(R.id.devie_remote_playscreen);
        screen.findViewById(R.id.img_remoteplay_singleframeremoteplay).performClick();
        panes.onClickNumSreccn(1);
        panes.onClickNumSreccn(0);
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss", Locale.US);
        long stepped = hms.parse(time.getText().toString()).getTime();
        screen.findViewById(R.id.img_remoteplay_videoplay).performClick();
        waitFor("played on after the step", () -> hms.parse(time.getText().toString()).getTime() > stepped + 2000);

        // the title's one- and four-pane buttons; play goes on in either
        screen.findViewById(R.id.img_relativelay_title_onepartscreen).performClick();
        assertEquals(1, panes.getScreenCount());
        screen.findViewById(R.id.img_relativelay_title_fourpartscreen).performClick();
        assertEquals(4, panes.getScreenCount());
        String four = time.getText().toString();
        waitFor("the position running in four panes", () -> !time.getText().toString().equals(four));
        // the app left and back: the panes play again, the position running on the shaft
        MainFrameTest.lifecycle.pause().resume();
        String back = time.getText().toString();
        waitFor("the position running again", () -> !time.getText().toString().equals(back));
        // the empty second pane chosen, then a double tap on the playing first: it fills the screen, its time runs
        panes.onClickNumSreccn(1);
        LiveVideoTest.doubleTap(((android.view.ViewGroup) panes.findViewById(R.id.absolutelay_videowindown)).getChildAt(0));
        assertEquals(1, panes.getScreenCount());
        String one = time.getText().toString();
        waitFor("the position running on the double-tapped pane", () -> !time.getText().toString().equals(one));

        // full screen turns the phone; in landscape the time shaft moves into the side frame, which has its own pane buttons
        Activity main = remote.getActivity();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_videoscreen_fullscreen).getVisibility());
        screen.findViewById(R.id.txt_videoscreen_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        LiveVideoTest.turn(main, "+land");
        View frame = screen.findViewById(R.id.layout_hor_frame);
        assertTrue(frame.isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.relativelayout_title_menu).getVisibility());
        assertNotNull(frame.findViewById(R.id.timeshaft));
        // a tap on the frame's own bar stays there: the video under it does not take it and fold the frame
        View bar = frame.findViewById(R.id.layout_widget_hor_play_frame_title);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        LiveVideoTest.tap(main.getWindow().getDecorView(), at[0] + bar.getWidth() / 4f, at[1] + bar.getHeight() / 2f,
                android.os.SystemClock.uptimeMillis());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getDoubleTapTimeout() + 100));
        assertTrue(bar.isShown());
        // a finger held on the frame (a drag on its shaft, a scroll of its date wheel) keeps it up past its 8 seconds
        long held = android.os.SystemClock.uptimeMillis();
        float heldX = at[0] + bar.getWidth() / 4f, heldY = at[1] + bar.getHeight() / 2f;
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(held, held, MotionEvent.ACTION_DOWN, heldX, heldY, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9));
        assertTrue(bar.isShown());
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(held, android.os.SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, heldX, heldY, 0));
        assertTrue(bar.isShown());
        frame.findViewById(R.id.img_hor_remoteplay_title_onepartscreen).performClick();
        assertEquals(1, panes.getScreenCount());
        picture(main, "remote-landscape");

        // the side frame's record button records the playback into a record-file entry
        frame.findViewById(R.id.img_hor_remoteplay_record).performClick();
        long r0 = System.currentTimeMillis();
        waitFor("a second recorded", () -> System.currentTimeMillis() > r0 + 1000);
        frame.findViewById(R.id.img_hor_remoteplay_record).performClick();
        List<RecodeFile> records = FileManageTest.mine(BusinessController.getInstance().getAllRecordFiles());
        assertEquals(1, records.size());
        assertEquals(0, records.get(0).getiFileType());
        assertTrue(records.get(0).getStrSavePath().endsWith(".sdv"));
        assertTrue(new File(records.get(0).getStrSavePath()).length() > 40);
        // a record running when the time shaft is dragged ends with its stream, and is filed too
        frame.findViewById(R.id.img_hor_remoteplay_record).performClick();
        long r1 = System.currentTimeMillis();
        waitFor("a second recorded", () -> System.currentTimeMillis() > r1 + 1000);
        View shaft = frame.findViewById(R.id.timeshaft);
        drag(shaft, 10, 200);
        waitFor("the record filed", () -> FileManageTest.mine(BusinessController.getInstance().getAllRecordFiles()).size() == 2);

        // the side frame's definition: SD, and play goes on in it
        frame.findViewById(R.id.img_remoteplay_setstream).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_middle_definition).performClick();
        String sd = time.getText().toString();
        waitFor("play on in SD", () -> !time.getText().toString().equals(sd));

        LiveVideoTest.turn(main, "+port");
        assertEquals(View.GONE, frame.getVisibility());
        assertTrue(screen.findViewById(R.id.relativelayout_title_menu).isShown());
        assertNull(frame.findViewById(R.id.timeshaft));
    }

    /**
     * The phone keeps the alarm's device (its product id, password and channels), the main frame logs it on, and
     * the push viewer's playback button opens the alarm playback, which plays from 30 seconds before the alarm.
     */
    MfrmAlarmRemotePlayController alarmPlayback(String hostId, String productId, String password, String channelId,
                                                       String alarmId) throws Exception {
        alarmHost = hostId;
        BusinessJNIAPI.GetInstance().buss_db_delete_host(hostId);
        Host host = new Host();
        host.setStrId(hostId);
        host.setStrCaption("Alarm host");
        host.setStrProductId(productId);
        host.setUsername("admin");
        host.setPassword(password);
        // the four channels that a plain device reports, so its log-on keeps them
        ArrayList<Channel> channels = new ArrayList<Channel>();
        for (int i = 0; i < 4; i++) {
            Channel channel = new Channel();
            channel.setStrId(i == 0 ? channelId : channelId + "-" + i);
            channel.setiNum(i);
            channel.setStrCaption("Camera " + (i + 1));
            channels.add(channel);
        }
        host.setChannels(channels);
        assertEquals(0, BusinessController.getInstance().addLocalP2PHost(host));
        alarmMain = MainFrameTest.mainFrame();
        waitFor("the host in the logon list", () -> LogonController.getInstance().getHostById(hostId) != null);
        MfrmPushMessageController viewer = launch(MfrmPushMessageController.class,
                new Intent(app(), MfrmPushMessageController.class).putExtra("id", alarmId));
        View play = viewer.findViewById(R.id.layout_push_hardplay);
        Intent started = waitFor("the alarm playback", () -> {
            play.performClick();
            return shadowOf(viewer).getNextStartedActivity();
        });
        assertEquals(MfrmAlarmRemotePlayController.class.getName(), started.getComponent().getClassName());
        return launch(MfrmAlarmRemotePlayController.class, started);
    }

    /** Taps play/pause and checks the position under the shaft stands over the next ticks; returns it */
    static String pausedStands(View screen, TextView time) throws Exception {
        screen.findViewById(R.id.img_remoteplay_videoplay).performClick();
        long t0 = System.currentTimeMillis();
        waitFor("a tick", () -> System.currentTimeMillis() > t0 + 1500);
        String paused = time.getText().toString();
        waitFor("two more ticks", () -> System.currentTimeMillis() > t0 + 3500);
        assertEquals(paused, time.getText().toString());
        return paused;
    }

    /** The panes' states: channels picked together take their panes in the order that their details answer */
    @SuppressWarnings("unchecked")
    static java.util.Map<Integer, com.mobile.common.vo.PlayStatus> panes(MfrmRemotePlayController remote) throws Exception {
        return (java.util.Map<Integer, com.mobile.common.vo.PlayStatus>) LocalDevicesTest.field(remote, "playStatusMap");
    }

    /** The time under the shaft, once it runs */
    static long playing(Activity player) throws Exception {
        TextView time = player.findViewById(R.id.text_remoteplay_timeshaft_time);
        TextView date = player.findViewById(R.id.text_remoteplay_timeshaft_date);
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // the shaft heads with its own time (now, or where it stood before) until a record's position runs on it:
        // a step forward of up to a minute, away from now
        long[] last = {Long.MIN_VALUE};
        waitFor("the position running", () -> {
            if (time.getText().length() == 0) {
                return null;
            }
            long shown = at.parse(date.getText() + " " + time.getText()).getTime(), step = shown - last[0];
            last[0] = shown;
            return step > 0 && step <= 60_000 && Math.abs(shown - System.currentTimeMillis()) > 60_000 ? true : null;
        });
        return new SimpleDateFormat("HH:mm:ss", Locale.US).parse(time.getText().toString()).getTime();
    }

    /**
     * The player's time under the shaft runs from the given time of day, where its stream starts (the start plus the
     * seconds played since its first tick, so never before it however slow the machine), within 10 seconds
     */
    static void playsAround(Activity player, String hms) throws Exception {
        long at = new SimpleDateFormat("HH:mm:ss", Locale.US).parse(hms).getTime();
        long shown = playing(player);
        assertTrue("shown " + new java.util.Date(shown), shown >= at && shown < at + 10_000);
    }

    @Test
    public void anAlarmOfAPushPlaysFromItsDeviceAroundTheAlarmTime() throws Exception {
        MfrmAlarmRemotePlayController player = alarmPlayback("dev-1", "1", "admin", "ch-1", "al-1");
        playsAround(player, "08:29:30");
        assertEquals("2026-12-16", ((TextView) player.findViewById(R.id.text_remoteplay_timeshaft_date)).getText().toString());
        assertEquals(app().getString(R.string.device_alarm_remoteplay_title),
                ((TextView) player.findViewById(R.id.txt_relativelay_title_menu)).getText().toString());
        picture(player, "alarm-playback");
        // the shaft draws the recording under its centre line, where the position plays
        assertEquals(android.graphics.Color.rgb(60, 140, 220), underTheCentreLine(player.findViewById(R.id.timeshaft)));
        // no fast forward in alarm play; the title's back button closes it
        player.findViewById(R.id.img_remoteplay_speed).performClick();
        assertEquals(app().getString(R.string.device_videoplay_nonsupport_alarm_fast_forward), ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.img_relativelay_title_menu).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void anAlarmOfAHostWithACloudAccountPlaysFromTheCloudThoughTheDeviceRefusesItsLogOn() throws Exception {
        MfrmAlarmRemotePlayController player = alarmPlayback("dev-2", "1000000000000000000002", "wrong", "ch-3", "al-2");
        playsAround(player, "09:09:30");
        assertEquals(-1, LogonController.getInstance().getLogonFd("dev-2"));
    }
}
