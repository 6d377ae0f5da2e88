/*
 * Displays a face comparison result: two face pictures, the similarity text and, for each face,
 * gender, age, race and yes/no flags for beard, open mouth, open eyes, glasses and mask. initViews
 * binds a first and a second text view for each attribute. setFaceComparisonResultInfo fills the
 * first column from list index 0 and the second from index 1. The pictures are not taken from the
 * list; they are read from two fixed temporary files. The back button is the only click handled,
 * and it is forwarded to a delegate that implements FaceComparisonResultViewDelegate.
 */
package com.mobile.widget.face.facecomparison;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.widget.face.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Overrides the BaseView hooks setInflate, initViews and addListener. The context, view and
 * delegate fields used here are not declared in this class and come from BaseView.
 */
public class FaceComparisonResultView extends BaseView {
    //返回按钮
    private ImageView backImg;

    //人脸对比结果文本
    private TextView comparisonResultInfoTxt;

    //两张人脸对比结果图
    private ImageView comparisonFirstImg;
    private ImageView comparisonSecondImg;

    //第一张图片人脸对比结果信息
    private TextView sexComparisonFirstTxt;
    private TextView ageComparisonFirstTxt;
    private TextView raceComparisonFirstTxt;
    private TextView beardComparisonFirstTxt;
    private TextView mouthComparisonFirstTxt;
    private TextView eyeComparisonFirstTxt;
    private TextView glassesComparisonFirstTxt;
    private TextView maskComparisonFirstTxt;

    //第二张图片人脸对比结果信息
    private TextView sexComparisonSecondTxt;
    private TextView ageComparisonSecondTxt;
    private TextView raceComparisonSecondtTxt;
    private TextView beardComparisonSecondTxt;
    private TextView mouthComparisonSecondTxt;
    private TextView eyeComparisonSecondTxt;
    private TextView glassesComparisonSecondTxt;
    private TextView maskComparisonSecondTxt;



    /**
     * Only the two-argument constructor exists, which is the one layout inflation calls.
     */
    public FaceComparisonResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void initData(Object... object) {

    }

    @Override
    protected void setInflate() {
        // Inflating with this as the root attaches the layout's contents directly under this view.
        view = LayoutInflater.from(context).inflate(R.layout.activity_face_comparisonresult_view, this);
    }

    /**
     * Each id is stored in a matching field, and the first/second suffixes match the index 0 and
     * index 1 results filled in later.
     */
    @Override
    protected void initViews() {
        // 初始化UI组件
        backImg = (ImageView) findViewById(R.id.img_comparisonresult_top_return);
        comparisonFirstImg = (ImageView) findViewById(R.id.alarm_alarmpicture);
        comparisonSecondImg = (ImageView) findViewById(R.id.alarm_alarmcontrolpicture);
        comparisonResultInfoTxt = (TextView) findViewById(R.id.alarm_contrast);
        sexComparisonFirstTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_sex_info_first);
        sexComparisonSecondTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_sex_info_second);
        ageComparisonFirstTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_age_info_first);
        ageComparisonSecondTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_age_info_second);
        raceComparisonFirstTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_race_info_first);
        raceComparisonSecondtTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_race_info_second);
        beardComparisonFirstTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_beard_info_first);
        beardComparisonSecondTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_beard_info_second);
        mouthComparisonFirstTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_mouth_info_first);
        mouthComparisonSecondTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_mouth_info_second);
        eyeComparisonFirstTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_eye_info_first);
        eyeComparisonSecondTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_eye_info_second);
        glassesComparisonFirstTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_glasses_info_first);
        glassesComparisonSecondTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_glasses_info_second);
        maskComparisonFirstTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_mask_info_first);
        maskComparisonSecondTxt = (TextView) findViewById(R.id.tv_alarm_comparisonresult_mask_info_second);
    }

    @Override
    protected void addListener() {
        // Registers this view as the listener for the back image, the only element given a
        // listener here.
        backImg.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        if (v.getId() == R.id.img_comparisonresult_top_return) {
            // A delegate that does not implement the interface, including a null one, makes the
            // back click do nothing.
            if (delegate instanceof FaceComparisonResultViewDelegate) {
                ((FaceComparisonResultViewDelegate) delegate).onClickBack();
            }
        }
    }
    /**
     * Fills every field from exactly two results. A null list, or one of any other size, returns
     * before anything changes, so the previous contents stay on screen.
     */
    public void setFaceComparisonResultInfo(List<ComparisonResult> list, String similarity) {
        if (null==list||list.size()!=2){
            return;
        }
        // Both loads skip the disk cache and use a time-based signature, so the files at these
        // fixed paths are read fresh on every call, even after they are overwritten. A missing or
        // unreadable file shows the default error image.
        Glide.with(context)
                .load(CommonMacro.TEMP_PATH + "target_pictrue_0" + ".jpg")
                .signature(new StringSignature(System.currentTimeMillis() + ""))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.img_default_error)
                .into(comparisonFirstImg);
        Glide.with(context)
                .load(CommonMacro.TEMP_PATH + "target_pictrue_1" + ".jpg")
                .signature(new StringSignature(System.currentTimeMillis() + ""))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.img_default_error)
                .into(comparisonSecondImg);

        // The similarity string is shown exactly as received, without formatting.
        comparisonResultInfoTxt.setText(similarity);
        // Gender 1 shows female; every other value, including unknown codes, shows male.
        if (list.get(0).getGender() == 1) {
            sexComparisonFirstTxt.setText(R.string.comparison_result_gender_female);
        } else {
            sexComparisonFirstTxt.setText(R.string.comparison_result_gender_male);
        }
        if (list.get(1).getGender() == 1) {
            sexComparisonSecondTxt.setText(R.string.comparison_result_gender_female);
        } else {
            sexComparisonSecondTxt.setText(R.string.comparison_result_gender_male);
        }
        // The age is rounded up and printed with no decimals, so 23.2 becomes 24 and 30.0 stays
        // 30.
        ageComparisonFirstTxt.setText(new DecimalFormat("0").format(Math.ceil(list.get(0).getAge())));
        ageComparisonSecondTxt.setText(new DecimalFormat("0").format(Math.ceil(list.get(1).getAge())));
        // Race 0 and 1 get their own labels, and any other value falls through to the third label,
        // so 2 and -1 both show comparison_result_race_black. The second face below uses the same
        // mapping.
        if (list.get(0).getRace() == 0) {
            raceComparisonFirstTxt.setText(R.string.comparison_result_race_yellow);
        } else if (list.get(0).getRace() == 1) {
            raceComparisonFirstTxt.setText(R.string.comparison_result_race_white);
        } else {
            raceComparisonFirstTxt.setText(R.string.comparison_result_race_black);
        }
        if (list.get(1).getRace() == 0) {
            raceComparisonSecondtTxt.setText(R.string.comparison_result_race_yellow);
        } else if (list.get(1).getRace() == 1) {
            raceComparisonSecondtTxt.setText(R.string.comparison_result_race_white);
        } else {
            raceComparisonSecondtTxt.setText(R.string.comparison_result_race_black);
        }
        // The remaining flags follow one rule for each face: 1 shows yes and any other value shows
        // no, so an unset or unknown value reads as no.
        if (list.get(0).getBeard() == 1) {
            beardComparisonFirstTxt.setText(R.string.comparison_result_yes);
        } else {
            beardComparisonFirstTxt.setText(R.string.comparison_result_no);
        }
        if (list.get(1).getBeard() == 1) {
            beardComparisonSecondTxt.setText(R.string.comparison_result_yes);
        } else {
            beardComparisonSecondTxt.setText(R.string.comparison_result_no);
        }
        if (list.get(0).getMouthOpen() == 1) {
            mouthComparisonFirstTxt.setText(R.string.comparison_result_yes);
        } else {
            mouthComparisonFirstTxt.setText(R.string.comparison_result_no);
        }
        if (list.get(1).getMouthOpen() == 1) {
            mouthComparisonSecondTxt.setText(R.string.comparison_result_yes);
        } else {
            mouthComparisonSecondTxt.setText(R.string.comparison_result_no);
        }
        if (list.get(0).getEyeOpen() == 1) {
            eyeComparisonFirstTxt.setText(R.string.comparison_result_yes);
        } else {
            eyeComparisonFirstTxt.setText(R.string.comparison_result_no);
        }
        if (list.get(1).getEyeOpen() == 1) {
            eyeComparisonSecondTxt.setText(R.string.comparison_result_yes);
        } else {
            eyeComparisonSecondTxt.setText(R.string.comparison_result_no);
        }
        if (list.get(0).getEyeglass() == 1) {
            glassesComparisonFirstTxt.setText(R.string.comparison_result_yes);
        } else {
            glassesComparisonFirstTxt.setText(R.string.comparison_result_no);
        }
        if (list.get(1).getEyeglass() == 1) {
            glassesComparisonSecondTxt.setText(R.string.comparison_result_yes);
        } else {
            glassesComparisonSecondTxt.setText(R.string.comparison_result_no);
        }
        if (list.get(0).getMask() == 1) {
            maskComparisonFirstTxt.setText(R.string.comparison_result_yes);
        } else {
            maskComparisonFirstTxt.setText(R.string.comparison_result_no);
        }
        if (list.get(1).getMask() == 1) {
            maskComparisonSecondTxt.setText(R.string.comparison_result_yes);
        } else {
            maskComparisonSecondTxt.setText(R.string.comparison_result_no);
        }
    }

    /**
     * Implemented by the hosting screen to receive the back-button click.
     */
    public interface FaceComparisonResultViewDelegate {
        void onClickBack();
    }
}
