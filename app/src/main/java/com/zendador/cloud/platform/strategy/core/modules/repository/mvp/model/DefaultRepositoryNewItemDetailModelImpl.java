/*
 * Sends the detail screen's requests through RepositoryModelSupport.run and starts the PDF
 * download. downloadPdf takes the item id from the detail data already in the shared model and the
 * local and online paths from RepositoryPdfUtils, then hands the transfer to
 * CommonDownloadManager.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.mvp.model;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.PdfEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.dao.RepositoryPDFDownLoadDao;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.function.IDefaultRepositoryNewItemDetailFunction;
import com.zendador.cloud.platform.strategy.core.modules.repository.utils.RepositoryPdfUtils;
import com.zendador.cloud.platform.strategy.core.tools.CommonDownloadManager;

import java.io.File;

/** The knowledge item's server calls: its detail, the recently-viewed record and the PDF download. */
public class DefaultRepositoryNewItemDetailModelImpl extends RepositoryModelSupport implements IDefaultRepositoryNewItemDetailFunction.Model {

    public DefaultRepositoryNewItemDetailModelImpl(Context context) {
        super(context);
    }

    @Override
    public void addRecentlyRecord(ExecuteConsumer<RepositoryNewDataModel> consumer, long id) {
        // The flag is set only on success; the answer's data itself is not kept.
        run(action.addRecentlyRecord(id), (model, data) -> model.setAddRecentlyRecord(true), consumer);
    }

    @Override
    public void getDetailData(ExecuteConsumer<RepositoryNewDataModel> consumer, long id) {
        run(action.getDetailData(id), RepositoryNewDataModel::setKnowledgeDetailData, consumer);
    }

    /** Records the item's PDF as not yet downloaded, then downloads it; the listener hears progress and the end. */
    @Override
    public void downloadPdf(ExecuteConsumer<Object> consumer, CommonDownloadManager.DownloadProgressListener listener) {
        File file = new File(RepositoryPdfUtils.getInstance().getLocalPdfPath(getContext()));
        PdfEntity entity = new PdfEntity();
        // Throws a NullPointerException if getDetailData has not yet stored detail data.
        entity.setEntityId(getDataModel().getKnowledgeDetailData().getId());
        entity.setPath(file.getPath());
        // The record is written before the transfer starts, so its presence alone does not show
        // that the file is complete; the listener reports the outcome.
        new RepositoryPDFDownLoadDao().save(entity);
        // getParent and getName split the local path into the folder and the file name that the
        // download manager takes.
        CommonDownloadManager.getInstance().downloadFile(RepositoryPdfUtils.getInstance().getOnlinePdfPath(),
                file.getParent(), file.getName(), listener);
    }
}
