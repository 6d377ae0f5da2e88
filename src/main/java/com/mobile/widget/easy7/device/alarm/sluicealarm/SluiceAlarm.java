/*
 * Serializable holder for one barrier-gate passage record, with plain getters and setters and no
 * logic of its own. MfrmSluiceAlarmDetailView reads it to fill its screen, and Java serialization
 * lets a whole record be passed between components. iRecordType decides the layout there, and the
 * in* entry fields are shown only for exit records.
 */
package com.mobile.widget.easy7.device.alarm.sluicealarm;

import java.io.Serializable;

/**
 * 道闸告警
 */
public class SluiceAlarm implements Serializable {

    /**
     * sPicUrl2 : String
     * sPicUrl1 : String
     * sPlateColor : string
     * sPlateNumber : string
     * inRecordId: string 进场记录ID
     * inDeviceId: string 进场设备ID
     * inDeviceName: string 进场卡口
     * inPassTime: string 进场时间
     * sDeviceName : string
     * sDeviceId : string
     * dtPassTime : string
     * sParkId : string
     * iRecordType : 0
     * sId : string
     * iType : 0
     * sRecordId : string
     */

    private String sPicUrl2;
    /**
     * Picture 1 fills the enterImg thumbnail for every record type and is the big picture opened
     * when that thumbnail is tapped.
     */
    private String sPicUrl1;
    private String sPlateColor;
    private String sPlateNumber;
    private String inRecordId;
    private String inDeviceId;
    /**
     * inDeviceName and inPassTime are shown only when iRecordType is 4, the exit layout.
     */
    private String inDeviceName;
    private String inPassTime;
    /**
     * sDeviceName, dtPassTime and sPlateNumber are shown for every record type.
     */
    private String sDeviceName;
    private String sDeviceId;
    /**
     * Kept as a string and shown as it is, with no parsing.
     */
    private String dtPassTime;
    private String sParkId;
    /**
     * The view reads 3 as entry, 4 as exit and 5 as abnormal crossing; the default 0 matches none
     * of these, so the layout's type-specific rows are left as they are.
     */
    private int iRecordType;
    private String sId;
    private int iType;
    private String sRecordId;

    public String getsPicUrl2() {
        return sPicUrl2;
    }

    public void setsPicUrl2(String sPicUrl2) {
        this.sPicUrl2 = sPicUrl2;
    }

    public String getsPicUrl1() {
        return sPicUrl1;
    }

    public void setsPicUrl1(String sPicUrl1) {
        this.sPicUrl1 = sPicUrl1;
    }

    public String getsPlateColor() {
        return sPlateColor;
    }

    public void setsPlateColor(String sPlateColor) {
        this.sPlateColor = sPlateColor;
    }

    public String getsPlateNumber() {
        return sPlateNumber;
    }

    public void setsPlateNumber(String sPlateNumber) {
        this.sPlateNumber = sPlateNumber;
    }

    public String getInRecordId() {
        return inRecordId;
    }

    public void setInRecordId(String inRecordId) {
        this.inRecordId = inRecordId;
    }

    public String getInDeviceId() {
        return inDeviceId;
    }

    public void setInDeviceId(String inDeviceId) {
        this.inDeviceId = inDeviceId;
    }

    public String getInDeviceName() {
        return inDeviceName;
    }

    public void setInDeviceName(String inDeviceName) {
        this.inDeviceName = inDeviceName;
    }

    public String getInPassTime() {
        return inPassTime;
    }

    public void setInPassTime(String inPassTime) {
        this.inPassTime = inPassTime;
    }

    public String getsDeviceName() {
        return sDeviceName;
    }

    public void setsDeviceName(String sDeviceName) {
        this.sDeviceName = sDeviceName;
    }

    public String getsDeviceId() {
        return sDeviceId;
    }

    public void setsDeviceId(String sDeviceId) {
        this.sDeviceId = sDeviceId;
    }

    public String getDtPassTime() {
        return dtPassTime;
    }

    public void setDtPassTime(String dtPassTime) {
        this.dtPassTime = dtPassTime;
    }

    public String getsParkId() {
        return sParkId;
    }

    public void setsParkId(String sParkId) {
        this.sParkId = sParkId;
    }

    public int getiRecordType() {
        return iRecordType;
    }

    public void setiRecordType(int iRecordType) {
        this.iRecordType = iRecordType;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public int getiType() {
        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }

    public String getsRecordId() {
        return sRecordId;
    }

    public void setsRecordId(String sRecordId) {
        this.sRecordId = sRecordId;
    }

    /**
     * Prints every field in declaration order, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "SluiceAlarm{" +
                "sPicUrl2='" + sPicUrl2 + '\'' +
                ", sPicUrl1='" + sPicUrl1 + '\'' +
                ", sPlateColor='" + sPlateColor + '\'' +
                ", sPlateNumber='" + sPlateNumber + '\'' +
                ", inRecordId='" + inRecordId + '\'' +
                ", inDeviceId='" + inDeviceId + '\'' +
                ", inDeviceName='" + inDeviceName + '\'' +
                ", inPassTime='" + inPassTime + '\'' +
                ", sDeviceName='" + sDeviceName + '\'' +
                ", sDeviceId='" + sDeviceId + '\'' +
                ", dtPassTime='" + dtPassTime + '\'' +
                ", sParkId='" + sParkId + '\'' +
                ", iRecordType=" + iRecordType +
                ", sId='" + sId + '\'' +
                ", iType=" + iType +
                ", sRecordId='" + sRecordId + '\'' +
                '}';
    }
}
