/*
 * List adapter for FaceArea entries, showing a 1-based row number, the caption and a delete button
 * per row. Views are recycled through a ViewHolder stored in the row's tag. The delete button
 * keeps its row position in its own tag, and the shared click handler reads it back to report that
 * entry and index to the delegate.
 */
package com.mobile.widget.face.persontrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.widget.face.R;
import com.mobile.widget.face.persontrack.device.FaceArea;

import java.util.List;

public class PersonTrackBayonetAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<FaceArea>list;
    private PersonTrackBayonetAdapterDelegate delegate;
    public PersonTrackBayonetAdapter(Context context) {
        this.context = context;
    }
    public PersonTrackBayonetAdapter(Context context,List<FaceArea>list) {
        this.context = context;
        this.list=list;
    }
    @Override
    public int getCount() {
        // A null list is treated as empty, so getView is not asked for any rows.
        if(list==null){
            return 0;
        }else {
            return list.size();
        }
    }
    @Override
    public Object getItem(int i) {
        if(list==null){
            return null;
        }else {
            return list.get(i);
        }
    }
    @Override
    public long getItemId(int i) {
        if(list==null){
            return 0;
        }else {
            return i;
        }
    }
    /**
     * Swaps the list only; the caller must call notifyDataSetChanged for the ListView to redraw.
     */
    public void updataList(List<FaceArea>list){
        this.list=list;
    }
    @Override
    public View getView(int position, View convertView, final ViewGroup viewGroup) {
        ViewHolder mHolder;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.person_track_bayonet_item, null);
            mHolder=new ViewHolder();
            mHolder.txtDeviceNum= (TextView) convertView.findViewById(R.id.txt_device_num);
            mHolder.txtDeviceName= (TextView) convertView.findViewById(R.id.txt_device_name);
            mHolder.txtBtnDelete= (TextView) convertView.findViewById(R.id.txt_btn_delete);
            convertView.setTag(mHolder);
        }else {
            mHolder= (ViewHolder) convertView.getTag();
        }
        // Positions are 0-based, so the first row shows "1".
        mHolder.txtDeviceNum.setText(position+1+"");
        mHolder.txtDeviceName.setText(list.get(position).getCaption());
        // Recycled rows get their position tag and listener reset on each bind, so a click always
        // reports the row currently shown.
        mHolder.txtBtnDelete.setTag(position);
        mHolder.txtBtnDelete.setOnClickListener(this);
        return convertView;
    }
    static class ViewHolder {
        TextView txtDeviceNum;
        TextView txtDeviceName;
        TextView txtBtnDelete;
    }
    public interface PersonTrackBayonetAdapterDelegate{
        void  onClickDelete(FaceArea faceArea,int position);
        void  onClickDeviceList(FaceArea faceArea,int position);
    }

    public void setDelegate(PersonTrackBayonetAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_btn_delete && delegate != null) {
            // Without a delegate, delete clicks do nothing.
            delegate.onClickDelete(list.get((int)v.getTag()),(int)v.getTag());
        }
    }
}
