/*
 * Shows a list whose rows each hold up to three selectable Police entries, one row per inner list
 * of policeLists. getView fills each slot from its inner list by index and tags the slot's layout
 * with the row position, the slot index and the slot's check image. onClick reads those tags back
 * to flip that entry's select flag and swap the image in place. The selection lives in the Police
 * objects themselves, and getSelectPolice later collects it across all rows.
 */
package com.mobile.support.common.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.support.common.R;
import com.mobile.support.common.po.Police;

import java.util.ArrayList;
import java.util.List;

public class AlarmDetailPoliceAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    /**
     * Each inner list is one row; getView shows only indexes 0 to 2, so a fourth entry never
     * appears on screen but is still returned by getSelectPolice if it is selected.
     */
    private List<List<Police>> policeLists;

    public AlarmDetailPoliceAdapter(Context context, List<List<Police>> policeLists) {
        this.context = context;
        this.policeLists = policeLists;
    }
    @Override
    public int getCount() {
        // A null or empty outer list gives zero rows, so getView is never asked for a row.
        if (policeLists != null && policeLists.size() > 0)
            return policeLists.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the row's list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoliceItem item = null;
        // Inflating and looking up the nine views happens only for a new row view; the holder is
        // stored as the view's plain tag and reused when the view is recycled.
        if (convertView == null) {
            item = new PoliceItem();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_detail_police_adapter, null);
            item.policeSelectRL1 = (RelativeLayout) convertView.findViewById(R.id.rl_select_name1);
            item.policeSelectRL2 = (RelativeLayout) convertView.findViewById(R.id.rl_select_name2);
            item.policeSelectRL3 = (RelativeLayout) convertView.findViewById(R.id.rl_select_name3);

            item.policeName1 = (TextView) convertView.findViewById(R.id.txt_police_name1);
            item.policeName2 = (TextView) convertView.findViewById(R.id.txt_police_name2);
            item.policeName3 = (TextView) convertView.findViewById(R.id.txt_police_name3);

            item.policeSelect1 = (ImageView) convertView.findViewById(R.id.img_select1);
            item.policeSelect2 = (ImageView) convertView.findViewById(R.id.img_select2);
            item.policeSelect3 = (ImageView) convertView.findViewById(R.id.img_select3);
            convertView.setTag(item);
        } else {
            item = (PoliceItem) convertView.getTag();
        }

        // The row list must be non-null here; only the outer list is null-checked in getCount.
        List<Police> list = policeLists.get(position);
        // Every branch sets the visibility explicitly because a recycled row may still show a slot
        // from its earlier position; for example, a two-entry list shows slots 1 and 2 and hides
        // slot 3 with GONE.
        if(list.size() > 0 && list.get(0) != null){
            item.policeSelectRL1.setVisibility(View.VISIBLE);
            item.policeName1.setText(list.get(0).getCaption());
            item.policeSelectRL1.setOnClickListener(this);
            // Keyed tags let the single shared onClick find the entry and its image without
            // per-row listeners; each bind overwrites them, so a recycled slot points at its new
            // row.
            item.policeSelectRL1.setTag(R.id.police_position,position);
            item.policeSelectRL1.setTag(R.id.police_index,0);//表示获取第下标0对应的内容
            item.policeSelectRL1.setTag(R.id.police_select_view,item.policeSelect1);
            // The image is reset from the select flag on every bind so a recycled slot does not
            // keep the previous row's check mark.
            if (list.get(0).isSelect()) {
                item.policeSelect1.setImageResource(R.drawable.img_remoteplay_radiobutton_checked);
            }else{
                item.policeSelect1.setImageResource(R.drawable.seek_thumb);
            }
        }
        else
            item.policeSelectRL1.setVisibility(View.GONE);

        // Same as the first slot, for index 1.
        if(list.size() > 1 && list.get(1) != null){
            item.policeSelectRL2.setVisibility(View.VISIBLE);
            item.policeName2.setText(list.get(1).getCaption());
            item.policeSelectRL2.setOnClickListener(this);
            item.policeSelectRL2.setTag(R.id.police_position,position);
            item.policeSelectRL2.setTag(R.id.police_index,1);
            item.policeSelectRL2.setTag(R.id.police_select_view,item.policeSelect2);
            if (list.get(1).isSelect()) {
                item.policeSelect2.setImageResource(R.drawable.img_remoteplay_radiobutton_checked);
            }else{
                item.policeSelect2.setImageResource(R.drawable.seek_thumb);
            }
        }
        else
            item.policeSelectRL2.setVisibility(View.GONE);

        // Same as the first slot, for index 2.
        if(list.size() > 2 && list.get(2) != null){
            item.policeSelectRL3.setVisibility(View.VISIBLE);
            item.policeName3.setText(list.get(2).getCaption());
            item.policeSelectRL3.setOnClickListener(this);
            item.policeSelectRL3.setTag(R.id.police_position,position);
            item.policeSelectRL3.setTag(R.id.police_index,2);
            item.policeSelectRL3.setTag(R.id.police_select_view,item.policeSelect3);
            if (list.get(2).isSelect()) {
                item.policeSelect3.setImageResource(R.drawable.img_remoteplay_radiobutton_checked);
            }else{
                item.policeSelect3.setImageResource(R.drawable.seek_thumb);
            }
        }
        else
            item.policeSelectRL3.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The id check limits toggling to the three slot layouts, the only views that get this
        // listener.
        if (id == R.id.rl_select_name1 || id == R.id.rl_select_name2 || id == R.id.rl_select_name3) {
            // Unboxes the Integer tags set in getView; the casts rely on getView having run for
            // this slot.
            int position = (int) v.getTag(R.id.police_position);
            int index = (int) v.getTag(R.id.police_index);
            // The model and the tagged image are changed directly, without notifyDataSetChanged,
            // so only this slot's image is redrawn.
            Police temp = policeLists.get(position).get(index);
            ImageView policeSelect = (ImageView) v.getTag(R.id.police_select_view);
            if(temp.isSelect()) {
                policeSelect.setImageResource(R.drawable.seek_thumb);
                temp.setSelect(false);
            }else {
                policeSelect.setImageResource(R.drawable.img_remoteplay_radiobutton_checked);
                temp.setSelect(true);
            }
        }
    }

    public List<Police> getSelectPolice(){
        // Returns a new list each time, walking rows and then entries in order; it is empty when
        // policeLists is null or nothing is selected, and null entries are skipped.
        List<Police> polices = new ArrayList<>();
        if(policeLists == null)
            return  polices;
        for(int i = 0 ; i < policeLists.size() ; i ++ ){
            for(Police temp : policeLists.get(i)){
                if(temp != null && temp.isSelect())
                    polices.add(temp);
            }
        }
        return polices;
    }

    public void updataList(List<List<Police>> policeLists){
        // Only swaps the reference; it does not call notifyDataSetChanged itself.
        this.policeLists = policeLists;
    }


    /**
     * Row holder with each slot's layout, name text and check image, numbered 1 to 3 by slot
     * index.
     */
    private class PoliceItem
    {
        private RelativeLayout policeSelectRL1;
        private RelativeLayout policeSelectRL2;
        private RelativeLayout policeSelectRL3;

        private TextView policeName1;
        private TextView policeName2;
        private TextView policeName3;

        private ImageView policeSelect1;
        private ImageView policeSelect2;
        private ImageView policeSelect3;
    }
}
