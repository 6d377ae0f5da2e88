package com.mobile.Easy7;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.platformstub.PlatformServer;
import com.mobile.support.common.po.PTUser;
import com.mobile.widget.easy7.mainframe.about.ManualActivity;
import com.mobile.widget.easy7.mainframe.about.MfrmFeedBackController;
import com.mobile.widget.easy7.mainframe.about.MfrmHelpAboutController;
import com.mobile.widget.easy7.mainframe.about.MfrmHelpContentController;
import com.mobile.widget.easy7.mainframe.about.MfrmHelpController;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;

import com.mobile.widget.easy7.common.util.AppVersionInfoUtils;
import com.mobile.widget.easy7.mainframe.main.MfrmAppUpdateController;
import com.mobile.widget.easy7.mainframe.version.AppVersionInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help and about: the about screen, the manual, the help topics, feedback, the update dialog. */
public class HelpAboutTest extends AppTestBase {

    /** Logs in to a platform of the given type and opens the about screen from the menu. */
    static MfrmHelpAboutController about(int platformType) throws Exception {
        MainFrameTest.mainFrame();
        PTUser user = PT_LoginUtils.getUserInfo(app());
        user.setPlatformType(platformType);
        PT_LoginUtils.saveUserInfo(app(), user);
        return openAbout();
    }

    /** Opens the about screen from the menu of a new main frame. */
    static MfrmHelpAboutController openAbout() throws Exception {
        MainFrameActivity main = launch(MainFrameActivity.class, null);
        MainFrameTest.menu(main).getView().findViewById(R.id.relativelay_helpabout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment shown = MainFrameActivity.contentFragment;
        assertTrue(shown instanceof MfrmHelpAboutController);
        picture(main, "help-about");
        return (MfrmHelpAboutController) shown;
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheManualOfThePlatformType() throws Exception {
        MfrmHelpAboutController about = about(0);
        TextView version = about.getView().findViewById(com.mobile.widget.easy7.R.id.txt_helpabout_aboutus);
        assertEquals("Easy7 Pro   7.0.0", version.getText().toString());
        about.getView().findViewById(com.mobile.widget.easy7.R.id.relativelayout_helpabout_help).performClick();
        ManualActivity manual = launch(ManualActivity.class, nextStarted(about.getActivity(), ManualActivity.class));
        WebView web = manual.findViewById(com.mobile.widget.easy7.R.id.manual_web_view);
        assertEquals("file:///android_asset/helpAbout/html/index.html", shadowOf(web).getLastLoadedUrl());
        picture(manual, "manual");
        // a link followed, a page to go back to: Back goes back a page and the manual stays
        shadowOf(web).setCanGoBack(true);
        pressBack(manual);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(manual.isFinishing());
    }

    /** The text of the QR code the about screen shows, or null while it shows none. */
    static String qrText(MfrmHelpAboutController about) throws Exception {
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) about.getView()
                .findViewById(com.mobile.widget.easy7.R.id.img_qrcodepic)).getDrawable();
        if (!(d instanceof android.graphics.drawable.BitmapDrawable)) {
            return null;
        }
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            // read as the plain code it is: the finder search misreads a few such images (some platform ports)
            return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                    new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                            b.getWidth(), b.getHeight(), px))), java.util.Collections.singletonMap(
                    com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (com.google.zxing.NotFoundException e) {
            return null;
        }
    }

    @Test
    public void aboutShowsTheDownloadQrOfThePlatformOrTheFallbackOffline() throws Exception {
        MfrmHelpAboutController about = about(0);
        waitFor("the platform's download QR", () ->
                ("http://127.0.0.1:" + port + "/Easy7/download/android.jsp").equals(qrText(about)));
        // the spinner goes with the answer
        assertEquals(View.GONE, about.getView().findViewById(com.mobile.widget.easy7.R.id.helpabout_circleProgressBarView).getVisibility());
        // a long press shares the QR picture
        about.getView().findViewById(com.mobile.widget.easy7.R.id.img_qrcodepic).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(com.mobile.widget.easy7.R.id.txt_share_other).performClick();
        Intent send = shadowOf(about.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("qrcode.bmp"));
        // a platform without a download page: the fixed one
        restartPlatform(data -> data.replace("\"url\": \"/Easy7/download/android.jsp\"", "\"url\": \"\""));
        try {
            MfrmHelpAboutController none = openAbout();
            waitFor("the fixed download QR", () ->
                    "http://downloads.example:7000/wsp2p/download/android_easylive.jsp".equals(qrText(none)));
        } finally {
            restartPlatform(data -> data);
        }
        // offline the QR carries the fixed download page
        shadowOf((android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MfrmHelpAboutController offline = openAbout();
        assertEquals("http://downloads.example:7000/wsp2p/download/android_easylive.jsp", qrText(offline));
    }

    @Test
    public void aFacePlatformGetsTheFaceManual() throws Exception {
        MainFrameTest.mainFrame();
        ManualActivity manual = launch(ManualActivity.class, null);
        WebView web = manual.findViewById(com.mobile.widget.easy7.R.id.manual_web_view);
        assertEquals("file:///android_asset/helpAbout/html/index_face.html", shadowOf(web).getLastLoadedUrl());
        app().getAssets().open("helpAbout/html/index_face.html").close();
    }

    @Test
    public void eachHelpTopicOpensItsTitleAndPictures() throws Exception {
        MainFrameTest.mainFrame();
        MfrmHelpController help = launch(MfrmHelpController.class, null);
        int[] rows = {com.mobile.widget.easy7.R.id.relativelayout_help_videoplay, com.mobile.widget.easy7.R.id.relativelayout_help_remoteplay,
                com.mobile.widget.easy7.R.id.relativelayout_help_filemanage, com.mobile.widget.easy7.R.id.relativelayout_help_alarm};
        int[] titles = {com.mobile.widget.easy7.R.string.mainframe_main_livePreview, com.mobile.widget.easy7.R.string.device_remoteplay_title,
                com.mobile.widget.easy7.R.string.mainframe_main_fileManager, com.mobile.widget.easy7.R.string.device_alarm_title};
        int[][] pictures = {{com.mobile.widget.easy7.R.drawable.img_help_videohelp_1_en, com.mobile.widget.easy7.R.drawable.img_help_videohelp_2_en,
                com.mobile.widget.easy7.R.drawable.img_help_videohelp_3_en}, {com.mobile.widget.easy7.R.drawable.img_help_remoteplay_1_en},
                {com.mobile.widget.easy7.R.drawable.img_help_filemanage_1_en}, {com.mobile.widget.easy7.R.drawable.img_help_alarmmanage_1_en}};
        for (int i = 0; i < rows.length; i++) {
            help.findViewById(rows[i]).performClick();
            MfrmHelpContentController topic = launch(MfrmHelpContentController.class,
                    nextStarted(help, MfrmHelpContentController.class));
            assertEquals(app().getString(titles[i]),
                    ((TextView) topic.findViewById(com.mobile.widget.easy7.R.id.txt_helpcontent_title)).getText().toString());
            android.view.ViewGroup imgs = topic.findViewById(com.mobile.widget.easy7.R.id.linearlayout_helpcontent_imgs);
            assertEquals(pictures[i].length, imgs.getChildCount());
            for (int j = 0; j < pictures[i].length; j++) {
                assertTrue(com.mobile.support.common.util.BitmapZipUtils.zip(app(), pictures[i][j]).sameAs(
                        ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) imgs.getChildAt(j)).getDrawable()).getBitmap()));
            }
        }
        // the rows of the screens this build leaves out are folded away
        assertEquals(0, help.findViewById(com.mobile.widget.easy7.R.id.relativelayout_help_devicemanage).getLayoutParams().height);
    }

    @Test
    public void feedbackIsSentToThePlatformAndABlankOneIsRefused() throws Exception {
        MainFrameTest.mainFrame();
        MfrmFeedBackController feedback = launch(MfrmFeedBackController.class, null);
        android.widget.EditText text = feedback.findViewById(com.mobile.widget.easy7.R.id.etxt_feed_back_ideatext);
        View send = feedback.findViewById(com.mobile.widget.easy7.R.id.btn_feed_back_submit);

        send.performClick();
        assertEquals(app().getString(com.mobile.widget.easy7.R.string.feed_back_enter_details), dialogText());
        text.setText("   ");
        send.performClick();
        assertEquals(app().getString(com.mobile.widget.easy7.R.string.feed_back_enter_details), dialogText());
        // its OK leaves the text to be written again
        ShadowDialog.getLatestDialog().findViewById(com.mobile.widget.easy7.R.id.btn_feedback_dialog).performClick();
        assertFalse(feedback.isFinishing());
        // no more than 300 characters are taken
        text.setText(new String(new char[301]).replace('\0', 'a'));
        assertEquals(300, text.getText().length());

        text.setText("The alarm list is clear");
        send.performClick();
        assertEquals(View.VISIBLE, feedback.findViewById(com.mobile.widget.easy7.R.id.circleProgressBarView).getVisibility());
        waitFor("the thanks", () -> app().getString(com.mobile.widget.easy7.R.string.feed_back_thank).equals(dialogText()));
        assertTrue(PlatformServer.getData().getFeedbacks().contains("The alarm list is clear"));
        assertEquals(View.GONE, feedback.findViewById(com.mobile.widget.easy7.R.id.circleProgressBarView).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(com.mobile.widget.easy7.R.id.btn_feedback_dialog).performClick();
        assertTrue(feedback.isFinishing());
    }

    static String dialogText() {
        android.app.Dialog dlg = ShadowDialog.getLatestDialog();
        return dlg == null || !dlg.isShowing() ? null
                : ((TextView) dlg.findViewById(com.mobile.widget.easy7.R.id.tv_feedback_dialog_message)).getText().toString();
    }

    @Test
    public void theUpdateDialogDownloadsTheNewVersionOrIgnoresIt() throws Exception {
        MainFrameTest.mainFrame();
        // nothing saved yet: the dialog opens and its buttons wait for version information
        MfrmAppUpdateController empty = launch(MfrmAppUpdateController.class, null);
        empty.findViewById(com.mobile.widget.easy7.R.id.rl_app_update_no).performClick();
        assertFalse(empty.isFinishing());
        // Back closes it still
        pressBack(empty);
        assertTrue(empty.isFinishing());

        AppVersionInfo info = new AppVersionInfo();
        info.setCurrentVersion("7.0.0");
        info.setNewVersion("7.1.0");
        info.setFilePath("http://127.0.0.1:" + port + "/Easy7/download/Easy7-7.1.0.apk");
        info.setUpdateContent("Alarm list filtered by time");
        AppVersionInfoUtils.saveAppVersionInfo(app(), info);

        MfrmAppUpdateController ignore = launch(MfrmAppUpdateController.class, null);
        assertTrue(((TextView) ignore.findViewById(com.mobile.widget.easy7.R.id.txt_app_update_params)).getText().toString()
                .endsWith("(7.1.0)\nAlarm list filtered by time"));
        // ignore tapped twice is no ignore
        MfrmAppUpdateController undone = launch(MfrmAppUpdateController.class, null);
        undone.findViewById(com.mobile.widget.easy7.R.id.rl_app_update_ignore).performClick();
        undone.findViewById(com.mobile.widget.easy7.R.id.rl_app_update_ignore).performClick();
        undone.findViewById(com.mobile.widget.easy7.R.id.rl_app_update_no).performClick();
        assertFalse(newVersionIgnored());
        ignore.findViewById(com.mobile.widget.easy7.R.id.rl_app_update_ignore).performClick();
        assertEquals(com.mobile.widget.easy7.R.drawable.img_version_check_s, shadowOf(((android.widget.ImageView) ignore
                .findViewById(com.mobile.widget.easy7.R.id.app_update_ignore_img)).getDrawable()).getCreatedFromResId());
        ignore.findViewById(com.mobile.widget.easy7.R.id.rl_app_update_no).performClick();
        assertTrue(ignore.isFinishing());
        assertTrue(newVersionIgnored());

        // saved anew with nothing ignored: a download with ignore left unticked ignores nothing (checked at the end)
        AppVersionInfoUtils.saveAppVersionInfo(app(), info);
        // the phone's download manager: switched off, the dialog says so and stays
        downloads(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER);
        MfrmAppUpdateController download = launch(MfrmAppUpdateController.class, null);
        org.robolectric.shadows.ShadowToast.reset();
        download.findViewById(com.mobile.widget.easy7.R.id.rl_app_update_yes).performClick();
        assertEquals(app().getString(com.mobile.widget.easy7.R.string.mainframe_helpabout_auto_update),
                LoginTest.toastText("the download-manager toast"));
        assertFalse(download.isFinishing());

        downloads(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        download.findViewById(com.mobile.widget.easy7.R.id.rl_app_update_yes).performClick();
        assertTrue(download.isFinishing());
        assertEquals(info.getFilePath(), downloading());
        assertEquals("application/vnd.android.package-archive", lastDownload().getMimeType());
        assertEquals("Easy7-7.1.0.apk", lastDownload().getDestination().getLastPathSegment());
        assertFalse(newVersionIgnored());
        // a download with ignore ticked ignores the version too
        MfrmAppUpdateController both = launch(MfrmAppUpdateController.class, null);
        both.findViewById(com.mobile.widget.easy7.R.id.rl_app_update_ignore).performClick();
        both.findViewById(com.mobile.widget.easy7.R.id.rl_app_update_yes).performClick();
        assertTrue(newVersionIgnored());
    }

    /** The version check's offer on screen, or null */
    static android.app.Dialog offer() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(com.mobile.widget.easy7.R.id.txt_helpabout_versioncheck_params) != null ? d : null;
    }

    /** Whether the saved version information ignores the offered 7.1.0 */
    private static boolean newVersionIgnored() {
        return app().getSharedPreferences("app_version", 0).getString("app_version_info", "").contains("\"ignoreUpdateVersion\":\"7.1.0\"");
    }

    /** Installs the phone's download manager in the given state. */
    static void downloads(int state) {
        android.content.pm.PackageInfo provider = new android.content.pm.PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        provider.applicationInfo = new android.content.pm.ApplicationInfo();
        provider.applicationInfo.packageName = provider.packageName;
        shadowOf(app().getPackageManager()).installPackage(provider);
        app().getPackageManager().setApplicationEnabledSetting(provider.packageName, state, 0);
    }

    /** The address of the download the app last handed to the download manager. */
    static String downloading() {
        return lastDownload().getUri().toString();
    }

    /** The download the app last handed to the download manager. */
    static org.robolectric.shadows.ShadowDownloadManager.ShadowRequest lastDownload() {
        android.app.DownloadManager dm = (android.app.DownloadManager) app().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        long id = app().getSharedPreferences("downloadcomplete", 0).getLong("refernece", -1);
        return shadowOf(shadowOf(dm).getRequest(id));
    }

    @Test
    public void theFoldedVersionCheckOffersThePlatformsNewerVersionForDownloadOrSaysThereIsNone() throws Exception {
        MfrmHelpAboutController about = about(0);
        View v = about.getView();
        // the platform view folds the row away on purpose; its click handler is still the program's way to the check
        assertEquals(View.GONE, v.findViewById(com.mobile.widget.easy7.R.id.relativelayout_helpabout_versioncheck_all).getVisibility());
        downloads(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        v.findViewById(com.mobile.widget.easy7.R.id.relativelayout_helpabout_versioncheck).performClick();
        android.app.Dialog first = waitFor("the new version offered", HelpAboutTest::offer);
        // its no closes it; a second check offers the version again
        first.findViewById(com.mobile.widget.easy7.R.id.rl_helpabout_versioncheck_no).performClick();
        assertFalse(first.isShowing());
        v.findViewById(com.mobile.widget.easy7.R.id.relativelayout_helpabout_versioncheck).performClick();
        assertEquals(View.VISIBLE, v.findViewById(com.mobile.widget.easy7.R.id.helpabout_circleProgressBarView).getVisibility());
        android.app.Dialog offer = waitFor("the new version offered again", HelpAboutTest::offer);
        assertTrue(((TextView) offer.findViewById(com.mobile.widget.easy7.R.id.txt_helpabout_versioncheck_params)).getText().toString()
                .endsWith("(7.1.0)\nAlarm list filtered by time"));
        assertEquals(View.GONE, v.findViewById(com.mobile.widget.easy7.R.id.helpabout_circleProgressBarView).getVisibility());
        offer.findViewById(com.mobile.widget.easy7.R.id.rl_helpabout_versioncheck_yes).performClick();
        assertFalse(offer.isShowing());
        assertEquals("http://127.0.0.1:" + port + "/Easy7/download/Easy7-7.1.0.apk", downloading());
        // saved in the phone's downloads under the package's own name
        assertEquals("Easy7-7.1.0.apk", lastDownload().getDestination().getLastPathSegment());
        // kept for the update dialog shown later
        assertTrue(((TextView) launch(MfrmAppUpdateController.class, null).findViewById(com.mobile.widget.easy7.R.id.txt_app_update_params))
                .getText().toString().endsWith("(7.1.0)\nAlarm list filtered by time"));

        // the phone already runs that version, or a later one: nothing to offer
        for (String running : new String[] {"7.1.0", "8.0.0"}) {
            android.content.pm.PackageInfo self = app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
            self.versionName = running;
            shadowOf(app().getPackageManager()).installPackage(self);
            org.robolectric.shadows.ShadowToast.reset();
            v.findViewById(com.mobile.widget.easy7.R.id.relativelayout_helpabout_versioncheck).performClick();
            assertEquals(app().getString(com.mobile.widget.easy7.R.string.mainframe_helpabout_setting_dialogToast), LoginTest.toastText("no new version"));
        }
        // offline the check fails at once
        shadowOf((android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        v.findViewById(com.mobile.widget.easy7.R.id.relativelayout_helpabout_versioncheck).performClick();
        assertEquals(app().getString(com.mobile.widget.easy7.R.string.mainframe_helpabout_versioncheckfail),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
