/*
 * Sends the old and new passwords to the server through the service API and reports the outcome on
 * the shared DefaultDataModel. A server reply and a transport error each end the same way:
 * successful and message are set on the model, then the model is emitted once.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.DefaultDataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiUpdatePasswordController;
import com.zendador.sdk.knife.annotation.Controller;

/** Changes the logged-in user's password on the server ("updatePasswordController"); a refusal carries the server's message. */
@RequiresDataModel(DefaultDataModel.class)
@Controller(name = "updatePasswordController")
public class DefaultUpdatePasswordControllerImpl extends DefaultController<DefaultDataModel> implements RmiUpdatePasswordController {

    @Override
    public DataModelObservable<DefaultDataModel> updatePassword(String oldPassword, String newPassword) {
        // The request comes from the client API provider's user actions and runs through
        // $service(). execute takes the reply handler first and the error handler second.
        return DataModelObservable.put(emitter -> $service()
                .put(getClientApiProvider().userAction().updatePassword(oldPassword, newPassword))
                .execute(result -> {
                    $model().setSuccessful(result.isSuccessful());
                    // On success the message is a local string resource rather than the server's
                    // text. On refusal it is the server's msg, passed through as sent.
                    $model().setMessage(result.isSuccessful() ? getContext().getString(R.string.update_password_tips_success) : result.getMsg());
                    emitter.onNext($model());
                }, error -> {
                    // The error path always uses the same network-error string, so every failure
                    // of the call looks alike to the subscriber.
                    $model().setSuccessful(false);
                    $model().setMessage(getContext().getString(R.string.network_error_tip));
                    emitter.onNext($model());
                }));
    }
}
