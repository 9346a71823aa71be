/*
 * Holds one vehicle-model record from the knowledge data: brand, series, model, announced model,
 * tonnage, purpose, emission standard and engine brand, all kept as strings. Gson fills the fields
 * through @SerializedName keys that match the field names, and Serializable lets standard Java
 * serialization carry the object. Equality and hashing cover all twelve fields, but each method
 * picks one of two code paths by the running Android API level, so their exact results depend on
 * the device.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.zendador.cloud.platform.strategy.core.kit.tools.StringUtils;

import java.io.Serializable;
import java.util.Objects;

public class KnowledgeVehicleModelData implements Serializable {

    /**
     * ID
     */
    @SerializedName("id")
    private String                          id;

    /**
     * 品牌名称
     */
    @SerializedName("brandName")
    private String                          brandName;

    /**
     * 品牌代码
     */
    @SerializedName("brandCode")
    private String                          brandCode;

    /**
     * 车系名称
     */
    @SerializedName("seriesName")
    private String                          seriesName;

    /**
     * 车系代码
     */
    @SerializedName("seriesCode")
    private String                          seriesCode;

    /**
     * 车型名称
     */
    @SerializedName("vehicleModelName")
    private String                          vehicleModelName;

    /**
     * 车辆车型
     */
    @SerializedName("vehicleModel")
    private String                          vehicleModel;

    /**
     * 车辆公告车型
     */
    @SerializedName("vehicleAnncModel")
    private String                          vehicleAnncModel;

    /**
     * 车辆吨位级
     */
    @SerializedName("tonnageLevel")
    private String                          tonnageLevel;

    /**
     * 车辆用途
     */
    @SerializedName("purpose")
    private String                          purpose;

    /**
     * 排放标准
     */
    @SerializedName("emissionStandard")
    private String                          emissionStandard;

    /**
     * 发动机品牌名
     */
    @SerializedName("engineBrandName")
    private String                          engineBrandName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }

    public String getVehicleModelName() {
        return vehicleModelName;
    }

    public void setVehicleModelName(String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getVehicleAnncModel() {
        return vehicleAnncModel;
    }

    public void setVehicleAnncModel(String vehicleAnncModel) {
        this.vehicleAnncModel = vehicleAnncModel;
    }

    public String getTonnageLevel() {
        return tonnageLevel;
    }

    public void setTonnageLevel(String tonnageLevel) {
        this.tonnageLevel = tonnageLevel;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getEmissionStandard() {
        return emissionStandard;
    }

    public void setEmissionStandard(String emissionStandard) {
        this.emissionStandard = emissionStandard;
    }

    public String getEngineBrandName() {
        return engineBrandName;
    }

    public void setEngineBrandName(String engineBrandName) {
        this.engineBrandName = engineBrandName;
    }


    /**
     * java.util.Objects exists only from API 19 (KITKAT), so older devices take the hand-written
     * branch built on equalsStr.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals an instance of this class, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        KnowledgeVehicleModelData that = (KnowledgeVehicleModelData) o;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and above two null fields match each other, and otherwise fields must be
            // equal strings by String.equals.
            return  Objects.equals(this.id, that.id) &&
                    Objects.equals(this.brandName, that.brandName) &&
                    Objects.equals(this.brandCode, that.brandCode) &&
                    Objects.equals(this.seriesName, that.seriesName) &&
                    Objects.equals(this.seriesCode, that.seriesCode) &&
                    Objects.equals(this.vehicleModelName, that.vehicleModelName) &&
                    Objects.equals(this.vehicleModel, that.vehicleModel) &&
                    Objects.equals(this.vehicleAnncModel, that.vehicleAnncModel) &&
                    Objects.equals(this.tonnageLevel, that.tonnageLevel) &&
                    Objects.equals(this.purpose, that.purpose) &&
                    Objects.equals(this.emissionStandard, that.emissionStandard) &&
                    Objects.equals(this.engineBrandName, that.engineBrandName);
        } else {
            // Here values that StringUtils.isEmpty reports as empty count as equal to each other,
            // a rule the Objects.equals branch above does not follow, so the same pair of objects
            // can compare differently on either side of API 19.
            return  equalsStr(this.id, that.id) &&
                    equalsStr(this.seriesName, that.seriesName) &&
                    equalsStr(this.seriesCode, that.seriesCode) &&
                    equalsStr(this.brandName, that.brandName) &&
                    equalsStr(this.brandCode, that.brandCode) &&
                    equalsStr(this.vehicleModelName, that.vehicleModelName) &&
                    equalsStr(this.vehicleModel, that.vehicleModel) &&
                    equalsStr(this.vehicleAnncModel, that.vehicleAnncModel) &&
                    equalsStr(this.tonnageLevel, that.tonnageLevel) &&
                    equalsStr(this.purpose, that.purpose) &&
                    equalsStr(this.emissionStandard, that.emissionStandard) &&
                    equalsStr(this.engineBrandName, that.engineBrandName);
        }
    }

    /**
     * Returns true when both sides are empty per StringUtils.isEmpty; otherwise s1 must be
     * non-empty and equal s2, so an empty s1 against a non-empty s2 gives false, and a non-empty
     * s1 against a null s2 also gives false because String.equals(null) is false.
     */
    private boolean equalsStr(String s1, String s2) {
        if (StringUtils.isEmpty(s1) && StringUtils.isEmpty(s2)) {
            return true;
        } else {
            return !StringUtils.isEmpty(s1) && s1.equals(s2);
        }
    }

    @Override
    public int hashCode() {
        int result;
        // Same API split as equals. Objects.hash starts from 1 and folds each field as 31 * result
        // + hash in argument order, while the older branch starts from 93 with a different field
        // order, so the same data hashes to different numbers on the two sides of API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            result = Objects.hash(this.id, this.brandName, this.brandCode, this.seriesName,
                    this.seriesCode, this.vehicleModelName, this.vehicleModel, this.vehicleAnncModel,
                    this.tonnageLevel, this.purpose, this.emissionStandard, this.engineBrandName);
        } else {
            // With every field null the result is 93 here, then each later line multiplies by 31
            // and adds 0, giving 2883 after seriesName; int overflow simply wraps around, and the
            // wrapped value is still returned as the hash.
            result = 93 + (this.id != null ? this.id.hashCode() : 0);
            result = 31 * result + (this.seriesName != null ? this.seriesName.hashCode() : 0);
            result = 31 * result + (this.seriesCode != null ? this.seriesCode.hashCode() : 0);
            result = 31 * result + (this.brandCode != null ? this.brandCode.hashCode() : 0);
            result = 31 * result + (this.vehicleModelName != null ? this.vehicleModelName.hashCode() : 0);
            result = 31 * result + (this.vehicleModel != null ? this.vehicleModel.hashCode() : 0);
            // brandName is folded in seventh here, while it is second in Objects.hash; the order
            // changes only the number produced.
            result = 31 * result + (this.brandName != null ? this.brandName.hashCode() : 0);
            result = 31 * result + (this.vehicleAnncModel != null ? this.vehicleAnncModel.hashCode() : 0);
            result = 31 * result + (this.tonnageLevel != null ? this.tonnageLevel.hashCode() : 0);
            result = 31 * result + (this.purpose != null ? this.purpose.hashCode() : 0);
            result = 31 * result + (this.emissionStandard != null ? this.emissionStandard.hashCode() : 0);
            result = 31 * result + (this.engineBrandName != null ? this.engineBrandName.hashCode() : 0);
        }
        return result;
    }
}
