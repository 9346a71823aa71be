/*
 * A persisted downloaded release whose server info is held twice: as the transient updateInfo
 * object and as its Gson JSON in the column update_info_. setUpdateInfo writes both and copies the
 * version. The getters prefer the object and fall back to parsing the JSON, which is how a row
 * read back yields its info again.
 */
package com.zendador.cloud.platform.strategy.core.domain.upgrade;

import com.bless.sqlite.db.annotation.Column;
import com.google.gson.Gson;
import com.zendador.sdk.update.UpdateInfoEntity;

/** A downloaded release: its type, version, file and the server's release info (kept as JSON). */
public class UpgradeInfoEntity {
    private long entityId;
    @Column("update_type_")
    private String updateType;
    @Column("version_")
    private String version;
    @Column("file_path_")
    private String filePath;
    @Column("update_info_")
    private String updateInfoJson;
    @Column("create_time_")
    private long createTime;
    /**
     * Marked transient, so Gson and Java serialization skip it; only updateInfoJson carries the
     * info.
     */
    private transient UpdateInfoEntity updateInfo;

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public String getVersion() {
        return version;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public UpdateInfoEntity getUpdateInfo() {
        return updateInfo != null || updateInfoJson == null ? updateInfo : getUpdateInfo(UpdateInfoEntity.class);
    }

    /** The release info read as the given class, or null when none is attached. */
    public <T extends UpdateInfoEntity> T getUpdateInfo(Class<T> clazz) {
        if (clazz.isInstance(updateInfo)) {
            return clazz.cast(updateInfo);
        }
        // If the info was set as a plain UpdateInfoEntity and is asked for as
        // AndroidClientUpdateInfo, the JSON is parsed into the subclass; the parsed result is not
        // cached.
        return updateInfoJson == null ? null : new Gson().fromJson(updateInfoJson, clazz);
    }

    public void setUpdateInfo(UpdateInfoEntity updateInfo) {
        this.updateInfo = updateInfo;
        this.updateInfoJson = updateInfo == null ? null : new Gson().toJson(updateInfo);
        if (updateInfo != null && updateInfo.getVersion() != null) {
            version = updateInfo.getVersion();
        }
    }
}
