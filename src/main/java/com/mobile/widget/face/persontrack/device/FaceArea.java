package com.mobile.widget.face.persontrack.device;

import java.io.Serializable;

/**
 * 卡口/路段节点（区域树上的一项）：组织节点、摄像头（typeId 100）或人脸卡口（typeId 20015）。
 * Serializable: lists of it travel back in the "Devices" extra.
 */
public class FaceArea implements Serializable {

    private String id;//节点id
    private String parentId;//父节点id
    private String domainId;//域id
    private String gaysId;//国标id
    private String deptId;//部门id
    private String cameraType;//摄像头类型
    private int typeId;//节点类型
    private String caption;//名称
    private String objId;//对象id
    private boolean isSelect;//是否选中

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

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getGaysId() {
        return gaysId;
    }

    public void setGaysId(String gaysId) {
        this.gaysId = gaysId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }
}
