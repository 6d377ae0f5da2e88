/*
 * Adds methods that collapse the device management, remote setting and local setting rows of the
 * base help screen. Each method clears the row's children and sets its height to zero. The
 * inherited row fields must already be set by the base class before any of them is called.
 */
package com.mobile.widget.easy7.pt.about;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mobile.widget.easy7.mainframe.about.MfrmHelpView;

public class PT_MfrmHelpView extends MfrmHelpView {
	
	public PT_MfrmHelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		super.setInflate();
	}
	
	public void hideDeviceManageRl(){
		devicemanageRL.removeAllViews();
		// A zero-height match-parent LinearLayout param keeps the row in the hierarchy but takes
		// up no vertical space.
		devicemanageRL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
	}
	public void hideRemoteSettingRl(){
		remotesettingRL.removeAllViews();
		remotesettingRL.setLayoutParams((new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)));
	}
	public void hideLocalSettingRl(){
		localsettingRL.removeAllViews();
		localsettingRL.setLayoutParams((new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)));
	}
	
}
