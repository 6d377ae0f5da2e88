/*
 * A list adapter for FaceArea rows in which only rows with type id 20015 can be checked. The
 * checked state lives in each FaceArea's select flag, so it travels with the row objects rather
 * than with positions. checkIsOpen switches getView between rows with a next arrow and rows with a
 * check box. toggleCheckItem and toggleCheckItemAll change the flags and report the new state to
 * the registered onCheckItemChangeListener. Each method calls a different set of listener methods,
 * so a host that depends on a given callback must check which toggle path it uses.
 */
package com.mobile.widget.face.persontrack.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.support.common.util.T;
import com.mobile.widget.face.R;

import java.util.ArrayList;
import java.util.List;

public class MfrmCrossSelectAdapter extends BaseAdapter {
    /**
     * The constructor and update replace this with the caller's own list reference. Select flags
     * set here are therefore visible to whoever holds that list.
     */
    private List<FaceArea> devicesAll = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Check mode. The setter does not redraw, so callers must call notifyDataSetChanged after
     * changing it.
     */
    private boolean checkIsOpen = false;
    /**
     * Set by toggleCheckItem after counting, and by the select-all and clear-all helpers without
     * counting. toggleCheckItemAll chooses its direction from this flag.
     */
    private boolean isAllSelect = false;

    public boolean isAllSelect() {
        return isAllSelect;
    }


    /**
     * Callbacks for selection changes. Every call site checks that a listener is registered, so
     * leaving it unset only silences these callbacks.
     */
    public interface onCheckItemChangeListener{
        void onCheckCountChange(int num);
        void onAllCheck();
        void onNotAllCheck();
        void isHasSelected(boolean isHasSelected);

    }
    private onCheckItemChangeListener oncCheckItemChangeListener;

    public MfrmCrossSelectAdapter(List<FaceArea> devicesAll, Context context) {
        this.devicesAll = devicesAll;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return devicesAll.size();
    }

    @Override
    public Object getItem(int i) {
        return devicesAll.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Reuses the recycled row view when one is passed in, with the child lookups cached in a
        // ViewHolder stored as the view's tag.
        if(view== null){
            view = layoutInflater.inflate(R.layout.item_yl_crossselect_list,null);
            viewHolder = new ViewHolder();
            viewHolder.img_item_listview_pt_devicelist_type = view.findViewById(R.id.img_item_listview_pt_devicelist_type);
            viewHolder.text_item_listview_pt_devicelist_name = view.findViewById(R.id.text_item_listview_pt_devicelist_name);
            viewHolder.img_item_listview_pt_devicelist_next = view.findViewById(R.id.img_item_listview_pt_devicelist_next);
            viewHolder.img_item_listview_pt_devicelist_check = view.findViewById(R.id.img_item_listview_pt_devicelist_check);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        FaceArea devices = devicesAll.get(i);
        if(devices.getTypeId() == 20015) {
            Glide.with(context).load(R.drawable.img_pt_device_online).into(viewHolder.img_item_listview_pt_devicelist_type);
        }else {
            Glide.with(context).load(R.drawable.img_pt_domain).into(viewHolder.img_item_listview_pt_devicelist_type);
        }
        // Appending "" turns a null caption into the text "null" instead of throwing.
        viewHolder.text_item_listview_pt_devicelist_name.setText(devices.getCaption()+"");

        // There are three layouts. Checkable rows in check mode show a check box that reflects
        // their flag. Other rows in check mode show neither icon. Outside check mode every row
        // shows the next arrow.
        if(checkIsOpen && devices.getTypeId() == 20015) {
            viewHolder.img_item_listview_pt_devicelist_check.setVisibility(View.VISIBLE);
            viewHolder.img_item_listview_pt_devicelist_next.setVisibility(View.GONE);
            if(devices.isSelect()) {
                Glide.with(context).load(R.drawable.img_pt_devicvelist_check_s).into(viewHolder.img_item_listview_pt_devicelist_check);
            }else {
                Glide.with(context).load(R.drawable.img_pt_devicvelist_check).into(viewHolder.img_item_listview_pt_devicelist_check);
            }
        }else if(checkIsOpen && devices.getTypeId() != 20015){
            viewHolder.img_item_listview_pt_devicelist_next.setVisibility(View.GONE);
            viewHolder.img_item_listview_pt_devicelist_check.setVisibility(View.GONE);
        }else {
            viewHolder.img_item_listview_pt_devicelist_check.setVisibility(View.GONE);
            viewHolder.img_item_listview_pt_devicelist_next.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void update(List<FaceArea> deviceList) {
        // Swaps the backing list without redrawing, so the caller must notify afterwards.
        devicesAll = deviceList;
    }

    public boolean isCheckIsOpen() {
        return checkIsOpen;
    }

    public void setCheckIsOpen(boolean checkIsOpen) {
        this.checkIsOpen = checkIsOpen;
    }

    public boolean checkIsCross(int position){
        FaceArea associateDevice = devicesAll.get(position);
        // Rows of type 20015 pass. Any other row shows a short toast and returns false.
        if(associateDevice.getTypeId() == 20015) {
            return true;
        }else {
            T.showShort(context, context.getResources().getString(R.string.face_person_track_select_cam));
            return false;
        }
    }

    public void toggleCheckItem(int position) {
        FaceArea associateDevice = devicesAll.get(position);
        // A row that cannot be checked only shows a toast, and no flag or listener changes.
        if(associateDevice.getTypeId() != 20015) {
            T.showShort(context, context.getResources().getString(R.string.face_person_track_select_cam));
            return;
        }
        associateDevice.setSelect(!associateDevice.isSelect());
        notifyDataSetChanged();
        // len counts rows of type 20015, while num counts the selected ones among them. For
        // example, 2 selected rows of type 20015 plus 1 row of another type give num 2 and len 2,
        // so isAllSelect becomes true.
        int num = 0;
        int len = 0;
        for (FaceArea device:devicesAll) {
            if(device.getTypeId() != 20015) continue;
            len++;
            if(device.isSelect()) num++;
        }

        // len is at least 1 here, because the toggled row itself has type 20015.
        if(len == num) {
            isAllSelect = true;
            if(oncCheckItemChangeListener!=null) {
                oncCheckItemChangeListener.onAllCheck();
            }
        }else {
            isAllSelect = false;
            if(oncCheckItemChangeListener!=null) {
                oncCheckItemChangeListener.onNotAllCheck();
            }
        }

        // This count covers every selected row in the list, of any type.
        int size = getAllCheckItemList().size();
        if(oncCheckItemChangeListener!=null) {
            if (size == 0) { //没有选中的item
                oncCheckItemChangeListener.isHasSelected(false);
            } else {
                oncCheckItemChangeListener.isHasSelected(true);
            }
        }

        if(oncCheckItemChangeListener!=null) {
            // The selection is rebuilt a second time so that the listener receives the current
            // count.
            oncCheckItemChangeListener.onCheckCountChange(getAllCheckItemList().size());
        }

    }

    public void setOncCheckItemChangeListener(onCheckItemChangeListener onCheckItemChangeListener) {
        this.oncCheckItemChangeListener = onCheckItemChangeListener;
    }

    public List<FaceArea> getAllCheckItemList(){
        // Builds a new list on each call, in list order, and includes selected rows of any type.
        List<FaceArea> result = new ArrayList<>();
        for (FaceArea device:devicesAll) {
            if(device.isSelect()) result.add(device);
        }
        return result;
    }

    /**
     * Unlike toggleCheckItem, this clears only rows of type 20015 and neither redraws nor
     * notifies.
     */
    private void setUncheckItemAll() {
        for (FaceArea device:devicesAll) {
            if(device.getTypeId() == 20015)
                device.setSelect(false);
        }
        isAllSelect = false;
    }

    /**
     * Calls only onNotAllCheck. The caller is left to redraw and to reset any displayed count.
     */
    public void clearAllCheck(){
        setUncheckItemAll();
        if(oncCheckItemChangeListener!=null) {
            oncCheckItemChangeListener.onNotAllCheck();
        }
    }
    private void setCheckItemAll() {
        for (FaceArea device:devicesAll) {
            if(device.getTypeId() == 20015)
                device.setSelect(true);
        }
        isAllSelect = true;
    }

    public void toggleCheckItemAll() {
        // The direction comes from isAllSelect, not from the rows themselves. For example, after
        // the user checks every row one by one, isAllSelect is true, so the next call unchecks
        // them all.
        if(isAllSelect)
            setUncheckItemAll();
        else
            setCheckItemAll();
        notifyDataSetChanged();
        if(oncCheckItemChangeListener!=null) {
            if(isAllSelect) {
                oncCheckItemChangeListener.onCheckCountChange(getAllCheckItemList().size());
            } else {
                // After clearing, a count of 0 is reported without rebuilding the selection list.
                oncCheckItemChangeListener.onCheckCountChange(0);
            }
        }
    }

    private class ViewHolder{
        private ImageView img_item_listview_pt_devicelist_type;
        private TextView text_item_listview_pt_devicelist_name;
        private ImageView img_item_listview_pt_devicelist_next;
        private ImageView img_item_listview_pt_devicelist_check;
    }
}
