package com.mobile.Easy7;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.widget.easy7.R;
import com.mobile.Easy7.util.Menu;
import com.mobile.Easy7.util.SlidingMenuUtil;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.PT_Device;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.vo.SystemConfig;
import com.mobile.widget.easy7.device.video.MfrmVideoPlayController;
import com.mobile.widget.easy7.device.device.MfrmQRCode;
import com.mobile.widget.easy7.device.device.MfrmAddDeviceController;
import com.mobile.widget.easy7.device.device.MfrmDeviceSyncController;
import com.mobile.widget.easy7.device.remoteplay.MfrmRemotePlayController;
import com.mobile.widget.easy7.mainframe.filemanage.MfrmShowImageController;
import com.mobile.widget.easy7.pt.device.PT_MfrmDeviceListController;
import com.mobile.wiget.business.BusinessController;
import com.mobile.support.common.bussiness.PT_LogonController;
import com.mobile.jni.BusinessJNIAPI;
import com.mobile.common.vo.Host;
import com.mobile.support.common.bussiness.LogonController;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live video (menu 1001): channels from the device tree on the split screens, snapshot and recording. */
public class LiveVideoTest extends AppTestBase {
    private static MainFrameActivity shown;

    /** The live view and remote play screens are single fragments: the next test's main frame takes them over. */
    @After
    public void closeMainFrame() {
        closeMain();
    }

    static void closeMain() {
        close(shown);
        shown = null;
        newScreens();
    }

    /** Ends the given main frame as the system does, with the streams of its screens */
    static void close(Activity main) {
        if (main != null && !main.isDestroyed()) {
            Instrumentation ins = InstrumentationRegistry.getInstrumentation();
            ins.callActivityOnPause(main);
            ins.callActivityOnStop(main);
            ins.callActivityOnDestroy(main);
            // its last frames run now, not in the next test's start
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A test starts the app anew: the screens kept as single instances go with the old process. */
    static void newScreens() {
        for (Class<?> screen : new Class<?>[]{MfrmVideoPlayController.class, MfrmRemotePlayController.class}) {
            try {
                java.lang.reflect.Field instance = screen.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in and opens the menu row of the given type (every row switched on, as the customise screen does). */
    static Fragment openMenu(int type) throws Exception {
        List<Menu> rows = new ArrayList<>();
        for (int t = SlidingMenuUtil.VIDEO_PLAY; t <= SlidingMenuUtil.PERSON_TRACK; t++) {
            rows.add(new Menu(t, true));
        }
        SlidingMenuUtil.saveLocalMenuList(rows, app());
        newScreens();
        MainFrameActivity main = MainFrameTest.mainFrame();
        shown = main;
        return showRow(main, type);
    }

    /** The same for another user of the platform */
    static Fragment openMenuAs(String user, String password, int type) throws Exception {
        openMenu(type);
        closeMain();
        android.app.Activity login = LoginTest.typeAndLogin(user, password, "127.0.0.1", String.valueOf(port));
        MainFrameActivity main = launch(MainFrameActivity.class, nextStarted(login, MainFrameActivity.class));
        waitFor("the first screen", () -> MainFrameActivity.contentFragment != null);
        shown = main;
        return showRow(main, type);
    }

    /** Clicks the menu row of the given type (of a menu with every row on) and returns the screen it shows. */
    static Fragment showRow(MainFrameActivity main, int type) {
        ListView list = MainFrameTest.menu(main).getView().findViewById(R.id.listview);
        int i = type - SlidingMenuUtil.VIDEO_PLAY;
        list.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
        return MainFrameActivity.contentFragment;
    }

    /**
     * Opens the device tree from the given button, ticks the rows of the first level (areas or channels), plays them,
     * and comes back to the main frame as the app does (paused while the tree is open).
     */
    static PT_MfrmDeviceListController pickInTree(Fragment screen, int button, int... rowsToTick) throws Exception {
        return pickInArea(screen, button, -1, rowsToTick);
    }

    /** The same, ticking the rows inside the area of row enter (when not -1). */
    static PT_MfrmDeviceListController pickInArea(Fragment screen, int button, int enter, int... rowsToTick)
            throws Exception {
        MainFrameActivity main = (MainFrameActivity) screen.getActivity();
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        screen.getView().findViewById(button).performClick();
        ins.callActivityOnPause(main);
        Intent started = nextStarted(main, PT_MfrmDeviceListController.class);
        PT_MfrmDeviceListController tree = launch(PT_MfrmDeviceListController.class, started);
        ListView rows = tree.findViewById(R.id.list_pt_device_list);
        waitFor("the device tree", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        if (enter >= 0) {
            rows.performItemClick(null, enter, enter);
            waitFor("the area's channels", () -> ((PT_Device) rows.getAdapter().getItem(0)).getTypeId() == 5);
        }
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, rowsToTick[0], rowsToTick[0]);
        for (int i = 1; i < rowsToTick.length; i++) {
            rows.performItemClick(null, rowsToTick[i], rowsToTick[i]);
        }
        tree.findViewById(R.id.layout_btn_play_pt_device).performClick();
        waitFor("the tree closes", tree::isFinishing);
        if (shadowOf(tree).getResultIntent() != null) {
            shadowOf(main).receiveResult(started, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        }
        // back in front, as the system resumes it: its fragments too
        ReflectionHelpers.callInstanceMethod(main, "performResume", ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "device tree closed"));
        return tree;
    }

    /** The first view under root showing text starting with the given text, else null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int countText(View root, String text) {
        if (root instanceof TextView) {
            return ((TextView) root).getText().toString().startsWith(text) && root.isShown() ? 1 : 0;
        }
        int n = 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                n += countText(((ViewGroup) root).getChildAt(i), text);
            }
        }
        return n;
    }

    /**
     * Live view of the ticked areas of the tree (0: Building A with Lobby 1 and 2, 1: Building B with Parking,
     * which lacks the watch authority), once the given number of streams run.
     */
    static MfrmVideoPlayController playAreas(int streams, int... areas) throws Exception {
        MfrmVideoPlayController video = (MfrmVideoPlayController) openMenu(SlidingMenuUtil.VIDEO_PLAY);
        // the local setting "split snapshot": one picture of each playing screen
        SystemConfig config = BusinessController.getInstance().getSystemConfig();
        config.split_snap = 1;
        BusinessController.getInstance().setSystemConfig(config);
        pickInTree(video, R.id.pt_img_video_devicelist, areas);
        View screens = video.getView().findViewById(R.id.device_video_videoscreenview);
        String starting = app().getString(R.string.device_videoplay_start_play);
        waitFor(streams + " streams", () -> countText(screens, "64k/s") == streams
                && findText(screens, starting) == null);
        return video;
    }

    /** Lets the side pane slide: its drag helper moves on as the window is drawn. */
    static void slide(MainFrameActivity main) {
        View decor = main.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    @Test
    public void theTitlesMenuButtonOpensTheSideMenuUprightAndClosesItToLetTheLiveViewTurn() throws Exception {
        Fragment video = openMenu(SlidingMenuUtil.VIDEO_PLAY);
        for (int open = 0; open < 2; open++) {
            video.getView().findViewById(R.id.img_title_menu).performClick();
            slide(shown);
            assertTrue(shown.getSlidingPaneLayout().isOpen() && MainFrameActivity.slidOpen);
            assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, shown.getRequestedOrientation());
            video.getView().findViewById(R.id.img_title_menu).performClick();
            slide(shown);
            assertFalse(shown.getSlidingPaneLayout().isOpen() || MainFrameActivity.slidOpen);
            assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR, shown.getRequestedOrientation());
        }
    }

    /** The phone keeps one local host, the platform stand-in's NVR Lobby, as the first on line */
    static Host onlyTheLobbyHost() {
        for (Host old : BusinessController.getInstance().getAllHosts()) {
            BusinessJNIAPI.GetInstance().buss_db_delete_host(old.getStrId());
        }
        return LocalDevicesTest.storeP2PHost("Lobby NVR", "1000000000000000000001", "admin");
    }

    @Test
    public void theFirstLocalHostOnLineIsShownWithTheStateOfItsChannelsAndAReadUnansweredKeepsIt() throws Exception {
        Host lobby = onlyTheLobbyHost();
        MfrmVideoPlayController video = (MfrmVideoPlayController) openMenu(SlidingMenuUtil.VIDEO_PLAY);
        TextView shownHost = video.getView().findViewById(R.id.et_video_selecthost);
        waitFor("the lobby host shown", () -> "Lobby NVR".equals(shownHost.getText().toString()));
        // the state of its channels is read from the device at once (0 until then)
        Host online = LogonController.getInstance().getHostById(lobby.getStrId());
        waitFor("the channels' state", () -> online.getChannels().get(0).getStatus() == 1
                && online.getChannels().get(1).getStatus() == 1);

        // picked again while the device does not answer: the read fails, the state shown stays
        com.mobile.platformstub.PlatformServer.stop();
        try {
            video.onClickHostItem(online, false);
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, online.getChannels().get(1).getStatus());
        } finally {
            assertEquals(port, com.mobile.platformstub.PlatformServer.start(port));
        }
    }

    @Test
    public void channelsPickedInTheTreePlayOnTheSplitScreensAndOneWithoutWatchAuthorityIsRefused() throws Exception {
        MfrmVideoPlayController video = playAreas(2, 0, 1);
        View screens = video.getView().findViewById(R.id.device_video_videoscreenview);
        assertNotNull(findText(screens, "NVR Lobby-Lobby 1"));
        // the tree's button sits at the title's right, clear of the menu's
        assertTrue(video.getView().findViewById(R.id.pt_img_video_devicelist).getLeft()
                >= video.getView().findViewById(R.id.img_title_menu).getRight());
        // the two channels of the lobby's device share one logon: no device is logged on twice
        java.util.Set<String> devices = new java.util.HashSet<>();
        for (Object key : ((java.util.Map<?, ?>) LocalDevicesTest.field(PT_LogonController.getInstance(), "logonStatusMap")).keySet()) {
            assertTrue(devices.add(((com.mobile.common.po.LogonParaMsInfo) key).dev_id));
        }
        TextView parking = findText(screens, "IPC Parking-Parking");
        assertNotNull(parking);
        assertNotNull(findText((View) parking.getParent(), app().getString(R.string.no_authority)));
        picture(video.getActivity(), "live-4-screens");

        // One screen: only the selected pane shows; nine screens: all three again.
        video.getView().findViewById(R.id.img_partscreen).performClick();
        PopupWindow split = shadowOf(app()).getLatestPopupWindow();
        split.getContentView().findViewById(R.id.btn_videoplay_onesplitscreen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, countText(screens, "NVR Lobby") + countText(screens, "IPC Parking"));
        video.getView().findViewById(R.id.img_partscreen).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_videoplay_ninesplitscreen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, ((com.mobile.widget.easy7.device.video.VideoScreenView) screens).getScreenCount());
        waitFor("three panes on nine screens", () -> findText(screens, "NVR Lobby-Lobby 1") != null
                && findText(screens, "NVR Lobby-Lobby 2") != null && findText(screens, "IPC Parking") != null);
        video.getView().findViewById(R.id.img_partscreen).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_videoplay_sixteensplitscreen).performClick();
        assertEquals(16, ((com.mobile.widget.easy7.device.video.VideoScreenView) screens).getScreenCount());
    }

    @Test
    public void closeAllStopsEveryPlayingPane() throws Exception {
        MfrmVideoPlayController video = playAreas(2, 0);
        View screens = video.getView().findViewById(R.id.device_video_videoscreenview);
        // on one screen only the screen shown (the selected second) is closed
        video.getView().findViewById(R.id.img_partscreen).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_videoplay_onesplitscreen).performClick();
        video.getView().findViewById(R.id.img_disconnectionall).performClick();
        assertFalse(video.getPlayState(1));
        video.getView().findViewById(R.id.img_partscreen).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_videoplay_foursplitscreen).performClick();
        String starting = app().getString(R.string.device_videoplay_start_play);
        waitFor("the first again", () -> countText(screens, "64k/s") == 1 && findText(screens, starting) == null);
        // a recording running when its pane is closed is filed
        ((com.mobile.widget.easy7.device.video.VideoScreenView) screens).onClickNumSreccn(0);
        int filed = BusinessController.getInstance().getAllRecordFiles().size();
        File folder = new File(CommonMacro.RECORDFILE_PATH);
        java.util.List<File> old = folder.listFiles() == null ? new ArrayList<>() : java.util.Arrays.asList(folder.listFiles());
        video.getView().findViewById(R.id.img_record).performClick();
        waitFor("41 KB recorded", () -> java.util.Arrays.stream(folder.listFiles()).anyMatch(f -> !old.contains(f) && f.length() > 41 * 1024));
        video.getView().findViewById(R.id.img_disconnectionall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int pane = 0; pane < 4; pane++) {
            assertFalse(video.getPlayState(pane));
        }
        assertEquals(0, countText(screens, "64k/s"));
        assertNull(findText(screens, "NVR Lobby-Lobby 1"));
        assertEquals(filed + 1, BusinessController.getInstance().getAllRecordFiles().size());
    }

    @Test
    public void aSnapshotIsFiledWithItsThumbnailAndARecordingLandsInRecordFile() throws Exception {
        MfrmVideoPlayController video = playAreas(2, 0);
        // split snapshot: one picture of each playing screen, taken without a word
        ShadowToast.reset();
        video.getView().findViewById(R.id.img_catchpicture).performClick();
        assertNull(ShadowToast.getLatestToast());
        List<RecodeFile> files = FileManageTest.mine(BusinessController.getInstance().getAllRecordFiles());
        assertEquals(2, files.size());
        RecodeFile picture = files.get(0);
        assertEquals(1, picture.getiFileType());
        assertTrue(picture.getStrSavePath(), picture.getStrSavePath().startsWith(CommonMacro.PICTURE_PATH));
        assertTrue(new File(picture.getStrSavePath()).length() > 1024);
        assertTrue(picture.getStrFileName(), picture.getStrFileName().startsWith("NVR Lobby-Lobby ")
                && picture.getStrFileName().endsWith("(" + picture.getStrStartTime() + ")"));
        // a recording of the selected screen runs on when it becomes the one screen
        video.getView().findViewById(R.id.img_record).performClick();
        File[] recording = waitFor("a recording", () -> new File(CommonMacro.RECORDFILE_PATH).list().length > 0
                ? new File(CommonMacro.RECORDFILE_PATH).listFiles() : null);
        long started = System.currentTimeMillis();
        waitFor("a second recorded", () -> System.currentTimeMillis() > started + 1100);
        // two pictures show no thumbnail; on one screen the snapshot shows its thumbnail, which opens the viewer
        video.getView().findViewById(R.id.img_partscreen).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_videoplay_onesplitscreen).performClick();
        video.getView().findViewById(R.id.img_catchpicture).performClick();
        PopupWindow thumbnail = shadowOf(app()).getLatestPopupWindow();
        assertTrue(thumbnail.isShowing());
        // a tap in the middle of the picture
        View popup = thumbnail.getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        tap(popup, popup.getWidth() / 2f, popup.getHeight() / 2f, android.os.SystemClock.uptimeMillis());
        Intent viewer = nextStarted(video.getActivity(), MfrmShowImageController.class);
        RecodeFile shown = ((List<RecodeFile>) viewer.getSerializableExtra("list")).get(0);
        assertEquals(FileManageTest.mine(BusinessController.getInstance().getAllRecordFiles()).get(0).getStrSavePath(),
                shown.getStrImage());
        // and opens on it
        assertEquals(0, ((android.support.v4.view.ViewPager) launch(MfrmShowImageController.class, viewer)
                .findViewById(R.id.pager_activity_filedetails)).getCurrentItem());
        assertTrue(!thumbnail.isShowing());

        // recorded until the file holds more than 40 KB, then stopped: it is filed with its thumbnail
        waitFor("41 KB recorded", () -> recording[0].length() > 41 * 1024);
        video.getView().findViewById(R.id.img_record).performClick();
        RecodeFile record = FileManageTest.mine(BusinessController.getInstance().getAllRecordFiles()).get(0);
        assertEquals(0, record.getiFileType());
        assertEquals(recording[0].getPath(), record.getStrSavePath());
        // filed under its screen's channel (the selected one, Lobby 2)
        assertEquals("ch-2", record.getStrChannelId());
        assertTrue(record.getStrFileName(), record.getStrFileName().endsWith("(" + record.getStrStartTime() + ")")
                && !record.getStrStartTime().equals(record.getStrEndTime()));
        assertEquals(1, new File(CommonMacro.RECORDFILE_PATH).listFiles().length);
        assertTrue(new File(record.getStrImage()).exists());
        // split snapshot off: a burst of the selected screen, as many pictures as the local setting (three)
        SystemConfig config = BusinessController.getInstance().getSystemConfig();
        config.split_snap = 0;
        config.setScreenshots_number(3);
        BusinessController.getInstance().setSystemConfig(config);
        int filed = FileManageTest.mine(BusinessController.getInstance().getAllRecordFiles()).size();
        video.getView().findViewById(R.id.img_catchpicture).performClick();
        assertEquals(filed + 3, FileManageTest.mine(BusinessController.getInstance().getAllRecordFiles()).size());
    }

    @Test
    public void aRecordTapBeforeTheStreamPlaysIsRefusedAndTheNextOneRecords() throws Exception {
        MfrmVideoPlayController video = (MfrmVideoPlayController) openMenu(SlidingMenuUtil.VIDEO_PLAY);
        pickInTree(video, R.id.pt_img_video_devicelist, 0);
        video.getView().findViewById(R.id.img_record).performClick();
        assertEquals(app().getString(R.string.device_videoplay_nostartplay), ShadowToast.getTextOfLatestToast());
        View screens = video.getView().findViewById(R.id.device_video_videoscreenview);
        String starting = app().getString(R.string.device_videoplay_start_play);
        waitFor("the streams", () -> countText(screens, "64k/s") == 2 && findText(screens, starting) == null);
        video.getView().findViewById(R.id.img_record).performClick();
        waitFor("a recording", () -> new File(CommonMacro.RECORDFILE_PATH).list() != null
                && new File(CommonMacro.RECORDFILE_PATH).list().length == 1);
    }

    @Test
    public void aLiveViewOpenedWithThePhoneSidewaysTakesItsLandscapeLayout() throws Exception {
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        try {
            MfrmVideoPlayController video = (MfrmVideoPlayController) openMenu(SlidingMenuUtil.VIDEO_PLAY);
            int flags = video.getActivity().getWindow().getAttributes().flags;
            assertTrue((flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        } finally {
            org.robolectric.RuntimeEnvironment.setQualifiers("+port");
        }
    }

    @Test
    public void talkAndPtzNeedTheirAuthority() throws Exception {
        MfrmVideoPlayController video = playAreas(2, 0);
        View view = video.getView();
        android.media.AudioManager audio = (android.media.AudioManager) app().getSystemService(android.content.Context.AUDIO_SERVICE);
        // talk with the selected screen (Lobby 2): the phone turns to a call on the speaker, and back
        view.findViewById(R.id.img_talk).performClick();
        assertEquals(android.media.AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        // the NVR's own sound is off while the phone talks to it
        assertEquals(R.drawable.video_img_sound_normal, shadowOf(view.findViewById(R.id.img_sound).getBackground()).getCreatedFromResId());
        view.findViewById(R.id.img_talk).performClick();
        assertEquals(android.media.AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());

        // PTZ on one screen: Lobby 2 lacks the PTZ authority, Lobby 1 has it
        view.findViewById(R.id.img_partscreen).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_videoplay_onesplitscreen).performClick();
        view.findViewById(R.id.img_video_hor_ptz).performClick();
        assertEquals(app().getString(R.string.no_authority), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view.findViewById(R.id.ll_videoscreen_ptz).getVisibility());
        pickInArea(video, R.id.pt_img_video_devicelist, 0, 0);
        View screens = view.findViewById(R.id.device_video_videoscreenview);
        String starting = app().getString(R.string.device_videoplay_start_play);
        waitFor("Lobby 1 streaming", () -> findText(screens, "NVR Lobby-Lobby 1") != null && findText(screens, starting) == null);
        view.findViewById(R.id.img_video_hor_ptz).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_videoscreen_ptz).getVisibility());
    }

    /** A double tap on a pane's view (of the live view or of playback) */
    static void doubleTap(View pane) {
        long t = android.os.SystemClock.uptimeMillis();
        tap(pane, 20, 20, t);
        tap(pane, 20, 20, t + 100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone turned to the given orientation ("+land" or "+port"), as the screen hears it */
    static void turn(Activity main, String orientation) {
        org.robolectric.RuntimeEnvironment.setQualifiers(orientation);
        main.onConfigurationChanged(main.getResources().getConfiguration());
    }

    /** A finger put down on a view at (x, y) at the given time and lifted 50 ms later */
    static void tap(View view, float x, float y, long at) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTalkStoppedOnOneScreenLeavesItsPaneNotTalkingSoItEndsNoLaterTalk() throws Exception {
        MfrmVideoPlayController video = playAreas(2, 0);
        View view = video.getView();
        com.mobile.widget.easy7.device.video.VideoScreenView screens = view.findViewById(R.id.device_video_videoscreenview);
        android.media.AudioManager audio = (android.media.AudioManager) app().getSystemService(android.content.Context.AUDIO_SERVICE);
        int first = screens.getCurSelectScreenNum(), second = 1 - first;
        View firstPane = (View) screens.getScreenSurfaceView(first).getParent();
        View secondPane = (View) screens.getScreenSurfaceView(second).getParent();
        // the selected screen talks, fills the screen, and its talk is stopped there
        view.findViewById(R.id.img_talk).performClick();
        doubleTap(firstPane);
        assertEquals(1, screens.getScreenCount());
        view.findViewById(R.id.img_talk).performClick();
        assertEquals(android.media.AudioManager.MODE_NORMAL, audio.getMode());
        // back on both, the other screen talks and fills the screen: its talk goes on
        doubleTap(firstPane);
        String starting = app().getString(R.string.device_videoplay_start_play);
        waitFor("2 streams", () -> countText(screens, "64k/s") == 2 && findText(screens, starting) == null);
        screens.onClickNumSreccn(second);
        view.findViewById(R.id.img_talk).performClick();
        assertEquals(android.media.AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        doubleTap(secondPane);
        assertEquals(android.media.AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
    }

    @Test
    public void aUserTalksOnlyOnADeviceWithTheTalkAuthority() throws Exception {
        MfrmVideoPlayController video = (MfrmVideoPlayController) openMenuAs("operator", "op123456", SlidingMenuUtil.VIDEO_PLAY);
        pickInTree(video, R.id.pt_img_video_devicelist, 1);
        View screens = video.getView().findViewById(R.id.device_video_videoscreenview);
        waitFor("Parking refused", () -> findText(screens, app().getString(R.string.no_authority)));
        pickInArea(video, R.id.pt_img_video_devicelist, 0, 0);
        String starting = app().getString(R.string.device_videoplay_start_play);
        waitFor("Lobby 1 streaming", () -> findText(screens, "NVR Lobby-Lobby 1") != null && findText(screens, starting) == null);
        video.getView().findViewById(R.id.img_talk).performClick();
        assertEquals(app().getString(R.string.current_user) + app().getString(R.string.no_authority),
                ShadowToast.getTextOfLatestToast());
        // the platform gives the lobby's device the talk authority (11): played again, the channel talks
        restartPlatform(data -> data.replace("\"caption\": \"NVR Lobby\", ", "\"caption\": \"NVR Lobby\", \"authority\": [11], "));
        try {
            pickInArea(video, R.id.pt_img_video_devicelist, 0, 0);
            waitFor("Lobby 1 streaming", () -> findText(screens, "NVR Lobby-Lobby 1") != null && findText(screens, starting) == null);
            video.getView().findViewById(R.id.img_talk).performClick();
            assertEquals(android.media.AudioManager.MODE_IN_COMMUNICATION,
                    ((android.media.AudioManager) app().getSystemService(android.content.Context.AUDIO_SERVICE)).getMode());
        } finally {
            restartPlatform(data -> data);
        }
    }

    /** A code that the camera reads just as the user leaves the scan screen opens nothing. */
    @Test
    public void aCodeReadByTheCameraAsTheScanScreenIsLeftOpensNothing() throws Exception {
        MfrmVideoPlayController video = (MfrmVideoPlayController) openMenu(SlidingMenuUtil.VIDEO_PLAY);
        video.getView().findViewById(R.id.img_video_qrcode).performClick();
        org.robolectric.android.controller.ActivityController<MfrmQRCode> scanning =
                launched(MfrmQRCode.class, nextStarted(video.getActivity(), MfrmQRCode.class));
        MfrmQRCode scan = scanning.get();
        scan.surfaceCreated(((android.view.SurfaceView) scan.findViewById(R.id.surfaceview)).getHolder());
        android.hardware.Camera camera = (android.hardware.Camera) LocalDevicesTest.field(scan, "camera");
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        // a preview frame (its luminance plane) showing the code
        File code = new File(app().getCacheDir(), "code.png");
        assertEquals(0, BusinessController.getInstance().sdkMakeQrcodePicture("1000000000000000000001", code.getPath()));
        android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeFile(code.getPath());
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < Math.min(size.height, picture.getHeight()); y++) {
            for (int x = 0; x < Math.min(size.width, picture.getWidth()); x++) {
                frame[y * size.width + x] = (byte) android.graphics.Color.red(picture.getPixel(x, y));
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        android.os.Handler main = (android.os.Handler) LocalDevicesTest.field(scan, "mainHandler");
        for (int i = 0; i < 1000 && !main.hasMessages(R.id.return_scan_result); i++) {
            Thread.sleep(10);
        }
        assertTrue(main.hasMessages(R.id.return_scan_result));
        // Back, as the read code waits its turn
        scan.findViewById(R.id.qrcode_back).performClick();
        scanning.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void theQrScanScreenReadsAPictureFromTheAlbumAndHandsItsCodeOn() throws Exception {
        MfrmVideoPlayController video = (MfrmVideoPlayController) openMenu(SlidingMenuUtil.VIDEO_PLAY);
        video.getView().findViewById(R.id.img_video_qrcode).performClick();
        MfrmQRCode scan = launch(MfrmQRCode.class, nextStarted(video.getActivity(), MfrmQRCode.class));
        File code = new File(app().getCacheDir(), "code.png");
        assertEquals(0, BusinessController.getInstance().sdkMakeQrcodePicture("1000000000000000000001", code.getPath()));
        scan.findViewById(R.id.txt_qrcode_select_image).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(code)));
        Intent add = nextStarted(scan, MfrmAddDeviceController.class);
        assertEquals("1000000000000000000001", add.getStringExtra("Code"));
        assertTrue(scan.isFinishing());
        // a device saved there by its address is logged on, though no screen waits for the add screen's result
        LocalDevicesTest.forget("127.0.0.1");
        MfrmAddDeviceController adding = launch(MfrmAddDeviceController.class, add);
        LocalDevicesTest.fill(adding, "127.0.0.1:6001", "Lobby by IP", "admin", "admin");
        waitFor("the address saved", adding::isFinishing);
        Host lobby = LocalDevicesTest.stored("127.0.0.1");
        waitFor("the lobby by address online", () -> LocalDevicesTest.online(lobby));
        LocalDevicesTest.forget("127.0.0.1");
        // so are the devices of an account synced from there
        LocalDevicesTest.forget("1000000000000000000001");
        LocalDevicesTest.forget("1000000000000000000002");
        MfrmAddDeviceController syncing = launch(MfrmAddDeviceController.class, add);
        syncing.findViewById(R.id.imgbtn_sync).performClick();
        Intent toSync = nextStarted(syncing, MfrmDeviceSyncController.class);
        Activity sync = launch(MfrmDeviceSyncController.class, toSync);
        ((EditText) sync.findViewById(R.id.edit_device_number)).setText("18600000001");
        ((EditText) sync.findViewById(R.id.edit_device_password)).setText("sync123");
        sync.findViewById(R.id.btn_sync).performClick();
        waitFor("the sync done", sync::isFinishing);
        shadowOf(syncing).receiveResult(toSync, shadowOf(sync).getResultCode(), null);
        waitFor("a synced host online", () -> LocalDevicesTest.online(LocalDevicesTest.stored("1000000000000000000002")));
    }

    /** Types a name into the favourites' new-group dialog and confirms it */
    static void newGroup(View view, String name) {
        view.findViewById(R.id.img_title_favoriteitem).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_video_channelcollection).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.edit_device_dialog_collection)).setText(name);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the named group in the favourites' list, opened from the title */
    static View groupRow(View view, String name) {
        view.findViewById(R.id.img_title_favoriteitem).performClick();
        ListView rows = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.listView_favorite);
        android.widget.ListAdapter groups = rows.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter() : rows.getAdapter();
        int row = -1;
        for (int i = 0; i < groups.getCount(); i++) {
            if (((com.mobile.common.vo.FavouriteGroup) groups.getItem(i)).getGroupName().equals(name)) {
                row = i;
            }
        }
        return groups.getView(row, null, rows);
    }

    @Test
    public void aFavouriteGroupIsMadeOfTheSelectedChannelRefusedTwiceAndPlayed() throws Exception {
        MfrmVideoPlayController video = playAreas(2, 0);
        View view = video.getView();
        String name = "G" + (System.nanoTime() % 100000000L);
        newGroup(view, name);
        com.mobile.common.vo.FavouriteGroup group = null;
        for (com.mobile.common.vo.FavouriteGroup g : BusinessController.getInstance().getAllFavoriteGroupEx()) {
            if (g.getGroupName().equals(name)) {
                group = g;
            }
        }
        assertNotNull(group);
        assertEquals(1, group.getChannelCount());
        assertEquals("ch-2", group.getChannels().get(0).getStrId());
        // a name typed and the dialog cancelled makes no group
        view.findViewById(R.id.img_title_favoriteitem).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_video_channelcollection).performClick();
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.edit_device_dialog_collection)).setText(name + "c");
        cancel();
        for (com.mobile.common.vo.FavouriteGroup g : BusinessController.getInstance().getAllFavoriteGroupEx()) {
            assertFalse(g.getGroupName().equals(name + "c"));
        }
        // a screen that plays nothing makes no group, and a name of 16 characters is refused
        com.mobile.widget.easy7.device.video.VideoScreenView panes = view.findViewById(R.id.device_video_videoscreenview);
        int selected = panes.getCurSelectScreenNum();
        panes.onClickNumSreccn(3);
        newGroup(view, name + "x");
        assertEquals(app().getString(R.string.device_videoplay_favoritecolection_keepopen), ShadowToast.getTextOfLatestToast());
        panes.onClickNumSreccn(selected);
        newGroup(view, "G123456789012345");
        assertEquals(app().getString(R.string.device_videoplay_favoritecolection_pleaseinputname),
                ShadowToast.getTextOfLatestToast());

        // the same name again is refused
        newGroup(view, name);
        assertEquals(app().getString(R.string.device_videoplay_favoritecolection_group_name_is_existed),
                ShadowToast.getTextOfLatestToast());

        // the group's row: the selected channel is in it already; its play button plays it on one screen
        View groupRow = groupRow(view, name);
        groupRow.findViewById(R.id.txt_groupname).performClick();
        assertEquals(app().getString(R.string.device_videoplay_favoritecolection_add_channel_is_existed),
                ShadowToast.getTextOfLatestToast());
        groupRow.findViewById(R.id.imgbtn_groupplay).performClick();
        View screens = view.findViewById(R.id.device_video_videoscreenview);
        String starting = app().getString(R.string.device_videoplay_start_play);
        waitFor("the group playing on one screen", () -> countText(screens, "NVR Lobby-Lobby 2") == 1
                && countText(screens, "NVR Lobby-Lobby 1") == 0 && findText(screens, starting) == null);
    }

    @Test
    public void theDefinitionSwitchesTheSelectedScreenFromTheSubToTheMainStream() throws Exception {
        java.util.Set<Integer> earlier = BusinessJNIAPI.GetInstance().buss_sdk_realplay_decode_types().keySet();
        MfrmVideoPlayController video = playAreas(2, 0);
        View screens = video.getView().findViewById(R.id.device_video_videoscreenview);
        // on the hardware decoder, which the main stream keeps
        screens.findViewById(R.id.txt_videoscreen_hardwaredecode).performClick();
        screens.findViewById(R.id.txt_videoscreen_definition).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.Ll_super_definition).performClick();
        String starting = app().getString(R.string.device_videoplay_start_play);
        // the main stream runs at about 256 KB/s, the sub stream of the other screen at 64 KB/s
        waitFor("the main stream", () -> countText(screens, "256k/s") == 1 && countText(screens, "64k/s") == 1
                && findText(screens, starting) == null);
        java.util.Map<Integer, Integer> decoders = BusinessJNIAPI.GetInstance().buss_sdk_realplay_decode_types();
        decoders.keySet().removeAll(earlier);
        assertTrue(decoders.toString(), decoders.size() == 2 && decoders.containsValue(0));
        // a custom bit rate applies to the main stream: 1024 kbit/s, then back to 2048 kbit/s (256 KB/s)
        customBitRate(screens, 4);
        waitFor("1024 kbit/s", () -> countText(screens, "128k/s") == 1 && countText(screens, "64k/s") == 1);
        customBitRate(screens, 5);
        waitFor("2048 kbit/s again", () -> countText(screens, "256k/s") == 1);
    }

    /** Sets the selected stream's bit rate to the custom row's item (3: 512 kbit/s, 4: 1024, 5: 2048) */
    static void customBitRate(View screens, int item) {
        screens.findViewById(R.id.txt_videoscreen_definition).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_custom).performClick();
        View custom = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((com.mobile.widget.easy7.common.util.WheelView) custom.findViewById(R.id.code_rate_wv)).setCurrentItem(item);
        custom.findViewById(R.id.btn_setting).performClick();
    }

    @Test
    public void theImageParametersAreReadFromTheDeviceAndWrittenBack() throws Exception {
        MfrmVideoPlayController video = playAreas(2, 0);
        com.mobile.widget.easy7.device.video.VideoScreenView screens = video.getView().findViewById(R.id.device_video_videoscreenview);
        // an empty screen has none to read
        screens.onClickNumSreccn(3);
        screens.findViewById(R.id.txt_videoscreen_videoparam).performClick();
        shadowOf(app()).getLatestPopupWindow().dismiss();
        screens.onClickNumSreccn(0);
        screens.findViewById(R.id.txt_videoscreen_videoparam).performClick();
        View panel = shadowOf(app()).getLatestPopupWindow().getContentView();
        TextView brightness = panel.findViewById(R.id.brightnesstext);
        // the device's own values (brightness 6, contrast 7)
        waitFor("the device's values", () -> "6".equals(brightness.getText().toString())
                && "7".equals(((TextView) panel.findViewById(R.id.contrasttext)).getText().toString()));
        assertEquals("5", ((TextView) panel.findViewById(R.id.chromatext)).getText().toString());
        assertEquals("4", ((TextView) panel.findViewById(R.id.saturabilitytext)).getText().toString());
        ((android.widget.SeekBar) panel.findViewById(R.id.brightness)).setProgress(9);
        panel.findViewById(R.id.btnsave).performClick();
        waitFor("saved", () -> app().getString(R.string.device_vodeoplay_videoparamset_success)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // read again from the device: the value written comes back
        ((android.widget.SeekBar) panel.findViewById(R.id.brightness)).setProgress(2);
        shadowOf(app()).getLatestPopupWindow().dismiss();
        screens.findViewById(R.id.txt_videoscreen_videoparam).performClick();
        waitFor("the written value read back", () -> "9".equals(brightness.getText().toString()));
        shadowOf(app()).getLatestPopupWindow().dismiss();

        // PTZ open on one screen, then landscape: the floating buttons shown with it leave the image parameters to
        // the side menu
        video.getView().findViewById(R.id.img_partscreen).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_videoplay_onesplitscreen).performClick();
        video.getView().findViewById(R.id.img_video_hor_ptz).performClick();
        android.app.Activity main = video.getActivity();
        screens.findViewById(R.id.txt_videoscreen_fullscreen).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        try {
            turn(main, "+land");
            assertTrue(screens.findViewById(R.id.txt_videoscreen_hardwaredecode).isShown());
            assertFalse(screens.findViewById(R.id.txt_videoscreen_videoparam).isShown());
        } finally {
            turn(main, "+port");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theLandscapeColourPanelFoldsAwayByItsFullScreenButtonAndIsGoneOnTurningUpright() throws Exception {
        MfrmVideoPlayController video = playAreas(2, 0);
        View view = video.getView();
        com.mobile.widget.easy7.device.video.VideoScreenView screens = view.findViewById(R.id.device_video_videoscreenview);
        View panel = view.findViewById(R.id.linear_hor_right), full = screens.findViewById(R.id.txt_videoscreen_fullscreen);
        android.app.Activity main = video.getActivity();
        try {
            turn(main, "+land");
            // the lower bar's words: none broken inside a word
            shadowOf(Looper.getMainLooper()).idle();
            android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) view.findViewById(R.id.device_videoplay_hor_bottommenu)).getChildAt(0);
            for (int i = 0; i < bar.getChildCount(); i++) {
                if (bar.getChildAt(i) instanceof android.view.ViewGroup) {
                    TextView word = (TextView) ((android.view.ViewGroup) bar.getChildAt(i)).getChildAt(1);
                    for (int line = 1; line < word.getLineCount(); line++) {
                        assertTrue(word.getText().toString(), Character.isWhitespace(word.getText().charAt(word.getLayout().getLineStart(line) - 1)));
                    }
                }
            }
            view.findViewById(R.id.img_video_hor_color).performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            // a tap on the video shows the full-screen button, which folds the panel away
            View pane = (View) screens.getScreenSurfaceView(screens.getCurSelectScreenNum()).getParent();
            tap(pane, 20, 20, android.os.SystemClock.uptimeMillis());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getDoubleTapTimeout() + 100));
            assertTrue(full.isShown());
            full.performClick();
            assertEquals(View.GONE, panel.getVisibility());
            view.findViewById(R.id.img_video_hor_color).performClick();
        } finally {
            turn(main, "+port");
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0, main.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void theLiveViewPlaysOnAfterTheMenuEditorIsLeft() throws Exception {
        MfrmVideoPlayController video = playAreas(2, 0);
        MainFrameActivity main = (MainFrameActivity) video.getActivity();
        MainFrameTest.menu(main).getView().findViewById(R.id.rl_menu_edit).performClick();
        MainFrameTest.lifecycle.pause();
        com.mobile.Easy7.main.MenuEditActivity edit = launch(com.mobile.Easy7.main.MenuEditActivity.class,
                nextStarted(main, com.mobile.Easy7.main.MenuEditActivity.class));
        // a row switched off there and the editor left by its back button: nothing is saved
        ((android.widget.GridView) edit.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        edit.findViewById(R.id.imgbtn_menu_edit_back).performClick();
        assertTrue(SlidingMenuUtil.getLeftMenuShow(app()).contains(SlidingMenuUtil.VIDEO_PLAY));
        MainFrameTest.lifecycle.resume();
        View screens = video.getView().findViewById(R.id.device_video_videoscreenview);
        waitFor("both streams again", () -> countText(screens, "64k/s") == 2);
        // the app left and back after that: the live view shows, the menu closed over it
        MainFrameTest.lifecycle.pause().resume();
        slide(main);
        assertFalse(main.getSlidingPaneLayout().isOpen());
    }

    @Test
    public void aPaneDraggedOntoTheDeleteBarInLandscapeIsClosed() throws Exception {
        MfrmVideoPlayController video = playAreas(2, 0);
        com.mobile.widget.easy7.device.video.VideoScreenView screens = video.getView().findViewById(R.id.device_video_videoscreenview);
        android.app.Activity main = video.getActivity();
        try {
            turn(main, "+land");
            shadowOf(Looper.getMainLooper()).idle();
            View pane = (View) screens.getScreenSurfaceView(1).getParent();
            int[] at = new int[2];
            pane.getLocationInWindow(at);
            float x = at[0] + pane.getWidth() / 2f, y = at[1] + pane.getHeight() / 2f;
            float bar = 20 * main.getResources().getDisplayMetrics().density;
            View window = main.getWindow().getDecorView();
            long t = android.os.SystemClock.uptimeMillis();
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
            // held and moved onto the bar at the top, then let go there
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x, bar, 0));
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_UP, x, bar, 0));
            waitFor("one stream left", () -> countText(screens, "NVR Lobby-") == 1);
        } finally {
            turn(main, "+port");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theSoundOpensWithTheStreamTurnsOffAndFollowsTheSelectedScreen() throws Exception {
        MfrmVideoPlayController video = playAreas(2, 0);
        View sound = video.getView().findViewById(R.id.img_sound);
        com.mobile.widget.easy7.device.video.VideoScreenView screens =
                video.getView().findViewById(R.id.device_video_videoscreenview);
        int selected = screens.getCurSelectScreenNum(), press = R.drawable.video_img_sound_press;
        // every stream starts with its sound on: the selected screen is heard
        assertEquals(press, shadowOf(sound.getBackground()).getCreatedFromResId());
        sound.performClick();
        assertEquals(R.drawable.video_img_sound_normal, shadowOf(sound.getBackground()).getCreatedFromResId());
        // the other screen, selected by a long press let go in place, is heard
        View other = (View) screens.getScreenSurfaceView(1 - selected).getParent();
        int[] at = new int[2];
        other.getLocationInWindow(at);
        float x = at[0] + other.getWidth() / 2f, y = at[1] + other.getHeight() / 2f;
        View window = video.getActivity().getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1 - selected, screens.getCurSelectScreenNum());
        assertEquals(press, shadowOf(sound.getBackground()).getCreatedFromResId());
        // back on this one, its sound stays off
        screens.onClickNumSreccn(1 - selected);
        assertEquals(press, shadowOf(sound.getBackground()).getCreatedFromResId());
        screens.onClickNumSreccn(selected);
        assertEquals(R.drawable.video_img_sound_normal, shadowOf(sound.getBackground()).getCreatedFromResId());
        // half a second after the last tap the sound comes back; a tap within half a second of that is ignored
        long last = System.currentTimeMillis();
        waitFor("half a second", () -> System.currentTimeMillis() - last > 600);
        sound.performClick();
        assertEquals(press, shadowOf(sound.getBackground()).getCreatedFromResId());
        sound.performClick();
        assertEquals(press, shadowOf(sound.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theChannelsPlayingWhenTheAppIsLeftPlayAgainAtItsNextStart() throws Exception {
        MfrmVideoPlayController video = playAreas(2, 0);
        // on nine screens
        video.getView().findViewById(R.id.img_partscreen).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_videoplay_ninesplitscreen).performClick();
        // back twice leaves the app; the next start logs in again and opens live view
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        video.getActivity().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        video.getActivity().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        closeMain();
        MfrmVideoPlayController again = (MfrmVideoPlayController) openMenu(SlidingMenuUtil.VIDEO_PLAY);
        View screens = again.getView().findViewById(R.id.device_video_videoscreenview);
        String starting = app().getString(R.string.device_videoplay_start_play);
        waitFor("both channels playing again", () -> countText(screens, "64k/s") == 2
                && findText(screens, "NVR Lobby-Lobby 1") != null && findText(screens, "NVR Lobby-Lobby 2") != null
                && findText(screens, starting) == null);
        assertEquals(9, ((com.mobile.widget.easy7.device.video.VideoScreenView) screens).getScreenCount());
    }

    @Test
    public void leftFromAnotherPageTheLiveViewStartsAsWithNothingKeptAndShowsTheFirstLocalHostOnLine() throws Exception {
        Host lobby = onlyTheLobbyHost();
        playAreas(2, 0);
        // the alarms page stops the live view's panes; back twice there leaves the app with none playing
        showRow(shown, SlidingMenuUtil.ALARM_MANAGER);
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        shown.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        shown.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        closeMain();
        // the host as the logon manager keeps it (if it still does): its channels' state not read yet
        Host kept = LogonController.getInstance().getHostById(lobby.getStrId());
        for (int i = 0; kept != null && i < kept.getChannels().size(); i++) {
            kept.getChannels().get(i).setStatus(0);
        }
        openMenu(SlidingMenuUtil.VIDEO_PLAY);
        // the start with nothing kept: the first local host on line, the state of its channels read from the device
        waitFor("the lobby host's channels on line", () -> {
            Host online = LogonController.getInstance().getHostById(lobby.getStrId());
            return online != null && online.getChannels().size() == 2 && online.getChannels().get(0).getStatus() == 1;
        });
    }

    @Test
    public void aGroupOfTwoChannelsPagesForwardAndBackOnOneScreen() throws Exception {
        MfrmVideoPlayController video = playAreas(2, 0);
        View view = video.getView();
        com.mobile.widget.easy7.device.video.VideoScreenView screens = view.findViewById(R.id.device_video_videoscreenview);
        String name = "G" + (System.nanoTime() % 100000000L);
        screens.onClickNumSreccn(0);
        newGroup(view, name);
        screens.onClickNumSreccn(1);
        groupRow(view, name).findViewById(R.id.txt_groupname).performClick();
        assertEquals(app().getString(R.string.device_videoplay_favoritecolection_add_channel_successed),
                ShadowToast.getTextOfLatestToast());
        groupRow(view, name).findViewById(R.id.imgbtn_groupplay).performClick();
        String starting = app().getString(R.string.device_videoplay_start_play);
        waitFor("the group playing", () -> countText(screens, "NVR Lobby-Lobby 1") == 1
                && countText(screens, "NVR Lobby-Lobby 2") == 1 && findText(screens, starting) == null);
        screens.onClickNumSreccn(0);
        view.findViewById(R.id.img_partscreen).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_videoplay_onesplitscreen).performClick();
        fling(screens, true);
        waitFor("the group's second channel", () -> countText(screens, "NVR Lobby-Lobby 2") == 1
                && countText(screens, "NVR Lobby-Lobby 1") == 0 && findText(screens, starting) == null);
        fling(screens, false);
        waitFor("its first again", () -> countText(screens, "NVR Lobby-Lobby 1") == 1
                && countText(screens, "NVR Lobby-Lobby 2") == 0 && findText(screens, starting) == null);
        // no channel before the first: said so, and the first plays on
        fling(screens, false);
        assertEquals(app().getString(R.string.device_movetofirst), ShadowToast.getTextOfLatestToast());
        assertTrue(video.getPlayState(screens.getCurSelectScreenNum()));
    }

    /** A swipe across the shown screen: from right to left (to the next channel), else back */
    static void fling(View screens, boolean toNext) {
        ViewGroup panes = screens.findViewById(R.id.absolutelay_videowindown);
        View pane = null;
        for (int i = 0; i < panes.getChildCount(); i++) {
            pane = panes.getChildAt(i).getVisibility() == View.VISIBLE ? panes.getChildAt(i) : pane;
        }
        long t = android.os.SystemClock.uptimeMillis();
        float w = Math.max(pane.getWidth(), 100);
        float from = toNext ? w - 5 : 5, to = toNext ? 5 : w - 5;
        pane.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, 20, 0));
        pane.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, w / 2, 20, 0));
        pane.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, to, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSwipeOnOneScreenPagesToTheNextChannelButNotWhilePtzIsOpen() throws Exception {
        MfrmVideoPlayController video = playAreas(2, 0);
        View view = video.getView();
        com.mobile.widget.easy7.device.video.VideoScreenView screens = view.findViewById(R.id.device_video_videoscreenview);
        screens.onClickNumSreccn(0);
        view.findViewById(R.id.img_partscreen).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_videoplay_onesplitscreen).performClick();
        // with PTZ open (Lobby 1 has the authority) a swipe steers the camera and the channel stays
        view.findViewById(R.id.img_video_hor_ptz).performClick();
        Thread.sleep(300); // PTZ takes a move from 100 ms after it opens, as a finger comes later
        fling(screens, true);
        assertEquals(1, countText(screens, "NVR Lobby-Lobby 1"));
        java.lang.reflect.Method playFd = MfrmVideoPlayController.class.getDeclaredMethod("getPlayFd", int.class);
        playFd.setAccessible(true);
        // the swipe to the left turns the camera left, then stops it
        assertEquals(java.util.Arrays.asList(com.mobile.common.macro.SDKMacro.PTZ_CMD_MOVE_LEFT, com.mobile.common.macro.SDKMacro.PTZ_CMD_STOP),
                BusinessJNIAPI.GetInstance().ptzCommandsOf((int) playFd.invoke(video, 0)));
        // a swipe to the right turns it right; the panel's zoom-in button held zooms in
        Thread.sleep(300);
        fling(screens, false);
        Thread.sleep(300);
        View zoomIn = view.findViewById(R.id.txt_videoscreen_ptz_zoom_in);
        tap(zoomIn, 5, 5, android.os.SystemClock.uptimeMillis());
        assertEquals(java.util.Arrays.asList(com.mobile.common.macro.SDKMacro.PTZ_CMD_MOVE_RIGHT, com.mobile.common.macro.SDKMacro.PTZ_CMD_STOP,
                com.mobile.common.macro.SDKMacro.PTZ_CMD_ZOOM_IN, com.mobile.common.macro.SDKMacro.PTZ_CMD_STOP),
                BusinessJNIAPI.GetInstance().ptzCommandsOf((int) playFd.invoke(video, 0)).subList(2, 6));
        view.findViewById(R.id.img_video_hor_ptz).performClick();
        fling(screens, true);
        String starting = app().getString(R.string.device_videoplay_start_play);
        waitFor("the next channel on the screen", () -> countText(screens, "NVR Lobby-Lobby 2") == 1
                && countText(screens, "NVR Lobby-Lobby 1") == 0 && countText(screens, "64k/s") == 1
                && findText(screens, starting) == null);
    }

    @Test
    public void aCustomBitRateAndTheHardwareDecoderApplyToTheSelectedStream() throws Exception {
        // streams that an earlier test's screens left running in the stand-in (a process's end with it) aren't this one's
        java.util.Set<Integer> earlier = BusinessJNIAPI.GetInstance().buss_sdk_realplay_decode_types().keySet();
        MfrmVideoPlayController video = playAreas(2, 0);
        View screens = video.getView().findViewById(R.id.device_video_videoscreenview);
        // the custom row, kept collapsed by the view, still answers its tap
        customBitRate(screens, 4);
        // 1024 kbit/s on the selected screen's sub stream, the other screen's left at 64 KB/s
        waitFor("the bit rate set", () -> countText(screens, "128k/s") == 1 && countText(screens, "64k/s") == 1);

        // hardware decoding: the selected stream starts anew on the phone's hardware decoder, at the rate set; its
        // recording ends and is filed
        int filed = BusinessController.getInstance().getAllRecordFiles().size();
        File folder = new File(CommonMacro.RECORDFILE_PATH);
        java.util.List<File> old = folder.listFiles() == null ? new ArrayList<>() : java.util.Arrays.asList(folder.listFiles());
        video.getView().findViewById(R.id.img_record).performClick();
        waitFor("41 KB recorded", () -> java.util.Arrays.stream(folder.listFiles()).anyMatch(f -> !old.contains(f) && f.length() > 41 * 1024));
        java.util.Map<Integer, Integer> before = BusinessJNIAPI.GetInstance().buss_sdk_realplay_decode_types();
        before.keySet().removeAll(earlier);
        screens.findViewById(R.id.txt_videoscreen_hardwaredecode).performClick();
        assertEquals(filed + 1, BusinessController.getInstance().getAllRecordFiles().size());
        String starting = app().getString(R.string.device_videoplay_start_play);
        waitFor("the hardware decoder", () -> {
            java.util.Map<Integer, Integer> now = BusinessJNIAPI.GetInstance().buss_sdk_realplay_decode_types();
            now.keySet().removeAll(earlier);
            return now.size() == 2 && now.containsValue(0) && now.containsValue(1) && !now.keySet().equals(before.keySet())
                    && countText(screens, "128k/s") == 1 && findText(screens, starting) == null;
        });
        // the device keeps its setting: back to 512 kbit/s (64 KB/s) for the tests after this one
        customBitRate(screens, 3);
        waitFor("512 kbit/s again", () -> countText(screens, "64k/s") == 2);
    }

    @Test
    public void theHostListOffersTheOnlineHostsAndTheOneChosenShowsItsChannels() throws Exception {
        Host lobby = LocalDevicesTest.storeP2PHost("Lobby NVR", "1000000000000000000001", "admin");
        Host parking = LocalDevicesTest.storeP2PHost("Parking IPC", "1000000000000000000002", "admin");
        MfrmVideoPlayController video = (MfrmVideoPlayController) openMenu(SlidingMenuUtil.VIDEO_PLAY);
        waitFor("both hosts online", () -> LocalDevicesTest.online(lobby) && LocalDevicesTest.online(parking));
        View view = video.getView();
        TextView name = view.findViewById(R.id.et_video_selecthost);
        waitFor("a host shown by default", () -> name.getText().length() > 0);
        // a tap on the host name (collapsed on the platform's screen, its touch handler still runs) opens the list
        long t = android.os.SystemClock.uptimeMillis();
        name.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        name.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_video_hostlist).getVisibility());
        ListView list = view.findViewById(R.id.ltv_select_hostlist);
        List<String> listed = LocalDevicesTest.captions(list);
        assertTrue(listed.toString(), listed.contains("Lobby NVR") && listed.contains("Parking IPC"));
        // the other host is chosen with a tap on its row
        String other = name.getText().toString().equals("Lobby NVR") ? "Parking IPC" : "Lobby NVR";
        View row = list.getChildAt(listed.indexOf(other) - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t + 600, t + 600, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t + 600, t + 620, android.view.MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.findViewById(R.id.ll_video_hostlist).getVisibility());
        assertEquals(other, name.getText().toString());
        Host chosen = other.equals("Lobby NVR") ? lobby : parking;
        int buttons = 0;
        ViewGroup channelRows = view.findViewById(R.id.ll_video_channellist);
        for (int i = 0; i < channelRows.getChildCount(); i++) {
            buttons += ((ViewGroup) channelRows.getChildAt(i)).getChildCount();
        }
        assertEquals(LogonController.getInstance().getHostById(chosen.getStrId()).getChannels().size(), buttons);
        assertTrue(buttons > 0);
        // a local channel carries no platform authority: it is refused on the screen
        ((ViewGroup) channelRows.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(view.findViewById(R.id.device_video_videoscreenview), app().getString(R.string.no_authority)));
        LocalDevicesTest.forget("1000000000000000000001");
        LocalDevicesTest.forget("1000000000000000000002");
    }
}
