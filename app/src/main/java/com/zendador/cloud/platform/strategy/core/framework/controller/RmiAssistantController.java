/*
 * Declares a single remote-assistance request whose outcome comes back as an observable of the
 * assistant data model.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AssistantDataModel;

/** The remote-assistance controller ("assistantController"). */
public interface RmiAssistantController extends RmiController<AssistantDataModel> {

    /**
     * Both codes are plain strings, and the interface sets no rule for null or empty values.
     */
    DataModelObservable<AssistantDataModel> request(String workOrderCode, String taskCode);
}
