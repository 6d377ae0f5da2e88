package com.mobile.support.common.po;

import java.io.Serializable;

/**
 * Serializable record for one target matched by an alarm. No field is initialised, so every string
 * getter returns null and captureType returns 0 until its setter runs; readers of partly filled
 * targets must handle null.
 */
public class FaceAlarmInfoData implements Serializable{
    /**
     * 目标编号
     */
    private String targetId;
    /**
     * 目标 描述
     */
    private String targetcaption;
    /**
     * 相似度
     */
    private String similar;

    /**
     * 录入操作所属行政区 描述
     */
    private String registbelongarea;

    /**
     * 录入操作大头照路径
     */
    private String registpath;

    /**
     * 录入操作 出生日期
     */
    private String registbirthday;

    /**
     * 录入操作 电话
     */
    private String registphone;

    /**
     * 录入操作 录入描述
     */
    private String description;

    /**
     * 录入操作 布控地址
     */
    private String targetaddress;

    /**
     * 负责民警
     */
    private String responsiblepolice;

    /**
     * 负责民警电话
     */
    private String policephonenum;

    /**
     * 库 描述
     */
    private String librarycaption;

    /**
     * 报警类型
     */
    private int captureType;

    /**
     * 案件编号
     */
    private String caseNum;

    /**
     * 布控单位
     */
    private String controlUnit;

    /**
     * 录入操作性别
     */
    private String registsex;

    /**
     * 录入操作年龄
     */
    private String registage;

    /**
     * 录入操作身份证号码
     */
    private String registcardid;

    /**
     * 录入操作国籍
     */
    private String registnation;
    /**
     * @return the targetId
     */
    public String getTargetId() {
        return targetId;
    }
    /**
     * @param targetId the targetId to set
     */
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
    /**
     * @return the captureType
     */
    public int getCaptureType() {
        // Alarm type is an int here but a String in FaceAlarmInfo.datatype, so converting between
        // the two is left to the caller. A value of 0 cannot be told apart from a target whose
        // type was never set.
        return captureType;
    }
    /**
     * @param captureType the captureType to set
     */
    public void setCaptureType(int captureType) {
        this.captureType = captureType;
    }
    /**
     * @return the caseNum
     */
    public String getCaseNum() {
        return caseNum;
    }
    /**
     * @param caseNum the caseNum to set
     */
    public void setCaseNum(String caseNum) {
        this.caseNum = caseNum;
    }
    /**
     * @return the controlUnit
     */
    public String getControlUnit() {
        return controlUnit;
    }
    /**
     * @param controlUnit the controlUnit to set
     */
    public void setControlUnit(String controlUnit) {
        this.controlUnit = controlUnit;
    }
    /**
     * @return the registsex
     */
    public String getRegistsex() {
        return registsex;
    }
    /**
     * @param registsex the registsex to set
     */
    public void setRegistsex(String registsex) {
        this.registsex = registsex;
    }
    /**
     * @return the registage
     */
    public String getRegistage() {
        // Age is text, not a number; no range or format is checked here, and the same holds for
        // registbirthday, registphone and registcardid.
        return registage;
    }
    /**
     * @param registage the registage to set
     */
    public void setRegistage(String registage) {
        this.registage = registage;
    }
    /**
     * @return the registcardid
     */
    public String getRegistcardid() {
        return registcardid;
    }
    /**
     * @param registcardid the registcardid to set
     */
    public void setRegistcardid(String registcardid) {
        this.registcardid = registcardid;
    }
    /**
     * @return the registnation
     */
    public String getRegistnation() {
        return registnation;
    }
    /**
     * @param registnation the registnation to set
     */
    public void setRegistnation(String registnation) {
        this.registnation = registnation;
    }
    /**
     * @return the targetcaption
     */
    public String getTargetcaption() {
        return targetcaption;
    }
    /**
     * @param targetcaption the targetcaption to set
     */
    public void setTargetcaption(String targetcaption) {
        this.targetcaption = targetcaption;
    }
    /**
     * @return the similar
     */
    public String getSimilar() {
        // Similarity is kept as text, so sorting or comparing it is lexical unless it is parsed
        // first: "9.5" sorts after "10.2" as strings.
        return similar;
    }
    /**
     * @param similar the similar to set
     */
    public void setSimilar(String similar) {
        this.similar = similar;
    }
    /**
     * @return the registbelongarea
     */
    public String getRegistbelongarea() {
        return registbelongarea;
    }
    /**
     * @param registbelongarea the registbelongarea to set
     */
    public void setRegistbelongarea(String registbelongarea) {
        this.registbelongarea = registbelongarea;
    }
    /**
     * @return the registpath
     */
    public String getRegistpath() {
        // The path is stored exactly as supplied; this class neither resolves nor loads it.
        return registpath;
    }
    /**
     * @param registpath the registpath to set
     */
    public void setRegistpath(String registpath) {
        this.registpath = registpath;
    }
    /**
     * @return the registbirthday
     */
    public String getRegistbirthday() {
        return registbirthday;
    }
    /**
     * @param registbirthday the registbirthday to set
     */
    public void setRegistbirthday(String registbirthday) {
        this.registbirthday = registbirthday;
    }
    /**
     * @return the registphone
     */
    public String getRegistphone() {
        return registphone;
    }
    /**
     * @param registphone the registphone to set
     */
    public void setRegistphone(String registphone) {
        this.registphone = registphone;
    }
    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * @return the targetaddress
     */
    public String getTargetaddress() {
        return targetaddress;
    }
    /**
     * @param targetaddress the targetaddress to set
     */
    public void setTargetaddress(String targetaddress) {
        this.targetaddress = targetaddress;
    }
    /**
     * @return the responsiblepolice
     */
    public String getResponsiblepolice() {
        return responsiblepolice;
    }
    /**
     * @param responsiblepolice the responsiblepolice to set
     */
    public void setResponsiblepolice(String responsiblepolice) {
        this.responsiblepolice = responsiblepolice;
    }
    /**
     * @return the policephonenum
     */
    public String getPolicephonenum() {
        return policephonenum;
    }
    /**
     * @param policephonenum the policephonenum to set
     */
    public void setPolicephonenum(String policephonenum) {
        this.policephonenum = policephonenum;
    }
    /**
     * @return the librarycaption
     */
    public String getLibrarycaption() {
        return librarycaption;
    }
    /**
     * @param librarycaption the librarycaption to set
     */
    public void setLibrarycaption(String librarycaption) {
        this.librarycaption = librarycaption;
    }
}
