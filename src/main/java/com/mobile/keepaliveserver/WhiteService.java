/*
 * Keeps this service running in the foreground with an ongoing notification and periodic wake-ups,
 * and tears all of it down on request. Each start command either shuts down (extra
 * "isCloseSaveAlive" true) or does the keep-alive work. That work posts the foreground
 * notification and starts a Timer that reposts it every 10 seconds and hands off to a main-thread
 * handler, which reposts it again and sends a broadcast. It also registers a repeating wake-up
 * alarm that fires the "com.wake.gray" broadcast. On API 26 and later onCreate must run first,
 * since it creates the channel every notification here names. onDestroy restarts the service
 * unless the last start command asked it to close.
 */
package com.mobile.keepaliveserver;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.mobile.support.common.R;
import com.mobile.support.common.router.TRouter;

import java.util.Timer;
import java.util.TimerTask;

public class WhiteService extends Service {
    private Timer timer;
    private Context context;
    private Handler handler;
    /**
     * Repeat interval of the wake-up alarm in milliseconds; setInexactRepeating lets the system
     * shift and batch firings, so 20 000 ms is a target rather than an exact period.
     */
    private final static int ALARM_INTERVAL = 20 * 1000; // 20s
    private static final String TAG = WhiteService.class.getSimpleName();
    /**
     * Request code of the alarm's broadcast PendingIntent; the close path builds one with the same
     * code and action so its cancel call matches the alarm registered by the keep-alive path.
     */
    private static final int WAKE_REQUEST_CODE = 6666;
    /**
     * One notification id for every startForeground call, so each repost replaces the visible
     * notification instead of adding another.
     */
    private static final int FOREGROUND_ID = 1000;
    /**
     * Assigned only below API 26; the pre-26 branches of the timer task and MyHandler reuse it and
     * rely on onStartCommand having set it first.
     */
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Read from every start intent; onDestroy checks it to decide whether to restart, so after a
     * close request the service stays stopped while any other stop brings it back.
     */
    private boolean isClose = false;
    /** Opens the main frame: the notification's tap, on each of its updates */
    private PendingIntent pendingIntent;

    public WhiteService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            notificationManager = (NotificationManager) getSystemService(WhiteService.this.NOTIFICATION_SERVICE);

            NotificationChannel ntfcHomeChannel = new NotificationChannel("com.mobile.Easy7", getString(R.string.rabbitmq_app_name), NotificationManager.IMPORTANCE_LOW);
            ntfcHomeChannel.setDescription("description");
            Uri sound = Settings.System.DEFAULT_NOTIFICATION_URI;
            ntfcHomeChannel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            ntfcHomeChannel.setVibrationPattern(new long[]{0});
            ntfcHomeChannel.enableVibration(false);
            notificationManager.createNotificationChannel(ntfcHomeChannel);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra counts as false, so a plain start, such as the restart sent from
        // onDestroy, takes the keep-alive path.
        isClose = intent.getBooleanExtra("isCloseSaveAlive", false);
        if (isClose) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            AlarmManager closeAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Rebuilding a PendingIntent with the same request code and action yields the one the
            // keep-alive path registered, which lets AlarmManager.cancel find and remove the
            // repeating alarm.
            closeAlarmManager.cancel(PendingIntent.getBroadcast(this, WAKE_REQUEST_CODE,
                    new Intent("com.wake.gray"), PendingIntent.FLAG_UPDATE_CURRENT));
            stopForeground(true);
            stopSelf();
            return START_REDELIVER_INTENT;
        }
        Intent notifyIntent = TRouter.getIntent(this, "main_view");
        // Request code 1 with FLAG_UPDATE_CURRENT makes every start command refresh the same
        // PendingIntent; the field is read again when the timer task and MyHandler rebuild the
        // notification.
        pendingIntent = PendingIntent.getActivity(this, 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            Notification notification = new Notification.Builder(getApplicationContext(), "com.mobile.Easy7")
                    .setSmallIcon(R.drawable.rabbitmq_ic_launcher)
                    .setContentTitle(getString(R.string.rabbitmq_app_name))
                    .setContentText(getString(R.string.app_name_save_alive))
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .getNotification();
            // Assignment replaces whatever flags the builder set, then the ongoing, no-clear and
            // foreground-service bits are OR-ed in so the notification cannot be swiped away.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

            startForeground(FOREGROUND_ID, notification);

        } else {
            builder = new NotificationCompat.Builder(this);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.rabbitmq_ic_launcher);
            builder.setContentTitle(getString(R.string.rabbitmq_app_name));
            builder.setContentText(getString(R.string.app_name_save_alive));
            builder.setWhen(System.currentTimeMillis());
            Notification nf = builder.build();
            nf.flags = Notification.FLAG_ONGOING_EVENT;
            nf.flags |= Notification.FLAG_NO_CLEAR;
            nf.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            startForeground(FOREGROUND_ID, nf);
        }

        // Created on the thread running onStartCommand, which for a Service is the main thread, so
        // handleMessage runs there while the TimerTask runs on the Timer's own thread.
        handler = new MyHandler();
        // A repeated start command must not leave the previous Timer running beside the new one,
        // so the old one is cancelled first.
        if (null != timer) {
            timer.cancel();
            timer = null;
            timer = new Timer();
        } else {
            timer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Notification notification = new Notification.Builder(getApplicationContext(), "com.mobile.Easy7")
                            .setContentTitle(getString(R.string.rabbitmq_app_name))
                            .setContentText(getString(R.string.app_name_save_alive))
                            .setSmallIcon(R.drawable.rabbitmq_ic_launcher)
                            .setContentTitle(getString(R.string.rabbitmq_app_name))
                            .setContentText(getString(R.string.app_name_save_alive))
                            .setWhen(System.currentTimeMillis())
                            .setContentIntent(pendingIntent)
                            .setOngoing(true)
                            .build();
                    startForeground(FOREGROUND_ID, notification);
                } else {
                    builder.setContentTitle(getString(R.string.rabbitmq_app_name));
                    builder.setContentText(getString(R.string.app_name_save_alive));
                    startForeground(FOREGROUND_ID, builder.build());
                }

                handler.sendEmptyMessage(0);
            }
        };
        // First run after 1 s, then every 10 s: a start at t=0 reposts at 1 s, 11 s, 21 s and so
        // on until the Timer is cancelled.
        timer.schedule(task, 1000, 10 * 1000);

        //定时器
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent alarmReceiverIntent = new Intent();
        alarmReceiverIntent.setAction("com.wake.gray");
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(
                this, WAKE_REQUEST_CODE, alarmReceiverIntent
                , PendingIntent.FLAG_UPDATE_CURRENT
        );
        // RTC_WAKEUP with a first trigger of now fires the broadcast at once and then about every
        // 20 s, waking the device; registering the same PendingIntent again replaces the earlier
        // alarm rather than adding one.
        alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(),
                ALARM_INTERVAL,
                pendingIntent1
        );

        // If the process is killed, the system restarts the service with the last intent, so the
        // isCloseSaveAlive value is read again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @SuppressLint("WrongConstant")
    @TargetApi(24)
    @Override
    public void onDestroy() {
        // Unless a close request caused this stop, a new start is issued; on API 26+ it must be a
        // foreground-service start, which onStartCommand satisfies by calling startForeground.
        if (!isClose) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, WhiteService.class));
            } else {
                startService(new Intent(this, WhiteService.class));
            }
        }
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        stopForeground(true);
    }

    /**
     * Triggered only by the timer task; it reposts the foreground notification and then sends the
     * "com.mobile.common.keepaliveserver.WhiteService" broadcast.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 更新通知
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                Notification notification = new Notification.Builder(getApplicationContext(), "com.mobile.Easy7")
                        .setSmallIcon(R.drawable.rabbitmq_ic_launcher)
                        .setContentTitle(getString(R.string.rabbitmq_app_name))
                        .setContentText(getString(R.string.app_name_save_alive))
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .build();
                startForeground(FOREGROUND_ID, notification);
            } else {
                builder.setContentTitle(getString(R.string.rabbitmq_app_name));
                builder.setContentText(getString(R.string.app_name_save_alive));
                startForeground(FOREGROUND_ID, builder.build());
            }
            Intent intent = new Intent();
            intent.setAction("com.mobile.common.keepaliveserver.WhiteService");
            WhiteService.this.sendBroadcast(intent);
        }
    }
}
