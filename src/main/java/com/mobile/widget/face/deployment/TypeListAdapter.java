package com.mobile.widget.face.deployment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.widget.easy7.R;

import java.util.List;

/**
 * 布控库类型弹出列表：每行显示一个类型的名称
 */
public class TypeListAdapter extends BaseAdapter {

    private Context context;
    private List<MfrmFaceDeploymentController.Entity_TargetType> typeList;

    public TypeListAdapter(Context context, List<MfrmFaceDeploymentController.Entity_TargetType> typeList) {
        this.context = context;
        this.typeList = typeList;
    }

    @Override
    public int getCount() {
        if (typeList == null) {
            return 0;
        }
        return typeList.size();
    }

    @Override
    public Object getItem(int position) {
        if (typeList == null) {
            return null;
        }
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.popview_face_deployment_typelist_item, parent, false);
            holder = new ViewHolder();
            holder.captionTxt = (TextView) convertView.findViewById(R.id.txt_deployment_type_caption);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.captionTxt.setText(typeList.get(position).caption);
        return convertView;
    }

    static class ViewHolder {
        TextView captionTxt;
    }
}
