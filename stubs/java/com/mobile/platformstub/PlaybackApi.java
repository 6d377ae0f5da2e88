/*
 * Part of the platform stand-in (see PlatformServer): the recordings kept on the devices of the
 * device tree, as the SDK stand-in's record search (sdkFindFile) asks for them. They are the
 * "records" of the data file, found by the channel (the device id and the channel number the SDK
 * is given) and the time span asked for.
 */
package com.mobile.platformstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PlaybackApi {

    /** bytes per second of a recorded stream (a main stream of about 256 KB/s) */
    static final int BYTES_PER_SECOND = 256 * 1024;

    /**
     * The record files of one channel overlapping [startTime, endTime], as the device lists them:
     * {filename, filetype, ch, starttime, endtime, size}. devId is the device (or the channel itself),
     * ch the SDK's channel number (the tree's "ch" + 1).
     */
    static String findFiles(JsonArray tree, JsonArray records, JsonObject in) {
        String devId = str(in, "devId");
        int ch = in.has("ch") ? in.get("ch").getAsInt() : 0;
        String start = str(in, "startTime");
        String end = str(in, "endTime");
        String channelId = null;
        for (JsonElement e : tree) {
            JsonObject n = e.getAsJsonObject();
            if (!"channel".equals(str(n, "kind"))) {
                continue;
            }
            boolean own = devId.equals(str(n, "id"));
            boolean ofDevice = devId.equals(str(n, "parentId")) && n.has("ch") && n.get("ch").getAsInt() == ch - 1;
            if (own || ofDevice) {
                channelId = str(n, "id");
                break;
            }
        }
        JsonArray files = new JsonArray();
        if (channelId == null) {
            return files.toString();
        }
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            String s = str(r, "startTime");
            String t = str(r, "endTime");
            // times are "yyyy-MM-dd HH:mm:ss", so text order is time order
            if (!channelId.equals(str(r, "channelId")) || t.compareTo(start) < 0 || s.compareTo(end) > 0) {
                continue;
            }
            JsonObject f = new JsonObject();
            f.addProperty("filename", channelId + "_" + s.replaceAll("[^0-9]", "") + ".sdv");
            f.addProperty("filetype", r.has("type") ? r.get("type").getAsInt() : 0);
            f.addProperty("ch", ch);
            f.addProperty("starttime", s);
            f.addProperty("endtime", t);
            f.addProperty("size", seconds(s, t) * BYTES_PER_SECOND);
            files.add(f);
        }
        return files.toString();
    }

    private static long seconds(String start, String end) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return Math.max(0, (f.parse(end).getTime() - f.parse(start).getTime()) / 1000);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
