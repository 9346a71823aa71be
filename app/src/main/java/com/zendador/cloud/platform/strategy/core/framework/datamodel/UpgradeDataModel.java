package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import android.util.Pair;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.sdk.update.UpdateInfoEntity;

import java.util.ArrayList;
import java.util.List;

/** The update items offered: each item's options and the class its check answer is read as. */
public class UpgradeDataModel extends DataModel {
    private List<Pair<DefaultUpdateOptions, Class<? extends UpdateInfoEntity>>> items = new ArrayList<>();

    public List<Pair<DefaultUpdateOptions, Class<? extends UpdateInfoEntity>>> getItems() {
        return items;
    }

    public void setItems(List<Pair<DefaultUpdateOptions, Class<? extends UpdateInfoEntity>>> items) {
        this.items = items;
    }
}
