/*
 * A persisted CAN frame of the send list, with each field mapped to its own column. The CAN bus
 * screen stores the id and data upper-cased and sets frameFormat to 1 for ids longer than three
 * characters, else to 0; it leaves frameType at 0.
 */
package com.zendador.cloud.platform.strategy.core.domain;

import com.bless.sqlite.db.annotation.Column;

/** One CAN frame of the send list, kept in list order. */
public class CanSendDataInfoEntity {
    private long entityId;
    @Column("can_id_")
    private String canId;
    @Column("can_data_")
    private String canData;
    /**
     * Boxed, so a row saved without a position holds null rather than 0.
     */
    @Column("order_")
    private Long order;
    @Column("frame_type_")
    private int frameType;
    @Column("frame_format_")
    private int frameFormat;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getCanId() {
        return canId;
    }

    public void setCanId(String canId) {
        this.canId = canId;
    }

    public String getCanData() {
        return canData;
    }

    public void setCanData(String canData) {
        this.canData = canData;
    }

    public Long getOrder() {
        return order;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public int getFrameFormat() {
        return frameFormat;
    }

    public void setFrameFormat(int frameFormat) {
        this.frameFormat = frameFormat;
    }
}
