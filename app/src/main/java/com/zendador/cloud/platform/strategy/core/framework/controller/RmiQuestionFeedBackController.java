/*
 * Declares two ways to send the same QuestionFeedbackBean. Neither returns a value, and both hand
 * results to an ExecuteConsumer typed on DefaultDataModel.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.business.binding.DefaultDataModel;
import com.zendador.cloud.platform.strategy.core.modules.feedback.model.QuestionFeedbackBean;

/** The question feedback controller ("questionFeedBackController"): by mail or by upload to the service. */
public interface RmiQuestionFeedBackController extends RmiController<DefaultDataModel> {
    /**
     * Because it returns void, callers learn of completion only through the consumer.
     */
    void sendMail(QuestionFeedbackBean questionFeedbackEntity, ExecuteConsumer<DefaultDataModel> executeConsumer);

    void sendService(QuestionFeedbackBean questionFeedbackEntity, ExecuteConsumer<DefaultDataModel> executeConsumer);
}
