package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain;

/** A knowledge item's downloaded PDF: the item id is the row id, with the file path and whether the download completed. */
public class PdfEntity {
    private long entityId;
    private String path;
    private boolean downloadCompleted;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDownloadCompleted() {
        return downloadCompleted;
    }

    public void setDownloadCompleted(boolean downloadCompleted) {
        this.downloadCompleted = downloadCompleted;
    }
}
