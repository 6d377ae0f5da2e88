/*
 * Handles connectivity-change broadcasts. It reads the current network type through
 * NetUtils.getAPNType and compares it with the last value stored in the shared static
 * CommonMacro.PHONE_NET_STATE. Only a real change goes further: the receiver shows a long toast
 * for the new type, stores it, and calls sipReRegTimer on the BusinessController singleton.
 */
package com.mobile.widget.easy7.common.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.mobile.support.common.common.CommonMacro;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.NetUtils;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;

public class NetStateChangeReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts with any other action are ignored.
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			int mNetState = NetUtils.getAPNType(context);
			// Repeated broadcasts for an unchanged network type stop here, so no toast appears and
			// the timer is not touched.
			if (mNetState == CommonMacro.PHONE_NET_STATE)
				return;
			switch (mNetState) {
			// Type codes 0, 1 and 2 each pick their own string resource; every other code gets the
			// unknown-state string.
			case 0:
				T.show(context, context.getResources().getString(R.string.net_state_to_no),
						Toast.LENGTH_LONG);
				break;
			case 1:
				T.show(context, context.getResources()
						.getString(R.string.net_state_to_mibile), Toast.LENGTH_LONG);
				break;
			case 2:
				T.show(context, context.getResources().getString(R.string.net_state_to_wifi),
						Toast.LENGTH_LONG);
				break;
			default:
				T.show(context,
						context.getResources().getString(R.string.net_state_to_unknown),
						Toast.LENGTH_LONG);
				break;
			}
			// The new type is stored only after the toast, and the next broadcast is compared
			// against it.
			CommonMacro.PHONE_NET_STATE = mNetState;
			BusinessController.getInstance().sipReRegTimer();
		}
	}

}
