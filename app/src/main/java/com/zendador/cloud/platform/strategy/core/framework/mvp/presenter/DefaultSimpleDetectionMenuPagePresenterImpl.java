/*
 * Shows the detection menu page by passing the car-box controller's model to the view, looked up
 * by name and null when absent. It then loads the menu from the menu controller, or shows a null
 * menu when no controller is bound. While a view is attached, the presenter listens for forward
 * events and opens the route each one carries.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import android.content.Context;

import com.bless.router.Router;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDetectionPageMenuController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.MenuInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.DetectionMenuEvent;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultSimpleDetectionMenuPageFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultControllerModelImpl;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

/** The detection menu page: shows the car-box connection, then the menu of "menuController"; items open their route. */
public class DefaultSimpleDetectionMenuPagePresenterImpl extends DefaultPresenter<IDefaultSimpleDetectionMenuPageFunction.View,
        DefaultControllerModelImpl<RmiDetectionPageMenuController, MenuInfoDataModel>, MenuInfoDataModel>
        implements IDefaultSimpleDetectionMenuPageFunction.Presenter {

    @Override
    protected DefaultControllerModelImpl<RmiDetectionPageMenuController, MenuInfoDataModel> onCreateModel(Context context) {
        return new DefaultControllerModelImpl<>(context, "menuController");
    }

    @Override
    public void checkEcuInfo() {
        // The lookup may give null, and the view then receives a null model and has to handle it.
        RmiCarBoxController carBoxController = ControllerSupportWrapper.getController("carBoxController");
        IDefaultSimpleDetectionMenuPageFunction.View view = getViewType();
        if (view != null) {
            view.onShowCarBoxData(carBoxController == null ? null : carBoxController.$model());
        }
    }

    @Override
    public void initMenuInfos() {
        RmiDetectionPageMenuController controller = $model().getController();
        // When no menu controller is bound, the view still gets a call, with a null list, so it
        // can leave its loading state.
        if (controller == null) {
            IDefaultSimpleDetectionMenuPageFunction.View view = getViewType();
            if (view != null) {
                view.onShowMenuInfos(null);
            }
            return;
        }
        controller.initMenuInfos().execute(model -> {
            IDefaultSimpleDetectionMenuPageFunction.View view = getViewType();
            if (view != null) {
                view.onUpdateDataModel(model);
                view.onShowMenuInfos(model.getMenuInfos());
            }
        });
    }

    /** Only the page in front (its view taken on resume, dropped on pause) opens a tapped entry. */
    @Override
    protected void onTakeView(IDefaultSimpleDetectionMenuPageFunction.View view) {
        super.onTakeView(view);
        // The listener is keyed by this presenter, so the unregister in onDropView removes exactly
        // this one.
        DetectionMenuEvent.forward().register(this, this::onForwardMenuItem);
    }

    @Override
    protected void onDropView() {
        // The listener is removed before the parent drops the view, so no event reaches a
        // presenter that has no view.
        DetectionMenuEvent.forward().unregister(this);
        super.onDropView();
    }

    protected void onForwardMenuItem(String router) {
        // The route string is opened with the presenter's context.
        Router.startActivity(getContext(), router);
    }
}
