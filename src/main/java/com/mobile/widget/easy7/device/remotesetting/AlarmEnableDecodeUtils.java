/*
 * Builds per-channel alarm switch lists for the remote settings screen. decode pairs each integer
 * of a JSON array with the host's channel at the same index. It unpacks the integer's bits into
 * enable flags and attaches one AlarmEnable per flag, each with its localized type label.
 * defaultIt gives every channel the four types, all switched off. Both replace the list on the
 * Channel objects they are given rather than on copies, and return those same objects.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.content.Context;

import com.mobile.common.po.AlarmEnable;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.widget.easy7.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AlarmEnableDecodeUtils {
	
	public static List<Channel> decode(Host host, Context context, JSONArray iAlarmEnable) throws Exception{
		List<Channel> channels = new ArrayList<Channel>();
		// JSON entries past the channel count are skipped, and channels past the array length are
		// left out of the result.
		List<Channel> sources = host.getChannels();
		
		for(int i=0; i<iAlarmEnable.length(); i++){
			if(i < sources.size()){
				Channel channel = sources.get(i);
				// Bit j of the value becomes the flag for type j; for example 5 (binary 0101)
				// turns move and cover on and lose and smart off.
				boolean[] enables = getEnableByJson(iAlarmEnable.getInt(i));
				
				List<AlarmEnable> alarm = new ArrayList<AlarmEnable>();
				for(int j=0; j<enables.length; j++){
					if(j < enables.length){
						AlarmEnable ae = new AlarmEnable();
						ae.setEnable(enables[j] == true ? 1 : 0);
						ae.setType(j);
						ae.setAlarmType(getAlarmTypeByCode(context, j));
						alarm.add(ae);
					}
				}
				
				channel.setLists(alarm);
				channels.add(channel);
			}
		}
		
		return channels;
	}
	
	public static List<Channel> defaultIt(Context context, List<Channel> sources){
		List<Channel> channels = new ArrayList<Channel>();
		
		for(int i=0; i<sources.size(); i++){
			Channel channel = sources.get(i);
			List<AlarmEnable> alarm = new ArrayList<AlarmEnable>();
			for(int j=0; j<4; j++){
				AlarmEnable ae = new AlarmEnable();
				ae.setEnable(0);
				ae.setType(j);
				ae.setAlarmType(getAlarmTypeByCode(context, j));
				alarm.add(ae);
			}
			
			channel.setLists(alarm);
			channels.add(channel);
		}
		
		return channels;
	}
	
	private static String getAlarmTypeByCode(Context context, int code){
		String result = null;
		switch (code) {
		case 0:
			result = context.getResources().getString(R.string.remote_setting_alarm_enable_type_move);
			break;
		case 1:
			result = context.getResources().getString(R.string.remote_setting_alarm_enable_type_lose);
			break;
		case 2:
			result = context
					.getResources()
					.getString(R.string.remote_setting_alarm_enable_type_cover);
			break;
		case 3:
			result = context
					.getResources()
					.getString(R.string.remote_setting_alarm_enable_type_smart);
			break;
		}
		
		return result;
	}
	
	private static boolean[] getEnableByJson(int alarm) {
		// Pads the binary form to at least four digits, then fills the array in reverse so index 0
		// holds the lowest bit; values of 16 or more give longer arrays, and getAlarmTypeByCode
		// returns null for their extra types.
		String araString = Integer.toBinaryString(alarm);
		int length1 = araString.getBytes().length;
		for (int i = 0; i < (4 - length1); i++) {
			araString = "0" + araString;
		}
		boolean[] result = new boolean[araString.trim().length()];
		// 排序
		for (int i = 0; i < result.length; i++) {
			if (araString.charAt(i) == '0') {
				result[result.length - 1 - i] = false;
			} else {
				result[result.length - 1 - i] = true;
			}
		}
		return result;
	}

}
