/*
 * Routes detection-page menu actions through the router controller and reports the outcome in the
 * shared menu model. forwardMenu always targets the fixed view name "detection$diagnosis", while
 * forwardMenuItem targets whatever name it is given. Both copy the router's success flag and
 * message into the model, set the alert flag to the inverse of success, record the target view
 * name and emit the model.
 */
package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.BaseDetectionPageMenuControllerImpl;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.MenuInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RouterDataModel;
import com.zendador.sdk.knife.annotation.Controller;

@Controller(name = "menuController")
public class DefaultDetectionPageMenuControllerImpl extends BaseDetectionPageMenuControllerImpl {

    @Override
    public DataModelObservable<MenuInfoDataModel> forwardMenu() {
        return DataModelObservable.put(emitter -> {
            getRouterController()
                    .forward("detection$diagnosis")
                    .execute((ExecuteConsumer<RouterDataModel>) (model) -> {
                        boolean isSuccessful = model.isSuccessful();

                        $model().setMessage(model.getMessage());
                        // The alert is raised exactly when forwarding failed, so a failed route
                        // shows the router's message as an alert.
                        $model().setMessageAlert(!isSuccessful);
                        $model().setSuccessful(isSuccessful);
                        // The view name is recorded whether or not forwarding succeeded, so
                        // observers must check the successful flag before treating it as the
                        // current view.
                        $model().setViewName("detection$diagnosis");
                        emitter.onNext($model());
                    });
        });
    }

    @Override
    public DataModelObservable<MenuInfoDataModel> forwardMenuItem(
            String viewName
    ) {
        return DataModelObservable.put(emitter -> {
            getRouterController()
                    .forward(viewName)
                    .execute((ExecuteConsumer<RouterDataModel>) (model) -> {
                        boolean isSuccessful = model.isSuccessful();

                        $model().setMessage(model.getMessage());
                        $model().setMessageAlert(!isSuccessful);
                        $model().setSuccessful(isSuccessful);
                        $model().setViewName(viewName);
                        emitter.onNext($model());
                    });
        });
    }

}
