package com.mobile.widget.easy7.pt.device;

import android.util.Log;

import com.mobile.support.common.po.PT_Device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * @title 平台设备树节点格式化工具
 */
public class PT_DeviceFormatUtils {

    /**
     * Elements that are not JSON objects are logged and skipped. The rest keep their order.
     */
    public static List<PT_Device> formatListFromJsonArray(JSONArray jsonArray) {
        List<PT_Device> list = new ArrayList<PT_Device>();
        if (jsonArray == null) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            PT_Device device = null;
            try {
                device = formatEntityFromJson(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                Log.e("PT_DeviceFormatUtils>>>formatListFromJsonArray", "" + e.getMessage());
            }
            if (device != null) {
                list.add(device);
            }
        }
        return list;
    }

    /**
     * The parent node of a listing: the same fields as a child, its "items" are not read.
     */
    public static PT_Device formatRootEntityFromJson(JSONObject obj) {
        return formatEntityFromJson(obj);
    }

    /**
     * Each field is set only when its key is present. Null comes back only for a null object.
     */
    public static PT_Device formatEntityFromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        PT_Device device = new PT_Device();
        if (obj.has("id")) {
            device.setId(obj.optString("id"));
        }
        if (obj.has("parentId")) {
            device.setParentId(obj.optString("parentId"));
        }
        if (obj.has("objId")) {
            device.setObjId(obj.optString("objId"));
        }
        if (obj.has("typeId")) {
            device.setTypeId(obj.optInt("typeId"));
        }
        if (obj.has("caption")) {
            device.setCaption(obj.optString("caption"));
        }
        return device;
    }

    /**
     * 按名称排序 (中文按拼音), 返回新列表; 名称为空的排在最后.
     */
    public static List<PT_Device> sortListByName(List<PT_Device> devices) {
        List<PT_Device> list = new ArrayList<PT_Device>();
        if (devices == null) {
            return list;
        }
        list.addAll(devices);
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(list, new Comparator<PT_Device>() {
            @Override
            public int compare(PT_Device a, PT_Device b) {
                String ca = a == null ? null : a.getCaption();
                String cb = b == null ? null : b.getCaption();
                if (ca == null || cb == null) {
                    return ca == null ? (cb == null ? 0 : 1) : -1;
                }
                return collator.compare(ca, cb);
            }
        });
        return list;
    }
}
