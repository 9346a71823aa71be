/*
 * Carries the detail record of one technical support application: vin, chassisNum, engineNo,
 * carType, mileage and mbSalesDate, the fault and diagnosis texts, the technician and service
 * station, a status and a support type each kept as a numeric code plus a display name, two
 * FileBean lists, a voice path and two boolean flags. It has no logic of its own: every getter
 * returns the field as stored and every setter overwrites it, so any field that was never filled
 * stays null, 0 or false.
 */
package com.welvivik.serviceexpert.bean;

import java.util.List;

public class TechDetailBean {
    /**
     * Both flags start false, so a record that never sets them reads as not granted; nothing in
     * this class ties them to applyStatus.
     */
    private boolean acceptanceApplyFlag;
    private boolean operateAuthority;
    private String applyCode;
    /**
     * Numeric status; applyStatusName is a separate field, so setting one leaves the other
     * unchanged and the two can disagree unless both are filled from the same source.
     */
    private int applyStatus;
    private String applyStatusName;
    /**
     * Null until set; getAttachmentList returns this same list object rather than a copy, so
     * adding to or removing from the returned list changes the bean itself.
     */
    private List<FileBean> attachmentList;
    private String carType;
    private String chassisNum;
    private String diagnosisContent;
    private String engineNo;
    private String faultContent;
    /**
     * Same null and sharing rules as attachmentList.
     */
    private List<FileBean> materialsList;
    private String mbSalesDate;
    /**
     * Mileage is text, not a number, so any arithmetic or comparison on it needs parsing by the
     * caller; mbSalesDate and offlineTime are also plain strings with no format rule enforced
     * here.
     */
    private String mileage;
    private String offlineTime;
    private String serviceStationName;
    private String stationResult;
    /**
     * Code paired with supportTypeName in the same loose way as applyStatus and applyStatusName.
     */
    private int supportType;
    private String supportTypeName;
    private String technicianName;
    private String technicianPhone;
    private String voiceUrl;//音频文件路径
    private String woCode;//工单唯一码
    private String vin;
    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
    public boolean isAcceptanceApplyFlag() {
        return acceptanceApplyFlag;
    }

    public void setAcceptanceApplyFlag(boolean acceptanceApplyFlag) {
        this.acceptanceApplyFlag = acceptanceApplyFlag;
    }

    public boolean isOperateAuthority() {
        return operateAuthority;
    }

    public void setOperateAuthority(boolean operateAuthority) {
        this.operateAuthority = operateAuthority;
    }

    public String getApplyCode() {
        return applyCode;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getApplyStatusName() {
        return applyStatusName;
    }

    public void setApplyStatusName(String applyStatusName) {
        this.applyStatusName = applyStatusName;
    }

    public List<FileBean> getAttachmentList() {
        return attachmentList;
    }

    /**
     * Stores the given list object as is, so later changes the caller makes to that list show
     * through this bean.
     */
    public void setAttachmentList(List<FileBean> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getChassisNum() {
        return chassisNum;
    }

    public void setChassisNum(String chassisNum) {
        this.chassisNum = chassisNum;
    }

    public String getDiagnosisContent() {
        return diagnosisContent;
    }

    public void setDiagnosisContent(String diagnosisContent) {
        this.diagnosisContent = diagnosisContent;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getFaultContent() {
        return faultContent;
    }

    public void setFaultContent(String faultContent) {
        this.faultContent = faultContent;
    }

    public List<FileBean> getMaterialsList() {
        return materialsList;
    }

    public void setMaterialsList(List<FileBean> materialsList) {
        this.materialsList = materialsList;
    }

    public String getMbSalesDate() {
        return mbSalesDate;
    }

    public void setMbSalesDate(String mbSalesDate) {
        this.mbSalesDate = mbSalesDate;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public String getServiceStationName() {
        return serviceStationName;
    }

    public void setServiceStationName(String serviceStationName) {
        this.serviceStationName = serviceStationName;
    }

    public String getStationResult() {
        return stationResult;
    }

    public void setStationResult(String stationResult) {
        this.stationResult = stationResult;
    }

    public int getSupportType() {
        return supportType;
    }

    public void setSupportType(int supportType) {
        this.supportType = supportType;
    }

    public String getSupportTypeName() {
        return supportTypeName;
    }

    public void setSupportTypeName(String supportTypeName) {
        this.supportTypeName = supportTypeName;
    }

    public String getTechnicianName() {
        return technicianName;
    }

    public void setTechnicianName(String technicianName) {
        this.technicianName = technicianName;
    }

    public String getTechnicianPhone() {
        return technicianPhone;
    }

    public void setTechnicianPhone(String technicianPhone) {
        this.technicianPhone = technicianPhone;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getWoCode() {
        return woCode;
    }

    public void setWoCode(String woCode) {
        this.woCode = woCode;
    }
}
