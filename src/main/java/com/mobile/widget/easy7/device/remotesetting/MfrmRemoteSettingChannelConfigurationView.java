/*
 * Shows one channel's caption under a title made of the host caption and the channel caption. It
 * offers a rename dialog, a flip button and a back button, and passes their actions to the
 * delegate. The rename dialog limits input by the host's connection type: P2P hosts are cut to at
 * most 32 UTF-8 bytes while typing, and other hosts to 32 characters. A confirmed caption must be
 * non-empty after trimming and pass CheckInput.CheckSpecAsc before it reaches the delegate. The
 * progress bar is public so the controller can show and hide it around its requests.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.macro.Enum.ConnType;
import com.mobile.widget.easy7.common.util.CheckInput;
import com.mobile.widget.easy7.common.util.T;

import java.io.UnsupportedEncodingException;

/**
 * 通道配置
 *
 */
public class MfrmRemoteSettingChannelConfigurationView extends BaseView{

	private ImageView backImg;
	private TextView channelTitleText;
	//通道名称
	private TextView channelNameTxt;
	//修改通道名称
	private ImageButton modifyChannelNameImgBtn;
	private RelativeLayout rl;
	//设置摄像头翻转按钮
	private Button channelFilpBtn;
	//通道
	private Channel channel;
	
	//主机
	private Host host;
	//进度条布局对象
	public CircleProgressBarView circleProgressBarView;

	public MfrmRemoteSettingChannelConfigurationView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_remote_setting_channel_configuration_view, this);
	}

	@Override
	public void initData(Object... obj) {
		// Expects obj[0] as the Channel and obj[1] as the Host; a null channel leaves the views
		// unchanged.
		if(obj[0] ==null){
			return ;
		}
		channel = (Channel)obj[0];
		host = (Host)obj[1];
		channelNameTxt.setText(channel.getStrCaption());
		if(host!=null&&channel!=null){
			// The title is the host caption, a dash, then the channel caption, e.g. "Lobby - CH1".
			channelTitleText.setText(host.getStrCaption() +" - "+ channel.getStrCaption());
		}
	}

	@Override
	protected void initViews() {
		//通道名称
		channelNameTxt = (TextView)findViewById(R.id.txt_channel_name);
		//修改通道名称
		rl = (RelativeLayout)findViewById(R.id.rl_modify_channel_name);
		//设置摄像头翻转
		channelFilpBtn = (Button)findViewById(R.id.btn_channel_video_filp);
		backImg = (ImageView)findViewById(R.id.img_remote_setting_channel_configuration_back);
		circleProgressBarView = (CircleProgressBarView)findViewById(R.id.circleProgressBarView);
		channelTitleText = (TextView)findViewById(R.id.txt_remote_setting_channel_configuration_title);
	}

	@Override
	protected void addListener() {
		rl.setOnClickListener(this);
		channelFilpBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		int id = v.getId();
		if (id == R.id.rl_modify_channel_name) {		//修改通道名称
			showDialog();
		} else if (id == R.id.btn_channel_video_filp) {		//设置摄像头翻转
			// Clicks are dropped when the delegate does not implement
			// MfrmRemoteSettingChannelConfigurationViewDelegate.
			if (delegate instanceof MfrmRemoteSettingChannelConfigurationViewDelegate) {
				((MfrmRemoteSettingChannelConfigurationViewDelegate) delegate).onClickChannelFilp();
			}
		} else if (id == R.id.img_remote_setting_channel_configuration_back) {		//返回
			if (delegate instanceof MfrmRemoteSettingChannelConfigurationViewDelegate) {
				((MfrmRemoteSettingChannelConfigurationViewDelegate) delegate).onClickBack();
			}
		}
	}
	
	private void showDialog() {
		// A new field is built each time the dialog opens, so it starts empty rather than holding
		// the current name.
		final EditText inputText = new EditText(context);
		inputText.setSingleLine(true);
		// Only P2P hosts are limited by UTF-8 bytes: ten Chinese characters take 30 bytes and fit,
		// while an eleventh brings the total to 33.
		if(host != null && host.getiConnType() == ConnType.P2P.getValue()){
			inputText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
					// The byte count is taken on the trimmed text, so leading and trailing spaces
					// do not count, and they are dropped when the text is cut.
					String temp = inputText.getText().toString().trim();
					int length = 0;
					try {
						length = temp.getBytes("utf-8").length;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if(length > 32){
						// setText fires onTextChanged again, but the cut text is within 32 bytes,
						// so the second pass stops; the cursor then goes to the end of the cut
						// text.
						inputText.setText(getStringCaption(temp));
						inputText.setSelection(getStringCaption(temp).length());
					}
				}
				
				// 截取不超过32个字节的前缀
				private String getStringCaption(String str){
					int length = 0;
					String tempStr = "";
					// Grows the prefix one char at a time and re-encodes it each time. With eleven
					// 3-byte chars the eleventh step reaches 33 bytes and returns the first ten.
					// It is only called when the whole string is over 32 bytes, so the loop
					// returns before the empty-string fallback.
					for (int i = 0; i < str.length(); i++) {
						tempStr += str.substring(i,i + 1);
						try {
							length = tempStr.getBytes("utf-8").length;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if(length > 32){
							return tempStr.substring(0, tempStr.length() -1);
						}
					}
					return "";
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
		}else{
			// LengthFilter counts chars, not bytes, so 32 multi-byte characters are accepted here.
			inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.remote_setting_channel_configuration_modify_channel_name)).setView(inputText);
		builder.setPositiveButton(context.getResources().getString(R.string.normal_sure), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strCaption = inputText.getText().toString().trim(); 
				// Input that fails the check shows a toast and returns without calling the
				// delegate.
				if(TextUtils.isEmpty(strCaption) || !CheckInput.CheckSpecAsc(strCaption)){
					T.showShort(context, context.getResources().getString(R.string.remote_setting_channel_configuration_channel_name_wrong));
					return;
				}
				onClickModifyChannelName(strCaption.trim());
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(context.getResources().getString(R.string.normal_cancel), new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	public void updateChannelNameView(String propertyValue) {
		if (TextUtils.isEmpty(propertyValue)) {
			return;
		}
		// Shows the channel's own caption, which the controller has already set to the new value
		// on the same Channel object it passed to initData; the argument only blocks empty input.
		channelNameTxt.setText(channel.getStrCaption());
	}
	
	private void onClickModifyChannelName(String propertyValue) {
		if (delegate instanceof MfrmRemoteSettingChannelConfigurationViewDelegate) {
			((MfrmRemoteSettingChannelConfigurationViewDelegate) delegate).onClickModifyChannelName(propertyValue);
		}
	}

	/**
	 * 通道配置委托
	 *
	 */
	public interface MfrmRemoteSettingChannelConfigurationViewDelegate{
		 /**
		  * Receives a trimmed caption that has passed the dialog's checks.
		  */
		 void onClickModifyChannelName(String propertyValue);
		 void onClickChannelFilp();
		 void onClickBack();
	}
	
	public class TextWatcherLintener implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	}
}
