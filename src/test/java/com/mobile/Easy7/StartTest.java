package com.mobile.Easy7;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.mobile.Easy7.login.PT_MfrmLoginController;
import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.view.IntroductionActivity;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, permissions, the intro on the first start, then the login screen. */
public class StartTest extends AppTestBase {

    @Test
    public void startReachesTheLoginScreenOnceThePermissionsAreGranted() throws Exception {
        org.robolectric.android.controller.ActivityController<WelcomeController> start =
                launched(WelcomeController.class, null);
        WelcomeController welcome = start.get();
        long shown = System.currentTimeMillis();
        // the user grants what the start asks for
        ShadowActivity.PermissionsRequest request = waitFor("the permission request",
                () -> shadowOf(welcome).getLastRequestedPermission());
        grantAll();
        shadowOf(welcome).clearNextStartedActivities();
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        picture(welcome, "01-splash");

        Intent introIntent = nextStarted(welcome, IntroductionActivity.class);
        // the splash stands its second and a half, not many seconds on
        assertTrue("shown " + (System.currentTimeMillis() - shown) + " ms", System.currentTimeMillis() - shown < 10_000);
        // the phone turned during the intro: the start does not begin again (its splash timer would open a second intro)
        start.configurationChange(landscape(welcome));
        Thread.sleep(2000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(start.get()).getNextStartedActivity());
        // the intro's four pages, in order
        org.junit.Assert.assertArrayEquals(new int[] {R.drawable.help_bg1, R.drawable.help_bg2, R.drawable.help_bg3,
                R.drawable.help_bg4}, introIntent.getIntArrayExtra("resIds"));
        // a start whose intro is left by the Back key ends there
        WelcomeController other = launch(WelcomeController.class, null);
        Intent otherIntro = nextStarted(other, IntroductionActivity.class);
        IntroductionActivity backed = launch(IntroductionActivity.class, otherIntro);
        pressBack(backed);
        shadowOf(other).receiveResult(otherIntro, shadowOf(backed).getResultCode(), shadowOf(backed).getResultIntent());
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
        IntroductionActivity intro = launch(IntroductionActivity.class, introIntent);
        picture(intro, "02-intro");
        ViewPager pager = intro.findViewById(com.mobile.support.common.R.id.introduction_viewpager);
        pager.setCurrentItem(3);
        picture(intro, "02-intro-last");
        intro.findViewById(com.mobile.support.common.R.id.btn_introduction_start).performClick();
        ShadowActivity shadowIntro = shadowOf(intro);
        assertTrue(intro.isFinishing());
        shadowOf(welcome).receiveResult(introIntent, shadowIntro.getResultCode(), shadowIntro.getResultIntent());

        Intent loginIntent = nextStarted(welcome, PT_MfrmLoginController.class);
        Activity login = launch(PT_MfrmLoginController.class, loginIntent);
        picture(login, "03-login");

        // The intro shows until it is finished once: the next start goes straight to the login screen.
        WelcomeController again = launch(WelcomeController.class, null);
        nextStarted(again, PT_MfrmLoginController.class);

        // a login there opens the main frame, and the splash under it closes
        ((EditText) login.findViewById(R.id.edit_user_name)).setText("admin");
        ((EditText) login.findViewById(R.id.edit_password)).setText("admin123");
        ((EditText) login.findViewById(R.id.edit_ip)).setText("127.0.0.1");
        ((EditText) login.findViewById(R.id.edit_port)).setText(String.valueOf(port));
        login.findViewById(R.id.btn_login).performClick();
        nextStarted(login, MainFrameActivity.class);
        assertTrue(login.isFinishing());
        shadowOf(welcome).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aStartLeftDuringItsSplashOpensNothingAfterIt() throws Exception {
        grantAll();
        org.robolectric.android.controller.ActivityController<WelcomeController> start =
                launched(WelcomeController.class, null);
        start.pause().stop().destroy();
        Thread.sleep(2000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(start.get()).getNextStartedActivity());
    }

    @Test
    public void theSecondStartScreenShowsItsSplashThenLeadsToTheLoginScreen() throws Exception {
        grantAll();
        com.mobile.Easy7.util.startupCountUtil.startUpTimesAdd(app());
        org.robolectric.android.controller.ActivityController<GuideActivity> start =
                launched(GuideActivity.class, null);
        GuideActivity guide = start.get();
        Intent flashIntent = nextStarted(guide, com.mobile.support.common.view.FlashActivity.class);
        // the phone turned under the splash: the start does not begin again
        start.configurationChange(landscape(guide));
        assertNull(shadowOf(start.get()).getNextStartedActivity());
        Activity flash = launch(com.mobile.support.common.view.FlashActivity.class, flashIntent);
        // it shows the welcome picture
        assertEquals(R.drawable.img_pt_welcome, shadowOf(flash.findViewById(com.mobile.support.common.R.id.img_flash_view)
                .getBackground()).getCreatedFromResId());
        long shown = System.currentTimeMillis();
        waitFor("the splash to end by itself", flash::isFinishing);
        // after its second and a half, not many seconds on
        assertTrue("shown " + (System.currentTimeMillis() - shown) + " ms", System.currentTimeMillis() - shown < 10_000);
        shadowOf(guide).receiveResult(flashIntent, shadowOf(flash).getResultCode(), null);
        // the login page ends with the main frame opened: this screen closes under it
        shadowOf(guide).receiveResult(nextStarted(guide, PT_MfrmLoginController.class), Activity.RESULT_CANCELED, null);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theSecondStartScreenLogsTheStoredUserIn() throws Exception {
        nextStarted(LoginTest.typeAndLogin("admin", "admin123", "127.0.0.1", String.valueOf(port)), MainFrameActivity.class);
        com.mobile.Easy7.util.startupCountUtil.startUpTimesAdd(app());
        // a platform id stored before the platform's changed: the auto-login stores the one it answers now
        PTUser stale = PT_LoginUtils.getUserInfo(app());
        stale.setPlatformId("PT-0000");
        PT_LoginUtils.saveUserInfo(app(), stale);
        GuideActivity guide = launch(GuideActivity.class, null);
        Intent flashIntent = nextStarted(guide, com.mobile.support.common.view.FlashActivity.class);
        shadowOf(guide).receiveResult(flashIntent, Activity.RESULT_CANCELED, null);
        nextStarted(guide, MainFrameActivity.class);
        assertTrue(guide.isFinishing());
        // the user stays logged in for the next start
        PTUser user = PT_LoginUtils.getUserInfo(app());
        assertFalse(user.isLogOut());
        // with the user and platform ids the platform gave
        assertEquals("u-1001", user.getUserId());
        assertEquals("PT-0001", user.getPlatformId());
        // a stored password that the platform no longer takes: the login screen, given the stored user
        user.setPassword("changed");
        PT_LoginUtils.saveUserInfo(app(), user);
        GuideActivity refused = launch(GuideActivity.class, null);
        shadowOf(refused).receiveResult(nextStarted(refused, com.mobile.support.common.view.FlashActivity.class),
                Activity.RESULT_CANCELED, null);
        assertNotNull(nextStarted(refused, PT_MfrmLoginController.class).getSerializableExtra("PTUser"));
    }

    @Test
    public void aPermissionDeniedForGoodEndsTheStartWithItsToast() throws Exception {
        WelcomeController welcome = launch(WelcomeController.class, null);
        ShadowActivity.PermissionsRequest request = waitFor("the permission request",
                () -> shadowOf(welcome).getLastRequestedPermission());
        assertTrue(Arrays.asList(request.requestedPermissions).contains("android.permission.CAMERA"));
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals("请放行必要的权限", ShadowToast.getTextOfLatestToast());
        assertTrue(welcome.isFinishing());
    }
}
