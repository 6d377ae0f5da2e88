/*
 * A landscape side panel with four seek bars for brightness, chroma, saturation and contrast, each
 * mirrored by a number label. onProgressChanged copies each bar's progress into its label,
 * setVideoParam loads a VideoParam into bars and labels, and the default button resets all four to
 * 50. The save button builds a VideoParam by parsing the four labels rather than reading the bars,
 * so bars and labels must stay in step. It hands the result to the delegate, which must be set
 * before save is tapped.
 */
package com.mobile.widget.easy7.device.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.common.po.VideoParam;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;

public class HorVideoParamSettingView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{

	private Context													context;

	/**
	 * Protected, as are the bars and labels, so subclasses that override initViews can bind their
	 * own views.
	 */
	protected HorVideoParamSettingViewDelegate	delegate;

	private View																view;

	private RelativeLayout											videoplayFullSettingParamRL;

	protected TextView													videoplaySettingLuminanceTV;

	protected SeekBar														videoplaySettingLuminanceVSB;

	protected TextView													videoplaySettingTonalTV;

	protected SeekBar														videoplaySettingTonalVSB;

	protected SeekBar														videoplaySettingSaturationVSB;

	protected TextView													videoplaySettingSaturationTV;

	protected SeekBar														videoplaySettingContrastVSB;

	protected TextView													videoplaySettingContrastTV;

	private Button															videoplaySettingParamSaveBtn;

	private Button															videoplaySettingParamDefaultBtn;

	public CircleProgressBarView								circleProgressBarView;

	public HorVideoParamSettingView(Context context)
	{
		super(context);
		this.context = context;

		// Inflating with this as the root attaches the layout to this view, so findViewById in
		// initViews searches it.
		view = LayoutInflater.from(context).inflate(R.layout.include_videoplay_hor_right_setting_view, this);
		initViews(view);
	}

	protected void initViews(View view)
	{
		// The bars and buttons are looked up inside this container; the progress circle is looked
		// up from the inflated view instead.
		videoplayFullSettingParamRL = (RelativeLayout) findViewById(R.id.rtv_right_vidoparamsetting);

		videoplaySettingLuminanceTV = (TextView) videoplayFullSettingParamRL.findViewById(R.id.tv_videoplay_hor_brightnesstext);

		videoplaySettingLuminanceVSB = (SeekBar) videoplayFullSettingParamRL.findViewById(R.id.vsb_videoplay_hor_brightnesstext);

		// The listener is registered only after setProgress, so onProgressChanged does not run for
		// this first value and the label is written directly.
		videoplaySettingLuminanceVSB.setProgress(50);
		videoplaySettingLuminanceTV.setText("50");
		videoplaySettingLuminanceVSB.setOnSeekBarChangeListener(this);

		videoplaySettingTonalTV = (TextView) videoplayFullSettingParamRL.findViewById(R.id.tv_videoplay_hor_chroma);

		videoplaySettingTonalVSB = (SeekBar) videoplayFullSettingParamRL.findViewById(R.id.vsb_videoplay_hor_chroma);

		videoplaySettingTonalVSB.setProgress(50);
		videoplaySettingTonalTV.setText("50");
		videoplaySettingTonalVSB.setOnSeekBarChangeListener(this);

		videoplaySettingSaturationVSB = (SeekBar) videoplayFullSettingParamRL.findViewById(R.id.vsb_videoplay_hor_saturation);

		videoplaySettingSaturationTV = (TextView) videoplayFullSettingParamRL.findViewById(R.id.tv_videoplay_hor_saturation);

		videoplaySettingSaturationVSB.setProgress(50);
		videoplaySettingSaturationTV.setText("50");
		videoplaySettingSaturationVSB.setOnSeekBarChangeListener(this);

		videoplaySettingContrastVSB = (SeekBar) videoplayFullSettingParamRL.findViewById(R.id.vsb_videoplay_hor_contrast);

		videoplaySettingContrastTV = (TextView) videoplayFullSettingParamRL.findViewById(R.id.tv_videoplay_hor_contrast);

		videoplaySettingContrastVSB.setProgress(50);
		videoplaySettingContrastTV.setText("50");
		videoplaySettingContrastVSB.setOnSeekBarChangeListener(this);

		videoplaySettingParamSaveBtn = (Button) videoplayFullSettingParamRL.findViewById(R.id.btn_videopaly_right_setting_save);

		videoplaySettingParamSaveBtn.setOnClickListener(this);

		videoplaySettingParamDefaultBtn = (Button) videoplayFullSettingParamRL.findViewById(R.id.btn_videopaly_right_setting_default);

		videoplaySettingParamDefaultBtn.setOnClickListener(this);

		circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.circleProgressBarView);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.btn_videopaly_right_setting_save)
		{
			VideoParam videoParam = new VideoParam();

			// Values come from the labels, which onProgressChanged keeps equal to the bars;
			// dragging brightness to 73 writes "73", and save parses 73 back.
			int hor_barghtness = Integer.parseInt(videoplaySettingLuminanceTV.getText().toString().trim());

			int hor_chroma = Integer.parseInt(videoplaySettingTonalTV.getText().toString().trim());

			int hor_contrast = Integer.parseInt(videoplaySettingContrastTV.getText().toString().trim());

			int hor_saturation = Integer.parseInt(videoplaySettingSaturationTV.getText().toString().trim());

			videoParam.setiVideoBrightness(hor_barghtness);
			videoParam.setiVideoConrtas(hor_contrast);
			videoParam.setiVideoSaturability(hor_saturation);
			videoParam.setiVideoChroma(hor_chroma);
			// There is no null check here, so setDelegate must have been called before the save
			// button is tapped.
			delegate.onClickHorSettingParamSave(videoParam);
		}
		else if (id == R.id.btn_videopaly_right_setting_default)
		{
			// setProgress fires onProgressChanged only when the value changes, so the explicit
			// setText keeps each label right even when its bar already holds 50.
			videoplaySettingLuminanceVSB.setProgress(50);
			videoplaySettingLuminanceTV.setText("50");
			videoplaySettingTonalVSB.setProgress(50);
			videoplaySettingTonalTV.setText("50");
			videoplaySettingContrastVSB.setProgress(50);
			videoplaySettingContrastTV.setText("50");
			videoplaySettingSaturationVSB.setProgress(50);
			videoplaySettingSaturationTV.setText("50");
		}

	}

	public void setDelegate(HorVideoParamSettingViewDelegate delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		int id = seekBar.getId();
		if (id == R.id.vsb_videoplay_hor_brightnesstext)
		{
			videoplaySettingLuminanceTV.setText(progress + "");
		}
		else if (id == R.id.vsb_videoplay_hor_chroma)
		{
			videoplaySettingTonalTV.setText(progress + "");
		}
		else if (id == R.id.vsb_videoplay_hor_saturation)
		{
			videoplaySettingSaturationTV.setText(progress + "");
		}
		else if (id == R.id.vsb_videoplay_hor_contrast)
		{
			videoplaySettingContrastTV.setText(progress + "");
		}

	}

	/**
	 * Each label is also set directly, because onProgressChanged runs only when a bar's progress
	 * actually changes.
	 */
	public void setVideoParam(VideoParam videoParam)
	{
		videoplaySettingLuminanceVSB.setProgress(videoParam.getiVideoBrightness());
		videoplaySettingLuminanceTV.setText(videoParam.getiVideoBrightness() + "");

		videoplaySettingTonalVSB.setProgress(videoParam.getiVideoChroma());
		videoplaySettingTonalTV.setText(videoParam.getiVideoChroma() + "");

		videoplaySettingSaturationVSB.setProgress(videoParam.getiVideoSaturability());
		videoplaySettingSaturationTV.setText(videoParam.getiVideoSaturability() + "");

		videoplaySettingContrastVSB.setProgress(videoParam.getiVideoConrtas());
		videoplaySettingContrastTV.setText(videoParam.getiVideoConrtas() + "");
	}

	/**
	 * Receives the VideoParam assembled by the save button.
	 */
	public interface HorVideoParamSettingViewDelegate
	{
		public void onClickHorSettingParamSave(VideoParam videoParam);
	}
}
