/*
 * Offers a landscape popup for choosing the talk mode, NVR or IPC, and reports the choice to a
 * delegate as a number. The two option rows are inflated and wired in the constructor.
 * showTalkTypeView sizes the popup and opens it at caller-given offsets from an anchor. A tap on
 * either row sends that row's code and closes the popup. The delegate is null-checked here, so
 * without one a tap only closes the popup.
 */
package com.mobile.widget.easy7.device.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mobile.widget.easy7.R;

public class MdlgHorTalkTypeView implements View.OnClickListener {
	private LinearLayout horTalkTypeLL;
	private LinearLayout talkIPCLL;
	private LinearLayout talkNVRLL;
	private MdlgHorTalkTypeViewDelegate delegate;
	private PopupWindow talkTypePopupWindow;
	private Context context;

	public MdlgHorTalkTypeView(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
		horTalkTypeLL = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dlg_videoplay_hor_talk_type_view, null);
		talkNVRLL = (LinearLayout) horTalkTypeLL.findViewById(R.id.videoplay_talk_type_nvr);
		talkIPCLL = (LinearLayout) horTalkTypeLL.findViewById(R.id.videoplay_talk_type_ipc);
		talkIPCLL.setOnClickListener(this);
		talkNVRLL.setOnClickListener(this);
		talkTypePopupWindow = new PopupWindow(horTalkTypeLL);
	}

	/**
	 * 供外部调用，显示对讲方式选择框---横屏
	 * 
	 * @param view
	 * @param height
	 * @param defaultWidth
	 */
	public void showTalkTypeView(View view, int height, int defaultWidth, int xOffset, int yOffset) {
		ViewGroup.LayoutParams params = horTalkTypeLL.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// The content gets the same height as the popup and stretches to the popup width given by
		// defaultWidth.
		params.height = height;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		horTalkTypeLL.setLayoutParams(params);

		// 设置弹出窗体的高
		talkTypePopupWindow.setHeight(height);
		// 设置弹出窗体的宽
		talkTypePopupWindow.setWidth(defaultWidth);
		talkTypePopupWindow.setFocusable(true);
		BitmapDrawable d = new BitmapDrawable(null, "");
		talkTypePopupWindow.setBackgroundDrawable(d);
		// xOffset and yOffset are applied from the anchor's left and bottom edges.
		talkTypePopupWindow.showAsDropDown(view, xOffset,yOffset);
	}

	public void setDelegate(MdlgHorTalkTypeViewDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 供外部调用，隐藏对讲方式
	 */
	public void hidePopupWindow() {
		// Checking isShowing first makes a call while the popup is closed do nothing.
		if (talkTypePopupWindow.isShowing()) {
			talkTypePopupWindow.dismiss();
		}
	}

	public static interface MdlgHorTalkTypeViewDelegate {
		/**
		 * 选择对讲方式
		 * 
		 * @param talkType
		 *            1: NVR, 2: IPC
		 */
		public void onClickHorTalkType(int talkType);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The codes sent match the delegate's contract: 1 for the NVR row and 2 for the IPC row.
		if (id == R.id.videoplay_talk_type_nvr) {
			if (delegate != null)
				delegate.onClickHorTalkType(1);
			talkTypePopupWindow.dismiss();
		} else if (id == R.id.videoplay_talk_type_ipc) {
			if (delegate != null)
				delegate.onClickHorTalkType(2);
			talkTypePopupWindow.dismiss();
		}
	}

}
