package com.mobile.widget.easy7.device.remoteplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

/**
 * 横屏远程回放的浮动菜单,作为HorRemotePlayCtrlFrame的适配器提供标题栏和底部按钮栏。
 * 标题栏: 返回、标题、1/4分屏、云存储回放切换;
 * 底部栏: 设备列表、单帧、快退、播放/暂停、快进、录像、声音、码流、硬解码。
 */
public class HorRemotePlayView implements View.OnClickListener {

	protected Context context;
	protected HorRemotePlayViewDelegate horRemotePlayViewDelegate;

	private View titleView;
	private View bottomView;

	private ImageView horBackImg;
	private TextView horTitleTxt;
	private ImageButton horOnePartScreenImgBtn;
	private ImageButton horFourPartScreenImgBtn;
	protected ImageButton horCloudImgBtn;

	protected LinearLayout horHostChannelListBtnLl;
	private ImageButton horHostChannelListImgBtn;
	private ImageButton horStepImgBtn;
	private ImageButton horFastQuickImgBtn;
	private ImageButton horPlayPauseImgBtn;
	private ImageButton horFastForwardImgBtn;
	private ImageButton horRecordImgBtn;
	private ImageButton horSoundImgBtn;
	private ImageButton horSetStreamImgBtn;
	private ImageButton horHardwareDecodeImgBtn;

	private int titleResId = R.string.device_remoteplay_title;
	private boolean isCloudPlayback = false;
	private boolean isUpdate = false;			// 下一次布局完成后刷新通道列表

	public HorRemotePlayView(Context context) {
		this.context = context;
	}

	public void setHorRemotePlayViewDelegate(HorRemotePlayViewDelegate delegate) {
		this.horRemotePlayViewDelegate = delegate;
	}

	/**
	 * 标题栏视图(第一次调用时创建)
	 */
	public View getTitleView() {
		if (titleView != null) {
			return titleView;
		}
		titleView = LayoutInflater.from(context).inflate(R.layout.dlg_remoteplay_hor_titleview, null);
		horBackImg = (ImageView) titleView.findViewById(R.id.img_hor_remoteplay_title_back);
		horTitleTxt = (TextView) titleView.findViewById(R.id.txt_hor_remoteplay_title_menu);
		horOnePartScreenImgBtn = (ImageButton) titleView.findViewById(R.id.img_hor_remoteplay_title_onepartscreen);
		horFourPartScreenImgBtn = (ImageButton) titleView.findViewById(R.id.img_hor_remoteplay_title_fourpartscreen);
		horCloudImgBtn = (ImageButton) titleView.findViewById(R.id.imgbtn_hor_remoteplay_title_cloud);
		horBackImg.setOnClickListener(this);
		horOnePartScreenImgBtn.setOnClickListener(this);
		horFourPartScreenImgBtn.setOnClickListener(this);
		horCloudImgBtn.setOnClickListener(this);
		horTitleTxt.setText(titleResId);
		setCloudImageStatus(isCloudPlayback);
		// 横屏显示右边通道列表后,等布局完成再刷新通道按钮
		titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (isUpdate) {
					isUpdate = false;
					if (horRemotePlayViewDelegate != null) {
						horRemotePlayViewDelegate.updateChannelLayout();
					}
				}
			}
		});
		return titleView;
	}

	/**
	 * 底部按钮栏视图(第一次调用时创建)
	 */
	public View getBottomView() {
		if (bottomView != null) {
			return bottomView;
		}
		bottomView = LayoutInflater.from(context).inflate(R.layout.dlg_remoteplay_hor_bottom_view, null);
		horHostChannelListBtnLl = (LinearLayout) bottomView.findViewById(R.id.ll_hor_bottom_devicelist_rew);
		horHostChannelListImgBtn = (ImageButton) bottomView.findViewById(R.id.img_hor_bottom_devicelist_rew);
		horStepImgBtn = (ImageButton) bottomView.findViewById(R.id.img_hor_remoteplay_step);
		horFastQuickImgBtn = (ImageButton) bottomView.findViewById(R.id.img_hor_remoteplay_rew);
		horPlayPauseImgBtn = (ImageButton) bottomView.findViewById(R.id.img_hor_remoteplay_play);
		horFastForwardImgBtn = (ImageButton) bottomView.findViewById(R.id.img_hor_remoteplay_speed);
		horRecordImgBtn = (ImageButton) bottomView.findViewById(R.id.img_hor_remoteplay_record);
		horSoundImgBtn = (ImageButton) bottomView.findViewById(R.id.img_hor_remoteplay_sound);
		horSetStreamImgBtn = (ImageButton) bottomView.findViewById(R.id.img_remoteplay_setstream);
		horHardwareDecodeImgBtn = (ImageButton) bottomView.findViewById(R.id.img_hor_remoteplay_hardwaredecode);
		horHostChannelListImgBtn.setOnClickListener(this);
		horStepImgBtn.setOnClickListener(this);
		horFastQuickImgBtn.setOnClickListener(this);
		horPlayPauseImgBtn.setOnClickListener(this);
		horFastForwardImgBtn.setOnClickListener(this);
		horRecordImgBtn.setOnClickListener(this);
		horSoundImgBtn.setOnClickListener(this);
		horSetStreamImgBtn.setOnClickListener(this);
		horHardwareDecodeImgBtn.setOnClickListener(this);
		return bottomView;
	}

	@Override
	public void onClick(View v) {
		if (horRemotePlayViewDelegate == null) {
			L.e("horRemotePlayViewDelegate == null");
			return;
		}
		int id = v.getId();
		if (id == R.id.img_hor_remoteplay_title_back) {
			horRemotePlayViewDelegate.remotePlayHorBack();
		} else if (id == R.id.img_hor_remoteplay_title_onepartscreen) {
			horRemotePlayViewDelegate.remotePlayHorSetpartScreen(1);
		} else if (id == R.id.img_hor_remoteplay_title_fourpartscreen) {
			horRemotePlayViewDelegate.remotePlayHorSetpartScreen(4);
		} else if (id == R.id.imgbtn_hor_remoteplay_title_cloud) {
			horRemotePlayViewDelegate.onClickCloudStatus();
		} else if (id == R.id.img_hor_bottom_devicelist_rew) {
			horRemotePlayViewDelegate.showRomotePlayHorRightMenu();
		} else if (id == R.id.img_hor_remoteplay_step) {
			horRemotePlayViewDelegate.showRemotePlayHorStep();
		} else if (id == R.id.img_hor_remoteplay_rew) {
			horRemotePlayViewDelegate.showRemotePlayHorFastQuick();
		} else if (id == R.id.img_hor_remoteplay_play) {
			horRemotePlayViewDelegate.showRemotePlayVideoPlay();
		} else if (id == R.id.img_hor_remoteplay_speed) {
			horRemotePlayViewDelegate.showRemotePlayHorFastForward();
		} else if (id == R.id.img_hor_remoteplay_record) {
			horRemotePlayViewDelegate.showRemotePlayHorRecord();
		} else if (id == R.id.img_hor_remoteplay_sound) {
			horRemotePlayViewDelegate.showRemotePlayHorSound();
		} else if (id == R.id.img_remoteplay_setstream) {
			horRemotePlayViewDelegate.OnClickSetStream();
		} else if (id == R.id.img_hor_remoteplay_hardwaredecode) {
			horRemotePlayViewDelegate.showRemotePlayHorHardwarDecode();
		}
	}

	/**
	 * 下一次布局完成后刷新通道列表
	 */
	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public void setTitleTextView(int resId) {
		this.titleResId = resId;
		if (horTitleTxt != null) {
			horTitleTxt.setText(resId);
		}
	}

	/**
	 * 云存储回放/设备回放的图标
	 */
	public void setCloudImageStatus(boolean isCloud) {
		this.isCloudPlayback = isCloud;
		if (horCloudImgBtn != null) {
			horCloudImgBtn.setBackgroundResource(isCloud ? R.drawable.video_cloud_playback : R.drawable.video_local_playback);
		}
	}

	public void setSoundState(boolean isOpen) {
		if (horSoundImgBtn != null) {
			horSoundImgBtn.setBackgroundResource(isOpen ? R.drawable.video_img_sound_press : R.drawable.video_img_hor_sound_normal);
		}
	}

	/**
	 * 播放/暂停按钮状态,与竖屏的setVideoPlayState一致
	 * @param isPlay true为播放中
	 */
	public void setVideoPlayState(boolean isPlay) {
		if (horPlayPauseImgBtn == null) {
			return;
		}
		if (isPlay) {
			horPlayPauseImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_play_press);
			setImageButton(horFastQuickImgBtn, R.drawable.remoteplay_btn_fastreverse, true);
			setImageButton(horFastForwardImgBtn, R.drawable.remoteplay_btn_fastforward, true);
			setImageButton(horStepImgBtn, R.drawable.remoteplay_btn_singleframe_normal, true);
		} else {
			horPlayPauseImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_play_normal);
			setImageButton(horFastQuickImgBtn, R.drawable.remoteplay_btn_fastreverse_unable, false);
			setImageButton(horFastForwardImgBtn, R.drawable.remoteplay_btn_fastforward_unable, false);
			setImageButton(horStepImgBtn, R.drawable.remoteplay_btn_singleframe, true);
		}
	}

	/**
	 * 有录像在播放时的按钮状态
	 */
	public void setButtonBackgroundStatusOpen() {
		if (horPlayPauseImgBtn == null) {
			return;
		}
		setImageButton(horStepImgBtn, R.drawable.remoteplay_btn_singleframe_normal, true);
		setImageButton(horFastQuickImgBtn, R.drawable.remoteplay_btn_fastreverse_normal, true);
		setImageButton(horFastForwardImgBtn, R.drawable.remoteplay_btn_fastforward_normal, true);
		horPlayPauseImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_play_press);
	}

	/**
	 * 没有录像时的按钮状态
	 */
	public void setButtonBackgroundStatusClose() {
		if (horPlayPauseImgBtn == null) {
			return;
		}
		setImageButton(horStepImgBtn, R.drawable.remoteplay_btn_singleframe_unable, true);
		setImageButton(horFastQuickImgBtn, R.drawable.remoteplay_btn_fastreverse_unable, true);
		setImageButton(horFastForwardImgBtn, R.drawable.remoteplay_btn_fastforward_unable, true);
		horPlayPauseImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_play_unable);
	}

	private void setImageButton(ImageButton button, int resId, boolean enabled) {
		button.setBackgroundResource(resId);
		button.setEnabled(enabled);
	}

	public interface HorRemotePlayViewDelegate {
		/** 右边通道列表布局完成后刷新通道 */
		void updateChannelLayout();

		/** 显示右边的设备通道列表 */
		void showRomotePlayHorRightMenu();

		void OnClickSetStream();

		void showRemotePlayHorHardwarDecode();

		void remotePlayHorBack();

		/** @param partScreen 分屏数(1或4) */
		void remotePlayHorSetpartScreen(int partScreen);

		void showRemotePlayHorRecord();

		void showRemotePlayHorSound();

		void showRemotePlayHorStep();

		void showRemotePlayHorFastQuick();

		void showRemotePlayHorFastForward();

		void showRemotePlayVideoPlay();

		void onClickCloudStatus();
	}
}
