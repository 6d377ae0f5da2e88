package com.mobile.widget.easy7.cloud.cloud;

import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.remotesetting.MdlgRemoteSettingRecordModeStorageTime;

/**
 * 云存储录像的存储时长选择, 与设备定时录像的相同, 用自己的布局.
 */
public class MdlgCloudRecordModeStorageTime extends MdlgRemoteSettingRecordModeStorageTime {

	@Override
	protected int getLayoutId() {
		return R.layout.dlg_cloud_record_mode_storage_time;
	}

	@Override
	protected int getListId() {
		return R.id.lv_cloud_record_mode_strage_time;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.adapter_cloud_record_mode_strage_list;
	}
}
