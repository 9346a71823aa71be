/*
 * Uses the restartable task mechanism of DefaultPresenter: onCreateTask registers the UPDATE task,
 * and update shows progress and starts that task with the old and new passwords. The task body
 * blocks on the controller's observable with get(). The result handler hides progress, shows the
 * message as a toast and, on success, asks the view to update its state, while errors go to the
 * view's onError.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DefaultDataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiUpdatePasswordController;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultUpdatePasswordFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultControllerModelImpl;

/** Sends the password change; after a success the user logs in again. */
public class DefaultUpdatePasswordPresenterImpl extends DefaultPresenter<IDefaultUpdatePasswordFunction.View,
        DefaultControllerModelImpl<RmiUpdatePasswordController, DefaultDataModel>, DefaultDataModel>
        implements IDefaultUpdatePasswordFunction.Presenter {

    /**
     * This id links the registration in onCreateTask with start in update, so both must use the
     * same value.
     */
    private static final int UPDATE = 0;

    @Override
    protected DefaultControllerModelImpl<RmiUpdatePasswordController, DefaultDataModel> onCreateModel(Context context) {
        return new DefaultControllerModelImpl<>(context, "updatePasswordController");
    }

    @Override
    protected void onCreateTask() {
        // args[0] is the old password and args[1] the new one, in the order update passes them;
        // swapping them at either end would send them swapped.
        restartableFirst(UPDATE,
                args -> $model().getController().updatePassword((String) args[0], (String) args[1]).get(),
                (view, model) -> {
                    getUiHelper().dismissProgress();
                    // The message is always shown as a toast, whatever type the controller set.
                    model.setMessageType(DataModel.MessageType.Toast);
                    view.onUpdateDataModel(model);
                    if (model.isSuccessful()) {
                        view.updateState();
                    }
                }, IDefaultView::onError);
    }

    @Override
    public void update(String oldPassword, String newPassword) {
        getUiHelper().showProgress();
        // The order of the arguments here must match the indexes the task body reads.
        start(UPDATE, oldPassword, newPassword);
    }
}
