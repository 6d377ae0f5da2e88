package com.mobile.support.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mobile.support.common.view.FlashActivity;
import com.mobile.support.common.view.IntroductionActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Static registry from string keys to Activity classes. Keys are stored trimmed, so " common.flash
 * " and "common.flash" name the same entry.
 */
public class TRouter {

    private static Map<String, Class<? extends Activity>> activityMap = new HashMap<String, Class<? extends Activity>>();

    private TRouter() {
        throw new RuntimeException("this class can not be create!!");
    }

    public static void init() {

        //common_module
        register("common.flash", FlashActivity.class);
        register("common.introduction", IntroductionActivity.class);


    }

    /**
     * The first registration of a key wins. Returns false and leaves the map unchanged for a blank
     * key, a null class, or a key already present.
     */
    public static boolean register(String key, Class<? extends Activity> cls) {
        if (key == null || key.trim().isEmpty())
            return false;
        if (cls == null)
            return false;

        Class<? extends Activity> temp = activityMap.get(key.trim());
        if (temp != null)
            return false;

        activityMap.put(key.trim(), cls);
        return true;
    }

    /**
     * Returns null when the context is null, the key is blank, or no class is registered under the
     * trimmed key.
     */
    public static Intent getIntent(Context context, String key) {
        if (context == null)
            return null;

        if (key == null || key.trim().isEmpty())
            return null;

        Class<? extends Activity> activityClass = activityMap.get(key.trim());
        if (activityClass == null)
            return null;
        else
            return new Intent(context, activityClass);
    }

}
