package com.mobile.widget.easy7.device.remotesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.widget.easy7.R;

/**
 * 选择录像存储时长 (天): 以结果码 20 返回, "StrageTime" 为天数. 点到外部则不带数据返回.
 */
public class MdlgRemoteSettingRecordModeStorageTime extends Activity implements AdapterView.OnItemClickListener {

	private static final int STRAGE_TIME = 20;
	private static final int CLICK_BACK = 1;
	//可选的存储天数
	protected static final int[] STORAGE_DAYS = {1, 3, 7, 15, 30, 60, 90};

	protected int getLayoutId() {
		return R.layout.dlg_remote_setting_record_mode_storage_time;
	}

	protected int getListId() {
		return R.id.lv_remote_setting_record_mode_strage_time;
	}

	protected int getItemLayoutId() {
		return R.layout.adapter_remote_setting_record_mode_strage_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		ListView listView = (ListView) findViewById(getListId());
		listView.setAdapter(new StorageTimeAdapter());
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("StrageTime", STORAGE_DAYS[position]);
		setResult(STRAGE_TIME, intent);
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setResult(CLICK_BACK);
		finish();
		return true;
	}

	private class StorageTimeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return STORAGE_DAYS.length;
		}

		@Override
		public Object getItem(int position) {
			return STORAGE_DAYS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MdlgRemoteSettingRecordModeStorageTime.this).inflate(getItemLayoutId(), null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.txt_strage_time);
			textView.setText(String.valueOf(STORAGE_DAYS[position]));
			return convertView;
		}
	}
}
