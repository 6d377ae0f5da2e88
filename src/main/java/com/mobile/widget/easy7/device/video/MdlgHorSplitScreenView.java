/*
 * Shows a landscape popup with four buttons for one, four, nine or sixteen video panes and passes
 * the chosen layout to a delegate. The content is inflated and the four buttons are wired to this
 * listener once, in the constructor. showHorPartScreen sizes the popup and opens it next to an
 * anchor view. Each button tap calls the matching delegate method and then closes the popup.
 * setDelegate must be called before any button can be tapped, because onClick calls the delegate
 * without a null check.
 */
package com.mobile.widget.easy7.device.video;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mobile.support.common.util.DensityUtil;
import com.mobile.widget.easy7.R;

/**
 * 视频播放控制活动界面------ 横竖分屏切换指示器视图
 * 
 */
public class MdlgHorSplitScreenView implements View.OnClickListener{

	private LinearLayout partScreenLl;
    private LinearLayout partScreenParentLl;
	private ImageView oneSplitScreenImg;
	private ImageView fourSplitScreenImg;
	private ImageView nineSplitScreenImg;
	private ImageView sixteenSplitScreenImg;
	private PopupWindow partScreenPopupWindow;
	private Context context;
	private HorMdlgSplitScreenViewDelegate delegate;

	public MdlgHorSplitScreenView(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
		partScreenLl = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dlg_videoplay_hor_splittscreen_view, null);
		partScreenParentLl = (LinearLayout) partScreenLl.findViewById(R.id.ltv_hor_bottom_partscreenitem);
		oneSplitScreenImg = (ImageView) partScreenLl.findViewById(R.id.btn_hor_videoplay_onesplitscreen);
		fourSplitScreenImg = (ImageView) partScreenLl.findViewById(R.id.btn_hor_videoplay_foursplitscreen);
		nineSplitScreenImg = (ImageView) partScreenLl.findViewById(R.id.btn_hor_videoplay_ninesplitscreen);
		sixteenSplitScreenImg = (ImageView) partScreenLl.findViewById(R.id.btn_hor_videoplay_sixteensplitscreen);
		oneSplitScreenImg.setOnClickListener(this);
		fourSplitScreenImg.setOnClickListener(this);
		nineSplitScreenImg.setOnClickListener(this);
		sixteenSplitScreenImg.setOnClickListener(this);
		partScreenPopupWindow = new PopupWindow(partScreenLl);
	}

	/**
	 * 供外部调用，显示分屏切换弹出框
	 * @param v
	 *             与popuwindow关联的控件
	 * @param paramheight
	 *             弹出框的高度
	 * @param paramWidth
	 *             弹出窗体的宽度
	 */
	public void showHorPartScreen(View v,int paramheight, int paramWidth) {
		// The horizontal offset is three popup widths from the anchor's left edge, so with
		// paramWidth 100 the popup opens 300 px to the right.
		int param = paramWidth * 3;
		ViewGroup.LayoutParams params = partScreenLl.getLayoutParams();
		if (params == null) {
			params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		}
		// The content keeps its natural height, and its requested width is the paramheight value,
		// which is also used as the popup's height below.
		params.height = ActionBar.LayoutParams.WRAP_CONTENT;
		params.width = paramheight;
		partScreenLl.setLayoutParams(params);

		//设置弹出窗体的高
		partScreenPopupWindow.setHeight(paramheight);
		//设置弹出窗体的宽
		partScreenPopupWindow.setWidth(paramWidth);
		// The popup is made focusable so it receives key events such as back. The background
		// drawable set next lets those events and outside touches close it on older Android
		// releases.
		partScreenPopupWindow.setFocusable(true);
		Drawable d = new BitmapDrawable(null, ""); 
		partScreenPopupWindow.setBackgroundDrawable(d);
		
		// The -45 dp vertical offset is converted to pixels for the current screen and moves the
		// popup up from the anchor's bottom edge; at density 2 that is 90 px.
		partScreenPopupWindow.showAsDropDown(v,param, DensityUtil.dip2px(context, -45));
		
	}

	/**
	 * 供外部调用，隐藏分屏切换弹出框---横屏
	 */
	public void hideHorPartScreen() {
		partScreenPopupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_hor_videoplay_onesplitscreen) {
			// Each branch notifies the delegate before dismissing, so the delegate handles the
			// choice while the popup is still on screen.
			delegate.onClick1SplitScreen();
			partScreenPopupWindow.dismiss();
		} else if (id == R.id.btn_hor_videoplay_foursplitscreen) {
			delegate.onClick4SplitScreen();
			partScreenPopupWindow.dismiss();
		} else if (id == R.id.btn_hor_videoplay_ninesplitscreen) {
			delegate.onClick9SplitScreen();
			partScreenPopupWindow.dismiss();
		} else if (id == R.id.btn_hor_videoplay_sixteensplitscreen) {
			delegate.onClick16SplitScreen();
			partScreenPopupWindow.dismiss();
		}

	}
	
	public void setDelegate(HorMdlgSplitScreenViewDelegate delegate) {
		this.delegate = delegate;
	}
	
	public static interface HorMdlgSplitScreenViewDelegate {
		void onClick1SplitScreen();
		void onClick4SplitScreen();
		void onClick9SplitScreen();
		void onClick16SplitScreen();
	}
	
}
