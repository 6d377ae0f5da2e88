/*
 * Shows TargetLibrary entries as rows with a caption and a selected or normal state icon, treating
 * a null list as empty in getCount, getItem and getItemId.
 */
package com.mobile.widget.face.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.widget.face.R;

import java.util.List;

public class TargetLibraryAdapter extends BaseAdapter {
    private Context context;
    private List<TargetLibrary> targetLibraries;

    public TargetLibraryAdapter(Context context, List<TargetLibrary> targetLibraries) {
        this.context = context;
        this.targetLibraries = targetLibraries;
    }

    @Override
    public int getCount() {
        if (null == targetLibraries) {
            return 0;
        }
        return targetLibraries.size();
    }

    @Override
    public Object getItem(int position) {
        if (null == targetLibraries) {
            return null;
        }
        return targetLibraries.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (null == targetLibraries) {
            return 0l;
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A ViewHolder is inflated and tagged only for fresh rows; recycled rows reuse the cached
        // child views.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.target_library_item, null);
            holder = new ViewHolder();
            holder.targetLibraryCaptionTxt = (TextView)convertView.findViewById(R.id.txt_target_library_caption);
            holder.selectStateImg = (ImageView)convertView.findViewById(R.id.img_select_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        TargetLibrary library = targetLibraries.get(position);
        holder.targetLibraryCaptionTxt.setText(library.getStrCaption());
        // Both branches set the icon because a recycled row keeps the previous entry's image.
        // Changing isSelect on an entry updates its icon only after the list is redrawn.
        if (library.isSelect()) {
            holder.selectStateImg.setImageResource(R.drawable.img_select);
        } else {
            holder.selectStateImg.setImageResource(R.drawable.img_normal);
        }
        return convertView;
    }

    public void updataList(List<TargetLibrary> targetLibraries) {
        // Swaps the backing list without calling notifyDataSetChanged, so the caller must trigger
        // the redraw.
        this.targetLibraries = targetLibraries;
    }

    static class ViewHolder {
        TextView targetLibraryCaptionTxt;
        ImageView selectStateImg;
    }
}
