/*
 * Reference-counts SDK logons keyed by the logon info built from the user and the channel. A logon
 * reuses a live fd and raises the count, or logs on through `sdkLogonHostByType` and records a
 * count of 1. A video logoff lowers the count, and at zero it schedules a 10-second timer that
 * logs off only if no new logon has raised the count in the meantime. Every public method is
 * synchronized on the singleton, and the timer task takes the same lock, so the map and holders
 * change under one monitor.
 */
package com.mobile.support.common.bussiness;

import android.content.Context;

import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.common.vo.Channel;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.PT_LogonFormatUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PT_LogonController {

	private static PT_LogonController instance;
	
	/**
	 * Keys match through LogonParaMsInfo's equality; entries leave only through the delayed logoff
	 * or logoffAllDevice.
	 */
	private Map<LogonParaMsInfo, LogonStatusHolder> logonStatusMap;
	
	private PT_LogonController() {
		logonStatusMap = new HashMap<LogonParaMsInfo, PT_LogonController.LogonStatusHolder>();
	}
	
	public static PT_LogonController getInstance() {
		if(instance == null) {
			instance = new PT_LogonController();
		}
		
		return instance;
	}

	/**
	 * 登录监控点
	 * @param context
	 * @param channel 
	 * @param module_s 业务类型
	 * @return fd
	 */
	public synchronized int logonDevice(Context context, Channel channel, int module_s) {
		LogonParaMsInfo msInfo = PT_LogonFormatUtils.formatParaMsFromDetailsList(
				PT_LoginUtils.getUserInfo(context), channel);

		// 业务标示
		L.i("logonDevice module="+ module_s);
		// 业务类型为132时使用通道的DevSupId作为dev_id
		if(module_s == 132){
			msInfo.dev_id = channel.getDevSupId();
		}
		// These fields are set before the lookup, so they count toward matching as far as the
		// key's equality uses them.
		msInfo.module_s = module_s;
		msInfo.res_type = 1;
		
		LogonStatusHolder holder = logonStatusMap.get(msInfo);
		// A holder whose fd is -1 has already been logged off, so a fresh logon replaces it.
		if(holder != null && holder.fd != -1) {
			//已经有登录状态
			holder.count ++;
			return holder.fd;
		} else {
			//需要首次登录
			int fd = BusinessController.getInstance()
					.sdkLogonHostByType(msInfo.dev_id,
							2, msInfo);
			// Nothing is stored on failure, so the next call tries the logon again.
			if (-1 == fd) {
				return -1;
			}
			holder = new LogonStatusHolder();
			holder.fd = fd;
			holder.count++;
			logonStatusMap.put(msInfo, holder);
			return fd;
		}
	}
	/**
	 * 登录视频点
	 * @param context
	 * @param channel 
	 * @return fd
	 */
	public synchronized int logonDeviceForVideo(Context context, Channel channel) {
		LogonParaMsInfo info = PT_LogonFormatUtils.formatParaMsFromDetailsList(
				PT_LoginUtils.getUserInfo(context), channel);
		
		// Module 1 and res_type 1 match what logoffDeviceForVideo sets, so both build the same
		// key.
		info.module_s = 1;
		info.res_type = 1;
		
		LogonStatusHolder holder = logonStatusMap.get(info);
		if(holder != null && holder.fd != -1) {
			//已经有登录状态
			holder.count ++;
			return holder.fd;
		} else {
			//需要首次登录
			int fd = BusinessController.getInstance()
					.sdkLogonHostByType(info.dev_id,
							2, info);
			if (-1 == fd) {
				return -1;
			}
			holder = new LogonStatusHolder();
			holder.fd = fd;
			holder.count++;
			logonStatusMap.put(info, holder);
			return fd;
		}
	}
	/**
	 * 注销视频点
	 * @param context
	 * @param channel
	 */
	public synchronized void logoffDeviceForVideo(Context context, Channel channel) {
		LogonParaMsInfo info = PT_LogonFormatUtils.formatParaMsFromDetailsList(
				PT_LoginUtils.getUserInfo(context), channel);
		
		info.module_s = 1;
		info.res_type = 1;
		
		LogonStatusHolder holder = logonStatusMap.get(info);
		// A channel with no holder is ignored.
		if(holder != null) {
			holder.count --;
			//处理注销问题
			//1、当前没有使用流程(请求的count==0),才去注销当前请求的资源流程
			
			if(holder.count <= 0) {
				//2、带有一个10s的延时
				holder.count = 0;

				// Cancelling the earlier timer leaves only the latest 10-second countdown.
				if(holder.timer != null) {
					holder.timer.cancel();
					holder.timer = null;
				}
				
				final Timer timer = new Timer();
				holder.timer = timer;
				holder.timer.schedule(new TimerTask() {

					@Override
					public void run() {
						// Holding the controller's lock keeps the check and the logoff from
						// interleaving with a logon.
						synchronized (PT_LogonController.this) {
							if(holder.count == 0 && holder.fd != -1) {
								//核实没有视频请求
								BusinessController.getInstance().sdkLogoffHost(holder.fd);
								holder.fd = -1;
								// The identity check stops a holder that a later logon put in its
								// place from being removed.
								if(logonStatusMap.get(info) == holder) {
									logonStatusMap.remove(info);
								}
							}
							// Cancelling ends this Timer's thread once the task is done.
							timer.cancel();
							if(holder.timer == timer) {
								holder.timer = null;
							}
						}
					}
				}, 10 * 1000);
			}
		}
	}
	
	/**
	 * 注销所有的登录点
	 */
	public synchronized void logoffAllDevice() {
		// Each pending timer is cancelled before logoff, so no delayed task runs against a cleared
		// map.
		Collection<LogonStatusHolder> values = logonStatusMap.values();
		Iterator<LogonStatusHolder> iterator = values.iterator();
		
		while(iterator.hasNext()) {
			LogonStatusHolder holder = iterator.next();
			if(holder.timer != null) {
				holder.timer.cancel();
				holder.timer = null;
			}
			if(holder.fd != -1) {
				BusinessController.getInstance().sdkLogoffHost(holder.fd);
				holder.fd = -1;
			}
		}
		
		logonStatusMap.clear();
	}
	
	
	/**
	 * 登录状态持有类
	 */
	public class LogonStatusHolder {
		/**
		 * -1 means the holder has no live logon.
		 */
		private int fd = -1; //当前的连接标示
		/**
		 * The number of callers still using this fd; the video logoff clamps it at 0.
		 */
		private int count; //当前使用映射的job数量
		private Timer timer;//定时器，作为延时，对资源进行注销
	}
}
