package com.mobile.Easy7;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.vo.RecodeFile;
import com.mobile.jni.BusinessJNIAPI;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.platformstub.PlatformServer;
import com.mobile.widget.face.main.MfrmFaceAlarmDetailsController;
import com.mobile.widget.face.main.MfrmUploadCaptureController;
import com.mobile.widget.face.alarm.MfrmFaceAlarmPlayBackController;
import com.mobile.widget.easy7.pt.alarm.PT_MfrmAlarmManageView;
import com.mobile.wiget.business.BusinessController;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import static com.mobile.Easy7.FaceRecognitionTest.pickFromGallery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Face alarm details from the alarm list: the match, dispatch, handled, add caught; the alarm's recording. */
public class FaceAlarmTest extends AppTestBase {

    @Test
    public void aFaceAlarmShowsItsMatchIsDispatchedHandledAndItsCatchUploaded() throws Exception {
        // the face alarm of the alarm list
        PT_MfrmAlarmManageView list = AlarmTest.alarmList();
        Intent intent = AlarmTest.tap(list, "fa-1", MfrmFaceAlarmDetailsController.class);
        MfrmFaceAlarmDetailsController details = launch(MfrmFaceAlarmDetailsController.class, intent);
        TextView name = details.findViewById(com.mobile.widget.face.R.id.tv_alarm_alarmname);
        waitFor("the matched face", () -> "Zhang Wei".equals(name.getText().toString()));
        // the details in, the waiting indicator is gone
        waitFor("the indicator hidden", () -> !details.findViewById(com.mobile.widget.face.R.id.circleProgressBarView).isShown());
        // the capture (f1b) against Zhang Wei's registered photo (f1)
        assertEquals("91.78%", ((TextView) details.findViewById(com.mobile.widget.face.R.id.tv_alarm_alarsimilarity)).getText().toString());
        assertEquals("North Gate Road",
                ((TextView) details.findViewById(com.mobile.widget.face.R.id.tv_alarm_position)).getText().toString());
        assertEquals("Beijing", ((TextView) details.findViewById(com.mobile.widget.face.R.id.tv_alarm_native)).getText().toString());
        assertEquals("110105194912310011",
                ((TextView) details.findViewById(com.mobile.widget.face.R.id.tv_alarm_alaridentity)).getText().toString());
        assertEquals("Wanted persons",
                ((TextView) details.findViewById(com.mobile.widget.face.R.id.tv_alarm_target_caption_state)).getText().toString());
        assertEquals(app().getString(com.mobile.widget.face.R.string.device_face_gender_male),
                ((TextView) details.findViewById(com.mobile.widget.face.R.id.tv_alarm_alarmsex)).getText().toString());
        assertEquals("Blacklist match,0.92",
                ((TextView) details.findViewById(com.mobile.widget.face.R.id.tv_alarm_additional_info_txt)).getText().toString());
        assertEquals("2026-12-01 08:10:00",
                ((TextView) details.findViewById(com.mobile.widget.face.R.id.tv_alarm_position_time)).getText().toString());
        // his age in years, not his birthday
        String age = ((TextView) details.findViewById(com.mobile.widget.face.R.id.tv_alarm_alarmage)).getText().toString();
        assertTrue(age, age.matches("\\d+"));
        // the capture, from the face server: a tap opens it large, a tap on that closes it
        ImageView capture = details.findViewById(com.mobile.widget.face.R.id.alarm_alarmpicture);
        waitFor("the capture", () -> capture.getDrawable() instanceof GlideDrawable);
        capture.performClick();
        ImageView large = details.findViewById(com.mobile.widget.face.R.id.catchpicturebg);
        waitFor("the large capture", () -> large.isEnabled() && large.getDrawable() instanceof GlideDrawable);
        assertTrue(large.isShown());
        large.performClick();
        assertTrue(!large.isShown());
        // opened again, Back closes it and the details stay
        capture.performClick();
        assertTrue(large.isShown());
        pressBack(details);
        assertTrue(!large.isShown());
        assertTrue(!details.isFinishing());

        // the alarm the platform pushed, from its alarm log: it can be dispatched and handled
        assertTrue(details.findViewById(com.mobile.widget.face.R.id.rl_send_police_list).isShown());
        assertTrue(details.findViewById(com.mobile.widget.face.R.id.img_alarm_detail_deal).isShown());
        // dispatch: the online police units of the platform, one chosen
        details.findViewById(com.mobile.widget.face.R.id.rl_send_police_list).performClick();
        Dialog police = waitFor("the police list", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(com.mobile.widget.face.R.id.lv_send_the_police) != null ? d : null;
        });
        ListView units = police.findViewById(com.mobile.widget.face.R.id.lv_send_the_police);
        // none chosen is refused; one chosen and cancelled: the dialog closes and nothing is sent
        ShadowToast.reset();
        police.findViewById(com.mobile.widget.face.R.id.txt_send_the_police_sure).performClick();
        assertEquals(app().getString(com.mobile.widget.face.R.string.yl_alarm_please_select_send_police), ShadowToast.getTextOfLatestToast());
        units.getAdapter().getView(0, null, units).findViewById(com.mobile.support.common.R.id.rl_select_name1).performClick();
        police.findViewById(com.mobile.widget.face.R.id.txt_send_the_police_cancel).performClick();
        assertTrue(!police.isShowing());
        details.findViewById(com.mobile.widget.face.R.id.rl_send_police_list).performClick();
        waitFor("the police list again", () -> police.isShowing());
        assertTrue(PlatformServer.getData().face.dispatches().isEmpty());
        // both online units, side by side in the first row
        View row = units.getAdapter().getView(0, null, units);
        assertEquals("Patrol car 2", ((TextView) row.findViewById(com.mobile.support.common.R.id.txt_police_name2)).getText().toString());
        row.findViewById(com.mobile.support.common.R.id.rl_select_name1).performClick();
        ShadowToast.reset();
        police.findViewById(com.mobile.widget.face.R.id.txt_send_the_police_sure).performClick();
        FaceRecognitionTest.waitToast(com.mobile.widget.face.R.string.yl_alarm_send_police_success);
        List<JsonObject> sent = PlatformServer.getData().face.dispatches();
        assertEquals("1000000000000000000101", sent.get(0).get("productIds").getAsString());
        // as a face alarm, with its time
        assertEquals("40", sent.get(0).get("alarmType").getAsString());
        assertEquals("2026-12-01 08:10:00", sent.get(0).get("date").getAsString());
        // its description, and its status as the list has it (pushed)
        assertEquals("Blacklist match,0.92", sent.get(0).get("description").getAsString());
        assertEquals("3", sent.get(0).get("status").getAsString());
        // of the alarm's channel
        assertEquals("5", sent.get(0).get("objTypeId").getAsString());

        // mark handled
        details.findViewById(com.mobile.widget.face.R.id.img_alarm_detail_deal).performClick();
        waitFor("handled", () -> !details.findViewById(com.mobile.widget.face.R.id.img_alarm_detail_deal).isEnabled());
        assertEquals(app().getString(com.mobile.widget.face.R.string.alarm_has_deal),
                ((TextView) details.findViewById(com.mobile.widget.face.R.id.txt_alarm_detail_state)).getText().toString());
        // a handled alarm is no longer dispatched
        assertTrue(!details.findViewById(com.mobile.widget.face.R.id.rl_send_police_list).performClick());
        AlarmTest.waitForHandledInList(list, "fa-1");

        // add caught: refused without the officer, then uploaded with photo, officer, unit, place and time
        details.findViewById(com.mobile.widget.face.R.id.txt_btn_add_caught).performClick();
        Intent toUpload = nextStarted(details, MfrmUploadCaptureController.class);
        MfrmUploadCaptureController upload = launch(MfrmUploadCaptureController.class, toUpload);
        ShadowToast.reset();
        upload.findViewById(com.mobile.widget.face.R.id.rl_btn_save).performClick();
        assertEquals(app().getString(com.mobile.widget.face.R.string.face_alarm_please_input_person),
                ShadowToast.getTextOfLatestToast());
        // nor with the officer, place and time but no unit
        ((EditText) upload.findViewById(com.mobile.widget.face.R.id.edit_capture_person)).setText("Officer Wu");
        ((EditText) upload.findViewById(com.mobile.widget.face.R.id.edit_capture_area)).setText("North Gate Road");
        ((TextView) upload.findViewById(com.mobile.widget.face.R.id.txt_capture_date)).setText("2026-12-01 09:30");
        ShadowToast.reset();
        upload.findViewById(com.mobile.widget.face.R.id.rl_btn_save).performClick();
        assertEquals(app().getString(com.mobile.widget.face.R.string.face_alarm_please_input_person),
                ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(com.mobile.widget.face.R.id.edit_capture_unit)).setText("North station");
        // nor with a photo bigger than 5 MB
        pickFromGallery(upload, upload.findViewById(com.mobile.widget.face.R.id.img_picture_select),
                FaceComparisonTest.file("big.jpg", new byte[6 * 1024 * 1024]));
        ShadowToast.reset();
        upload.findViewById(com.mobile.widget.face.R.id.rl_btn_save).performClick();
        assertEquals(app().getString(com.mobile.widget.face.R.string.comparison_photo_size), ShadowToast.getTextOfLatestToast());
        // taken again with the camera
        FaceRecognitionTest.takeWithCamera(upload, upload.findViewById(com.mobile.widget.face.R.id.img_picture_select), "f1b.jpg");
        ShadowToast.reset();
        upload.findViewById(com.mobile.widget.face.R.id.rl_btn_save).performClick();
        FaceRecognitionTest.waitToast(com.mobile.widget.face.R.string.face_alarm_add_capture_info_success);
        JsonObject caught = PlatformServer.getData().face.captureInfos().get(0);
        assertEquals("Officer Wu", caught.get("capturePolise").getAsString());
        assertEquals("2026-12-01 09:30:00", caught.get("captureDate").getAsString());
        assertEquals("North station", caught.get("captureUnit").getAsString());
        assertEquals("North Gate Road", caught.get("capturePlace").getAsString());
        assertEquals("face-1", caught.get("targetId").getAsString());
        assertEquals("u-1001", caught.get("userId").getAsString());
        assertTrue(caught.get("capturePicPath").getAsString().startsWith("/FACSServer/upload/capture/"));
        // back on the details, reloaded: caught
        shadowOf(details).receiveResult(toUpload, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        waitFor("the caught mark", () -> details.findViewById(com.mobile.widget.face.R.id.img_face_alarm_caught).isShown());
        assertTrue(!details.findViewById(com.mobile.widget.face.R.id.rl_add_caught).isShown());
    }

    @Test
    public void theAlarmsRecordingPlaysPausesStepsTogglesSoundAndCaptures() throws Exception {
        PT_MfrmAlarmManageView list = AlarmTest.alarmList();
        Intent intent = AlarmTest.tap(list, "fa-1", MfrmFaceAlarmDetailsController.class);
        MfrmFaceAlarmDetailsController details = launch(MfrmFaceAlarmDetailsController.class, intent);
        details.findViewById(com.mobile.widget.face.R.id.relativelayout_alarmpicture_bottom_left).performClick();
        org.robolectric.android.controller.ActivityController<MfrmFaceAlarmPlayBackController> playing =
                launched(MfrmFaceAlarmPlayBackController.class, nextStarted(details, MfrmFaceAlarmPlayBackController.class));
        MfrmFaceAlarmPlayBackController play = playing.get();
        // the first frame turns the sound on
        waitFor("the first frame of the recording", () -> background(play, com.mobile.widget.face.R.id.img_bottom_alarm_play_sound)
                == com.mobile.widget.face.R.drawable.video_img_sound_press);
        // played from 30 s before the alarm of 08:10:00 (the position is in local seconds)
        int[] at = new int[1];
        BusinessController.getInstance().sdkHardplayControl(ReflectionHelpers.getField(play, "playFd"),
                SDKMacro.HARD_PLAYER_BY_TIME_PLAY_TIME_EX, null, 0, at);
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        local.setTimeZone(TimeZone.getTimeZone("UTC"));
        long from = local.parse("2026-12-01 08:09:30").getTime() / 1000;
        assertTrue(at[0] + " from " + from, at[0] >= from - 1 && at[0] <= from + 5);
        int playIcon = com.mobile.widget.face.R.id.imgbtn_bottom_alarm_play_play_andpause;
        assertEquals(com.mobile.widget.face.R.drawable.remoteplay_btn_play_press, background(play, playIcon));
        play.findViewById(com.mobile.widget.face.R.id.ll_bottom_alarm_play_play_andpause).performClick();
        assertEquals(com.mobile.widget.face.R.drawable.remoteplay_btn_play_normal, background(play, playIcon));
        play.findViewById(com.mobile.widget.face.R.id.ll_bottom_alarm_play_play_andpause).performClick();
        assertEquals(com.mobile.widget.face.R.drawable.remoteplay_btn_play_press, background(play, playIcon));
        play.findViewById(com.mobile.widget.face.R.id.ll_bottom_alarm_play_singleframe).performClick();
        assertEquals(com.mobile.widget.face.R.drawable.remoteplay_btn_play_normal, background(play, playIcon));
        play.findViewById(com.mobile.widget.face.R.id.ll_bottom_alarm_play_sound).performClick();
        assertEquals(com.mobile.widget.face.R.drawable.video_img_sound_normal,
                background(play, com.mobile.widget.face.R.id.img_bottom_alarm_play_sound));

        // a capture is written under the pictures folder
        File pictures = new File(CommonMacro.PICTURE_PATH);
        int before = pictures.exists() ? pictures.list().length : 0;
        ShadowToast.reset();
        play.findViewById(com.mobile.widget.face.R.id.ll_bottom_alarm_play_capture).performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, pictures.list().length);
        // filed under the device and channel
        RecodeFile shot = FileManageTest.mine(BusinessController.getInstance().getAllRecordFiles()).get(0);
        assertTrue(shot.getStrFileName(), shot.getStrFileName().startsWith("NVR Lobby-Lobby 1("));
        assertEquals(FileManageTest.today(), shot.getStrStartDate());
        picture(play, "face-alarm-playback");
        // left: the device's play is stopped
        int playFd = ReflectionHelpers.getField(play, "playFd");
        playing.pause().stop().destroy();
        assertEquals(null, BusinessJNIAPI.GetInstance().deviceOfPlay(playFd));
    }

    @Test
    public void theRecordingsCountdownHoldsWhenItsMillisecondsPassTheIntRange() throws Exception {
        PT_MfrmAlarmManageView list = AlarmTest.alarmList();
        Intent intent = AlarmTest.tap(list, "fa-1", MfrmFaceAlarmDetailsController.class);
        MfrmFaceAlarmDetailsController details = launch(MfrmFaceAlarmDetailsController.class, intent);
        details.findViewById(com.mobile.widget.face.R.id.relativelayout_alarmpicture_bottom_left).performClick();
        Intent toPlay = nextStarted(details, MfrmFaceAlarmPlayBackController.class);
        // played from 30 s before: the position, in local seconds, times 1000 passes 2^31 + 418 * 2^32 two seconds in
        toPlay.putExtra("time", "2026-12-16 17:57:22");
        MfrmFaceAlarmPlayBackController play = launch(MfrmFaceAlarmPlayBackController.class, toPlay);
        TextView left = play.findViewById(com.mobile.widget.face.R.id.tv_alarm_remoteplay_time_left);
        waitFor("four seconds played", () -> {
            int seconds = Integer.parseInt(left.getText().toString().substring(3));
            assertTrue(left.getText().toString(), seconds <= 60);
            return seconds > 0 && seconds <= 56;
        });
        // that day's recording is on the NVR: it is played from there
        int playFd = ReflectionHelpers.getField(play, "playFd");
        assertEquals("nvs-1", BusinessJNIAPI.GetInstance().deviceOfPlay(playFd));
        // on Lobby 1's channel as the SDK numbers it (the tree's ch 1) + 1
        assertEquals(2, BusinessJNIAPI.GetInstance().channelOfPlay(playFd));
        // at 16 times the speed the minute runs out and the play stops; play starts the minute again
        BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_FAST, "4", 0, null);
        waitFor("the end of the minute", () -> "00:00".equals(left.getText().toString()));
        assertEquals(com.mobile.widget.face.R.drawable.remoteplay_btn_play_normal,
                background(play, com.mobile.widget.face.R.id.imgbtn_bottom_alarm_play_play_andpause));
        play.findViewById(com.mobile.widget.face.R.id.ll_bottom_alarm_play_play_andpause).performClick();
        waitFor("the minute again", () -> Integer.parseInt(left.getText().toString().substring(3)) >= 55);
    }

    private static int background(android.app.Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
