/*
 * Receives per-user alarm messages from a RabbitMQ broker and shows each as a system notification
 * whose tap opens the matching alarm detail screen. One shared thread instance owns a Looper, and
 * setContext must be called before start because run uses the context to build the notification
 * tools and the connection settings. All work goes through MyHandler on that looper. A connect
 * message opens the connection and a consumer, and each delivery comes back as a notify message. A
 * quit message closes the broker link, stops the looper and clears the singleton so a new thread
 * can be created. cancel is the outside way to request that shutdown.
 */
package com.mobile.rabbitmq;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.mobile.common.po.Alarm;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.R;
import com.mobile.support.common.po.FaceAlarmInfo;
import com.mobile.support.common.po.FaceAlarmInfoData;
import com.mobile.support.common.po.FaceTemp;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.router.TRouter;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.PT_PushUtils;
import com.mobile.wiget.util.L;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class RabbitMQThread extends Thread {
    /**
     * Cleared by the QUIT case, so after a shutdown getInstance returns a new, unstarted thread; a
     * Thread object can only be started once.
     */
    private static RabbitMQThread instance;
    private Context context;
    private static final String EXCHANGE_NAME = "phone_alarm_exchange";
    private Channel channel;
    private ConnectionFactory factory;
    private Connection connection;
    /**
     * Message codes handled by MyHandler: connect, shut down, and show one delivered message.
     */
    private static final int RABBITMQ_CONNECTION = 1;
    private static final int QUIT = 2;
    private static final int NOTIFY = 3;
    private Handler myHander;
    private Notification.Builder mBuilder;
    private NotificationManager mNotificationManager;
    private PTUser user;

    /**
     * Connection attempts so far; reset only by the quit path and by cancel, not after a
     * successful connect.
     */
    private int connectTimes = 0;
    //limit notification count
    private int notifyCount = 0;

    /**
     * Lazily creates the shared instance; callers then set the context and start it.
     */
    public static RabbitMQThread getInstance() {
        if (null == instance) {
            instance = new RabbitMQThread();
        }
        return instance;
    }


    /**
     * As for any Thread, a second call on the same instance throws IllegalThreadStateException.
     */
    public synchronized void start() {
        super.start();
    }

    /**
     * Builds the factory once: host from the logged-in user's ptIp, fixed port and credentials,
     * and automatic recovery so the client library reconnects after a dropped link. The user read
     * here is also used for the queue binding. Exceptions are printed and swallowed, so failures
     * surface in the connect step, which retries.
     */
    private void setupConnectionFactory() {
        try {
            if (factory == null) {
                factory = new ConnectionFactory();
                user = PT_LoginUtils.getUserInfo(context);
                factory.setHost(user.getPtIp());
                factory.setPort(5673);
                factory.setUsername("admin");
                factory.setPassword("YOUR_RABBITMQ_PASSWORD");
                factory.setAutomaticRecoveryEnabled(true);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        super.run();
        // prepare must come before creating MyHandler, which binds to this thread's looper; loop
        // then blocks until the QUIT case quits it.
        Looper.prepare();
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT>=26) {
            // One builder is reused for every notification; on API 26+ it names channel
            // "com.mobile.easy7", which the NOTIFY case creates before each build.
            mBuilder = new Notification.Builder(context,"com.mobile.easy7");
        }else {
            mBuilder = new Notification.Builder(context);
        }
        setupConnectionFactory();
        myHander = new MyHandler();
        myHander.sendEmptyMessage(RABBITMQ_CONNECTION);
        Looper.loop();
    }

    /**
     * Returns the "description" string, or an empty string when the key is absent or the text is
     * not valid JSON.
     */
    private String getContentText(String str) {
        String desc = "";
        JSONObject jsobj = null;
        try {
            jsobj = new JSONObject(str);
            if (jsobj.has("description")) {
                desc = jsobj.getString("description");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return desc;
    }

    /**
     * Builds the tap target for a message. It returns null when there is no "logTypeId" or parsing
     * fails.
     */
    private PendingIntent getPendingIntent(String str) {
        Intent intent = null;
        JSONObject jsobj = null;
        try {
            jsobj = new JSONObject(str);
            if (!jsobj.has("logTypeId")) {
                intent = null;
            } else {
                int type = jsobj.getInt("logTypeId");
                // Face alarms take one of three payload shapes, checked in order: "logId",
                // "objId", then "targetInfo". A message with none of them still opens the
                // face-alarm screen, but with an empty Alarm and no ShowWhatAlarm value. Missing
                // keys read with getString throw, and the outer catch turns that into a null
                // intent.
                if (type == CommonMacro.FACE_ALARM_TYPE) {
                    intent = TRouter.getIntent(context, "facealarm_detail");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    Alarm alarm = new Alarm();
                    FaceAlarmInfo faceAlarmInfo = null;
                    if (jsobj.has("logId")) {
                        alarm.setId(jsobj.getString("logId"));
                        alarm.setChannelId(jsobj.getString("cameraId"));
                        alarm.setDtTime(jsobj.getString("date"));
                        bundle.putInt("ShowWhatAlarm", 0);
                    } else if (jsobj.has("objId")) {
                        alarm.setDtTime(jsobj.getString("date"));
                        alarm.setChannelId(jsobj.getString("objId"));
                        alarm.setChannelCaption(jsobj.getString("eventType"));
                        bundle.putInt("ShowWhatAlarm", 0);
                    } else if (jsobj.has("targetInfo")) {
                        String targetInfo = (String) jsobj.get("targetInfo");
                        String cameraId = jsobj.optString("cameraId");
                        String dtTime = jsobj.optString("date");
                        String faceAlarmType = jsobj.optString("description");
                        int objTypeId = jsobj.optInt("objTypeId");
                        alarm.setChannelId(cameraId);
                        alarm.setDtTime(dtTime);
                        alarm.setObjTypeId(objTypeId);
                        alarm.setStrParam(faceAlarmType);
                        // Drops the first and last characters, so a value "[{...}]" becomes
                        // "{...}"; a value of length 0 or 1 becomes empty, which the JSONObject
                        // constructor rejects, sending control to the catch.
                        int length = targetInfo.length();
                        if (length > 1) {
                            targetInfo = targetInfo.substring(1, length - 1);
                        } else {
                            targetInfo = "";
                        }
                        JSONObject subJs = new JSONObject(targetInfo);
                        if (subJs.has("targetData")) {
                            faceAlarmInfo = new Gson().fromJson(subJs.toString(), FaceAlarmInfo.class);
                            //host
                            PTUser ptUser = PT_LoginUtils.getUserInfo(context);
                            String hostBigPic = faceAlarmInfo.getBigpath();
                            String hostPic = faceAlarmInfo.getPath();
                            String newBigPic = "http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + hostBigPic;
                            String newPic = "http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + hostPic;
                            faceAlarmInfo.setBigpath(newBigPic);
                            faceAlarmInfo.setPath(newPic);
                            FaceAlarmInfoData targetData = null;
                            List<FaceAlarmInfoData> list = faceAlarmInfo.getTargetData();
                            for (int i = 0; i < list.size(); i++) {
                                targetData = list.get(i);
                                String hostPath = targetData.getRegistpath();
                                String path = "http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + hostPath;
                                targetData.setRegistpath(path);
                            }
                            // ShowWhatAlarm is 0 for the logId and objId shapes, 1 when a
                            // FaceAlarmInfo extra is added, and 2 when a FaceTemp extra is added.
                            bundle.putInt("ShowWhatAlarm", 1);
                            bundle.putSerializable("FaceAlarmInfo", faceAlarmInfo);
                        } else {
                            bundle.putInt("ShowWhatAlarm", 2);
                            FaceTemp faceTemp = new Gson().fromJson(subJs.toString(), FaceTemp.class);
                            bundle.putSerializable("FaceTemp", faceTemp);
                        }
                    }
                    bundle.putSerializable("alarm", alarm);
                    intent.putExtras(bundle);
                    // A unique data URI makes each Intent differ under Intent.filterEquals, so
                    // FLAG_UPDATE_CURRENT with request code 0 yields a separate PendingIntent
                    // rather than overwriting an earlier notification's extras.
                    intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                } else {
                    // Every other logTypeId opens the general alarm screen; all its fields are
                    // required, and a missing key or a non-numeric objTypeId throws and ends in a
                    // null intent.
                    intent = TRouter.getIntent(context, "alarm_detail");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    Alarm alarm = new Alarm();
                    alarm.setDtTime(jsobj.getString("date"));
                    alarm.setStrDescription(jsobj.getString("description"));
                    alarm.setiAlarmTypeId(type);
                    alarm.setChannelId(jsobj.getString("objId"));
                    alarm.setChannelCaption(jsobj.getString("objCaption"));
                    alarm.setObjTypeId(Integer.parseInt(jsobj.getString("objTypeId")));
                    alarm.setStrAlarmType(jsobj.getString("logTypeCaption"));
                    bundle.putSerializable("alarm", alarm);
                    intent.putExtras(bundle);
                    intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            intent = null;
        }
        // no target to open: the notification gets no content intent
        if (intent == null) {
            return null;
        }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Must be set before start, since run and every handler case dereference it.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    private class MyHandler extends Handler {
        @TargetApi(19)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RABBITMQ_CONNECTION: {
                    try {
                        connectTimes++;
                        // Allows five attempts: the sixth RABBITMQ_CONNECTION message resets the
                        // counter and quits instead of connecting. The catch below spaces failed
                        // attempts 5 s apart.
                        if (connectTimes > 5) {
                            connectTimes = 0;
                            myHander.sendEmptyMessage(QUIT);
                            L.e("RABBITMQ_CONNECTION connectTimes > 5");
                            break;
                        }

                        connection = factory.newConnection();
                        channel = connection.createChannel();
                        // Prefetch of one: the broker sends the next message only after the
                        // previous one is acknowledged.
                        channel.basicQos(1);

                        String queueName = PT_PushUtils.getRabbitMQQueueName(context);

                        // Durable, non-exclusive, auto-delete queue named by PT_PushUtils. It is
                        // bound to the direct exchange with the user id as routing key, so only
                        // messages routed to that id reach it.
                        channel.queueDeclare(queueName, true, false, true, null);
                        channel.exchangeDeclare(EXCHANGE_NAME, "direct", true);
                        channel.queueBind(queueName, EXCHANGE_NAME, user.getUserId());
                        // Manual acknowledgement. Deliveries arrive on the client library's
                        // consumer thread, so the UTF-8 body is handed to this looper as a NOTIFY
                        // message. The ack, with multiple set, comes right after that post and
                        // also covers any earlier unacknowledged tags.
                        channel.basicConsume(queueName, false, new DefaultConsumer(channel) {
                            @Override
                            public void handleDelivery(String consumerTag, Envelope envelope,
                                                       AMQP.BasicProperties properties, byte[] body) throws IOException {
                                long deliveryTag = envelope.getDeliveryTag();
                                String message = new String(body, "UTF-8");

                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", message);
                                msg.setData(bundle);
                                msg.what = NOTIFY;
                                myHander.sendMessage(msg);
                                channel.basicAck(deliveryTag, true);
                            }
                        });
                    } catch (Exception e) {
                        // Aborting drops the half-open connection without waiting, and the fields
                        // are cleared before the retry 5 s later, which counts against the attempt
                        // limit.
                        e.printStackTrace();
                        if (connection != null) {
                            connection.abort();
                            connection = null;
                            channel = null;
                        }
                        sendEmptyMessageDelayed(RABBITMQ_CONNECTION, 5000);
                    }
                    break;
                }
                case QUIT: {
                    // quit only ends the loop once this message returns, so the cleanup below
                    // still runs on this thread.
                    Looper.myLooper().quit();
                    if (connection != null) {
                        try {
                            if (channel != null && channel.isOpen()) {
                                channel.close();
                            }
                            if (connection != null && connection.isOpen()) {
                                connection.close();
                            }
                            connection = null;
                            channel = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (TimeoutException e) {
                            e.printStackTrace();
                        }
                    }
                    // Drops pending connect or notify messages; clearing instance lets getInstance
                    // build a fresh thread next time.
                    myHander.removeCallbacksAndMessages(null); //clean recycled area resources;
                    myHander = null;
                    instance = null;
                    notifyCount = 0;
                    break;
                }
                case NOTIFY: {
                    Bundle bundle = msg.getData();
                    String strMsg = bundle.getString("msg");
                    String cotentText = getContentText(strMsg);
                    PendingIntent pendingIntent = getPendingIntent(strMsg);
                    mBuilder.setContentTitle(context.getResources().getString(R.string.rabbitmq_app_name))
                            .setContentText(cotentText)
                            .setContentIntent(pendingIntent)
                            .setTicker(cotentText)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setOngoing(false)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                            .setSmallIcon(R.drawable.rabbitmq_ic_launcher);
                    // Creating a channel whose id already exists only updates it, so repeating
                    // this per notification keeps a single channel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //Android 8.0
                        NotificationChannel notificationChannel = new NotificationChannel("com.mobile.easy7","\u63a8\u9001\u6d88\u606f", NotificationManager.IMPORTANCE_HIGH);

                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationChannel.setShowBadge(true);

                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }

                    Notification notification = mBuilder.build();
                    // Assignment replaces every flag the builder set, leaving only auto-cancel, so
                    // tapping the notification dismisses it.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    // limit the notification count
                    if (notifyCount >= 5) {
                        notifyCount = 0;
                    }
                    // Ids cycle through 0 to 4, so at most five stay on screen: after five
                    // messages notifyCount is 5, so the sixth resets it, replaces notification 0
                    // and leaves the count at 1.
                    mNotificationManager.cancel(notifyCount);
                    mNotificationManager.notify(notifyCount, notification);
                    notifyCount++;
                    break;
                }
            }
        }
    }

    /**
     * Only resets the attempt count and posts QUIT to the looper, which does the shutdown; if run
     * has not yet created the handler, nothing is posted.
     */
    public void cancel() {
        connectTimes = 0;
        if (null != myHander) {
            myHander.sendEmptyMessage(QUIT);
        }
    }
}
