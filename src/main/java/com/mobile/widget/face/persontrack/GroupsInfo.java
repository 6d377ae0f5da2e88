/*
 * Serializable data holder for one capture group at a map location: a road caption, a cross code,
 * a group name, a capture count, a coordinate pair and the trajectory entries of that group.
 * MfrmMapTrajectoryPlay.addMarkers turns each instance into a map marker, using the caption and
 * count as label text and the group name as the marker title.
 */
package com.mobile.widget.face.persontrack;

import java.io.Serializable;
import java.util.List;

public class GroupsInfo implements Serializable{
    private String roadCaption;
    private String crossCode;
    /**
     * Becomes the marker title in addMarkers and is handed back to the delegate's onClickMarker
     * when that marker is tapped.
     */
    private String groupsName;
    /**
     * Shown as a plain integer in the count label of the group's marker.
     */
    private int groupCapNum;
    private double longitude;
    private double latitude;
    private List<TrajectoryInfo> trajectoryInfoList;

    public String getGroupsName() {
        return groupsName;
    }

    public void setGroupsName(String groupsName) {
        this.groupsName = groupsName;
    }

    public List<TrajectoryInfo> getTrajectoryInfoList() {
        return trajectoryInfoList;
    }

    public void setTrajectoryInfoList(List<TrajectoryInfo> trajectoryInfoList) {
        this.trajectoryInfoList = trajectoryInfoList;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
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

    public GroupsInfo() {
    }

    public int getGroupCapNum() {
        return groupCapNum;
    }

    public void setGroupCapNum(int groupCapNum) {
        this.groupCapNum = groupCapNum;
    }
}
