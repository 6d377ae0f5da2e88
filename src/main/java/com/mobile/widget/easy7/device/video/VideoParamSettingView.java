/*
 * Shows the live-view image settings (brightness, chroma, saturability, contrast) in a popup and
 * hands the chosen values to a delegate. The constructor inflates the layout into this
 * LinearLayout, and initViews wraps that same view in a PopupWindow, which showStreamView sizes
 * and anchors and hideVideoParamSettingView dismisses. onProgressChanged copies each bar's
 * progress into its paired TextView. On save, onClick builds a VideoParam from those texts.
 * setDelegate must be called before save is tapped, because onClick calls the delegate directly.
 */
package com.mobile.widget.easy7.device.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.common.po.VideoParam;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;

/*视频播放->实时监控的 参数设置功能的相关 界面
* */
public class VideoParamSettingView extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public CircleProgressBarView circleProgressBarView;
    protected View view;
    /**
     * Wraps the whole inflated view; its size is set on each showStreamView call, not at
     * construction.
     */
    protected PopupWindow videoParamPopupWindow;

    private RelativeLayout videoParamsetRl;
    protected SeekBar brightness;   //亮度
    protected TextView brightnessTxt; //亮度数值

    protected SeekBar chroma;       //色度
    protected TextView chromaTxt;  //设置的色度数值

    protected SeekBar saturability; //饱和度
    protected TextView saturabilityTxt;//饱和度数值

    protected SeekBar contrast;    //对比度
    protected TextView contrastTxt;//对比度数值


    private Button saveBtn;         //数值保存按钮
    private Button acquiesceBtn;    //默认数值按钮

    protected VideoParamSettingViewDelegate delegate;
    private VideoScreenView videoScreen;

    private Context context;

    public VideoParamSettingView(Context context) {
        super(context);
        this.context=context;
        // Because a root is passed and the view is attached to it, inflate returns this
        // LinearLayout itself, so view and this are the same object.
        view = LayoutInflater.from(context).inflate(R.layout.dlg_videoplay_settingparamscreen_view, this);
        initViews(view);
    }

    protected void initViews(View view) {

        videoParamsetRl = (RelativeLayout) findViewById(R.id.rtv_center_vidoparamsetting);  //亮度、色度、饱和度、对比度等设置的 布局区域 参数

        //亮度
        brightness = (SeekBar) videoParamsetRl.findViewById(R.id.brightness);
        // The progress is set before the listener is attached and before the text views are looked
        // up, so no change callback runs here.
        brightness.setProgress(50);
        brightness.setOnSeekBarChangeListener(this);
        //色度
        chroma = (SeekBar) videoParamsetRl.findViewById(R.id.chroma);
        chroma.setProgress(50);
        chroma.setOnSeekBarChangeListener(this);
        //饱和度
        saturability = (SeekBar) videoParamsetRl.findViewById(R.id.saturability);
        saturability.setProgress(50);
        saturability.setOnSeekBarChangeListener(this);
        //对比度
        contrast = (SeekBar) videoParamsetRl.findViewById(R.id.contrast);
        contrast.setProgress(50);
        contrast.setOnSeekBarChangeListener(this);

        //亮度数值
        brightnessTxt = (TextView) videoParamsetRl.findViewById(R.id.brightnesstext);
        //色度数值
        chromaTxt = (TextView) videoParamsetRl.findViewById(R.id.chromatext);
        //饱和度数值
        saturabilityTxt = (TextView) videoParamsetRl.findViewById(R.id.saturabilitytext);
        //对比度数值
        contrastTxt = (TextView) videoParamsetRl.findViewById(R.id.contrasttext);

        saveBtn = (Button) videoParamsetRl.findViewById(R.id.btnsave);
        saveBtn.setOnClickListener(this);
        acquiesceBtn = (Button) videoParamsetRl.findViewById(R.id.btnacquiesce);
        acquiesceBtn.setOnClickListener(this);

        circleProgressBarView=(CircleProgressBarView)this.view.findViewById(R.id.circleProgressBarView);
        //初始化 popflow
        videoParamPopupWindow = new PopupWindow(view);
    }

    //显示 参数设置
    public void showStreamView(View parent, int height, int width, int offsetX, int offsetY) {
        // Full width inside the parent and the caller's height; the popup gets its own width
        // separately.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(layoutParams);
        videoParamPopupWindow.setHeight(height);
        videoParamPopupWindow.setWidth(width);
        videoParamPopupWindow.setFocusable(true);
        //设置空背景
        videoParamPopupWindow.setBackgroundDrawable(new BitmapDrawable(null,""));
        //在指定View控件的区域显示
        videoParamPopupWindow.showAsDropDown(parent, offsetX, offsetY);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnsave) {
            VideoParam videoParam = new VideoParam();
            // Values come from the text views, not the seek bars. onProgressChanged and
            // setVideoParam keep the two in step, so a bar at 73 shows "73" and saves 73.
            videoParam.setiVideoBrightness(Integer.parseInt(brightnessTxt.getText().toString().trim()));
            videoParam.setiVideoChroma(Integer.parseInt(chromaTxt.getText().toString().trim()));
            videoParam.setiVideoSaturability(Integer.parseInt(saturabilityTxt.getText().toString().trim()));
            videoParam.setiVideoConrtas(Integer.parseInt(contrastTxt.getText().toString().trim()));

            delegate.onClickSaveVideoParamSetting(videoParam);
        } else if (id == R.id.btnacquiesce) {
            // The explicit setText calls are needed because setProgress(50) on a bar already at 50
            // fires no change callback, so the text would otherwise stay as it was.
            brightness.setProgress(50);
            brightnessTxt.setText("50");

            chroma.setProgress(50);
            chromaTxt.setText("50");

            saturability.setProgress(50);
            saturabilityTxt.setText("50");

            contrast.setProgress(50);
            contrastTxt.setText("50");
        }
    }


    public  interface VideoParamSettingViewDelegate {

        void onClickSaveVideoParamSetting(VideoParam param);
    }
    public void setDelegate(VideoParamSettingView.VideoParamSettingViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void hideVideoParamSettingView() {
        videoParamPopupWindow.dismiss();
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so programmatic setProgress calls also refresh the text; a progress
        // of 37 becomes "37".
        int id = seekBar.getId();//判断是哪个seekbar在值发生变化，然后将对应值放到下面
        if (id == R.id.brightness) {
            brightnessTxt.setText(progress+"");
        } else if (id == R.id.chroma) {
            chromaTxt.setText(progress+"");
        } else if (id == R.id.saturability) {
            saturabilityTxt.setText(progress+"");
        } else if (id == R.id.contrast) {
            contrastTxt.setText(progress+"");
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    //进行显示
    public void setVideoParam(VideoParam initParam) {
        // initParam must be non-null. Each value is written to both the bar and its text, for the
        // same no-callback-on-unchanged reason as the default button.
        brightness.setProgress(initParam.getiVideoBrightness());
        brightnessTxt.setText(initParam.getiVideoBrightness()+"");
        chroma.setProgress(initParam.getiVideoChroma());
        chromaTxt.setText(initParam.getiVideoChroma()+"");
        saturability.setProgress(initParam.getiVideoSaturability());
        saturabilityTxt.setText(initParam.getiVideoSaturability()+"");
        contrast.setProgress(initParam.getiVideoConrtas());
        contrastTxt.setText(initParam.getiVideoConrtas()+"");
    }
}
