/*
 * Shows a drop-down popup that lists hosts under an anchor view and hands the tapped host to a
 * delegate before closing. updateHostlist fills the list; it creates the adapter on first use and
 * after that refreshes it with the new list. The same list is kept here for the click lookup. The
 * popup is focusable and closes on a touch outside it.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mobile.common.vo.Host;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.List;

public class MdlgSettingLoginDeviceView implements AdapterView.OnItemClickListener {

	private Context context;
	/** 内容视图对象 */
	private LinearLayout linearLayout;
	/**该用户下的设备列表 */
	private ListView myDeviceListView;
	/** 设备列表适配器 */
	private MyDeviceAdapter myDeviceAdapter;
	/** 我的设备列表弹出菜单视图对象 */
	private PopupWindow myDeviceListPopupWindow;
	/**设备列表数据源集合 */
	private List<Host> hostlist = new ArrayList<Host>();
	/** 当前类的代理成员 */
	private MdlgSettingLoginDeviceViewDelegate delegate;
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            父容器上下文
	 */
	public MdlgSettingLoginDeviceView(Context context) {
		this.context = context;
		initViews();
		addListener();
	}

	/**
	 * 初始化子视图
	 */
	private void initViews() {
		linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dlg_setting_login_my_device_view, null);
		myDeviceListView = (ListView) linearLayout
				.findViewById(R.id.lv_setting_my_device);
		// The width fills the parent unless setPopuwindowsWidth changes it; the height wraps the
		// list.
		myDeviceListPopupWindow = new PopupWindow(linearLayout,
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		myDeviceListPopupWindow.setFocusable(true);
		myDeviceListPopupWindow.setOutsideTouchable(true);
		myDeviceListPopupWindow.setBackgroundDrawable(new BitmapDrawable(null,
				""));
	}
	


	/**
	 * 功能描述:为listview 添加点击事件<br/>
	 * 
	 * @method addListener
	 */
	private void addListener() {
		myDeviceListView.setOnItemClickListener(this);
	}

	/**
	 * 功能描述:打开popuwindow<br/>
	 * 
	 * @method showPopuwindow
	 * @param view
	 *            myDeviceText
	 */
	public void showPopuwindow(View view) {
		myDeviceListPopupWindow.showAsDropDown(view);
	}

	/**
	 * 功能描述:设置popuwindow 的宽度<br/>
	 * 
	 * @method setPopuwindowsWidth
	 * @param width
	 */
	public void setPopuwindowsWidth(int width) {
		myDeviceListPopupWindow.setWidth(width);
	}

	/**
	 * 功能描述:刷新数据<br/>
	 * 
	 * @method updateHostlist
	 * @param hostlist
	 */
	public void updateHostlist(List<Host> hostlist) {
		// A null list is logged and ignored, and the previous list stays in place.
		if (hostlist == null) {
			L.e("hostlist == null");
			return;
		}
		this.hostlist = hostlist;
		// The first call attaches a new adapter; later calls give the new list to the same adapter
		// and tell it to redraw.
		if (myDeviceAdapter == null) {
			myDeviceAdapter = new MyDeviceAdapter(context, hostlist);
			myDeviceListView.setAdapter(myDeviceAdapter);
		} else {
			myDeviceAdapter.updataList(hostlist);
			myDeviceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 功能描述:关闭popuwindow<br/>
	 * 
	 * @method dissPopuwindow
	 */
	public void dissPopuwindow() {
		if (myDeviceListPopupWindow != null) {
			myDeviceListPopupWindow.dismiss();
		}
	}
	
	/**
	 * item被点击后回调
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions beyond the current list are logged and ignored. A delegate must be set before
		// any item is clicked.
		if (hostlist == null || position >= this.hostlist.size()) {
			L.e("hostlist == null || poistion >= this.hostlist.size()");
			return;
		}
		// The delegate is called before the popup is dismissed.
		delegate.onClickMyDeviceListItem(hostlist.get(position));
		dissPopuwindow();
	}

	/**
	 * 功能描述:得到popuwindow<br/>
	 * 
	 * @method getPopupWindow
	 * @return PopupWindow
	 */
	public PopupWindow getPopupWindow() {
		return myDeviceListPopupWindow;
	}

	/**
	 * 设置代理
	 * 
	 * @param delegate
	 */
	public void setDelegate(MdlgSettingLoginDeviceViewDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 处理Listview item点击事件接口
	 * 
	 */
	public interface MdlgSettingLoginDeviceViewDelegate {
		/**
		 * 点击myDeviceList 的item item项点击后调用
		 * 
		 * @param host
		 */
		void onClickMyDeviceListItem(Host host);
	}

}
