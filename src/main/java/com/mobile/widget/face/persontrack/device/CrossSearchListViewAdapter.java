/*
 * Lists FaceArea search results by caption and supports a multi-select mode. When isLongPress is
 * false, a row click goes to delegate.onClickItem. When it is true, a click flips that entry's
 * select flag, recounts the selection and redraws. A long press always goes to
 * delegate.onLongClick, and the delegate decides whether to turn on select mode through
 * setIsLongPress. After each toggle or selectAll, getSelectItemCount sends the delegate the
 * selected count, an all-selected flag and an any-selected flag. Selection lives on the FaceArea
 * objects themselves, so it is shared with any holder of the same list.
 */
package com.mobile.widget.face.persontrack.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.widget.face.R;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.List;

public class CrossSearchListViewAdapter extends BaseAdapter {

    private Context                        context;

    private LayoutInflater                 layoutInflater;

    private List<FaceArea>                  data;           //数据

    private YL_SearchListViewAdapterDelegate delegate;

    /**
     * Controls both the trailing icon and what a row click does; changing it alone does not redraw
     * the rows.
     */
    private boolean                         isLongPress;    //长按状态；True：是 False：否

    public CrossSearchListViewAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * A null list is logged and ignored, so the previous data stays; no redraw is triggered here.
     */
    public void update(List<FaceArea> data) {
        if (data == null) {
            L.e("data = null!");
            return;
        }
        this.data = data;
    }

    public void setDelegate(YL_SearchListViewAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        // A null list is logged and counts as zero rows.
        if (data == null) {
            L.e("data = null!");
        } else {
            return data.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.include_cross_search_adapter_text, null);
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
        //设置名称
        if(data != null) {
            // Names are filled only when data is present; the mode icon below reads data either
            // way.
            holder.deviceNameTextView.setText(data.get(position).getCaption());
        }
        //展开类型判断
        if (isLongPress) {
            // In select mode the trailing icon shows a checked or unchecked mark from the entry's
            // flag; otherwise it shows a detail arrow.
            if (data.get(position).isSelect()) {
                holder.deviceNextView.setImageResource(R.drawable.img_filemanage_selectall_normal);
            } else {
                holder.deviceNextView.setImageResource(R.drawable.img_filemanage_fileunselecte);
            }
        } else {
            holder.deviceNextView.setImageResource(R.drawable.img_alarm_moredetails_arrow);
        }
        //给每一个item添加事件监听
        holder.relativeLayout.setOnClickListener(new OnClickListener(position));
        holder.relativeLayout.setOnLongClickListener(new OnLongClickListener(position));

        return convertView;
    }

    private class OnClickListener implements View.OnClickListener{
        int position;

        public OnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Outside select mode the click goes straight to the delegate; inside it, the click
            // flips this entry's flag, then recounts so the delegate's title and buttons follow,
            // then redraws the icons.
            if(!isLongPress){
                delegate.onClickItem(position);
            }else {
                data.get(position).setSelect(!data.get(position).isSelect());;
                getSelectItemCount();
                notifyDataSetChanged();
            }
        }
    }

    private class OnLongClickListener implements View.OnLongClickListener{
        private int position;

        public OnLongClickListener(int position){
            super();
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press so the plain click listener does not also
            // fire.
            delegate.onLongClick(position);
            return true;
        }
    }

    /**
     * Caches the row's child views; deviceTypeImageView and deviceNextRL are looked up but never
     * written by getView.
     */
    private class Holder {
        public RelativeLayout relativeLayout;
        public ImageView      deviceTypeImageView;
        public TextView       deviceNameTextView;
        public ImageView      deviceNextView;
        public RelativeLayout deviceNextRL;
    }

    /**
     * Recounts the selected entries and reports three results. With 5 entries and 2 selected it
     * calls setTitleText(2), isCheckAll(false) and isHasSelected(true). With an empty list the
     * count of 0 equals the size of 0, so it calls isCheckAll(true) and isHasSelected(false).
     */
    private void getSelectItemCount() {
        if (data == null) {
            L.e("data = null!");
            return;
        }
        int count = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect()) {
                count++;
            }
        }
        delegate.setTitleText(count);       //设置标题
        if (count == data.size()) {
            delegate.isCheckAll(true);
        } else {
            delegate.isCheckAll(false);
        }
        if (count == 0) {
            delegate.isHasSelected(false);
        } else {
            delegate.isHasSelected(true);
        }
    }

    /**
     * Counts the same way as getSelectItemCount but returns the number without telling the
     * delegate.
     */
    public int getSelectedItem() {
        int count = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns a new list holding the same FaceArea objects, in list order, so changing them
     * changes the adapter's entries.
     */
    public List<FaceArea> getAllSelectItemList() {
        List<FaceArea> list = new ArrayList<>();
        for (FaceArea deviceSearchBean : data){
            if(deviceSearchBean.isSelect()){
                list.add(deviceSearchBean);
            }
        }
        return list;
    }

    /**
     * Stores the mode only; callers must redraw to update the row icons.
     */
    public void setIsLongPress(boolean isLongPress){
        this.isLongPress = isLongPress;
    }

    public boolean getIsLongPress(){
        return isLongPress;
    }

    /**
     * Sets every entry to the given flag, then reports the counts and redraws, so one call drives
     * both the check marks and the delegate's title.
     */
    public void selectAll(Boolean isSelected) {
        if (data == null) {
            L.e("data = null!");
            return;
        }
        for (FaceArea deviceSearchBean : data){
            deviceSearchBean.setSelect(isSelected);
        }
        getSelectItemCount();
        notifyDataSetChanged();
    }

    /**
     * A position at or past the end is logged and skipped; the flag is set without a recount or a
     * redraw.
     */
    public void setDataIsSelect(int position, boolean isSelect) {
        if (data == null) {
            L.e("data = null!");
            return;
        }
        if (position >= data.size()) {
            L.e("position > data.size()!");
            return;
        }
        data.get(position).setSelect(isSelect);
    }

    /**
     * Callbacks for the host; setTitleText receives the selected count even though its parameter
     * is named position.
     */
    public interface YL_SearchListViewAdapterDelegate {

        /**
         * 点击事件
         */
        void onClickItem(int position);

        /**
         * 长按事件
         */
        void onLongClick(int position);

        /**
         * 选中项数量
         * @param position 选中项数量
         */
        void setTitleText(int position);

        /**
         * 是否全选
         * @param isCheckAll 全部选中
         */
        void isCheckAll(boolean isCheckAll);

        /**
         * 是否有选中项
         * @param isSelected
         */
        void isHasSelected(boolean isSelected);
    }
}
