/*
 * Stand-in for the maker's native business SDK (libBusinessJNI.so behind com.mobile.jni.BusinessJNIAPI),
 * which cannot be had. It keeps the local database (hosts, channels, favourite groups, record files,
 * system config) for real in the SQLite file given to buss_init/buss_pt_init, answers platform calls from the
 * platform stand-in (com.mobile.platformstub.PlatformServer) over HTTP, and behaves as a plain device
 * for device calls: they succeed, notify through the callback, and write small placeholder files.
 */
package com.mobile.jni;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BusinessJNIAPI {

    /** SDK event callback (fd, event type, text, error) */
    public interface NotifyCallback {
        void onNotify(int fd, int type, String buf, int err);
    }

    // event types sent through NotifyCallback
    public static final int EVENT_LOGIN_SUCCESS = 3;
    public static final int EVENT_TALK_START = 17;
    public static final int EVENT_REALPLAY_START = 40;
    public static final int EVENT_HARDPLAY_START = 41;

    /** configuration read command of the device information sent with EVENT_LOGIN_SUCCESS */
    public static final int CONFIG_DEVICE_INFO = 102;

    private static NotifyCallback callback;
    private static SQLiteDatabase db;
    private static String ptIp;
    private static int ptPort;
    /** the login last sent to the platform, which the SIP registration repeats */
    private static String ptLoginJson;
    private static final AtomicInteger nextHandle = new AtomicInteger(1000);
    /** logon handle -> device id */
    private static final Map<Integer, String> logons = new HashMap<Integer, String>();
    /** logon handle -> the device account (of its "UserInfo") it logged on as, when not the device's own user */
    private static final Map<Integer, JSONObject> accounts = new HashMap<Integer, JSONObject>();
    /** play/talk handle -> session */
    private static final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
    /** device id + channel + config cmd -> stored config (JSON) */
    private static final Map<String, String> configs = new HashMap<String, String>();

    private static class Session {
        int logonFd;
        String path;          // local file (play) or record file being written
        long startMillis;     // wall clock at (re)start
        long offsetMillis;    // play position at startMillis
        long durationMillis;  // local file length, 0 = live
        boolean paused;
        volatile String recordPath;
        int bytesPerSec;      // nominal stream rate of a live view
        int channel = -1, streamType, decodeType;  // a live view's channel, stream (0 main) and decoder (0 hardware)
        int playChannel;      // a device play's channel, as the SDK numbers it
        double speed = 1;     // play speed: a local file 2^n fast or -1 backward; a device play 2^n or 1/2^n
        final java.util.List<Integer> ptz = new java.util.ArrayList<Integer>();  // a live view's PTZ commands
    }

    private static final BusinessJNIAPI instance = new BusinessJNIAPI();

    private BusinessJNIAPI() {
    }

    public static BusinessJNIAPI GetInstance() {
        return instance;
    }

    public synchronized void buss_set_notify_callback(NotifyCallback cb) {
        callback = cb;
    }

    private static void notifyLater(final int fd, final int type, final String buf) {
        final NotifyCallback cb = callback;
        if (cb == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                // a logon reports the device's own information (product type, kernel version)
                String text = type == EVENT_LOGIN_SUCCESS ? instance.buss_sdk_get_config(fd, 0, CONFIG_DEVICE_INFO) : buf;
                cb.onNotify(fd, type, text, 0);
            }
        }, "sdk-notify").start();
    }

    // ------------------------------------------------------------------ init

    /** Opens (creating if needed) the local database; returns 0 or -1 */
    public synchronized int buss_pt_init(String dbPath, String app, String crashPath) {
        if (crashPath != null) {
            new File(crashPath).mkdirs();
        }
        if (db != null && db.isOpen() && dbPath.equals(db.getPath())) {
            return 0;
        }
        try {
            File f = new File(dbPath);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            db = SQLiteDatabase.openOrCreateDatabase(f, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS host (id TEXT PRIMARY KEY, product_id TEXT, data TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS channel (id TEXT, host_id TEXT, num INTEGER, caption TEXT, data TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS favourite_group (id TEXT PRIMARY KEY, name TEXT, position INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS favourite_group_channel (group_id TEXT, channel_id TEXT, caption TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS record_file (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT,"
                    + " start_time TEXT, end_time TEXT, size INTEGER, channel_id TEXT, type INTEGER, image TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS system_config (id INTEGER PRIMARY KEY, data TEXT)");
            return 0;
        } catch (RuntimeException e) {
            db = null;
            return -1;
        }
    }

    public int buss_init(String dbPath, String app, String crashPath, String deviceId, int area) {
        return buss_pt_init(dbPath, app, crashPath);
    }

    private static boolean ready() {
        return db != null && db.isOpen();
    }

    // ------------------------------------------------------------------ local database

    public synchronized String buss_db_get_system_config() {
        if (!ready()) {
            return null;
        }
        Cursor c = db.rawQuery("SELECT data FROM system_config WHERE id = ?", new String[]{"1"});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public synchronized int buss_db_set_system_config(String json) {
        if (!ready() || json == null) {
            return -1;
        }
        ContentValues v = new ContentValues();
        v.put("id", 1);
        v.put("data", json);
        return db.insertWithOnConflict("system_config", null, v, SQLiteDatabase.CONFLICT_REPLACE) == -1 ? -1 : 0;
    }

    /** JSON array of host JSON texts */
    public synchronized String buss_db_get_all_hosts() {
        JSONArray array = new JSONArray();
        if (!ready()) {
            return array.toString();
        }
        Cursor c = db.rawQuery("SELECT data FROM host ORDER BY rowid", null);
        try {
            while (c.moveToNext()) {
                array.put(c.getString(0));
            }
        } finally {
            c.close();
        }
        return array.toString();
    }

    public synchronized String buss_db_get_host(String id) {
        if (!ready() || id == null) {
            return null;
        }
        Cursor c = db.rawQuery("SELECT data FROM host WHERE id = ?", new String[]{id});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public synchronized String buss_db_get_host_id_by_product_id(String productId) {
        if (!ready() || productId == null) {
            return null;
        }
        Cursor c = db.rawQuery("SELECT id FROM host WHERE product_id = ?", new String[]{productId});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * 0 ok, -1 error, -30 the id already present, -31 another host at that address and port, -32 the product id (the
     * device) already present
     */
    public synchronized int buss_db_add_host(String id, String productId, String json) {
        if (!ready() || id == null) {
            return -1;
        }
        if (buss_db_get_host(id) != null) {
            return -30;
        }
        if (addressTaken(json, id)) {
            return -31;
        }
        if (productId != null && !productId.isEmpty() && buss_db_get_host_id_by_product_id(productId) != null) {
            return -32;
        }
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("product_id", productId);
        v.put("data", json);
        return db.insert("host", null, v) == -1 ? -1 : 0;
    }

    /** 0 ok, -1 error, -31 another host at that address and port */
    public synchronized int buss_db_modify_host(String id, String productId, String json) {
        if (!ready() || id == null) {
            return -1;
        }
        if (addressTaken(json, id)) {
            return -31;
        }
        ContentValues v = new ContentValues();
        v.put("product_id", productId);
        v.put("data", json);
        return db.update("host", v, "id = ?", new String[]{id}) > 0 ? 0 : -1;
    }

    /** Whether a host other than exceptId is stored at the address and port of the host (an address host) */
    private boolean addressTaken(String json, String exceptId) {
        try {
            JSONObject host = new JSONObject(json == null ? "{}" : json);
            String address = host.optString("address", "");
            if (address.isEmpty()) {
                return false;
            }
            Cursor c = db.rawQuery("SELECT data FROM host WHERE id != ?", new String[]{exceptId});
            try {
                while (c.moveToNext()) {
                    JSONObject other = new JSONObject(c.isNull(0) ? "{}" : c.getString(0));
                    if (address.equals(other.optString("address", "")) && host.optInt("iPort") == other.optInt("iPort")) {
                        return true;
                    }
                }
            } finally {
                c.close();
            }
        } catch (JSONException e) {
            // no address to compare
        }
        return false;
    }

    public synchronized int buss_db_delete_host(String id) {
        if (!ready() || id == null) {
            return -1;
        }
        int n = db.delete("host", "id = ?", new String[]{id});
        db.delete("channel", "host_id = ?", new String[]{id});
        return n > 0 ? 0 : -1;
    }

    /** Replaces the channels of a host. ids, nums, captions and datas have one entry per channel. */
    public synchronized int buss_db_set_channels(String hostId, String[] ids, int[] nums, String[] captions, String[] datas) {
        if (!ready() || hostId == null) {
            return -1;
        }
        db.beginTransaction();
        try {
            db.delete("channel", "host_id = ?", new String[]{hostId});
            for (int i = 0; i < ids.length; i++) {
                ContentValues v = new ContentValues();
                v.put("id", ids[i]);
                v.put("host_id", hostId);
                v.put("num", nums[i]);
                v.put("caption", captions[i]);
                v.put("data", datas[i]);
                db.insert("channel", null, v);
            }
            db.setTransactionSuccessful();
            return 0;
        } finally {
            db.endTransaction();
        }
    }

    /** JSON array of {id, num, caption, data} in channel order */
    public synchronized String buss_db_get_channels(String hostId) {
        return queryChannels("SELECT id, num, caption, data FROM channel WHERE host_id = ? ORDER BY num", hostId);
    }

    private static String queryChannels(String sql, String arg) {
        JSONArray array = new JSONArray();
        if (!ready()) {
            return array.toString();
        }
        Cursor c = db.rawQuery(sql, new String[]{arg});
        try {
            while (c.moveToNext()) {
                JSONObject o = new JSONObject();
                o.put("id", c.getString(0));
                o.put("num", c.getInt(1));
                o.put("caption", c.getString(2));
                o.put("data", c.getString(3));
                array.put(o);
            }
        } catch (JSONException e) {
            // not reached: keys are plain strings
        } finally {
            c.close();
        }
        return array.toString();
    }

    public synchronized int buss_db_modify_channel_caption(String channelId, String caption) {
        if (!ready()) {
            return -1;
        }
        ContentValues v = new ContentValues();
        v.put("caption", caption);
        return db.update("channel", v, "id = ?", new String[]{channelId}) > 0 ? 0 : -1;
    }

    public synchronized int buss_db_add_favorite_group(String id, String name) {
        if (!ready() || name == null) {
            return -1;
        }
        if (groupNameTaken(name, id)) {
            return -30; // the SDK's code for a group name that exists
        }
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("name", name);
        v.put("position", System.currentTimeMillis());
        return db.insert("favourite_group", null, v) == -1 ? -1 : 0;
    }

    public synchronized int buss_db_modify_favorite_group(String id, String name) {
        if (!ready()) {
            return -1;
        }
        if (groupNameTaken(name, id)) {
            return -30;
        }
        ContentValues v = new ContentValues();
        v.put("name", name);
        return db.update("favourite_group", v, "id = ?", new String[]{id}) > 0 ? 0 : -1;
    }

    /** True when a group other than the one of this id has the name */
    private boolean groupNameTaken(String name, String id) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM favourite_group WHERE name = ? AND id <> ?", new String[]{name, id});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    public synchronized int buss_db_delete_favorite_group(String id) {
        if (!ready()) {
            return -1;
        }
        db.delete("favourite_group_channel", "group_id = ?", new String[]{id});
        return db.delete("favourite_group", "id = ?", new String[]{id}) > 0 ? 0 : -1;
    }

    public synchronized int buss_db_add_favorite_group_channel(String groupId, String channelId, String caption) {
        if (!ready()) {
            return -1;
        }
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM favourite_group_channel WHERE group_id = ? AND channel_id = ?",
                new String[]{groupId, channelId});
        try {
            if (c.moveToFirst() && c.getInt(0) > 0) {
                return -2;
            }
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("group_id", groupId);
        v.put("channel_id", channelId);
        v.put("caption", caption);
        return db.insert("favourite_group_channel", null, v) == -1 ? -1 : 0;
    }

    public synchronized int buss_db_delete_favorite_group_channel(String groupId, String channelId) {
        if (!ready()) {
            return -1;
        }
        return db.delete("favourite_group_channel", "group_id = ? AND channel_id = ?",
                new String[]{groupId, channelId}) > 0 ? 0 : -1;
    }

    /** JSON array of {id, name, channels: [{channelId, caption, hostId}]}; groupId null = all groups */
    public synchronized String buss_db_get_favorite_groups(String groupId) {
        JSONArray array = new JSONArray();
        if (!ready()) {
            return array.toString();
        }
        Cursor c = groupId == null
                ? db.rawQuery("SELECT id, name FROM favourite_group ORDER BY position", null)
                : db.rawQuery("SELECT id, name FROM favourite_group WHERE id = ?", new String[]{groupId});
        try {
            while (c.moveToNext()) {
                JSONObject g = new JSONObject();
                g.put("id", c.getString(0));
                g.put("name", c.getString(1));
                JSONArray chs = new JSONArray();
                Cursor cc = db.rawQuery("SELECT f.channel_id, f.caption, ch.host_id, ch.data, ch.caption FROM favourite_group_channel f"
                        + " LEFT JOIN channel ch ON ch.id = f.channel_id WHERE f.group_id = ? ORDER BY f.rowid",
                        new String[]{c.getString(0)});
                try {
                    while (cc.moveToNext()) {
                        JSONObject ch = new JSONObject();
                        ch.put("channelId", cc.getString(0));
                        ch.put("caption", cc.getString(1));
                        ch.put("hostId", cc.getString(2));
                        ch.put("data", cc.getString(3));
                        ch.put("channelCaption", cc.getString(4));
                        chs.put(ch);
                    }
                } finally {
                    cc.close();
                }
                g.put("channels", chs);
                array.put(g);
            }
        } catch (JSONException e) {
            // not reached
        } finally {
            c.close();
        }
        return array.toString();
    }

    /** returns the new row id, or -1 */
    public synchronized int buss_db_add_record_file(String name, String path, String startTime, String endTime,
                                                   int size, String channelId, int type, String image) {
        if (!ready()) {
            return -1;
        }
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("path", path);
        v.put("start_time", startTime);
        v.put("end_time", endTime);
        v.put("size", size);
        v.put("channel_id", channelId);
        v.put("type", type);
        v.put("image", image);
        return (int) db.insert("record_file", null, v);
    }

    /** JSON array of {id, name, path, startTime, endTime, size, channelId, type, image}, newest first */
    public synchronized String buss_db_get_record_files() {
        JSONArray array = new JSONArray();
        if (!ready()) {
            return array.toString();
        }
        Cursor c = db.rawQuery("SELECT id, name, path, start_time, end_time, size, channel_id, type, image FROM record_file ORDER BY id DESC", null);
        try {
            while (c.moveToNext()) {
                JSONObject o = new JSONObject();
                o.put("id", c.getInt(0));
                o.put("name", c.getString(1));
                o.put("path", c.getString(2));
                o.put("startTime", c.getString(3));
                o.put("endTime", c.getString(4));
                o.put("size", c.getInt(5));
                o.put("channelId", c.getString(6));
                o.put("type", c.getInt(7));
                o.put("image", c.getString(8));
                array.put(o);
            }
        } catch (JSONException e) {
            // not reached
        } finally {
            c.close();
        }
        return array.toString();
    }

    public synchronized int buss_db_delete_record_file(int id) {
        if (!ready()) {
            return -1;
        }
        return deleteRecordFiles("id = ?", new String[]{String.valueOf(id)});
    }

    public synchronized int buss_db_delete_record_file_by_path(String path) {
        if (!ready() || path == null) {
            return -1;
        }
        return deleteRecordFiles("path = ? OR image = ?", new String[]{path, path});
    }

    /** Deletes the matching records and their files (a recording and its thumbnail, a picture): 0, or -1 if none matched */
    private static int deleteRecordFiles(String where, String[] args) {
        Cursor c = db.query("record_file", new String[]{"path", "image"}, where, args, null, null, null);
        List<String> files = new ArrayList<String>();
        try {
            while (c.moveToNext()) {
                files.add(c.getString(0));
                files.add(c.getString(1));
            }
        } finally {
            c.close();
        }
        if (db.delete("record_file", where, args) == 0) {
            return -1;
        }
        for (String file : files) {
            if (file != null && !file.isEmpty()) {
                new File(file).delete();
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ platform

    /** Logs in on the platform at ip:port; the address is kept for the later platform calls. */
    public String buss_pt_login(String ip, int port, String json) {
        synchronized (BusinessJNIAPI.class) {
            ptIp = ip;
            ptPort = port;
            ptLoginJson = json;
        }
        return buss_pt_call("ptLogin", json);
    }

    public static final int EVENT_SIP_REG_SUCCESS = 0;
    public static final int EVENT_SIP_REG_FAILED = 1;

    /**
     * Restarts the SIP registration timer: registers with the platform again at once, with the login it holds;
     * EVENT_SIP_REG_SUCCESS or EVENT_SIP_REG_FAILED follows. -1 before any login.
     */
    public int buss_sip_re_reg_timer() {
        final String json;
        synchronized (BusinessJNIAPI.class) {
            json = ptLoginJson;
        }
        if (json == null) {
            return -1;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = -1;
                try {
                    String answer = buss_pt_call("ptLogin", json);
                    ret = answer == null ? -1 : new JSONObject(answer).optInt("ret", -1);
                } catch (JSONException e) {
                    ret = -1;
                }
                NotifyCallback cb = callback;
                if (cb != null) {
                    cb.onNotify(-1, ret == 0 ? EVENT_SIP_REG_SUCCESS : EVENT_SIP_REG_FAILED, "", ret);
                }
            }
        }, "sdk-sip-reg").start();
        return 0;
    }

    /** One platform call: POST http://ptIp:ptPort/sdk/name with a JSON body; returns the JSON answer or null. */
    public String buss_pt_call(final String name, final String json) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            // The SDK's calls block their caller, the main thread too, but its sockets are native, out of reach of
            // the main thread's network ban; this one waits for a thread of its own in the same way.
            java.util.concurrent.FutureTask<String> call = new java.util.concurrent.FutureTask<>(
                    new java.util.concurrent.Callable<String>() {
                        @Override
                        public String call() {
                            return buss_pt_call(name, json);
                        }
                    });
            new Thread(call, "sdk-pt-call").start();
            try {
                return call.get();
            } catch (Exception e) {
                return null;
            }
        }
        String ip;
        int port;
        synchronized (BusinessJNIAPI.class) {
            ip = ptIp;
            port = ptPort;
        }
        if (ip == null || port <= 0) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL("http://" + ip + ":" + port + "/sdk/" + name).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write((json == null ? "{}" : json).getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // ------------------------------------------------------------------ device

    /** Logs on a device; EVENT_LOGIN_SUCCESS follows through the callback. Returns the logon handle. */
    public int buss_sdk_logon_host(String devId, int type, String infoJson) {
        int fd = nextHandle.incrementAndGet();
        String dev = devId == null ? "" : devId;
        int event = EVENT_LOGIN_SUCCESS;
        JSONObject account = null;
        // a local host (user name and password given): the platform's device at that product id or
        // address checks them; a device the platform does not know logs on as a plain device
        try {
            JSONObject info = new JSONObject(infoJson == null ? "{}" : infoJson);
            if (!info.optString("cloudname", "").isEmpty()) {
                // the cloud storage of a host (devId its product id): only a host with a cloud account
                String answer = buss_pt_call("getHostCloudInfo", new JSONObject().put("productId", dev).toString());
                if (new JSONObject(answer == null ? "{}" : answer).optInt("ret", -1) != 0) {
                    return -1;
                }
            } else if (info.has("username")) {
                JSONObject in = new JSONObject();
                in.put("devId", dev);
                in.put("info", info);
                String answer = buss_pt_call("deviceLogon", in.toString());
                if (answer == null) {
                    // the device does not answer: no log-on
                    return -1;
                }
                JSONObject out = new JSONObject(answer);
                if (out.optInt("ret", -1) == RET_PASSWORD_ERROR) {
                    // not the device's own user: another of its accounts, else refused
                    account = account(dev, info);
                    event = account == null ? EVENT_LOGIN_PASSWORD_ERROR : event;
                }
            }
        } catch (JSONException e) {
            // a plain device
        }
        if (event == EVENT_LOGIN_SUCCESS) {
            synchronized (logons) {
                logons.put(fd, dev);
                if (account != null) {
                    accounts.put(fd, account);
                }
            }
        }
        notifyLater(fd, event, infoJson);
        return fd;
    }

    /** log-on refused: wrong user name or password (LogonController marks the host) */
    public static final int EVENT_LOGIN_PASSWORD_ERROR = 47;
    private static final int RET_PASSWORD_ERROR = -12;

    public int buss_sdk_logoff_host(int fd) {
        synchronized (logons) {
            accounts.remove(fd);
            return logons.remove(fd) != null ? 0 : -1;
        }
    }

    private static String deviceOf(int logonFd) {
        synchronized (logons) {
            return logons.get(logonFd);
        }
    }

    /**
     * Reads a device configuration as JSON: the values last set under that command, else the
     * device's own values as the platform describes the device, else {}; null when the device is
     * not logged on or does not answer
     */
    public String buss_sdk_get_config(int logonFd, int channel, int cmd) {
        return config(logonFd, channel, cmd, "");
    }

    /** As buss_sdk_get_config, of the values set under the command's key with kind appended ("" or "/" + type) */
    private String config(int logonFd, int channel, int cmd, String kind) {
        String dev = deviceOf(logonFd);
        if (dev == null) {
            return null;
        }
        synchronized (logons) {
            if (cmd == CONFIG_CHANNEL_RIGHTS && accounts.containsKey(logonFd)) {
                // the channel rights of the account logged on, kept with the account
                return accounts.get(logonFd).toString();
            }
        }
        return deviceConfig(dev, channel, cmd, kind);
    }

    private static final int CONFIG_USERS = 36;
    private static final int CONFIG_CHANNEL_RIGHTS = 50;

    /** The device's account (its "UserInfo", as this run has it) of the log-on's user name and password, or null */
    private JSONObject account(String dev, JSONObject info) throws JSONException {
        String now = deviceConfig(dev, 0, CONFIG_USERS, "");
        JSONArray users = now == null ? null : new JSONObject(now).optJSONArray("UserInfo");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.optString("name").equals(info.optString("username")) && u.optString("password").equals(info.optString("password"))) {
                return u;
            }
        }
        return null;
    }

    /** As config, of a device by its id */
    private String deviceConfig(String dev, int channel, int cmd, String kind) {
        synchronized (configs) {
            String v = configs.get(dev + "/" + channel + "/" + cmd + kind);
            if (v != null) {
                return v;
            }
        }
        // not set on this run: the device's own values, as the platform describes the device
        try {
            JSONObject in = new JSONObject();
            in.put("devId", dev);
            in.put("channel", channel);
            in.put("cmd", cmd);
            String answer = buss_pt_call("getDeviceConfig", in.toString());
            if (answer == null) {
                // the device does not answer: the read fails
                return null;
            }
            JSONObject out = new JSONObject(answer);
            if (out.optInt("ret", -1) == 0 && out.optJSONObject("content") != null) {
                return out.getJSONObject("content").toString();
            }
        } catch (JSONException e) {
            // fall through
        }
        return "{}";
    }

    private static final int CONFIG_GET_SCHEDULE = 33;
    private static final int CONFIG_SET_SCHEDULE = 34;

    /**
     * The type of a request, 1 when it gives none: of a record schedule (get 33 / set 34) 1 the device's own
     * recording, 2 cloud storage; of an alarm switch (set 1 / get 2) the alarm's type
     */
    private static int requestType(String json) {
        try {
            return json == null ? 1 : new JSONObject(json).optInt("type", 1);
        } catch (JSONException e) {
            return 1;
        }
    }

    /**
     * Reads a device configuration as the request (its JSON) asks: the record schedule (33) is kept
     * apart per type, the cloud storage's (type 2) beside the device's own (type 1); none set is empty.
     * An alarm switch (2) is kept per alarm type too: a channel's motion alarm and an alarm-in port of the
     * same number are two switches.
     */
    public String buss_sdk_get_config(int logonFd, int channel, int cmd, String paramJson) {
        int type = requestType(paramJson);
        if (cmd == CONFIG_GET_ALARM_ENABLE) {
            return config(logonFd, channel, cmd, "/" + type);
        }
        if (cmd != CONFIG_GET_SCHEDULE || type == 1) {
            return buss_sdk_get_config(logonFd, channel, cmd);
        }
        String dev = deviceOf(logonFd);
        if (dev == null) {
            return null;
        }
        synchronized (configs) {
            String v = configs.get(dev + "/" + channel + "/" + cmd + "/" + type);
            if (v != null) {
                return v;
            }
        }
        return "{\"type\":" + type + ",\"storage_time\":-1,\"time_record\":[]}";
    }

    /** Writes a device configuration (kept for the run under its command and channel) */
    public int buss_sdk_set_config(int logonFd, int channel, int cmd, String json) {
        String dev = deviceOf(logonFd);
        if (dev == null) {
            // no device is logged on under this handle
            return -1;
        }
        int type = cmd == CONFIG_SET_SCHEDULE ? requestType(json) : 1;
        if (type != 1) {
            synchronized (configs) {
                configs.put(dev + "/" + channel + "/" + CONFIG_GET_SCHEDULE + "/" + type, json);
            }
            return 0;
        }
        // kept under the command that reads it back (set 1 / get 2, 6/7, 13/12, 29/48, 32/31, 34/33, 35/36, 37/38, 8/9),
        // written over what that command reads now; a struct field is also kept under the name the read gives it
        Integer get = SET_TO_GET.get(cmd);
        String value = json;
        String kind = cmd == CONFIG_SET_ALARM_ENABLE ? "/" + requestType(json) : "";
        if (get != null) {
            String current = config(logonFd, channel, get, kind);
            if (current == null) {
                return -1;
            }
            try {
                JSONObject now = new JSONObject(current);
                JSONObject set = new JSONObject(json);
                if (cmd == CONFIG_SET_USERS) {
                    int ret = applyUsers(now, set);
                    if (ret != 0) {
                        return ret;
                    }
                    set = new JSONObject();
                }
                for (java.util.Iterator<String> it = set.keys(); it.hasNext(); ) {
                    String k = it.next();
                    now.put(k, set.get(k));
                    if (FIELD_AS_READ.containsKey(k)) {
                        now.put(FIELD_AS_READ.get(k), set.get(k));
                    }
                }
                value = now.toString();
            } catch (JSONException e) {
                // kept as given
            }
        }
        synchronized (configs) {
            configs.put(dev + "/" + channel + "/" + (get != null ? get : cmd) + kind, value);
        }
        if (cmd == CONFIG_SET_ALARM_ENABLE && channel > 0) {
            keepChannelAlarm(logonFd, dev, channel, json);
        }
        if (cmd == CONFIG_VIDEO_QUALITY) {
            // the device encodes its running streams of that channel anew
            synchronized (sessions) {
                for (Session s : sessions.values()) {
                    if (s.channel == channel && dev.equals(deviceOf(s.logonFd))) {
                        s.bytesPerSec = liveRate(dev, channel, s.streamType, s.bytesPerSec);
                    }
                }
            }
        }
        return 0;
    }

    private static final Map<Integer, Integer> SET_TO_GET = new HashMap<Integer, Integer>();
    private static final int CONFIG_SET_USERS = 35;
    /**
     * The OSD name is set (8) and read (9) as the name's bytes, kept as given: UTF-8 as P2P hosts
     * write it, GB2312 as DDNS hosts do; the device does not decode them.
     */
    private static final int CONFIG_SET_OSD = 8;
    private static final int CONFIG_SET_ALARM_ENABLE = 1;
    private static final int CONFIG_GET_ALARM_ENABLE = 2;
    private static final int CONFIG_CHANNEL_ALARMS = 40;

    /**
     * A video channel's alarm switch (motion 1, video loss 2, cover 3, intelligent analysis 4) is also a
     * bit of that channel's entry in the device's "alarm_enable" list (command 40), bit n - 1 for type n;
     * an alarm-in port's (5) is not. One switch at a time: two sets at once would each write back the list
     * without the other's bit.
     */
    private static final Object CHANNEL_ALARMS_LOCK = new Object();

    private void keepChannelAlarm(int logonFd, String dev, int channel, String json) {
        synchronized (CHANNEL_ALARMS_LOCK) {
            try {
                JSONObject set = new JSONObject(json);
                int type = set.optInt("type", -1) - 1;
                if (type < 0 || type > 3) {
                    return;
                }
                String current = buss_sdk_get_config(logonFd, 0, CONFIG_CHANNEL_ALARMS);
                if (current == null) {
                    return;
                }
                JSONObject all = new JSONObject(current);
                JSONArray bits = all.optJSONArray("alarm_enable");
                if (bits == null) {
                    bits = new JSONArray();
                }
                while (bits.length() < channel) {
                    bits.put(0);
                }
                int v = bits.getInt(channel - 1);
                v = set.optInt("enable", 0) == 1 ? v | (1 << type) : v & ~(1 << type);
                bits.put(channel - 1, v);
                all.put("alarm_enable", bits);
                synchronized (configs) {
                    configs.put(dev + "/0/" + CONFIG_CHANNEL_ALARMS, all.toString());
                }
            } catch (JSONException e) {
                // left as it was
            }
        }
    }

    /** struct field (set) -> the device's name for it (get) */
    private static final Map<String, String> FIELD_AS_READ = new HashMap<String, String>();

    static {
        FIELD_AS_READ.put("enable", "enabled");
        FIELD_AS_READ.put("pre_enable", "preEnable");
        FIELD_AS_READ.put("pre_time", "preTime");
        FIELD_AS_READ.put("delay_time", "delayTime");
        FIELD_AS_READ.put("caption_byte", "captionByte");
        // the firmware an upgrade installs (DeviceVersion, set 13 / get 12)
        FIELD_AS_READ.put("ieVersion", "ie_version");
        FIELD_AS_READ.put("wgVersion", "wg_version");
        FIELD_AS_READ.put("uiVersion", "ui_version");
        // the image parameters (VideoParam, set 29 / get 48)
        FIELD_AS_READ.put("iVideoBrightness", "brightness");
        FIELD_AS_READ.put("iVideoChroma", "chroma");
        FIELD_AS_READ.put("iVideoConrtas", "contrast");
        FIELD_AS_READ.put("iVideoSaturability", "saturability");
    }

    /**
     * The device's accounts ("UserInfo": name, password, auth) changed as the request says: sign 0 adds
     * (an empty or taken name is refused, -1), 1 deletes, 2 changes the password and rights of a name.
     */
    private static int applyUsers(JSONObject now, JSONObject set) throws JSONException {
        JSONArray users = now.optJSONArray("UserInfo");
        if (users == null) {
            users = new JSONArray();
        }
        JSONArray given = set.optJSONArray("users");
        int sign = set.optInt("sign", -1);
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject u = given.getJSONObject(i);
            String name = u.optString("username", "");
            int at = -1;
            for (int j = 0; j < users.length(); j++) {
                if (users.getJSONObject(j).optString("name").equals(name)) {
                    at = j;
                }
            }
            if (sign == 0) {
                if (name.trim().isEmpty() || at != -1) {
                    return -1;
                }
                users.put(new JSONObject().put("name", name).put("password", u.optString("password", ""))
                        .put("auth", u.optInt("auth", 0)));
            } else if (sign == 1 && at != -1) {
                users.remove(at);
            } else if (sign == 2 && at != -1) {
                users.getJSONObject(at).put("password", u.optString("password", "")).put("auth", u.optInt("auth", 0));
            } else {
                return -1;
            }
        }
        now.put("UserInfo", users);
        return 0;
    }

    static {
        int[][] pairs = {{1, 2}, {6, 7}, {13, 12}, {29, 48}, {32, 31}, {34, 33}, {35, 36}, {37, 38}, {8, 9}};
        for (int[] p : pairs) {
            SET_TO_GET.put(p[0], p[1]);
        }
    }

    private static int newSession(int logonFd, String path, long durationMillis) {
        Session s = new Session();
        s.logonFd = logonFd;
        s.path = path;
        s.startMillis = System.currentTimeMillis();
        s.durationMillis = durationMillis;
        int fd = nextHandle.incrementAndGet();
        synchronized (sessions) {
            sessions.put(fd, s);
        }
        return fd;
    }

    private static Session session(int fd) {
        synchronized (sessions) {
            return sessions.get(fd);
        }
    }

    private static int endSession(int fd) {
        synchronized (sessions) {
            Session s = sessions.remove(fd);
            if (s != null) {
                // a record of the stream ends with it
                s.recordPath = null;
            }
            return s != null ? 0 : -1;
        }
    }

    /** Live view; EVENT_REALPLAY_START follows. */
    public int buss_sdk_realplay_start(int logonFd, int channel, int streamType) {
        return buss_sdk_realplay_start(logonFd, channel, streamType, 1);
    }

    /** Live view decoded by the phone's hardware decoder (decodeType 0) or the software one (1). */
    public int buss_sdk_realplay_start(int logonFd, int channel, int streamType, int decodeType) {
        if (deviceOf(logonFd) == null) {
            return -1;
        }
        int fd = newSession(logonFd, null, 0);
        Session s = session(fd);
        s.channel = channel;
        s.streamType = streamType;
        s.decodeType = decodeType;
        // main stream (0) about 256 KB/s, sub streams about 64 KB/s, unless a bit rate was set for it
        s.bytesPerSec = liveRate(deviceOf(logonFd), channel, streamType, (streamType == 0 ? 256 : 64) * 1024);
        notifyLater(fd, EVENT_REALPLAY_START, "");
        return fd;
    }

    private static final int CONFIG_VIDEO_QUALITY = 103;

    /** The rate of a stream in bytes per second: the bit rate (kbit/s) last set for it (command 103), else dflt */
    private static int liveRate(String dev, int channel, int streamType, int dflt) {
        String set;
        synchronized (configs) {
            set = configs.get(dev + "/" + channel + "/" + CONFIG_VIDEO_QUALITY);
        }
        try {
            JSONObject q = set == null ? null : new JSONObject(set);
            return q != null && q.optInt("streamType", -1) == streamType && q.optInt("bitRate") > 0
                    ? q.getInt("bitRate") * 1024 / 8 : dflt;
        } catch (JSONException e) {
            return dflt;
        }
    }

    /** PTZ command (cmd, speed, param as JSON) on a live handle: accepted and kept in that live view's PTZ log when the handle is open */
    public int buss_sdk_ptz_control(int fd, String command, int userLevel) {
        Session s = session(fd);
        if (s == null || s.channel == -1) {
            return -1;
        }
        try {
            int cmd = new JSONObject(command).getInt("cmd");
            synchronized (sessions) {
                s.ptz.add(cmd);
            }
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    /** The PTZ commands a live handle has sent, in order (for tests); empty for an unknown handle */
    public java.util.List<Integer> ptzCommandsOf(int fd) {
        Session s = session(fd);
        synchronized (sessions) {
            return s == null ? new java.util.ArrayList<Integer>() : new java.util.ArrayList<Integer>(s.ptz);
        }
    }

    /** The decoders of the running live views (0 hardware, 1 software), by play handle */
    public Map<Integer, Integer> buss_sdk_realplay_decode_types() {
        Map<Integer, Integer> out = new HashMap<Integer, Integer>();
        synchronized (sessions) {
            for (Map.Entry<Integer, Session> e : sessions.entrySet()) {
                if (e.getValue().channel != -1) {
                    out.put(e.getKey(), e.getValue().decodeType);
                }
            }
        }
        return out;
    }

    /** Received bytes per second of a live view, -1 for an unknown handle */
    public int buss_sdk_realplay_get_rx_bytes_per_sec(int fd) {
        Session s = session(fd);
        return s == null ? -1 : s.bytesPerSec;
    }

    /** Playback from the device; EVENT_HARDPLAY_START follows. */
    public int buss_sdk_hardplay_start(int logonFd, String infoJson) {
        if (deviceOf(logonFd) == null) {
            return -1;
        }
        int fd = newSession(logonFd, null, 0);
        try {
            session(fd).playChannel = new JSONObject(infoJson).optInt("m_iChannel");
        } catch (JSONException e) {
            // no channel given: 0
        }
        notifyLater(fd, EVENT_HARDPLAY_START, infoJson);
        return fd;
    }

    /** The device that the log-on of a play reached, null for an unknown handle (for tests) */
    public String deviceOfPlay(int fd) {
        Session s = session(fd);
        return s == null ? null : deviceOf(s.logonFd);
    }

    /** The channel (as the SDK numbers it) that a play from the device plays, -1 for an unknown handle (for tests) */
    public int channelOfPlay(int fd) {
        Session s = session(fd);
        return s == null ? -1 : s.playChannel;
    }

    /** Local file playback; returns the play handle */
    public int buss_sdk_play_open_file(String path) {
        File f = path == null ? null : new File(path);
        if (f == null || !f.exists()) {
            return -1;
        }
        int fd = newSession(-1, path, 0);
        session(fd).paused = true;
        session(fd).durationMillis = ndrecDurationMillis(f);
        return fd;
    }

    /**
     * Length of a recording that libNetDeviceAPI wrote (header "NDREC001" + ten ints, the fifth the
     * frame rate, then per frame: type, size, data; type 3 is audio): video frames / frame rate.
     * 0 for any other file (its length then comes from the local database).
     */
    private static long ndrecDurationMillis(File f) {
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.BufferedInputStream(new java.io.FileInputStream(f)))) {
            byte[] head = new byte[48];
            in.readFully(head);
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(head).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            if (!"NDREC001".equals(new String(head, 0, 8, java.nio.charset.StandardCharsets.US_ASCII)) || b.getInt(24) <= 0) {
                return 0;
            }
            long frames = 0;
            byte[] rec = new byte[8];
            while (in.read(rec, 0, 1) == 1) {
                in.readFully(rec, 1, 7);
                java.nio.ByteBuffer r = java.nio.ByteBuffer.wrap(rec).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                if (r.getInt(0) != 3) {
                    frames++;
                }
                in.skipBytes(r.getInt(4));
            }
            return frames * 1000 / b.getInt(24);
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    public int buss_sdk_play_set_duration(int fd, long durationMillis) {
        Session s = session(fd);
        if (s == null) {
            return -1;
        }
        s.durationMillis = durationMillis;
        return 0;
    }

    public int buss_sdk_stop_play(int fd) {
        return endSession(fd);
    }

    /** Pause (true) or run (false) a play handle */
    public int buss_sdk_play_pause(int fd, boolean pause) {
        Session s = session(fd);
        if (s == null) {
            return -1;
        }
        rebase(s);
        s.paused = pause;
        s.speed = 1;
        return 0;
    }

    /** Current position in ms from the start of the play */
    public long buss_sdk_play_get_time(int fd) {
        Session s = session(fd);
        return s == null ? -1 : position(s);
    }

    /** Moves a local play to percent of its length */
    public int buss_sdk_play_set_pos(int fd, int percent) {
        Session s = session(fd);
        if (s == null) {
            return -1;
        }
        s.offsetMillis = s.durationMillis * Math.max(0, Math.min(100, percent)) / 100;
        s.startMillis = System.currentTimeMillis();
        return 0;
    }

    /** Position in percent (local play) */
    public int buss_sdk_play_get_pos(int fd) {
        Session s = session(fd);
        if (s == null) {
            return -1;
        }
        if (s.durationMillis <= 0) {
            return 0;
        }
        return (int) (position(s) * 100 / s.durationMillis);
    }

    /** Restarts a play's clock at its current position, so a new speed or pause counts from here */
    private static void rebase(Session s) {
        s.offsetMillis = position(s);
        s.startMillis = System.currentTimeMillis();
    }

    private static long position(Session s) {
        long pos = s.offsetMillis + (s.paused ? 0 : (long) ((System.currentTimeMillis() - s.startMillis) * s.speed));
        if (s.durationMillis > 0 && pos > s.durationMillis) {
            pos = s.durationMillis;
        }
        return Math.max(0, pos);
    }

    public boolean buss_sdk_is_playing(int fd) {
        return session(fd) != null;
    }

    /** Capture of a play handle (or of an alarm picture when fd is 0): writes a small JPEG placeholder */
    public int buss_sdk_capture(int fd, String path) {
        if (fd != 0 && session(fd) == null) {
            return -1;
        }
        return writePicture(path) ? 0 : -1;
    }

    public int buss_sdk_start_record(int fd, String path) {
        Session s = session(fd);
        if (s == null || path == null) {
            return -1;
        }
        s.recordPath = path;
        if (!writeFile(path, ("EASY7-RECORD " + System.currentTimeMillis() + "\n").getBytes())) {
            return -1;
        }
        startRecordWriter(s, path);
        return 0;
    }

    /** Appends the stream to the record file at the stream's rate (64 KB/s when unknown) until the record stops */
    private static void startRecordWriter(final Session s, final String path) {
        final int rate = s.bytesPerSec > 0 ? s.bytesPerSec : 64 * 1024;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] chunk = new byte[rate / 10];
                while (path.equals(s.recordPath)) {
                    try {
                        FileOutputStream out = new FileOutputStream(path, true);
                        out.write(chunk);
                        out.close();
                        Thread.sleep(100);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "sdk-record").start();
    }

    public int buss_sdk_stop_record(int fd) {
        Session s = session(fd);
        if (s == null || s.recordPath == null) {
            return -1;
        }
        File f = new File(s.recordPath);
        s.recordPath = null;
        return f.exists() ? 0 : -1;
    }

    /** Talk; EVENT_TALK_START follows. */
    public int buss_sdk_start_talk(int logonFd) {
        if (deviceOf(logonFd) == null) {
            return -1;
        }
        int fd = newSession(logonFd, null, 0);
        notifyLater(fd, EVENT_TALK_START, "");
        return fd;
    }

    /** local play commands of buss_sdk_control (SDKMacro.PLAYER_FAST, PLAYER_STEP) */
    private static final int CMD_FAST = 3;
    private static final int CMD_STEP = 4;
    /** one frame at 25 frames per second */
    private static final int FRAME_MILLIS = 40;

    /**
     * Sound and talk control on a live handle: accepted when the handle is open. On a local
     * file: fast (value n plays at 2^n, a negative value backward at normal speed). On a local file
     * or a play from a device: step (pause, then one frame on).
     */
    public int buss_sdk_control(int fd, int cmd, int value) {
        Session s = session(fd);
        if (s == null) {
            return -1;
        }
        if ((s.path != null && cmd == CMD_FAST) || cmd == CMD_STEP) {
            rebase(s);
            if (cmd == CMD_FAST) {
                s.speed = value < 0 ? -1 : 1 << Math.max(0, Math.min(value, 4));
                s.paused = false;
            } else {
                s.paused = true;
                s.offsetMillis = s.durationMillis > 0 ? Math.min(s.offsetMillis + FRAME_MILLIS, s.durationMillis) : s.offsetMillis + FRAME_MILLIS;
            }
        }
        return 0;
    }

    /**
     * Speed of a play from a device (PLAYER_FAST): n > 0 plays 2^n times as fast, n < 0 at 1/2^-n of
     * normal speed (n within -4..4), from the current position on
     */
    public int buss_sdk_hardplay_speed(int fd, int n) {
        Session s = session(fd);
        if (s == null || s.path != null) {
            return -1;
        }
        int e = Math.max(-4, Math.min(n, 4));
        rebase(s);
        s.speed = e >= 0 ? (double) (1 << e) : 1.0 / (1 << -e);
        return 0;
    }

    /** Downloads an alarm picture from a device: writes a small JPEG placeholder */
    public int buss_sdk_get_picture(String path, String hostId, int channel, int alarmType, String time) {
        return writePicture(path) ? 0 : -1;
    }

    /**
     * Record files of a device channel in a time span (FileInfo: devId, ch, startTime, endTime), as the
     * device keeps them (the platform stand-in describes each device's recordings): a JSON array of
     * {filename, filetype, ch, starttime, endtime, size}, or {"ret":-1} when the device can't be asked.
     */
    public String buss_sdk_find_file(String infoJson) {
        try {
            JSONObject in = new JSONObject(infoJson);
            JSONObject ask = new JSONObject();
            JSONObject ms = in.optJSONObject("msInfo");
            String devId = in.optString("devId", "");
            ask.put("devId", devId.isEmpty() && ms != null ? ms.optString("dev_id", "") : devId);
            ask.put("ch", in.optInt("ch", 0));
            ask.put("startTime", timeText(in.opt("startTime")));
            ask.put("endTime", timeText(in.opt("endTime")));
            String answer = buss_pt_call("sdkFindFile", ask.toString());
            return answer != null && answer.trim().startsWith("[") ? answer : "{\"ret\":-1}";
        } catch (JSONException e) {
            return "{\"ret\":-1}";
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time given as text or as a Client_DVR_TIME {year, month, day, hour, minute, second} */
    private static String timeText(Object t) {
        if (!(t instanceof JSONObject)) {
            return t == null ? "" : t.toString();
        }
        JSONObject o = (JSONObject) t;
        return String.format(java.util.Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", o.optInt("year"), o.optInt("month"),
                o.optInt("day"), o.optInt("hour"), o.optInt("minute"), o.optInt("second"));
    }

    /** Host information of a device QR code (its product id), asked of the platform; JSON or null */
    public String buss_get_host_info_by_qrcode(String qrcode) {
        try {
            JSONObject in = new JSONObject();
            in.put("qrcode", qrcode);
            String answer = buss_pt_call("getHostInfoByQrcode", in.toString());
            if (answer == null) {
                return null;
            }
            JSONObject out = new JSONObject(answer);
            return out.optInt("ret", -1) == 0 ? out.optJSONObject("content").toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Address of a device given by product id, asked of the platform; the id itself when unknown */
    public String buss_get_ip_by_host_id(String productId) {
        String info = buss_get_host_info_by_qrcode(productId);
        if (info == null) {
            return productId;
        }
        try {
            return new JSONObject(info).optString("address", productId);
        } catch (JSONException e) {
            return productId;
        }
    }

    /** Writes a QR code PNG of text into path */
    public int buss_make_qrcode_picture(String text, String path) {
        if (text == null || path == null) {
            return -1;
        }
        try {
            BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            int w = m.getWidth();
            int h = m.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return writeFile(path, out.toByteArray()) ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** LAN device search: the JSON array of devices that answered (a host without devices finds none) */
    public String buss_netadmin_seek_servers() {
        String answer = buss_pt_call("lanSearch", "{}");
        try {
            JSONObject out = new JSONObject(answer == null ? "{}" : answer);
            JSONArray found = out.optJSONArray("content");
            return found == null ? "[]" : found.toString();
        } catch (JSONException e) {
            return "[]";
        }
    }

    private static boolean writePicture(String path) {
        byte[] data;
        try {
            // a D1 frame (704 x 576) of a grey gradient, about the size of a camera's snapshot
            int[] pixels = new int[704 * 576];
            for (int i = 0; i < pixels.length; i++) {
                int v = (i % 704 + i / 704 * 3) % 256;
                pixels[i] = 0xFF000000 | (v << 16) | (v << 8) | v;
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, 704, 576, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            data = out.toByteArray();
        } catch (RuntimeException e) {
            data = new byte[0];
        }
        if (data.length == 0) {
            // JPEG start and end markers only
            data = new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        }
        return writeFile(path, data);
    }

    private static boolean writeFile(String path, byte[] data) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            out.write(data);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
