/*
 * Event object that carries trajectory data together with an int saying which page sent the
 * request. Each constructor fills a different set of lists: the three-argument one sets the full
 * trajectory list and the group list, and the two-argument one sets a single trajectory list.
 * Lists that a constructor does not set stay null, so a receiver must check which ones are
 * present.
 */
package com.mobile.widget.face.persontrack;

import java.util.List;

public class MessageEvent {
    /**
     * 从哪个页面发起的请求
     */
    private int FROM;
    private List<TrajectoryInfo> allTrajectoryInfoList;
    private List<GroupsInfo> groupsInfoList;
    private List<TrajectoryInfo> trajectoryInfos;

    public int getFROM() {
        return FROM;
    }

    public void setFROM(int FROM) {
        this.FROM = FROM;
    }

    /**
     * Leaves trajectoryInfos null.
     */
    public MessageEvent(int from, List<TrajectoryInfo> allTrajectoryInfoList, List<GroupsInfo>groupsInfoList) {
        this.FROM = from;
        this.allTrajectoryInfoList = allTrajectoryInfoList;
        this.groupsInfoList = groupsInfoList;
    }

    /**
     * Leaves allTrajectoryInfoList and groupsInfoList null.
     */
    public MessageEvent(int from, List<TrajectoryInfo> trajectoryInfos) {
        this.FROM = from;
        this.trajectoryInfos = trajectoryInfos;
    }

    public List<TrajectoryInfo> getTrajectoryInfos() {
        return trajectoryInfos;
    }

    public void setTrajectoryInfos(List<TrajectoryInfo> trajectoryInfos) {
        this.trajectoryInfos = trajectoryInfos;
    }

    public List<TrajectoryInfo> getAllTrajectoryInfoList() {
        return allTrajectoryInfoList;
    }

    public void setAllTrajectoryInfoList(List<TrajectoryInfo> allTrajectoryInfoList) {
        this.allTrajectoryInfoList = allTrajectoryInfoList;
    }

    public List<GroupsInfo> getGroupsInfoList() {
        return groupsInfoList;
    }

    public void setGroupsInfoList(List<GroupsInfo> groupsInfoList) {
        this.groupsInfoList = groupsInfoList;
    }
}
