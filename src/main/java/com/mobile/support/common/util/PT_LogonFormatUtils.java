/*
 * Converts parsed platform device data into Channel and Host objects and logon parameters.
 * formatDetailsToChannels and formatDetailToChannel map PT_DeviceDetails into channels whose host
 * is marked as a platform connection, taking the sup id and IP from the saved PTUser when one
 * exists. formatParaMsFromDetailsList then turns such a channel plus the user into a
 * LogonParaMsInfo, switching to the smart platform address when a platform port was parsed.
 * setContext and getContext hold one static Context, which the format methods do not use.
 */
package com.mobile.support.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.po.PT_Device;
import com.mobile.support.common.po.PT_DeviceDetails;
import com.mobile.wiget.util.EnumUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @title 登陆格式化工具
 */
public class PT_LogonFormatUtils {
    
    /**
     * Shared by all callers; the format methods shadow it with their own context parameter.
     */
    private static Context context;
    
    public static void setContext(Context con){
        context = con;
    }
    public static Context getContext(){
        return context;
    }
    
    /**
     * Returns null when ptUser or channel is null. channel must have a host, because the host's
     * string id becomes dev_id.
     */
    public static LogonParaMsInfo formatParaMsFromDetailsList(PTUser ptUser,Channel channel){
        if (null == ptUser )return null;
        LogonParaMsInfo paraMsInfo  = new LogonParaMsInfo();
        if(null==channel) return null;
        paraMsInfo.dev_id = channel.getHost().getStrId();
        paraMsInfo.dev_sup_id = channel.getDevSupId();//sub_id
        paraMsInfo.client_sup_id = ptUser.getCmsId();
        paraMsInfo.client_sup_ip = channel.getClientSupIp();
        paraMsInfo.client_sup_port =ptUser.getCmsPort();
        //是否走平台转发，true，走转发，传入
        if(channel.getSmartPlatformPort()!=0){
            // Reached only for a non-zero smart platform port, which overrides all three
            // client_sup values. For example, port 8000 sends the smart id, IP and port, while 0
            // keeps the CMS id, the channel IP and the CMS port.
            paraMsInfo.client_sup_id = channel.getSmartClientSupId();
            paraMsInfo.client_sup_ip = channel.getSmartClientSupIp();
            paraMsInfo.client_sup_port =channel.getSmartClientSupPort();
        }
        return paraMsInfo;
    }
    public static List<Channel> formatDetailsToChannels(Context context,List<PT_DeviceDetails> ptDeviceDetails){
        List<Channel> channels = new ArrayList<Channel>();
        // Returns null, not an empty list, for null or empty input; the index runs 0, 1, 2 in
        // input order.
        if(null == ptDeviceDetails || ptDeviceDetails.size()<1) return null;
        int i = 0;
        for(PT_DeviceDetails pt_dd:ptDeviceDetails){
            Channel channel = new Channel();
            Host host = new Host();
            host.setStrId(pt_dd.getHost_Id());
            host.setStrCaption(pt_dd.getHost_Caption());
            host.setiConnType(EnumUtil.ConnType.PLATFORM.getValue());
            channel.setHost(host);
            channel.setStrCaption(pt_dd.getCaption());
            channel.setiNum(pt_dd.getCh());
            channel.setStrId(pt_dd.getId());
            channel.setClientSupId(pt_dd.getSub_Id());
            
            if(null != context){
                // The saved user is read from SharedPreferences again for every element.
                PTUser ptUser = PT_LoginUtils.getUserInfo(context);
                // Overwrites the Sub_Id value set just above. getUserInfo returns null when no
                // user is saved, and then the Sub_Id value is kept.
                if(null != ptUser){
                    channel.setClientSupId(ptUser.getCmsId());
                    channel.setClientSupIp(ptUser.getPtTrueIp());
                }
            }
            
            // The port comes from the grandparent (Sub_) level even when the id and IP came from
            // the saved user.
            channel.setClientSupPort(pt_dd.getSub_Port());
            channel.setDevSupId(pt_dd.getHost_ParentId());//sub_id
            channel.setIndex(i++);
            //智能信息
            channels.add(channel);
            // The channel is already in the list, and the setters below still reach it because the
            // list holds the same object.
            channel.setAuthority(pt_dd.getAuthority());
            channel.setSmartClientSupId(pt_dd.getSmartClientSupId());
            //若有外网ip，则通道的sup_ip使用外网ip即可
            if(TextUtils.isEmpty(pt_dd.getSmartOutClientSupIp())){
                // The outer platform IP wins when it is non-empty; otherwise platformIp is used.
                channel.setSmartClientSupIp(pt_dd.getSmartClientSupIp());
            }else{
                channel.setSmartClientSupIp(pt_dd.getSmartOutClientSupIp());
            }
            channel.setSmartClientSupPort(pt_dd.getSmartClientSupPort());
            // A value of 0 here makes formatParaMsFromDetailsList keep the CMS address.
            channel.setSmartPlatformPort(pt_dd.getSmartPlatformPort());
        }
        return channels;
    }
    
    /**
     * Unlike formatDetailsToChannels, no index is set, and clientSupId is left unset when context
     * is null or no user is saved. pt_dd must not be null.
     */
    public static Channel formatDetailToChannel(Context context,PT_DeviceDetails pt_dd){
        Channel channel = new Channel();
        Host host = new Host();
        host.setStrId(pt_dd.getHost_Id());
        host.setStrCaption(pt_dd.getHost_Caption());
        host.setiConnType(EnumUtil.ConnType.PLATFORM.getValue());
        channel.setHost(host);
        channel.setStrCaption(pt_dd.getCaption());
        channel.setiNum(pt_dd.getCh());
        channel.setStrId(pt_dd.getId());
        
        if(null != context){
            PTUser ptUser = PT_LoginUtils.getUserInfo(context);
            if(null != ptUser){
                channel.setClientSupId(ptUser.getCmsId());
                channel.setClientSupIp(ptUser.getPtTrueIp());
            }
        }
        
        channel.setClientSupPort(pt_dd.getSub_Port());
        channel.setDevSupId(pt_dd.getHost_ParentId());//sub_id
        //智能信息
        channel.setAuthority(pt_dd.getAuthority());
        channel.setSmartClientSupId(pt_dd.getSmartClientSupId());
        //若有外网ip，则通道的sup_ip使用外网ip即可
        if(TextUtils.isEmpty(pt_dd.getSmartOutClientSupIp())){
            channel.setSmartClientSupIp(pt_dd.getSmartClientSupIp());
        }else{
            channel.setSmartClientSupIp(pt_dd.getSmartOutClientSupIp());
        }
        channel.setSmartClientSupPort(pt_dd.getSmartClientSupPort());
        channel.setSmartPlatformPort(pt_dd.getSmartPlatformPort());
        return channel;
    }
    
    /**
     * Returns null for null or empty input. Each channel gets only a caption, objId as its id and
     * a 0-based index; no host is set.
     */
    public static List<Channel> formatDevices(List<PT_Device> PT_Device){
        List<Channel> channels = new ArrayList<Channel>();
        if(null == PT_Device || PT_Device.size()<1) return null;
        int i = 0;
        for(PT_Device pt_dd:PT_Device){
            Channel channel = new Channel();
            channel.setStrCaption(pt_dd.getCaption());
            channel.setStrId(pt_dd.getObjId());
            channel.setIndex(i++);
            channels.add(channel);
        }
        return channels;
    }
}
