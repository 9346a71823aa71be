/*
 * Holds the expert list, the expert picked for the detail view and the seating lock info, as plain
 * fields with accessors.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.api.domain.ExpertSeatingEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ExpertUserEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.ArrayList;
import java.util.List;

/** The expert list and the expert shown in detail. */
public class ExpertUserDataModel extends DataModel {
    /**
     * items starts as an empty list. selectedItem is a separate reference, and nothing checks that
     * it is one of the items.
     */
    private List<ExpertUserEntity> items = new ArrayList<>();
    private ExpertUserEntity selectedItem;
    /**
     * seatingLockInfo stays null until setSeatingLockInfo is called.
     */
    private ExpertSeatingEntity seatingLockInfo;

    public List<ExpertUserEntity> getItems() {
        return items;
    }

    public void setItems(List<ExpertUserEntity> items) {
        this.items = items;
    }

    public ExpertUserEntity getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(ExpertUserEntity selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setSeatingLockInfo(ExpertSeatingEntity seatingLockInfo) {
        this.seatingLockInfo = seatingLockInfo;
    }
}
