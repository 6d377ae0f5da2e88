/*
 * Portrait remote-playback screen built on MfrmRemotePlayView. It adds a storage-type picker and a
 * tree channel-list button, and hides the base device-list and cloud buttons.
 * initHorRemotePlayCtrlFrame installs a PT_HorRemotePlayView as the landscape bar, with this view
 * as its delegate. Storage-type choices and tree-channel taps from both orientations are passed on
 * to the outer delegate as PT_MfrmRemotePlayViewDelegate. The picker opens in replayDeviceListLL
 * in portrait and in remotePlayHorRightLL in landscape, and isStorageTypeLayoutState records
 * whether it is open.
 */
package com.mobile.widget.easy7.pt.remoteplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.remoteplay.HorRemotePlayCtrlFrame;
import com.mobile.widget.easy7.device.remoteplay.MfrmRemotePlayView;
import com.mobile.widget.easy7.device.remoteplay.StorageTypeSelectView;

public class PT_MfrmRemotePlayView extends MfrmRemotePlayView implements
		PT_HorRemotePlayView.PT_HorRemotePlayViewDelegate, StorageTypeSelectView.StorageTypeSelectViewDelegate {
	private LinearLayout hostPtChannelListBtnLl;
	private ImageButton hostPtChannelListImgBtn;
	private LinearLayout storageTypeBtnLL;
	private ImageButton storageTypeImgBtn;
	private PT_HorRemotePlayView ptHorRemotePlayView;

	public PT_MfrmRemotePlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		super.setInflate();
	}

	@Override
	protected void initViews() {
		super.initViews();
		// A new picker is created on each initViews call and reports selections back through
		// setStorageType.
		storageTypeSelectView = new StorageTypeSelectView(context, attrs);
		storageTypeSelectView.setDelegate(this);
		storageTypeBtnLL = (LinearLayout) findViewById(R.id.ll_bottom_remoteplay_storagetype);
		hostPtChannelListBtnLl = (LinearLayout) findViewById(R.id.ll_bottom_pt_remoteplay_devicelist);
		hostPtChannelListImgBtn = (ImageButton) findViewById(R.id.img_bottom_pt_remoteplay_devicelist);
		hostPtChannelListBtnLl.setVisibility(View.VISIBLE);
		hostChannelListBtnLl.setVisibility(View.GONE);
		storageTypeBtnLL.setVisibility(View.VISIBLE);
		storageTypeImgBtn = (ImageButton) findViewById(R.id.img_bottom_remoteplay_storagetype);
		/** 隐藏录像收藏 */
		cloudImgBtn.setVisibility(View.GONE);
	}

	@Override
	protected void addListener() {
		super.addListener();
		hostPtChannelListBtnLl.setOnClickListener(this);
		hostPtChannelListImgBtn.setOnClickListener(this);
		storageTypeImgBtn.setOnClickListener(this);
		storageTypeBtnLL.setOnClickListener(this);
	}

	/**
	 * Replaces the base landscape setup so that the PT bar, not the base one, is the adapter of
	 * horCtrlFrame.
	 */
	@Override
	protected void initHorRemotePlayCtrlFrame() {
		horCtrlFrame = (HorRemotePlayCtrlFrame) PT_MfrmRemotePlayView.this
				.findViewById(R.id.layout_hor_frame);
		replayDeviceListLL = (LinearLayout) findViewById(R.id.linearLayout_remoteplay_deviceview);
		ptHorRemotePlayView = new PT_HorRemotePlayView(context);
		horCtrlFrame.setAdapter(ptHorRemotePlayView);
		ptHorRemotePlayView.setPtHorRemotePlayViewDelegate(this);
		horCtrlFrame.bringToFront();
		remotePlayHorRightLL = (LinearLayout) findViewById(R.id.linear_remoteplay_hor_right);
		imageView = horCtrlFrame.getRightSuspendView();
		imageView.setId(R.id.remote_play_imgview_id);
		imageView.setBackgroundResource(R.drawable.videoplay_hor_catpicture_selector);
		remotePlayHorButtoLayout = (RelativeLayout) findViewById(R.id.relativelayout_remoteplay_hor_bottom_view);
		// Assigned last so that base-class code using horRemotePlayView, such as setUpdate,
		// reaches the PT bar.
		horRemotePlayView = ptHorRemotePlayView;
	}

	@Override
	public void onClickSelectTreeChannel() {
		// Skips the tap quietly when the outer delegate does not implement the PT interface.
		if (delegate instanceof PT_MfrmRemotePlayViewDelegate) {
			((PT_MfrmRemotePlayViewDelegate) delegate)
					.onClickSelectTreeChannel();
		}
	}

	protected void onClickListener(View v) {
		// The base click handling runs first, and the PT button ids are handled after it.
		super.onClickListener(v);
		int id = v.getId();
		if (id == R.id.img_bottom_pt_remoteplay_devicelist
				|| id == R.id.ll_bottom_pt_remoteplay_devicelist) {
			if (delegate instanceof PT_MfrmRemotePlayViewDelegate) {
				((PT_MfrmRemotePlayViewDelegate) delegate)
						.onClickSelectTreeChannel();
			}
		} else if (id == R.id.ll_bottom_remoteplay_storagetype
				|| id == R.id.img_bottom_remoteplay_storagetype) {
			// Toggles the picker: an open picker is hidden and a closed one is shown.
			if (isStorageTypeLayoutState) {
				hideStorageTypeListView();
			} else {
				showStorageTypeListView();
			}
		}
	}

	public interface PT_MfrmRemotePlayViewDelegate {
		
		void setStorageType(int storageType);

		void onClickSelectTreeChannel();
	}

	public void toLandView() {
		super.toLandView();
		// A turn to landscape marks the picker as closed, so the next storage-type tap opens it
		// again.
		isStorageTypeLayoutState = false;
	}

	/**
	 * Clears both containers so that only the picker sits in the portrait list and the time shaft
	 * is out of sight.
	 */
	public void showStorageTypeListView() {
		replayDeviceListLL.removeAllViews();
		remotePlayHorRightLL.removeAllViews();
		storageTypeSelectView.setStorageTypeTitleStyle(false,
				replayDeviceListLL.getHeight());
		replayDeviceListLL.addView(storageTypeSelectView);
		replayDeviceListLL.setVisibility(View.VISIBLE);
		timeShaft.setVisibility(View.GONE);
		dateViewPickWheel.setVisibility(View.GONE);
		layoutTimeShaftBox.setVisibility(View.GONE);
		// Both flags are flipped rather than set, so they keep their meaning only while show and
		// hide calls alternate.
		isDeviceLayoutState = !isDeviceLayoutState;
		isStorageTypeLayoutState = !isStorageTypeLayoutState;
		horRemotePlayView.setUpdate(false);
	}

	/**
	 * 横屏时隐藏右侧存储类型列表，竖屏时隐藏列表后恢复时间轴
	 */
	public void hideStorageTypeListView() {
		// The orientation is taken from the current screen size: width greater than height counts
		// as landscape.
		if (ScreenUtils.getScreenWidth(context) > ScreenUtils
				.getScreenHeight(context)) {
			remotePlayHorRightLL.removeAllViews();
			remotePlayHorRightLL.setVisibility(View.GONE);
			playbackScreenView.changeFullScreenLevitation(false);
			horCtrlFrame.setFrameUnlock();
			playbackScreenView.setScreenViewLayout(
					ScreenUtils.getScreenWidth(context),
					ScreenUtils.getScreenHeight(context));
		} else {
			// The portrait branch flips both flags back and restores the time shaft; the landscape
			// branch leaves the flags unchanged.
			replayDeviceListLL.removeAllViews();
			replayDeviceListLL.setVisibility(View.GONE);
			isDeviceLayoutState = !isDeviceLayoutState;
			isStorageTypeLayoutState = !isStorageTypeLayoutState;
			timeShaft.setVisibility(View.VISIBLE);
			layoutTimeShaft.setVisibility(View.VISIBLE);
			layoutTimeShaftBox.setVisibility(View.VISIBLE);
		}
	}

	public void showRomotePlayHorRightStorageType() {
		horCtrlFrame.setFrameLockOnHide();
		replayDeviceListLL.removeAllViews();
		remotePlayHorRightLL.removeAllViews();
		// true selects the landscape title style, and the height of the right-hand panel sizes the
		// picker.
		storageTypeSelectView.setStorageTypeTitleStyle(true,
				remotePlayHorRightLL.getHeight());
		remotePlayHorRightLL.addView(storageTypeSelectView);
		remotePlayHorRightLL.setVisibility(View.VISIBLE);
		// The video is narrowed to two thirds of the screen width, with integer division; for
		// example, a width of 1920 gives 3840 / 3 = 1280, leaving the rest for the picker.
		playbackScreenView.setScreenViewLayout(
				2 * (ScreenUtils.getScreenWidth(context)) / 3,
				ScreenUtils.getScreenHeight(context));
		playbackScreenView.changeFullScreenLevitation(true);
		horRemotePlayView.setUpdate(false);
	}

	public void hideDateSelectBox() {
		// Runs only while the date wheel is showing, then resets the fold image to its default
		// background.
		if (dateViewPickWheel.getVisibility() == View.VISIBLE) {
			dateViewPickWheel.setVisibility(View.GONE);
			foldImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.remoteplay_timeshaft_light_bg));
		}
	}

	@Override
	public void OnClickSetStream() {
		super.OnClickSetStream();
	}

	@Override
	public void setStorageType(int type) {
		((PT_MfrmRemotePlayViewDelegate) delegate).setStorageType(type);
	}

	public void changeRedPointState(boolean state) {

	}
	
	public void setIsPtVersion(boolean isPtVersion) {
		// Passes the flag to the playback screen view, which decides what it changes.
		playbackScreenView.setIsPtVersion(isPtVersion);
	}
}
