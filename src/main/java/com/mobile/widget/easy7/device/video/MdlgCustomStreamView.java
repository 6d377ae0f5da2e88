/*
 * A popup for picking a custom stream's resolution, frame rate and bit rate from three wheels. The
 * constructor inflates the layout, fills the frame-rate and bit-rate wheels and wraps the layout
 * in a PopupWindow. showStreamView sizes and shows the popup and rebuilds the resolution wheel for
 * the given stream type. The settings button passes the three selected indices to the delegate and
 * dismisses the popup, so showStreamView must run before it to fill the resolution wheel.
 */
package com.mobile.widget.easy7.device.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.WheelView;

public class MdlgCustomStreamView implements View.OnClickListener
{
	private Context										context;

	private MdlgCustomStreamViewDelegate	delegate;

	private LinearLayout									customStreamLL;

	private LinearLayout									customStreamLimitLl;

	private PopupWindow										customStreamPopupWindow;

	private WheelView											wheelView;

	/**
	 * ArrayWheelAdapter is an inner class of WheelView, so each adapter is created through the
	 * wheelView instance.
	 */
	private WheelView.ArrayWheelAdapter<Object>	resoRatioWVAdapter;

	private WheelView.ArrayWheelAdapter<Object>	frameRateWVAdapter;

	private WheelView.ArrayWheelAdapter<Object>	codeRateWVAdapter;

	private WheelView	frameRateWV;

	private WheelView	codeRateWV;

	private Button			settingBtn;
	
	private WheelView	resoRatioWV;

	/**
	 * Replaced in showStreamView according to streamType; this six-entry list is used only if the
	 * first call passes a type that is neither 0 nor 1.
	 */
	private String[]		resoRatioWVArray	= { "CIF", "2CIF", "D1", "720P", "960H", "1080P" };

	private String[]		frameRateWVArray	= { "10", "15", "20", "25" };

	private String[]		codeRateWVArray		= { "64", "128", "256", "512", "1024", "2048" };

	public MdlgCustomStreamView(Context context)
	{
		this.context = context;
		initViews();
	}

	@SuppressWarnings("unchecked")
	private void initViews()
	{
		customStreamLL = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dlg_videoplay_customstream_view, null);
		// Created only as the outer instance needed to build the inner ArrayWheelAdapter; it is
		// never shown.
		wheelView = new WheelView(context, null);
		resoRatioWV = (WheelView) customStreamLL.findViewById(R.id.reso_ratio_wv); // 分辨率设置的wheelView
		frameRateWV = (WheelView) customStreamLL.findViewById(R.id.frame_rate_wv); // 帧率率设置的wheelView
		frameRateWVAdapter = wheelView.new ArrayWheelAdapter<Object>(context, frameRateWVArray);
		frameRateWV.setViewAdapter(frameRateWVAdapter); // 设置帧率的滚轮item
		frameRateWV.setCurrentItem(2); // 默认选中20

		codeRateWV = (WheelView) customStreamLL.findViewById(R.id.code_rate_wv); // 码流的wheelView
		customStreamLimitLl = (LinearLayout) customStreamLL.findViewById(R.id.custom_stream_limit_ll); // 有限制的ll
		codeRateWVAdapter = wheelView.new ArrayWheelAdapter<Object>(context, codeRateWVArray);
		codeRateWV.setViewAdapter(codeRateWVAdapter);
		codeRateWV.setCurrentItem(3); // 默认选中512
		customStreamPopupWindow = new PopupWindow(customStreamLL); // 设置小窗口的popupWindow
		settingBtn=(Button) customStreamLL.findViewById(R.id.btn_setting);
		settingBtn.setOnClickListener(this);
	}

	public void showStreamView(View view, final int height, int width, final int paddView, final int paddHeight, final int streamType)
	{
		ViewGroup.LayoutParams layoutParams = customStreamLL.getLayoutParams();
		if (null == layoutParams)
		{
			// The FILL_PARENT height is overwritten just below with the given height, while the
			// width stays FILL_PARENT.
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
		layoutParams.height = height;
		layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		customStreamLL.setLayoutParams(layoutParams);
		customStreamPopupWindow.setHeight(height);
		customStreamPopupWindow.setWidth(width);
		customStreamPopupWindow.setFocusable(true);
		// A non-null background lets the focusable popup be dismissed by touching outside it.
		customStreamPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		customStreamPopupWindow.showAsDropDown(view, paddView, paddHeight);

		// Type 1 hides the limit row and offers three lower resolutions, type 0 shows it and
		// offers four higher ones, and any other type keeps the array from the previous call.
		if (streamType == 1)
		{
			customStreamLimitLl.setVisibility(View.INVISIBLE);
			resoRatioWVArray = new String[] { "CIF", "2CIF", "D1" };

		}
		else if (streamType == 0)
		{
			customStreamLimitLl.setVisibility(View.VISIBLE);
			resoRatioWVArray = new String[] { "D1", "720P", "960H", "1080P" };
		}
		resoRatioWVAdapter = wheelView.new ArrayWheelAdapter<Object>(context, resoRatioWVArray);
		resoRatioWV.setViewAdapter(resoRatioWVAdapter); // 设置分辨率滚轮的item
		// Index 1 is "2CIF" for stream type 1 and "720P" for type 0.
		resoRatioWV.setCurrentItem(1); // 默认选中第二项

	}

	public void setDelegate(MdlgCustomStreamViewDelegate delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * Same effect as hideCustomStreamPopupWindow; both dismiss the popup.
	 */
	public void hidePopWindowTrolley()
	{
		customStreamPopupWindow.dismiss();
	}

	@Override
	public void onClick(View v)
	{
		int id=v.getId();
		if(id==R.id.btn_setting)
		{
			if (delegate != null)
			{
				// Only wheel indices are passed, so the receiver must map them against the arrays
				// in use: resolution index 0 means "CIF" for stream type 1 but "D1" for type 0.
				delegate.onCustomStreamFinish(resoRatioWV.getCurrentItem(), frameRateWV.getCurrentItem(), codeRateWV.getCurrentItem());
			}
			customStreamPopupWindow.dismiss();
		}
		
	}

	public void hideCustomStreamPopupWindow()
	{
		customStreamPopupWindow.dismiss();
	}
	
	

	public interface MdlgCustomStreamViewDelegate
	{
		public void onCustomStreamFinish(int resoIndex, int frameRateIndex, int codeRateIndex);
	}

}
