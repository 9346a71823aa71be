/*
 * Menu-page presenter that handles the vehicle-rewrite route itself and leaves every other route
 * to the default presenter. For rewrite it records an analytics event and, when isVhg is true,
 * runs a FOTA verification first. It then saves DetectionType.Rewrite and opens the vehicle
 * connect route. For the OBD-info route it also posts a finish event.
 */
package com.privobex.fawjf.sdk.framework.mvp.presenter;

import com.bless.router.Router;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultSimpleDetectionMenuPagePresenterImpl;
import com.zendador.cloud.platform.strategy.core.modules.umeng.UmengBehaviorCollector;
import com.zendador.cloud.platform.strategy.core.modules.umeng.event.detection.IDetectionPageMenuBehaviorHandler;
import com.privobex.fawjf.ids.event.FinishPageMenuEvent;
import com.privobex.fawjf.ids.helper.OnHelperCallback;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.ids.helper.WriteDetectionHelper;

public class VehicleDetectionMenuPagePresenterImpl extends DefaultSimpleDetectionMenuPagePresenterImpl {
    @Override
    protected void onForwardMenuItem(String router) {
        if ("detection$rewrite$vehicle".equals(router)) {
            // 诊断模块首页，车辆检测导航 -> 检测 -> 车辆重写
            UmengBehaviorCollector.create(getContext()).setBehavior(
                    IDetectionPageMenuBehaviorHandler.DiagnosisMenuForward.create(router)
            ).exec();
            // When isVhg is true the rewrite only goes ahead from the helper's onNext callback;
            // otherwise it proceeds straight away with the same two steps.
            if (SdkDataHelper.get().isVhg()) {
                WriteDetectionHelper.get().showFotaVerification(getUiHelper(), new OnHelperCallback() {
                    @Override
                    public void onNext() {
                        // The detection type is saved before the connect page is started, in both
                        // branches.
                        PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Rewrite);
                        Router.startActivity(getContext(), "detection$connect$vehicle");
                    }
                });
            } else {
                PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Rewrite);
                Router.startActivity(getContext(), "detection$connect$vehicle");
            }
        } else {
            super.onForwardMenuItem(router);
            // For the OBD-info route the finish event is posted only after the default forwarding
            // has run.
            if ("detection$obd_info".equals(router)) {
                FinishPageMenuEvent.get().post();
            }
        }
    }
}
