package com.mobile.widget.face.facecomparison;

import java.io.Serializable;

/**
 * 人脸比对时一张图片的属性，由 Gson 从服务器返回的 JSON 解析（字段名即 JSON 的键）。
 * gender 1 女；race 0 黄 1 白 其他 黑；beard/mouthOpen/eyeOpen/eyeglass/mask 1 表示是。
 */
public class ComparisonResult implements Serializable {

    private int gender;//性别
    private double age;//年龄
    private int race;//人种
    private int beard;//胡子
    private int mouthOpen;//张嘴
    private int eyeOpen;//睁眼
    private int eyeglass;//眼镜
    private int mask;//口罩

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public double getAge() {
        return age;
    }

    public void setAge(double age) {
        this.age = age;
    }

    public int getRace() {
        return race;
    }

    public void setRace(int race) {
        this.race = race;
    }

    public int getBeard() {
        return beard;
    }

    public void setBeard(int beard) {
        this.beard = beard;
    }

    public int getMouthOpen() {
        return mouthOpen;
    }

    public void setMouthOpen(int mouthOpen) {
        this.mouthOpen = mouthOpen;
    }

    public int getEyeOpen() {
        return eyeOpen;
    }

    public void setEyeOpen(int eyeOpen) {
        this.eyeOpen = eyeOpen;
    }

    public int getEyeglass() {
        return eyeglass;
    }

    public void setEyeglass(int eyeglass) {
        this.eyeglass = eyeglass;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }
}
