package com.mobile.widget.easy7.mainframe.filemanage;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mobile.common.vo.Host;
import com.mobile.support.common.util.T;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 文件管理的高级搜索弹出框: 选择开始日期、结束日期和设备(可多选),
 * 确定后把 yyyy-MM-dd 格式的日期和所选设备id交给代理。
 */
public class MdlgSeniorSearch implements View.OnClickListener, HostListAdapte.HostListAdapteDelegate {

	private Context context;
	private PopupWindow popupWindow;
	private View view;
	private DatePicker startDatePicker;
	private DatePicker endDatePicker;
	private ListView hostListView;
	private Button searchBtn;
	private Button cancelBtn;
	private List<Host> hosts = new ArrayList<Host>();
	private MdlgSeniorSearchDelegate delegate;

	public MdlgSeniorSearch(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
		view = LayoutInflater.from(context).inflate(R.layout.dlg_seniorsearch, null);
		startDatePicker = (DatePicker) view.findViewById(R.id.datepicker_senior_search_start);
		endDatePicker = (DatePicker) view.findViewById(R.id.datepicker_senior_search_end);
		hostListView = (ListView) view.findViewById(R.id.list_senior_search_host);
		searchBtn = (Button) view.findViewById(R.id.btn_senior_search_ok);
		cancelBtn = (Button) view.findViewById(R.id.btn_senior_search_cancel);
		searchBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// 默认: 最近7天
		Calendar calendar = Calendar.getInstance();
		endDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		startDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void setDelegate(MdlgSeniorSearchDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 显示高级搜索弹出框
	 * @param parent 依附的视图
	 * @param width 宽度
	 * @param height 高度
	 * @param hostList 设备列表,可以为null
	 */
	public void showPopWindow(View parent, int width, int height, List<Host> hostList) {
		hosts.clear();
		if (hostList != null) {
			hosts.addAll(hostList);
		}
		// 设备默认全选,点击图标取消/选择(选择状态在Host.isChoose); 未显示的行也选中
		for (Host host : hosts) {
			host.setChoose(true);
		}
		HostListAdapte adapter = new HostListAdapte(hosts, context);
		adapter.setDelegate(this);
		hostListView.setAdapter(adapter);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, width, height, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
			popupWindow.setOutsideTouchable(true);
		} else {
			popupWindow.setWidth(width);
			popupWindow.setHeight(height);
		}
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void dissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_senior_search_cancel) {
			dissPopupWindow();
		} else if (id == R.id.btn_senior_search_ok) {
			String startDate = formatDate(startDatePicker);
			String endDate = formatDate(endDatePicker);
			// yyyy-MM-dd 可以直接按字符串比较
			if (startDate.compareTo(endDate) > 0) {
				T.showShort(context, R.string.media_senior_search_date_error);
				return;
			}
			List<String> ids = new ArrayList<String>();
			for (Host host : hosts) {
				if (host.isChoose()) {
					ids.add(host.getStrId());
				}
			}
			L.i("senior search " + startDate + " ~ " + endDate + " hosts=" + ids.size());
			dissPopupWindow();
			if (delegate != null) {
				// 全部选中(或没有本地设备)时不按设备过滤, 平台通道的文件也保留
				delegate.onClickSeniorSearch(startDate, endDate, ids.size() == hosts.size() ? null : ids.toArray(new String[ids.size()]));
			}
		}
	}

	@Override
	public void getHostInfo(List<Host> hostInfoList) {
		// 选择状态已写在Host上,确定时读取
		L.i("host choose changed");
	}

	private String formatDate(DatePicker picker) {
		return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
	}

	public interface MdlgSeniorSearchDelegate {
		/**
		 * @param startDate 开始日期 yyyy-MM-dd
		 * @param endDate 结束日期 yyyy-MM-dd
		 * @param hostIds 所选设备的id(设备默认全选); 全部选中时为null, 不按设备过滤
		 */
		void onClickSeniorSearch(String startDate, String endDate, String[] hostIds);
	}
}
