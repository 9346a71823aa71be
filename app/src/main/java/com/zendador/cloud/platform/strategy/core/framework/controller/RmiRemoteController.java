/*
 * Declares the steps of a remote session, each returning an observable of RemoteDataModel.
 * cancelTask is the only one that takes an argument, a reason string, and every other step works
 * from no input at all.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RemoteDataModel;

/** The remote session controller ("remoteController"): request, accept, refuse, transfer, cancel, finish. */
public interface RmiRemoteController extends RmiController<RemoteDataModel> {
    DataModelObservable<RemoteDataModel> initDataModel();

    DataModelObservable<RemoteDataModel> requestRemote();

    DataModelObservable<RemoteDataModel> cancelTask(String reason);

    DataModelObservable<RemoteDataModel> acceptRemote();

    DataModelObservable<RemoteDataModel> finishTask();

    DataModelObservable<RemoteDataModel> hangupRemote();

    DataModelObservable<RemoteDataModel> refuseRemote();

    DataModelObservable<RemoteDataModel> transferRemote();
}
