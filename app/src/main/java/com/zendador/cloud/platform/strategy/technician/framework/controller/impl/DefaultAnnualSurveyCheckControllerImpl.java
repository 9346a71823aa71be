/*
 * Feeds a stream of per-ECU check results into the annual-survey report model. check subscribes
 * the given Flowable to an AnnualSurveyCheckSubscriber, which receives this controller and the
 * model emitter, so all merging and pulling happens inside that subscriber.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.bean.AnnualSurveyEcuItemCheckResult;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AnnualSurveyReportDataModel;
import com.zendador.sdk.knife.annotation.Controller;

import io.reactivex.Flowable;

import org.reactivestreams.Subscription;

/** Annual-survey ECU check: merges each ECU's check result into the report model, pulling them one at a time. */
@Controller(name = "annualSurveyCheckController")
@RequiresDataModel(AnnualSurveyReportDataModel.class)
public class DefaultAnnualSurveyCheckControllerImpl extends AbstractDetectionController<AnnualSurveyReportDataModel> {

    public Subscription subscription;

    public DataModelObservable<AnnualSurveyReportDataModel> check(Flowable<AnnualSurveyEcuItemCheckResult> results) {
        // The Flowable is subscribed inside the callback handed to DataModelObservable.put, so it
        // is subscribed each time that callback runs.
        return DataModelObservable.put(emitter -> results.subscribe(new AnnualSurveyCheckSubscriber(this, emitter)));
    }
}
