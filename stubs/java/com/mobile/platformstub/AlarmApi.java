/*
 * Part of the platform stand-in (see PlatformServer): the platform's alarm log (paged, newest first) with the
 * handling status the app sets and its dispatches to police units, and the barrier-gate (sluice) pass records with
 * their pictures. Its data is stubs/platform/alarm.json (system property
 * "platform.alarm.data") with the pictures in the folder "alarm" beside it; the alarm log of the main data file
 * is listed with it.
 */
package com.mobile.platformstub;

import static com.mobile.platformstub.PlatformData.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmApi {

    /** URL path under which the pass pictures are served */
    public static final String PICTURES = "/Easy7/upload/jsBrake/";

    private final JsonObject root;
    private final File dir;
    /** the handling status set by the app (updateIntelligentAlarmStatus), by log id */
    private final Map<String, Integer> statuses = new HashMap<String, Integer>();
    /** the dispatches of plain alarms to police units (disposedAlarm) */
    private final List<JsonObject> dispatches = new ArrayList<JsonObject>();

    public AlarmApi() {
        File file = new File(System.getProperty("platform.alarm.data", "stubs/platform/alarm.json"));
        dir = new File(file.getAbsoluteFile().getParentFile(), "alarm");
        JsonObject o;
        try {
            o = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            o = new JsonObject();
        }
        root = o;
    }

    private JsonArray arr(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * Alarm logs (those of the main data file, then ours) with time in [startTime, endTime] (an empty bound is
     * open), newest first; page (from 1) of count.
     */
    public synchronized String logs(JsonArray base, String startTime, String endTime, int count, int page) {
        List<JsonObject> match = new ArrayList<JsonObject>();
        JsonArray all = new JsonArray();
        all.addAll(base);
        all.addAll(arr("alarmLogs"));
        for (JsonElement e : all) {
            JsonObject a = e.getAsJsonObject();
            String time = str(a, "time");
            // times are "yyyy-MM-dd HH:mm:ss", so text order is time order
            if ((startTime.isEmpty() || time.compareTo(startTime) >= 0) && (endTime.isEmpty() || time.compareTo(endTime) <= 0)) {
                match.add(a);
            }
        }
        match.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        JsonArray content = new JsonArray();
        for (int i = Math.max(0, page - 1) * count; i < match.size() && content.size() < count; i++) {
            JsonObject v = match.get(i).deepCopy();
            if (statuses.containsKey(str(v, "id"))) {
                v.addProperty("status", statuses.get(str(v, "id")));
            }
            if ("30".equals(str(v, "logTypeId"))) {
                // a face alarm is caught once the face server has a catch of it
                v.addProperty("captureType", PlatformServer.getData().face.caught(str(v, "id")) ? 1 : 0);
            }
            content.add(v);
        }
        return answer(content);
    }

    /** The log entry of the given id, or null */
    private JsonObject log(String id) {
        for (JsonElement e : arr("alarmLogs")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Answer of an alarm path, or null when the path is not one of them */
    public synchronized String httpCall(String path, Map<String, String> p) {
        if (path.endsWith("/Easy7/rest/app/updateIntelligentAlarmStatus") || path.endsWith("/Easy7/rest/app/disposedAlarm")) {
            JsonObject log = log(p.get("alarmId"));
            if (log != null && path.endsWith("updateIntelligentAlarmStatus")) {
                try {
                    statuses.put(str(log, "id"), Integer.parseInt(p.get("status")));
                } catch (NumberFormatException e) {
                    return answer(-1);
                }
            }
            // a face alarm (30) is also answered by the face server, which keeps its detail
            if (log == null || "30".equals(str(log, "logTypeId"))) {
                return null;
            }
            if (path.endsWith("updateIntelligentAlarmStatus")) {
                return answer(0);
            }
            String ids = p.get("productIds");
            if (ids == null || ids.isEmpty()) {
                return answer(-1);
            }
            for (String id : ids.split(",")) {
                if (!PlatformServer.getData().face.onlinePolice(id)) {
                    return answer(-1);
                }
            }
            JsonObject sent = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) {
                sent.addProperty(e.getKey(), e.getValue());
            }
            dispatches.add(sent);
            return answer(0);
        }
        if (path.endsWith("/Easy7/rest/jsBrake/queryPassRecordDetail")) {
            String id = p.get("recordId");
            for (JsonElement e : arr("passRecords")) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "SRecordId").equals(id)) {
                    JsonObject v = r.deepCopy();
                    // the pictures as URLs of this server; SParam as the JSON text the platform keeps
                    v.addProperty("SPicUrl1", url(str(r, "SPicUrl1")));
                    v.addProperty("SPicUrl2", url(str(r, "SPicUrl2")));
                    v.addProperty("SParam", str(r, "SParam"));
                    JsonArray content = new JsonArray();
                    content.add(v);
                    return answer(content);
                }
            }
            return id == null ? answer(-1) : answer(new JsonArray());
        }
        return null;
    }

    /** The dispatches of plain alarms, oldest first */
    public synchronized List<JsonObject> dispatches() {
        return new ArrayList<JsonObject>(dispatches);
    }

    private static String url(String name) {
        return name.isEmpty() ? "" : PlatformServer.url(PICTURES + name);
    }

    /** The bytes of a pass picture by its URL path, or null when the path is not one */
    public byte[] picture(String path) {
        if (path == null || !path.startsWith(PICTURES)) {
            return null;
        }
        File f = new File(dir, path.substring(PICTURES.length()));
        try {
            return f.getParentFile().equals(dir) && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
