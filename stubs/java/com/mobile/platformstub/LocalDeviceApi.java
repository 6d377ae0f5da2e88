/*
 * Part of the platform stand-in (see PlatformServer): the platform's side of the phone's own devices:
 * the devices bound to a device account (sync), and the firmware packages the platform offers for
 * upgrade, with the versions that devices reported after an upgrade (kept in memory).
 */
package com.mobile.platformstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.mobile.platformstub.PlatformData.answer;

public class LocalDeviceApi {

    /** host id -> the versions it reported after its last upgrade */
    private static final Map<String, JsonObject> upgraded = new HashMap<String, JsonObject>();

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * The devices bound to a device account ("cloudAccounts": account, password, productIds), each as
     * the tree describes it: product id, caption, user name, password and channel count. An unknown
     * account or a wrong password gives RET_USERNAME_ERROR.
     */
    public static String sync(JsonArray accounts, JsonArray tree, JsonObject in) {
        JsonObject account = null;
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "account").equals(str(in, "account")) && str(a, "password").equals(str(in, "password"))) {
                account = a;
            }
        }
        if (account == null) {
            return answer(PlatformData.RET_USERNAME_ERROR);
        }
        JsonArray devices = new JsonArray();
        for (JsonElement id : account.getAsJsonArray("productIds")) {
            for (JsonElement e : tree) {
                JsonObject n = e.getAsJsonObject();
                if (!"device".equals(str(n, "kind")) || !id.getAsString().equals(str(n, "productId"))) {
                    continue;
                }
                int channels = 0;
                for (JsonElement c : tree) {
                    if (str(c.getAsJsonObject(), "parentId").equals(str(n, "id"))
                            && "channel".equals(str(c.getAsJsonObject(), "kind"))) {
                        channels++;
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("productId", str(n, "productId"));
                d.addProperty("caption", str(n, "caption"));
                d.addProperty("username", str(n, "username"));
                d.addProperty("password", str(n, "password"));
                d.addProperty("channelCount", channels);
                devices.add(d);
            }
        }
        return answer(devices);
    }

    /** The date that ends a firmware version ("V1.0.20161215" -> 20161215), 0 without one */
    private static long date(String version) {
        Matcher m = Pattern.compile("(\\d{8})$").matcher(version == null ? "" : version.trim());
        return m.find() ? Long.parseLong(m.group(1)) : 0;
    }

    /**
     * Whether the platform has newer firmware than the versions given (kernel, plug-in, web, UI): the
     * package of the device type ("deviceVersion") with "update" 1 when any of its parts ends with a
     * later date, else 0.
     */
    public static String haveNewVersion(JsonObject firmware, JsonObject in) {
        if (firmware.size() == 0) {
            return answer(PlatformData.RET_FAILED);
        }
        String[][] parts = {{"version", "kernel_version"}, {"ie_version", "ie_version"},
                {"wg_version", "wg_version"}, {"ui_version", "ui_version"}};
        int update = 0;
        for (String[] p : parts) {
            if (date(str(firmware, p[1])) > date(str(in, p[0]))) {
                update = 1;
            }
        }
        JsonObject content = firmware.deepCopy();
        content.addProperty("update", update);
        return answer(content);
    }

    /** Keeps the versions a host reported after an upgrade */
    public static synchronized String modifyDeviceVersion(JsonObject in) {
        if (str(in, "hostId").isEmpty()) {
            return answer(PlatformData.RET_FAILED);
        }
        upgraded.put(str(in, "hostId"), in.deepCopy());
        return answer(PlatformData.RET_OK);
    }

    /** The versions the host reported after its last upgrade, or null */
    public static synchronized JsonObject upgradedVersion(String hostId) {
        return upgraded.get(hostId);
    }
}
