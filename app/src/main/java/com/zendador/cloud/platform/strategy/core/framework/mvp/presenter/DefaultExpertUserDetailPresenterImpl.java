/*
 * Runs the expert detail actions. loadUser and transferRemote pass controller observables to run,
 * which shows progress, hides it when the result arrives and calls the given handler only if a
 * view is still attached. requestRemote makes no call of its own: it copies the selected expert
 * into the login controller's model as the remote user and tells the view to move on. Both
 * requestRemote and transferRemote read the selected item from the data model, so it has to be set
 * before either is called.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiExpertUserController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiUserInfoController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ExpertUserDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultExpertUserDetailFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultControllerModelImpl;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import io.reactivex.functions.BiConsumer;

/** An expert's detail from "expertUserController" and the remote requests made to that expert. */
public class DefaultExpertUserDetailPresenterImpl extends DefaultPresenter<IDefaultExpertUserDetailFunction.View,
        DefaultControllerModelImpl<RmiExpertUserController, ExpertUserDataModel>, ExpertUserDataModel>
        implements IDefaultExpertUserDetailFunction.Presenter {

    @Override
    protected DefaultControllerModelImpl<RmiExpertUserController, ExpertUserDataModel> onCreateModel(Context context) {
        return new DefaultControllerModelImpl<>(context, "expertUserController");
    }

    @Override
    public void loadUser(String clientId) {
        // The view method reference serves as the (view, model) handler that run expects.
        run($model().getController().queryUser(clientId), IDefaultExpertUserDetailFunction.View::onShowUser);
    }

    /** The request itself is made from the calling screen, which shows the chosen expert as the remote user. */
    @Override
    public void requestRemote() {
        // Serializing to JSON and parsing it back converts the selected item into a
        // UserInfoEntityImpl, copying the fields whose JSON names match.
        GsonConvertFactory gson = GsonConvertFactory.getInstance();
        // The login controller's model is where the calling screen looks for the remote user, so
        // it must be set before onForwardCalling.
        ControllerSupportWrapper.<RmiUserInfoController>getController("loginController").$model()
                .setRemoteUserInfo(gson.fromJson(gson.toJson($dataModel().getSelectedItem()), UserInfoEntityImpl.class));
        IDefaultExpertUserDetailFunction.View view = getViewType();
        if (view != null) {
            view.onForwardCalling();
        }
    }

    @Override
    public void transferRemote() {
        run($model().getController().transferRemote($dataModel().getSelectedItem()), (view, model) -> {
            // On failure the view receives the model so it can show its message; on success it is
            // only told that the transfer happened.
            if (model.isSuccessful()) {
                view.onTransferredRemote();
            } else {
                view.onUpdateDataModel(model);
            }
        });
    }

    /** Expert-side actions: no controller of this build offers them (expert clients register no expertUserController). */
    @Override
    public void inviteRemote() {
    }

    /**
     * Has no body, like inviteRemote.
     */
    @Override
    public void replaceHost() {
    }

    private void run(DataModelObservable<ExpertUserDataModel> operation,
                     BiConsumer<IDefaultExpertUserDetailFunction.View, ExpertUserDataModel> then) {
        // Progress is shown before the operation runs and is dismissed in the callback before the
        // view check, so it closes even when the view has gone.
        getUiHelper().showProgress();
        operation.execute(model -> {
            getUiHelper().dismissProgress();
            IDefaultExpertUserDetailFunction.View view = getViewType();
            if (view != null) {
                then.accept(view, model);
            }
        });
    }
}
