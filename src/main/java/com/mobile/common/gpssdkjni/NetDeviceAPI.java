/*
 * Java binding to the native NetDeviceAPI library, which the static block loads when the class is
 * first initialised; GetInstance lazily creates one shared object through which callers reach the
 * native methods.
 */
package com.mobile.common.gpssdkjni;

public class NetDeviceAPI {
	
	
	
	public boolean blHeader = false;

	// staic auto init dynamic load lib
	static {
		System.loadLibrary("NetDeviceAPI");
	}

	public static NetDeviceAPI instance = null;

	public NetDeviceAPI() {

	}

	public static NetDeviceAPI GetInstance() {
		if (null == instance) {
			instance = new NetDeviceAPI();
		}
		return instance;
	}

	public native int InitSDK(String sdcard);

	public native int NetDevice_SetRegistServer(String regServer, int port,
			String user, String pwd, String deviceID);

	public native int NetDevice_SendData(int channel, int nType, int nMediaID,
			byte[] pFrame, int nSize);

	public native int NetDevice_StartUp();

	public native int NetDevice_CleanUp();
	
	public native int NetDevice_SetVideoHeader(VideoHeader Hdr);
	
	
	public native int NetDevice_StartRecord(String filename, VideoHeader Hdr);
	
	public native int NetDevice_EndRecord();
	
	public native int NetClient_SetNotifyFunction(Object nNetNotifycationObj);
	
	public native int NetClient_audio_control(int channelId, int flags);
	
	public native int NetDevice_EndTalk();
	
	/**
	 * GpsSendThread passes a complete NMEA sentence with its character count and msgid 1, and
	 * treats any return other than 0 as a failure.
	 */
	public native int NetClient_send_gps_data(String gpsData, int size, int msgid);
	
	public native int SetAudioHandle(Object obj, byte[] data);

}
