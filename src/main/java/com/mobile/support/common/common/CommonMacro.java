/*
 * Holds app-wide constants and a set of mutable static fields that act as global state shared
 * across the app. The constants are numeric codes for video layouts, PTZ directions, player
 * states, alarm types, login-thread operations and platform node types, along with host-less REST
 * paths and date patterns. The mutable fields include the base directories, which are assigned at
 * runtime, and PHONE_NET_STATE, which NetStateChangeReceiver reads and rewrites to remember the
 * last network type. Several path fields are concatenated from other statics while the class
 * initialises, so their values depend on the textual order of the static fields.
 */
package com.mobile.support.common.common;

import android.os.Build;

public class CommonMacro {
    /**
     * Loopback address, so a connection built from these two defaults targets the device itself on
     * port 7000.
     */
    public static final String DEFUALT_IP = "127.0.0.1";
    public static final int    DEFUALT_PORT = 7000;

    /**
     * The values 0 and 1 are reused by other groups here, such as ORIENTATION_RIGHT/LEFT,
     * CHANNEL_MOVE and SPLIT_SNAP, so the group a number belongs to must come from context.
     */
    public static final int VIDEO_COLLECTION_PORTRAIT = 0;
    public static final int VIDEO_COLLECTION_LANDSCAPE = 1;
    /**
     * The HD, SD and FD codes take 2001, 2002 and 2003, far from the small orientation and sound
     * codes, so one int can carry either kind without a collision.
     */
    public static final int VIDEO_COLLECTION_FD = 2003;


    public static final int VIDEO_COLLECTION_HD = 2001;
    public static final int VIDEO_COLLECTION_SD = 2002;
    public static final int VIDEO_COLLECTION_SOUND = 3;

    /**
     * Codes for where a player screen was opened from. They are not contiguous (1, 2, 4, 20, 21,
     * 22), and ALARM_TO_VIDEOPLAY takes 0, which is also the default of an unset int.
     */
    public static final int SWITCH_FROM_ADD_DEVICE_TO_VIDEOPLAY = 1;
    public static final int SWITCH_FROM_PT_LOGIN_TO_VIDEOPLAY = 2;           //打开PT登录成功后视频预览
    public static final int SWITCH_FROM_PT_DEVICE_TO_VIDEOPLAY = 4;
    public static final int SWITCH_FROM_PT_DEVICE_TO_PLAYBACK = 20;          //PT设备回放
    public static final int SWITCH_FROM_ALARM_TO_VIDEOPLAY    = 0;           //告警转到视频预览
    public static final int SWITCH_FROM_ALARM_TO_PLAYBACK     = 21;          //告警转到视频回放
    public static final int SWITCH_FROM_ONKEYDOWN      = 22;

    /**
     * Read once, when the class loads; as a non-final static it can be overwritten later.
     */
    public static String APP_DEVICE_ID = Build.SERIAL;
    /**
     * APP_PATH is declared further down with no initialiser, and static fields initialise in
     * textual order. This path and the other APP_PATH-based paths are therefore concatenated
     * before any runtime assignment to APP_PATH, and they keep that first value until they are
     * reassigned themselves.
     */
    public static String QRCODE_IMAGE_PATH = CommonMacro.APP_PATH + "QRcodeImage/";
    public static String RECORDFILE_PATH = CommonMacro.APP_PATH + "RecordFile/";
    public static String HAS_PASSWORD = "HasSetting";
    public static String NO_PASSWORD = "NoSetting";
    public static String LOG_MESSAGE_PATH =  CommonMacro.APP_PATH + "LogMeaasge/";
    public static String ADVERTISING_PATH =  CommonMacro.APP_PATH + "Advertising/";
    public static String PICTURE_PATH =  CommonMacro.APP_PATH + "Picture/";
    public static String FACE_PICTURE_PATH =  CommonMacro.APP_PATH + "Face/";
    /**
     * Unlike the neighbouring paths, it has no initialiser and stays null until code assigns it.
     */
    public static String FACE_DEPLOMENT_PIC_PATH;
    public static String TEMP_PATH =  CommonMacro.APP_PATH + "FaceComparison/";  //临时路径
    /**
     * Built from the DATABASE_PATH value seen at class initialisation; reassign it once
     * DATABASE_PATH is set at runtime.
     */
    public static String CLOUD_CA_PATH = CommonMacro.DATABASE_PATH + "ca-bundle.crt";
 //说明页面来源
    public final static String FROM = "FROM";
    public final static String FROM_GESTUREPASSWORD = "FROM_GESTUREPASSWORD";

    public static String Username = "Admin";
    public static String Defaultname = "Default";

    //权限默认值
    public static final String  AUTH_ABILITY_DEFAULT     = "1:1:0:0";
    /**
     * Every boolean default is true except FRONTTALK. AUTH_ABILITY_DEFAULT holds its defaults as
     * four colon-separated fields.
     */
    public static final boolean AUTH_DEFAULT_REALPLAY    = true;
    public static final boolean AUTH_DEFAULT_HARDPLAY    = true;
    public static final boolean AUTH_DEFAULT_PTZ         = true;
    public static final boolean AUTH_DEFAULT_TALK        = true;
    public static final boolean AUTH_DEFAULT_VC          = true;
    public static final boolean AUTH_DEFAULT_FRONTTALK   = false;

    /**
     * SimpleDateFormat-style patterns. FORMAT_DATE stops at minutes, FORMAT_DATE2 adds seconds,
     * and HH gives a 24-hour clock.
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATE2 = "yyyy-MM-dd HH:mm:ss";

    /**
     * Codes 1 to 8 are the eight moves, 9 is a click and 10 is TO_All. The zoom and focus commands
     * start at 105, which leaves a gap so the two groups never overlap.
     */
    public static final int TO_LEFT = 1;
    public static final int TO_UP = 2;
    public static final int TO_RIGHT = 3;
    public static final int TO_DOWN = 4;
    public static final int TO_LEFTUP = 5;
    public static final int TO_RIGHTUP = 6;
    public static final int TO_RIGHTDOWN = 7;
    public static final int TO_LEFTDOWN = 8;
    public static final int TO_CLICK = 9;
    public static final int TO_All = 10;
    public static final int LARGEN = 105;
    public static final int SHORTEN = 106;
    public static final int FOCUS_NEAR = 107;
    public static final int FOCUS_FAR = 108;


    public static boolean SIGN_QUERY_BYSERVER = false;

    /**
     * Holds the last network type accepted by NetStateChangeReceiver, in the codes returned by
     * NetUtils.getAPNType. Because it starts at 0, a first broadcast that also reports 0 is
     * ignored and shows no toast.
     */
    public static int PHONE_NET_STATE = 0;

    public static final int MFRAMVIDEOPLAY = 0;//退出视频预览到视频预览
    public static final int MFRAMFIEL_MANAGER = 1;//退出视频预览到本地文件

    public static final int CUSTOM = 3;         //系统自定义的全局变量

    public static final int CHANNEL_MOVE = 0;
    public static final int CHANNEL_MOVE_IN = 1;
    public static final int CHANNEL_MOVE_OUT = 2;
    public static final int CHANNEL_MOVE_DELETE = 3;
    public static final int NOT_SPLIT_SNAP = 0;
    public static final int SPLIT_SNAP = 1;

    public static final int SET_ALARM_ENABLE = 1;
    public static final int GET_ALARM_ENABLE = 2;
    public static final int ALARM_DEVIDE_OBJID     = 5;

    public static final int UN_CHANGER    = 0;         //分割画面无变化
    public static final int HAVE_CHANGED  = 1;         //分割画面有变化

    public static final int ALARM_TIME_OUT_RECEIVE_SOUND = 1;
    public static final int ALARM_RECEIVE_SOUND          = 2;

    // 路径在运行时设置
    public static String APP_PATH;
    /**
     * Like APP_PATH, it stays null until assigned at runtime, and nothing in this class is built
     * from it.
     */
    public static String IMAGE_PATH;
    public final static int    DROPBOX_TYPE          = 2;
    public final static int    ONEDRIVER_TYPE          = 3;
    public   static int    COUNTRY_AREA_VERSION = 0;
    public       static boolean aliveFlag       = false;
    public static boolean  IS_INTERCEPT_TOUCH      = true;   //告警消息点击事件true为检查
    public static boolean  IS_FIRST_ENTER          = true;
    /**
     * The YES code is 0 and the other code is 1, so the usual boolean-style mapping is reversed.
     */
    public static int      MAINACTIVY_MESSAGE_VERSION_YES = 0;   //消息切换到外网是否显示下载安装包
    public static int      MAINACTIVY_MESSAGE_VERSION_N0  = 1;

    /**
     * The three alarm type codes are contiguous, 999 to 1001. BAIDU_TYPE belongs to a separate
     * group and uses 1.
     */
    public static final int YL_TYPE_ALARM               = 999;
    public static final int CAR_TYPE_ALARM              = 1000;
    public static final int PRESON_TYPE_ALARM           = 1001;
    public static final int BAIDU_TYPE                  = 1;

    /**
     * These four crash paths have no initialiser and stay null until assigned.
     */
    public static String CRASH_MESSAGE_PATH;
    public static String CRASH_MESSAGE_HWDECODE_PATH;
    public static String CRASH_MESSAGE_SWDECODE_PATH;
    public static String CRASH_MESSAGE_BUSSINESS_PATH;
    public static String DATABASE_PATH;
    public static final String DATABASE_FILENAME="easycloud.db";
    public static int FACE_PLAT_FORM_TYPE = -1;// 用于切换登陆平台主机Type（0 kms,1.facs   -1:默认）
    /**
     * Node type codes are not ordered by hierarchy: device is 5, root 56, gateway 57, organization
     * 100 and cross 101.
     */
    public static final int  PT_NODE_TYPE_ORGANIZATION = 100;
    public static final int  PT_NODE_TYPE_CROSS        = 101;
    public static final int  PT_NODE_TYPE_ROOT         = 56;
    public static final int  PT_NODE_TYPE_GATEWAY      = 57;
    public static final int  PT_NODE_TYPE_DEVICE       = 5;

    /**
     * Equals VIDEO_SCREEN_SIXTEEN, the largest split layout declared below.
     */
    public static final int     MAX_VIDEO_SCREEN_NUM       = 16;
    public final static int     NOMAL_ALPHA        = 12;
    public final static int     DEEP_ALPHA         = 25;
    //分辨率设置
    public static final int LOW_DEFINITION   = 0;
    public static final int MIDDLE_DEFINITION   = 1;
    public static final int SUPER_DEFINITION    = 2;

    //平台相关
    public static final String PT_TYPE_NETVIDEO        = "NetVideo";
    public static final String PT_TYPE_EASY7        = "Easy7";
    public static final String TRANSMIT_URL    = "/rest/resourceFromPhone/addPhoneResource";
    public static final String GET_CMS_INFO_URL    = "/Easy7/apps/WebService/GetCurrentCmsInfo.jsp";
    public static final String UPDATE_FILE_URL = "/rest/imageServer/uploadResourceFile";
    /**
     * Unlike GET_CMS_INFO_URL, this path has no /Easy7 segment and starts at /apps.
     */
    public static final String PT_SIGN ="/apps/WebService/AddLog.jsp";

    //告警处理相关
    public static final int TYPE_ALARM_PUSH_ENABLE = 0;
    public static final int TYPE_ALARMPORT_ALARM = 5;
    public static final int RECEIVE_NOTIFY_ALARM_TYPE = 1;


    public static final int PICTURE_FILE = 1;
    public static final int RECORD_FILE = 0;

    /**
     * Player state codes run from 0 to 6 with no gaps.
     */
    public static final int PLAYER_NO_VIDEO = 0;
    public static final int PLAYER_START_PLAY = 1;
    public static final int PLAYER_PLAY_SUCESS = 2;
    public static final int PLAYER_PLAY_FAILED = 3;
    public static final int PLAYER_UNLINE      = 4;
    public static final int PLAYER_MESSAGE      = 5;
    public static final int PLAYER_PT_SEARCH    = 6;

    /**
     * Shares the value 101 with PT_NODE_TYPE_CROSS, so the two cannot be told apart by number
     * alone.
     */
    public static final int RECEIVE_PT_VIDEO_CONNECTION = 101;
    /**
     * CLEAN_ORITATION and ORIENTATION_RIGHT are both 0, so a switch on the value cannot
     * distinguish them.
     */
    public static final int CLEAN_ORITATION = 0;
    public static final int ORIENTATION_RIGHT = 0;//屏幕旋转至竖屏
    public static final int ORIENTATION_LEFT = 1;//屏幕旋转至竖屏

    /**
     * Each value equals the number of panes in its split layout: 1, 4, 9 and 16.
     */
    public static final int VIDEO_SCREEN_ONE = 1;
    public static final int VIDEO_SCREEN_FOUR = 4;
    public static final int VIDEO_SCREEN_NINE = 9;
    public static final int VIDEO_SCREEN_SIXTEEN = 16;

    //平台相关命令
    public static final String GET_POLICE_LIST = "/Easy7/rest/videoHostItsHost/queryOnlineHostByUserId";
    public static final String SEND_POLICE = "/Easy7/rest/app/disposedAlarm";

    //告警布控接口
    public static final String  GET_TARGET_LIBRARY_URL ="/FACSServer/rest/faceControl/queryAllCompareLibrary";
    /**
     * Holds exactly the same path string as QUERY_PIC_fOR_APP_URL below.
     */
    public static final String  REST_URL_FACE_PERSON_TRACK_URL ="/FACSServer/rest/technicalFaces/queryPicForAPP";
    /**
     * Already carries a query string with page 1, needCount=false and a fixed table name, so any
     * extra parameters must be appended with & rather than ?.
     */
    public static final String  REST_URL_FACE_DEPLOMENT_REQUEST_TARGET_TYPE = "/Easy7/rest/workbook/queryDataByTypeEx?currentPage=1&needCount=false&tabname=TAB_FACE_CONTROL_TARGET_TYPE";
    public static final String  REST_URL_FACE_DEPLOMENT_REQUEST_SUBMIT_CONTROL = "/FACSServer/rest/faceControl/submitControl";
    public static final String  REST_URL_FACE_DEPLOMENT_REQUEST_ADD_DRAFT = "/FACSServer/rest/faceControl/addDraft";
    public static final String  REST_URL_FACE_DEPLOMENT_REQUEST_ADD_CONTROL_TARGET ="/FACSServer/rest/faceControl/addControlTarget";
    public static final String QUERY_PIC_ATTR_INFO = "/FACSServer/rest/technicalFaces/queryPicAttrInfo";
    public static final String QUERY_PIC_fOR_APP_URL = "/FACSServer/rest/technicalFaces/queryPicForAPP";


    //告警处理有关的URL
    public static final int ALARM_FACE_FROM_LIST = 0;
    /**
     * Codes 0 to 2 tell whether a face alarm came from a list or from a push with or without data
     * attached.
     */
    public static final int ALARM_FACE_FROM_JPUSH_RMQ_HAS_DATA = 1;
    public static final int ALARM_FACE_FROM_JPUSH_RMQ_NO_DATA = 2;
    public static final int FACE_ALARM_TYPE                   = 30;
    public static final int SLUICE_ALARM_TYPE                   = 10228;
    public static final int SLUICE_EXCEPTION_ALARM_TYPE                   = 10229;
    /**
     * FACE_ALARM_DETAIL_URL queries by id, while FACE_ALARM_DETAIL_URL2 uses a different endpoint
     * under the same /Easy7/rest/log prefix.
     */
    public static final String FACE_ALARM_DETAIL_URL  =  "/Easy7/rest/log/queryLogById";
    public static final String SLUICE_ALARM_DETAIL_URL =  "/Easy7/rest/jsBrake/queryPassRecordDetail";
    public static final String FACE_ALARM_DETAIL_URL2 =  "/Easy7/rest/log/queryInfoByparam";
    public static final int    SERVER_INFO_MAINTAIN     = 1;
    public static final int    SERVER_INFO_UPGRADE      = 2;

    //登录状态
    public static final int LOGON_THREAD_NO_OPT = 0;
    /**
     * Login-thread operation codes run from 0 to 4, with 0 meaning no operation.
     */
    public static final int LOGON_THREAD_UPDATE_HOST = 1;
    public static final int LOGON_THREAD_LOGON_HOST = 2;
    public static final int LOGON_THREAD_LOGOFF_HOST = 3;
    public static final int LOGON_THREAD_CHECK_LOGON_STATUS = 4;
    //布控图片上传
    public static final String UPLOAD_PIC_FILE_WHAT = "/FACSServer/rest/file/uploadsMultiFile";//布控图片
    /**
     * A single-file upload path, as opposed to the multi-file upload path on the line above.
     */
    public static final String REST_URL_FACE_DEPLOMENT_REQUEST_UPLOAD_FILE = "/FACSServer/rest/file/uploadFile";//抓拍图片

    //应用程序申请轨迹
    public static final String REST_URL_FACE_DEPLOMENT_REQUEST_APPLICATON_PROOL = "/FACSServer/rest/faceControl/uploadFile";//应用轨迹
    public static final String REST_URL_FACE_DEPLOMENT_REQUEST_DELET_CONTROL = "/FACSServer/rest/faceControl/deleteControl";//（草稿箱和未通过的路径删除）

    public static final String GET_SYSTEMINFO = "/Easy7/rest/systemInfo/getSystemInfo";

}
