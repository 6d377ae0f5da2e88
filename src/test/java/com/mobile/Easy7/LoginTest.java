package com.mobile.Easy7;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.Easy7.login.PT_MfrmLoginController;
import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.platformstub.PlatformServer;
import com.mobile.support.common.po.PTUser;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Platform login on the login screen, and the auto-login of the next start. */
public class LoginTest extends AppTestBase {

    static Activity typeAndLogin(String user, String password, String ip, String port) {
        return typeAndLogin(new Intent(app(), PT_MfrmLoginController.class), user, password, ip, port);
    }

    /** The same on a login screen that was opened with the given intent */
    static Activity typeAndLogin(Intent intent, String user, String password, String ip, String port) {
        grantAll();
        return typeAndLogin(launch(PT_MfrmLoginController.class, intent), user, password, ip, port);
    }

    /** The same on a login screen that is shown */
    static Activity typeAndLogin(Activity login, String user, String password, String ip, String port) {
        ((EditText) login.findViewById(R.id.edit_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        ((EditText) login.findViewById(R.id.edit_ip)).setText(ip);
        ((EditText) login.findViewById(R.id.edit_port)).setText(port);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    static String toastText(String what) throws Exception {
        return waitFor(what, ShadowToast::getTextOfLatestToast);
    }

    @Test
    public void aUserOfThePlatformLogsInAndReachesTheMainFrame() throws Exception {
        Activity login = typeAndLogin("admin", "admin123", "127.0.0.1", String.valueOf(port));
        nextStarted(login, MainFrameActivity.class);
        PTUser saved = PT_LoginUtils.getUserInfo(app());
        assertEquals("u-1001", saved.getUserId());
        assertEquals(1, saved.getLevel());
        assertEquals("cms-1", saved.getCmsId());
        assertEquals("PT-0001", saved.getPlatformId());
        assertEquals(1, saved.getPlatformType());
        assertFalse(saved.isLogOut());
        // the platform's CMS answered the user's id: no failure is said
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void anEmptyFieldAnUnknownUserAndAWrongPasswordEachGiveTheirMessage() throws Exception {
        // each empty field gives its own message, and so do port 0 and port 65536
        String p = String.valueOf(port);
        String[][] fields = {{"admin", "admin123", "", p}, {"admin", "admin123", "127.0.0.1", ""},
                {"", "admin123", "127.0.0.1", p}, {"admin", "", "127.0.0.1", p}, {"admin", "admin123", "127.0.0.1", "0"},
                {"admin", "admin123", "127.0.0.1", "65536"}};
        int[] messages = {R.string.pt_uesr_login_ptip_not_empty, R.string.pt_uesr_login_ptport_not_empty,
                R.string.pt_uesr_login_username_empty, R.string.pt_uesr_login_password_empty, R.string.pt_user_login_Port_error,
                R.string.pt_user_login_Port_error};
        Activity empty = null;
        for (int i = 0; i < fields.length; i++) {
            String[] f = fields[i];
            ShadowToast.reset();
            empty = empty == null ? typeAndLogin(f[0], f[1], f[2], f[3]) : typeAndLogin(empty, f[0], f[1], f[2], f[3]);
            assertEquals(app().getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();

        Activity unknown = typeAndLogin("nobody", "admin123", "127.0.0.1", String.valueOf(port));
        // a spinner shows while the platform is asked, and goes with its refusal
        assertTrue(unknown.findViewById(R.id.circleProgressBarView).isShown());
        assertEquals(app().getString(R.string.pt_user_login_username_error), toastText("the unknown-user toast"));
        assertFalse(unknown.findViewById(R.id.circleProgressBarView).isShown());
        ShadowToast.reset();

        Activity wrong = typeAndLogin("admin", "wrong", "127.0.0.1", String.valueOf(port));
        assertEquals(app().getString(R.string.pt_user_login_password_error), toastText("the wrong-password toast"));
        // the screen is free again for the next try: its spinner gone
        assertFalse(wrong.findViewById(R.id.circleProgressBarView).isShown());
        ShadowToast.reset();

        // a platform address where nothing answers: the login fails and its screen stays
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int nobody = closed.getLocalPort();
        closed.close();
        Activity login = typeAndLogin("admin", "admin123", "127.0.0.1", String.valueOf(nobody));
        assertEquals(app().getString(R.string.pt_uesr_login_failed), toastText("the failed-login toast"));
        assertFalse(login.isFinishing());
        assertFalse(login.findViewById(R.id.circleProgressBarView).isShown());
    }

    @Test
    public void aFacePlatformAnswersMinus26AndTheLoginIsRetriedAsTheFacePlatform() throws Exception {
        restartPlatform(data -> data.replace("\"facePlatform\": false", "\"facePlatform\": true"));
        try {
            Activity login = typeAndLogin("admin", "admin123", "127.0.0.1", String.valueOf(port));
            nextStarted(login, MainFrameActivity.class);
            // the next start's auto-login is retried the same way
            com.mobile.Easy7.util.startupCountUtil.startUpTimesAdd(app());
            nextStarted(launch(WelcomeController.class, null), MainFrameActivity.class);
            // and so is the second start screen's
            GuideActivity guide = launch(GuideActivity.class, null);
            shadowOf(guide).receiveResult(nextStarted(guide, com.mobile.support.common.view.FlashActivity.class), Activity.RESULT_CANCELED, null);
            nextStarted(guide, MainFrameActivity.class);
        } finally {
            restartPlatform(data -> data);
        }
    }

    @Test
    public void theNextStartLogsTheStoredUserInElseItOpensTheLoginScreen() throws Exception {
        nextStarted(typeAndLogin("admin", "admin123", "127.0.0.1", String.valueOf(port)), MainFrameActivity.class);
        com.mobile.Easy7.util.startupCountUtil.startUpTimesAdd(app());
        // a platform type stored before the platform's changed: the auto-login stores the one it answers now
        PTUser stale = PT_LoginUtils.getUserInfo(app());
        stale.setPlatformType(0);
        PT_LoginUtils.saveUserInfo(app(), stale);

        WelcomeController welcome = launch(WelcomeController.class, null);
        nextStarted(welcome, MainFrameActivity.class);
        assertTrue(welcome.isFinishing());

        // the auto-login keeps the user's id and platform type (the menu it gets)
        PTUser user = PT_LoginUtils.getUserInfo(app());
        assertEquals("u-1001", user.getUserId());
        assertEquals(1, user.getPlatformType());

        // A user who logged out: the login screen, though the platform takes the password.
        user.setLogOut(true);
        PT_LoginUtils.saveUserInfo(app(), user);
        nextStarted(launch(WelcomeController.class, null), PT_MfrmLoginController.class);

        // A stored user whose password the platform no longer takes: the auto-login fails to the login screen.
        user.setLogOut(false);
        user.setPassword("changed");
        PT_LoginUtils.saveUserInfo(app(), user);
        WelcomeController again = launch(WelcomeController.class, null);
        Intent intent = nextStarted(again, PT_MfrmLoginController.class);
        assertNotNull(intent.getSerializableExtra("PTUser"));
        // the login screen shows the stored user name and platform's address and port
        Activity kept = launch(PT_MfrmLoginController.class, intent);
        assertEquals("admin", ((EditText) kept.findViewById(R.id.edit_user_name)).getText().toString());
        assertEquals("127.0.0.1", ((EditText) kept.findViewById(R.id.edit_ip)).getText().toString());
        assertEquals(String.valueOf(port), ((EditText) kept.findViewById(R.id.edit_port)).getText().toString());
        // the Back key there closes it, and the start under it
        pressBack(kept);
        assertTrue(kept.isFinishing());
        shadowOf(again).receiveResult(intent, shadowOf(kept).getResultCode(), shadowOf(kept).getResultIntent());
        assertTrue(again.isFinishing());

        // A stored platform that does not answer: the login screen as well, not the splash for good.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        user.setPtPort(closed.getLocalPort());
        PT_LoginUtils.saveUserInfo(app(), user);
        nextStarted(launch(WelcomeController.class, null), PT_MfrmLoginController.class);
    }
}
