/*
 * Part of the platform stand-in (see PlatformServer): the platform's data, read from the JSON data
 * file, and the answers to each call. What the app posts (sign-ins, alarms marked read or
 * deleted, feedback, device versions) is kept in memory for the life of the server.
 */
package com.mobile.platformstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PlatformData {

    public static final int RET_OK = 0;
    public static final int RET_FAILED = -1;
    public static final int RET_USERNAME_ERROR = -11;
    public static final int RET_PASSWORD_ERROR = -12;
    public static final int RET_FACE_PLATFORM_PARAM_ERROR = -26;
    /** loginType (fifth ptLogin argument) with which a face platform accepts a login */
    public static final int LOGIN_TYPE_FACE = 20;

    private final JsonObject root;
    private final Set<String> signedUsers = new HashSet<String>();
    private final Set<String> readAlarms = new HashSet<String>();
    private final Set<String> deletedAlarms = new HashSet<String>();
    private final List<String> feedbacks = new ArrayList<String>();
    /** The face server and the crossings (FaceApi) */
    public final FaceApi face = new FaceApi();
    /** The alarm log and the barrier-gate pass records (AlarmApi) */
    public final AlarmApi alarm = new AlarmApi();

    public PlatformData(String json) {
        root = JsonParser.parseString(json).getAsJsonObject();
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject obj(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private JsonArray arr(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String name, String def) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static int num(JsonObject o, String name, int def) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    static String answer(int ret) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        return o.toString();
    }

    static String answer(JsonElement content) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", RET_OK);
        o.add("content", content);
        return o.toString();
    }

    private JsonObject userById(String userId) {
        for (JsonElement e : arr("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "userId", "").equals(userId)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userByName(String name) {
        for (JsonElement e : arr("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "userName", "").equals(name)) {
                return u;
            }
        }
        return null;
    }

    /** node of the device tree by id */
    private JsonObject node(String id) {
        for (JsonElement e : arr("tree")) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "id", "").equals(id)) {
                return n;
            }
        }
        return null;
    }

    private JsonObject deviceByProductId(String productId) {
        for (JsonElement e : arr("tree")) {
            JsonObject n = e.getAsJsonObject();
            if (isDevice(n) && str(n, "productId", "").equals(productId)) {
                return n;
            }
        }
        return null;
    }

    private List<JsonObject> children(String parentId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : arr("tree")) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "parentId", "").equals(parentId)) {
                list.add(n);
            }
        }
        return list;
    }

    /** a node as answered: its fields plus objId, without the stand-in's own device data */
    private static JsonObject view(JsonObject n) {
        JsonObject v = n.deepCopy();
        v.remove("config");
        v.remove("hostInfo");
        v.remove("cloudAccount");
        v.addProperty("objId", str(n, "id", ""));
        return v;
    }

    private boolean isChannel(JsonObject n) {
        return "channel".equals(str(n, "kind", ""));
    }

    private boolean isDevice(JsonObject n) {
        return "device".equals(str(n, "kind", ""));
    }

    private boolean isArea(JsonObject n) {
        return "area".equals(str(n, "kind", ""));
    }

    private void collect(String parentId, List<JsonObject> out, String kind) {
        for (JsonObject c : children(parentId)) {
            if (kind.equals(str(c, "kind", ""))) {
                out.add(c);
            }
            collect(str(c, "id", ""), out, kind);
        }
    }

    private static String decodeTwice(String s) {
        try {
            return URLDecoder.decode(URLDecoder.decode(s, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ HTTP paths of the app

    /** Answer of an HTTP path the app calls through NoHttp, or null when the path is unknown */
    public synchronized String httpCall(String path, Map<String, String> p) {
        if (path.endsWith("/apps/WebService/GetCurrentCmsInfo.jsp")) {
            if (userById(p.get("CurrentUserId")) == null) {
                return answer(RET_FAILED);
            }
            JsonObject cms = obj("cms");
            JsonObject o = new JsonObject();
            o.addProperty("id", str(cms, "id", ""));
            o.addProperty("ip", str(cms, "ip", "127.0.0.1"));
            o.addProperty("port", num(cms, "port", 0));
            return o.toString();
        }
        if (path.endsWith("/rest/systemInfo/getSystemInfo")) {
            String systemId = p.get("systemId");
            JsonObject info = obj("systemInfo");
            if (systemId == null || !info.has(systemId)) {
                return answer(RET_FAILED);
            }
            JsonObject content = new JsonObject();
            content.addProperty("systemId", systemId);
            content.addProperty("sParam", info.get(systemId).toString());
            return answer(content);
        }
        if (path.endsWith("/apps/WebService/AddLog.jsp")) {
            String userId = p.get("CurrentUserId");
            if (userById(userId) == null) {
                return answer(RET_FAILED);
            }
            if ("402".equals(p.get("Type"))) {
                signedUsers.add(str(userById(userId), "userName", ""));
            }
            return answer(RET_OK);
        }
        if (path.endsWith("/rest/sign/queryTimingSignInfo")) {
            JsonObject content = new JsonObject();
            content.addProperty("signStatus", signedUsers.contains(p.get("signUser")) ? 1 : 0);
            return answer(content);
        }
        String alarmAnswer = alarm.httpCall(path, p);
        if (alarmAnswer != null) {
            return alarmAnswer;
        }
        String faceAnswer = face.httpCall(path, p);
        if (faceAnswer != null) {
            return faceAnswer;
        }
        return PhoneDeviceServer.httpCall(path, p);
    }

    /** The opinions sent as feedback */
    public synchronized List<String> getFeedbacks() {
        return new ArrayList<String>(feedbacks);
    }

    // ------------------------------------------------------------------ platform calls of the SDK

    public synchronized String sdkCall(String call, JsonObject in) {
        switch (call) {
            case "ptLogin":
                return login(in);
            case "ptGetUserInfoByUserId":
                return userInfo(in);
            case "getDeviceConfig":
                return deviceConfig(in);
            case "getHostInfoByQrcode":
                return hostInfo(str(in, "qrcode", ""), false);
            case "getHostInfo":
                return hostInfo(str(in, "productId", ""), true);
            case "deviceLogon":
                return deviceLogon(in);
            case "lanSearch":
                return lanSearch();
            case "getHostCloudInfo": {
                JsonObject dev = deviceByProductId(str(in, "productId", ""));
                return dev != null && dev.has("cloudAccount") ? answer(dev.get("cloudAccount")) : answer(RET_FAILED);
            }
            case "ptQueryObjByParentId":
                return str(in, "caption", "").trim().isEmpty() ? objByParentId(str(in, "path", "/"), str(in, "nodeType", ""))
                        : searchTree(str(in, "path", "/"), str(in, "nodeType", ""), str(in, "caption", "").trim());
            case "ptGetItemById":
            case "ptGetItemByIdEx":
                return itemById(str(in, "id", ""));
            case "ptGetObjsByAreaId":
                return objsByAreaId(str(in, "areaId", ""));
            case "ptQueryAreaChannelNum":
                return areaChannelNum();
            case "ptQueryDevTree":
                return offlineDevices();
            case "ptQueryLogBySourceObj":
                return alarm.logs(arr("alarmLogs"), str(in, "startTime", ""), str(in, "endTime", ""),
                        num(in, "count", 20), num(in, "page", 1));
            case "getAlarmInfoByHostList":
                return alarms(in.has("hostIds") ? in.getAsJsonArray("hostIds") : null, num(in, "count", 20),
                        num(in, "offset", 0));
            case "getAlarmInfoByAlarmId":
                return alarmById(str(in, "id", ""));
            case "signAlarmsAsReaded":
                return markAlarms(str(in, "ids", ""), readAlarms);
            case "signAllAlarmsAsReaded":
                return markHostAlarms(str(in, "ids", ""));
            case "deleteAlarms":
                return markAlarms(str(in, "ids", ""), deletedAlarms);
            case "ptGetRecTemplate":
                return records(in);
            case "addFeedback":
                // a blank opinion is refused
                if (str(in, "text", "").trim().isEmpty()) {
                    return answer(RET_FAILED);
                }
                feedbacks.add(str(in, "text", ""));
                return answer(RET_OK);
            case "getLastestVersion":
                return latestVersion();
            case "getDownLoadurl": {
                // the download page of the app, whose QR code the about screen shows; none gives the failure
                String url = str(obj("appVersion"), "url", "");
                return url.isEmpty() ? answer(RET_FAILED) : answer(new com.google.gson.JsonPrimitive(
                        url.startsWith("/") ? PlatformServer.url(url) : url));
            }
            case "haveNewVersion":
                return LocalDeviceApi.haveNewVersion(obj("deviceVersion"), in);
            case "modifyDeviceVersion":
                return LocalDeviceApi.modifyDeviceVersion(in);
            case "getAllDeviceForSync":
                return LocalDeviceApi.sync(arr("cloudAccounts"), arr("tree"), in);
            case "sdkFindFile":
                return PlaybackApi.findFiles(arr("tree"), arr("records"), in);
            default:
                return answer(RET_FAILED);
        }
    }

    private String login(JsonObject in) {
        JsonObject user = userByName(decodeTwice(str(in, "userName", "")));
        if (user == null) {
            return answer(RET_USERNAME_ERROR);
        }
        if (!str(user, "password", "").equals(str(in, "password", ""))) {
            return answer(RET_PASSWORD_ERROR);
        }
        JsonObject platform = obj("platform");
        boolean face = platform.has("facePlatform") && platform.get("facePlatform").getAsBoolean();
        if (face && num(in, "loginType", 0) != LOGIN_TYPE_FACE) {
            return answer(RET_FACE_PLATFORM_PARAM_ERROR);
        }
        JsonObject cms = obj("cms");
        JsonObject o = new JsonObject();
        o.addProperty("ret", RET_OK);
        o.addProperty("content", str(user, "userId", ""));
        o.addProperty("platformId", str(platform, "platformId", ""));
        o.addProperty("platformType", num(platform, "platformType", -1));
        o.addProperty("new_platform", num(platform, "newPlatform", 1));
        o.addProperty("cms_id", str(cms, "id", ""));
        o.addProperty("cms_port", num(cms, "port", 0));
        return o.toString();
    }

    private String userInfo(JsonObject in) {
        JsonObject user = userById(str(in, "userId", ""));
        if (user == null) {
            return answer(RET_FAILED);
        }
        JsonObject o = new JsonObject();
        o.addProperty("ret", RET_OK);
        o.addProperty("userId", str(user, "userId", ""));
        o.addProperty("userName", str(user, "userName", ""));
        o.addProperty("level", num(user, "level", 1));
        return o.toString();
    }

    /**
     * Configuration of a device (or of the CMS) for one read command: config["cmd/channel"] or
     * config["cmd"] of its data; a device the platform does not list (a local P2P/DDNS host) answers
     * with defaultDeviceConfig.
     */
    private String deviceConfig(JsonObject in) {
        String devId = str(in, "devId", "");
        String cmd = String.valueOf(num(in, "cmd", -1));
        String perChannel = cmd + "/" + num(in, "channel", 0);
        JsonObject holder = str(obj("cms"), "id", "").equals(devId) ? obj("cms") : node(devId);
        JsonObject config = holder == null ? obj("defaultDeviceConfig")
                : holder.has("config") ? holder.getAsJsonObject("config") : new JsonObject();
        if (config.has(perChannel)) {
            return answer(config.get(perChannel));
        }
        if (config.has(cmd)) {
            return answer(config.get(cmd));
        }
        return answer(RET_FAILED);
    }

    /** The devices of the tree on the network (with an address) as a LAN search finds them: "ID" + product id */
    private String lanSearch() {
        JsonArray found = new JsonArray();
        for (JsonElement e : arr("tree")) {
            JsonObject n = e.getAsJsonObject();
            if (!isDevice(n) || str(n, "ip", "").isEmpty()) {
                continue;
            }
            List<JsonObject> chs = new ArrayList<JsonObject>();
            collect(str(n, "id", ""), chs, "channel");
            JsonObject d = new JsonObject();
            d.addProperty("name", "ID" + str(n, "productId", ""));
            d.addProperty("productNum", str(n, "productId", ""));
            d.addProperty("streamIp", str(n, "ip", ""));
            d.addProperty("port", num(n, "port", 0));
            d.addProperty("deviceType", num(n, "typeId", 4));
            d.addProperty("channelNum", chs.size());
            found.add(d);
        }
        return answer(found);
    }

    /**
     * A device log-on by product id (P2P) or address and port (DDNS): the device's id, or the
     * password error when the user name or password differ; RET_FAILED when no device answers there.
     */
    private String deviceLogon(JsonObject in) {
        String devId = str(in, "devId", "");
        JsonObject info = in.has("info") ? in.getAsJsonObject("info") : new JsonObject();
        JsonObject dev = deviceByProductId(devId);
        if (dev == null && info.has("nvs_ip")) {
            for (JsonElement e : arr("tree")) {
                JsonObject n = e.getAsJsonObject();
                if (isDevice(n) && str(n, "ip", "").equals(str(info, "nvs_ip", "")) && num(n, "port", -1) == num(info, "port", -2)) {
                    dev = n;
                }
            }
        }
        if (dev == null) {
            return answer(RET_FAILED);
        }
        if (!str(dev, "username", "").equals(str(info, "username", ""))
                || !str(dev, "password", "").equals(str(info, "password", ""))) {
            return answer(RET_PASSWORD_ERROR);
        }
        return answer(new com.google.gson.JsonPrimitive(str(dev, "id", "")));
    }

    /**
     * Information of a device by product id: a device of the tree, else (orPlain) a plain device
     * as defaultHostInfo describes it.
     */
    private String hostInfo(String productId, boolean orPlain) {
        JsonObject n = deviceByProductId(productId);
        if (n != null) {
            JsonObject o = n.has("hostInfo") ? n.getAsJsonObject("hostInfo").deepCopy() : obj("defaultHostInfo").deepCopy();
            o.addProperty("product_id", productId);
            o.addProperty("address", str(n, "ip", ""));
            o.addProperty("caption", str(n, "caption", ""));
            List<JsonObject> chs = new ArrayList<JsonObject>();
            collect(str(n, "id", ""), chs, "channel");
            o.addProperty("channel_count", chs.size());
            o.addProperty("channelCount", chs.size());
            return answer(o);
        }
        if (orPlain && root.has("defaultHostInfo")) {
            JsonObject o = obj("defaultHostInfo").deepCopy();
            o.addProperty("product_id", productId);
            return answer(o);
        }
        return answer(RET_FAILED);
    }

    /**
     * "/" gives the root nodes; "/id" gives [node id with its children in "items"]. With a nodeType
     * list ("100,5,..."), children of other types are not listed but their listed descendants are
     * (the channels of a device show under the device's area).
     */
    private String objByParentId(String path, String nodeType) {
        JsonArray content = new JsonArray();
        String id = path.startsWith("/") ? path.substring(1) : path;
        if (id.isEmpty()) {
            for (JsonObject n : children("")) {
                content.add(view(n));
            }
            return answer(content);
        }
        JsonObject n = node(id);
        if (n == null) {
            return answer(RET_FAILED);
        }
        Set<String> types = new HashSet<String>();
        for (String t : nodeType.split(",")) {
            if (!t.trim().isEmpty()) {
                types.add(t.trim());
            }
        }
        JsonObject v = view(n);
        JsonArray items = new JsonArray();
        listItems(id, types, items);
        v.add("items", items);
        content.add(v);
        return answer(content);
    }

    /** a caption keyword: every node of the listed types under the path whose caption holds it (case ignored) */
    private String searchTree(String path, String nodeType, String keyword) {
        Set<String> types = new HashSet<String>();
        for (String t : nodeType.split(",")) {
            if (!t.trim().isEmpty()) {
                types.add(t.trim());
            }
        }
        String id = path.startsWith("/") ? path.substring(1) : path;
        List<JsonObject> under = new ArrayList<JsonObject>();
        if (id.isEmpty()) {
            for (JsonElement e : arr("tree")) {
                under.add(e.getAsJsonObject());
            }
        } else {
            collectAll(id, under);
        }
        JsonArray content = new JsonArray();
        for (JsonObject n : under) {
            if ((types.isEmpty() || types.contains(String.valueOf(num(n, "typeId", -1))))
                    && str(n, "caption", "").toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                content.add(view(n));
            }
        }
        return answer(content);
    }

    private void collectAll(String parentId, List<JsonObject> out) {
        for (JsonObject c : children(parentId)) {
            out.add(c);
            collectAll(str(c, "id", ""), out);
        }
    }

    private void listItems(String parentId, Set<String> types, JsonArray items) {
        for (JsonObject c : children(parentId)) {
            if (types.isEmpty() || types.contains(String.valueOf(num(c, "typeId", -1)))) {
                items.add(view(c));
            } else {
                listItems(str(c, "id", ""), types, items);
            }
        }
    }

    private String itemById(String id) {
        JsonObject n = node(id);
        if (n == null) {
            return answer(RET_FAILED);
        }
        JsonObject v = view(n);
        JsonObject parent = node(str(n, "parentId", ""));
        if (parent != null) {
            v.add("parentItem", view(parent));
        }
        return answer(v);
    }

    private String objsByAreaId(String areaId) {
        List<JsonObject> chs = new ArrayList<JsonObject>();
        collect(areaId, chs, "channel");
        JsonArray content = new JsonArray();
        for (JsonObject c : chs) {
            content.add(view(c));
        }
        return answer(content);
    }

    private String areaChannelNum() {
        JsonArray content = new JsonArray();
        for (JsonElement e : arr("tree")) {
            JsonObject n = e.getAsJsonObject();
            if (!isArea(n)) {
                continue;
            }
            List<JsonObject> chs = new ArrayList<JsonObject>();
            collect(str(n, "id", ""), chs, "channel");
            int online = 0;
            for (JsonObject c : chs) {
                if (num(c, "status", 0) == 1) {
                    online++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("objId", str(n, "id", ""));
            o.addProperty("id", str(n, "id", ""));
            o.addProperty("parentId", str(n, "parentId", ""));
            o.addProperty("devSumCount", chs.size());
            o.addProperty("devOnLineCount", online);
            o.addProperty("devOffLineCount", chs.size() - online);
            o.addProperty("devOnLineRate", chs.isEmpty() ? 0 : online * 100 / chs.size());
            content.add(o);
        }
        return answer(content);
    }

    private String offlineDevices() {
        JsonArray content = new JsonArray();
        for (JsonElement e : arr("tree")) {
            JsonObject n = e.getAsJsonObject();
            if ((isDevice(n) || isChannel(n)) && num(n, "status", 0) == 0) {
                content.add(view(n));
            }
        }
        return answer(content);
    }

    /** alarms of the given hosts (all when hostIds is null), from offset, at most count */
    private String alarms(JsonArray hostIds, int count, int offset) {
        Set<String> hosts = null;
        if (hostIds != null) {
            hosts = new HashSet<String>();
            for (JsonElement e : hostIds) {
                hosts.add(e.getAsString());
            }
        }
        JsonArray content = new JsonArray();
        int index = 0;
        for (JsonElement e : arr("alarms")) {
            JsonObject a = e.getAsJsonObject();
            String id = str(a, "id", "");
            if (deletedAlarms.contains(id) || (hosts != null && !hosts.contains(str(a, "hostId", "")))) {
                continue;
            }
            if (index++ < offset) {
                continue;
            }
            if (content.size() >= count) {
                break;
            }
            JsonObject v = a.deepCopy();
            v.addProperty("haveRead", readAlarms.contains(id) ? 1 : num(a, "haveRead", 0));
            content.add(v);
        }
        return answer(content);
    }

    /**
     * The latest app version: {version, filePath (the installer's URL on this server), param (what is new)};
     * the failure when the platform holds none.
     */
    private String latestVersion() {
        JsonObject v = obj("appVersion");
        if (str(v, "version", "").isEmpty()) {
            return answer(RET_FAILED);
        }
        JsonObject o = new JsonObject();
        o.addProperty("version", str(v, "version", ""));
        String file = str(v, "filePath", "");
        o.addProperty("filePath", file.startsWith("/") ? PlatformServer.url(file) : file);
        o.addProperty("param", str(v, "param", ""));
        return answer(o);
    }

    private String alarmById(String id) {
        for (JsonElement e : arr("alarms")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "id", "").equals(id) && !deletedAlarms.contains(id)) {
                return answer(a.deepCopy());
            }
        }
        return answer(RET_FAILED);
    }

    private String markAlarms(String ids, Set<String> into) {
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                into.add(id.trim());
            }
        }
        return answer(RET_OK);
    }

    /** marks read every alarm of the hosts whose product ids are given */
    private String markHostAlarms(String productIds) {
        for (String productId : productIds.split(",")) {
            JsonObject host = deviceByProductId(productId.trim());
            if (host == null) {
                continue;
            }
            for (JsonElement e : arr("alarms")) {
                if (str(e.getAsJsonObject(), "hostId", "").equals(str(host, "id", ""))) {
                    readAlarms.add(str(e.getAsJsonObject(), "id", ""));
                }
            }
        }
        return answer(RET_OK);
    }

    /**
     * Record templates (a bare JSON array, each with the dev_id of the storage holding the
     * recording) of a channel that overlap [startTime, endTime].
     */
    private String records(JsonObject in) {
        String devId = str(in, "devId", "");
        String start = str(in, "startTime", "");
        String end = str(in, "endTime", "");
        JsonArray content = new JsonArray();
        for (JsonElement e : arr("records")) {
            JsonObject r = e.getAsJsonObject();
            if (!devId.equals(str(r, "channelId", ""))) {
                continue;
            }
            // times are "yyyy-MM-dd HH:mm:ss", so text order is time order
            if (str(r, "endTime", "").compareTo(start) >= 0 && str(r, "startTime", "").compareTo(end) <= 0) {
                content.add(r.deepCopy());
            }
        }
        return content.toString();
    }
}
