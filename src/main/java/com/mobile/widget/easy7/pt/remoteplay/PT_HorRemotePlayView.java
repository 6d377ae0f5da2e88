/*
 * Landscape control bar for remote playback built on HorRemotePlayView. getTitleView hides the
 * cloud button. getBottomView hides the base device-list and stream-setting entries and shows
 * storage-type and tree-channel buttons whose clicks come back to this class. onClick first runs
 * the base handling, then forwards those two button ids to the PT delegate when one is set.
 */
package com.mobile.widget.easy7.pt.remoteplay;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.remoteplay.HorRemotePlayView;

public class PT_HorRemotePlayView extends HorRemotePlayView implements View.OnClickListener {

	private LinearLayout horPtHostChannelListBtnLl;
	private ImageButton horPtHostChannelListImgBtn;
	private LinearLayout horStorageTypeBtnLL;
	private ImageButton horStorageTypeImgBtn;
	private LinearLayout remoteplaySetstreamLl;

	/**
	 * Kept apart from the base delegate field so the two PT-only callbacks can be called without
	 * casting.
	 */
	protected PT_HorRemotePlayViewDelegate ptHorRemotePlayViewDelegate;

	public interface PT_HorRemotePlayViewDelegate {
		void showRomotePlayHorRightStorageType();

		void onClickSelectTreeChannel();
	}

	public PT_HorRemotePlayView(Context context) {
		super(context);
	}

	@Override
	public View getTitleView() {
		View view = super.getTitleView();
		/** 隐藏录像收藏 */
		horCloudImgBtn.setVisibility(View.GONE);
		return view;
	}

	public void setPtHorRemotePlayViewDelegate(PT_HorRemotePlayViewDelegate delegate) {
		this.ptHorRemotePlayViewDelegate = delegate;
		// The same object is stored as the base delegate as well, so it must also implement
		// HorRemotePlayViewDelegate or this cast throws ClassCastException; null passes the cast
		// and clears both fields.
		this.horRemotePlayViewDelegate = (HorRemotePlayView.HorRemotePlayViewDelegate) delegate;
	}

	@Override
	public View getBottomView() {
		View view = super.getBottomView();
		horStorageTypeBtnLL = (LinearLayout) view.findViewById(R.id.ll_hor_bottom_storagetype);
		horStorageTypeImgBtn = (ImageButton) view.findViewById(R.id.img_hor_bottom_storagetype);
		horPtHostChannelListBtnLl = (LinearLayout) view.findViewById(R.id.ll_hor_pt_bottom_devicelist_rew);
		horPtHostChannelListImgBtn = (ImageButton) view.findViewById(R.id.img_hor_pt_bottom_devicelist_rew);
		remoteplaySetstreamLl = (LinearLayout) view.findViewById(R.id.ll_remoteplay_setstream);
		// Hiding these leaves the PT device-list button as the only channel-list entry in the
		// bottom bar.
		horHostChannelListBtnLl.setVisibility(View.GONE);
		remoteplaySetstreamLl.setVisibility(View.GONE);
		horStorageTypeBtnLL.setVisibility(View.VISIBLE);
		horPtHostChannelListBtnLl.setVisibility(View.VISIBLE);
		// Only the image buttons get listeners, so taps on the surrounding LinearLayouts are not
		// routed to onClick.
		horPtHostChannelListImgBtn.setOnClickListener(this);
		horStorageTypeImgBtn.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.img_hor_bottom_storagetype) {
			if (ptHorRemotePlayViewDelegate != null) {
				ptHorRemotePlayViewDelegate.showRomotePlayHorRightStorageType();
			}
			
		} else if (id == R.id.img_hor_pt_bottom_devicelist_rew) {
			if (ptHorRemotePlayViewDelegate != null) {
				ptHorRemotePlayViewDelegate.onClickSelectTreeChannel();
			}
		}
	}
}
