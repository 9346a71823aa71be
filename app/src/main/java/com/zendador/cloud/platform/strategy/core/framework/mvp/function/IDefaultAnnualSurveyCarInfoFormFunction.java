/*
 * Declares only a View contract typed to AnnualSurveyCarInfoFormDataModel, with no members of its
 * own. There is no Model or Presenter interface.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function;

import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AnnualSurveyCarInfoFormDataModel;

/** The annual-survey car info form. */
public interface IDefaultAnnualSurveyCarInfoFormFunction {

    interface View extends IDefaultView<AnnualSurveyCarInfoFormDataModel> {
    }
}
