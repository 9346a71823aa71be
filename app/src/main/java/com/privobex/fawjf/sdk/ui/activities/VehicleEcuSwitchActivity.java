/*
 * ECU switch screen for the detection$connect$vehicle route. finish() is overridden to call
 * onExitRemote, so every finish() in this class, including those in callbacks, goes through that
 * method instead of closing directly. Remote back first asks the router to finish this route, with
 * a 1000 ms fallback, and both paths return early once isFinishing() is true. The
 * technician-remote and expert-meeting hooks each register one listener twice, with the remote
 * messages and with RouterControllerHandler, and react only to this route's finish.
 */
package com.privobex.fawjf.sdk.ui.activities;

import androidx.fragment.app.Fragment;

import com.bless.base.util.UiHandler;
import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.bridge.RouterControllerBridge;
import com.zendador.cloud.platform.strategy.core.framework.controller.RouterControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RouterDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnRouterFinishListener;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengPageTrace;
import com.zendador.cloud.platform.strategy.core.ui.activities.detection.DefaultVehicleEcuSwitchActivity;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.sdk.framework.mvp.view.VehicleEcuSwitchFragment;
import com.privobex.fawjf.sdk.widget.shot.DragButtonView;

@RouterName(value = "detection$connect$vehicle")
@UmengPageTrace
public class VehicleEcuSwitchActivity extends DefaultVehicleEcuSwitchActivity {

    protected Fragment fragment;
    private DragButtonView dragButtonView;

    @Override
    protected Fragment onProvideFragment() {
        // Created once and kept so that later calls return the same instance.
        if (fragment == null) {
            fragment = new VehicleEcuSwitchFragment();
        }
        return fragment;
    }

    @Override
    protected void onRemoteBackMenu() {
        getUiHelper().showProgress();

        RouterControllerBridge.router()
                .finish("detection$connect$vehicle")
                .execute((ExecuteConsumer<RouterDataModel>) model -> {
                    // Either this router callback or the 1000 ms timer may run first; the
                    // isFinishing check lets the later one return early.
                    if (isFinishing()) {
                        return;
                    }
                    getUiHelper().dismissProgress();
                    if (!model.isSuccessful()) {
                        String message = model.getMessage();
                        getUiHelper().showToastError(message);
                    }
                    // The result is cleared before finish() whether the router call succeeded or
                    // not; a failure only adds an error toast.
                    model.clearResult();
                    finish();
                });

        // Fallback: if the router has not finished the screen within 1000 ms, the progress is
        // hidden and finish() is called anyway.
        UiHandler.runOnUiThreadDelayed(() -> {
            if (isFinishing()) {
                return;
            }
            getUiHelper().dismissProgress();
            finish();
        }, 1000);
    }

    @Override
    public void onDisplayTechnicianRemote() {
        OnRouterFinishListener listener = new OnRouterFinishListener() {
            @Override
            public void onFinish(RouterDataModel model) {
                // Matches the route name case-insensitively; finish events for other routes are
                // ignored.
                if ("detection$connect$vehicle".equalsIgnoreCase(model.getRouterName())) {
                    // The technician path asks the router to finish the route again before
                    // closing, whereas the expert-meeting listener closes at once.
                    RouterControllerBridge.router()
                            .finish("detection$connect$vehicle")
                            .execute((ExecuteConsumer<RouterDataModel>) model1 -> {
                                model1.clearResult();
                                VehicleEcuSwitchActivity.this.finish();
                            });
                }
            }
        };

        // The same listener object is added to the remote message listeners and to the router
        // finish listeners.
        addRemoteMessageListener(listener);
        RouterControllerHandler.registerFinishListener(listener);
    }

    @Override
    public void onDisplayExpertMeeting() {
        OnRouterFinishListener listener = new OnRouterFinishListener() {
            @Override
            public void onFinish(RouterDataModel model) {
                if ("detection$connect$vehicle".equalsIgnoreCase(model.getRouterName())) {
                    VehicleEcuSwitchActivity.this.finish();
                }
            }
        };

        addRemoteMessageListener(listener);
        RouterControllerHandler.registerFinishListener(listener);
    }

    @Override
    public void finish() {
        // super.finish() is never called here; closing depends entirely on what onExitRemote does.
        onExitRemote();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built on the first resume, then only shown again.
        if (dragButtonView == null) {
            dragButtonView = new DragButtonView(this);
            dragButtonView.setContentView(getWindow().getDecorView());
            //设置订单编号
            String orderNumber = SdkDataHelper.get().getOrderNumber();
            dragButtonView.setContent1(orderNumber);
            dragButtonView.setContent2("");
        }
        dragButtonView.show();

    }
}
