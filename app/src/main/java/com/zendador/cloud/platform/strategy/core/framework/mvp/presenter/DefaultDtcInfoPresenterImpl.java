/*
 * Each DTC action shows a progress indicator, calls the DTC model with the chosen type, and sends
 * the result through showDtcInfo. That method hides the progress and, if a view is attached,
 * passes it the items together with the whole data model. requestClearDtc hands straight to the
 * protected clearDtc, which gives subclasses a separate point to override.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import android.content.Context;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultDtcInfoFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultDtcInfoModelImpl;

/** Reads and clears the DTCs of a type; each result is shown as the type's DTC list. */
public class DefaultDtcInfoPresenterImpl extends DefaultPresenter<IDefaultDtcInfoFunction.View, IDefaultDtcInfoFunction.Model, DtcInfoDataModel>
        implements IDefaultDtcInfoFunction.Presenter {

    @Override
    protected IDefaultDtcInfoFunction.Model onCreateModel(Context context) {
        return new DefaultDtcInfoModelImpl(context);
    }

    @Override
    public void readDtc(DtcType type) {
        getUiHelper().showProgress();
        // The type is captured in the callback so the view can update the list for that type.
        $model().readDtc(type, dataModel -> showDtcInfo(type, dataModel));
    }

    @Override
    public void requestClearDtc(DtcType type) {
        // No extra step happens at this level before the clear request goes out.
        clearDtc(type);
    }

    protected void clearDtc(DtcType type) {
        getUiHelper().showProgress();
        $model().clearDtc(type, dataModel -> showDtcInfo(type, dataModel));
    }

    private void showDtcInfo(DtcType type, DtcInfoDataModel dataModel) {
        // Progress is dismissed before the view check, so it also closes when the view has already
        // been dropped.
        getUiHelper().dismissProgress();
        IDefaultDtcInfoFunction.View view = getViewType();
        if (view != null) {
            view.showDtcInfo(type, dataModel.getDtcItems());
            view.onUpdateDataModel(dataModel);
        }
    }
}
