/*
 * Holds the state that the knowledge home and detail code share through one instance. The model
 * implementations fill it from server answers inside RepositoryModelSupport.run, and the views
 * read it back from the model delivered to their consumers. The detail fields are read by the
 * detail popup and by the PDF download, while the filter, result and category fields serve the
 * home page.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.model;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDetailData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDfData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeLogData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeNewData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeTagData;

import java.util.List;

/** The knowledge base's shared state: filter lists, search results and categories, recent items, the clicked item and its detail. */
public class RepositoryNewDataModel extends DataModel {
    /**
     * Filled by searchByBrand in DefaultRepositoryNewHomePageModelImpl, and null when the server
     * sent no array. The series and vehicle model lists below follow the same rule, from
     * searchBySeries and searchByModel.
     */
    private List<KnowledgeDfData> knowledgeBrandsDataList;
    private List<KnowledgeDfData> knowledgeSeriesDataList;
    private List<KnowledgeDfData> knowledgeVehicleModelDataList;
    /**
     * The result page of the last keyword search, written by searchRepositoryData.
     */
    private KnowledgeNewData currentKnowledgeData;
    /**
     * Recently viewed items, written by searchRecentlyData and set to null after
     * clearRecentlyRecord succeeds.
     */
    private KnowledgeLogData browHistoryKnowledgeData;
    private List<KnowledgeTagData> tagDataList;
    private KnowledgeTagData currentTagData;
    /**
     * Written by getDetailData. downloadPdf reads its id and the detail popup reads its title and
     * file name, so both need a successful detail call first.
     */
    private KnowledgeDetailData knowledgeDetailData;
    private long clickItemId;
    private boolean clickHistory;
    /**
     * Set to true by a successful addRecentlyRecord request in the detail model implementation.
     */
    private boolean addRecentlyRecord;
    private String imagePath;

    /** Drops the search state (filters, results, categories); the clicked item and the recent-record flag stay. */
    public static void clearModel(RepositoryNewDataModel model) {
        // clearResult is the same result reset that RepositoryModelSupport runs before each
        // answer; the model argument must not be null.
        model.clearResult();
        model.knowledgeBrandsDataList = null;
        model.knowledgeSeriesDataList = null;
        model.knowledgeVehicleModelDataList = null;
        // knowledgeDetailData, browHistoryKnowledgeData and imagePath are also left as they were.
        model.currentKnowledgeData = null;
        model.tagDataList = null;
        model.currentTagData = null;
    }

    public List<KnowledgeDfData> getKnowledgeBrandsDataList() {
        return knowledgeBrandsDataList;
    }

    public void setKnowledgeBrandsDataList(List<KnowledgeDfData> list) {
        this.knowledgeBrandsDataList = list;
    }

    public List<KnowledgeDfData> getKnowledgeSeriesDataList() {
        return knowledgeSeriesDataList;
    }

    public void setKnowledgeSeriesDataList(List<KnowledgeDfData> list) {
        this.knowledgeSeriesDataList = list;
    }

    public List<KnowledgeDfData> getKnowledgeVehicleModelDataList() {
        return knowledgeVehicleModelDataList;
    }

    public void setKnowledgeVehicleModelDataList(List<KnowledgeDfData> list) {
        this.knowledgeVehicleModelDataList = list;
    }

    public KnowledgeNewData getCurrentKnowledgeData() {
        return currentKnowledgeData;
    }

    public void setCurrentKnowledgeData(KnowledgeNewData currentKnowledgeData) {
        this.currentKnowledgeData = currentKnowledgeData;
    }

    public KnowledgeLogData getBrowHistoryKnowledgeData() {
        return browHistoryKnowledgeData;
    }

    public void setBrowHistoryKnowledgeData(KnowledgeLogData browHistoryKnowledgeData) {
        this.browHistoryKnowledgeData = browHistoryKnowledgeData;
    }

    public List<KnowledgeTagData> getTagDataList() {
        return tagDataList;
    }

    public void setTagDataList(List<KnowledgeTagData> tagDataList) {
        this.tagDataList = tagDataList;
    }

    public void setCurrentTagData(KnowledgeTagData currentTagData) {
        this.currentTagData = currentTagData;
    }

    /** The position of the current category in the category list (matched by id), 0 when none. */
    public int getCurrentTagIndex() {
        // Both the current category and the list must be set; otherwise the loop is skipped.
        if (currentTagData != null && tagDataList != null) {
            for (int i = 0; i < tagDataList.size(); i++) {
                // Compares the ids of the two categories. Example: list ids 5, 8 and 9 with
                // current id 8 give 1, and current id 7 gives 0.
                if (tagDataList.get(i).getId() == currentTagData.getId()) {
                    return i;
                }
            }
        }
        // No match, no current category and no list all give 0, the same as a real match on the
        // first entry, so callers cannot tell these cases apart.
        return 0;
    }

    public KnowledgeDetailData getKnowledgeDetailData() {
        return knowledgeDetailData;
    }

    public void setKnowledgeDetailData(KnowledgeDetailData knowledgeDetailData) {
        this.knowledgeDetailData = knowledgeDetailData;
    }

    public long getClickItemId() {
        return clickItemId;
    }

    public void setClickItemId(long clickItemId) {
        this.clickItemId = clickItemId;
    }

    public boolean isClickHistory() {
        return clickHistory;
    }

    public void setClickHistory(boolean clickHistory) {
        this.clickHistory = clickHistory;
    }

    public boolean isAddRecentlyRecord() {
        return addRecentlyRecord;
    }

    public void setAddRecentlyRecord(boolean addRecentlyRecord) {
        this.addRecentlyRecord = addRecentlyRecord;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
