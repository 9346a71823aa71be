/*
 * Holds one parameter monitor sample and an index from sid to value over it. setInfos only stores
 * the list, so traversalValue must be called afterwards to rebuild the index. Otherwise getValue
 * keeps answering from the previous infos.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter.ParameterMonitorInfoItemEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One monitor sample: the raw entries (source), the shown entries (infos), the sample time and a
 * value per sid (traversalValue) plus on/off flags of switch parameters.
 */
public class ParameterMonitorDataModel extends DataModel {
    private List<ParameterMonitorInfoItemEntity> source;
    private List<ParameterMonitorInfoItemEntity> infos;
    private long timeStamp;
    private long time;
    /**
     * Both maps are final and never replaced. getSwitchMap hands out the live map, so callers set
     * and read switch flags on it directly.
     */
    private final Map<Integer, String> values = new HashMap<>();
    private final Map<Integer, Boolean> switchMap = new HashMap<>();

    public List<ParameterMonitorInfoItemEntity> getSource() {
        return source;
    }

    public void setSource(List<ParameterMonitorInfoItemEntity> source) {
        this.source = source;
    }

    public List<ParameterMonitorInfoItemEntity> getInfos() {
        return infos;
    }

    public void setInfos(List<ParameterMonitorInfoItemEntity> infos) {
        this.infos = infos;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Map<Integer, Boolean> getSwitchMap() {
        return switchMap;
    }

    /** Indexes the shown values by sid. */
    public void traversalValue() {
        // Clearing first drops sids that are absent from the new infos. If two entries share a
        // sid, the later one wins because HashMap.put overwrites, and null infos leaves the index
        // empty.
        values.clear();
        if (infos != null) {
            for (ParameterMonitorInfoItemEntity info : infos) {
                values.put(info.sid, info.value);
            }
        }
    }

    public String getValue(int sid) {
        return values.get(sid);
    }
}
