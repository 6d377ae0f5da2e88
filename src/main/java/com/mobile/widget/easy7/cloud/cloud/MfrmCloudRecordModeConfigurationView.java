package com.mobile.widget.easy7.cloud.cloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingRecordModeConfigurationView;

/**
 * 云存储录像计划配置界面: 与设备定时录像配置界面相同, 只是文字不同.
 */
public class MfrmCloudRecordModeConfigurationView extends MfrmRemoteSettingRecordModeConfigurationView {

	public MfrmCloudRecordModeConfigurationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_cloud_record_mode_configuration_view, this);
	}

	@Override
	protected int getMondayText() {
		return R.string.cloud_record_mode_configration_week_monday;
	}

	@Override
	protected String getStorageTimeText(int time) {
		if (time <= 0) {
			return context.getResources().getString(R.string.cloud_record_mode_date_defult);
		}
		return String.valueOf(time);
	}

	public interface MfrmCloudRecordModeConfigurationViewDalegate extends MfrmRemoteSettingRecordModeConfigurationViewDalegate {
	}
}
