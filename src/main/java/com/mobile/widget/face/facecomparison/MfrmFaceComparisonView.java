/*
 * Shows the two photo slots, the start button, a progress bar, a watermark and a title bar, and
 * turns taps on them into calls on MfrmFaceComparisonViewDelegate. Slot taps pass 0 or 1; the
 * controller keeps that index and later hands it back to setImg to display the cropped picture in
 * the matching slot.
 */
package com.mobile.widget.face.facecomparison;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.face.R;
import com.mobile.widget.face.util.WaterMarkBg;
import com.mobile.wiget.util.L;

/**
 * 人脸比对
 *
 */
public class MfrmFaceComparisonView extends BaseView {

    /**
     * 开始比对
     */
    private Button startComparisonBtn;

    /**
     * 目标照片一
     */
    private RelativeLayout targetPicOneRl;
    private ImageView targetPicOne;
    /**
     * 目标照片二
     */
    private RelativeLayout targetPicTwoRl;
    private ImageView targetPicTwo;

    //贴照片
    private String photoPath;

    /**
     * Public so the controller can show and hide it around its network requests.
     */
    public CircleProgressBarView circleProgressBarView;
    private ImageView waterMaskImg;

    private ImageView imgTitleLeftIcon;
    private ImageView imgTitleLeftBack;

    public MfrmFaceComparisonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_face_comparison_view, this);
    }

    @Override
    public void initData(Object... args) {

    }

    @Override
    protected void initViews() {
        startComparisonBtn = (Button) findViewById(R.id.btn_start_comparison);
        targetPicOneRl = (RelativeLayout) findViewById(R.id.rl_target_pic_one);
        targetPicTwoRl = (RelativeLayout) findViewById(R.id.rl_target_pic_two);

        targetPicOne = (ImageView) findViewById(R.id.img_target_pic_one);
        targetPicTwo = (ImageView) findViewById(R.id.img_target_pic_two);

        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
        waterMaskImg = (ImageView) findViewById(R.id.waterMaskImg);

        //功能主菜单
        imgTitleLeftIcon = (ImageView) findViewById(R.id.imgTitleLeftIcon);
        //scps返回
        imgTitleLeftBack = (ImageView) findViewById(R.id.imgTitleLeftBack);
    }

    @Override
    protected void addListener() {
        startComparisonBtn.setOnClickListener(this);
        targetPicOneRl.setOnClickListener(this);
        targetPicTwoRl.setOnClickListener(this);

        imgTitleLeftIcon.setOnClickListener(this);
        imgTitleLeftBack.setOnClickListener(this);
    }

    /**
     * 设置水印
     *
     * @param loginDevice
     */
    public void setWaterMask(String loginDevice) {
        // The watermark text is the resource string followed by the login device name, drawn by
        // WaterMarkBg as the background of waterMaskImg.
        String msg = getResources().getString(R.string.setting_login_device_user) + loginDevice;
        WaterMarkBg waterMarkBg = new WaterMarkBg(msg, 25);
        waterMaskImg.setBackground(waterMarkBg);
    }

    /**
     * 设置scps样式
     */
    public void setScpsTitleView() {
        // Swaps the menu icon for the back icon; both icons still lead to onClickMenu.
        imgTitleLeftIcon.setVisibility(GONE);
        imgTitleLeftBack.setVisibility(VISIBLE);
    }

    public void setImg(String photoPath, int index) {
        // A null path is logged and ignored. Otherwise the path is stored, and index 0 or 1 picks
        // the image view; any other index displays nothing.
        if (photoPath == null) {
            L.e("null == photoPath");
            return;
        }
        this.photoPath = photoPath;
        if (index == 0) {
            // Each load uses a signature built from the current time and skips both the memory and
            // disk caches. The controller keeps rewriting the same temp file names, and this stops
            // Glide from showing an earlier picture for the same path. A failed load shows
            // img_default_error.
            Glide.with(context)
                    .load(photoPath)
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.img_default_error)
                    .into(targetPicOne);
        } else if (index == 1) {
            Glide.with(context)
                    .load(photoPath)
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.img_default_error)
                    .into(targetPicTwo);
        }

    }


    @Override
    protected void onClickListener(View v) {
        // Maps the clicked view's id to a delegate call. If the delegate is not a
        // MfrmFaceComparisonViewDelegate, the tap does nothing.
        int id = v.getId();
        if (id == R.id.btn_start_comparison) {
            if (delegate instanceof MfrmFaceComparisonViewDelegate) {
                ((MfrmFaceComparisonViewDelegate) delegate).onClickStartComparison();
            }
        } else if (id == R.id.rl_target_pic_one) {
            if (delegate instanceof MfrmFaceComparisonViewDelegate) {
                ((MfrmFaceComparisonViewDelegate) delegate).showGetPicDialog(0);
            }
        } else if (id == R.id.rl_target_pic_two) {
            if (delegate instanceof MfrmFaceComparisonViewDelegate) {
                ((MfrmFaceComparisonViewDelegate) delegate).showGetPicDialog(1);
            }
        } else if (id == R.id.imgTitleLeftIcon) {
            // The menu icon and the back icon both lead to onClickMenu.
            if (delegate instanceof MfrmFaceComparisonViewDelegate) {
                ((MfrmFaceComparisonViewDelegate) delegate).onClickMenu();
            }
        } else if (id == R.id.imgTitleLeftBack) {
            if (delegate instanceof MfrmFaceComparisonViewDelegate) {
                ((MfrmFaceComparisonViewDelegate) delegate).onClickMenu();
            }
        }
    }


    /**
     * 代理
     */
    public interface MfrmFaceComparisonViewDelegate {
        /**
         * Implemented by the controller to start the comparison, pick a photo for slot tag (0 or
         * 1), or handle a title icon tap.
         */
        void onClickStartComparison();

        void showGetPicDialog(int tag);

        void onClickMenu();
    }
}
