/*
 * Overrides DTC clearing for the DTC info page. A null type does nothing; otherwise it logs an
 * analytics event and shows progress while the model clears that type. It then dismisses progress
 * and refreshes the view with the returned DTC items.
 */
package com.privobex.fawjf.sdk.framework.mvp.presenter;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultDtcInfoFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultDtcInfoPresenterImpl;
import com.zendador.cloud.platform.strategy.core.modules.umeng.UmengBehaviorCollector;
import com.zendador.cloud.platform.strategy.core.modules.umeng.event.detection.diagnosis.IDtcInfoBehaviorHandler;

public class YQDtcInfoPresenterImpl extends DefaultDtcInfoPresenterImpl {

    @Override
    protected void clearDtc(DtcType dtcType) {
        if (dtcType != null) {
            // 诊断模块首页，车辆检测导航 -> 检测 -> DTC -> 清除DTC
            UmengBehaviorCollector.create(getContext()).setBehavior(IDtcInfoBehaviorHandler.Clear.create(dtcType)).exec();
            getUiHelper().showProgress();
            $model().clearDtc(dtcType, (dataModel) -> {
                getUiHelper().dismissProgress();
                IDefaultDtcInfoFunction.View view = getViewType();
                // The view can be gone by the time the clear callback arrives, and then the result
                // is dropped after progress is dismissed.
                if (view != null) {
                    view.showDtcInfo(dtcType, dataModel.getDtcItems());
                    view.onUpdateDataModel(dataModel);
                }
            });
        }
    }
}
