/*
 * Maps the search reply: curPage is the page the server served, and each entry of list pairs
 * category totals with the items found.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge;

import java.util.List;

/** A page of knowledge search results: the page served and, per entry, the categories and the items. */
public class KnowledgeNewData {
    /**
     * Page number as served; searchRepositoryData counts request pages from 1.
     */
    private int curPage;
    private List<KnowledgeNewInfoListEntity> list;

    public int getCurPage() {
        return curPage;
    }

    public List<KnowledgeNewInfoListEntity> getList() {
        return list;
    }

    /**
     * One entry of the reply; Gson leaves either list null when the reply has no such field.
     */
    public static class KnowledgeNewInfoListEntity {
        private List<KnowledgeTagData> cyclopediaTypes;
        private List<KnowledgeNewInfoContentEntity> cyclopediList;

        public List<KnowledgeTagData> getCyclopediaTypes() {
            return cyclopediaTypes;
        }

        public List<KnowledgeNewInfoContentEntity> getCyclopediList() {
            return cyclopediList;
        }
    }

    /** One knowledge item: title, comma-separated tags and the vehicle it concerns. */
    public static class KnowledgeNewInfoContentEntity {
        /**
         * An int here, while the detail and recent-record requests take a long id.
         */
        private int id;
        private String title;
        private String tag;
        private String vehicleConfig;
        private String vehicleSeries;
        private String vehicleModel;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTag() {
            return tag;
        }

        public String getVehicleConfig() {
            return vehicleConfig;
        }

        public String getVehicleSeries() {
            return vehicleSeries;
        }

        public String getVehicleModel() {
            return vehicleModel;
        }
    }
}
