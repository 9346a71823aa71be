/*
 * Declares the roles of the knowledge item detail screen. addRecentlyRecord and getDetailData
 * reply through the shared RepositoryNewDataModel handed to their consumer, while downloadPdf
 * reports through a CommonDownloadManager progress listener. The View shows either a local PDF
 * file or an image path, along with progress text and dialogs.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.mvp.function;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDetailData;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.cloud.platform.strategy.core.tools.CommonDownloadManager;

import java.io.File;

/** Knowledge item detail: the item's PDF (downloaded with progress) or image, and the recently-viewed record. */
public interface IDefaultRepositoryNewItemDetailFunction {

    interface View extends IDefaultView<RepositoryNewDataModel> {
        void showDetailData(KnowledgeDetailData data);

        void showPdf(File file);

        void showImage(String imagePath);

        void showProgress(String msg);

        void showDialog(String msg);

        void dismiss();
    }

    interface Model extends IDefaultModel<RepositoryNewDataModel> {
        void addRecentlyRecord(ExecuteConsumer<RepositoryNewDataModel> consumer, long id);

        void getDetailData(ExecuteConsumer<RepositoryNewDataModel> consumer, long id);

        /**
         * The item id comes from the shared model's detail data, so getDetailData must have
         * succeeded first.
         */
        void downloadPdf(ExecuteConsumer<Object> consumer, CommonDownloadManager.DownloadProgressListener listener);
    }

    interface Presenter {
        void addRecentlyRecord(long id);

        void getDetailData(long id);

        void loadPdf(String filePath);
    }
}
