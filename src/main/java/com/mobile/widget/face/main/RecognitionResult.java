package com.mobile.widget.face.main;

import java.io.Serializable;

/**
 * 人脸识别结果的一项：目标库中匹配到的人员信息和相似度。
 * Serializable, so the result list can travel in a Bundle.
 */
public class RecognitionResult implements Serializable {

    private String id;//人员id
    private String path;//图片地址
    private String name;//姓名
    private String age;//年龄
    private String cardId;//身份证号
    private String birthDay;//出生日期
    private String areaCaption;//所属区域
    private String nativePlace;//籍贯
    private String sSimilar;//相似度
    private String libCaption;//所属库名称
    private String libId;//所属库id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getAreaCaption() {
        return areaCaption;
    }

    public void setAreaCaption(String areaCaption) {
        this.areaCaption = areaCaption;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getsSimilar() {
        return sSimilar;
    }

    public void setsSimilar(String sSimilar) {
        this.sSimilar = sSimilar;
    }

    public String getLibCaption() {
        return libCaption;
    }

    public void setLibCaption(String libCaption) {
        this.libCaption = libCaption;
    }

    public String getLibId() {
        return libId;
    }

    public void setLibId(String libId) {
        this.libId = libId;
    }
}
