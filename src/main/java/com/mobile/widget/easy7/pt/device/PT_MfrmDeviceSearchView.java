/*
 * A device search screen. Every edit to the text box trims the input, shows or hides the clear
 * icon, clears the breadcrumb trail and passes the text to the delegate, which sends results back
 * through updataDatas, addListData or updateList. Tapping a row hands that device to the delegate
 * unless multi-select mode is on. A long press turns that mode on, shows the title and bottom
 * bars, marks the pressed row and shows the selection count. The breadcrumb bar records the
 * devices the user has opened, and going back through it asks the delegate for that device's
 * contents. The delegate field is inherited from BaseView and cast to the nested interface, and
 * setInflate must run before addListener because addListener uses the child views that initView
 * finds.
 */
package com.mobile.widget.easy7.pt.device;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.po.PT_Device;
import com.mobile.widget.easy7.R;

import java.util.List;

/**
 * Registers itself as the click, item-click, scroll, breadcrumb and adapter-delegate listener, so
 * all of these callbacks arrive in this one object.
 */
public class PT_MfrmDeviceSearchView  extends BaseView
		implements  View.OnClickListener,AdapterView.OnItemClickListener,
		PT_ListViewAdapter.ListViewAdapterDelegate, CrumbsView.OnCrumbsViewChangeListener,
		AbsListView.OnScrollListener {


	private ListView deviceListView;
	private RelativeLayout titleRL;
	private RelativeLayout bottomRL;

	private TextView searchTitleTxt;

	private TextView noDataTextView;
	private CrumbsView crumbsDeviceList;


	private ImageView backImageView;
	private EditText searchEditText;
	private ImageView deleteEditImg;

	private Button searchSelectCancel;
	private Button searchSelectAll;


	/**
	 * Holds whether the select-all button currently means "select none"; it is changed only
	 * through isCheckAll(boolean), which also relabels the button.
	 */
	private boolean isCheckAll;
	private PT_ListViewAdapter listViewAdapter;
	private RelativeLayout rlPlayBottom;
	private ImageView imgPlay;
	private TextView txtPlay;
	private ImageView bottomImageView;
	private TextView bottomTextView;
	private CrumbsView.OnCrumbsViewChangeListener onCrumbsViewChangeListener;
	public CircleProgressBarView circleProgressBarView;


	public PT_MfrmDeviceSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initView()
	{
		backImageView = (ImageView)findViewById(R.id.img_pt_search_back);
		searchEditText = (EditText)findViewById(R.id.edt_pt_search_input);
		deleteEditImg = (ImageView)findViewById(R.id.img_pt_search_delete);

		listViewAdapter = new PT_ListViewAdapter(context);
		listViewAdapter.setDelegate(this);
		deviceListView = (ListView)findViewById(R.id.list_pt_search_device);
		// The adapter is created but not attached yet; updataDatas attaches it on the first
		// non-empty result, so the list shows nothing until then.
		deviceListView.setAdapter(null);
		circleProgressBarView = (CircleProgressBarView)findViewById(R.id.circleProgressBarView);
		titleRL = (RelativeLayout) view.findViewById(R.id.rl_pt_search_long_press);
		bottomRL = (RelativeLayout) view.findViewById(R.id.rl_pt_device_video_bottom);
		// Resolves the same bottom bar as bottomRL: bottomRL is used to show and hide it, and this
		// field takes its clicks.
		rlPlayBottom = (RelativeLayout)view.findViewById(R.id.rl_pt_device_video_bottom);
		imgPlay = (ImageView)view.findViewById(R.id.img_pt_device_video_play);
		txtPlay = (TextView)view.findViewById(R.id.txt_pt_device_video_play);

		searchSelectCancel = (Button)findViewById(R.id.img_pt_search_select_cancel);
		searchSelectAll = (Button) findViewById(R.id.img_pt_search_select_all);

		searchTitleTxt = (TextView)findViewById(R.id.txt_pt_search_select);

		bottomImageView = (ImageView)view.findViewById(R.id.img_pt_device_video_play);
		bottomTextView = (TextView)view.findViewById(R.id.txt_pt_device_video_play);
		crumbsDeviceList= (CrumbsView)findViewById(R.id.crumbs_device_list);

		noDataTextView = (TextView)findViewById(R.id.txt_pt_search_null);

	}


	@Override
	protected void initViews() {
	}



	@Override
	protected void setInflate() {
		// Inflating with this view as the root puts the children under it, which findViewById in
		// initView relies on, so initView has to run after this line.
		view = LayoutInflater.from(context).inflate(R.layout.activity_pt_device_search_view, this);
		initView();
	}
	@Override
	protected void addListener() {

		backImageView.setOnClickListener(this);
		deleteEditImg.setOnClickListener(this);
		deviceListView.setOnItemClickListener(this);

		rlPlayBottom.setOnClickListener(this);
		imgPlay.setOnClickListener(this);
		txtPlay.setOnClickListener(this);
		searchSelectCancel.setOnClickListener(this);
		searchSelectAll.setOnClickListener(this);
		checkInput();

		crumbsDeviceList.setOnCrumbsViewChangeListener(this);
		deviceListView.setOnScrollListener(this);

	}
    public void initFavorateView(){
    	bottomTextView.setText(context.getText(R.string.pt_device_list_sure));
    }
	public void setOnCrumbsViewChangeListener(
			CrumbsView.OnCrumbsViewChangeListener crumbsViewChangeListener) {
		this.onCrumbsViewChangeListener = crumbsViewChangeListener;

	}

	@Override
	public void initData(Object... args) {

	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The value 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL, so the keyboard is hidden only
		// when the user drags the list, not on a fling or when the list goes idle.
		final int SCROLL_STATE_TOUCH_SCROLL = 1;
		if(SCROLL_STATE_TOUCH_SCROLL==scrollState){
			closeSoft();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 监听编辑框动态改变数据监听
	 */
	private void checkInput() {
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() >= 0) {
					// Trimming means text made only of spaces hides the clear icon and is sent on
					// as an empty search; for example "  cam " is sent as "cam". This also runs
					// when the delete icon calls setText("").
					String strSearch = searchEditText.getText().toString().trim();
					if (strSearch != null && !strSearch.equals(""))
						deleteEditImg.setVisibility(View.VISIBLE);
					else
						deleteEditImg.setVisibility(View.INVISIBLE);
					onTextChange(strSearch);
				}
			}
		});
	}
    public void clearList(){
    	// Detaching the adapter instead of emptying it makes updataDatas attach it again on the
    	// next non-empty result.
    	crumbsDeviceList.clear();
		deviceListView.setAdapter(null);
    }
	/**
	 * 回掉到需要改变的屏幕
	 * @param strSearch
	 */
	private void onTextChange(String strSearch) {
		// Every text change resets the breadcrumb trail, so each new search starts at the top
		// level.
		crumbsDeviceList.clear();
		if(strSearch == null && "".equals(strSearch)){
			return;
		}
		// The search text is forwarded only when the delegate implements
		// PT_MfrmDeviceSearchViewDelegate; otherwise nothing is sent.
		if(delegate instanceof PT_MfrmDeviceSearchViewDelegate ){
			((PT_MfrmDeviceSearchViewDelegate)delegate).onTextChange(strSearch);
		}


	}

	@Override
	protected void onClickListener(View v) {
		int id = v.getId();
		if (id == R.id.img_pt_search_back) {
			((PT_MfrmDeviceSearchViewDelegate)delegate).OnClickBack();
		} else if (id == R.id.img_pt_search_delete) {
			// Clearing the box fires afterTextChanged, which hides this icon and sends an empty
			// search to the delegate.
			searchEditText.setText("");
		} else if (id == R.id.img_pt_search_select_cancel) {
			cancelLongClick();
		}
		else if(id==R.id.img_pt_search_select_all){
			// Flips the flag and relabels the button first, then applies the new state to every
			// row in the adapter.
			isCheckAll(!isCheckAll);
			listViewAdapter.selectAll(isCheckAll);
		}else if(id==R.id.rl_pt_device_video_bottom||id==R.id.img_pt_device_video_play||id==R.id.txt_pt_device_video_play){
			List<PT_Device> checkedDeviceList = listViewAdapter.getAllSelectItemList();

			// Only rows selected in multi-select mode are played; if none are selected, the tap
			// does nothing.
			if (checkedDeviceList == null||checkedDeviceList.size()<1)
				return;

			((PT_MfrmDeviceSearchViewDelegate) delegate).onClickPlay(checkedDeviceList);
		}
	}

	/**
	 * Leaves multi-select mode: it clears every row's selection, hides both bars and redraws the
	 * rows.
	 */
	public void cancelLongClick(){
		listViewAdapter.setIsLongPress(false);
		listViewAdapter.selectAll(false);
		titleRL.setVisibility(View.GONE);
		bottomRL.setVisibility(View.GONE);
		listViewAdapter.notifyDataSetChanged();
	}



	/**
	 * 更新设备列表
	 *
	 */
	public void updataDatas(List<PT_Device> deviceList) {


		// A null or empty result goes through clearList, which also clears the breadcrumbs.
		if (deviceList == null || deviceList.size() == 0) {
			clearList();
			return;
		}

		// Rows are sorted by name before display; addListData and updateList show their lists
		// unsorted.
		List<PT_Device> listDevice =  PT_DeviceFormatUtils.sortListByName(deviceList);

		listViewAdapter.update(listDevice);
		// The adapter is attached only the first time after a clear; later updates just notify it.
		if(deviceListView.getAdapter()==null){
			deviceListView.setAdapter(listViewAdapter);
		}else{
			listViewAdapter.notifyDataSetChanged();
		}

	}
/*
 * 列表点击时间
 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		onClickItem(position);


	}

	@Override
	public void setTitleText(int num) {
		// The title is the prefix string, then the count, then the suffix string; for example,
		// with 3 selected, the number 3 sits between the text of pt_device_selected and
		// pt_device_selected_devices.
		searchTitleTxt.setText(context.getResources().getString(
				R.string.pt_device_selected)
				+ num
				+ context.getResources().getString(
				R.string.pt_device_selected_devices));

	}

	@Override
	public boolean isCheckOpen() {

		// Multi-select mode is stored only in the adapter's long-press flag; this view keeps no
		// copy of it.
		return listViewAdapter.getIsLongPress();
	}

	@Override
	public void isCheckAll(boolean flag) {
		isCheckAll = flag;
		if(isCheckAll)
		{
			searchSelectAll.setText(R.string.pt_device_list_checknone);
		}
		else
			searchSelectAll.setText(R.string.pt_device_list_checkall);
	}

	@Override
	public void onLongClcik(int position) {
		// A long press while multi-select mode is already on is ignored, so it cannot reset the
		// current selection.
		if (listViewAdapter.getIsLongPress())
			return;

		titleRL.setVisibility(View.VISIBLE);
		titleRL.bringToFront();
		bottomRL.setVisibility(View.VISIBLE);
		listViewAdapter.setIsLongPress(true);
		// The pressed row becomes the first selection, and isHasSelected(true) gives the bottom
		// bar its active look.
		listViewAdapter.setdataisSelect(position, true);
		listViewAdapter.notifyDataSetChanged();
		isHasSelected(true);
		 InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); // 强制隐藏键盘
		 imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		// The count is read after the row is marked, so the title includes it.
		int seletNum = listViewAdapter.getSelectedItem();
		searchTitleTxt.setText(context.getResources().getString(
				R.string.pt_device_selected)
				+ seletNum
				+ context.getResources().getString(
				R.string.pt_device_selected_devices));
	}

	@Override
	public void isHasSelected(boolean isHasSelected) {
		// true shows the select-all icon with black text; false shows the unselected icon and the
		// selectedtext_color text.
		if (isHasSelected) {
			bottomImageView.setImageResource(R.drawable.img_filemanage_selectall_normal);
			bottomTextView.setTextColor(context.getResources().getColor(R.color.black));
		} else {
			bottomImageView.setImageResource(R.drawable.img_filemanage_fileunselecte);
			bottomTextView.setTextColor(context.getResources().getColor(R.color.selectedtext_color));
		}
	}

	/**
	 * 返回上一个目录
	 *
	 * @param crumbsHolder
	 * @param backTo
	 */
	@Override
	public void onBackTo(CrumbsView.Holder crumbsHolder, CrumbsView.Holder backTo) {
		// Shows the list again in case setTextOnScreen hid it, asks the delegate to load the
		// chosen crumb's device, then scrolls to the top.
		hideTextOnScreen();
		if(delegate instanceof PT_MfrmDeviceSearchViewDelegate){
			((PT_MfrmDeviceSearchViewDelegate)delegate).onBackTo((PT_Device)backTo.getObject());
		}
		deviceListView.setSelection(0);
	}


	/**
	 * Opens a device: it pushes a crumb that holds the device's id, caption and the device object
	 * itself, which onBackTo later casts back to PT_Device, then shows the children from the top.
	 * If either argument is null, nothing changes. The list shows these rows only if the adapter
	 * was attached earlier.
	 */
	public void addListData(PT_Device device,List<PT_Device> deviceList) {
		if(device==null ||deviceList==null)
			return;
		CrumbsView.Holder crumbsHolder=new CrumbsView.Holder();
		crumbsHolder.setId(device.getObjId());
		crumbsHolder.setName(device.getCaption());
		crumbsHolder.setObject(device);
		crumbsDeviceList.addItem(crumbsHolder);
		listViewAdapter.update(deviceList);
		listViewAdapter.notifyDataSetChanged();
		deviceListView.setSelection(0);
	}
/**
 * 更新数据
 * @param data
 */
	public void updateList(List<PT_Device> data) {
		// Swaps in new rows without sorting them and without touching the breadcrumbs; null is
		// ignored.
		if(data == null)
			return;
		listViewAdapter.update(data);
		listViewAdapter.notifyDataSetChanged();
	}

	public void setTextOnScreen(String str)
	{
		// Replaces the list with a message; hideTextOnScreen reverses this.
		deviceListView.setVisibility(View.GONE);
		noDataTextView.setVisibility(View.VISIBLE);
		noDataTextView.setText(str);
		noDataTextView.bringToFront();
	}

	public void hideTextOnScreen()
	{
		noDataTextView.setVisibility(View.GONE);
		deviceListView.setVisibility(View.VISIBLE);
	}

    public boolean onClickBack(){
    	return crumbsDeviceList.backItem();
    }

	@Override
	public void onClickItem(int pos) {
		// Taps are ignored while multi-select mode is on.
		if (listViewAdapter.getIsLongPress())
			return;

		PT_Device device = (PT_Device) listViewAdapter.getItem(pos);
		((PT_MfrmDeviceSearchViewDelegate)delegate).onListItemClick(device);
		// The keyboard is closed after the delegate has handled the tap.
		closeSoft();
	}

	public void closeSoft(){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); // 强制隐藏键盘
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}


	public interface PT_MfrmDeviceSearchViewDelegate{
		void OnClickBack();
		void onListItemClick(PT_Device device);
		void onClickPlay(List<PT_Device> device);
		void onTextChange(String strSearch);

		void  onBackTo(PT_Device device);
	}
}
