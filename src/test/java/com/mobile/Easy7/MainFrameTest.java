package com.mobile.Easy7;

import android.app.Activity;
import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.Easy7.main.MenuEditActivity;
import com.mobile.Easy7.main.MenuFragment;
import com.mobile.Easy7.util.Menu;
import com.mobile.Easy7.util.SlidingMenuUtil;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.device.alarm.MfrmAlarmManageController;
import com.mobile.widget.easy7.device.video.MfrmVideoPlayController;
import com.mobile.widget.easy7.mainframe.setting.MfrmLocalSettingController;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;
import com.mobile.widget.face.deployment.MfrmFaceDeploymentController;
import com.mobile.widget.face.facecomparison.MfrmFaceComparisonController;
import com.mobile.widget.face.main.MfrmFaceRecognitionController;
import com.mobile.widget.face.persontrack.MfrmPersonTrackViewController;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main frame after login: the menu the platform type selects, its rows, sign-in, menu editing, exit. */
public class MainFrameTest extends AppTestBase {

    /** The main frame's lifecycle, as mainFrame() last started it */
    static ActivityController<MainFrameActivity> lifecycle;

    static MainFrameActivity mainFrame() throws Exception {
        Activity login = LoginTest.typeAndLogin("admin", "admin123", "127.0.0.1", String.valueOf(port));
        lifecycle = launched(MainFrameActivity.class, nextStarted(login, MainFrameActivity.class));
        MainFrameActivity main = lifecycle.get();
        waitFor("the first screen", () -> MainFrameActivity.contentFragment != null);
        return main;
    }

    static MenuFragment menu(MainFrameActivity main) {
        return (MenuFragment) main.getFragmentManager().findFragmentById(R.id.slidingpane_menu);
    }

    @Test
    public void theFacePlatformsMenuSwitchesInTheFragmentOfEachRow() throws Exception {
        MainFrameActivity main = mainFrame();
        View view = menu(main).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_face_menu).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll_easy7_menu).getVisibility());
        ListView rows = view.findViewById(R.id.listview);

        List<Class<?>> expected = Arrays.asList(MfrmVideoPlayController.class, MfrmFaceComparisonController.class,
                MfrmFaceDeploymentController.class, MfrmFaceRecognitionController.class,
                MfrmPersonTrackViewController.class, MfrmAlarmManageController.class, MfrmLocalSettingController.class);
        assertEquals(expected.size(), rows.getAdapter().getCount());
        int[] labels = {R.string.mainframe_main_livePreview, R.string.face_comparison, R.string.face_deployment,
                R.string.device_face_recognition, R.string.face_person_track_title, R.string.mainframe_main_alarmManager,
                R.string.mainframe_main_localConfiguration};
        for (int i = expected.size() - 1; i >= 0; i--) {
            // each row is named after its page
            assertEquals(app().getString(labels[i]), ((android.widget.TextView) rows.getAdapter().getView(i, null, rows)
                    .findViewById(R.id.txt_menu_name)).getText().toString());
            rows.performItemClick(null, i, i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Fragment shown = MainFrameActivity.contentFragment;
            assertEquals(expected.get(i), shown.getClass());
            assertTrue(shown.isAdded());
        }
        // a row picked in the opened menu closes it over its page
        main.getSlidingPaneLayout().openPane();
        LiveVideoTest.slide(main);
        rows.performItemClick(null, 1, 1);
        LiveVideoTest.slide(main);
        assertFalse(main.getSlidingPaneLayout().isOpen());
    }

    @Test
    public void anEasy7PlatformGetsTheEasy7MenuWithoutTheFaceRows() throws Exception {
        mainFrame();
        PTUser user = PT_LoginUtils.getUserInfo(app());
        user.setPlatformType(0);
        PT_LoginUtils.saveUserInfo(app(), user);
        MainFrameActivity main = launch(MainFrameActivity.class, null);
        View view = menu(main).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_easy7_menu).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_face_menu).getVisibility());
        for (int row : new int[] {R.id.relativelay_face_collection, R.id.relativelay_face_comparison, R.id.relativelay_face_deployment}) {
            assertEquals(View.GONE, view.findViewById(row).getVisibility());
        }

        // a platform that gave no id: its alarms are refused, the page stays
        user.setPlatformId("");
        PT_LoginUtils.saveUserInfo(app(), user);
        view.findViewById(R.id.relativelay_alarmmanage).performClick();
        assertEquals(app().getString(R.string.alarm_platform_not_support), ShadowToast.getTextOfLatestToast());
        assertFalse(MainFrameActivity.contentFragment instanceof MfrmAlarmManageController);
        user.setPlatformId("PT-0001");
        PT_LoginUtils.saveUserInfo(app(), user);
        view.findViewById(R.id.relativelay_alarmmanage).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MfrmAlarmManageController.class, MainFrameActivity.contentFragment.getClass());

        // a platform of another type: the Easy7 menu with the face rows
        user.setPlatformType(2);
        PT_LoginUtils.saveUserInfo(app(), user);
        View other = menu(launch(MainFrameActivity.class, null)).getView();
        assertEquals(View.VISIBLE, other.findViewById(R.id.ll_easy7_menu).getVisibility());
        for (int row : new int[] {R.id.relativelay_face_collection, R.id.relativelay_face_comparison, R.id.relativelay_face_deployment}) {
            assertEquals(View.VISIBLE, other.findViewById(row).getVisibility());
        }
        // device management and remote settings stay collapsed in it
        for (int row : new int[] {R.id.relativelay_devicemanage, R.id.relativelay_remoteconfig}) {
            assertEquals(0, other.findViewById(row).getLayoutParams().height);
        }
    }

    @Test
    public void theCustomiseMenuScreenSavesTheChosenRows() throws Exception {
        MainFrameActivity main = mainFrame();
        menu(main).getView().findViewById(R.id.rl_menu_edit).performClick();
        MenuEditActivity edit = launch(MenuEditActivity.class, nextStarted(main, MenuEditActivity.class));
        GridView grid = edit.findViewById(R.id.gridview);
        // person track has its own picture and name, as in the menu
        int track = 0;
        while (((com.mobile.Easy7.util.Menu) grid.getAdapter().getItem(track)).getType() != SlidingMenuUtil.PERSON_TRACK) {
            track++;
        }
        View cell = grid.getAdapter().getView(track, null, grid);
        android.widget.ImageView icon = cell.findViewById(R.id.img_menu_img);
        assertEquals(R.drawable.img_face_person_track, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(app().getString(R.string.face_person_track_title),
                ((android.widget.TextView) cell.findViewById(R.id.txt_menu_name)).getText().toString());
        // FILE_MANAGER (row 7) was off and is switched on; FACE_COMPARSION (row 1) and the live view shown now (row 0)
        // were on and are switched off.
        grid.performItemClick(null, 7, 7);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        // a row switched on shows so on the screen
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.drawable.img_menu_edit_select_bg, shadowOf(grid.getChildAt(7 - grid.getFirstVisiblePosition())
                .findViewById(R.id.rl_menu).getBackground()).getCreatedFromResId());
        // every row off: the save is refused and the screen stays
        List<Integer> on = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Menu) grid.getAdapter().getItem(i)).isSelect()) {
                on.add(i);
                grid.performItemClick(null, i, i);
            }
        }
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(app().getString(R.string.please_select_lease_one), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        for (int i : on) {
            grid.performItemClick(null, i, i);
        }
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(edit.isFinishing());
        List<Integer> shown = SlidingMenuUtil.getLeftMenuShow(app());
        assertTrue(shown.contains(SlidingMenuUtil.FILE_MANAGER));
        assertFalse(shown.contains(SlidingMenuUtil.FACE_COMPARSION));

        // back on the main frame: the page shown is no row now; its tip covers it, and leaves the opened menu free
        lifecycle.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View tip = main.findViewById(R.id.menu_view);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(tip.getLeft() >= main.findViewById(R.id.slidingpane_menu).getWidth());
        // the menu shows the rows saved
        ListView menuRows = menu(main).getView().findViewById(R.id.listview);
        android.widget.ListAdapter rows = menuRows.getAdapter();
        assertEquals(shown.size(), rows.getCount());
        int files = shown.indexOf(SlidingMenuUtil.FILE_MANAGER);
        assertEquals(SlidingMenuUtil.FILE_MANAGER, rows.getItem(files));
        // a row picked there shows its page, the tip gone
        menuRows.performItemClick(null, files, files);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tip.getVisibility());
        // opened again, the editor shows the rows saved; a row switched off there and left by the back key stays on
        menu(main).getView().findViewById(R.id.rl_menu_edit).performClick();
        MenuEditActivity again = launch(MenuEditActivity.class, nextStarted(main, MenuEditActivity.class));
        GridView cells = again.findViewById(R.id.gridview);
        assertTrue(((Menu) cells.getAdapter().getItem(7)).isSelect());
        cells.performItemClick(null, 7, 7);
        pressBack(again);
        assertTrue(again.isFinishing());
        assertTrue(SlidingMenuUtil.getLeftMenuShow(app()).contains(SlidingMenuUtil.FILE_MANAGER));
        // back on the main frame, the menu the editor was opened from shows open again
        lifecycle.pause().resume();
        LiveVideoTest.slide(main);
        assertTrue(main.getSlidingPaneLayout().isOpen());
    }

    @Test
    public void theSignInRowSignsTheUserInOnThePlatform() throws Exception {
        MainFrameActivity main = mainFrame();
        // a sign-in that the platform refuses (a user id it does not know) says so
        PTUser user = PT_LoginUtils.getUserInfo(app());
        user.setUserId("nobody");
        PT_LoginUtils.saveUserInfo(app(), user);
        ShadowToast.reset();
        menu(main).getView().findViewById(R.id.rl_sign).performClick();
        assertEquals(app().getString(R.string.pt_signin_failed), LoginTest.toastText("the refused sign-in's toast"));
        user.setUserId("u-1001");
        PT_LoginUtils.saveUserInfo(app(), user);
        ShadowToast.reset();
        menu(main).getView().findViewById(R.id.rl_sign).performClick();
        assertEquals(app().getString(R.string.pt_signin_success), LoginTest.toastText("the sign-in toast"));
        // the spinner of the request goes with its answer
        assertEquals(View.GONE, menu(main).getView().findViewById(R.id.circleProgressBarView).getVisibility());
        // the platform counts the user as signed in (its query of the sign state)
        assertTrue(com.mobile.platformstub.PlatformServer.getData().httpCall("/Easy7/rest/sign/queryTimingSignInfo",
                java.util.Collections.singletonMap("signUser", "admin")).contains("\"signStatus\":1"));
    }

    @Test
    public void thePlatformsWatermarkFlagPutsTheWatermarkOnTheScreens() throws Exception {
        MainFrameActivity main = mainFrame();
        waitFor("the watermark setting", () -> WaterMarkForModuleUtil.getWaterMaker(main));
        View mark = main.getWindow().getDecorView().findViewById(R.id.water_mark_username);
        assertTrue(mark.isShown() && mark.getBackground() instanceof com.mobile.support.common.util.WaterMarkBg);
        // it names the logged-in user
        assertEquals(app().getString(R.string.setting_login_device_user) + "admin",
                org.robolectric.util.ReflectionHelpers.getField(mark.getBackground(), "logo"));
        // a platform whose flag is 0 turns the setting off
        restartPlatform(data -> data.replace("{\"watermark\": 1,", "{\"watermark\": 0,"));
        try {
            MainFrameActivity plain = launch(MainFrameActivity.class, null);
            waitFor("the watermark setting off", () -> !WaterMarkForModuleUtil.getWaterMaker(plain));
        } finally {
            restartPlatform(data -> data);
        }
    }

    @Test
    public void theVolumeKeysAreTakenAndBackTwiceLeavesTheAppAlsoWhenTheLiveViewIsNoPage() throws Exception {
        SlidingMenuUtil.saveLocalMenuList(Arrays.asList(new Menu(SlidingMenuUtil.VIDEO_PLAY, false),
                new Menu(SlidingMenuUtil.ALARM_MANAGER, true), new Menu(SlidingMenuUtil.LOCAL_SETTING, true)), app());
        MainFrameActivity main = mainFrame();
        assertEquals(MfrmAlarmManageController.class, MainFrameActivity.contentFragment.getClass());
        // a volume key is taken where it steps the media volume (left untaken, the window steps it again): up, then down
        android.media.AudioManager audio = (android.media.AudioManager) app().getSystemService(android.content.Context.AUDIO_SERVICE);
        int volume = 5;
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, volume, 0);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(volume + 1, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(volume, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(app().getString(R.string.mainframe_whethertoquit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(main.isFinishing());
        // the keep-alive service is asked to stop for good
        android.content.Intent stop = null;
        for (android.content.Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
            stop = started;
        }
        assertTrue(stop.getBooleanExtra("isCloseSaveAlive", false));
    }
}
