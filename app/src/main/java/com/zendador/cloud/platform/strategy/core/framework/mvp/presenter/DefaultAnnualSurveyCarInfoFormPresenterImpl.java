/*
 * Adds no behaviour of its own: the only override creates the generic controller model bound to
 * the annual-survey form controller, so everything else comes from DefaultPresenter.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiAnnualSurveyCarInfoFormController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AnnualSurveyCarInfoFormDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultAnnualSurveyCarInfoFormFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultControllerModelImpl;

/** The annual-survey car info form over "annualSurveyCarInfoFormController". */
public class DefaultAnnualSurveyCarInfoFormPresenterImpl extends DefaultPresenter<IDefaultAnnualSurveyCarInfoFormFunction.View,
        DefaultControllerModelImpl<RmiAnnualSurveyCarInfoFormController, AnnualSurveyCarInfoFormDataModel>, AnnualSurveyCarInfoFormDataModel> {

    @Override
    protected DefaultControllerModelImpl<RmiAnnualSurveyCarInfoFormController, AnnualSurveyCarInfoFormDataModel> onCreateModel(Context context) {
        // The string is the key used to look up the controller the model wraps, so it has to match
        // the name that controller is registered under.
        return new DefaultControllerModelImpl<>(context, "annualSurveyCarInfoFormController");
    }
}
