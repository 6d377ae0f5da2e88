/*
 * Android view that shows one level of a device tree, with a breadcrumb trail of parent devices
 * above it, All/Online/Offline filter tabs, and a multi-select mode. Callers fill it through
 * initListData, addListData or updateList, which push a device list into PT_DeviceListAdapter; the
 * first two also add a breadcrumb for the parent device. The status methods later change the
 * PT_Device objects held in devices and hand the list back to the adapter. User actions are
 * forwarded to the delegate only when it implements PT_MfrmDeviceListViewDelegate. initViews must
 * run before addListener, because the listeners are attached to the views it looks up.
 */
package com.mobile.widget.easy7.pt.device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.po.PT_Device;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.pt.po.PT_DeviceOnLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for breadcrumb back-navigation, list taps and long presses, and the
 * adapter's checked-item callbacks.
 */
public class PT_MfrmDeviceListView extends BaseView implements
		CrumbsView.OnCrumbsViewChangeListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PT_DeviceListAdapter.onCheckItemChangeListener {

	private CrumbsView crumbsDeviceList;
	private RelativeLayout layoutTitlePTDeviceListCheck;
	private Button btnCheckPTDeviceListCancel;
	private TextView textCheckPTDeviceListItems;
	private Button btnCheckPTDeviceListCheckAll;
	private LinearLayout layoutTitlePTDeviceListNormal;
	private ImageView backImgBtnPTDeviceList;
	private TextView textBtnPTDeviceListAll;
	private TextView textBtnPTDeviceListOnLine;
	private TextView textBtnPTDeviceListOffLine;
	private RelativeLayout layoutBtnSearchPTDeviceList;
	private ListView listPTDeviceList;
	private RelativeLayout layoutBtnPlayPTDevice;
	public CircleProgressBarView circleProgressBarView;

	private PT_DeviceListAdapter deviceListAdapter;
	/**
	 * Current level's devices, as last passed to the adapter; the status-update methods change
	 * these entries in place and then resend the list.
	 */
	private List<PT_Device> devices = new ArrayList<PT_Device>();
	/**
	 * Message view that setTextOnScreen shows in place of the list.
	 */
	private TextView listTextView;
	/**
	 * The bottom image and text form the confirm/play control; their styling shows whether
	 * anything is checked.
	 */
	private ImageView bottomImageView;
	private TextView bottomTextView;
	private RelativeLayout layout_devicelist_loading;

	public PT_MfrmDeviceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// Passing this as the root attaches the inflated layout directly to this view, so the
		// later findViewById calls resolve against it.
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_pt_devicelist, this);
	}

	@Override
	protected void initViews() {
		crumbsDeviceList = (CrumbsView) findViewById(R.id.crumbs_device_list);
		layoutTitlePTDeviceListCheck = (RelativeLayout) findViewById(R.id.layout_title_pt_devicelist_check);
		btnCheckPTDeviceListCancel = (Button) findViewById(R.id.btn_check_pt_device_list_cancel);
		textCheckPTDeviceListItems = (TextView) findViewById(R.id.text_check_pt_device_listItems);
		btnCheckPTDeviceListCheckAll = (Button) findViewById(R.id.btn_check_pt_device_list_check_all);
		layoutTitlePTDeviceListNormal = (LinearLayout) findViewById(R.id.layout_title_pt_device_list_normal);
		backImgBtnPTDeviceList = (ImageView) findViewById(R.id.back_img_btn_pt_device_list);
		textBtnPTDeviceListAll = (TextView) findViewById(R.id.text_btn_pt_device_list_all);
		textBtnPTDeviceListOnLine = (TextView) findViewById(R.id.text_btn_pt_device_list_online);
		textBtnPTDeviceListOffLine = (TextView) findViewById(R.id.text_btn_pt_device_list_offline);
		layoutBtnSearchPTDeviceList = (RelativeLayout) findViewById(R.id.layout_btn_search_pt_device_list);
		listPTDeviceList = (ListView) findViewById(R.id.list_pt_device_list);
		layoutBtnPlayPTDevice = (RelativeLayout) findViewById(R.id.layout_btn_play_pt_device);
		bottomImageView = (ImageView) findViewById(R.id.img_pt_device_video_play);
		bottomTextView = (TextView) findViewById(R.id.txt_pt_device_video_play);

		// The adapter starts on an empty list; each later list change goes through adapter.update
		// followed by notifyDataSetChanged.
		this.devices = new ArrayList<PT_Device>();
		this.deviceListAdapter = new PT_DeviceListAdapter(this.devices,
				this.context);
		this.listPTDeviceList.setAdapter(this.deviceListAdapter);
		this.listTextView = (TextView) findViewById(R.id.txt_pt_search_null);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		
	}

	@Override
	protected void addListener() {
		// Every control here uses this view as its click listener, and its clicks are told apart
		// by id in onClickListener.
		btnCheckPTDeviceListCancel.setOnClickListener(this);
		btnCheckPTDeviceListCheckAll.setOnClickListener(this);
		backImgBtnPTDeviceList.setOnClickListener(this);
		textBtnPTDeviceListAll.setOnClickListener(this);
		textBtnPTDeviceListOnLine.setOnClickListener(this);
		textBtnPTDeviceListOffLine.setOnClickListener(this);
		layoutBtnPlayPTDevice.setOnClickListener(this);

		this.bottomImageView.setOnClickListener(this);
		this.bottomTextView.setOnClickListener(this);
		listPTDeviceList.setOnItemClickListener(this);
		listPTDeviceList.setOnItemLongClickListener(this);
		crumbsDeviceList.setOnCrumbsViewChangeListener(this);
		deviceListAdapter.setOncCheckItemChangeListener(this);
		layoutBtnSearchPTDeviceList.setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		// Resource ids are not compile-time constants here, so no switch
		int id = v.getId();
		if (id == R.id.btn_check_pt_device_list_cancel) {
			setViewCheckOpenShow(false);
		} else if (id == R.id.btn_check_pt_device_list_check_all) {
			// Toggles first, then styles the label and bottom control from the state after the
			// toggle. If every item is now checked, the button shows the check-none text and the
			// bottom text turns black; otherwise it shows check-all with the unselected icon.
			deviceListAdapter.toggleCheckItemAll();

			if (deviceListAdapter.isAllSelect()) {
				btnCheckPTDeviceListCheckAll.setText(context
						.getText(R.string.pt_device_list_checknone));
				this.bottomImageView
						.setImageResource(R.drawable.img_filemanage_selectall_normal);
				this.bottomTextView.setTextColor(context.getResources()
						.getColor(R.color.black));
			} else {
				btnCheckPTDeviceListCheckAll.setText(context
						.getText(R.string.pt_device_list_checkall));

				this.bottomImageView
						.setImageResource(R.drawable.img_filemanage_fileunselecte);
				this.bottomTextView.setTextColor(context.getResources()
						.getColor(R.color.selectedtext_color));
			}
		} else if (id == R.id.back_img_btn_pt_device_list) {
			// If no delegate is set, or it is of another type, the back tap does nothing.
			if (delegate instanceof PT_MfrmDeviceListViewDelegate) {
				((PT_MfrmDeviceListViewDelegate) delegate).onClickBack();
			}
		} else if (id == R.id.text_btn_pt_device_list_all) {
			// The chosen tab turns green and the other two turn white. The adapter is then
			// switched to the matching filter and refreshed so the rows are redrawn.
			textBtnPTDeviceListAll.setTextColor(context.getResources()
					.getColor(R.color.pt_color_green));
			textBtnPTDeviceListOffLine.setTextColor(context.getResources()
					.getColor(R.color.pt_color_white));
			textBtnPTDeviceListOnLine.setTextColor(context.getResources()
					.getColor(R.color.pt_color_white));
			this.deviceListAdapter.showDeviceAll();
			this.deviceListAdapter.notifyDataSetChanged();
		} else if (id == R.id.text_btn_pt_device_list_online) {
			textBtnPTDeviceListAll.setTextColor(context.getResources()
					.getColor(R.color.pt_color_white));
			textBtnPTDeviceListOffLine.setTextColor(context.getResources()
					.getColor(R.color.pt_color_white));
			textBtnPTDeviceListOnLine.setTextColor(context.getResources()
					.getColor(R.color.pt_color_green));
			this.deviceListAdapter.showDeviceOnline();
			this.deviceListAdapter.notifyDataSetChanged();
		} else if (id == R.id.text_btn_pt_device_list_offline) {
			textBtnPTDeviceListAll.setTextColor(context.getResources()
					.getColor(R.color.pt_color_white));
			textBtnPTDeviceListOffLine.setTextColor(context.getResources()
					.getColor(R.color.pt_color_green));
			textBtnPTDeviceListOnLine.setTextColor(context.getResources()
					.getColor(R.color.pt_color_white));
			this.deviceListAdapter.showDeviceOffline();
			this.deviceListAdapter.notifyDataSetChanged();
		} else if (id == R.id.img_pt_device_video_play
				|| id == R.id.txt_pt_device_video_play
				|| id == R.id.layout_btn_play_pt_device) {
			// The bottom image, its text and the surrounding layout all do the same thing: they
			// send the currently checked devices to the delegate.
			List<PT_Device> deviceList = deviceListAdapter
					.getAllCheckItemList();
			if (delegate instanceof PT_MfrmDeviceListViewDelegate) {
				((PT_MfrmDeviceListViewDelegate) delegate)
						.onClickPlay(deviceList);
			}
		} else if (id == R.id.layout_btn_search_pt_device_list) {
			if (delegate instanceof PT_MfrmDeviceListViewDelegate) {
				// Search is ignored while selection mode is open.
				if (!this.isCheckOpen()) {
					((PT_MfrmDeviceListViewDelegate) delegate).onClickSearch();
				}
			}
		}
	}

	/**
	 * Steps the breadcrumb back one level and returns CrumbsView.backItem's result to the caller
	 * unchanged.
	 */
	public boolean onClickBack() {
		return crumbsDeviceList.backItem();
	}

	public void onClickItemBack(){
		crumbsDeviceList.clearItem();
	}
	@Override
	public void onBackTo(CrumbsView.Holder prevHolder,
			CrumbsView.Holder nextHolder) {
		// The empty-result message is cleared before the delegate loads the level. Every holder
		// added in this class stores a PT_Device, which is what makes the cast of nextHolder's
		// object hold.
		hideTextOnScreen();
		if (this.delegate instanceof PT_MfrmDeviceListViewDelegate) {
			((PT_MfrmDeviceListViewDelegate) delegate)
					.onBackTo((PT_Device) nextHolder.getObject());
		}
	}

	/**
	 * Pushes a breadcrumb for info and then shows devices as its children. If either argument is
	 * null, nothing changes: no breadcrumb is added and the list stays as it was.
	 */
	public void initListData(PT_Device info, List<PT_Device> devices) {
		if (info == null || devices == null) {
			return;
		}
		CrumbsView.Holder Holder = new CrumbsView.Holder();
		Holder.setId(info.getObjId());
		Holder.setName(info.getCaption());
		Holder.setObject(info);
		this.crumbsDeviceList.addItem(Holder);

		this.devices = devices;
		this.deviceListAdapter.update(this.devices);
		this.deviceListAdapter.notifyDataSetChanged();
	}

	/**
	 * Has the same body as initListData: one breadcrumb is pushed and the list is replaced.
	 */
	public void addListData(PT_Device info, List<PT_Device> devices) {
		if (info == null || devices == null) {
			return;
		}
		CrumbsView.Holder Holder = new CrumbsView.Holder();
		Holder.setId(info.getObjId());
		Holder.setName(info.getCaption());
		Holder.setObject(info);
		this.crumbsDeviceList.addItem(Holder);

		this.devices = devices;
		this.deviceListAdapter.update(this.devices);
		this.deviceListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Adds a breadcrumb only; the displayed list is left untouched.
	 */
	public void addItem(PT_Device info){
		if (info == null ) {
			return;
		}
		CrumbsView.Holder Holder = new CrumbsView.Holder();
		Holder.setId(info.getObjId());
		Holder.setName(info.getCaption());
		Holder.setObject(info);
		this.crumbsDeviceList.addItem(Holder);
	}
	/**
	 * Builds a new list from the PT_Device stored in each breadcrumb holder. It returns an empty
	 * list, never null, when there are no holders.
	 */
	public List<PT_Device> getAllDevices(){
		List<PT_Device> list = new ArrayList<PT_Device>();
		List<CrumbsView.Holder> allHodlers = crumbsDeviceList.getAllHolder();
		if(allHodlers == null || allHodlers.size()<1){
			return list;
		}
		for (CrumbsView.Holder holder : allHodlers) {
			list.add((PT_Device)holder.getObject());
		}
		return list;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// In selection mode a tap only toggles the row's check and is not reported to the
		// delegate.
		if (this.deviceListAdapter.isCheckIsOpen()) {
			this.deviceListAdapter.toggleCheckItem(position);
			return;
		}

		if (this.delegate instanceof PT_MfrmDeviceListViewDelegate) {
			((PT_MfrmDeviceListViewDelegate) delegate)
					.onListItemClick((PT_Device) this.deviceListAdapter
							.getItem(position));
		}
	}

	/**
	 * Replaces the list without touching the breadcrumbs; a null list is ignored.
	 */
	public void updateList(List<PT_Device> devices) {

		if (devices == null)
			return;

		this.devices = devices;
		this.deviceListAdapter.update(this.devices);
		this.deviceListAdapter.notifyDataSetChanged();
	}

	/**
	 * Tab totals add up every record whose parentId equals the root breadcrumb's objId. For
	 * example, two such records with sum/online/offline of 10/6/4 and 5/5/0 make the tabs show 15,
	 * 11 and 4, each between the left and right title strings. Then each listed device of type 100
	 * whose objId equals a record's id copies that record's three counts; devices of other types
	 * keep theirs. Empty input or no root breadcrumb leaves everything unchanged.
	 */
	public void updateOnlineCountStatus(List<PT_DeviceOnLine> listDevice) {
		if (listDevice == null || listDevice.size() < 1) {
			return;
		}
		CrumbsView.Holder rootHolder = this.crumbsDeviceList.getRootHolder();
		if (rootHolder == null)
			return;
		final PT_Device rootDevice = (PT_Device) rootHolder.getObject();
		if (rootDevice == null)
			return;
		// 全部设备总数
		int devSumCount = 0;
		int devOnLineCount = 0;
		int devOffLineCount = 0;
		
		for (PT_DeviceOnLine pt_DeviceOnLine : listDevice) {
			if(pt_DeviceOnLine.getParentId()!=null 
					&& pt_DeviceOnLine.getParentId().equals(rootDevice.getObjId())){
				devSumCount += pt_DeviceOnLine.getDevSumCount();
				devOnLineCount += pt_DeviceOnLine.getDevOnLineCount();
				devOffLineCount += pt_DeviceOnLine.getDevOffLineCount();
				
			}
		}
		
		textBtnPTDeviceListAll
				.setText(getResources().getString(R.string.pt_device_list_title_left_all)
						+ devSumCount
						+ getResources().getString(
								R.string.pt_device_list_title_right));
		textBtnPTDeviceListOnLine
				.setText(getResources().getString(R.string.pt_device_list_title_left_online)
						+ devOnLineCount
						+ getResources().getString(
								R.string.pt_device_list_title_right));
		textBtnPTDeviceListOffLine
				.setText(getResources().getString(R.string.pt_device_list_title_left_offline)
						+ devOffLineCount
						+ getResources().getString(
								R.string.pt_device_list_title_right));
		// Compares every device with every record, so the cost is devices times records.
		for (PT_Device ptDevice : devices) {
			for (PT_DeviceOnLine pt_DeviceOnLine : listDevice) {
				if(pt_DeviceOnLine.getId().equals(ptDevice.getObjId())){
					if(ptDevice.getTypeId() == 100){
						ptDevice.setDevOffLineCount(pt_DeviceOnLine.getDevOffLineCount());
						ptDevice.setDevOnLineCount(pt_DeviceOnLine.getDevOnLineCount());
						ptDevice.setDevSumCount(pt_DeviceOnLine.getDevSumCount());
					}
				}
			}
		}
		
		this.deviceListAdapter.update(devices);
		this.deviceListAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新设备列表的在线离线
	 */
	public void updateOfflineDeviceStatus(List<PT_DeviceOnLine> listDevice) {
		if (listDevice == null || listDevice.size() < 1) {
			return;
		}
		CrumbsView.Holder rootHolder = this.crumbsDeviceList.getRootHolder();
		if (rootHolder == null)
			return;
		final PT_Device rootDevice = (PT_Device) rootHolder.getObject();
		if (rootDevice == null)
			return;
		for (PT_Device ptDevice : devices) {
			for (PT_DeviceOnLine pt_DeviceOnLine : listDevice) {
				if (pt_DeviceOnLine.getObjId().equals(ptDevice.getObjId())) {
					if (ptDevice.getTypeId() == 5) {
						ptDevice.setOffline(true);
						break;
					} else {
						ptDevice.setOffline(false);
						break;
					}
				}
			}
		}
		this.deviceListAdapter.update(devices);
		this.deviceListAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新设备列表的在线离线
	 */
	public void updateOfflineDeviceStatusNew(List<String> listDevice) {
		if (listDevice == null || listDevice.size() < 1) {
			return;
		}
		CrumbsView.Holder rootHolder = this.crumbsDeviceList.getRootHolder();
		if (rootHolder == null)
			return;
		final PT_Device rootDevice = (PT_Device) rootHolder.getObject();
		if (rootDevice == null)
			return;
		for (PT_Device ptDevice : devices) {
			for (String pt_DeviceOnLine : listDevice) {
				if (pt_DeviceOnLine.equals(ptDevice.getObjId())) {
					if (ptDevice.getTypeId() == 5) {
						ptDevice.setOffline(true);
						break;
					} else {
						ptDevice.setOffline(false);
						break;
					}
				}
			}
		}
		this.deviceListAdapter.update(devices);
		this.deviceListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAllCheck() {
		// Both onAllCheck and onNotAllCheck set the label from isAllSelect, not from which
		// callback fired, so the two behave the same.
		if (this.deviceListAdapter.isAllSelect()) {
			this.btnCheckPTDeviceListCheckAll.setText(context
					.getText(R.string.pt_device_list_checknone));
		} else {
			this.btnCheckPTDeviceListCheckAll.setText(context
					.getText(R.string.pt_device_list_checkall));
		}
	}

	@Override
	public void onNotAllCheck() {
		if (this.deviceListAdapter.isAllSelect()) {
			this.btnCheckPTDeviceListCheckAll.setText(context
					.getText(R.string.pt_device_list_checknone));
		} else {
			this.btnCheckPTDeviceListCheckAll.setText(context
					.getText(R.string.pt_device_list_checkall));
		}
	}

	/**
	 * Opening selection mode hides the normal title, shows the check title and bottom play bar,
	 * and sets a 50dp bottom margin on the list so the bar does not cover its last rows. Closing
	 * reverses this, resets the margin to 0 and clears all checks.
	 */
	public void setViewCheckOpenShow(boolean isOpen) {
		if (isOpen) {
			this.deviceListAdapter.setCheckIsOpen(true);

			layoutTitlePTDeviceListNormal.setVisibility(View.GONE);
			layoutTitlePTDeviceListCheck.setVisibility(View.VISIBLE);
			layoutBtnPlayPTDevice.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			param.setMargins(
					0,
					0,
					0,
					(int) (DensityUtil.dip2px(context, 50.0F)));
			this.listPTDeviceList.setLayoutParams(param);
		} else {
			this.deviceListAdapter.setCheckIsOpen(false);

			layoutTitlePTDeviceListNormal.setVisibility(View.VISIBLE);
			layoutTitlePTDeviceListCheck.setVisibility(View.GONE);
			layoutBtnPlayPTDevice.setVisibility(View.GONE);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			param.setMargins(
					0,
					0,
					0,
					(int) (0));
			this.listPTDeviceList.setLayoutParams(param);
			this.deviceListAdapter.clearAllCheck();

		}
	}

	/**
	 * A long press opens selection mode and checks the pressed row. Returning true consumes the
	 * event, so no item click follows. If selection mode is already open, the press is consumed
	 * without toggling anything.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (this.deviceListAdapter.isCheckIsOpen()) {
			return true;
		}
		setViewCheckOpenShow(true);
		this.deviceListAdapter.toggleCheckItem(position);
		return true;
	}

	@Override
	public boolean isCheckOpen() {
		return this.deviceListAdapter.isCheckIsOpen();
	}

	@Override
	public void onCheckCountChange(int count) {
		// The label reads the first string, then the count, then the second; for 3 checked items
		// the 3 sits between the two strings.
		textCheckPTDeviceListItems
				.setText(getResources().getString(R.string.pt_device_title_checkcount1)
						+ count
						+ getResources().getString(
								R.string.pt_device_title_checkcount2));
	}

	/**
	 * Swaps the list for a message; hideTextOnScreen swaps back.
	 */
	public void setTextOnScreen(String text) {
		listTextView.setText(text);
		listTextView.setVisibility(View.VISIBLE);
		listPTDeviceList.setVisibility(View.GONE);
	}

	public void hideTextOnScreen() {
		listTextView.setVisibility(View.GONE);
		listPTDeviceList.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData(Object... params) {
	}

	/**
	 * Implemented by the host to receive breadcrumb back-navigation, search, back,
	 * play-with-selection and single-item taps.
	 */
	public static interface PT_MfrmDeviceListViewDelegate {
		public void onBackTo(PT_Device info);

		public void onClickSearch();

		public void onClickBack();

		public void onClickPlay(List<PT_Device> seletedDevices);

		public void onListItemClick(PT_Device info);

	}

	@Override
	public void isHasSelected(boolean isHas) {
		// Uses the same bottom-control styling as the check-all branch in onClickListener, here
		// driven by whether any item is checked.
		if (isHas) {
			this.bottomImageView
					.setImageResource(R.drawable.img_filemanage_selectall_normal);
			this.bottomTextView.setTextColor(context.getResources().getColor(
					R.color.black));
		} else {
			this.bottomImageView
					.setImageResource(R.drawable.img_filemanage_fileunselecte);
			this.bottomTextView.setTextColor(context.getResources().getColor(
					R.color.selectedtext_color));
		}
	}

	/**
	 * Leaves the bottom label as the layout defines it.
	 */
	public void initVideoView() {
	}

	/**
	 * The init*View methods change only the bottom label text; a click on it still sends the
	 * checked devices through onClickPlay.
	 */
	public void initAlarmView() {
		this.bottomTextView.setText(context
				.getText(R.string.pt_device_list_sure));
	}

	public void initFavorateView() {

		this.bottomTextView.setText(context
				.getText(R.string.pt_device_list_sure));
	}

	public void initRemoteView() {

		this.bottomTextView.setText(context
				.getText(R.string.pt_device_list_link_hard_play));
	}

	public void initFaceTrackView() {

		this.bottomTextView.setText(context
				.getText(R.string.face_track_select));
	}
}
