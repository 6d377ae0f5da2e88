/*
 * Gives the horizontal video-parameter panel a 0 to 10 scale for brightness, tone, contrast and
 * saturation, with 5 as the default. Each slider move is echoed into the matching text view. The
 * save button builds a VideoParam from those texts rather than from the sliders, so the text is
 * what gets saved. The default buttons put both sliders and texts back to 5.
 */
package com.mobile.widget.easy7.pt.videoplay;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.mobile.common.po.VideoParam;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.video.HorVideoParamSettingView;

public class PT_HorVideoParamSettingView extends HorVideoParamSettingView {
	
	public PT_HorVideoParamSettingView(Context _context) {
		super(_context);
	}
	@Override
	protected void initViews(View view) {
		// Base setup runs first; the four slider and text fields used here and below come from the
		// base class.
		super.initViews(view)	;
		
		// Each slider is set to 5 out of a maximum of 10, the same midpoint the default buttons
		// restore.
		videoplaySettingLuminanceVSB.setProgress(5);
		videoplaySettingLuminanceVSB.setMax(10);
		
		videoplaySettingTonalVSB.setProgress(5);
		videoplaySettingTonalVSB.setMax(10);
		
		videoplaySettingContrastVSB.setProgress(5);
		videoplaySettingContrastVSB.setMax(10);

		videoplaySettingSaturationVSB.setProgress(5);
		videoplaySettingSaturationVSB.setMax(10);
	}
	
	@Override
	public void onClick(View v) {
	  int id = v.getId();
	  if(id == R.id.btn_videopaly_right_setting_save){
	  	// Values are read from the text views, which onProgressChanged and the default branch fill
	  	// with plain integers, so parseInt sees text such as "7".
	  	String lum = videoplaySettingLuminanceTV.getText().toString().trim();
		String ton = videoplaySettingTonalTV.getText().toString().trim();
		String con = videoplaySettingContrastTV.getText().toString().trim();
		String sat = videoplaySettingSaturationTV.getText().toString().trim();
		
		VideoParam videoParam = new VideoParam();
		int iLuminance =Integer.parseInt(lum);
		int iTonal = Integer.parseInt(ton);
        int iContrast = Integer.parseInt(con);
		int iSaturation = Integer.parseInt(sat);
		videoParam.setiVideoBrightness(iLuminance);
        videoParam.setiVideoConrtas(iContrast);
        videoParam.setiVideoSaturability(iSaturation);
        // The tone slider's value is stored as chroma.
        videoParam.setiVideoChroma(iTonal);
		delegate.onClickHorSettingParamSave(videoParam);
	  }else if(id == R.id.btnacquiesce || id == R.id.btn_videopaly_right_setting_default) {
	  		// The text is set directly as well as the slider, so the shown and saved value is 5
	  		// whether or not a progress callback runs.
	  		videoplaySettingLuminanceVSB.setProgress(5);
			videoplaySettingLuminanceTV.setText("5");
			
			videoplaySettingTonalVSB.setProgress(5);
			videoplaySettingTonalTV.setText("5");
			
			videoplaySettingContrastVSB.setProgress(5);
			videoplaySettingContrastTV.setText("5");
			
			videoplaySettingSaturationVSB.setProgress(5);
			videoplaySettingSaturationTV.setText("5");
	  }
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int  id = seekBar.getId();
		if(id == R.id.vsb_videoplay_hor_brightnesstext) {
			// A progress of 0 is shown as 1, so saved values run from 1 to 10: dragging to 0
			// leaves "1" in the text and a save sends 1.
			videoplaySettingLuminanceTV.setText((progress == 0? 1 :progress) +"");
		}else if(id == R.id.vsb_videoplay_hor_chroma) {
			videoplaySettingTonalTV.setText((progress == 0? 1 :progress) +"");
		}else if(id == R.id.vsb_videoplay_hor_saturation) {
			videoplaySettingSaturationTV.setText((progress == 0? 1 :progress) +"");
		}else if(id == R.id.vsb_videoplay_hor_contrast) {
			videoplaySettingContrastTV.setText((progress == 0? 1 :progress) +"");
		}
	}

	
}
