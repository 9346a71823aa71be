/*
 * Presenter for a single repository item. It records the item as recently viewed and loads its
 * detail data behind a waiting dialog. It opens the item's PDF from disk when a download record
 * marks it complete, and otherwise downloads it with progress updates. loadPdf reads the item id
 * from the data model, so it depends on detail data that getDetailData has already loaded.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.mvp.presenter;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.PdfEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.dao.RepositoryPDFDownLoadDao;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.function.IDefaultRepositoryNewItemDetailFunction;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.model.DefaultRepositoryNewItemDetailModelImpl;
import com.zendador.cloud.platform.strategy.core.tools.CommonDownloadManager;

import java.io.File;
import java.util.Objects;

public class DefaultRepositoryNewItemDetailPresenterImpl extends DefaultPresenter<IDefaultRepositoryNewItemDetailFunction.View, IDefaultRepositoryNewItemDetailFunction.Model, RepositoryNewDataModel> implements IDefaultRepositoryNewItemDetailFunction.Presenter {

    @Override
    protected IDefaultRepositoryNewItemDetailFunction.Model onCreateModel(Context context) {
        return new DefaultRepositoryNewItemDetailModelImpl(context);
    }

    @Override
    public void addRecentlyRecord(long id) {
        // Only failures reach the view; a successful record call produces no UI change.
        $model().addRecentlyRecord((response) ->{
            IDefaultRepositoryNewItemDetailFunction.View view = getViewType();
            if (view != null) {
                if(!response.isSuccessful())
                    view.onUpdateDataModel(response);
            }
        }, id);
    }

    @Override
    public void getDetailData(long id) {
        // The view is captured once here, and the callback uses this same reference instead of
        // fetching the view again.
        IDefaultRepositoryNewItemDetailFunction.View view = getViewType();
        if (view != null) view.showDialog(getContext().getString(R.string.label_dialog_waiting));
        $model().getDetailData((model) -> {
            if (view != null) {
                view.dismiss();
                view.showDetailData(model.getKnowledgeDetailData());
                if(!model.isSuccessful())
                    view.onUpdateDataModel(model);
            }
        }, id);
    }

    @Override
    public void loadPdf(String filePath) {
        // The local file is used only if it exists and its download record is marked complete. A
        // missing file, a missing record or an incomplete record all lead to a fresh download.
        if (this.isExist(filePath)) {
            int id = (int) $dataModel().getKnowledgeDetailData().getId();
            PdfEntity entity = new RepositoryPDFDownLoadDao().queryByEntityID(id);
            if(entity != null)
            {
                if(entity.isDownloadCompleted()) {
                    getViewType().showPdf(new File(filePath));
                }else {
                    this.downLoadPdf();
                }
            }else {
                this.downLoadPdf();
            }
        } else {
            this.downLoadPdf();
        }
    }

    private void downLoadPdf() {
        IDefaultRepositoryNewItemDetailFunction.View view = getViewType();
        if (view != null) view.showDialog(getContext().getString(R.string.label_dialog_loading));
        // Two completion paths are passed in: this lambda casts its argument to a File and shows
        // it, while the listener's onSuccess also marks the download record complete before
        // showing the file.
        $model().downloadPdf(o -> {
            File file = (File) o;
            if (view != null) {
                view.dismiss();
                view.showPdf(file);
            }
        }, new CommonDownloadManager.DownloadProgressListener() {

            @Override
            public void onUpdate(long progress, long total) {
                IDefaultRepositoryNewItemDetailFunction.View view = getViewType();
                if (view != null) {
                    double progressD = progress;
                    double totalD = total;
                    // The percentage is floored as a double, so 512 of 2048 bytes shows as
                    // "25.0%", not "25%".
                    view.showProgress(Math.floor(progressD / totalD * 100) + "%");
                }
            }

            @Override
            public void onSuccess(File file) {
                try {
                    // The item id comes from the controller's data model, cast to
                    // RepositoryNewDataModel and then to int. Any exception here, including a
                    // missing record, is only printed, so the view is not updated.
                    int id = (int)((RepositoryNewDataModel)$model().getController().$model()).getKnowledgeDetailData().getId();
                    RepositoryPDFDownLoadDao dao = new RepositoryPDFDownLoadDao();
                    PdfEntity entity = dao.queryByEntityID(id);
                    entity.setDownloadCompleted(true);
                    dao.save(entity);
                    if (getViewType() != null) {
                        Objects.requireNonNull(getViewType()).dismiss();
                        getViewType().showPdf(new File(entity.getPath()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure the offline toast is shown and the loading dialog is dismissed.
                getUiHelper().showToast(R.string.repository_button_offline);
                IDefaultRepositoryNewItemDetailFunction.View view = getViewType();
                if (view != null) view.dismiss();
            }
        });
    }

    /**
     * This checks only that the file exists, not that it is complete, which is why loadPdf also
     * checks the download record.
     */
    private boolean isExist(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

}
