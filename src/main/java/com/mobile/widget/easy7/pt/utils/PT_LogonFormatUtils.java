/*
 * Converts platform device data into the Channel and Host objects used elsewhere, and turns a
 * Channel plus the logged-in PTUser into the LogonParaMsInfo needed to start playback. The list
 * and single-item converters fill the same fields, but only the list path assigns a running index
 * and a sub_Id fallback. Where a Context is passed, both read the saved user through PT_LoginUtils
 * to supply the client signalling id and IP. Smart-platform fields copied onto the Channel later
 * decide which signalling server the logon targets.
 */
package com.mobile.widget.easy7.pt.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.po.PT_Device;
import com.mobile.widget.easy7.pt.po.PT_DeviceDetails;
import com.mobile.wiget.util.EnumUtil;

import java.util.ArrayList;
import java.util.List;

public class PT_LogonFormatUtils {
    /**
     * Static Context set through setContext and returned by getContext; the converters below take
     * their own Context argument instead.
     */
    private static Context context=null;

    public static void setContext(Context context) {
        PT_LogonFormatUtils.context = context;
    }
    public static Context getContext(){
        return context;
    }

    /**将平台参数转换成点播需要的参数
     * @param ptUser        平台用户信息
     * @param channel       通道信息
     * @return
     */
    public static LogonParaMsInfo formatParaMsFromDetailsList(PTUser ptUser, Channel channel) {
        if (ptUser == null) {
            return null;
        }
        LogonParaMsInfo logonParaMsInfo = new LogonParaMsInfo();
        if (channel == null) {
            return null;
        }
        // The channel must carry a Host, since the host's string id becomes dev_id.
        logonParaMsInfo.dev_id = channel.getHost().getStrId();//主机Identify
        logonParaMsInfo.dev_sup_id = channel.getDevSupId();//主机Code

        logonParaMsInfo.client_sup_id = ptUser.getCmsId();//客户端设备信令服务Code
        logonParaMsInfo.client_sup_ip = channel.getClientSupIp();//客户端设备信令服务Ip
        logonParaMsInfo.client_sup_port = ptUser.getCmsPort();//客户端设备信令服务port
        // A nonzero smart platform port switches all three client signalling values to the smart
        // ones; with port 0 the user's CMS id and port are kept, together with the channel's
        // client IP.
        if(channel.getSmartPlatformPort()!=0){
            logonParaMsInfo.client_sup_id = channel.getSmartClientSupId();
            logonParaMsInfo.client_sup_ip = channel.getSmartClientSupIp();
            logonParaMsInfo.client_sup_port = channel.getSmartClientSupPort();
        }

        return logonParaMsInfo;
    }

    /**平台设备列表转换为通道
     * @param context
     * @param details       请求设备数据
     * @return
     */
    public static List<Channel> formatDetailsToChannels(Context context, List<PT_DeviceDetails> details) {
        List<Channel> channels = new ArrayList<>();
        Channel channel = null;
        // Null or empty input returns null, not an empty list, so callers must check for null.
        if (details == null || details.size() < 1) {
            return null;
        }
        int index = 0;
        for (PT_DeviceDetails poP_DeviceDetails : details) {
            channel = new Channel();
            Host host = new Host();
            host.setStrId(poP_DeviceDetails.getHost_Id());
            host.setStrCaption(poP_DeviceDetails.getHost_Caption());
            host.setiConnType(EnumUtil.ConnType.PLATFORM.getValue());
            channel.setHost(host);
            channel.setStrCaption(poP_DeviceDetails.getCaption());
            channel.setiNum(poP_DeviceDetails.getCh());
            channel.setStrId(poP_DeviceDetails.getId());
            // The device's sub_Id is only a fallback: with a non-null Context it is overwritten by
            // the saved user's CMS id, and the IP comes from that user's true platform address, so
            // a user must already have been saved through PT_LoginUtils.saveUserInfo.
            channel.setClientSupId(poP_DeviceDetails.getSub_Id());
            if (context != null) {
                PTUser userInfo = PT_LoginUtils.getUserInfo(context);
                channel.setClientSupId(userInfo.getCmsId());
                channel.setClientSupIp(userInfo.getPtTrueIp());
            }
            channel.setClientSupPort(poP_DeviceDetails.getSub_Port());
            channel.setDevSupId(poP_DeviceDetails.getHost_ParentId());
            // Indexes follow input order starting at 0, so three details get indexes 0, 1 and 2.
            channel.setIndex(index++);
            // The channel is added before its remaining fields are set; the list holds the same
            // object, so those later setters still show up in it.
            channels.add(channel);
            channel.setAuthority(poP_DeviceDetails.getAuthority());
            channel.setSmartClientSupId(poP_DeviceDetails.getSmartClientSupId());
            // The outside smart IP wins when it is non-empty; otherwise the inside smart IP is
            // used.
            if (TextUtils.isEmpty(poP_DeviceDetails.getSmartOutClientSupIp())){
                channel.setSmartClientSupIp(poP_DeviceDetails.getSmartClientSupIp());
            }else{
                channel.setSmartClientSupIp(poP_DeviceDetails.getSmartOutClientSupIp());
            }
            channel.setSmartClientSupPort(poP_DeviceDetails.getSmartClientSupPort());
            channel.setSmartPlatformPort(poP_DeviceDetails.getSmartPlatformPort());

        }
        return channels;
    }
    /**平台设备列表转换为通道
     * @param context
     * @param details   设备数据信息
     * @return
     */
    public static Channel formatDetailToChannel(Context context, PT_DeviceDetails details) {

        // Builds one Channel the way formatDetailsToChannels does, but without an index or a
        // sub_Id fallback, so with a null Context the client signalling id and IP stay unset;
        // details must be non-null.
        Channel channel = new Channel();
        Host host = new Host();
        host.setStrId(details.getHost_Id());
        host.setStrCaption(details.getHost_Caption());
        host.setiConnType(EnumUtil.ConnType.PLATFORM.getValue());
        channel.setHost(host);
        channel.setStrCaption(details.getCaption());
        channel.setiNum(details.getCh());
        channel.setStrId(details.getId());
        if (context != null) {
            PTUser userInfo = PT_LoginUtils.getUserInfo(context);
            channel.setClientSupId(userInfo.getCmsId());
            channel.setClientSupIp(userInfo.getPtTrueIp());
        }
        channel.setClientSupPort(details.getSub_Port());
        channel.setDevSupId(details.getHost_ParentId());
        channel.setAuthority(details.getAuthority());
        channel.setSmartClientSupId(details.getSmartClientSupId());
        if (TextUtils.isEmpty(details.getSmartOutClientSupIp())){
            channel.setSmartClientSupIp(details.getSmartClientSupIp());
        }else{
            channel.setSmartClientSupIp(details.getSmartOutClientSupIp());
        }
        channel.setSmartClientSupPort(details.getSmartClientSupPort());
        channel.setSmartPlatformPort(details.getSmartPlatformPort());
        return channel;
    }


    /**PT_Device转成通道
     * @param devices
     * @return
     */
    public static List<Channel> formatDevices(List<PT_Device> devices) {
        // Copies only the caption, the object id and a zero-based index, leaving Host, authority
        // and signalling fields unset; null or empty input returns null.
        List<Channel> channels = new ArrayList<>();
        Channel channel = null;
        if (devices == null || devices.size() < 1) {
            return null;
        }
        int index = 0;
        for (PT_Device popT_device : devices) {
            channel = new Channel();
            channel.setStrCaption(popT_device.getCaption());
            channel.setStrId(popT_device.getObjId());
            channel.setIndex(index++);
            channels.add(channel);
        }
        return channels;
    }
}
