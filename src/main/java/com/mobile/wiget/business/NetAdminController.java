package com.mobile.wiget.business;

import com.mobile.jni.BusinessJNIAPI;
import com.mobile.wiget.util.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 局域网设备搜索：启动搜索服务、打开通知、发出搜索，搜到的设备逐个回调给代理（在搜索线程上）
 */
public class NetAdminController {

    /**
     * 搜索结果回调
     */
    public interface NetAdminControllerDelegate {
        void FindServerNotifyFun(String localInfo, String NVRProductNum, String CMSIP, String CMSPort,
                                 String streamIP, int streamPort, int Port, int shouldHide, int iDeviceType,
                                 int iChannelNum, int iMode, String strName, String strUsername, String strPassword);
    }

    private static NetAdminController instance;

    private NetAdminControllerDelegate delegate;
    private volatile boolean started = false;
    private volatile boolean notifyOn = false;

    private NetAdminController() {
    }

    public static synchronized NetAdminController GetInstance() {
        if (instance == null) {
            instance = new NetAdminController();
        }
        return instance;
    }

    public void setDelegate(NetAdminControllerDelegate delegate) {
        this.delegate = delegate;
    }

    /** 启动搜索服务 */
    public int NetAdminStartup() {
        started = true;
        return 0;
    }

    /** 打开搜索结果通知 */
    public int NetAdminSetNotify() {
        if (!started) {
            L.e("NetAdmin not started");
            return -1;
        }
        notifyOn = true;
        return 0;
    }

    /** 停止搜索服务 */
    public int NetAdminCleanup() {
        started = false;
        notifyOn = false;
        return 0;
    }

    /** 发出一次搜索，结果在后台线程回调 */
    public int NetAdminSeekServers() {
        if (!started) {
            L.e("NetAdmin not started");
            return -1;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = BusinessJNIAPI.GetInstance().buss_netadmin_seek_servers();
                if (answer == null) {
                    return;
                }
                try {
                    JSONArray servers = new JSONArray(answer);
                    for (int i = 0; i < servers.length(); i++) {
                        JSONObject s = servers.getJSONObject(i);
                        NetAdminControllerDelegate d = delegate;
                        if (d == null || !notifyOn) {
                            return;
                        }
                        d.FindServerNotifyFun(s.optString("localInfo"), s.optString("productNum"),
                                s.optString("cmsIp"), s.optString("cmsPort"), s.optString("streamIp"),
                                s.optInt("streamPort"), s.optInt("port"), s.optInt("shouldHide"),
                                s.optInt("deviceType"), s.optInt("channelNum"), s.optInt("mode"),
                                s.optString("name"), s.optString("username"), s.optString("password"));
                    }
                } catch (JSONException e) {
                    L.e("NetAdminSeekServers " + e);
                }
            }
        }, "netadmin-seek").start();
        return 0;
    }
}
