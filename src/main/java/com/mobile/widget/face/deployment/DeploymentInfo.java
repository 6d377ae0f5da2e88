/*
 * Serializable holder for one deployment record. It carries the target person's details (picture
 * path, type, sex, ID, birth date, native place, nation, phone, address and description) and the
 * deployment settings (control unit, case number, time type, start and end time, responsible
 * police, police phone and a deployment description). Every setter stores its value as given and
 * every getter returns it, with no checks, defaults or conversion, so the code that fills or reads
 * the record decides formats and allowed values.
 */
package com.mobile.widget.face.deployment;

import java.io.Serializable;

/**
 * Serializable lets the whole record go through standard Java serialization; all fields are
 * Strings or ints, which serialize as they are.
 */
public class DeploymentInfo implements Serializable{

	private String controlUnit;
	private String caseNum;
	private String targetPicPath;
	private int targetType;//人员类型
	private String targetCaption;
	/**
	 * Sex is an int code; this class gives its values no meaning.
	 */
	private int sex;
	private String targetID;
	/**
	 * Birth date is kept as a String; no format is enforced here.
	 */
	private String targetBirthDate;
	private String targetNativePlace;
	private String targetNation;
	private String targetPhoneNum;
	private String targetAddress;
	private String description;
	
	/**
	 * timeType is an int with no allowed values defined in this class, and the start and end times
	 * below are plain Strings.
	 */
	private int timeType;
	private String startTime;
	private String endTime;
	private String responsiblePolice;
	private String policePhoneNum;
	/**
	 * Held apart from description, which sits with the target fields; the two are set and read
	 * independently.
	 */
	private String demployDescription;
	
	public String getControlUnit() {
		return controlUnit;
	}
	public void setControlUnit(String controlUnit) {
		this.controlUnit = controlUnit;
	}
	public String getCaseNum() {
		return caseNum;
	}
	public void setCaseNum(String caseNum) {
		this.caseNum = caseNum;
	}
	public String getTargetPicPath() {
		return targetPicPath;
	}
	public void setTargetPicPath(String targetPicPath) {
		this.targetPicPath = targetPicPath;
	}
	public int getTargetType() {
		return targetType;
	}
	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}
	public String getTargetCaption() {
		return targetCaption;
	}
	public void setTargetCaption(String targetCaption) {
		this.targetCaption = targetCaption;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getTargetID() {
		return targetID;
	}
	public void setTargetID(String targetID) {
		this.targetID = targetID;
	}
	public String getTargetBirthDate() {
		return targetBirthDate;
	}
	public void setTargetBirthDate(String targetBirthDate) {
		this.targetBirthDate = targetBirthDate;
	}
	public String getTargetNativePlace() {
		return targetNativePlace;
	}
	public void setTargetNativePlace(String targetNativePlace) {
		this.targetNativePlace = targetNativePlace;
	}
	public String getTargetNation() {
		return targetNation;
	}
	public void setTargetNation(String targetNation) {
		this.targetNation = targetNation;
	}
	public String getTargetPhoneNum() {
		return targetPhoneNum;
	}
	public void setTargetPhoneNum(String targetPhoneNum) {
		this.targetPhoneNum = targetPhoneNum;
	}
	public String getTargetAddress() {
		return targetAddress;
	}
	public void setTargetAddress(String targetAddress) {
		this.targetAddress = targetAddress;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getTimeType() {
		return timeType;
	}
	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getResponsiblePolice() {
		return responsiblePolice;
	}
	public void setResponsiblePolice(String responsiblePolice) {
		this.responsiblePolice = responsiblePolice;
	}
	public String getPolicePhoneNum() {
		return policePhoneNum;
	}
	public void setPolicePhoneNum(String policePhoneNum) {
		this.policePhoneNum = policePhoneNum;
	}
	public String getDemployDescription() {
		return demployDescription;
	}
	public void setDemployDescription(String demployDescription) {
		this.demployDescription = demployDescription;
	}
	
	
	
}
