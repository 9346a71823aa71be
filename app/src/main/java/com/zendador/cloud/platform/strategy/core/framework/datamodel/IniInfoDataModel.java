/*
 * Keeps ECU INI entries twice, infos as read and values as to be written, and traversalValue seeds
 * values from infos.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.ArrayList;
import java.util.List;

/** ECU INI entries as read (infos) and as to be written (values). */
public class IniInfoDataModel extends DataModel {
    private List<IniInfoEntity> infos = new ArrayList<>();
    private List<IniInfoEntity> values = new ArrayList<>();

    public List<IniInfoEntity> getInfos() {
        return infos;
    }

    public void setInfos(List<IniInfoEntity> infos) {
        this.infos = infos;
    }

    public List<IniInfoEntity> getValues() {
        return values;
    }

    public void setValues(List<IniInfoEntity> values) {
        this.values = values;
    }

    /** Copies the read entries into values. */
    public void traversalValue() {
        // A new list is built, so adding or removing values leaves infos alone. The entries
        // themselves are shared, so editing an entry's fields shows in both lists. Null infos
        // gives an empty list.
        values = infos == null ? new ArrayList<>() : new ArrayList<>(infos);
    }
}
