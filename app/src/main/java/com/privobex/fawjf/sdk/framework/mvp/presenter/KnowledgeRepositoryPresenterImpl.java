/*
 * Each public query builds a request with KnowledgeActionImpl and a function that hands the data
 * to the matching view method. request() runs it through ServiceApiManager, and both callbacks go
 * to deliver(). deliver resets the one shared KnowledgeDataModel and records the outcome, plus a
 * toast message on failure. It then shows the data, or an empty list, and passes the model to the
 * view. Results arriving while no view is attached are dropped.
 */
package com.privobex.fawjf.sdk.framework.mvp.presenter;

import android.content.Context;

import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.privobex.fawjf.sdk.business.api.repository.action.client.impl.KnowledgeActionImpl;
import com.privobex.fawjf.sdk.framework.datamodel.KnowledgeDataModel;
import com.privobex.fawjf.sdk.framework.mvp.function.IKnowledgeRepositoryFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BiConsumer;

import io.reactivex.Observable;

/** Loads the knowledge menu and the DTC / scheme pages from the server; a failure is shown as a toast with an empty result. */
public class KnowledgeRepositoryPresenterImpl extends DefaultPresenter<IKnowledgeRepositoryFunction.View, IDefaultModel<KnowledgeDataModel>, KnowledgeDataModel>
        implements IKnowledgeRepositoryFunction.Presenter {

    /**
     * One instance reused by every request and also returned by the model built in onCreateModel.
     */
    private final KnowledgeDataModel dataModel = new KnowledgeDataModel();

    @Override
    protected IDefaultModel<KnowledgeDataModel> onCreateModel(Context context) {
        // A model with no controller; it only exposes the shared data model.
        return new IDefaultModel<KnowledgeDataModel>() {
            @Override
            public RmiController getController() {
                return null;
            }

            @Override
            public KnowledgeDataModel getDataModel() {
                return dataModel;
            }
        };
    }

    @Override
    public void loadMenus() {
        // The menu arrives as an array, wrapped by Arrays.asList; null becomes an empty list.
        request(new KnowledgeActionImpl().menus(), (view, data) -> view.showMenus(data == null ? new ArrayList<>() : Arrays.asList(data)));
    }

    @Override
    public void queryDtc(int page, int num, String keyword) {
        // Null data, as after any failure, gives an empty list and a total of 0.
        request(new KnowledgeActionImpl().queryDtc(page, num, keyword),
                (view, data) -> view.showDtcInfos(data == null ? new ArrayList<>() : data.list, data == null ? 0 : data.total));
    }

    @Override
    public void queryScheme(int page, int num, int queryType, String content, String scheme) {
        request(new KnowledgeActionImpl().queryScheme(page, num, queryType, content, scheme),
                (view, data) -> view.showSchemeInfos(data == null ? new ArrayList<>() : data.list, data == null ? 0 : data.total));
    }

    private <T> void request(Observable<ResponseResult<T>> request, BiConsumer<IKnowledgeRepositoryFunction.View, T> show) {
        ServiceApiManager.getInstance().put(request).execute(new Callback<ResponseResult<T>>() {
            @Override
            public void onSuccess(ResponseResult<T> result) {
                // Data is passed on only for a successful result; a failed result sends null, so
                // the view gets an empty list.
                deliver(result.isSuccessful(), result.getMsg(), result.isSuccessful() ? result.getData() : null, show);
            }

            @Override
            public void onFailure(ErrorResult error) {
                // A transport failure reports the error's display message.
                deliver(false, error.getDisplayMessage(), null, show);
            }
        });
    }

    private <T> void deliver(boolean successful, String message, T data, BiConsumer<IKnowledgeRepositoryFunction.View, T> show) {
        IKnowledgeRepositoryFunction.View view = getViewType();
        if (view == null) {
            return;
        }
        // Cleared first, so a message from the previous request does not carry over into this one.
        dataModel.clearResult();
        dataModel.setSuccessful(successful);
        if (!successful) {
            dataModel.setMessage(message);
            dataModel.setMessageType(DataModel.MessageType.Toast);
        }
        // The lists reach the view before the model update with the outcome and message.
        show.accept(view, data);
        view.onUpdateDataModel(dataModel);
    }
}
