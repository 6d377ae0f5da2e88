package com.mobile.Easy7;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.widget.face.facecomparison.ComparisonResult;
import com.mobile.widget.face.facecomparison.FaceComparisonResultController;
import com.mobile.widget.face.facecomparison.MfrmFaceComparisonController;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.mobile.Easy7.FaceRecognitionTest.galleryPhoto;
import static com.mobile.Easy7.FaceRecognitionTest.pickFromGallery;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Face comparison (menu row 1): two photos from the photo sheet, their similarity and attributes. */
public class FaceComparisonTest extends AppTestBase {
    private static void compare(MainFrameActivity main, View screen, Uri first, Uri second) throws Exception {
        pickFromGallery(main, screen.findViewById(com.mobile.widget.face.R.id.rl_target_pic_one), first);
        pickFromGallery(main, screen.findViewById(com.mobile.widget.face.R.id.rl_target_pic_two), second);
        ShadowToast.reset();
        screen.findViewById(com.mobile.widget.face.R.id.btn_start_comparison).performClick();
    }

    static Uri file(String name, byte[] bytes) throws Exception {
        File out = new File(app().getCacheDir(), name);
        Files.write(out.toPath(), bytes);
        return Uri.fromFile(out);
    }

    @Test
    public void twoPhotosGiveTheirSimilarityAndAWrongFileIsRefused() throws Exception {
        MainFrameActivity main = FaceRecognitionTest.openRow(1);
        assertEquals(MfrmFaceComparisonController.class, MainFrameActivity.contentFragment.getClass());
        View screen = MainFrameActivity.contentFragment.getView();

        // the second photo taken with the camera
        pickFromGallery(main, screen.findViewById(com.mobile.widget.face.R.id.rl_target_pic_one), galleryPhoto("f1.jpg"));
        FaceRecognitionTest.takeWithCamera(main, screen.findViewById(com.mobile.widget.face.R.id.rl_target_pic_two), "f1.jpg");
        screen.findViewById(com.mobile.widget.face.R.id.btn_start_comparison).performClick();
        Intent same = nextStarted(main, FaceComparisonResultController.class);
        assertEquals("100.00%", same.getStringExtra("similarity"));
        // the photos taken from their slots
        for (int slot : new int[] {com.mobile.widget.face.R.id.img_target_pic_one, com.mobile.widget.face.R.id.img_target_pic_two}) {
            ImageView pic = screen.findViewById(slot);
            waitFor("the slot empty", () -> pic.getDrawable() != null
                    && shadowOf(pic.getDrawable()).getCreatedFromResId() == com.mobile.widget.face.R.drawable.img_default_error);
        }
        FaceComparisonResultController shown = launch(FaceComparisonResultController.class, same);
        picture(shown, "face-comparison-result");
        assertEquals("100.00%", ((TextView) shown.findViewById(com.mobile.widget.face.R.id.alarm_contrast)).getText().toString());
        // both photos are Zhang Wei's: male, of one race
        String male = app().getString(com.mobile.widget.face.R.string.comparison_result_gender_male);
        assertEquals(male, ((TextView) shown.findViewById(com.mobile.widget.face.R.id.tv_alarm_comparisonresult_sex_info_first)).getText().toString());
        assertEquals(male, ((TextView) shown.findViewById(com.mobile.widget.face.R.id.tv_alarm_comparisonresult_sex_info_second)).getText().toString());
        String yellow = app().getString(com.mobile.widget.face.R.string.comparison_result_race_yellow);
        assertEquals(yellow, ((TextView) shown.findViewById(com.mobile.widget.face.R.id.tv_alarm_comparisonresult_race_info_first)).getText().toString());
        assertEquals(yellow, ((TextView) shown.findViewById(com.mobile.widget.face.R.id.tv_alarm_comparisonresult_race_info_second)).getText().toString());
        String no = app().getString(com.mobile.widget.face.R.string.comparison_result_no);
        assertEquals(no, ((TextView) shown.findViewById(com.mobile.widget.face.R.id.tv_alarm_comparisonresult_glasses_info_first)).getText().toString());
        @SuppressWarnings("unchecked")
        List<ComparisonResult> attributes = (List<ComparisonResult>) same.getSerializableExtra("list");
        assertEquals(2, attributes.size());
        // his age as the platform gives it, no mask, eyes open
        assertEquals(String.valueOf((int) attributes.get(0).getAge()),
                ((TextView) shown.findViewById(com.mobile.widget.face.R.id.tv_alarm_comparisonresult_age_info_first)).getText().toString());
        assertEquals(no, ((TextView) shown.findViewById(com.mobile.widget.face.R.id.tv_alarm_comparisonresult_mask_info_first)).getText().toString());
        assertEquals(app().getString(com.mobile.widget.face.R.string.comparison_result_yes),
                ((TextView) shown.findViewById(com.mobile.widget.face.R.id.tv_alarm_comparisonresult_eye_info_second)).getText().toString());
        // the photos are taken for the next comparison: a second tap asks for them
        ShadowToast.reset();
        screen.findViewById(com.mobile.widget.face.R.id.btn_start_comparison).performClick();
        assertEquals(app().getString(com.mobile.widget.face.R.string.please_select_comparison_photo), ShadowToast.getTextOfLatestToast());
        // Zhang Wei's photo against Li Na's: each column of its own photo
        compare(main, screen, galleryPhoto("f1.jpg"), galleryPhoto("f2.jpg"));
        @SuppressWarnings("unchecked")
        List<ComparisonResult> two = (List<ComparisonResult>) nextStarted(main, FaceComparisonResultController.class)
                .getSerializableExtra("list");
        assertEquals(0, two.get(0).getGender());
        assertEquals(1, two.get(1).getGender());

        // a file bigger than 5 MB, then a file that is no picture
        byte[] big = new byte[6 * 1024 * 1024];
        Arrays.fill(big, (byte) 7);
        compare(main, screen, galleryPhoto("f1.jpg"), file("big.jpg", big));
        assertEquals(app().getString(com.mobile.widget.face.R.string.comparison_photo_size), ShadowToast.getTextOfLatestToast());
        compare(main, screen, file("big.jpg", big), galleryPhoto("f1.jpg"));
        assertEquals(app().getString(com.mobile.widget.face.R.string.comparison_photo_size), ShadowToast.getTextOfLatestToast());
        byte[] text = new byte[2048];
        Arrays.fill(text, (byte) 'a');
        compare(main, screen, galleryPhoto("f1.jpg"), file("notes.jpg", text));
        FaceRecognitionTest.waitToast(com.mobile.widget.face.R.string.identification_picture_format);
        // the refusal in, the waiting indicator is gone
        waitFor("the indicator hidden", () -> !screen.findViewById(com.mobile.widget.face.R.id.circleProgressBarView).isShown());
    }
}
