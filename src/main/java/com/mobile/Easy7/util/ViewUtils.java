/*
 * Tells whether the given activity class is the base activity of one of the device's most recent
 * running tasks.
 */
package com.mobile.Easy7.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ViewUtils {

    public static boolean isLaunchedActivity(Context context,Class<?> cls){
        // An intent that resolves to no activity skips the task query and gives false.
        try {            ComponentName componentName =new Intent(context,cls).resolveActivity(context.getPackageManager());
            if (componentName !=null){
                ActivityManager activityManager =(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Only the first ten tasks are scanned, and only their base activities are
                // compared.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos= activityManager.getRunningTasks(10);
                for (ActivityManager.RunningTaskInfo runningTaskInfo :runningTaskInfos){
                    if (runningTaskInfo.baseActivity.equals(componentName)){
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }
}
