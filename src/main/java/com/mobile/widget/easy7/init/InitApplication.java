/*
 * Starts app-wide services when the process starts and runs the device SDK setup when asked.
 * onCreate stores the static instance, sets up push, NoHttp and the crash handler, and maps route
 * names to screens in TRouter. doInit, called separately with a raw resource id, fills the
 * CommonMacro path fields first, because FilePathInit, DBInit and ptInit all read them. It then
 * creates the folders, copies the bundled database, starts the business layer and the native
 * library, begins tracking activities and sets up Bugly. The tracked list lets removeALLActivity
 * finish every open screen.
 */
package com.mobile.widget.easy7.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.mobile.common.gpssdkjni.NetDeviceAPI;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.router.TRouter;
import com.mobile.widget.easy7.common.util.NetUtils;
import com.mobile.widget.easy7.device.alarm.MfrmAlarmDetailController;
import com.mobile.widget.easy7.mainframe.filemanage.MfrmShowImageController;
import com.mobile.widget.easy7.mainframe.setting.MfrmGesturePasswordUnLockActivity;
import com.mobile.widget.easy7.pt.device.PT_MfrmDeviceListController;
import com.mobile.wiget.business.BusinessController;
import com.tencent.bugly.crashreport.CrashReport;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InitApplication extends Application {

    /**
     * Tag for all log lines in this class, not only push-related ones.
     */
    private static final String TAG = "JPush";
    private String dbPath = null;
    /**
     * Assigned in onCreate, so getInstance returns null before the application object is created.
     */
    private static InitApplication instance;
    /**
     * Holds activities created after doInit registered the lifecycle callbacks.
     */
    private List<Activity> activityList = new ArrayList<>();
    /**
     * Static login flag, read and written only through the two accessors below.
     */
    private static boolean isAlreadyLogin ;

    public static InitApplication getInstance() {
        return instance;
    }

    public static boolean isIsAlreadyLogin() {
        return isAlreadyLogin;
    }

    public static void setIsAlreadyLogin(boolean isAlreadyLogin) {
        InitApplication.isAlreadyLogin = isAlreadyLogin;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "[InitApplication] onCreate");
        super.onCreate();

        // Set first so code triggered by the following initializers can already reach getInstance.
        instance = this;

        //极光推送初始化
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        // /nohttp框架初始化
        Logger.setDebug(true);// 开启NoHttp调试模式。
        Logger.setTag("NoHttp>>>");
        NoHttp.initialize(this);

        // 初始化CrashHandler
       CrashHandler.getInstance().init(getApplicationContext());

        //隐式命令的注册  通过这里来在监听中跳转到界面
        TRouter.register("device_list", PT_MfrmDeviceListController.class);
        // Each string key names a screen class so that code such as push handlers can open it by
        // name.
        TRouter.register("show_image", MfrmShowImageController.class);
        TRouter.register("alarm_detail", MfrmAlarmDetailController.class);
        TRouter.register("unlock_gesture_password", MfrmGesturePasswordUnLockActivity.class);

    }

    //执行sdk需要的初始化
    public void doInit(Application application, int dbrawid){

        CommonMacro.APP_PATH               = application.getExternalFilesDir(null).getAbsolutePath()+"/";
        // The app's private data directory (/data/data/<package>/ on a device), as the system gives it.
        CommonMacro.DATABASE_PATH          = application.getApplicationInfo().dataDir+"/";
        // Unlike the other paths, the CA bundle sits in the private data directory next to the
        // database.
        CommonMacro.CLOUD_CA_PATH          = CommonMacro.DATABASE_PATH+"ca-bundle.crt";
        // Every remaining path is APP_PATH plus one subfolder ending in "/", so callers can append
        // a file name directly.
        CommonMacro.RECORDFILE_PATH        = CommonMacro.APP_PATH+"RecordFile/";
        CommonMacro.PICTURE_PATH           = CommonMacro.APP_PATH+"Picture/";

        //图片存储位置
        CommonMacro.IMAGE_PATH             = CommonMacro.APP_PATH+"Image/"; //通用的写入位置
        CommonMacro.QRCODE_IMAGE_PATH      = CommonMacro.APP_PATH+"QRcodeImage/"; //二维码文件存储位置
        CommonMacro.LOG_MESSAGE_PATH       = CommonMacro.APP_PATH+"LogMeaasge/";//日志打印位置
        CommonMacro.ADVERTISING_PATH       = CommonMacro.APP_PATH+"Advertising/";//广告图片存储位置

        //Log 崩溃处理存储路径
        CommonMacro.CRASH_MESSAGE_PATH           = CommonMacro.APP_PATH+"CrashMeaasge/";
        CommonMacro.CRASH_MESSAGE_BUSSINESS_PATH = CommonMacro.APP_PATH+"BusinessJNI/";
        CommonMacro.CRASH_MESSAGE_SWDECODE_PATH  = CommonMacro.APP_PATH+"SWDecodeJNI/";
        CommonMacro.CRASH_MESSAGE_HWDECODE_PATH  = CommonMacro.APP_PATH+"HWDecodeJNI/";

        //人脸图片存储路径
        CommonMacro.FACE_PICTURE_PATH            = CommonMacro.APP_PATH+"Face/";
        //实览时人脸比对 数据存储路径
        CommonMacro.TEMP_PATH                    = CommonMacro.APP_PATH+"FaceComparison/";
        //人脸布防数据存储路径
        CommonMacro.FACE_DEPLOMENT_PIC_PATH      = CommonMacro.APP_PATH+"FacedEmploy/";


        //初始化目录名
        if(!FilePathInit()){
            Log.e(TAG,"!FilePathInit()");
        }
        //初始化数据库
        if(!DBInit(dbrawid)){
            Log.e(TAG,"!DBInit()");
        }
        //设备初始化
        BusinessController.getInstance().ptInit(CommonMacro.DATABASE_PATH+"easycloud.db", CommonMacro.APP_PATH, CommonMacro.CRASH_MESSAGE_BUSSINESS_PATH);
        CommonMacro.PHONE_NET_STATE = NetUtils.getAPNType(this);
        LoadLib(application);

        // Registered here rather than in onCreate, so activities created before doInit runs are
        // not tracked.
        initBackgroundCallBack();

        //腾讯Bugly
        initBugly();
    }

    /**
     * Reports crashes only from the main process, whose name equals the package name.
     */
    private void initBugly(){
        Context context = getApplicationContext();


        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // For the main process "pkg" this gives true; for a secondary process "pkg:push" it gives
        // false. A null name (the file could not be read) also counts as main.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    private static String getProcessName(int pid) {
        String processName = null;
        BufferedReader reader = null;
        try {
            // cmdline holds the process name ending in a NUL character. readLine keeps it, and
            // trim removes it because trim strips every char up to U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            // Any failure leaves processName null, which initBugly treats as the main process.
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return processName;
    }

    public void LoadLib(Application application){
        //启动动态库文件
        String netdeviceso = Environment.getDataDirectory().getAbsolutePath()+"/data/"+application.getPackageName()+"/lib/"+"libNetDevice.so";
        NetDeviceAPI.GetInstance().InitSDK(netdeviceso);
    }

    /**
     * mkdir creates only the last path segment, so APP_PATH must come before its subfolders. mkdir
     * results are not checked, and the method returns false only when an exception is thrown.
     */
    public boolean FilePathInit(){
        try {
            //初始化
            File file = new File(CommonMacro.APP_PATH);
            if(!file.exists()){
                file.mkdir();
            }
            file = new File(CommonMacro.RECORDFILE_PATH);
            if(!file.exists()){
                file.mkdir();
            }
            file = new File(CommonMacro.PICTURE_PATH);
            if(!file.exists()){
                file.mkdir();
            }

            file = new File(CommonMacro.IMAGE_PATH); // 图片路径
            if(!file.exists()){
                file.mkdir();
            }

            file = new File(CommonMacro.QRCODE_IMAGE_PATH); // 二维码路径
            if(!file.exists()){
                file.mkdir();
            }

            file = new File(CommonMacro.LOG_MESSAGE_PATH); // 日志文件路径
            if(!file.exists()){
                file.mkdir();
            }

            file = new File(CommonMacro.CRASH_MESSAGE_PATH); // 崩溃日志路径
            if(!file.exists()){
                file.mkdir();
            }
            file = new File(CommonMacro.CRASH_MESSAGE_BUSSINESS_PATH);
            if(!file.exists()){
                file.mkdir();
            }
            file = new File(CommonMacro.CRASH_MESSAGE_SWDECODE_PATH);
            if(!file.exists()){
                file.mkdir();
            }
            file = new File(CommonMacro.CRASH_MESSAGE_HWDECODE_PATH);
            if(!file.exists()){
                file.mkdir();
            }
            file = new File(CommonMacro.TEMP_PATH);
            if(!file.exists()){
                file.mkdir();
            }
            file = new File(CommonMacro.FACE_DEPLOMENT_PIC_PATH);
            if(!file.exists()){
                file.mkdir();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG,"error " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }



    private boolean DBInit(int dbrawid){

        // Also kept in the dbPath field.
        dbPath = CommonMacro.DATABASE_PATH+"easycloud.db";
        File file = new File(dbPath);
        // An existing database is never overwritten, so a newer bundled copy is only installed on
        // a device without the file.
        if(file.exists()){
            return true;
        }
        file = new File(CommonMacro.DATABASE_PATH);
        file.mkdir();

        InputStream is = getResources().openRawResource(dbrawid);
        FileOutputStream fos = null;

        try {

            fos = new FileOutputStream(dbPath);
            byte[] buffer = new byte[2048];
            int count = 0;
            // Copies in chunks of 2048 bytes until read returns -1; a 5000-byte resource is
            // written as 2048, 2048 and 904 bytes.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer,0,count);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }finally {
            // A return inside finally replaces the try's outcome, so a failed flush or close
            // yields false even after a full copy.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                return false;
            }
            try {
                is.close();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    //全局监听 Activity的创建与销毁
    private void initBackgroundCallBack() {
        // Only the created and destroyed callbacks act; they keep activityList matching the live
        // activities.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {

            }
            @Override  //创建
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivity(activity);
            }
            @Override //重新显示到前台
            public void onActivityResumed(Activity activity) {

            }
            @Override
            public void onActivityPaused(Activity activity) {

            }
            @Override
            public void onActivityStarted(Activity activity) {

            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            //销毁
            @Override
            public void onActivityDestroyed(Activity activity) {
                removeActivity(activity);
            }
        });
    }


    //管理activity
    private void addActivity(Activity activity) {
        //这种存在重复的可能。最好做一次判断
        if(!activityList.contains(activity)){
            activityList.add(activity);
        }
    }

    //退出app 关闭activity
    public void removeALLActivity() {

        //关闭全部activity
        for (Iterator it = activityList.iterator(); it.hasNext(); ) {
            Activity activity = (Activity) it.next();
            activity.finish();
            it.remove();
        }
    }

    private void removeActivity(Activity activity) {
        // Does nothing for untracked activities, such as ones already cleared by
        // removeALLActivity.
        if(activityList.contains(activity)){
            activityList.remove(activity);
        }
    }


}
