package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;

/** The login controller ("loginController"): its model holds the logged-in and the remote user. */
public interface RmiUserInfoController extends RmiController<UserInfoDataModel> {
}
