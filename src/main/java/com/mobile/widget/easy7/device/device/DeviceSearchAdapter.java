/*
 * Adapter for the search popup list that shows each Host's product id in a single text row. The
 * host list is held by reference, and updataList swaps it without refreshing, so the caller calls
 * notifyDataSetChanged afterwards, as DeviceSearchListView does. getCount uses the list directly,
 * so it must not be null.
 */
package com.mobile.widget.easy7.device.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.common.vo.Host;
import com.mobile.widget.easy7.R;

import java.util.List;

public class DeviceSearchAdapter extends BaseAdapter {
    private Context context;
    private List<Host> hostlist;
    public DeviceSearchAdapter(Context context,List<Host> hostlist) {
        this.context = context;
        this.hostlist = hostlist;
        
    }

    @Override
    public int getCount() {
        return hostlist.size();
    }

    @Override
    public Object getItem(int position) {
        return hostlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void updataList(List<Host> hostlist) {
        this.hostlist = hostlist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are inflated once and their TextView is cached in a ViewHolder tag; recycled rows
        // only have their text reset.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.include_device_add_dlgipportitem_view, null);

            viewHolder = new ViewHolder();

            convertView.setTag(viewHolder);

            viewHolder.deviceSearchTextIport = (TextView) convertView
                    .findViewById(R.id.device_device_text_iport);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.deviceSearchTextIport.setText(hostlist.get(position)
                .getStrProductId());

        return convertView;
    }

    static class ViewHolder {
        TextView deviceSearchTextIport;
    }
}
