/*
 * Holds one user's login session and platform connection data as a plain serializable bean:
 * identity and credentials, the addresses and ports of the platform, CMS, RFID and face services,
 * version numbers, level, a logout flag and a four-slot array of project switches. It has no logic
 * of its own; every field is reached through a getter and a setter. A user is either built in one
 * step through the full constructor or created empty and filled through the setters. Any field
 * left unset stays null for references and zero or false for primitives.
 */
package com.mobile.support.common.po;

import java.io.Serializable;

/**
 * 用户对象
 */
public class PTUser implements Serializable{

    /**
     * Fixed at 1 so that adding fields does not by itself stop older serialized users from
     * loading; changing this value makes every earlier serialized user fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String userId;	//用户id

    private String userName;	//用户名称

    private String password;	//用户密码

    private String ptIp;		//平台IP

    private String cmsIp;          //CMS的IP

    private String version;       //平台版本号

    private String ptTrueIp;		//平台真实IP

    private int ptPort;		//平台端口号

    private int platformVersion; // 平台版本

    private String lastLoginTime;	//最近一次登录时间

    private int level;        //分级等级

    /**
     * Exposed as the bean property logOut through isLogOut() and setLogOut(), and starts false for
     * a new user.
     */
    private boolean isLogOut;    //是否已经注销

    private String platformId;   //平台Id

    private String cmsId;

    private int cmsPort;

    private int platformType;   //平台类型

    private String rfidIP; //  RFID服务的IP

    private String faceIp; //  Face服务的IP

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    /**
     * The element type is the wrapper Boolean, so each of the four slots starts as null rather
     * than false; code that unboxes a slot before it has been set throws a NullPointerException.
     */
    private Boolean[] deployingProjectStatus =  new Boolean[4]; //部署的项目状态（4项开关）

    public PTUser() {
    }

    /**
     * Assigns each argument directly, including the array reference, so later writes the caller
     * makes to that array show through getDeployingProjectStatus; a null or differently sized
     * array replaces the default four slots. version and cmsIp are not parameters and stay null
     * until their setters run.
     */
    public PTUser(String userId, String userName, String password, String ptIp,
                  String ptTrueIp, int ptPort, int platformVersion, String lastLoginTime,
                  int level, boolean isLogOut, String platformId, String cmsId,
                  int cmsPort, Boolean[] deployingProjectStatus, int platformType, String rfidIP, String faceIp) {
        super();
        this.userId = userId;
        this.userName = userName;
        this.password = password;
        this.ptIp = ptIp;
        this.ptTrueIp = ptTrueIp;
        this.ptPort = ptPort;
        this.platformVersion = platformVersion;
        this.lastLoginTime = lastLoginTime;
        this.level = level;
        this.isLogOut = isLogOut;
        this.platformId = platformId;
        this.cmsId = cmsId;
        this.cmsPort = cmsPort;
        this.deployingProjectStatus = deployingProjectStatus;
        this.platformType = platformType;
        this.rfidIP = rfidIP;
        this.faceIp = faceIp;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this user's state.
     */
    public Boolean[] getDeployingProjectStatus() {
        return deployingProjectStatus;
    }
    public void setDeployingProjectStatus(Boolean[] deployingProjectStatus) {
        this.deployingProjectStatus = deployingProjectStatus;
    }
    public String getCmsId() {
        return cmsId;
    }

    public void setCmsId(String cmsId) {
        this.cmsId = cmsId;
    }

    public int getCmsPort() {
        return cmsPort;
    }

    public void setCmsPort(int cmsPort) {
        this.cmsPort = cmsPort;
    }

    public boolean isLogOut() {
        return isLogOut;
    }

    public void setLogOut(boolean isLogOut) {
        this.isLogOut = isLogOut;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPtIp() {
        return ptIp;
    }

    public void setPtIp(String ptIp) {
        this.ptIp = ptIp;
    }

    public int getPtPort() {
        return ptPort;
    }

    public void setPtPort(int ptPort) {
        this.ptPort = ptPort;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public int getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(int platformVersion) {
        this.platformVersion = platformVersion;
    }

    public String getPtTrueIp() {
        return ptTrueIp;
    }

    public void setPtTrueIp(String ptTrueIp) {
        this.ptTrueIp = ptTrueIp;
    }

    public String getRfidIP() {return rfidIP;}

    public void setRfidIP(String rfidIP) {this.rfidIP=rfidIP;}

    public String getFaceIp() {return faceIp;}

    public void setFaceIp(String faceIp) {this.faceIp=faceIp;}

    public String getVersion() {return version;}

    public void setVersion(String version) {this.version=version;}

    public String getCmsIp() {return cmsIp;}

    public void setCmsIp(String cmsIp) {this.cmsIp=cmsIp;}

    /**
     * Static accessor for the serialization constant; it returns 1 whatever the instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
