/*
 * Describes one device node of a tree as a serializable bean, together with the host node above
 * it, a sub node, the endpoint of the smart client support service, and the list of authorizations
 * granted on the node. The host and sub groups repeat the id, parentId, caption and typeId shape
 * of the node itself, so one object carries three related nodes plus their connection details. No
 * constructor is declared, so int fields start at 0 and strings and the list at null until their
 * setters run. Every field is reached only through its own getter and setter.
 */
package com.mobile.support.common.po;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a field changes it, and streams written before such a change no longer deserialize.
 */
public class PT_DeviceDetails implements Serializable{

    private String id;		//本节点id
    private String parentId; 	//父节点id
    private String caption;	//设备名称
    private int typeId;		//设备类型
    /**
     * The default of 0 comes from Java's int default, since nothing in this class assigns it.
     */
    private int ch;			//起始通道，默认为0
    /**
     * Left at 0 when never set, which matches neither of the two listed values.
     */
    private int cameraType;	//设备类型，1：枪机，2：半球
    /**
     * Null until setAuthority is called; the getter hands back the same list, so a caller that
     * adds to it changes the list held by this node.
     */
    private List<Integer> authority;	//本节点的授权

    private String smartClientSupId;
    private String smartClientSupIp;
    private int smartClientSupPort;
    private int smartPlatformPort;
    /**
     * Kept next to smartClientSupIp with no port of its own; the only port fields in this group
     * are smartClientSupPort and smartPlatformPort.
     */
    private String smartOutClientSupIp;  //另一个网络出去的ip


    /**
     * Held apart from parentId even though both describe the parent node; nothing here keeps the
     * two in step, so whoever fills the object must set them consistently.
     */
    private String host_Id;			//父节点id
    private String host_ParentId;	//父节点的parentid
    private String host_Caption;		//父节点的名字
    private int host_TypeId;				//父节点的typeid

    private String host_Username;	//用户名
    /**
     * Stored and returned exactly as set, with no encoding or checking in this class.
     */
    private String host_Password;	//密码
    private String host_Ip;			//ip
    private int host_Port;			//port

    private String sub_Id;
    private String sub_ParentId;
    private String sub_Caption;
    private int sub_TypeId;

    private String sub_Ip;
    private int sub_Port;

    /**
     * Independent of host_Port and sub_Port; the class keeps no relation between the three port
     * values.
     */
    private int comPort;	//云台控制口

    public List<Integer> getAuthority() {
        return authority;
    }

    public void setAuthority(List<Integer> authority) {
        this.authority = authority;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getCh() {
        return ch;
    }

    public void setCh(int ch) {
        this.ch = ch;
    }

    public int getComPort() {
        return comPort;
    }

    public void setComPort(int comPort) {
        this.comPort = comPort;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getHost_Caption() {
        return host_Caption;
    }

    public void setHost_Caption(String host_Caption) {
        this.host_Caption = host_Caption;
    }

    public String getHost_Id() {
        return host_Id;
    }

    public void setHost_Id(String host_Id) {
        this.host_Id = host_Id;
    }

    public String getHost_Ip() {
        return host_Ip;
    }

    public void setHost_Ip(String host_Ip) {
        this.host_Ip = host_Ip;
    }

    public String getHost_ParentId() {
        return host_ParentId;
    }

    public void setHost_ParentId(String host_ParentId) {
        this.host_ParentId = host_ParentId;
    }

    public String getHost_Username() {
        return host_Username;
    }

    public void setHost_Username(String host_Username) {
        this.host_Username = host_Username;
    }

    public String getHost_Password() {
        return host_Password;
    }

    public void setHost_Password(String host_Password) {
        this.host_Password = host_Password;
    }

    public int getHost_Port() {
        return host_Port;
    }

    public void setHost_Port(int host_Port) {
        this.host_Port = host_Port;
    }

    public int getHost_TypeId() {
        return host_TypeId;
    }

    public void setHost_TypeId(int host_TypeId) {
        this.host_TypeId = host_TypeId;
    }

    public String getSub_Caption() {
        return sub_Caption;
    }

    public void setSub_Caption(String sub_Caption) {
        this.sub_Caption = sub_Caption;
    }

    public String getSub_Id() {
        return sub_Id;
    }

    public void setSub_Id(String sub_Id) {
        this.sub_Id = sub_Id;
    }

    public String getSub_Ip() {
        return sub_Ip;
    }

    public void setSub_Ip(String sub_Ip) {
        this.sub_Ip = sub_Ip;
    }

    public String getSub_ParentId() {
        return sub_ParentId;
    }

    public void setSub_ParentId(String sub_ParentId) {
        this.sub_ParentId = sub_ParentId;
    }

    public int getSub_Port() {
        return sub_Port;
    }

    public void setSub_Port(int sub_Port) {
        this.sub_Port = sub_Port;
    }

    public int getSub_TypeId() {
        return sub_TypeId;
    }

    public void setSub_TypeId(int sub_TypeId) {
        this.sub_TypeId = sub_TypeId;
    }

    public String getSmartClientSupIp() {
        return smartClientSupIp;
    }

    public void setSmartClientSupIp(String smartClientSupIp) {
        this.smartClientSupIp = smartClientSupIp;
    }

    public String getSmartClientSupId() {
        return smartClientSupId;
    }

    public void setSmartClientSupId(String smartClientSupId) {
        this.smartClientSupId = smartClientSupId;
    }

    public int getSmartClientSupPort() {
        return smartClientSupPort;
    }

    public void setSmartClientSupPort(int smartClientSupPort) {
        this.smartClientSupPort = smartClientSupPort;
    }

    public int getSmartPlatformPort() {
        return smartPlatformPort;
    }

    public void setSmartPlatformPort(int smartPlatformPort) {
        this.smartPlatformPort = smartPlatformPort;
    }

    public String getSmartOutClientSupIp() {
        return smartOutClientSupIp;
    }

    /**
     * Setting this leaves smartClientSupIp untouched; the two addresses are stored side by side.
     */
    public void setSmartOutClientSupIp(String smartOutClientSupIp) {
        this.smartOutClientSupIp = smartOutClientSupIp;
    }


}
