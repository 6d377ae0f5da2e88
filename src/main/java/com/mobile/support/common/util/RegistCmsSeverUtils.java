package com.mobile.support.common.util;

import android.content.Context;

import com.mobile.common.gpssdkjni.NetDeviceAPI;
import com.mobile.support.common.R;
import com.mobile.support.common.po.PTUser;
import com.mobile.wiget.util.L;

/**
 * 描述:注册服务器的工具类
 * 
 */
public class RegistCmsSeverUtils {
	/**
	 * 注册后台服务器
	 * 
	 * @param ptContext
	 * @return true->成功 false->失败
	 */
	public static boolean registServer(Context ptContext) {
		// Fails before any native call if the device id or the user's server IP is missing, or if
		// no address is saved and the user has logged out.
		String deviceId = YL_DeviceUtils.getDeviceId(ptContext);
		PTUser ptUser = PT_LoginUtils.getUserInfo(ptContext);
		if (null == deviceId || "".equals(deviceId)) {
			T.showShort(ptContext, R.string.yl_plese_input_device_id_first);
			return false;
		}
		if (null == ptUser || null == ptUser.getPtIp() || "".equals(ptUser.getPtIp())) {
			L.e("null == ptUser || null == ptUser.getPtIp()");
			return false;
		}

		String address = YL_DeviceUtils.getRegisterAddress(ptContext);
		if (null == address) {
			if (ptUser.isLogOut()) {
				L.e("null == address");
				return false;
			}
			// no address saved: the logged-in user's platform device access port, as MainFrameActivity registers
			address = ptUser.getPtIp() + ":6004";
		}
		// The address is expected as "ip:port". The port part is parsed by Integer.valueOf, which
		// throws NumberFormatException on non-numeric text.
		String[] addressArr = address.split(":");
		String ip = addressArr[0];
		String port = addressArr.length > 1 ? addressArr[1] : "";
		if(ip.equals("")||port.equals("")){
			L.e("null == ip || null == port");
			return false;
		}
		// The SDK is started before the server is set. The return code is saved whatever its
		// value, so getRegistServerState reflects the last attempt, and 0 means success.
		NetDeviceAPI.GetInstance().NetDevice_StartUp();
		int ret = NetDeviceAPI.GetInstance()
				.NetDevice_SetRegistServer(ip, Integer.valueOf(port), deviceId, "QQQQ", "QQ");
		YL_DeviceUtils.saveRegistServerState(ptContext, ret);
		if (ret == 0) {
			return true;
		} else {
			L.e("NetDevice_SetRegistServer ret != 0");
			return false;
		}
	}
}
