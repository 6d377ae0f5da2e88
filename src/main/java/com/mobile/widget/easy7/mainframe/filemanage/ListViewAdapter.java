package com.mobile.widget.easy7.mainframe.filemanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.common.vo.RecodeFile;
import com.mobile.widget.easy7.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件管理列表: 按录像/截图的开始日期分组,每组只有一个子项,是该日期文件的两列网格(GridViewAdapter)。
 * 选择状态保存在RecodeFile自身(setSelect)。
 */
public class ListViewAdapter extends BaseExpandableListAdapter implements GridViewAdapter.GridViewAdapterDelegate {

	private static final int GRID_COLUMNS = 2;		// 每行两列

	private Context context;
	private ListViewAdapterDelegate delegate;
	private List<String> groupDates = new ArrayList<String>();								// 分组日期
	private List<ArrayList<RecodeFile>> groupFiles = new ArrayList<ArrayList<RecodeFile>>();	// 每个日期的文件

	public ListViewAdapter(Context context) {
		this.context = context;
	}

	public void setDelegate(ListViewAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 更新数据并按日期重新分组(保持传入顺序)
	 * @param files 所有文件,可以为null
	 */
	public void update(List<RecodeFile> files) {
		groupDates.clear();
		groupFiles.clear();
		if (files == null) {
			return;
		}
		Map<String, ArrayList<RecodeFile>> map = new LinkedHashMap<String, ArrayList<RecodeFile>>();
		for (RecodeFile file : files) {
			if (file == null) {
				continue;
			}
			String date = file.getStrStartDate();
			if (date == null) {
				date = "";
			}
			ArrayList<RecodeFile> list = map.get(date);
			if (list == null) {
				list = new ArrayList<RecodeFile>();
				map.put(date, list);
			}
			list.add(file);
		}
		for (Map.Entry<String, ArrayList<RecodeFile>> entry : map.entrySet()) {
			groupDates.add(entry.getKey());
			groupFiles.add(entry.getValue());
		}
	}

	/**
	 * 展开所有分组
	 */
	public void openGroup(ExpandableListView listView) {
		if (listView == null) {
			return;
		}
		for (int i = 0; i < getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	/**
	 * 获取所有选中的文件
	 */
	public List<RecodeFile> getSelectList() {
		List<RecodeFile> selects = new ArrayList<RecodeFile>();
		for (ArrayList<RecodeFile> files : groupFiles) {
			for (RecodeFile file : files) {
				if (file.getSelect()) {
					selects.add(file);
				}
			}
		}
		return selects;
	}

	/**
	 * 全选或全不选
	 */
	public void setSelectAll(boolean select) {
		for (ArrayList<RecodeFile> files : groupFiles) {
			for (RecodeFile file : files) {
				file.setSelect(select);
			}
		}
	}

	/**
	 * 反选
	 */
	public void selectInvert() {
		for (ArrayList<RecodeFile> files : groupFiles) {
			for (RecodeFile file : files) {
				file.setSelect(!file.getSelect());
			}
		}
	}

	@Override
	public int getGroupCount() {
		return groupDates.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 每组一个网格
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupDates.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupFiles.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_filemanager_group, parent, false);
		}
		TextView dateTxt = (TextView) convertView.findViewById(R.id.text_item_listview_filemanager_group);
		dateTxt.setText(groupDates.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		GridView gridView;
		if (convertView instanceof GridView) {
			gridView = (GridView) convertView;
		} else {
			gridView = new GridView(context) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// 在列表中展开全部行,不自己滚动
					int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
					super.onMeasure(widthMeasureSpec, expandSpec);
				}
			};
			gridView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			gridView.setNumColumns(GRID_COLUMNS);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		}
		GridViewAdapter adapter = new GridViewAdapter(context, groupFiles.get(groupPosition));
		adapter.setDelegate(this);
		gridView.setAdapter(adapter);
		return gridView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void OnClickShowImg(RecodeFile recodeFile, int position, ArrayList<RecodeFile> mList) {
		if (delegate != null) {
			delegate.onClickRecodeFileDetails(mList, position);
		}
	}

	@Override
	public void setGImageView(ArrayList<RecodeFile> mList) {
		// 选择状态已写入RecodeFile,getSelectList读取即可
	}

	public interface ListViewAdapterDelegate {
		/**
		 * 点击某个文件
		 * @param files 该文件所在日期的文件列表
		 * @param groudPosition 文件在列表中的位置
		 */
		void onClickRecodeFileDetails(ArrayList<RecodeFile> files, int groudPosition);
	}
}
