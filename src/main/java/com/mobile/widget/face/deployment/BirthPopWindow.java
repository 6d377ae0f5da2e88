/*
 * Pop-up date picker with three linked wheels for year, month and day that hands the picked date
 * to a delegate. The constructor builds fixed string lists in initData, fills the year and month
 * wheels, starts them on the current year and month, and calls updateCurrent to give the day wheel
 * the list matching that month. Whenever the year or month wheel moves, onChanged rebuilds the day
 * list so February and leap years get the right length, keeping the chosen day where it still
 * fits. updateBirth presets all three wheels, and the confirm tap sends {year, month, day} to the
 * delegate and closes the pop-up.
 */
package com.mobile.widget.face.deployment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.support.common.view.SeniorSearchDateWheelView;
import com.mobile.widget.face.R;

import java.util.Calendar;

public class BirthPopWindow extends PopupWindow implements  SeniorSearchDateWheelView.OnWheelChangedListener, View.OnClickListener{
	
	private Context context;
	
	private TextView birthWheelConfirm;  
	private SeniorSearchDateWheelView birthWheelView1;
    private SeniorSearchDateWheelView.ArrayWheelAdapter<String> adapter1;
    private SeniorSearchDateWheelView birthWheelView2;
    private SeniorSearchDateWheelView.ArrayWheelAdapter<String> adapter2;
    private SeniorSearchDateWheelView birthWheelView3;
    private SeniorSearchDateWheelView.ArrayWheelAdapter<String> adapter3;
    /**
     * years holds the last 100 years, oldest first; months and the four day lists hold zero-padded
     * numbers such as "01".
     */
    private String[] years,months;
    private String[] days28,days29,days30,days31;
    /**
     * The day list the day wheel currently shows; onClick reads the picked day from it, so it must
     * stay in step with the adapter set in updateCurrent.
     */
    String[] currentDays = null;
    
    private BirthPopWindowDelegate birthPopWindowDelegate = null;
	
	public BirthPopWindow(Context context){
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
    	View pView = inflater.inflate(R.layout.popview_deployment_birth, null);
    	
    	// Runs before any adapter is made, because the year and month adapters and updateCurrent
    	// index into these arrays.
    	initData();
    	
    	birthWheelConfirm = (TextView)pView.findViewById(R.id.birthWheelConfirm);
    	birthWheelConfirm.setOnClickListener(this);
    	
        birthWheelView1 = (SeniorSearchDateWheelView)pView.findViewById(R.id.birthWheelView1);
        adapter1 = birthWheelView1.new ArrayWheelAdapter<String>(context,years);
        birthWheelView1.setViewAdapter(adapter1);
        // The last index is the current year, since initData ends its list there.
        birthWheelView1.setCurrentItem(years.length-1);
        birthWheelView1.addChangingListener(this);

        birthWheelView2 = (SeniorSearchDateWheelView)pView.findViewById(R.id.birthWheelView2);
    	adapter2 = birthWheelView2.new ArrayWheelAdapter<String>(context,months);
    	birthWheelView2.setViewAdapter(adapter2);
    	// Calendar.MONTH counts from 0, which lines up with months, whose index 0 is "01".
    	birthWheelView2.setCurrentItem(Calendar.getInstance().get(Calendar.MONTH));
    	birthWheelView2.addChangingListener(this);
    	
    	birthWheelView3 = (SeniorSearchDateWheelView)pView.findViewById(R.id.birthWheelView3);
        birthWheelView3.addChangingListener(this);
    	// The month is parsed back from the chosen string, so it is 1-based as updateCurrent
    	// expects.
    	updateCurrent(Integer.valueOf(years[birthWheelView1.getCurrentItem()]),Integer.valueOf(months[birthWheelView2.getCurrentItem()]));
    	setContentView(pView);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);	
	}
	
	  /** month is 1-based */
	  private void updateCurrent(int year, int month) {
	        int preDay;
	        // On the first call there is no day adapter yet, so today's day of month, made
	        // 0-based, is the starting pick; later calls keep the day the wheel already shows.
	        if(adapter3 == null){
	        	preDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)-1;
	        }else{
	        	preDay = birthWheelView3.getCurrentItem();
	        }
	        switch (month) {
	            case 1:
	            case 3:
	            case 5:
	            case 7:
	            case 8:
	            case 10:
	            case 12: currentDays = days31; /* 大月 */  break;
	            case 4:
	            case 6:
	            case 9:
	            case 11: currentDays = days30; /* 小月 */  break;
	            case 2:/* 2月 */
	                if (sentencedDate(year)) currentDays = days29;/* 闰年 */
	                else currentDays = days28;/* 平年 */
	                break;
	        }
	        // A day that no longer exists is clamped to the last one: index 30 (the 31st) moving
	        // to a 30-day month becomes 29, the 30th.
	        preDay = preDay >= currentDays.length ? currentDays.length-1:preDay;
	        adapter3 = birthWheelView3.new ArrayWheelAdapter<String>(context,currentDays);
	        birthWheelView3.setViewAdapter(adapter3);
	        birthWheelView3.setCurrentItem(preDay);
	        
	        
	       
	    }

	    /** 判断是否是闰年 */
	    private boolean sentencedDate(int year) {
	        // Century years are leap years only when divisible by 400, other years when divisible
	        // by 4: 2000 and 1996 are leap, 1900 is not.
	        if (year % 100 == 0) {
	            if (year % 400 == 0) return true;
	        } else {
	            if (year % 4 == 0) return true;
	        }
	        return false;
	    }

	    private void initData() {{
	            years = new String [100];
	            Calendar cal = Calendar.getInstance();
	            int time = 0;
	            // Starts 99 years back and steps forward one year per entry, so years[0] is the
	            // current year minus 99 and years[99] is the current year.
	            cal.add(Calendar.YEAR, -99);
	            for (int i=0 ; i<100 ; i++,cal.add(Calendar.YEAR,1)) {
	                time = cal.get(Calendar.YEAR);
	                years[i] = time +"";
	            }
	            
	            months = new String [12];
	            for (int i=0 ; i<12 ; i++) {
	                int month = i+1;
	                months [i] = month < 10 ? "0" + month : month + "";
	            }

	            days28 = new String [28];
	            for (int i=0 ; i<28; i++) {
	                int day = i+1;
	                days28 [i] = day < 10 ? "0" + day : day + "";
	            }

	            days29 = new String [29];
	            for (int i=0 ; i<29; i++) {
	                int day = i+1;
	                days29 [i] = day < 10 ? "0" + day : day + "";
	            }

	            days30 = new String [30];
	            for (int i=0 ; i<30; i++) {
	                int day = i+1;
	                days30 [i] = day < 10 ? "0" + day : day + "";
	            }
	            
	            days31 = new String [31];
	            for (int i=0 ; i<31; i++) {
	                int day = i+1;
	                days31 [i] = day < 10 ? "0" + day : day + "";
	            }
	            
	        }
	    }
	@Override
	public void onChanged(SeniorSearchDateWheelView wheel, int oldValue,
			int newValue) {
		int viewId = wheel.getId();
        // Only the year and month wheels rebuild the day list; a move of the day wheel needs
        // nothing here.
        if (viewId == R.id.birthWheelView1 || viewId == R.id.birthWheelView2) {
            	updateCurrent(Integer.valueOf(years[birthWheelView1.getCurrentItem()]),Integer.valueOf(months[birthWheelView2.getCurrentItem()]));
        }
	
	}
	
	public void updateBirth(int[] birthDate){
		// birthDate is {year, 1-based month, day}. A year maps to its wheel index by subtracting
		// years[0], the current year minus 99, so with current year Y the year Y-30 gives index
		// 69.
		int viewIndex1 = birthDate[0]  - (Calendar.getInstance().get(Calendar.YEAR)-(years.length-1));
		int viewIndex2 = birthDate[1] -1;
		int viewIndex3 = birthDate[2] -1;

		birthWheelView1.setCurrentItem(viewIndex1);
    	birthWheelView2.setCurrentItem(viewIndex2);
    	// The day is clamped against whatever day list the wheel holds at this point, with the
    	// same last-item rule as updateCurrent.
    	viewIndex3 = viewIndex3 >= birthWheelView3.getViewAdapter().getItemsCount() ? birthWheelView3.getViewAdapter().getItemsCount()-1 : viewIndex3;
    	birthWheelView3.setCurrentItem(viewIndex3);
	}

	@Override
	public void onClick(View v) {
		 if(v.getId() == R.id.birthWheelConfirm){
			// Values are parsed from the shown strings, so "05" becomes 5; the pop-up closes after
			// the tap whether or not a delegate is set.
			int[] birth = new int[3];
			birth[0] = Integer.parseInt(years[birthWheelView1.getCurrentItem()]);
			birth[1] = Integer.parseInt(months[birthWheelView2.getCurrentItem()]);
			birth[2] = Integer.parseInt(currentDays[birthWheelView3.getCurrentItem()]);
			if(birthPopWindowDelegate!=null){
				birthPopWindowDelegate.onClickSure(birth);
			}
			dismiss();
		}
	}
	
	public void setDelegate(BirthPopWindowDelegate delegate){
		this.birthPopWindowDelegate = delegate;
	}
	
	public interface BirthPopWindowDelegate{
		void onClickSure(int[] birthDate);
	}

	
}
