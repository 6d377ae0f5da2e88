/*
 * Adapts the alarm list screen by adding a filter by time range. initPtView hides the base title
 * actions, shifts the list down and wires the filter and clear icons to this view's click
 * handling. It also creates the filter popup and sets this view as that popup's delegate.
 * Confirming a range in the popup returns to onClickFilterConfirm, which checks the order of the
 * two times and then passes them to the screen's delegate. Clearing is forwarded the same way, but
 * only if that delegate implements the interface declared here.
 */
package com.mobile.widget.easy7.pt.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.support.common.util.DensityUtil;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.support.common.view.PT_MdlgFilterAlarmByTimeView;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.device.alarm.MfrmAlarmManageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PT_MfrmAlarmManageView extends MfrmAlarmManageView implements PT_MdlgFilterAlarmByTimeView.PT_MdlgFilterAlarmByTimeViewDelegate{
	
	/**
	 * Optional extension of the base delegate; calls are made only after an instanceof check.
	 */
	public interface PT_MfrmAlarmManageViewDelegate{
		void onClickFilterConfirm(String startTime, String endTime);
		void onClickFilterClear();
	}


	private ImageView img_title_pt_filter;
	private ImageView img_title_pt_filterclear;
	private PT_MdlgFilterAlarmByTimeView pt_MdlgFilterAlarmByTimeView;
	public TextView alarmStartTime;
	public TextView alarmEndTime;
	
	private RelativeLayout relativeLayout_widget;

	public PT_MfrmAlarmManageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	/**
	 * The filter popup is created only here, so this must run before dissPopUpWindow or a filter
	 * icon click, or the popup field is still null.
	 */
	public void initPtView() {
		titleDeleteImg.setVisibility(View.GONE);
		titleSginImg.setVisibility(View.GONE);
		alarmReadLayout.setVisibility(View.GONE);
		
		relativeLayout_widget = (RelativeLayout)this.findViewById(R.id.relativeLayout_widget);
		RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams) relativeLayout_widget.getLayoutParams();
		// The 50dp top margin is converted to pixels and replaces the widget's existing margins.
		layoutParams.setMargins(0,DensityUtil.dip2px(context, 50),0,0);
		relativeLayout_widget.setLayoutParams(layoutParams);
		
		img_title_pt_filter = (ImageView)this.findViewById(R.id.img_title_pt_filter);
		img_title_pt_filter.setVisibility(View.VISIBLE);
		img_title_pt_filterclear = (ImageView)this.findViewById(R.id.img_title_pt_filterclear);
		img_title_pt_filterclear.setVisibility(View.VISIBLE);
		
		img_title_pt_filter.setOnClickListener(this);
		img_title_pt_filterclear.setOnClickListener(this);
		pt_MdlgFilterAlarmByTimeView = new PT_MdlgFilterAlarmByTimeView(context);
		pt_MdlgFilterAlarmByTimeView.setDelegate(this);
	}
	
	public void dissPopUpWindow(){
		pt_MdlgFilterAlarmByTimeView.dissPopupWindow();
	}


	@Override
	protected void onClickListener(View view) {
		// The base handling runs first for its own views; the ids below are handled only by this
		// class.
		super.onClickListener(view);
		int viewId = view.getId();
		if (viewId == R.id.img_title_pt_filter) {
			// The popup is given the full screen width and height, anchored to this view.
			pt_MdlgFilterAlarmByTimeView.showPopWindow(this,ScreenUtils.getScreenWidth(context),ScreenUtils.getScreenHeight(context));
		} else if (viewId == R.id.img_title_pt_filterclear) {
			if(delegate instanceof PT_MfrmAlarmManageViewDelegate){
				((PT_MfrmAlarmManageViewDelegate)delegate).onClickFilterClear();
			}
		}
	}
	
	//检查开始时间是否晚于结束时间
	private boolean checkTimeRange(String startTime,String endTime) {
		// Both strings must match this pattern. For example, start 10:00:00 and end 09:00:00 on
		// the same day returns true, while equal times return false.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		java.util.Date startDate;
		try {
			startDate = sdf.parse(startTime);
			java.util.Date endDate = sdf.parse(endTime);
			if(startDate.getTime() > endDate.getTime()) {
				return true;
			}else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only when parsing fails, so unparsable input counts as a valid range and is
		// passed on.
		return false;
	}

	@Override
	public void onClickFilterConfirm(String startTime , String endTime) {
		
		// An inverted range only shows a toast; the delegate is not called and the popup is left
		// as it is.
		if(checkTimeRange(startTime,endTime)) {
			 T.showShort(context, getResources().getString(R.string.pt_alarmmanage_filterdlg_selecttime_error));
		}else {
			if(delegate instanceof PT_MfrmAlarmManageViewDelegate){
				((PT_MfrmAlarmManageViewDelegate)delegate).onClickFilterConfirm(startTime , endTime);
			}
		}
	}
	
	public void clearList(){
		if(alarmList != null){
			alarmList.clear();
		}
		// When alarmList is null the adapter is given null; otherwise it gets the same, now empty,
		// list.
		alarmManageAdapter.setData(alarmList);
		alarmManageAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing, so calls to it leave this screen unchanged.
	 */
	public void changeRedPointState(boolean bShow) {
	}
	
}
