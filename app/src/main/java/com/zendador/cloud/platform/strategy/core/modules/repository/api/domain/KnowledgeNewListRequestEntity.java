/*
 * Carries one knowledge search between requests: the vehicle chosen in the filter, the keyword,
 * the category id and the page reached, each changed through its accessors.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain;

/** The knowledge search request: vehicle filter, keyword, category ("0" = all) and the last page shown. */
public class KnowledgeNewListRequestEntity {
    private String vehicleBrand;
    private String vehicleSeries;
    private String vehicleModel;
    private String keyWord;
    /**
     * Starts at "0", the all-categories value, so a new request does not filter by category.
     */
    private String cyclopediaId = "0";
    /**
     * Page last shown, 0 before any; searchRepositoryData asks for page + 1, so 0 asks for page 1.
     */
    private int page;
    /**
     * Only stored and returned here.
     */
    private boolean refresh;

    /**
     * Vehicle values are kept as given, null included; the keyword stays null and the page 0.
     */
    public KnowledgeNewListRequestEntity(String vehicleBrand, String vehicleSeries, String vehicleModel) {
        this.vehicleBrand = vehicleBrand;
        this.vehicleSeries = vehicleSeries;
        this.vehicleModel = vehicleModel;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public String getVehicleSeries() {
        return vehicleSeries;
    }

    public void setVehicleSeries(String vehicleSeries) {
        this.vehicleSeries = vehicleSeries;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getCyclopediaId() {
        return cyclopediaId;
    }

    public void setCyclopediaId(String cyclopediaId) {
        this.cyclopediaId = cyclopediaId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
