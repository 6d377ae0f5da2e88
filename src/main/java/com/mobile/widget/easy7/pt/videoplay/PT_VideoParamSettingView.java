/*
 * Portrait counterpart of the horizontal settings panel. The brightness, chroma, saturation and
 * contrast sliders run from 0 to 10 and start at 5, and each move is echoed into a text view.
 * Saving builds a VideoParam from those texts and hands it to the delegate. The default button
 * restores 5 on every slider and text.
 */
package com.mobile.widget.easy7.pt.videoplay;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.mobile.common.po.VideoParam;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.video.VideoParamSettingView;

public class PT_VideoParamSettingView extends VideoParamSettingView implements View.OnClickListener{
	public PT_VideoParamSettingView(Context context){
		super(context);
	}
	@Override
	protected void initViews(View view){
		super.initViews(view);
		// Each slider starts at the midpoint 5 of a 0 to 10 range, matching the value the default
		// button restores.
		brightness.setProgress(5);
		brightness.setMax(10);
		
		saturability.setProgress(5);
		saturability.setMax(10);
		
		contrast.setProgress(5);
		contrast.setMax(10);
		
		chroma.setProgress(5);
		chroma.setMax(10);
	}
	@Override
	public void onClick(View v){
		int id = v.getId();
		if(id == R.id.btnsave){
			VideoParam videoParam = new VideoParam();
			// Each value is parsed from its text view rather than read from the slider, so what is
			// shown is what is saved.
			videoParam.setiVideoBrightness(Integer.parseInt(brightnessTxt.getText().toString().trim()));
			videoParam.setiVideoChroma(Integer.parseInt(chromaTxt.getText().toString().trim()));
			videoParam.setiVideoSaturability(Integer.parseInt(saturabilityTxt.getText().toString().trim()));
			videoParam.setiVideoConrtas(Integer.parseInt(contrastTxt.getText().toString().trim()));
			delegate.onClickSaveVideoParamSetting(videoParam);
		}else if(id == R.id.btnacquiesce){
			brightness.setProgress(5);
			// The text is written as well as the slider, so the panel reads 5 even if no progress
			// callback updates it.
			brightnessTxt.setText("5");
			
			chroma.setProgress(5);
			chromaTxt.setText("5");
			
			saturability.setProgress(5);
			saturabilityTxt.setText("5");
			
			contrast.setProgress(5);
			contrastTxt.setText("5");
		}
		
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int id = seekBar.getId();
		if(id == R.id.brightness){ 			
			// Progress 0 is shown as 1, which keeps saved values between 1 and 10; progress 7 is
			// shown and saved as 7.
			brightnessTxt.setText((progress == 0? 1 :progress) +"");
		}else if(id == R.id.chroma){
			chromaTxt.setText((progress == 0? 1 :progress) +"");
		}else if(id == R.id.saturability){
			saturabilityTxt.setText((progress == 0? 1 :progress) +"");
		}else if(id == R.id.contrast){
			contrastTxt.setText((progress == 0? 1 :progress) +"");
		}
		
	}

}
