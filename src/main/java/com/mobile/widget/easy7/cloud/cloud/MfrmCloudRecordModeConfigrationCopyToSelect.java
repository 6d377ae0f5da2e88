package com.mobile.widget.easy7.cloud.cloud;

import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingRecordModeConfigrationCopyToSelect;

/**
 * 云存储录像计划的"复制到"选择, 与设备定时录像的相同, 用自己的布局与文字.
 */
public class MfrmCloudRecordModeConfigrationCopyToSelect extends MfrmRemoteSettingRecordModeConfigrationCopyToSelect {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cloud_record_mode_select_copyto;
	}

	@Override
	protected int[] getRowIds() {
		return new int[]{
				R.id.ll_cloud_record_mode_copyto_monday,
				R.id.ll_cloud_record_mode_copyto_tuesday,
				R.id.ll_cloud_record_mode_copyto_wednesday,
				R.id.ll_cloud_record_mode_copyto_thursday,
				R.id.ll_cloud_record_mode_copyto_friday,
				R.id.ll_cloud_record_mode_copyto_saturday,
				R.id.ll_cloud_record_mode_copyto_sunday};
	}

	@Override
	protected int[] getWeekNames() {
		return new int[]{
				R.string.cloud_record_mode_configration_week_monday,
				R.string.cloud_record_mode_configration_week_tuesday,
				R.string.cloud_record_mode_configration_week_wednesday,
				R.string.cloud_record_mode_configration_week_thursday,
				R.string.cloud_record_mode_configration_week_friday,
				R.string.cloud_record_mode_configration_week_saturday,
				R.string.cloud_record_mode_configration_week_sunday};
	}

	@Override
	protected int getOkId() {
		return R.id.txt_cloud_recordstartegy_copyto;
	}
}
