/*
 * Shows a list of PT_Device rows in one of three views (all, online only, offline only) and lets
 * the user tick rows in a check mode. devicesAll is the source. The online and offline lists are
 * rebuilt from it each time notifyDataSetChanged runs, and getCount, getItem, getView and every
 * selection method read whichever list showAll picks. Selection lives on the device objects
 * themselves through setSelect, so a node held in more than one list shares its ticked state.
 * Selection changes go to an optional listener as all-checked, has-selected and count events.
 */
package com.mobile.widget.easy7.pt.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.support.common.po.PT_Device;
import com.mobile.widget.easy7.R;

import java.util.ArrayList;
import java.util.List;

public class PT_DeviceListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Source list, held by reference, so the caller's list is the one read and its devices are the
	 * ones marked selected.
	 */
	private List<PT_Device> devicesAll = new ArrayList<>();
	/**
	 * Filled from devicesAll inside notifyDataSetChanged and empty until that runs at least once,
	 * so the online and offline views show nothing before the first refresh.
	 */
	private List<PT_Device> devicesTempOnline = new ArrayList<>();
	private List<PT_Device> devicesTempOffline = new ArrayList<>();
	private Context context;
	/**
	 * When true, rows show a tick image instead of the forward arrow, and update() refuses to
	 * replace the source list.
	 */
	private boolean checkIsOpen = false;
	/**
	 * 0代表显示全部设备，-1代表显示离线设备，1代表显示在线设备
	 */
	private int showAll = 0;
	/**
	 * Set by toggleCheckItem and by the select-all and unselect-all helpers; toggleCheckItemAll
	 * reads it to decide whether to select or clear.
	 */
	private boolean isAllSelect = false;
	private onCheckItemChangeListener oncCheckItemChangeListener;
	public PT_DeviceListAdapter(List<PT_Device> devicesAll, Context context) {
		this.devicesAll = devicesAll;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	/**
	 * Each read method branches on showAll in the same way, so the count, the item and the row
	 * always come from the same list.
	 */
	@Override
	public int getCount() {
		if(showAll == 1){
			return devicesTempOnline.size();
		}else if(showAll == -1){
			return devicesTempOffline.size();
		}
		return devicesAll.size();
	}

	@Override
	public Object getItem(int position) {
		if(showAll == 1){
			return devicesTempOnline.get(position);
		}else if(showAll == -1){
			return devicesTempOffline.get(position);
		}
		return devicesAll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_pt_devicelist_list, null);
			holder = new ViewHolder();
			holder.img_item_listview_pt_devicelist_type = (ImageView) convertView.findViewById(R.id.img_item_listview_pt_devicelist_type);
			holder.text_item_listview_pt_devicelist_name = (TextView) convertView.findViewById(R.id.text_item_listview_pt_devicelist_name);
			holder.img_item_listview_pt_devicelist_next = (ImageView) convertView.findViewById(R.id.img_item_listview_pt_devicelist_next);
			holder.img_item_listview_pt_devicelist_check = (ImageView) convertView.findViewById(R.id.img_item_listview_pt_devicelist_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PT_Device device;
		if(showAll == 1){
			device = devicesTempOnline.get(position);
		}else if(showAll == -1){
			device = devicesTempOffline.get(position);
		}else{
			device = devicesAll.get(position);
		}
		// Only types 5, 56, 57 and 100 get an icon here, and type 5 shows one of two images
		// depending on isOffline.
		if (device.getTypeId()==5) {
			if (!device.isOffline()){
				Glide.with(context).load(R.drawable.img_pt_device_s).into(holder.img_item_listview_pt_devicelist_type);
			}else{
				Glide.with(context).load(R.drawable.img_pt_device).into(holder.img_item_listview_pt_devicelist_type);
			}
		} else if (device.getTypeId() == 100 || device.getTypeId() == 56) {
			Glide.with(context).load(R.drawable.img_pt_oganization_s).into(holder.img_item_listview_pt_devicelist_type);
		} else if (device.getTypeId() == 57) {
			Glide.with(context).load(R.drawable.img_pt_oganization_gateway).into(holder.img_item_listview_pt_devicelist_type);
		}
		// Rows with a device total show counts: caption "A" with 3 online out of 5 gives "A(3/5)".
		// In the offline view the offline count is used instead, for example "A(2/5)".
		if (device.getDevSumCount()<1){
			holder.text_item_listview_pt_devicelist_name.setText(""+device.getCaption());
		}else{
			if(showAll != -1){
				holder.text_item_listview_pt_devicelist_name.setText(
						device.getCaption()
						+"("+device.getDevOnLineCount()+"/"+device.getDevSumCount()+")");
			}else{
				holder.text_item_listview_pt_devicelist_name.setText(
						device.getCaption()
						+"("+device.getDevOffLineCount()+"/"+device.getDevSumCount()+")");
			}
		}
		// Check mode hides the arrow and shows the tick image that matches the device's select
		// flag.
		if(checkIsOpen){
			holder.img_item_listview_pt_devicelist_check.setVisibility(View.VISIBLE);
			holder.img_item_listview_pt_devicelist_next.setVisibility(View.GONE);
			if(device.isSelect()){
				Glide.with(context).load(R.drawable.img_pt_devicvelist_check_s).into(holder.img_item_listview_pt_devicelist_check);
			}else{
				Glide.with(context).load(R.drawable.img_pt_devicvelist_check).into(holder.img_item_listview_pt_devicelist_check);
			}
		}else{
			holder.img_item_listview_pt_devicelist_check.setVisibility(View.GONE);
			holder.img_item_listview_pt_devicelist_next.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public void setOncCheckItemChangeListener(
			onCheckItemChangeListener oncCheckItemChangeListener) {
		this.oncCheckItemChangeListener = oncCheckItemChangeListener;
	}

	/**
	 * Does not refresh by itself, so call notifyDataSetChanged afterwards to rebuild the online
	 * and offline lists from the new source.
	 */
	public void update(List<PT_Device> devicesAll) {
		if(checkIsOpen){
			return;
		}
		this.devicesAll = devicesAll;
	}

	public boolean isCheckIsOpen() {
		return checkIsOpen;
	}

	/**
	 * Only stores the flag; the rows change at the next notifyDataSetChanged.
	 */
	public void setCheckIsOpen(boolean checkIsOpen) {
		this.checkIsOpen = checkIsOpen;
	}

	/**
	 * Switching views refreshes at once, which also rebuilds the online and offline lists.
	 */
	public void showDeviceAll() {
		showAll = 0;
		notifyDataSetChanged();
	}

	public void showDeviceOnline(){
		showAll = 1;
		notifyDataSetChanged();
	}

	public void showDeviceOffline(){
		showAll = -1;
		notifyDataSetChanged();
	}
	public boolean isShowAll(){
		return showAll == 0;
	}
	public boolean isShowOnline() {
		return showAll == 1;
	}

	/**
	 * Overridden so every refresh first rebuilds the online and offline lists, keeping them in
	 * step with devicesAll before the list view asks for counts.
	 */
	@Override
	public void notifyDataSetChanged() {
		if(devicesTempOnline == null){
			devicesTempOnline = new ArrayList<>();
		}
		if(devicesTempOffline == null){
			devicesTempOffline = new ArrayList<>();
		}
		devicesTempOnline.clear();
		devicesTempOffline.clear();
		// Devices of types other than 5, 56 and 100 go into neither list and appear only in the
		// all view.
		for (PT_Device device:devicesAll){
			// 组织节点同时出现在在线和离线列表中
			if(device.getTypeId() == 56 || device.getTypeId() == 100) {
				devicesTempOnline.add(device);
				devicesTempOffline.add(device);
				continue;
			}
			// 筛选设备
			if (device.getTypeId() == 5){
				if (device.isOffline()){
					devicesTempOffline.add(device);
				}else{
					devicesTempOnline.add(device);
				}
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Position is an index into the list shown now; an index past its end throws from List.get.
	 */
	public void toggleCheckItem(int position){
		PT_Device device = null;
		if(showAll == 1){
			device = devicesTempOnline.get(position);
		}else if(showAll == -1){
			device = devicesTempOffline.get(position);
		}else{
			device = devicesAll.get(position);
		}
		device.setSelect(!device.isSelect());
		// Rebuilding before counting makes the online and offline lists match devicesAll.
		notifyDataSetChanged();
		int sumCount = 0;
		int checkCount = 0;
		if(showAll == 1){
			sumCount = devicesTempOnline.size();
			for (PT_Device device2 : devicesTempOnline){
				if(device2.isSelect()){
					checkCount++;
				}
			}
		}else if(showAll == -1){
			sumCount = devicesTempOffline.size();
			for (PT_Device device3 : devicesTempOffline){
				if(device3.isSelect()){
					checkCount++;
				}
			}
		}else{
			sumCount = devicesAll.size();
			for (PT_Device device4 : devicesAll){
				if(device4.isSelect()){
					checkCount++;
				}
			}
		}
		// Compares ticks with the size of the visible list. With 3 rows and 2 ticked the listener
		// gets onNotAllCheck and a count of 2; ticking the third gives onAllCheck and 3.
		if(sumCount == checkCount){
			isAllSelect = true;
			if(oncCheckItemChangeListener != null){
				oncCheckItemChangeListener.onAllCheck();
			}
		}else{
			isAllSelect = false;
			if(oncCheckItemChangeListener != null){
				oncCheckItemChangeListener.onNotAllCheck();
			}
		}
		int selectCount = getAllCheckItemList().size();

		if (oncCheckItemChangeListener != null) {
			if (selectCount == 0) {
				oncCheckItemChangeListener.isHasSelected(false);
			} else {
				oncCheckItemChangeListener.isHasSelected(true);
			}
		}

		if(oncCheckItemChangeListener != null){
			oncCheckItemChangeListener.onCheckCountChange(selectCount);
		}
	}
	
	public boolean isAllSelect(){
		return isAllSelect;
	}

	/**
	 * Chooses from the stored isAllSelect flag rather than a fresh count, then reports either the
	 * visible list's size or 0 as the new count.
	 */
	public void toggleCheckItemAll(){
		if(isAllSelect){
			setUncheckItemAll();
		}else{
			setCheckItemAll();
		}
		notifyDataSetChanged();
		if(oncCheckItemChangeListener != null){
			if(isAllSelect){
				if(showAll == 1){
					oncCheckItemChangeListener.onCheckCountChange(devicesTempOnline.size());
				}else if(showAll == -1){
					oncCheckItemChangeListener.onCheckCountChange(devicesTempOffline.size());
				}else{
					oncCheckItemChangeListener.onCheckCountChange(devicesAll.size());
				}
			}else{
				oncCheckItemChangeListener.onCheckCountChange(0);
			}
		}
	}
	/**
	 * Affects only the visible list. Nodes of types 56 and 100 sit in both the online and offline
	 * lists, so ticking them in one of those views also ticks them in the other.
	 */
	private void setCheckItemAll(){
		if(showAll == 1){
			for(PT_Device device :devicesTempOnline){
				device.setSelect(true);
			}
		}else if(showAll == -1){
			for(PT_Device device :devicesTempOffline){
				device.setSelect(true);
			}
		}else{
			for (PT_Device device:devicesAll){
				device.setSelect(true);
			}
		}
		isAllSelect = true;
	}
	private void setUncheckItemAll(){
		if(showAll == 1){
			for(PT_Device device :devicesTempOnline){
				device.setSelect(false);
			}
		}else if(showAll == -1){
			for(PT_Device device :devicesTempOffline){
				device.setSelect(false);
			}
		}else{
			for (PT_Device device:devicesAll){
				device.setSelect(false);
			}
		}
		isAllSelect = false;
	}
	/**
	 * Clears the visible list and tells the listener, but neither redraws the rows nor sends a
	 * count, so the caller has to refresh.
	 */
	public void clearAllCheck(){
		setUncheckItemAll();
		if(oncCheckItemChangeListener != null){
			oncCheckItemChangeListener.onNotAllCheck();
		}
	}

	/**
	 * Returns a new list of the ticked devices in the visible list; devices ticked in another view
	 * but absent here are left out.
	 */
	public List<PT_Device> getAllCheckItemList(){
		List<PT_Device> checkList = new ArrayList<>();
		if(showAll == 1){
			for(PT_Device device :devicesTempOnline){
				if(device.isSelect()){
					checkList.add(device);
				}
			}
		}else if(showAll == -1){
			for(PT_Device device :devicesTempOffline){
				if(device.isSelect()){
					checkList.add(device);
				}
			}
		}else{
			for (PT_Device device:devicesAll){
				if(device.isSelect()){
					checkList.add(device);
				}
			}
		}
		return checkList;
	}

	/**
	 * Caches the row's views in its tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private ImageView img_item_listview_pt_devicelist_type;
		private TextView text_item_listview_pt_devicelist_name;
		private ImageView img_item_listview_pt_devicelist_next;
		private ImageView img_item_listview_pt_devicelist_check;
	}

	/**
	 * 选择监听接口
	 */
	public interface onCheckItemChangeListener {
		/**
		 * 全部选择时
		 */
		void onAllCheck();

		/**
		 * 单项改变时，未全选
		 */
		void onNotAllCheck();

		/**
		 * 有选中的item
		 */
		void isHasSelected(boolean isHasSelected);

		/**
		 * 当前选中的条目数
		 * @param selectCount
		 */
		void onCheckCountChange(int selectCount);
	}
}
