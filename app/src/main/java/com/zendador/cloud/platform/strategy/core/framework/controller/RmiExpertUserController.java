/*
 * Declares expert lookups, as a list or by client id, plus requesting and transferring a remote
 * session with a chosen expert. Each reports through an observable of ExpertUserDataModel.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.api.domain.ExpertUserEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ExpertUserDataModel;

/** The expert list controller ("expertUserController"). */
public interface RmiExpertUserController extends RmiController<ExpertUserDataModel> {
    DataModelObservable<ExpertUserDataModel> queryUserList();

    DataModelObservable<ExpertUserDataModel> queryUser(String clientId);

    /**
     * Takes the chosen expert along with two token strings.
     */
    DataModelObservable<ExpertUserDataModel> requestRemote(ExpertUserEntity expertUser, String gToken, String yToken);

    DataModelObservable<ExpertUserDataModel> queryUserSeating(String clientId);

    DataModelObservable<ExpertUserDataModel> transferRemote(ExpertUserEntity expertUser);
}
