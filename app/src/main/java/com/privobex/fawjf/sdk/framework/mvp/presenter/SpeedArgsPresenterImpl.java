/*
 * Reuses the base INI-info presenter unchanged except for its model: the base class asks
 * onCreateModel for one, and this returns a SpeedArgsModelImpl built on the given context.
 */
package com.privobex.fawjf.sdk.framework.mvp.presenter;

import android.content.Context;

import com.privobex.fawjf.sdk.framework.mvp.model.SpeedArgsModelImpl;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultIniInfoFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultIniInfoPresenterImpl;

/** The INI screen's presenter over the speed args ("speedArgsController"). */
public class SpeedArgsPresenterImpl extends DefaultIniInfoPresenterImpl {
    @Override
    protected IDefaultIniInfoFunction.Model onCreateModel(Context context) {
        return new SpeedArgsModelImpl(context);
    }
}
