/*
 * Default view behaviour: it shows a data model's message as tips or a toast and reports a failed
 * task through the UI helper.
 */
package com.zendador.cloud.platform.strategy.core.framework.base;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.kit.base.view.IBaseView;

/** A view that shows a data model's message (toast or alert) and task errors. */
public interface IDefaultView<DM extends DataModel> extends IBaseView {

    default void onUpdateDataModel(DM dataModel) {
        // Nothing is shown for a null model or for a null or empty message.
        if (dataModel == null || dataModel.getMessage() == null || dataModel.getMessage().length() == 0) {
            return;
        }
        // The alert flag takes priority over the type, so a flagged model shows tips even when its
        // type is Toast. A message of any type other than Alert or Toast is not shown.
        if (dataModel.isMessageAlert() || dataModel.getMessageType() == DataModel.MessageType.Alert) {
            getUiHelper().showTips(dataModel.getMessage());
        } else if (dataModel.getMessageType() == DataModel.MessageType.Toast) {
            // Toasts follow the result: a successful model shows a normal toast and a failed one
            // shows the error toast.
            if (dataModel.isSuccessful()) {
                getUiHelper().showToast(dataModel.getMessage());
            } else {
                getUiHelper().showToastError(dataModel.getMessage());
            }
        }
    }

    default void onError(Throwable throwable) {
        // The progress indicator is dismissed first, so it does not stay on screen after the
        // failure.
        getUiHelper().dismissProgress();
        // String.valueOf turns a null exception message into the text "null" instead of passing
        // null to the toast.
        getUiHelper().showToastError(String.valueOf(throwable.getMessage()));
    }
}
