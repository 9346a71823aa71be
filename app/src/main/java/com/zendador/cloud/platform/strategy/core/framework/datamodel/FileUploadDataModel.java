package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.bean.FileUploadBean;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** The outcome of a file upload and the server's record of the file. */
public class FileUploadDataModel extends DataModel {
    private FileUploadBean fileUploadBean;

    public void setFileUploadBean(FileUploadBean fileUploadBean) {
        this.fileUploadBean = fileUploadBean;
    }
}
