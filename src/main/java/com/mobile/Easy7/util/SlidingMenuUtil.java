/*
 * Stores the left menu's configuration as a JSON list of Menu entries, each a type code and a
 * selected flag, in the private "menuList" preferences, with one shared Gson used for both reading
 * and writing. getLeftMenuAllItems returns the stored list, or builds, saves and returns an
 * eleven-entry default when nothing is stored. getLeftMenuShow reduces the stored list to the
 * codes of selected entries and falls back to a fixed six-code list without saving it. The
 * constants 1001 to 1011 are those type codes.
 */
package com.mobile.Easy7.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenuUtil {

    private static Gson gson = new Gson();
    
    /** 视频播放 */
    public static final int VIDEO_PLAY = 1001;
    /** 人脸识别 */
    public static final int FACE_RECOGNITION = 1002;
    /** 人脸比对 */
    public static final int FACE_COMPARSION = 1003;
    /** 人脸布控 */
    public static final int FACE_CONTROL = 1004;
    /** 告警管理 */
    public static final int ALARM_MANAGER = 1005;
    /** 文件管理 */
    public static final int FILE_MANAGER=1006;
    /**远程回放**/
    public static final int REMOTE_PLAY=1007;
    /** 本地设置 */
    public static final int LOCAL_SETTING = 1008;
    /** 视频采集 */
    public static final int VIDEO_COLLECTION = 1009;
    /**帮助关于*/
    public static final int HELP_ABOUT = 1010;
    /** 人员轨迹 */
    public static final int PERSON_TRACK = 1011;


    /**
     * 得到需要显示的左边菜单栏的数据
     */
    public static List<Integer> getLeftMenuShow(Context context) {
        // With nothing saved this returns six codes without PERSON_TRACK; once getLeftMenuAllItems
        // has saved its defaults it returns seven, since PERSON_TRACK is saved as selected.
        List<Menu> list = getLocalMenuList(context);
        List<Integer> strList = new ArrayList<>();
        if (list == null || list.size() == 0) {
            strList.add(VIDEO_PLAY);
            strList.add(FACE_COMPARSION);
            strList.add(FACE_CONTROL);
            strList.add(FACE_RECOGNITION);
            strList.add(ALARM_MANAGER);
            strList.add(LOCAL_SETTING);
        } else {
            // Stored order is kept and unselected entries are dropped, so a list with nothing
            // selected gives an empty result, not the defaults.
            for (Menu menu : list) {
                if (menu.isSelect()) {
                    strList.add(menu.getType());
                }
            }
        }
        return strList;
    }

    /**
     * Fixed seven-code list; neither the context nor the saved preferences are read.
     */
    public static List<Integer> getEasy7LeftMenuShow(Context context){
        List<Integer> strList = new ArrayList<>();
        strList.add(VIDEO_PLAY);
        strList.add(ALARM_MANAGER);
        strList.add(FILE_MANAGER);
        strList.add(REMOTE_PLAY);
        strList.add(LOCAL_SETTING);
        strList.add(VIDEO_COLLECTION);
        strList.add(HELP_ABOUT);
        return strList;
    }

    /**
     * 放回左边菜单所有的项
     */
    public static List<Menu> getLeftMenuAllItems(Context context) {
        List<Menu> list = getLocalMenuList(context);
        if (list == null || list.size() == 0) {
            list = new ArrayList<>();
            list.add(new Menu(VIDEO_PLAY, true));
            list.add(new Menu(FACE_COMPARSION, true));
            list.add(new Menu(FACE_CONTROL, true));
            list.add(new Menu(FACE_RECOGNITION, true));
            list.add(new Menu(PERSON_TRACK, true));
            list.add(new Menu(ALARM_MANAGER, true));
            list.add(new Menu(LOCAL_SETTING, true));
            list.add(new Menu(FILE_MANAGER, false));
            list.add(new Menu(REMOTE_PLAY,false));
            list.add(new Menu(VIDEO_COLLECTION,false));
            list.add(new Menu(HELP_ABOUT,false));
            
            // After this save, later calls read this list instead of their own fallbacks.
            saveLocalMenuList(list, context);
        }
        return list;
    }

    private static List<Menu> getLocalMenuList(Context context) {
        SharedPreferences pre = context.getSharedPreferences("menuList", Context.MODE_PRIVATE);
        // With no saved value the default is an empty string, so the result may be null or empty;
        // both callers test for both.
        List<Menu> list = gson.fromJson(pre.getString("menuList", ""), new TypeToken<List<Menu>>() {
        }.getType());
        return list;
    }

    public static void saveLocalMenuList(List<Menu> list, Context context) {
        SharedPreferences pre = context.getSharedPreferences("menuList", Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously; reads that follow already see the new JSON.
        pre.edit().putString("menuList", gson.toJson(list)).apply();
    }
}
