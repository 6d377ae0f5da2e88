/*
 * Pops up a list of host captions under an anchor view. When one is picked, it looks up that
 * host's cloud account and passes the host and its enabled channels to a delegate. The popup is
 * built once in the constructor, and setPopuwindowWidthHeight sizes it from the current screen
 * orientation. showHostList fills the list with captions in the same order as the given hosts and
 * keeps that list, so onItemClick can use the clicked position to index both.
 */
package com.mobile.widget.easy7.device.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mobile.common.vo.CloudAccount;
import com.mobile.common.vo.Host;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.List;

public class MdlgHostListView implements AdapterView.OnItemClickListener {

	private PopupWindow hostListPopupWindow;
	private MdlgHostListViewDelegate delegate;
	private LinearLayout linearLayout;
	private ListView listView;
	private List<Host> hosts;
	private String[] hostItem;
	private Context context;

	public MdlgHostListView(Context context) {
		this.context = context;
		initViews();
		addListener();
	}

	private void initViews() {
		linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dlg_videoplay_hostlist_view, null);
		listView = (ListView) linearLayout.findViewById(R.id.ltv_select_hostlist);
		// The popup is created full width with content height; setPopuwindowWidthHeight later
		// replaces the width.
		hostListPopupWindow = new PopupWindow(linearLayout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		hostListPopupWindow.setFocusable(true);
		BitmapDrawable d = new BitmapDrawable(null, "");
		hostListPopupWindow.setBackgroundDrawable(d);
	}

	public void setPopuwindowWidthHeight() {
		int paramWidth = ScreenUtils.getScreenWidth(context);
		int paramheight = ScreenUtils.getScreenHeight(context);
		// Portrait is detected by the screen being narrower than it is tall. In that case the list
		// height is the screen height minus three quarters of the width, minus 150 dp, minus the
		// status bar. On a 1080 x 1920 screen at density 3 with a 60 px status bar that is 1920 -
		// 810 - 450 - 60 = 600 px.
		if (paramWidth < paramheight) {
			hostListPopupWindow.setWidth(paramWidth);
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = paramheight - paramWidth * 3 / 4 - DensityUtil.dip2px(context, 150) - ScreenUtils.getStatusHeight(context);
			listView.setLayoutParams(params);
		} else {
			// In landscape the popup takes a third of the screen width, and the list takes the
			// full height less 50 dp. At 1920 x 1080 and density 3 that gives 640 px wide and 930
			// px tall.
			hostListPopupWindow.setWidth(paramWidth / 3);
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = paramheight - DensityUtil.dip2px(context, 50);
			listView.setLayoutParams(params);
		}

	}
	private void addListener() {
		listView.setOnItemClickListener(this);
	}

	/**
	 * Hide Host List
	 */
	public void hideHostList() {
		hostListPopupWindow.dismiss();
	}

	/**
	 * 供外部调用，显示Host列表
	 * 
	 * @param view
	 */
	public void showHostList(View view, List<Host> list) {
		// A null list leaves the popup closed and keeps the hosts from any previous call.
		if (list == null) {
			L.e("hosts == null");
			return;
		}
		this.hosts = list;
		// Captions are built in host order, so adapter item i is always hosts.get(i).
		hostItem = new String[this.hosts.size()];
		for (int i = 0; i < this.hosts.size(); i++) {
			hostItem[i] = this.hosts.get(i).getStrCaption();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				linearLayout.getContext(),
				R.layout.include_videoplay_dlghostlistview_text,
				R.id.txt_video_hosttext, hostItem);
		listView.setAdapter(adapter);
		// The popup opens directly below the anchor with no offset.
		hostListPopupWindow.showAsDropDown(view,0,0);
	}

	/**
	 * 供外部调用，隐藏Host列表
	 */
	public void dissHostList() {
		// Behaves the same as hideHostList.
		hostListPopupWindow.dismiss();
	}

	/**
	 * MdlgHostListView的列表项点击事件。
	 *
	 * @param parent
	 * @param itemView
	 * @param position
	 * @param id
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// The popup closes before the position is checked, so every tap dismisses it even when no
		// host is reported.
		dissHostList();
		if (this.hosts == null || position >= this.hosts.size()) {
			L.e("hosts == null || poistion >= this.hosts.size()");
			return;
		}

		// The cloud account is looked up by the host's product id. With no account, the delegate
		// receives null in place of the enabled channel array.
		CloudAccount account = BusinessController.getInstance().getHostCloudInfo(this.hosts.get(position)
						.getStrProductId());
		if (account == null) {
			// The delegate is used without a null check, so setDelegate must be called before the
			// list is shown.
			delegate.onClickHostItem(hosts.get(position), null);
		} else {
			int[] channels = account.getChannelsEnable();
			delegate.onClickHostItem(hosts.get(position), channels);
		}
	}

	public void setDelegate(MdlgHostListViewDelegate delegate) {
		this.delegate = delegate;
	}

	public static interface MdlgHostListViewDelegate {
		void onClickHostItem(Host host, int[] channelsEnable);
	}
}
