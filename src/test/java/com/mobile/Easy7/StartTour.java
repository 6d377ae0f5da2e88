package com.mobile.Easy7;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.mobile.Easy7.login.PT_MfrmLoginController;
import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.support.common.view.IntroductionActivity;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): the platform stand-in, then the app from its launcher, the
 * splash, the intro, the login screen, a user of the stand-in's data, and the main frame; a picture of each screen
 * lands in target/screens.
 */
public class StartTour extends AppTestBase {

    @Test
    public void tour() throws Exception {
        grantAll();
        WelcomeController welcome = launch(WelcomeController.class, null);
        picture(welcome, "tour-1-splash");

        Intent introIntent = nextStarted(welcome, IntroductionActivity.class);
        IntroductionActivity intro = launch(IntroductionActivity.class, introIntent);
        picture(intro, "tour-2-intro");
        ((ViewPager) intro.findViewById(com.mobile.support.common.R.id.introduction_viewpager)).setCurrentItem(3);
        intro.findViewById(com.mobile.support.common.R.id.btn_introduction_start).performClick();
        shadowOf(welcome).receiveResult(introIntent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());

        Activity login = launch(PT_MfrmLoginController.class, nextStarted(welcome, PT_MfrmLoginController.class));
        picture(login, "tour-3-login");
        LoginTest.typeAndLogin(login, "admin", "admin123", "127.0.0.1", String.valueOf(port));
        picture(login, "tour-4-login-typed");

        Activity main = launch(MainFrameActivity.class, nextStarted(login, MainFrameActivity.class));
        waitFor("the main frame's first screen", () -> main.getFragmentManager().getFragments().size() > 0);
        picture(main, "tour-5-main-frame");
    }
}
