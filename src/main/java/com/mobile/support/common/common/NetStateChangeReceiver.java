/*
 * Reacts to connectivity broadcasts by showing a toast for the new network type and re-registering
 * with the server. It does this only when the type differs from the one stored in
 * CommonMacro.PHONE_NET_STATE.
 */
package com.mobile.support.common.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mobile.support.common.R;
import com.mobile.support.common.util.NetUtils;
import com.mobile.support.common.util.RegistCmsSeverUtils;
import com.mobile.support.common.util.T;

public class NetStateChangeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int currState = NetUtils.getAPNType(context);
            // If the type is unchanged, no toast is shown and no re-registration happens.
            if(currState == CommonMacro.PHONE_NET_STATE){
                return;
            }
            // The codes 0, 1 and 2 each select their own message; any other code gets the
            // unknown-network text.
            switch (currState) {
                case 0:
                    T.show(context, context.getResources().getString(R.string.net_state_to_no), 1);
                    break;
                case 1:
                    T.show(context, context.getResources().getString(R.string.net_state_to_mibile), 1);
                    break;
                case 2:
                    T.show(context, context.getResources().getString(R.string.net_state_to_wifi), 1);
                    break;
                default:
                    T.show(context, context.getResources().getString(R.string.net_state_to_unknown), 1);
                    break;
            }
            // The new type is stored before re-registering, so the next broadcast is compared
            // against this type.
            CommonMacro.PHONE_NET_STATE = currState;
            RegistCmsSeverUtils.registServer(context);
        }
    }


}
