/*
 * Shows a list of Hosts in a drop-down PopupWindow anchored to a given view and reports the picked
 * Host to a delegate. The constructor inflates the layout, builds the popup and wires the item
 * listener. updateHostlist then fills the list, creating the DeviceSearchAdapter on its first call
 * and swapping and refreshing its list afterwards. onItemClick hands the chosen Host to the
 * delegate and closes the popup, so setDelegate must be called before any item can be picked.
 */
package com.mobile.widget.easy7.device.device;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mobile.common.vo.Host;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchListView implements AdapterView.OnItemClickListener{
    private LinearLayout linearLayout;
    private Context context;
    private ListView listView;
    private PopupWindow deviceSearchListPopupWindow;
    private List<Host> hostlist = new ArrayList<>();
    private DeviceSearchAdapter deviceSearchAdapter;
    private DeviceSearchListViewDelegate delegate;

    public DeviceSearchListView(Context context) {
        this.context = context;
        initViews();
        addListener();
    }
    
    private void initViews(){
        this.linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dlg_device_search_view,
                null);

        this.listView = (ListView) linearLayout.findViewById(R.id.lv_select_iporportlist);

        // The popup spans the full width and its height fits the list. It is focusable and
        // outside-touchable so a tap elsewhere or back dismisses it. A non-null background is set
        // because older platform versions dismiss on an outside touch only when one exists.
        deviceSearchListPopupWindow = new PopupWindow(linearLayout , ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        deviceSearchListPopupWindow.setFocusable(true);
        deviceSearchListPopupWindow.setOutsideTouchable(true);
        deviceSearchListPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        
    }
    private void addListener(){
        listView.setOnItemClickListener(this);
    }
    
    public void showIpOrPortList(View view){
        deviceSearchListPopupWindow.showAsDropDown(view, 0,0);
    }
    
    public void updateHostlist(List<Host> hostlist){
        // A null list is rejected, so neither hostlist nor the adapter's list ever becomes null.
        if (hostlist == null) {
            L.e("hostlist == null");
            return;
        }

        this.hostlist = hostlist;
        if (deviceSearchAdapter == null) {
            deviceSearchAdapter = new DeviceSearchAdapter(context, hostlist);
            listView.setAdapter(deviceSearchAdapter);
        }else{
            deviceSearchAdapter.updataList(hostlist);
            deviceSearchAdapter.notifyDataSetChanged();
        }
        
    }
    
    public void dissIpOrPortList(){
        if(deviceSearchListPopupWindow != null){
            deviceSearchListPopupWindow.dismiss();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int poistion, long id) {
        // A position beyond the current list, for example after an update shrank it, is logged and
        // ignored.
        if (hostlist == null || poistion >= this.hostlist.size()) {
            L.e("hosts == null || poistion >= this.hosts.size()");
            return;
        }
        delegate.onClickDeviceSearchListItem(hostlist.get(poistion));
        dissIpOrPortList();
    }

    public PopupWindow getPopupWindow() {
        return deviceSearchListPopupWindow;
    }

    public void setDelegate(DeviceSearchListViewDelegate dele) {
        this.delegate = dele;
    }

    public interface DeviceSearchListViewDelegate {
        public void onClickDeviceSearchListItem(Host host);
    }
}
