/*
 * Declares one file upload operation.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.FileUploadDataModel;

import java.io.File;

/** The file upload controller ("fileUploadController"). */
public interface RmiFileUploadController extends RmiController<FileUploadDataModel> {
    /**
     * Returns nothing, so the outcome reaches the caller only through the ExecuteConsumer typed on
     * FileUploadDataModel.
     */
    void fileUpload(File file, ExecuteConsumer<FileUploadDataModel> consumer);
}
