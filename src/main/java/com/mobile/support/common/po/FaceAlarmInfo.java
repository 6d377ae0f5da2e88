package com.mobile.support.common.po;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable alarm record holding one capture and the targets it matched. Every field starts
 * non-null, the strings as "" and targetData as an empty list, so readers need no null check
 * unless a setter has been given null.
 */
public class FaceAlarmInfo implements Serializable{
    /**
     * 大头照图片路径
     */
    private String path = "";
    /**
     * 抓拍到的图片路径
     */
    private String bigpath = "";
    /**
     * 抓拍地点路 描述
     */
    private String faceroadcaption = "";
    /**
     * 抓拍时间
     */
    private String constructiondate = "";
    /**
     * 录入人 描述
     */
    private String strDescription = "";
    /**
     * 报警类型
     */
    private String datatype = "";
    /**
     * 目标 信息
     */
    private List<FaceAlarmInfoData> targetData = new ArrayList<FaceAlarmInfoData>();
    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }
    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }
    /**
     * @return the bigpath
     */
    public String getBigpath() {
        return bigpath;
    }
    /**
     * @param bigpath the bigpath to set
     */
    public void setBigpath(String bigpath) {
        this.bigpath = bigpath;
    }
    /**
     * @return the faceroadcaption
     */
    public String getFaceroadcaption() {
        return faceroadcaption;
    }
    /**
     * @param faceroadcaption the faceroadcaption to set
     */
    public void setFaceroadcaption(String faceroadcaption) {
        this.faceroadcaption = faceroadcaption;
    }
    /**
     * @return the constructiondate
     */
    public String getConstructiondate() {
        return constructiondate;
    }
    /**
     * @param constructiondate the constructiondate to set
     */
    public void setConstructiondate(String constructiondate) {
        this.constructiondate = constructiondate;
    }
    /**
     * @return the targetData
     */
    public List<FaceAlarmInfoData> getTargetData() {
        // Returns the live list, so adding to or clearing it changes this alarm's targets.
        return targetData;
    }
    /**
     * @param targetData the targetData to set
     */
    public void setTargetData(List<FaceAlarmInfoData> targetData) {
        // Keeps the caller's list itself, not a copy; a null argument is stored as given and
        // replaces the empty default.
        this.targetData = targetData;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }
}
