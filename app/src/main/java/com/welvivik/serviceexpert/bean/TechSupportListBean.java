/*
 * Holds one row of a technical support list: ids, codes, flags and star values as ints, and names,
 * phones, texts, times and media addresses as Strings. It implements Serializable, and since every
 * field is an int or a String, a whole row serializes with no custom code and can be put into an
 * Intent or Bundle as one extra. It has no logic; each getter returns the stored value and each
 * setter overwrites it, and unset fields stay 0 or null.
 */
package com.welvivik.serviceexpert.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding, removing
 * or retyping a field changes it, and data serialized by the earlier shape then fails to
 * deserialize.
 */
public class TechSupportListBean implements Serializable {
    /**
     * Ids are plain ints, so a missing value reads as 0 and cannot be told apart from a real id of
     * 0; the same holds for carId, serviceStationId, technicianId and id.
     */
    private int acceptUserId;
    private String applyCode;
    /**
     * Numeric status with no paired name field in this class, unlike supportCode, which has
     * supportName beside it.
     */
    private int applyStatus;
    /**
     * attachmentUrl, picUrl, videoUrl and voiceUrl each hold a single string and stay null when
     * never set.
     */
    private String attachmentUrl;
    /**
     * bigCustomer and bigCustomerStar are plain ints with no range check, so any value passed to
     * their setters is kept.
     */
    private int bigCustomer;
    private int bigCustomerStar;
    private int carId;
    private int carTruckType;
    private int carTypeDump;
    private String chassisNum;
    /**
     * createTime and updateTime are kept as text; nothing here parses or orders them, so sorting
     * rows by time needs parsing first.
     */
    private String createTime;
    /**
     * Stored as an int with no check; a row where it was never set reads as 0.
     */
    private int delFlag;
    /**
     * No bound is checked, so a value outside any star scale is stored as given.
     */
    private int evaluateStar;
    private String expertFeedbackInfo;
    private String faultContent;
    private int id;
    /**
     * Text, not a number, so numeric use needs parsing by the caller.
     */
    private String mileage;
    private String picUrl;
    /**
     * repairName and repairPhone are separate from technicianName and technicianPhone; setting one
     * pair leaves the other untouched.
     */
    private String repairName;
    private String repairPhone;
    private int serviceStationId;
    private String serviceStationName;
    private String stationFeedbackInfo;
    private String stationOtherProposal;
    private String stationResult;
    private String stationSolveType;
    /**
     * Numeric code paired with supportName; the two are set independently, so nothing keeps them
     * consistent.
     */
    private int supportCode;
    private String supportName;
    private int technicianId;
    private String technicianName;
    private String technicianPhone;
    private String updateTime;
    private String videoUrl;
    private String voiceUrl;
    private String diagnosisContent;//诊断内容
    private String woCode;

    public String getChassisNum() {
        return chassisNum;
    }

    public void setChassisNum(String chassisNum) {
        this.chassisNum = chassisNum;
    }

    public String getSupportName() {
        return supportName;
    }

    public void setSupportName(String supportName) {
        this.supportName = supportName;
    }

    public int getAcceptUserId() {
        return acceptUserId;
    }

    public void setAcceptUserId(int acceptUserId) {
        this.acceptUserId = acceptUserId;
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

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public int getBigCustomer() {
        return bigCustomer;
    }

    public void setBigCustomer(int bigCustomer) {
        this.bigCustomer = bigCustomer;
    }

    public int getBigCustomerStar() {
        return bigCustomerStar;
    }

    public void setBigCustomerStar(int bigCustomerStar) {
        this.bigCustomerStar = bigCustomerStar;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public int getCarTruckType() {
        return carTruckType;
    }

    public void setCarTruckType(int carTruckType) {
        this.carTruckType = carTruckType;
    }

    public int getCarTypeDump() {
        return carTypeDump;
    }

    public void setCarTypeDump(int carTypeDump) {
        this.carTypeDump = carTypeDump;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getDiagnosisContent() {
        return diagnosisContent;
    }

    public void setDiagnosisContent(String diagnosisContent) {
        this.diagnosisContent = diagnosisContent;
    }

    public int getEvaluateStar() {
        return evaluateStar;
    }

    public void setEvaluateStar(int evaluateStar) {
        this.evaluateStar = evaluateStar;
    }

    public String getExpertFeedbackInfo() {
        return expertFeedbackInfo;
    }

    public void setExpertFeedbackInfo(String expertFeedbackInfo) {
        this.expertFeedbackInfo = expertFeedbackInfo;
    }

    public String getFaultContent() {
        return faultContent;
    }

    public void setFaultContent(String faultContent) {
        this.faultContent = faultContent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRepairName() {
        return repairName;
    }

    public void setRepairName(String repairName) {
        this.repairName = repairName;
    }

    public String getRepairPhone() {
        return repairPhone;
    }

    public void setRepairPhone(String repairPhone) {
        this.repairPhone = repairPhone;
    }

    public int getServiceStationId() {
        return serviceStationId;
    }

    public void setServiceStationId(int serviceStationId) {
        this.serviceStationId = serviceStationId;
    }

    public String getServiceStationName() {
        return serviceStationName;
    }

    public void setServiceStationName(String serviceStationName) {
        this.serviceStationName = serviceStationName;
    }

    public String getStationFeedbackInfo() {
        return stationFeedbackInfo;
    }

    public void setStationFeedbackInfo(String stationFeedbackInfo) {
        this.stationFeedbackInfo = stationFeedbackInfo;
    }

    public String getStationOtherProposal() {
        return stationOtherProposal;
    }

    public void setStationOtherProposal(String stationOtherProposal) {
        this.stationOtherProposal = stationOtherProposal;
    }

    public String getStationResult() {
        return stationResult;
    }

    public void setStationResult(String stationResult) {
        this.stationResult = stationResult;
    }

    public String getStationSolveType() {
        return stationSolveType;
    }

    public void setStationSolveType(String stationSolveType) {
        this.stationSolveType = stationSolveType;
    }

    public int getSupportCode() {
        return supportCode;
    }

    public void setSupportCode(int supportCode) {
        this.supportCode = supportCode;
    }

    public int getTechnicianId() {
        return technicianId;
    }

    public void setTechnicianId(int technicianId) {
        this.technicianId = technicianId;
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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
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
