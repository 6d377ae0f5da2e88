/*
 * Shows search results as device rows and runs a multi-select mode driven by long presses. The
 * owner supplies data through update and handles events through ListViewAdapterDelegate. Normally
 * a tap goes to onClickItem. In long-press mode a tap flips the row's select flag, recounts, and
 * tells the delegate the count, whether every row is ticked and whether any is. Selection is
 * stored on the PT_Device objects, so it lasts across redraws of the same list.
 */
package com.mobile.widget.easy7.pt.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.support.common.po.PT_Device;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.List;

public class PT_ListViewAdapter extends BaseAdapter {

    private List<PT_Device> data;
    private LayoutInflater layoutInflater;
    private ListViewAdapterDelegate delegate;
    private Context context;
    private boolean isLongPress;

    public PT_ListViewAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * A null list is logged and ignored, keeping the previous data. Nothing is redrawn here, so
     * the owner calls notifyDataSetChanged.
     */
    public void update(List<PT_Device> data) {
        if (data == null){
            L.e("data = null!");
            return;
        }
        this.data = data;
    }

    public void setDelegate(ListViewAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        if (data == null){
            L.e("data = null!");
            return 0;
        }
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.include_pt_search_adapter_text, null);
            holder = new Holder();
            holder.deviceTypeImageView = (ImageView) convertView.findViewById(R.id.img_pt_device_type);
            holder.deviceNameTextView = (TextView) convertView.findViewById(R.id.txt_video_hosttext);
            holder.deviceNextView = (ImageView) convertView.findViewById(R.id.img_pt_device_next);
            holder.deviceNextRL = (RelativeLayout) convertView.findViewById(R.id.rl_pt_device_next);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_pt_device_list);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (data != null) {
            holder.deviceNameTextView.setText(data.get(position).getCaption());
        }
        // Only type 5 picks its icon by state, using isOffline; types 100 and 57 get fixed icons.
        if (data.get(position).getTypeId() == 5) {
            if (!data.get(position).isOffline()){
                holder.deviceTypeImageView.setImageResource(R.drawable.img_pt_device_s);
            }else{
                holder.deviceTypeImageView.setImageResource(R.drawable.img_pt_device);
            }
        } else if (data.get(position).getTypeId() == 100) {
            holder.deviceTypeImageView.setImageResource(R.drawable.img_pt_domain);
        } else if (data.get(position).getTypeId() == 57) {
            // a gateway, as the device tree shows it; a recycled row keeps no other row's icon
            holder.deviceTypeImageView.setImageResource(R.drawable.img_pt_oganization_gateway);
        } else {
            holder.deviceTypeImageView.setImageDrawable(null);
        }
        // In long-press mode the trailing image shows the ticked or unticked state of the row's
        // select flag; otherwise it shows an arrow.
        if (isLongPress) {
            if (data.get(position).isSelect()) {
                holder.deviceNextView.setImageResource(R.drawable.img_filemanage_selectall_normal);
            } else {
                holder.deviceNextView.setImageResource(R.drawable.img_filemanage_fileunselecte);
            }
        } else {
            holder.deviceNextView.setImageResource(R.drawable.img_alarm_moredetails_arrow);
        }
        // New listeners are made on every bind so each carries the position of the row it now
        // shows.
        holder.relativeLayout.setOnClickListener(new OnClickListener(position));
        holder.relativeLayout.setOnLongClickListener(new OnLongClickListener(position));
        return convertView;
    }

    private class Holder {
        public RelativeLayout relativeLayout;
        public ImageView deviceTypeImageView;
        public TextView deviceNameTextView;
        public ImageView deviceNextView;
        public RelativeLayout deviceNextRL;
    }

    /**
     * Reports to the delegate, which must be set. With 4 rows and 4 ticked it calls
     * setTitleText(4), isCheckAll(true) and isHasSelected(true); with 0 of 4 ticked it calls
     * isCheckAll(false) and isHasSelected(false). An empty list counts as all checked with nothing
     * selected.
     */
    private void getSelectItemCount() {
        if (data == null){
            L.e("data = null!");
            return;
        }
        int selectItem = 0;
        for (int i =0;i<data.size();i++) {
            if (data.get(i).isSelect()) {
                selectItem = selectItem +1;
            }
        }
        delegate.setTitleText(selectItem);
        if (selectItem == data.size()) {
            delegate.isCheckAll(true);
        } else {
            delegate.isCheckAll(false);
        }

        if (selectItem == 0) {
            delegate.isHasSelected(false);
        } else {
            delegate.isHasSelected(true);
        }
    }

    /**
     * Counts afresh on each call, and data must already be set.
     */
    public int getSelectedItem() {
        int selectItem = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect()) {
                selectItem = selectItem +1;
            }
        }
        return selectItem;
    }

    /**
     * Returns a new list of the ticked devices in display order.
     */
    public List<PT_Device> getAllSelectItemList() {
        List<PT_Device> checkList = new ArrayList<>();
        for (PT_Device d : data) {
            if (d.isSelect()) {
                checkList.add(d);
            }
        }
        return checkList;
    }

    public void setIsLongPress(boolean isLongPress) {
        this.isLongPress = isLongPress;
    }

    public boolean getIsLongPress() {
        return this.isLongPress;
    }

    /**
     * Sets every row, reports the new counts to the delegate and redraws.
     */
    public void selectAll(Boolean select) {
        if (data == null){
            L.e("data = null!");
            return;
        }
        for (PT_Device d : data) {
            d.setSelect(select);
        }
        getSelectItemCount();
        notifyDataSetChanged();
    }

    /**
     * Changes only the flag, with no redraw and no count report. An index at or past the end is
     * logged and ignored.
     */
    public void setdataisSelect(int position, boolean select) {
        if (data == null){
            L.e("data = null!");
            return;
        }
        if (position >= data.size()){
            L.e("position > data.size()!");
            return;
        }
        data.get(position).setSelect(select);
    }

    private class OnClickListener implements View.OnClickListener {
        int position;

        public OnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Outside long-press mode the delegate handles the tap. Inside it, the tap toggles the
            // row, and the recount and redraw follow at once.
            if (!isLongPress) {
                delegate.onClickItem(position);
            } else {
                data.get(position).setSelect(!data.get(position).isSelect());
                getSelectItemCount();
                notifyDataSetChanged();
            }
        }
    }

    private class OnLongClickListener implements View.OnLongClickListener {
        private int position;

        public OnLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the same touch does not also fire the
            // click listener.
            delegate.onLongClcik(position);
            return true;
        }
    }

    /**
     * Callbacks the owner implements; setTitleText receives the number of selected rows.
     */
    public interface ListViewAdapterDelegate {
        void onClickItem(int position);

        void onLongClcik(int position);

        void isCheckAll(boolean isCheckAll);

        void setTitleText(int selectCount);

        void isHasSelected(boolean isHasSelected);
    }
}
