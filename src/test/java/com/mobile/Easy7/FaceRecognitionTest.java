package com.mobile.Easy7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.widget.face.main.MfrmFaceRecognitionController;
import com.mobile.widget.face.main.MfrmRecognitionResultController;
import com.mobile.widget.face.main.MfrmTargetLibrarySelectionController;
import com.mobile.widget.face.main.RecognitionResult;
import com.mobile.widget.face.main.TargetLibrary;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Face recognition (menu row 3): a photo, the target libraries, the similarity, the matching faces listed. */
public class FaceRecognitionTest extends AppTestBase {

    /** Copies a photo of the platform stand-in's data to a file the gallery hands back */
    static Uri galleryPhoto(String name) throws Exception {
        File out = new File(app().getCacheDir(), "gallery-" + name);
        Files.copy(new File("stubs/platform/faces/" + name).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return Uri.fromFile(out);
    }

    /** Waits until the toast of the given string was shown (other screens' toasts may come between) */
    static void waitToast(int text) throws Exception {
        waitFor(app().getString(text), () -> ShadowToast.showedToast(app().getString(text)));
    }

    /** The next activity the given one started, of any class */
    static Intent started(Activity from) throws Exception {
        return waitFor("an activity started", () -> shadowOf(from).getNextStartedActivity());
    }

    /** Picks the photo through the photo sheet's gallery row (the sheet opened by photoButton, or already open), then lets the crop step finish */
    static void pickFromGallery(Activity main, View photoButton, Uri photo) throws Exception {
        Intent pick = sheetRow(main, photoButton, com.mobile.widget.face.R.id.txt_select_picture, Intent.ACTION_PICK);
        cropped(main, pick, new Intent().setData(photo));
    }

    /** Takes the photo through the photo sheet's camera row (the sheet opened by photoButton, or already open): the camera writes it where the app asks, then the crop */
    static void takeWithCamera(Activity main, View photoButton, String name) throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Intent take = sheetRow(main, photoButton, com.mobile.widget.face.R.id.txt_take_picture, MediaStore.ACTION_IMAGE_CAPTURE);
        try (java.io.OutputStream out = app().getContentResolver().openOutputStream(
                (Uri) take.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(new File("stubs/platform/faces/" + name).toPath()));
        }
        cropped(main, take, null);
    }

    /** The target library screen, opened from the recognition screen, once it lists the platform's three libraries */
    private static MfrmTargetLibrarySelectionController libraries(Activity main, View screen) throws Exception {
        screen.findViewById(com.mobile.widget.face.R.id.target_library_rl).performClick();
        MfrmTargetLibrarySelectionController libraries =
                launch(MfrmTargetLibrarySelectionController.class, nextStarted(main, MfrmTargetLibrarySelectionController.class));
        ListView list = libraries.findViewById(com.mobile.widget.face.R.id.lv_data);
        waitFor("the libraries", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return libraries;
    }

    /** Taps a row of the photo sheet (opened by photoButton, or already open): the activity it starts, of the given action */
    private static Intent sheetRow(Activity main, View photoButton, int row, String action) throws Exception {
        if (photoButton != null) {
            photoButton.performClick();
        }
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        sheet.getWindow().getDecorView().findViewById(row).performClick();
        Intent started = started(main);
        assertEquals(action, started.getAction());
        return started;
    }

    /** Answers the photo's activity, then lets the crop step that follows finish */
    private static void cropped(Activity main, Intent photo, Intent answer) throws Exception {
        shadowOf(main).receiveResult(photo, Activity.RESULT_OK, answer);
        Intent crop = started(main);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
    }

    static MainFrameActivity openRow(int row) throws Exception {
        MainFrameActivity main = MainFrameTest.mainFrame();
        ListView rows = MainFrameTest.menu(main).getView().findViewById(R.id.listview);
        rows.performItemClick(null, row, row);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void aPhotoAndTheChosenLibrariesListTheFacesAboveTheSimilarity() throws Exception {
        MainFrameActivity main = openRow(3);
        View screen = MainFrameActivity.contentFragment.getView();
        assertEquals(MfrmFaceRecognitionController.class, MainFrameActivity.contentFragment.getClass());
        View recognize = screen.findViewById(com.mobile.widget.face.R.id.recognition_rl);

        // no photo, then no library: each refused
        recognize.performClick();
        assertEquals(app().getString(com.mobile.widget.face.R.string.please_select_photo), ShadowToast.getTextOfLatestToast());
        pickFromGallery(main, screen.findViewById(com.mobile.widget.face.R.id.face_system_camrea), galleryPhoto("f1.jpg"));
        // the photo shown, with its clear button
        assertTrue(screen.findViewById(com.mobile.widget.face.R.id.img_photo_clear).isShown());
        recognize.performClick();
        assertEquals(app().getString(com.mobile.widget.face.R.string.please_select_targetlibrary),
                ShadowToast.getTextOfLatestToast());

        // the libraries of the platform: choose the first one, none chosen is refused
        MfrmTargetLibrarySelectionController libraries = libraries(main, screen);
        ListView list = libraries.findViewById(com.mobile.widget.face.R.id.lv_data);
        assertTrue(!libraries.findViewById(com.mobile.widget.face.R.id.txt_no_data).isShown());
        // select all ticks the three, a second tap none
        libraries.findViewById(com.mobile.widget.face.R.id.rl_select_num).performClick();
        assertTrue(((TargetLibrary) list.getAdapter().getItem(2)).isSelect());
        libraries.findViewById(com.mobile.widget.face.R.id.rl_select_num).performClick();
        libraries.findViewById(com.mobile.widget.face.R.id.rl_bottom).performClick();
        assertEquals(app().getString(com.mobile.widget.face.R.string.please_select_targetlibrary),
                ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        libraries.findViewById(com.mobile.widget.face.R.id.rl_bottom).performClick();
        assertTrue(libraries.isFinishing());
        shadowOf(main).receiveResult(libraries.getIntent(), shadowOf(libraries).getResultCode(), shadowOf(libraries).getResultIntent());
        assertEquals("Wanted persons", ((TextView) screen.findViewById(com.mobile.widget.face.R.id.txt_choose)).getText().toString());

        // a similarity below 50 or above 100 is refused
        EditText similarity = screen.findViewById(com.mobile.widget.face.R.id.edit_face_similarity);
        for (String outside : new String[] {"40", "101"}) {
            ShadowToast.reset();
            similarity.setText(outside);
            recognize.performClick();
            assertEquals(app().getString(com.mobile.widget.face.R.string.input_simility_range), ShadowToast.getTextOfLatestToast());
        }
        // 50 itself is allowed; a third decimal is cut off
        similarity.setText("50.005");
        assertEquals("50.00", similarity.getText().toString());
        recognize.performClick();
        Intent toResults = nextStarted(main, MfrmRecognitionResultController.class);
        @SuppressWarnings("unchecked")
        List<RecognitionResult> found = (List<RecognitionResult>) toResults.getSerializableExtra("list");
        // the photo is Zhang Wei's own, so he comes first at 100%; the other face of the library is less alike
        assertEquals("Zhang Wei", found.get(0).getName());
        assertEquals(100.0, Double.parseDouble(found.get(0).getsSimilar()), 0.0001);
        for (RecognitionResult r : found) {
            assertEquals("lib-1", r.getLibId());
            assertTrue(Double.parseDouble(r.getsSimilar()) >= 50);
        }
        MfrmRecognitionResultController results = launch(MfrmRecognitionResultController.class, toResults);
        ListView shown = results.findViewById(com.mobile.widget.face.R.id.lv_data);
        assertEquals(found.size(), shown.getAdapter().getCount());
        assertTrue(!results.findViewById(com.mobile.widget.face.R.id.txt_no_data).isShown());
        View first = shown.getAdapter().getView(0, null, shown);
        assertEquals("Zhang Wei", ((TextView) first.findViewById(com.mobile.widget.face.R.id.txt_name)).getText().toString());
        assertEquals(found.get(0).getsSimilar() + "%",
                ((TextView) first.findViewById(com.mobile.widget.face.R.id.txt_similar)).getText().toString());
        assertEquals("Wanted persons",
                ((TextView) first.findViewById(com.mobile.widget.face.R.id.txt_facelib_caption)).getText().toString());
        assertEquals("110105194912310011", ((TextView) first.findViewById(com.mobile.widget.face.R.id.txt_card_id)).getText().toString());
        assertEquals("1949-12-31", ((TextView) first.findViewById(com.mobile.widget.face.R.id.txt_birthday)).getText().toString());
        assertEquals("Beijing", ((TextView) first.findViewById(com.mobile.widget.face.R.id.txt_nativeplace)).getText().toString());
        assertEquals("Building A", ((TextView) first.findViewById(com.mobile.widget.face.R.id.txt_areacaption)).getText().toString());
        picture(results, "face-recognition-results");

        // the photo cleared, with its clear button: there is none to recognize
        screen.findViewById(com.mobile.widget.face.R.id.img_photo_clear).performClick();
        assertTrue(!screen.findViewById(com.mobile.widget.face.R.id.img_photo_clear).isShown());
        ShadowToast.reset();
        recognize.performClick();
        assertEquals(app().getString(com.mobile.widget.face.R.string.please_select_photo), ShadowToast.getTextOfLatestToast());

        // a face that is in none of the chosen libraries, taken with the camera: nothing above 80%
        View camera = screen.findViewById(com.mobile.widget.face.R.id.face_system_camrea);
        takeWithCamera(main, camera, "f3.jpg");
        // the photo sheet cancelled, and the camera cancelled: nothing more is opened
        camera.performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(com.mobile.widget.face.R.id.ll_cancel).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        shadowOf(main).receiveResult(sheetRow(main, camera, com.mobile.widget.face.R.id.txt_take_picture, MediaStore.ACTION_IMAGE_CAPTURE),
                Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        similarity.setText("80");
        ShadowToast.reset();
        recognize.performClick();
        waitToast(com.mobile.widget.face.R.string.identification_result_is_null);
        // that answer in, the waiting indicator is gone
        waitFor("the indicator hidden", () -> !screen.findViewById(com.mobile.widget.face.R.id.circleProgressBarView).isShown());

        // the staff library chosen as well, beside the first: the face is found there
        MfrmTargetLibrarySelectionController both = libraries(main, screen);
        ListView rows = both.findViewById(com.mobile.widget.face.R.id.lv_data);
        // one of the three kept ticked: the button still offers select all
        assertEquals(app().getString(com.mobile.widget.face.R.string.face_targetlibrary_selection_select_all),
                ((TextView) both.findViewById(com.mobile.widget.face.R.id.txt_select_num)).getText().toString());
        rows.performItemClick(null, 1, 1);
        both.findViewById(com.mobile.widget.face.R.id.rl_bottom).performClick();
        shadowOf(main).receiveResult(both.getIntent(), shadowOf(both).getResultCode(), shadowOf(both).getResultIntent());
        assertEquals("Wanted persons,Staff", ((TextView) screen.findViewById(com.mobile.widget.face.R.id.txt_choose)).getText().toString());
        // her own registered photo: found even at 100
        similarity.setText("100");
        recognize.performClick();
        @SuppressWarnings("unchecked")
        List<RecognitionResult> staff = (List<RecognitionResult>) nextStarted(main, MfrmRecognitionResultController.class)
                .getSerializableExtra("list");
        assertEquals("lib-2", staff.get(0).getLibId());
        // a library unticked, then Back: the choice stays as it was
        MfrmTargetLibrarySelectionController back = libraries(main, screen);
        ((ListView) back.findViewById(com.mobile.widget.face.R.id.lv_data)).performItemClick(null, 0, 0);
        back.findViewById(com.mobile.widget.face.R.id.img_back).performClick();
        shadowOf(main).receiveResult(back.getIntent(), shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertEquals("Wanted persons,Staff", ((TextView) screen.findViewById(com.mobile.widget.face.R.id.txt_choose)).getText().toString());

        // a file that is no picture in place of the photo: no face in it
        screen.findViewById(com.mobile.widget.face.R.id.img_photo_clear).performClick();
        byte[] text = new byte[2048];
        java.util.Arrays.fill(text, (byte) 'a');
        pickFromGallery(main, screen.findViewById(com.mobile.widget.face.R.id.face_system_camrea), FaceComparisonTest.file("notes.jpg", text));
        ShadowToast.reset();
        recognize.performClick();
        waitToast(com.mobile.widget.face.R.string.identification_picture_format);
    }
}
