/*
 * Runs two server calls for the rewrite application screen: the list query and the state update.
 * Each is registered under an id in onCreateTask and started by the matching public method with
 * its arguments. A call runs on the io scheduler, fill copies its result into the data model, and
 * the model reaches the view on the main thread. Success goes to the view's own callback, failure
 * to onUpdateDataModel, and a stream error to onError.
 */
package com.privobex.fawjf.ids.framework.mvp.presenter;

import android.content.Context;

import com.privobex.fawjf.ids.business.api.repository.action.RewriteApplyActionImpl;
import com.privobex.fawjf.ids.framework.datamodel.YQRewriteApplyDataModel;
import com.privobex.fawjf.ids.framework.mvp.function.YQIRewriteApplyFunction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;

import java.util.Arrays;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Loads the user's rewrite applications from the server and changes their state (1: delete). */
public class YQRewriteApplyPresenter extends DefaultPresenter<YQIRewriteApplyFunction.View, IDefaultModel<YQRewriteApplyDataModel>, YQRewriteApplyDataModel>
        implements YQIRewriteApplyFunction.Presenter {

    /**
     * These task ids are passed to both restartableFirst and start, so each start must use the id
     * whose factory casts its arguments in the same order.
     */
    private static final int OBTAIN_LIST = 0;
    private static final int UPDATE_ORDER = 1;

    @Override
    protected IDefaultModel<YQRewriteApplyDataModel> onCreateModel(Context context) {
        // One data model is created per onCreateModel call and every getDataModel returns it; the
        // model has no controller, so getController returns null.
        final YQRewriteApplyDataModel dataModel = new YQRewriteApplyDataModel();
        return new IDefaultModel<YQRewriteApplyDataModel>() {
            @Override
            public RmiController getController() {
                return null;
            }

            @Override
            public YQRewriteApplyDataModel getDataModel() {
                return dataModel;
            }
        };
    }

    @Override
    protected void onCreateTask() {
        super.onCreateTask();
        // The args follow start(OBTAIN_LIST, userName, page, size), a String and then two boxed
        // ints; any other order fails the casts.
        restartableFirst(OBTAIN_LIST,
                args -> RewriteApplyActionImpl.get().obtainRewriteApplyList((String) args[0], (Integer) args[1], (Integer) args[2])
                        .map(result -> {
                            YQRewriteApplyDataModel model = fill(result);
                            // The list is set only when the call succeeded and returned data;
                            // otherwise it is set to null.
                            model.setRewriteApplyList(result.isSuccessful() && result.getData() != null ? Arrays.asList(result.getData()) : null);
                            return model;
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                (view, model) -> {
                    if (model.isSuccessful()) {
                        view.OnObtainRewriteApplyListSuccess(model.getRewriteApplyList());
                    } else {
                        view.onUpdateDataModel(model);
                    }
                }, IDefaultView::onError);
        restartableFirst(UPDATE_ORDER,
                args -> RewriteApplyActionImpl.get().updateRewriteApplyOrder((String) args[0], (Integer) args[1])
                        .map(result -> {
                            YQRewriteApplyDataModel model = fill(result);
                            // The status comes from the call's own arguments, not from the
                            // response, so the view is told the status it asked for, for example 1
                            // for a delete.
                            model.setUpdateStatus((Integer) args[1]);
                            return model;
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                (view, model) -> {
                    if (model.isSuccessful()) {
                        view.onUpdateRewriteApplyOrderSuccess(model.getUpdateStatus());
                    } else {
                        view.onUpdateDataModel(model);
                    }
                }, IDefaultView::onError);
    }

    private YQRewriteApplyDataModel fill(ResponseResult<?> result) {
        // Both tasks share this step, so the success flag, server message and Toast type are
        // overwritten on each result and the view's failure path gets the latest message.
        YQRewriteApplyDataModel model = $dataModel();
        model.setSuccessful(result.isSuccessful());
        model.setMessage(result.getMsg());
        model.setMessageType(YQRewriteApplyDataModel.MessageType.Toast);
        return model;
    }

    @Override
    public void obtainRewriteApplyList(String userName, int page, int size) {
        start(OBTAIN_LIST, userName, page, size);
    }

    @Override
    public void updateRewriteApplyOrder(String ids, int status) {
        start(UPDATE_ORDER, ids, status);
    }
}
