package com.mobile.Easy7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mobile.Easy7.login.PT_MfrmLoginController;
import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;
import com.mobile.support.common.po.PTUser;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.mainframe.setting.LockView;
import com.mobile.support.common.base.RegeisterUnlockBridge;
import com.mobile.widget.easy7.mainframe.setting.MfrmAdvEditFavoriteGroupController;
import com.mobile.widget.easy7.mainframe.setting.MfrmGesturePasswordLockMenuActivity;
import com.mobile.widget.easy7.mainframe.setting.MfrmGesturePasswordLockPictureActivity;
import com.mobile.widget.easy7.mainframe.setting.MfrmGesturePasswordUnLockActivity;
import com.mobile.widget.easy7.mainframe.setting.MfrmLocalSettingController;
import com.mobile.widget.easy7.mainframe.setting.MfrmModifyGesturePasswordActivity;
import com.mobile.widget.easy7.mainframe.setting.MfrmSettingGesturePasswordLockActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gesture password: set, modify, clear from the local settings, the unlock screen of the start, the re-lock. */
public class GestureTest extends AppTestBase {

    /** Draws the pattern through the given points (1 to 9, row by row) on the activity's lock view. */
    static void draw(Activity activity, int... points) {
        LockView lock = activity.findViewById(R.id.lock_view);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = lock.getWidth() * (2 * ((points[i] - 1) % 3) + 1) / 6f;
            float y = lock.getHeight() * (2 * ((points[i] - 1) / 3) + 1) / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == points.length - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    static String pattern() {
        return app().getSharedPreferences("pattern", Context.MODE_PRIVATE).getString("pattern", null);
    }

    static String passwordRow(MfrmLocalSettingController settings) {
        return ((TextView) settings.getView().findViewById(R.id.txt_already_setting_localsetting_password)).getText().toString();
    }

    @Test
    public void aPatternIsSetModifiedAndClearedFromTheSettings() throws Exception {
        MainFrameActivity main = MainFrameTest.mainFrame();
        MfrmLocalSettingController settings = LocalSettingTest.open(main);
        assertEquals(app().getString(R.string.setting_gesture_password_nopassword), passwordRow(settings));

        settings.getView().findViewById(R.id.ll_localsetting_password).performClick();
        Intent pictureIntent = nextStarted(main, MfrmGesturePasswordLockPictureActivity.class);
        Activity picture = launch(MfrmGesturePasswordLockPictureActivity.class, pictureIntent);
        picture.findViewById(R.id.btn_seting_GesturePassword).performClick();
        Intent setIntent = nextStarted(picture, MfrmSettingGesturePasswordLockActivity.class);
        Activity set = launch(MfrmSettingGesturePasswordLockActivity.class, setIntent);
        picture(set, "gesture-set");
        draw(set, 1, 2);
        assertEquals(app().getString(R.string.setting_gesture_password_toasttip), ShadowToast.getTextOfLatestToast());
        draw(set, 1, 2, 3);
        assertEquals(app().getString(R.string.setting_gesture_password_confrim),
                ((TextView) set.findViewById(R.id.tv_modify_gesturepassword_tip)).getText().toString());
        assertNull(pattern());
        draw(set, 1, 2, 3);
        // kept as a salted hash, not as drawn
        assertFalse(pattern().contains("123"));
        assertTrue(MfrmModifyGesturePasswordActivity.matchesPattern(pattern(), "123"));
        assertTrue(set.isFinishing());
        shadowOf(picture).receiveResult(setIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        assertTrue(picture.isFinishing());

        settings = LocalSettingTest.open(main);
        assertEquals(app().getString(R.string.setting_gesture_password_password), passwordRow(settings));
        settings.getView().findViewById(R.id.ll_localsetting_password).performClick();
        Activity menu = launch(MfrmGesturePasswordLockMenuActivity.class,
                nextStarted(main, MfrmGesturePasswordLockMenuActivity.class));
        menu.findViewById(R.id.ll_gesture_password_update).performClick();
        Activity modify = launch(MfrmModifyGesturePasswordActivity.class,
                nextStarted(menu, MfrmModifyGesturePasswordActivity.class));
        draw(modify, 1, 5, 9);
        draw(modify, 3, 5, 7);
        assertEquals(app().getString(R.string.setting_gesture_password_toastfailure), ShadowToast.getTextOfLatestToast());
        assertTrue(MfrmModifyGesturePasswordActivity.matchesPattern(pattern(), "123"));
        draw(modify, 1, 5, 9);
        assertTrue(MfrmModifyGesturePasswordActivity.matchesPattern(pattern(), "159"));
        assertTrue(modify.isFinishing());

        // the clear's cancel keeps the pattern
        menu.findViewById(R.id.ll_gesture_password_clear).performClick();
        cancel();
        assertTrue(MfrmModifyGesturePasswordActivity.matchesPattern(pattern(), "159"));
        menu.findViewById(R.id.ll_gesture_password_clear).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(pattern());
        assertEquals(app().getString(R.string.setting_gesture_password_clearsuccess), ShadowToast.getTextOfLatestToast());
        nextStarted(menu, MfrmGesturePasswordLockPictureActivity.class);
        assertTrue(menu.isFinishing());
    }

    /**
     * Sends the screen to the background and back after the given minutes away. The bridge compares the wall clock
     * (new Date(), which Robolectric's clock doesn't drive) with the time of the pause: that time is moved back.
     */
    static void awayFor(ActivityController<?> screen, int minutes) throws Exception {
        screen.pause().stop();
        java.lang.reflect.Field paused = RegeisterUnlockBridge.class.getDeclaredField("pauseTime");
        paused.setAccessible(true);
        paused.setLong(null, paused.getLong(null) - minutes * 60000L);
        screen.restart().resume();
    }

    @Test
    public void tenMinutesAwayAskForThePatternAgainFewerDoNot() throws Exception {
        MainFrameActivity main = MainFrameTest.mainFrame();
        app().getSharedPreferences("pattern", Context.MODE_PRIVATE).edit().putString("pattern", "159").commit();
        LocalSettingTest.open(main).getView().findViewById(R.id.ll_edit_favorite_group).performClick();
        ActivityController<MfrmAdvEditFavoriteGroupController> groups = Robolectric.buildActivity(
                MfrmAdvEditFavoriteGroupController.class, nextStarted(main, MfrmAdvEditFavoriteGroupController.class)).setup();

        awayFor(groups, 9);
        assertNull(shadowOf(groups.get()).getNextStartedActivity());
        awayFor(groups, 11);
        Intent again = shadowOf(groups.get()).getNextStartedActivity();
        assertEquals(MfrmGesturePasswordUnLockActivity.class.getName(), again.getComponent().getClassName());
        // asked by the bridge, the pattern is the only way on: no "forgot"
        MfrmGesturePasswordUnLockActivity unlock = launch(MfrmGesturePasswordUnLockActivity.class, again);
        assertEquals(android.view.View.GONE, unlock.findViewById(R.id.tv_setting_gesture_forget).getVisibility());
        // nor Back: the screen stays
        pressBack(unlock);
        assertFalse(unlock.isFinishing());
        // with the pattern cleared, no time away asks for one
        app().getSharedPreferences("pattern", Context.MODE_PRIVATE).edit().remove("pattern").commit();
        awayFor(groups, 11);
        assertNull(shadowOf(groups.get()).getNextStartedActivity());
    }

    @Test
    public void theStartAsksForThePatternRefusesAWrongOneAndForgotLeadsToLogin() throws Exception {
        MainFrameTest.mainFrame();
        PTUser stored = PT_LoginUtils.getUserInfo(app());
        stored.setPlatformType(0);
        PT_LoginUtils.saveUserInfo(app(), stored);
        app().getSharedPreferences("pattern", Context.MODE_PRIVATE).edit().putString("pattern", "159").commit();
        WelcomeController welcome = launch(WelcomeController.class, null);
        Intent unlockIntent = nextStarted(welcome, MfrmGesturePasswordUnLockActivity.class);
        MfrmGesturePasswordUnLockActivity unlock = launch(MfrmGesturePasswordUnLockActivity.class, unlockIntent);
        picture(unlock, "gesture-unlock");

        draw(unlock, 4, 5);
        assertEquals(app().getString(R.string.setting_gesture_password_toasttip), ShadowToast.getTextOfLatestToast());
        draw(unlock, 3, 5, 7);
        assertEquals(app().getString(R.string.setting_gesture_password_erropasswordtip), ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isFinishing());
        draw(unlock, 1, 5, 9);
        // The right pattern logs the stored user in again and opens the main frame.
        nextStarted(unlock, MainFrameActivity.class);
        // a pattern an earlier version kept as drawn is kept hashed from then on
        assertFalse("159".equals(pattern()));
        assertTrue(MfrmModifyGesturePasswordActivity.matchesPattern(pattern(), "159"));
        assertTrue(unlock.isFinishing());
        // the platform's type is kept for the next start
        assertEquals(1, PT_LoginUtils.getUserInfo(app()).getPlatformType());

        MfrmGesturePasswordUnLockActivity again = launch(MfrmGesturePasswordUnLockActivity.class, unlockIntent);
        again.findViewById(R.id.tv_setting_gesture_forget).performClick();
        Intent login = nextStarted(again, PT_MfrmLoginController.class);
        assertEquals("FROM_GESTUREPASSWORD", login.getStringExtra("FROM"));
        assertTrue(again.isFinishing());
        // logged in there, the forgotten pattern is gone
        android.app.Activity relogin = LoginTest.typeAndLogin(login, "admin", "admin123", "127.0.0.1", String.valueOf(port));
        nextStarted(relogin, MainFrameActivity.class);
        assertEquals(app().getString(R.string.setting_login_device_login_success_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(app().getSharedPreferences("pattern", Context.MODE_PRIVATE).contains("pattern"));
    }

    @Test
    public void aLoggedOutUserIsSentByTheRightPatternToTheLoginScreenFilledWithTheirDetails() throws Exception {
        MainFrameTest.mainFrame();
        PTUser user = PT_LoginUtils.getUserInfo(app());
        user.setLogOut(true);
        PT_LoginUtils.saveUserInfo(app(), user);
        app().getSharedPreferences("pattern", Context.MODE_PRIVATE).edit().putString("pattern", "159").commit();
        WelcomeController welcome = launch(WelcomeController.class, null);
        MfrmGesturePasswordUnLockActivity unlock = launch(MfrmGesturePasswordUnLockActivity.class,
                nextStarted(welcome, MfrmGesturePasswordUnLockActivity.class));
        draw(unlock, 1, 5, 9);
        PT_MfrmLoginController login = launch(PT_MfrmLoginController.class, nextStarted(unlock, PT_MfrmLoginController.class));
        assertEquals("admin", ((android.widget.EditText) login.findViewById(R.id.edit_user_name)).getText().toString());
        assertEquals("127.0.0.1", ((android.widget.EditText) login.findViewById(R.id.edit_ip)).getText().toString());
        // a stored user whose login the platform now refuses is sent there as well
        user.setLogOut(false);
        user.setPassword("changed");
        PT_LoginUtils.saveUserInfo(app(), user);
        MfrmGesturePasswordUnLockActivity refused = launch(MfrmGesturePasswordUnLockActivity.class, null);
        draw(refused, 1, 5, 9);
        PT_MfrmLoginController again = launch(PT_MfrmLoginController.class, nextStarted(refused, PT_MfrmLoginController.class));
        assertEquals("admin", ((android.widget.EditText) again.findViewById(R.id.edit_user_name)).getText().toString());
    }

    @Test
    public void afterTheUnlockTheLiveViewHandsItsChannelToPlayback() throws Exception {
        MainFrameTest.mainFrame();
        app().getSharedPreferences("pattern", Context.MODE_PRIVATE).edit().putString("pattern", "159").commit();
        // the app is left, then started again
        MainFrameTest.lifecycle.pause().stop().destroy();
        LiveVideoTest.newScreens();
        WelcomeController welcome = launch(WelcomeController.class, null);
        MfrmGesturePasswordUnLockActivity unlock = launch(MfrmGesturePasswordUnLockActivity.class,
                nextStarted(welcome, MfrmGesturePasswordUnLockActivity.class));
        draw(unlock, 1, 5, 9);
        // the main frame as the unlock opens it (its start extras are the main frame's own)
        MainFrameActivity main = launch(MainFrameActivity.class, nextStarted(unlock, MainFrameActivity.class));
        android.app.Fragment video = LiveVideoTest.showRow(main, com.mobile.Easy7.util.SlidingMenuUtil.VIDEO_PLAY);
        LiveVideoTest.pickInTree(video, R.id.pt_img_video_devicelist, 0);
        android.view.View screens = video.getView().findViewById(R.id.device_video_videoscreenview);
        // the pick leaves the focus on its last pane, which hands its channel on once it plays
        waitFor("both streams", () -> LiveVideoTest.countText(screens, "64k/s") == 2);
        android.view.View playback = video.getView().findViewById(R.id.img_video_remoteplay);
        assertTrue(playback.isShown());
        playback.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Fragment remote = MainFrameActivity.contentFragment;
        assertTrue(remote instanceof com.mobile.widget.easy7.device.remoteplay.MfrmRemotePlayController);
        waitFor("the channel handed on", () -> LiveVideoTest.findText(remote.getView(), "NVR Lobby-Lobby 2") != null);
        // its records are sought (today it has none)
        waitFor("the channel's records sought", () -> LiveVideoTest.findText(main.getWindow().getDecorView(),
                app().getString(R.string.device_remoteplay_query_null)) != null);
        // another day is picked on the wheel under the time shaft: it heads the shaft
        RemotePlayTest.pickDay(remote.getView(), 1);
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()),
                ((android.widget.TextView) remote.getView().findViewById(R.id.text_remoteplay_timeshaft_date)).getText().toString());
    }
}
