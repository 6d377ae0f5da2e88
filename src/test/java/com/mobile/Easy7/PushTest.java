package com.mobile.Easy7;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.Easy7.util.Menu;
import com.mobile.Easy7.util.SlidingMenuUtil;
import com.mobile.common.vo.SystemConfig;
import com.mobile.keepaliveserver.WhiteService;
import com.mobile.rabbitmq.RabbitMQThread;
import com.mobile.support.common.base.killSelfService;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.PT_PushUtils;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.device.alarm.MfrmAlarmDetailController;
import com.mobile.widget.easy7.device.alarm.sluicealarm.MfrmSluiceAlarmDetailController;
import com.mobile.widget.easy7.init.JPushMyReceiver;
import com.mobile.widget.easy7.mainframe.about.MfrmHelpController;
import com.mobile.widget.easy7.pt.jpush.JPushAliasUtils;
import com.mobile.widget.face.main.MfrmFaceAlarmDetailsController;
import com.mobile.wiget.business.BusinessController;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push and background: JPush alias and taps, RabbitMQ alarm push, push policy, keep-alive, network changes. */
public class PushTest extends AppTestBase {

    static final String RABBIT_PASSWORD = "YOUR_RABBITMQ_PASSWORD";

    private static boolean lanPlatform;

    @After
    public void stopPushThreads() throws Exception {
        RabbitMQThread thread = RabbitMQThread.getInstance();
        // a thread asked to quit before its looper runs does not hear it: ask until it ends
        for (int i = 0; i < 100 && (thread.isAlive() || i == 0); i++) {
            thread.cancel();
            thread.join(100);
        }
        JPushInterface.setServerReachable(true);
        if (lanPlatform) {
            lanPlatform = false;
            restartPlatform(data -> data);
        }
    }

    static void alarmPush(int on) {
        SystemConfig config = BusinessController.getInstance().getSystemConfig();
        config.setAlarm_push(on);
        BusinessController.getInstance().setSystemConfig(config);
    }

    /** Restarts the platform stand-in with its data's localNetwork set as given. */
    static void platformWithLocalNetwork(int localNetwork) throws Exception {
        lanPlatform = true;
        restartPlatform(json -> {
            com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
            data.getAsJsonObject("systemInfo").getAsJsonObject("app_water_mark_config").addProperty("localNetwork", localNetwork);
            return data.toString();
        });
    }

    static MainFrameActivity mainFrameWithSettings() throws Exception {
        List<Menu> rows = new ArrayList<>();
        rows.add(new Menu(SlidingMenuUtil.VIDEO_PLAY, true));
        rows.add(new Menu(SlidingMenuUtil.LOCAL_SETTING, true));
        SlidingMenuUtil.saveLocalMenuList(rows, app());
        MainFrameActivity main = MainFrameTest.mainFrame();
        waitFor("the platform's system info", () -> WaterMarkForModuleUtil.getWaterMaker(main));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static Intent tap(String extra) {
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        new JPushMyReceiver().onReceive(app(), intent);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void theAliasIsSetAfterLoginRetriedOnATimeOutAndClearedOnLogOutThenTapsOpenNothing() throws Exception {
        alarmPush(1);
        JPushInterface.setAlias(app(), "", null);
        JPushInterface.setServerReachable(false);
        MainFrameActivity main = mainFrameWithSettings();
        JPushInterface.setServerReachable(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        PTUser user = PT_LoginUtils.getUserInfo(app());
        assertEquals(JPushAliasUtils.zipAlias(user.getPlatformId(), user.getUserId()), JPushInterface.getAlias(app()));
        // the alias the platform pushes to: platform id PT-0001 and user id u-1001 without their dashes
        assertEquals("PT0001u1001", JPushInterface.getAlias(app()));

        ListView list = main.findViewById(R.id.listview);
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        MainFrameActivity.contentFragment.getView().findViewById(R.id.pt_ll_localsetting_exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.mobile.widget.easy7.R.id.dlg_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", JPushInterface.getAlias(app()));

        shadowOf(app()).clearNextStartedActivities();
        ShadowToast.reset();
        assertNull(tap("{\"logTypeId\":1,\"date\":\"2026-01-01 10:00:00\",\"description\":\"d\",\"objId\":\"c1\","
                + "\"objCaption\":\"Gate\",\"objTypeId\":\"1\",\"logTypeCaption\":\"Motion\"}"));
        assertEquals(app().getString(R.string.alarm_platform_login_status), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTappedPushOpensTheFaceTheSluiceOrThePlainAlarmDetail() throws Exception {
        // before any login: nothing opens
        assertNull(tap("{\"logTypeId\":1,\"objTypeId\":\"1\"}"));
        assertEquals(app().getString(R.string.alarm_platform_login_status), ShadowToast.getTextOfLatestToast());
        MainFrameTest.mainFrame();
        shadowOf(app()).clearNextStartedActivities();
        Intent face = tap("{\"logTypeId\":30,\"logId\":\"L1\",\"cameraId\":\"c1\",\"date\":\"2026-01-01 10:00:00\"}");
        assertEquals(MfrmFaceAlarmDetailsController.class.getName(), face.getComponent().getClassName());
        assertEquals(0, face.getIntExtra("ShowWhatAlarm", -1));
        // the details load the face alarm that the push names, of its camera
        com.mobile.common.po.Alarm faceAlarm = (com.mobile.common.po.Alarm) face.getSerializableExtra("alarm");
        assertEquals("L1", faceAlarm.getId());
        assertEquals("c1", faceAlarm.getChannelId());
        // and the alarm's time, around which they play its recording
        assertEquals("2026-01-01 10:00:00", faceAlarm.getDtTime());
        Intent sluice = tap("{\"logTypeId\":10228,\"date\":\"2026-01-01 10:00:00\",\"description\":\"d\",\"objId\":\"o5\","
                + "\"cameraId\":\"c1\",\"objCaption\":\"Sluice\",\"objTypeId\":\"5\",\"logTypeCaption\":\"Level\",\"recordId\":\"pass-2\"}");
        assertEquals(MfrmSluiceAlarmDetailController.class.getName(), sluice.getComponent().getClassName());
        com.mobile.common.po.Alarm sluiceAlarm = (com.mobile.common.po.Alarm) sluice.getSerializableExtra("alarm");
        assertEquals("o5", sluiceAlarm.getChannelId());
        // and its time, around which its playback plays
        assertEquals("2026-01-01 10:00:00", sluiceAlarm.getDtTime());
        // the detail loads the pass record that the push names
        MfrmSluiceAlarmDetailController gate = launch(MfrmSluiceAlarmDetailController.class, sluice);
        waitFor("the pass record", () -> "AB-1234".equals(AlarmTest.text(gate, com.mobile.widget.easy7.R.id.txt_alarm_car_code)));
        Intent plain = tap("{\"logTypeId\":1,\"date\":\"2026-01-01 10:00:00\",\"description\":\"d\",\"objId\":\"c1\","
                + "\"objCaption\":\"Gate\",\"objTypeId\":\"1\",\"logTypeCaption\":\"Motion\"}");
        assertEquals(MfrmAlarmDetailController.class.getName(), plain.getComponent().getClassName());
        com.mobile.common.po.Alarm plainAlarm = (com.mobile.common.po.Alarm) plain.getSerializableExtra("alarm");
        assertEquals("Gate", plainAlarm.getChannelCaption());
        // and its description, channel and type, which a dispatch of it sends on
        assertEquals("d", plainAlarm.getStrDescription());
        assertEquals("c1", plainAlarm.getChannelId());
        assertEquals("Motion", plainAlarm.getStrAlarmType());
        // the detail names its type from the push's logTypeId, and shows its time
        assertEquals(1, plainAlarm.getiAlarmTypeId());
        assertEquals("2026-01-01 10:00:00", plainAlarm.getDtTime());
        assertNull(tap("{\"logTypeId\":1,\"objTypeId\":\"x\"}"));
    }

    @Test
    public void theAlarmPushSwitchStopsJPushAfterLoginAndTheKeepAliveTickResumesItWhenOn() throws Exception {
        alarmPush(0);
        JPushInterface.resumePush(app());
        MainFrameTest.mainFrame();
        waitFor("push stopped", () -> JPushInterface.isPushStopped(app()));
        alarmPush(1);
        app().sendBroadcast(new Intent("com.mobile.common.keepaliveserver.WhiteService"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(JPushInterface.isPushStopped(app()));
    }

    @Test
    public void comingBackToTheForegroundStartsTheLanPushOnlyWhileAlarmPushIsOn() throws Exception {
        PTUser user = new PTUser();
        user.setPtIp("127.0.0.1");
        user.setPtPort(port);
        user.setUserId("u-1001");
        user.setLogOut(false);
        PT_LoginUtils.saveUserInfo(app(), user);
        PT_PushUtils.setPushLocalStatus(app(), 1);
        alarmPush(0);
        ActivityController<MfrmHelpController> help = launched(MfrmHelpController.class, null);
        assertEquals(Thread.State.NEW, RabbitMQThread.getInstance().getState());
        help.pause().stop();
        alarmPush(1);
        // a logged-out user gets no push on coming back
        user.setLogOut(true);
        PT_LoginUtils.saveUserInfo(app(), user);
        help.restart();
        assertEquals(Thread.State.NEW, RabbitMQThread.getInstance().getState());
        help.stop();
        user.setLogOut(false);
        PT_LoginUtils.saveUserInfo(app(), user);
        help.start();
        assertTrue(RabbitMQThread.getInstance().getState() != Thread.State.NEW);
    }

    /** Waits while another run on this machine holds 127.0.0.1:5673 (a broker that can't bind ends the JVM). */
    static void brokerPortFree() throws Exception {
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(500)) {
            try (java.net.ServerSocket probe = new java.net.ServerSocket()) {
                probe.setReuseAddress(true);
                probe.bind(new java.net.InetSocketAddress("127.0.0.1", 5673));
                return;
            } catch (java.io.IOException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
            }
        }
    }

    /** An AMQP 0-9-1 broker (Qpid Broker-J) on 127.0.0.1:5673, loaded apart from the Android sandbox. */
    static Object startBroker() throws Exception {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        String config = "{\"name\":\"broker\",\"modelVersion\":\"9.0\",\"authenticationproviders\":[{\"name\":\"plain\","
                + "\"type\":\"Plain\",\"secureOnlyMechanisms\":[],\"users\":[{\"name\":\"admin\",\"type\":\"managed\","
                + "\"password\":\"" + RABBIT_PASSWORD + "\"}]}],\"ports\":[{\"name\":\"AMQP\",\"port\":\"5673\","
                + "\"bindingAddress\":\"127.0.0.1\",\"protocols\":[\"AMQP_0_9_1\"],\"authenticationProvider\":\"plain\","
                + "\"virtualhostaliases\":[{\"name\":\"defaultAlias\",\"type\":\"defaultAlias\"}]}],"
                + "\"virtualhostnodes\":[{\"name\":\"default\",\"type\":\"Memory\",\"defaultVirtualHostNode\":\"true\","
                + "\"virtualHostInitialConfiguration\":\"{\\\"type\\\":\\\"Memory\\\"}\"}]}";
        Path file = Files.createTempFile("broker", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, config.getBytes(StandardCharsets.UTF_8));
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("type", "Memory");
        attributes.put("initialConfigurationLocation", file.toUri().toString());
        attributes.put("startupLoggedToSystemOut", false);
        Map<String, String> context = new HashMap<>();
        File work = Files.createTempDirectory("broker").toFile();
        work.deleteOnExit();
        context.put("qpid.work_dir", work.toString());
        attributes.put("context", context);
        ClassLoader before = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(loader);
        try {
            brokerPortFree();
            Object launcher = loader.loadClass("org.apache.qpid.server.SystemLauncher").getConstructor().newInstance();
            launcher.getClass().getMethod("startup", Map.class).invoke(launcher, attributes);
            return launcher;
        } finally {
            Thread.currentThread().setContextClassLoader(before);
        }
    }

    /** The push thread's looper, once the thread has made its handler. */
    static Looper pushLooper(RabbitMQThread thread) throws Exception {
        return waitFor("the thread's looper", () -> {
            android.os.Handler h = (android.os.Handler) LocalDevicesTest.field(thread, "myHander");
            return h == null ? null : h.getLooper();
        });
    }

    @Test
    public void onALanPlatformAnAlarmPublishedForTheUserBecomesANotificationThatOpensItsDetail() throws Exception {
        Object broker = startBroker();
        try {
            platformWithLocalNetwork(1);
            alarmPush(1);
            MainFrameTest.mainFrame();
            waitFor("the LAN push flag", () -> PT_PushUtils.getPushLocalStatus(app()) == 1);
            RabbitMQThread thread = RabbitMQThread.getInstance();
            ConnectionFactory factory = new ConnectionFactory();
            factory.setHost("127.0.0.1");
            factory.setPort(5673);
            factory.setUsername("admin");
            factory.setPassword(RABBIT_PASSWORD);
            NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            try (Connection connection = factory.newConnection()) {
                Channel channel = connection.createChannel();
                channel.exchangeDeclare("phone_alarm_exchange", "direct", true);
                String alarm = "{\"logTypeId\":1,\"date\":\"2026-01-01 10:00:00\",\"description\":\"Gate opened\","
                        + "\"objId\":\"c1\",\"objCaption\":\"Gate\",\"objTypeId\":\"1\",\"logTypeCaption\":\"Motion\"}";
                Notification shown = waitFor("the notification", () -> {
                    if (LocalDevicesTest.field(thread, "connection") == null) {
                        // a first connect that failed is tried again 5 s later on the looper's clock
                        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
                    }
                    channel.basicPublish("phone_alarm_exchange", "someone-else", null, alarm.getBytes(StandardCharsets.UTF_8));
                    channel.basicPublish("phone_alarm_exchange", "u-1001", null, alarm.getBytes(StandardCharsets.UTF_8));
                    Thread.sleep(100);
                    return shadowOf(nm).getAllNotifications().stream().filter(n -> n.contentIntent != null).findFirst().orElse(null);
                });
                assertEquals("Gate opened", shadowOf(shown).getContentText().toString());
                assertEquals(app().getString(com.mobile.support.common.R.string.rabbitmq_app_name),
                        shadowOf(shown).getContentTitle().toString());
                // a tap dismisses it
                assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
                Intent open = shadowOf(shown.contentIntent).getSavedIntent();
                assertEquals(MfrmAlarmDetailController.class.getName(), open.getComponent().getClassName());
                com.mobile.common.po.Alarm opened = (com.mobile.common.po.Alarm) open.getSerializableExtra("alarm");
                assertEquals("Gate", opened.getChannelCaption());
                // its channel and description, which a dispatch of it sends on
                assertEquals("c1", opened.getChannelId());
                assertEquals("Gate opened", opened.getStrDescription());
                assertEquals("2026-01-01 10:00:00", opened.getDtTime());
                // the detail names the alarm's type from the message's logTypeId
                assertEquals(1, opened.getiAlarmTypeId());
                assertEquals("Motion", opened.getStrAlarmType());
                // a face alarm's notification opens the face alarm details
                channel.basicPublish("phone_alarm_exchange", "u-1001", null, ("{\"logTypeId\":30,\"logId\":\"L1\",\"cameraId\":\"c1\","
                        + "\"date\":\"2026-01-01 10:00:00\",\"description\":\"Face seen\"}").getBytes(StandardCharsets.UTF_8));
                Notification face = waitFor("the face alarm's notification", () -> shadowOf(nm).getAllNotifications().stream()
                        .filter(n -> "Face seen".equals(String.valueOf(shadowOf(n).getContentText()))).findFirst().orElse(null));
                // the thread's one builder fills in the notifications already shown before it posts the next: its post
                // ends on the thread's looper
                Looper pushes = pushLooper(thread);
                shadowOf(pushes).idle();
                assertEquals(MfrmFaceAlarmDetailsController.class.getName(),
                        shadowOf(face.contentIntent).getSavedIntent().getComponent().getClassName());
                com.mobile.common.po.Alarm faceAlarm = (com.mobile.common.po.Alarm) shadowOf(face.contentIntent).getSavedIntent()
                        .getSerializableExtra("alarm");
                assertEquals("L1", faceAlarm.getId());
                // of its camera
                assertEquals("c1", faceAlarm.getChannelId());
                // the earlier alarm's notification stays beside it
                assertTrue(shadowOf(nm).size() >= 2);
                // six more: the bar keeps the last five
                for (int i = 1; i <= 6; i++) {
                    channel.basicPublish("phone_alarm_exchange", "u-1001", null, alarm.replace("Gate opened", "Later " + i)
                            .getBytes(StandardCharsets.UTF_8));
                }
                waitFor("the sixth", () -> shadowOf(nm).getAllNotifications().stream()
                        .anyMatch(n -> "Later 6".equals(String.valueOf(shadowOf(n).getContentText()))));
                shadowOf(pushes).idle();
                assertEquals(5, shadowOf(nm).size());
            }
            assertTrue(thread.isAlive());
            // alarm push switched off: the keep-alive tick stops the LAN push
            alarmPush(0);
            app().sendBroadcast(new Intent("com.mobile.common.keepaliveserver.WhiteService"));
            waitFor("the LAN push stopped", () -> !thread.isAlive());
        } finally {
            broker.getClass().getMethod("shutdown").invoke(broker);
        }
    }

    @Test
    public void withNoBrokerTheThreadRetriesFiveTimesAndQuits() throws Exception {
        brokerPortFree();
        platformWithLocalNetwork(1);
        alarmPush(1);
        MainFrameTest.mainFrame();
        waitFor("the LAN push flag", () -> PT_PushUtils.getPushLocalStatus(app()) == 1);
        RabbitMQThread thread = RabbitMQThread.getInstance();
        Looper looper = pushLooper(thread);
        for (int i = 0; i < 5; i++) {
            // the attempt under way ends and posts its retry before the clock moves on
            shadowOf(looper).idle();
            assertTrue(thread.isAlive());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        waitFor("the thread's end", () -> !thread.isAlive());
        assertTrue(RabbitMQThread.getInstance() != thread);
    }

    @Test
    public void theKeepAliveServiceRunsInTheForegroundTicksAndStopsOnlyWhenAsked() throws Exception {
        List<Intent> ticks = new ArrayList<>();
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ticks.add(intent);
            }
        }, new IntentFilter("com.mobile.common.keepaliveserver.WhiteService"));
        while (shadowOf(app()).getNextStartedService() != null) {
            // services the start asked for
        }
        ServiceController<WhiteService> keep = Robolectric.buildService(WhiteService.class, new Intent(app(), WhiteService.class))
                .create().startCommand(0, 1);
        Notification foreground = shadowOf(keep.get()).getLastForegroundNotification();
        assertEquals(app().getString(com.mobile.support.common.R.string.rabbitmq_app_name),
                shadowOf(foreground).getContentTitle().toString());
        assertEquals(app().getString(com.mobile.support.common.R.string.app_name_save_alive),
                shadowOf(foreground).getContentText().toString());
        assertEquals(MainFrameActivity.class.getName(),
                shadowOf(foreground.contentIntent).getSavedIntent().getComponent().getClassName());
        waitFor("a tick", () -> !ticks.isEmpty());
        // the tick's update keeps the notification's tap
        assertEquals(MainFrameActivity.class.getName(), shadowOf(shadowOf(keep.get()).getLastForegroundNotification()
                .contentIntent).getSavedIntent().getComponent().getClassName());
        keep.destroy();
        assertEquals(WhiteService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        ServiceController<WhiteService> closing = Robolectric.buildService(WhiteService.class,
                new Intent(app(), WhiteService.class).putExtra("isCloseSaveAlive", true)).create().startCommand(0, 1);
        assertTrue(shadowOf(closing.get()).isStoppedBySelf());
        closing.destroy();
        assertNull(shadowOf(app()).getNextStartedService());

        Robolectric.buildService(killSelfService.class, new Intent().putExtra("Delayed", 3000L)
                .putExtra("PackageName", app().getPackageName())).create().startCommand(0, 1);
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(am).getBackgroundPackage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(app().getPackageName(), shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void theSipReceiverShowsEachNewNetworkTypeOnceAndRegistersAgain() throws Exception {
        MainFrameTest.mainFrame();
        List<Integer> events = new ArrayList<>();
        BusinessController.getInstance().setMainNotifyListener((fd, type, buf, err, data) -> events.add(type));
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        com.mobile.widget.easy7.common.common.NetStateChangeReceiver receiver =
                new com.mobile.widget.easy7.common.common.NetStateChangeReceiver();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver.onReceive(app(), change);
        assertEquals(app().getString(R.string.net_state_to_no), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ShadowToast.reset();
        receiver.onReceive(app(), change);
        assertEquals(app().getString(R.string.net_state_to_mibile), ShadowToast.getTextOfLatestToast());
        // the SDK registers again with the platform at once: EVENT_SIP_REG_SUCCESS
        waitFor("the SIP registration", () -> events.contains(0));
        ShadowToast.reset();
        receiver.onReceive(app(), change);
        assertNull(ShadowToast.getLatestToast());
    }
}
