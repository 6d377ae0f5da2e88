/*
 * Turns alarm codes into localized text. It maps a numeric alarm type to a string resource, and it
 * composes a host-and-channel description for an alarm, falling back to the alarm's own
 * description when the host or channel cannot be resolved.
 */
package com.mobile.widget.easy7.device.alarm;

import android.content.Context;

import com.mobile.common.po.Alarm;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.widget.easy7.R;

public class AlarmTypeUtils {

	/**
	 * 根据传递过来的code获取具体的报警类型对应的name
	 * 
	 * @param alarmType
	 * @return
	 */
	public static String getAlarmTypeName(Context context, int alarmType)
    {
        // Codes 1 through 11 each map to one string resource; any other value, including 0 or a
        // negative, gives the unknown-alarm text.
        switch (alarmType)
        {
            case 1:
            	return context.getResources().getString(R.string.type_motion_alarm);
            case 2:
            	return context.getResources().getString(R.string.type_lost_alarm);
            case 3:
            	return context.getResources().getString(R.string.type_cover_alarm);
            case 4:
            	return context.getResources().getString(R.string.type_intel_alarm);
            case 5:
            	return context.getResources().getString(R.string.type_alarmport_alarm);
            case 6:
            	return context.getResources().getString(R.string.type_human_body_induction_alarm);
            case 7:
            	return context.getResources().getString(R.string.type_temperature_anomaly_alarm);
            case 8:
            	return context.getResources().getString(R.string.type_door_alarm);
            case 9:
            	return context.getResources().getString(R.string.type_smoke_alarm);
            case 10:
            	return context.getResources().getString(R.string.type_human_infrared_sensor_alarm);
            case 11:
            	return context.getResources().getString(R.string.type_water_out);
            default:
            	return context.getResources().getString(R.string.type_unknown_alarm);
        }
    }

	public static String getAlarmTypeName(Context context, String alarmTypeID)
    {
        // Parses the text id and delegates, so "3" gives the same name as 3.
        int alarmType = Integer.valueOf(alarmTypeID);
        return getAlarmTypeName(context, alarmType);
    }
	
	/**
	 * 根据报警实体和对应的主机拼接报警描述
	 * 
	 * @param alarm
	 * @param host
	 * @return
	 */
	public static String montageAlarmDescription(Context context, Alarm alarm,
			Host host) {
		// Without a host there is no caption to compose, so the stored description is returned as
		// it is.
		if (alarm == null || host == null) {
			return alarm.getStrDescription();
		}

		
		try {
			
			// Joins the host label, the host caption, a comma, the channel label and the caption
			// of the channel found by using the alarm's channel number as an index into the host's
			// channel list.
			String description = context.getResources().getString(R.string.alarm_host_d)
					+ host.getStrCaption()
					+","
					+ context.getResources().getString(R.string.alarm_channel_d)
					+ ((Channel) host.getChannels().get(alarm.getiChannelNum()))
							.getStrCaption();
			return description;
			
		} catch (Exception e) {
			
			// Any exception while building the text, such as a channel number outside the list,
			// falls back to the stored description.
			return alarm.getStrDescription();
			
		}
	}
	

}
