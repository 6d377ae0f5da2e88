/*
 * Shows a breadcrumb trail above a list of FaceArea entries for choosing cameras in person
 * tracking, and reports user actions to the delegate when it implements
 * YL_MfrmCrossSelectDelegate. In normal mode a tap on an item goes to the delegate for navigation,
 * and a breadcrumb jump goes back to an earlier level. Long-pressing an item that the adapter's
 * checkIsCross accepts switches to select mode, which swaps the title bars and shows a bottom
 * select bar. In select mode the adapter keeps the check state and reports changes back through
 * the onCheckItemChangeListener callbacks, which update the labels. addListener uses the views
 * found in initViews, so it must run after initViews.
 */
package com.mobile.widget.face.persontrack.device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.support.common.util.T;
import com.mobile.support.common.widget.CrumbsView;
import com.mobile.widget.face.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员追踪场景下的摄像监控点列表
 * 
 */
public class MfrmCrossSelectView extends BaseView implements
		CrumbsView.OnCrumbsViewChangeListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, MfrmCrossSelectAdapter.onCheckItemChangeListener {

	/** 选择摄像头委托 */
	public interface YL_MfrmCrossSelectDelegate {
		/** 列表点击事件 */
		void onListItemClick(FaceArea area);
		
		/** 返回上一级 */
		void onBackTo(FaceArea area);
		
		/** 点击返回键 */
		void onClickBack();
		
		/** 长按返回 返回获取的摄像头点*/
		void onClickSelect(List<FaceArea> deviceList);

		/**
		 * Sent only when select mode is off; in select mode a click on the cross-search layout is
		 * ignored.
		 */
		void onClickCrossInput();
	}

	/** 面包屑 */
	private CrumbsView crumbsDeviceList;
	
	/** 摄像头列表 */
	private ListView listPTDeviceList;

	/** 摄像头列表适配器 */
	private MfrmCrossSelectAdapter deviceListAdapter;
	
	/** 摄像头数据list */
	private List<FaceArea> devices = new ArrayList<FaceArea>();
	
	/** 正常显示状态标题布局 */
	private RelativeLayout layoutTitlePTDeviceListRl;
	
	/** 选择状态界面标题布局 */
	private RelativeLayout layoutTitlePTDeviceListCheck;
	/** 跨界查询的布局 */
	private RelativeLayout layoutCrossList;
	/** 点击返回 */
	private ImageView backImgBtnPTDeviceList;

	/** 取消确定按钮 */
	private Button btnCheckPTDeviceListCancel;
	/** 已选标题*/
	private TextView textCheckPTDeviceListItems;
	

	/** 全选或者全不选按钮 */
	private Button btnCheckPTDeviceListCheckAll;

	/** 选择完成布局 */
	private RelativeLayout layoutBtnSelect;

	/** 列表为null显示文本                    空界面的提示文字 */
	private TextView listTextView;
	private View layout_yl_line;

	/**
	 * Together with bottomImageView, shows whether anything is checked: black text with the
	 * select-all image when it is, and selectedtext_color with the unselected image when it is
	 * not.
	 */
	private TextView txtSelectStart;
	private ImageView bottomImageView;
	/**
	 * Public, so the host can show or hide the spinner directly.
	 */
	public CircleProgressBarView circleProgressBarView;
	
	public MfrmCrossSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_crossselect_devicelist,this);
	}
	
	@Override
	protected void initViews() {
		// 面包屑视图
		crumbsDeviceList = (CrumbsView) findViewById(R.id.crumbs_device_list);
		// 选择状态界面标题布局
		layoutTitlePTDeviceListCheck = (RelativeLayout) findViewById(R.id.layout_title_pt_devicelist_check);
		//跨界查询的布局
		layoutCrossList = (RelativeLayout)findViewById(R.id.layout_btn_search_yl_cross_list);
		

		// 取消按钮
		btnCheckPTDeviceListCancel = (Button) findViewById(R.id.btn_check_pt_device_list_cancel);
		
		// 已选标题
		textCheckPTDeviceListItems = (TextView) findViewById(R.id.text_check_pt_device_listItems);
		
		// 全选或者全不选按钮
		btnCheckPTDeviceListCheckAll = (Button) findViewById(R.id.btn_check_pt_device_list_check_all);

		// 正常显示状态标题布局
		layoutTitlePTDeviceListRl = (RelativeLayout) findViewById(R.id.layout_title_pt_device_list_normal);
		// 返回按钮
		backImgBtnPTDeviceList = (ImageView) findViewById(R.id.back_img_btn_pt_device_list);
		// 摄像头设备列表
		listPTDeviceList = (ListView) findViewById(R.id.list_pt_device_list);

		// 摄像头设备列表适配器
		devices = new ArrayList<FaceArea>();
		// The adapter is created once on an empty list; later lists reach it through update rather
		// than through a new adapter.
		deviceListAdapter = new MfrmCrossSelectAdapter(devices, context);
		listPTDeviceList.setAdapter(deviceListAdapter);

		
		listTextView = (TextView) findViewById(R.id.txt_pt_search_null);


		// 选择完成布局
		layoutBtnSelect = (RelativeLayout) findViewById(R.id.layout_btn_select);
		


		// 圆形旋转按钮
		circleProgressBarView = (CircleProgressBarView)findViewById(R.id.circleProgressBarView);
		
		layout_yl_line = findViewById(R.id.layout_yl_line);
		
		txtSelectStart = (TextView)findViewById(R.id.txt_yl_select_start);
		bottomImageView = (ImageView)findViewById(R.id.img_yl_select);

	}

	@Override
	protected void addListener() {
		// Each of these clicks arrives at onClickListener, which tells the sources apart by view
		// id.
		backImgBtnPTDeviceList.setOnClickListener(this);
		listPTDeviceList.setOnItemClickListener(this);
		listPTDeviceList.setOnItemLongClickListener(this);
		crumbsDeviceList.setOnCrumbsViewChangeListener(this);
		deviceListAdapter.setOncCheckItemChangeListener(this);
		layoutBtnSelect.setOnClickListener(this);
		btnCheckPTDeviceListCancel.setOnClickListener(this);
		btnCheckPTDeviceListCheckAll.setOnClickListener(this);
		layoutCrossList.setOnClickListener(this);
	}

	@Override
	public void initData(Object... values) {
	}
	@Override
	protected void onClickListener(View v) {
		// 点击了返回按钮
		if (v.getId() == R.id.back_img_btn_pt_device_list) {
			// The delegate is checked with instanceof, so a delegate of any other type receives
			// none of these events.
			if (delegate instanceof YL_MfrmCrossSelectDelegate) {
				((YL_MfrmCrossSelectDelegate) delegate).onClickBack();
			}
			
		} else if (v.getId() == R.id.layout_btn_select) {
			
			// With nothing checked the select bar shows a toast instead of calling the delegate;
			// for example, 0 checked items gives the face_person_track_select_cam message.
			List<FaceArea> list = deviceListAdapter.getAllCheckItemList();
			if (list.size() > 0) {
				if (delegate instanceof YL_MfrmCrossSelectDelegate) {
					((YL_MfrmCrossSelectDelegate) delegate).onClickSelect(list);
				}
			}else {
				T.showShort(context, getResources().getString(R.string.face_person_track_select_cam));
			}

		}
		// 取消按钮
		else if (v.getId() == R.id.btn_check_pt_device_list_cancel) {
			setViewCheckOpenShow(false);

		}
		// 选择所有设备按钮
		else if (v.getId() == R.id.btn_check_pt_device_list_check_all) {
			// After toggling, the button label and the bottom bar are set from the new state: if
			// every item is now selected, the label offers "check none" and the bottom bar shows
			// its active look.
			deviceListAdapter.toggleCheckItemAll();
			if(deviceListAdapter.isAllSelect()){
				btnCheckPTDeviceListCheckAll.setText(context.getText(R.string.pt_device_list_checknone));
				bottomImageView.setImageResource(R.drawable.img_filemanage_selectall_normal);
				txtSelectStart.setTextColor(context.getResources().getColor(R.color.black));
			}else{
				btnCheckPTDeviceListCheckAll.setText(context.getText(R.string.pt_device_list_checkall));
				bottomImageView.setImageResource(R.drawable.img_filemanage_fileunselecte);
				txtSelectStart.setTextColor(context.getResources().getColor(R.color.selectedtext_color));
			}
			

		}else{
			if(v.getId() == 	R.id.layout_btn_search_yl_cross_list){//跳转到跨界搜索界面
				if (delegate instanceof YL_MfrmCrossSelectDelegate) {
					// Cross search is blocked while select mode is open, so it cannot interrupt a
					// selection.
					if (!isCheckOpen()) {
						((YL_MfrmCrossSelectDelegate) delegate).onClickCrossInput();
					}
				}
			}
			
			
		}

	}

	@Override
	public void onAllCheck() {
		// The label is recomputed from isAllSelect, so this callback and onNotAllCheck give the
		// same result whichever one fires.
		if (deviceListAdapter.isAllSelect()) {// 全选
			btnCheckPTDeviceListCheckAll.setText(context
				.getText(R.string.pt_device_list_checknone));
		} else {
			btnCheckPTDeviceListCheckAll.setText(context
				.getText(R.string.pt_device_list_checkall));
		}		
	}

	@Override
	public void onCheckCountChange(int countChange) {
		// The count is placed between two string resources; for example, countChange 3 gives
		// checkcount1 + "3" + checkcount2.
		textCheckPTDeviceListItems.setText(getResources().getString(R.string.pt_device_title_checkcount1) + countChange + getResources().getString(R.string.pt_device_title_checkcount2));
	}

	@Override
	public void isHasSelected(boolean flag) {
		// The flag comes from the adapter and says whether at least one item is checked.
		if (flag){
			bottomImageView.setImageResource(R.drawable.img_filemanage_selectall_normal);
			txtSelectStart.setTextColor(context.getResources().getColor(R.color.black));
		}
		else{
			bottomImageView.setImageResource(R.drawable.img_filemanage_fileunselecte);
			txtSelectStart.setTextColor(context.getResources().getColor(R.color.selectedtext_color));
		}
	}
	@Override
	public void onNotAllCheck() {
		if (deviceListAdapter.isAllSelect()) {// 全选
			btnCheckPTDeviceListCheckAll.setText(context
				.getText(R.string.pt_device_list_checknone));
		} else {
			btnCheckPTDeviceListCheckAll.setText(context
				.getText(R.string.pt_device_list_checkall));
		}		
	}
	
	/** 点击了返回按钮则进行相应的处理, 处理了返回true，没有处理返回false */
	public boolean onClickBack() {
		return crumbsDeviceList.backItem();
	}
	public void onClickItemBack(){
		// Removes every breadcrumb, not just the last one.
		crumbsDeviceList.clearItem();
	}

	 

	@Override
	public void onBackTo(CrumbsView.Holder fromHolder, CrumbsView.Holder tohodlder) {
		if (delegate instanceof YL_MfrmCrossSelectDelegate) {
			((YL_MfrmCrossSelectDelegate)delegate).onBackTo((FaceArea) tohodlder.getObject());
		}
	}

	/**
	 * 初始化面包屑和列表数据
	 * 
	 * @param item
	 * @param list
	 */
	public void initListData(FaceArea item, List<FaceArea> list) {
		// If either argument is null, neither the breadcrumb nor the list changes.
		if (item == null || list == null) {
			return;
		}
		CrumbsView.Holder holder = new CrumbsView.Holder();
		holder.setId(item.getObjId());
		holder.setName(item.getCaption());
		holder.setObject(item);
		// The new level is pushed onto the breadcrumb first, and then the list contents are
		// replaced with that level's children.
		crumbsDeviceList.addItem(holder);
		devices = list;
		deviceListAdapter.update(devices);
		deviceListAdapter.notifyDataSetChanged();
	}

	

	/** 通过树形列表添加到面包屑导航   */
	public void addItem(FaceArea item) {
		// Only the breadcrumb grows here; the list keeps its current contents.
		if (item == null) {
			return;
		}
		CrumbsView.Holder holder = new CrumbsView.Holder();
		holder.setId(item.getObjId());
		holder.setName(item.getCaption());
		holder.setObject(item);
		crumbsDeviceList.addItem(holder);
	}

	/** 长按了列表 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   int position, long id) {

		// A long press during select mode is consumed and does nothing. Returning true in every
		// case stops the matching short click from also firing.
		if (deviceListAdapter.isCheckIsOpen()) {
			return true;
		}
		
			// Only items that checkIsCross accepts open select mode, and the pressed item is
			// checked as the first selection.
			if (deviceListAdapter.checkIsCross(position)) {
				setViewCheckOpenShow(true);
				deviceListAdapter.toggleCheckItem(position);
			}
		return true;
	}
	/**
	 * Opening select mode adds a bottom margin of 50 dp, converted to pixels, so the select bar
	 * does not cover the last rows. Closing it restores a zero margin and clears all checks, so
	 * the next select mode starts empty.
	 */
	public void setViewCheckOpenShow(boolean isOpen) {
		if (isOpen) {
			deviceListAdapter.setCheckIsOpen(true);
			layoutTitlePTDeviceListRl.setVisibility(View.GONE);
			layoutTitlePTDeviceListCheck.setVisibility(View.VISIBLE);
				layoutBtnSelect.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				int pixel1 = DensityUtil.dip2px(context, 50); // 默认加个底部间隔
				params1.setMargins(0, 0, 0, pixel1);
				listPTDeviceList.setLayoutParams(params1);
				 
		} else {
			deviceListAdapter.setCheckIsOpen(false);
			layoutTitlePTDeviceListRl.setVisibility(View.VISIBLE);
			layoutTitlePTDeviceListCheck.setVisibility(View.GONE);
				layoutBtnSelect.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				params1.setMargins(0, 0, 0, 0);
				
				listPTDeviceList.setLayoutParams(params1);
			deviceListAdapter.clearAllCheck();

		}
	}

	/** 短按了列表 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// In select mode a tap toggles the item's check instead of navigating.
		if (deviceListAdapter.isCheckIsOpen()) {
			deviceListAdapter.toggleCheckItem(position);
			return;
		}
		if (delegate instanceof YL_MfrmCrossSelectDelegate) {
			((YL_MfrmCrossSelectDelegate) delegate).onListItemClick((FaceArea) deviceListAdapter.getItem(position));
		}

	}
	
	
	/** 更新列表 */ 
	public void updateList(List<FaceArea> list) {
		// A null list is ignored and the breadcrumb is never touched here.
		if (list == null) {
			return;
		}
		devices = list;
		deviceListAdapter.update(devices);
		deviceListAdapter.notifyDataSetChanged();

	}

	@Override
	public boolean isCheckOpen() {
		return deviceListAdapter.isCheckIsOpen();
	}
	

	/**
	 * Replaces the list and its divider line with a message; hideTextOnScreen reverses both
	 * changes.
	 */
	public void setTextOnScreen(String string){
		listTextView.setText(string);
		listTextView.setVisibility(View.VISIBLE);
		listPTDeviceList.setVisibility(View.GONE);
		layout_yl_line.setVisibility(View.GONE);
	}
	public void hideTextOnScreen(){
		listTextView.setVisibility(View.GONE);
		listPTDeviceList.setVisibility(View.VISIBLE);
		layout_yl_line.setVisibility(View.VISIBLE);
	}
}
