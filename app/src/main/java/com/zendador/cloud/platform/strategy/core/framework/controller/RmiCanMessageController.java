/*
 * Declares two send operations, a started sending and a single send, each reporting through an
 * observable of the CAN message data model.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanMessageDataModel;

/** The CAN message sending controller ("canMessageController"). */
public interface RmiCanMessageController extends RmiController<CanMessageDataModel> {
    DataModelObservable<CanMessageDataModel> startSending();

    DataModelObservable<CanMessageDataModel> sendOnce();
}
