package com.mobile.widget.face.persontrack;

import java.io.Serializable;

/**
 * 轨迹中的一次抓拍：路段、卡口编号、时间、相似度、图片和（百度）坐标。
 * Serializable, because GroupsInfo holding it travels in intents.
 */
public class TrajectoryInfo implements Serializable {

    private String id;//抓拍id
    private String roadCaption;//路段名称
    private String crossCode;//卡口编号
    private String capTime;//抓拍时间
    private double score;//相似度
    private String path;//抓拍小图
    private String bigPic;//抓拍大图
    private double latitude;//纬度
    private double longitude;//经度

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoadCaption() {
        return roadCaption;
    }

    public void setRoadCaption(String roadCaption) {
        this.roadCaption = roadCaption;
    }

    public String getCrossCode() {
        return crossCode;
    }

    public void setCrossCode(String crossCode) {
        this.crossCode = crossCode;
    }

    public String getCapTime() {
        return capTime;
    }

    public void setCapTime(String capTime) {
        this.capTime = capTime;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBigPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
