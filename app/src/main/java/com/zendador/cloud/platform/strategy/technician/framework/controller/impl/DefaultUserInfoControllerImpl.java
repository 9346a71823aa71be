package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiUserInfoController;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.sdk.knife.annotation.Controller;

/** The technician's login controller ("loginController"): its model holds the logged-in user. */
@RequiresDataModel(UserInfoDataModel.class)
@Controller(name = "loginController")
public class DefaultUserInfoControllerImpl extends AbstractController<UserInfoDataModel> implements RmiUserInfoController {
}
