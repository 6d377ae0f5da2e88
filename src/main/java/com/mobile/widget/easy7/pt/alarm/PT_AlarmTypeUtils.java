/*
 * Turns numeric alarm type codes into localized display names, and gives one shared icon for every
 * type. The String overload parses the code and hands it to the int overload.
 */
package com.mobile.widget.easy7.pt.alarm;

import android.content.Context;

import com.mobile.widget.easy7.R;

public class PT_AlarmTypeUtils {
	/**
	 * Codes that are not listed fall through to the unknown-alarm string. For example, 203 returns
	 * the audio error name and 22 returns unknown.
	 */
	public static String getAlarmTypeName(Context context, int type){
		switch (type) {
			case 21:
				return context.getResources().getString(R.string.type_intel_alarm);
			case 11:
				return context.getResources().getString(R.string.type_motion_alarm);
			case 12:
				return context.getResources().getString(R.string.type_lost_alarm);
			case 13:
				return context.getResources().getString(R.string.type_cover_alarm);
			case 14:
				return context.getResources().getString(R.string.type_port_input);
			case 15:
				return context.getResources().getString(R.string.type_disk_full);
			case 16:
				return context.getResources().getString(R.string.type_disk_failure);
			case 23:
				return context.getResources().getString(R.string.type_video_diagnose_alarm);
			case 24:
				return context.getResources().getString(R.string.type_log_loss_alarm);
			case 25:
				return context.getResources().getString(R.string.type_recoder_error_alarm);
			case 203:
				return context.getResources().getString(R.string.type_audio_error_alarm);
			case 26:
				return context.getResources().getString(R.string.type_disarm_alarm);
			case 204:
				return context.getResources().getString(R.string.type_cloudserver_loadhigh_alarm);
			case 27:
				return context.getResources().getString(R.string.type_plan_call);
			case 30:
				return context.getResources().getString(R.string.type_face_recognition_alarm);
			default:
				return context.getResources().getString(R.string.type_unknown_alarm);
		}
	}
	
	public static String getAlarmTypeName(Context context, String typeId){
		// Integer.valueOf throws NumberFormatException on null, empty or non-numeric text, so such
		// input never reaches the default case.
		int type = Integer.valueOf(typeId);
		return getAlarmTypeName(context, type);
	}
	
	/**
	 * The typeId is ignored, so every alarm type gets the same drawable.
	 */
	public static int getAlarmImgByTypeId(int typeId){
		return R.drawable.img_alarm;
	}

}
