/*
 * Adapts a list of RemoteSettingNetwork entries to rows showing an IP, an allow or disabled label
 * and a select toggle. getView fills each row and tags the toggle with its position. onClick reads
 * that tag back, flips the entry's select flag in the list and redraws only the tapped button, so
 * the list itself holds the selection that later getView calls show.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mobile.common.vo.RemoteSettingNetwork;
import com.mobile.widget.easy7.R;

import java.util.List;

public class RemoteSettingNetworkListViewAdapter extends BaseAdapter implements View.OnClickListener{

	private Context											context;

	private List<RemoteSettingNetwork>	list;

	/**
	 * Reassigned on every getView call; it only holds the holder for the row being bound at that
	 * moment.
	 */
	private ViewHolder									viewHolder;

	public RemoteSettingNetworkListViewAdapter(Context context,List<RemoteSettingNetwork> list)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		if(list == null){
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		if(list == null){
			return 0;
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		if(list == null){
			return 0;
		}
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (list == null || list.size() <= 0)
		{
			return null;
		}
		// A fresh holder is made each time, but for a recycled row it is replaced by the one
		// stored in the view's tag.
		viewHolder = new ViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_remote_setting_network_list, null);
			viewHolder.ipTxt = (TextView)convertView.findViewById(R.id.txt_network_ip);
			viewHolder.typeTxt = (TextView)convertView.findViewById(R.id.txt_network_type);
			viewHolder.selectImgBtn = (ImageButton)convertView.findViewById(R.id.imgbtn_network_select);
			// The listener is attached once per inflated row; the position it acts on comes from
			// the tag set at the end of getView, so a recycled button acts on its new row.
			viewHolder.selectImgBtn.setOnClickListener(this);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		if(list.get(position).isSelect()){
			viewHolder.selectImgBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_filemanage_selectall_normal));
		}else{
			viewHolder.selectImgBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_listitem_unselected));
		}
		// Type 2 shows the allow label; any other value, such as 0 or 1, shows the disabled label.
		if(list.get(position).getType() == 2){
			viewHolder.typeTxt.setText(context.getResources().getString(R.string.remote_setting_network_configuration_allow));
		}else{
			viewHolder.typeTxt.setText(context.getResources().getString(R.string.remote_setting_network_configuration_disabled));
		}
		viewHolder.ipTxt.setText(list.get(position).getIp());
		viewHolder.selectImgBtn.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		// The tag holds the position boxed as an Integer by setTag in getView.
		int position = (Integer)v.getTag();
		if(list.get(position).isSelect()){
			list.get(position).setSelect(false);
			v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_listitem_unselected));
		}else{
			list.get(position).setSelect(true);
			v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_filemanage_selectall_normal));
		}
	}
	
	private class ViewHolder{
		TextView							ipTxt;
		TextView							typeTxt;
		ImageButton						selectImgBtn;
	}

}
