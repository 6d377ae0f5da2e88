/*
 * Started service that, each time it is started with an intent, waits for the "Delayed" extra in
 * milliseconds (default 2000). It then passes the package named in the "PackageName" extra to
 * ActivityManager.restartPackage.
 */
package com.mobile.support.common.base;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class killSelfService extends Service {
    private  String PackageName ;
    /**
     * Static, so the last delay received outlives this service instance.
     */
    private static  long stopDelayed= 2000;
    private Handler handler;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent schedules nothing.
        if(intent!=null){
            stopDelayed = intent.getLongExtra("Delayed",2000);
            PackageName = intent.getStringExtra("PackageName");
            // Each start creates a new Handler and posts again, and earlier posts are not removed;
            // the Runnable reads PackageName when it runs, so a later start changes the package
            // used by an earlier pending post.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityManager activityManager =(ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    activityManager.restartPackage(PackageName);
                }
            }, stopDelayed);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
