/*
 * Converts server JSON into PT_DeviceOnLine objects and string lists, and indexes channel entries
 * by objId. formatListFromJsonArray calls formatEntityFromJson once per array element, and
 * formatChannelListToMap works on the list it produces. Parse errors are logged and swallowed, so
 * callers get partial results instead of exceptions.
 */
package com.mobile.widget.easy7.pt.device;

import android.util.Log;

import com.mobile.widget.easy7.pt.po.PT_DeviceOnLine;
import com.mobile.widget.easy7.pt.utils.PT_DeviceTypeFilterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PT_DeviceOnLineFormatUtils {
    public static List<PT_DeviceOnLine> formatListFromJsonArray(JSONArray jsonArray) {
        List<PT_DeviceOnLine> list = new ArrayList<>();

        // An element that is not a JSON object is logged and skipped, and the rest still parse.
        for (int i = 0; i < jsonArray.length(); i++) {
            PT_DeviceOnLine deviceOnLine = null;


            try {
                deviceOnLine = formatEntityFromJson(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                Log.e("PT_DeviceOnLineFormatUtils>>>formatListFromJsonArray", e.getMessage());
                e.printStackTrace();
            }

            // formatEntityFromJson creates its object before reading any field, so a bad field
            // gives a partly filled entry here, not null.
            if (deviceOnLine != null) {
                list.add(deviceOnLine);
            }
        }

        return list;
    }

    /**
     * Returns a raw list holding each element read as a string; elements that getString rejects
     * are logged and left out.
     */
    public static ArrayList formatListFromJsonArrayNew(JSONArray jsonArray) {
        ArrayList list = new ArrayList();

        for (int i = 0; i < jsonArray.length(); i++) {
            String string = null;

            try {
                string = jsonArray.getString(i);
            } catch (JSONException e) {
                Log.e("PT_DeviceOnLineFormatUtils>>>formatListFromJsonArrayNew", e.getMessage());
                e.printStackTrace();
            }

            if (string != null) {
                list.add(string);
            }
        }

        return list;
    }


    public static PT_DeviceOnLine formatEntityFromJson(JSONObject obj) {
        PT_DeviceOnLine deviceOnLine = null;

        // Fields are read in this order inside a single try. The first failing getString, getInt
        // or getJSONArray therefore stops the reading and leaves every later field at its default.
        try {
            deviceOnLine = new PT_DeviceOnLine();

            if (obj.has("caption")) {
                String caption = obj.getString("caption");

                // A missing or empty string leaves its setter uncalled, so the object keeps
                // whatever default PT_DeviceOnLine gives that field.
                if (!isEmpty(caption)) {
                    deviceOnLine.setCaption(caption);
                }
            }

            if (obj.has("code")) {
                String code = obj.getString("code");
                if (!isEmpty(code)) {
                    deviceOnLine.setCode(code);
                }
            }

            // Count, rate, port, status and type fields are set whenever the key exists, including
            // zero values; a value getInt cannot turn into an int ends the parse as above.
            if (obj.has("devOffLineCount")) {
                deviceOnLine.setDevOffLineCount(obj.getInt("devOffLineCount"));
            }

            if (obj.has("devOnLineCount")) {
                deviceOnLine.setDevOnLineCount(obj.getInt("devOnLineCount"));
            }

            if (obj.has("devOnLineRate")) {
                deviceOnLine.setDevOnLineRate(obj.getInt("devOnLineRate"));
            }

            if (obj.has("devSumCount")) {
                deviceOnLine.setDevSumCount(obj.getInt("devSumCount"));
            }

            if (obj.has("domainId")) {
                String domainId = obj.getString("domainId");
                if (!isEmpty(domainId)) {
                    deviceOnLine.setDomainId(domainId);
                }
            }

            if (obj.has("id")) {
                String id = obj.getString("id");
                if (!isEmpty(id)) {
                    deviceOnLine.setId(id);
                }
            }

            if (obj.has("ip")) {
                String ip = obj.getString("ip");
                if (!isEmpty(ip)) {
                    deviceOnLine.setIp(ip);
                }
            }

            if (obj.has("objId")) {
                String objId = obj.getString("objId");
                if (!isEmpty(objId)) {
                    deviceOnLine.setObjId(objId);
                }
            }

            if (obj.has("parentId")) {
                String parentId = obj.getString("parentId");
                if (!isEmpty(parentId)) {
                    deviceOnLine.setParentId(parentId);
                }
            }

            if (obj.has("port")) {
                deviceOnLine.setPort(obj.getInt("port"));
            }

            if (obj.has("status")) {
                deviceOnLine.setStatus(obj.getInt("status"));
            }

            if (obj.has("typeId")) {
                deviceOnLine.setTypeId(obj.getInt("typeId"));
            }

            // Each id is copied in order into a new list, and an empty array sets an empty list.
            if (obj.has("ids")) {
                JSONArray InNamearray = obj.getJSONArray("ids");
                if (InNamearray != null) {
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < InNamearray.length(); i++) {
                        list.add(InNamearray.getString(i));
                    }
                    deviceOnLine.setIds(list);
                }
            }


        } catch (Exception e) {
            Log.e("PT_DeviceOnLineFormatUtils>>>formatEntityFromJson", e.getMessage());
            e.printStackTrace();
        }

        return deviceOnLine;
    }

    /**
     * Only null and "" count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String str){

        if (str == null || "".equals(str)) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Keeps only entries the channel filter accepts, keyed by objId. When two entries share an
     * objId, the later one replaces the earlier, so each key maps to one entry.
     */
    public static Map<String, PT_DeviceOnLine> formatChannelListToMap(List<PT_DeviceOnLine> devicesList) {
        Map<String, PT_DeviceOnLine> tempDevsFromOnlineMap = new HashMap<String, PT_DeviceOnLine>();

        for (PT_DeviceOnLine deviceOnLine: devicesList) {
            if (PT_DeviceTypeFilterUtils.isChannelNodes(deviceOnLine.getTypeId())) {
                tempDevsFromOnlineMap.put(deviceOnLine.getObjId(), deviceOnLine);
            }
        }
        return tempDevsFromOnlineMap;
    }

}
