package com.mobile.Easy7;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.platformstub.PlatformServer;
import com.mobile.widget.face.deployment.MfrmFaceDeploymentController;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.mobile.Easy7.FaceRecognitionTest.galleryPhoto;
import static com.mobile.Easy7.FaceRecognitionTest.pickFromGallery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Face deployment (menu row 2): the person form, photo and attachments, the draft, submit, delete. */
public class FaceDeploymentTest extends AppTestBase {
    private static String text(int id) {
        return app().getString(id);
    }

    /** Picks the custom control time of 5 January 2027 alone. */
    private static void pickOneDay(View screen) throws Exception {
        screen.findViewById(com.mobile.widget.face.R.id.deploymentControlTimeCustomImg).performClick();
        screen.findViewById(com.mobile.widget.face.R.id.deploymentControlTimeLayout).performClick();
        PopupWindow range = shadowOf(app()).getLatestPopupWindow();
        View popup = range.getContentView();
        PersonTrackTest.pickDay(popup.findViewById(com.mobile.support.common.R.id.txt_filter_start_time), 2027, 0, 5);
        PersonTrackTest.pickDay(popup.findViewById(com.mobile.support.common.R.id.txt_filter_end_time), 2027, 0, 5);
        popup.findViewById(com.mobile.support.common.R.id.btn_filter_confirm).performClick();
        assertFalse(range.isShowing());
    }

    @Test
    public void aDeploymentIsDraftedWithItsPhotosAndSubmittedAndAFailedOneIsDeleted() throws Exception {
        MainFrameActivity main = FaceRecognitionTest.openRow(2);
        assertEquals(MfrmFaceDeploymentController.class, MainFrameActivity.contentFragment.getClass());
        View screen = MainFrameActivity.contentFragment.getView();

        // the target types of the platform, in the drop-down
        PopupWindow types = waitFor("the target types", () -> {
            screen.findViewById(com.mobile.widget.face.R.id.deploymentTypeText).performClick();
            return shadowOf(app()).getLatestPopupWindow();
        });
        ListView typeList = types.getContentView().findViewById(com.mobile.widget.face.R.id.popViewDeploymentTypeList);
        assertEquals(3, typeList.getAdapter().getCount());
        typeList.performItemClick(null, 1, 1);

        pickFromGallery(main, screen.findViewById(com.mobile.widget.face.R.id.deploymentImg), galleryPhoto("f2.jpg"));
        GridView attachments = screen.findViewById(com.mobile.widget.face.R.id.gridview);
        attachments.performItemClick(null, 0, 0);
        pickFromGallery(main, null, galleryPhoto("f3.jpg"));
        assertEquals(2, attachments.getAdapter().getCount());
        // a tap on that photo replaces it (with the camera): still the one photo and the add slot
        attachments.performItemClick(null, 0, 0);
        FaceRecognitionTest.takeWithCamera(main, null, "f1.jpg");
        assertEquals(2, attachments.getAdapter().getCount());
        // a second photo, the first deleted, a third added: the kept photo stays its own picture
        attachments.performItemClick(null, 1, 1);
        pickFromGallery(main, null, galleryPhoto("f2.jpg"));
        attachments.getAdapter().getView(0, null, attachments).findViewById(com.mobile.widget.face.R.id.up_img_close).performClick();
        attachments.performItemClick(null, 1, 1);
        pickFromGallery(main, null, galleryPhoto("f3.jpg"));
        assertEquals(3, attachments.getAdapter().getCount());
        assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/platform/faces/f2.jpg").toPath()),
                Files.readAllBytes(new File((String) attachments.getAdapter().getItem(0)).toPath())));
        // three more: the fifth takes the add slot, there is no sixth
        for (int i = 2; i < 5; i++) {
            attachments.performItemClick(null, i, i);
            pickFromGallery(main, null, galleryPhoto("f1.jpg"));
        }
        assertEquals(5, attachments.getAdapter().getCount());
        assertNotEquals("000000", attachments.getAdapter().getItem(4));

        ((EditText) screen.findViewById(com.mobile.widget.face.R.id.deploymentNameText)).setText("Li Na");
        screen.findViewById(com.mobile.widget.face.R.id.deploymentGenderWomanImg).performClick();
        ((EditText) screen.findViewById(com.mobile.widget.face.R.id.deploymentControlPoliceText)).setText("Officer Wu");
        // for one day
        pickOneDay(screen);
        assertEquals("2027-01-05", ((android.widget.TextView) screen.findViewById(
                com.mobile.widget.face.R.id.deploymentControlTimeEndText)).getText().toString());
        // more about her: her native place and a description; her birthday is the form's
        screen.findViewById(com.mobile.widget.face.R.id.deploymentMoreText).performClick();
        ((EditText) screen.findViewById(com.mobile.widget.face.R.id.deploymentWombText)).setText("Guangdong");
        ((EditText) screen.findViewById(com.mobile.widget.face.R.id.deploymentDescriptionText)).setText("Tall");
        ((EditText) screen.findViewById(com.mobile.widget.face.R.id.deploymentEthnicText)).setText("\u6c49"); // Han, in the Chinese the field takes
        ((EditText) screen.findViewById(com.mobile.widget.face.R.id.edit_control_unit)).setText("North station");
        String birth = ((android.widget.TextView) screen.findViewById(com.mobile.widget.face.R.id.deploymentBirthText)).getText().toString();
        EditText card = screen.findViewById(com.mobile.widget.face.R.id.deploymentCardIdText);
        card.setText("110105194912310021");
        View submit = screen.findViewById(com.mobile.widget.face.R.id.rl_deploymentControlSubmit);
        picture(main, "face-deployment");
        submit.performClick();
        assertEquals(text(com.mobile.widget.face.R.string.please_input_ture_card_id), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        card.setText("11010519491231002X");
        submit.performClick();
        FaceRecognitionTest.waitToast(com.mobile.widget.face.R.string.face_success_to_apply_for_control);
        List<JsonObject> drafts = PlatformServer.getData().face.drafts();
        assertEquals(1, drafts.size());
        JsonObject draft = drafts.get(0);
        assertTrue(draft.get("submitted").getAsBoolean());
        JsonObject target = draft.getAsJsonObject("target");
        assertEquals("Li Na", target.get("caption").getAsString());
        assertEquals("11010519491231002X", target.get("cardId").getAsString());
        assertEquals("1", target.get("sex").getAsString());
        assertEquals("2027-01-05 00:00:00", target.get("startTime").getAsString());
        assertEquals("2027-01-05 23:59:59", target.get("endTime").getAsString());
        assertEquals("Guangdong", target.get("nativePlace").getAsString());
        assertEquals("Tall", target.get("description").getAsString());
        assertEquals("\u6c49", target.get("nation").getAsString());
        assertEquals("North station", target.get("controlUnit").getAsString());
        assertEquals(birth + " 00:00:00", target.get("birthday").getAsString());
        // her photo marked as one the platform holds (uploaded)
        assertEquals(1, JsonParser.parseString(target.get("picInfo").getAsString())
                .getAsJsonArray().get(0).getAsJsonObject().get("background").getAsInt());
        // the second type of the list, Missing person
        assertEquals("2", draft.get("targetType").getAsString());
        assertEquals("Officer Wu", draft.get("applicant").getAsString());
        // all five attachments
        assertEquals(5, JsonParser.parseString(draft.get("description").getAsString()).getAsJsonArray().size());
        // each with its picture and the small one the platform made of it
        JsonObject attachment = JsonParser.parseString(draft.get("description").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertNotEquals(attachment.get("picUrl").getAsString(), attachment.get("picCompressUrl").getAsString());
        assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/platform/faces/f2.jpg").toPath()),
                PlatformServer.getData().face.picture(attachment.get("picUrl").getAsString())));
        assertEquals(1, attachment.get("isAdd").getAsInt());
        assertEquals("", card.getText().toString());

        // a photo that is no picture: the draft is refused its photo and deleted again
        ShadowToast.reset();
        typeList.performItemClick(null, 0, 0);
        File notes = new File(app().getCacheDir(), "notes.jpg");
        byte[] text = new byte[2048];
        Arrays.fill(text, (byte) 'a');
        Files.write(notes.toPath(), text);
        pickFromGallery(main, screen.findViewById(com.mobile.widget.face.R.id.deploymentImg), Uri.fromFile(notes));
        ((EditText) screen.findViewById(com.mobile.widget.face.R.id.deploymentNameText)).setText("Chen Jie");
        submit.performClick();
        FaceRecognitionTest.waitToast(com.mobile.widget.face.R.string.face_failed_to_apply_for_control);
        waitFor("the failed draft deleted", () -> PlatformServer.getData().face.drafts().size() == 1);
        // its answers in, the waiting indicator is gone
        waitFor("the indicator hidden", () -> !screen.findViewById(com.mobile.widget.face.R.id.faceDeploymentCircleProgressBarView).isShown());
        assertFalse(PlatformServer.getData().face.drafts().get(0).getAsJsonObject("target").get("caption")
                .getAsString().equals("Chen Jie"));

        // the next target, without attachments and for all time: its application carries none of the first one's
        ShadowToast.reset();
        pickFromGallery(main, screen.findViewById(com.mobile.widget.face.R.id.deploymentImg), galleryPhoto("f1.jpg"));
        ((EditText) screen.findViewById(com.mobile.widget.face.R.id.deploymentNameText)).setText("Wang Fang");
        // its only attachment deleted again
        attachments.performItemClick(null, 0, 0);
        pickFromGallery(main, null, galleryPhoto("f3.jpg"));
        attachments.getAdapter().getView(0, null, attachments).findViewById(com.mobile.widget.face.R.id.up_img_close).performClick();
        assertEquals(1, attachments.getAdapter().getCount());
        submit.performClick();
        FaceRecognitionTest.waitToast(com.mobile.widget.face.R.string.face_success_to_apply_for_control);
        JsonObject next = PlatformServer.getData().face.drafts().get(1);
        assertEquals("Wang Fang", next.getAsJsonObject("target").get("caption").getAsString());
        // the first target's sex, native place, officer and day are not kept
        assertEquals("0", next.getAsJsonObject("target").get("sex").getAsString());
        assertEquals("", next.getAsJsonObject("target").get("nativePlace").getAsString());
        assertEquals("", next.get("applicant").getAsString());
        assertFalse(next.get("description").getAsString().contains("picCompressUrl"));
        assertEquals("0", next.getAsJsonObject("target").get("timeType").getAsString());
    }
}
