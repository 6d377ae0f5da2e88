package com.mobile.Easy7;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.Easy7.util.Menu;
import com.mobile.Easy7.util.SlidingMenuUtil;
import com.mobile.platformstub.PhoneDeviceServer;
import com.mobile.platformstub.PhoneDeviceServer.Received;
import com.mobile.platformstub.PhoneDeviceServer.Upload;
import com.mobile.common.gpssdkjni.NetDeviceAPI;
import com.mobile.widget.easy7.mainframe.setting.MfrmLocalSettingController;
import com.mobile.widget.easy7.pt.utils.VC_DeviceUtils;
import com.mobile.widget.easy7.pt.videocollection.AudioController;
import com.mobile.widget.easy7.pt.videocollection.MfrmVideoCollectionController;
import com.mobile.widget.easy7.pt.videocollection.MfrmVideoCollectionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.util.WaterMarkForModuleUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone as a platform device (menu 1009): registration, streaming, talk, capture and upload, GPS. */
public class VideoCollectionTest extends AppTestBase {

    static final String DEVICE_ID = "PHONE-0001";

    @Before
    public void deviceServer() throws Exception {
        PhoneDeviceServer.start();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // a microphone gives its samples in real time: 640 bytes (20 ms at 8 kHz, 16-bit stereo) a read
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    @After
    public void stopDeviceServer() {
        NetDeviceAPI.GetInstance().NetDevice_CleanUp();
        PhoneDeviceServer.stop();
    }

    /** Logs in with the device id set, waits for the registration and opens the video collection row. */
    static MfrmVideoCollectionController openCollection() throws Exception {
        VC_DeviceUtils.saveDeviceId(app(), DEVICE_ID);
        List<Menu> rows = new ArrayList<>();
        rows.add(new Menu(SlidingMenuUtil.VIDEO_PLAY, true));
        rows.add(new Menu(SlidingMenuUtil.VIDEO_COLLECTION, true));
        SlidingMenuUtil.saveLocalMenuList(rows, app());
        MainFrameActivity main = MainFrameTest.mainFrame();
        waitFor("the registration", () -> !PhoneDeviceServer.received("Register").isEmpty());
        ListView list = main.findViewById(R.id.listview);
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return (MfrmVideoCollectionController) MainFrameActivity.contentFragment;
    }

    static void frame(MfrmVideoCollectionController collection) {
        shadowOf(collection.m_camera).invokePreviewCallback(new byte[480 * 320 * 3 / 2]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Record mode, a recording of the given frames started and stopped; returns the screen's view */
    static View record(MfrmVideoCollectionController collection, int frames) {
        View view = collection.getView();
        view.findViewById(R.id.video_collection_change_type).performClick();
        view.findViewById(R.id.video_collection_video).performClick();
        for (int i = 0; i < frames; i++) {
            frame(collection);
        }
        // its timer counts from its start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("00:00:05", ((android.widget.TextView) view.findViewById(R.id.text_recorder_time)).getText().toString());
        // the capture mode waits for the end of the recording
        view.findViewById(R.id.video_collection_change_type).performClick();
        assertEquals(app().getString(R.string.please_stop_record), ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.video_collection_video).performClick();
        return view;
    }

    /** The commands of the link in the order the device sent them, video frames as "Video<type>". */
    static List<String> sent() {
        List<String> list = new ArrayList<>();
        for (Received r : PhoneDeviceServer.received("")) {
            String cmd = r.json.get("Cmd").getAsString();
            if (cmd.equals("Frame")) {
                int type = r.json.get("Type").getAsInt();
                if (type == 3) {
                    continue;
                }
                cmd = "Video" + type;
            }
            list.add(cmd);
        }
        return list;
    }

    @Test
    public void withoutADeviceIdNothingRegistersTillOneIsSavedAndANetworkChangeRegistersAgainTillLogOut() throws Exception {
        MfrmLocalSettingController settings = LocalSettingTest.open(MainFrameTest.mainFrame());
        settings.getView().findViewById(R.id.ll_localsetting_device_id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.mobile.widget.easy7.R.id.edit_custom_dialogs)).setText(DEVICE_ID);
        dialog.findViewById(com.mobile.widget.easy7.R.id.btn_custom_dialogs_positive).performClick();
        waitFor("the registration", () -> !PhoneDeviceServer.received("Register").isEmpty());
        assertEquals(1, PhoneDeviceServer.received("Register").size());
        assertEquals(DEVICE_ID, PhoneDeviceServer.received("Register").get(0).json.get("User").getAsString());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.net_state_to_wifi), ShadowToast.getTextOfLatestToast());
        waitFor("the registration again", () -> PhoneDeviceServer.received("Register").size() == 2);

        // logged out, the phone is no device of the platform: its link closes, a network change registers it no more
        assertTrue(PhoneDeviceServer.linked());
        settings.getView().findViewById(R.id.pt_txt_localsetting_exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.mobile.widget.easy7.R.id.dlg_sure).performClick();
        waitFor("the link closed", () -> !PhoneDeviceServer.linked());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.net_state_to_mibile), ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000);
        assertEquals(2, PhoneDeviceServer.received("Register").size());
    }

    @Test
    public void thePlatformsStartCommandStreamsTheCameraAsChannelZeroUntilItsStop() throws Exception {
        MfrmVideoCollectionController collection = openCollection();
        frame(collection);
        PhoneDeviceServer.command("admin", 0, 0);
        waitFor("the video header", () -> sent().contains("VideoHeader"));
        Received header = PhoneDeviceServer.received("VideoHeader").get(0);
        assertEquals(21, header.json.get("Mode").getAsInt());
        // channel 0 at the frame rate of the default (QVGA) collection
        assertEquals(0, header.json.get("Channel").getAsInt());
        assertEquals(25, header.json.get("FrameRate").getAsInt());
        // of the collection's picture, 320 x 240, with the microphone's one channel
        assertEquals(320, header.json.get("Width").getAsInt());
        assertEquals(240, header.json.get("Height").getAsInt());
        assertEquals(1, header.json.get("AChannels").getAsInt());
        // at its 8 kHz
        assertEquals(8000, header.json.get("SamplesPerSec").getAsInt());
        // with the phone's sound
        assertEquals(1, header.json.get("IsAudio").getAsInt());
        frame(collection);
        frame(collection);
        waitFor("two frames", () -> PhoneDeviceServer.received("Frame").stream()
                .filter(f -> f.json.get("Type").getAsInt() != 3).count() == 2);
        Received key = PhoneDeviceServer.received("Frame").stream().filter(f -> f.json.get("Type").getAsInt() != 3)
                .findFirst().get();
        assertEquals(0, key.json.get("Channel").getAsInt());
        assertEquals(0, key.data[0] + key.data[1] + key.data[2]);
        assertEquals(1, key.data[3]);

        // stop, then a talk request: its dialog shows once the stop has been handled
        PhoneDeviceServer.command("admin", 4, 0);
        PhoneDeviceServer.command("admin", 1, 0);
        AlertDialog ask = waitFor("the talk dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
        });
        frame(collection);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the refusal", () -> sent().contains("EndTalk"));
        List<String> order = sent();
        assertEquals("[VideoHeader, Video1, Video2, EndTalk]", order.subList(order.indexOf("VideoHeader"), order.size()).toString());

        collection.getView().findViewById(R.id.video_collection_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, collection.m_camera.getParameters().getFlashMode());
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, collection.m_camera.getParameters().getFocusMode());
        collection.getView().findViewById(R.id.video_collection_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, collection.m_camera.getParameters().getFlashMode());
    }

    @Test
    public void anAcceptedTalkOpensTheAudioUntilThePlatformsStop() throws Exception {
        MfrmVideoCollectionController collection = openCollection();
        PhoneDeviceServer.command("admin", 1, 0);
        AlertDialog ask = waitFor("the talk dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
        });
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Received control = waitFor("the audio switched on", () -> PhoneDeviceServer.received("AudioControl").stream()
                .findFirst().orElse(null));
        assertEquals(1, control.json.get("Flags").getAsInt());
        assertEquals(0, control.json.get("Channel").getAsInt());
        assertEquals(View.VISIBLE, collection.getView().findViewById(R.id.rl_video_collection_talk).getVisibility());
        // push to talk: the button shows its pressed picture while held
        View talk = collection.getView().findViewById(R.id.video_collection_talk);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.drawable.vidieo_collection_talk_hover, RemoteSettingsTest.shown(talk));
        // the platform, which watches no video, hears the phone
        waitFor("the phone's voice", () -> PhoneDeviceServer.received("Frame").stream()
                .anyMatch(f -> f.json.get("Type").getAsInt() == 3));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(R.drawable.vidieo_collection_talk, RemoteSettingsTest.shown(talk));

        PhoneDeviceServer.command("admin", 5, 0);
        waitFor("the end of talk", () -> sent().contains("EndTalk"));
        waitFor("the talk bar hidden", () -> collection.getView().findViewById(R.id.rl_video_collection_talk).getVisibility() == View.INVISIBLE);
        assertEquals(app().getString(R.string.platform_stop_talk), LoginTest.toastText("the stop toast"));
        // the talk is over: after a pause the microphone is open again, as before it
        MainFrameTest.lifecycle.pause().resume();
        assertTrue(AudioController.getInstance().isAudioOpen());
        // and a press on the talk button, with no talk, leaves it open
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(AudioController.getInstance().isAudioOpen());
    }

    @Test
    public void afterAPauseThePlatformIsHeardAgainAndLeavingTheScreenStopsTheMicrophone() throws Exception {
        MfrmVideoCollectionController collection = openCollection();
        MainFrameActivity main = (MainFrameActivity) collection.getActivity();
        MainFrameTest.lifecycle.pause().resume();
        PhoneDeviceServer.command("admin", 1, 0);
        AlertDialog ask = waitFor("the talk dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
        });
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AudioController.getInstance().isAudioOpen());
        // a talk asked for again and withdrawn by the platform: its question closes
        PhoneDeviceServer.command("admin", 1, 0);
        Dialog again = waitFor("the talk dialog again", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != ask && d.isShowing() ? d : null;
        });
        PhoneDeviceServer.command("admin", 5, 0);
        waitFor("the question closed", () -> !again.isShowing());

        // the live view's row: the collection screen is removed
        ((ListView) main.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(collection.isAdded());
        assertFalse(AudioController.getInstance().isAudioOpen());
    }

    @Test
    public void aRecordingIsWrittenAndUploadedWithItsRemark() throws Exception {
        MfrmVideoCollectionController collection = openCollection();
        long before = System.currentTimeMillis();
        View view = record(collection, 2);
        byte[] record = Files.readAllBytes(new File(CommonMacro.RECORDFILE_PATH, "video_Film_transfer.mp4").toPath());
        assertEquals("NDREC001", new String(record, 0, 8, StandardCharsets.US_ASCII));
        // at the collection's frame rate (the header's fifth number)
        assertEquals(25, headerNumber(record, 5));
        // and its picture size (the third and fourth)
        assertEquals(320, headerNumber(record, 3));
        assertEquals(240, headerNumber(record, 4));
        // and its sound's 8 kHz (the tenth)
        assertEquals(8000, headerNumber(record, 10));
        MfrmVideoCollectionView screen = view.findViewById(com.mobile.widget.easy7.R.id.video_collectionView);
        view.findViewById(R.id.video_collection_is_videoplay).performClick();
        assertTrue(screen.isPlay);
        waitFor("the end of the review", () -> !screen.isPlay);
        ShadowToast.reset();
        view.findViewById(R.id.video_collection_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.mobile.widget.easy7.R.id.edit_commom_dialog_input)).setText("gate 3");
        dialog.findViewById(com.mobile.widget.easy7.R.id.btn_commom_dialog_submit).performClick();
        assertEquals(app().getString(R.string.video_update_succeed), LoginTest.toastText("the upload"));
        List<Upload> uploads = PhoneDeviceServer.uploads();
        Upload first = uploads.get(uploads.size() - 1);
        assertEquals("gate 3", first.request.getAsJsonObject("param").get("remark").getAsString());
        assertEquals(1, first.request.getAsJsonObject("param").get("fileType").getAsInt());
        assertEquals(DEVICE_ID, first.request.getAsJsonObject("param").get("productId").getAsString());
        // a recording goes uncompressed, with its own size
        assertEquals("false", first.request.get("isCompress").getAsString());
        assertEquals(record.length, first.request.getAsJsonObject("param").get("size").getAsDouble(), 0);
        // with the time its recording began
        long began = startTime(first);
        // (a time of whole seconds: up to a second before the moment)
        assertTrue("began " + began, began > before - 1000 && began <= System.currentTimeMillis());
        assertArrayEquals(record, first.file);
        assertEquals(R.drawable.video_collection_video, RemoteSettingsTest.shown(view.findViewById(R.id.video_collection_video)));
    }

    /** The n-th number (little-endian, from 1) of a recording file's header, after its eight-byte mark */
    static int headerNumber(byte[] record, int n) {
        return java.nio.ByteBuffer.wrap(record, 8 + 4 * (n - 1), 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** The time an upload says its picture or recording was taken */
    static long startTime(Upload upload) throws Exception {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                .parse(upload.request.getAsJsonObject("param").get("startTime").getAsString()).getTime();
    }

    @Test
    public void aRecordingCancelledWhileItPlaysStaysCancelledAfterAPause() throws Exception {
        View view = record(openCollection(), 1);
        view.findViewById(R.id.video_collection_is_videoplay).performClick();
        view.findViewById(R.id.video_collection_update_cancel).performClick();
        MainFrameTest.lifecycle.pause().resume();
        assertEquals(View.GONE, view.findViewById(R.id.rl_update_view).getVisibility());
    }

    @Test
    public void aCaptureCarriesTheWatermarkAndIsUploadedAsAPicture() throws Exception {
        MfrmVideoCollectionController collection = openCollection();
        waitFor("the platform's watermark flag", () -> WaterMarkForModuleUtil.getWaterMaker(app()));
        View view = collection.getView();
        long before = System.currentTimeMillis();
        // a capture cancelled: its preview closes
        view.findViewById(R.id.video_collection_capture).performClick();
        frame(collection);
        view.findViewById(R.id.video_collection_update_cancel).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.rl_update_view).getVisibility());
        view.findViewById(R.id.video_collection_capture).performClick();
        frame(collection);
        view.findViewById(R.id.video_collection_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.mobile.widget.easy7.R.id.edit_commom_dialog_input)).setText("door");
        dialog.findViewById(com.mobile.widget.easy7.R.id.btn_commom_dialog_submit).performClick();
        assertEquals(app().getString(R.string.video_update_succeed), LoginTest.toastText("the upload"));
        // uploaded: the remark dialog and the picture's preview close
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, view.findViewById(R.id.rl_update_view).getVisibility());
        List<Upload> uploads = PhoneDeviceServer.uploads();
        Upload upload = uploads.get(uploads.size() - 1);
        assertEquals(0, upload.request.getAsJsonObject("param").get("fileType").getAsInt());
        assertEquals("door", upload.request.getAsJsonObject("param").get("remark").getAsString());
        // a picture goes compressed, with its own size and the time it was taken
        assertEquals("true", upload.request.get("isCompress").getAsString());
        assertEquals(upload.file.length, upload.request.getAsJsonObject("param").get("size").getAsDouble(), 0);
        long taken = startTime(upload);
        assertTrue("taken " + taken, taken > before - 1000 && taken <= System.currentTimeMillis());
        Bitmap picture = BitmapFactory.decodeByteArray(upload.file, 0, upload.file.length);
        // upright, as the phone is held: the camera's 320 x 240 turned
        assertEquals(240, picture.getWidth());
        assertEquals(320, picture.getHeight());
        // the camera's frame is one colour: the watermark's text is what differs
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        assertTrue(Arrays.stream(pixels).distinct().count() > 1);
    }

    /** Five seconds of the looper's clock, and the GPS thread's work that they start */
    private static void fiveSeconds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shadowOf(com.mobile.common.gpssdkjni.GpsSendThread.getInstance().getMyHander().getLooper()).idle();
    }

    @Test
    public void theLocationGrantedWhenTheMainFrameAsksStartsTheGpsSending() throws Exception {
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        VC_DeviceUtils.saveDeviceId(app(), DEVICE_ID);
        android.app.Activity login = LoginTest.typeAndLogin("admin", "admin123", "127.0.0.1", String.valueOf(port));
        shadowOf(app()).denyPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainFrameActivity main = launch(MainFrameActivity.class, nextStarted(login, MainFrameActivity.class));
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        com.mobile.common.gpssdkjni.GpsSendThread asked = com.mobile.common.gpssdkjni.GpsSendThread.getInstance();
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        main.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        com.mobile.common.gpssdkjni.GpsSendThread sending = com.mobile.common.gpssdkjni.GpsSendThread.getInstance();
        assertTrue(sending != asked && sending.isAlive());
    }

    @Test
    public void noLocationSendsNothingAndTheLastLocationIsSentAsAGprmcSentence() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        openCollection();
        // no location yet: the ticks of the link's first 10 s send nothing
        fiveSeconds();
        fiveSeconds();
        assertTrue(PhoneDeviceServer.received("GPS").isEmpty());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(110.25);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        // the thread still ticks every 5 s: the next tick sends it
        fiveSeconds();
        Received gps = waitFor("a GPS sentence", () -> PhoneDeviceServer.received("GPS").stream().findFirst().orElse(null));
        String[] fields = gps.json.get("Data").getAsString().split(",");
        assertEquals("$GPRMC", fields[0]);
        // the fix's time of day in UTC (to a few seconds)
        java.time.LocalTime fixed = java.time.LocalTime.parse(fields[1].substring(0, 6), java.time.format.DateTimeFormatter.ofPattern("HHmmss"));
        long off = Math.floorMod(java.time.LocalTime.now(java.time.ZoneOffset.UTC).toSecondOfDay() - fixed.toSecondOfDay(), 86400);
        assertTrue("sent at " + fields[1], off < 10 || off > 86400 - 10);
        assertEquals("2230.0", fields[3]);
        assertEquals("11015.0", fields[5]);
        // north and east
        assertEquals("N", fields[4]);
        assertEquals("E", fields[6]);
        assertEquals(new java.text.SimpleDateFormat("ddMMyy", java.util.Locale.US).format(new java.util.Date()), fields[9]);
        // and again 5 s (of the looper's clock) after it was sent and the next tick set
        shadowOf(com.mobile.common.gpssdkjni.GpsSendThread.getInstance().getMyHander().getLooper()).idle();
        int sent = PhoneDeviceServer.received("GPS").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the next GPS sentence 5 s later", () -> PhoneDeviceServer.received("GPS").size() > sent);
    }
}
