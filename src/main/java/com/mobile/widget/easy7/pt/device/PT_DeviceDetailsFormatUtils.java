package com.mobile.widget.easy7.pt.device;

import com.mobile.widget.easy7.pt.po.PT_DeviceDetails;

import org.json.JSONObject;

/**
 * @title 设备信息格式化工具 (平台设备树用的 PT_DeviceDetails)
 * 解析由 com.mobile.support.common.util.PT_DeviceDetailsFormatUtils 完成, 这里把结果拷到
 * com.mobile.widget.easy7.pt.po.PT_DeviceDetails; 两个类的字段相同.
 */
public class PT_DeviceDetailsFormatUtils {

    /**
     * Never returns null; see the support version for the parsing rules.
     */
    public static PT_DeviceDetails formatDetailsFromJson(JSONObject jsonObject) {
        return copy(com.mobile.support.common.util.PT_DeviceDetailsFormatUtils.formatDetailsFromJson(jsonObject));
    }

    public static boolean isEmpty(String str) {
        return com.mobile.support.common.util.PT_DeviceDetailsFormatUtils.isEmpty(str);
    }

    private static PT_DeviceDetails copy(com.mobile.support.common.po.PT_DeviceDetails from) {
        PT_DeviceDetails to = new PT_DeviceDetails();
        if (from == null) {
            return to;
        }
        to.setAuthority(from.getAuthority());
        to.setCameraType(from.getCameraType());
        to.setCaption(from.getCaption());
        to.setCh(from.getCh());
        to.setComPort(from.getComPort());
        to.setId(from.getId());
        to.setParentId(from.getParentId());
        to.setTypeId(from.getTypeId());
        to.setHost_Caption(from.getHost_Caption());
        to.setHost_Id(from.getHost_Id());
        to.setHost_Ip(from.getHost_Ip());
        to.setHost_ParentId(from.getHost_ParentId());
        to.setHost_Username(from.getHost_Username());
        to.setHost_Password(from.getHost_Password());
        to.setHost_Port(from.getHost_Port());
        to.setHost_TypeId(from.getHost_TypeId());
        to.setSub_Caption(from.getSub_Caption());
        to.setSub_Id(from.getSub_Id());
        to.setSub_Ip(from.getSub_Ip());
        to.setSub_ParentId(from.getSub_ParentId());
        to.setSub_Port(from.getSub_Port());
        to.setSub_TypeId(from.getSub_TypeId());
        to.setSmartClientSupIp(from.getSmartClientSupIp());
        to.setSmartClientSupId(from.getSmartClientSupId());
        to.setSmartClientSupPort(from.getSmartClientSupPort());
        to.setSmartPlatformPort(from.getSmartPlatformPort());
        to.setSmartOutClientSupIp(from.getSmartOutClientSupIp());
        return to;
    }
}
