/*
 * Registers fifteen StrategyExpert controllers under their lookup names, each as a fresh instance
 * per loadInto call. Most classes come from the expert package, but the remote, task-cancel and
 * login entries use classes from the technician package. Every name but basicInfoController is
 * also registered by StrategyTechnician, and dtcController, testTemplateController and
 * iniInfoController by VHGTechnician too, so which instance such a name resolves to is settled by
 * ControllerOptions and the order the loaders run.
 */
package com.zendador.sdk.knife.loader;

import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultAnnualSurveyCheckControllerImpl;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultAssistantControllerImpl;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultBasicInfoControllerImpl;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultCanBusControllerImpl;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultCanMessageControllerImpl;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultCodeInfoControllerImpl;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultAnnualSurveyCarInfoFormController;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultDetectionPageMenuControllerImpl;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultDtcInfoControllerImpl;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultIniInfoControllerImpl;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultParameterTestControllerImpl;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultTestTemplateControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultRemoteControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultTaskCancelControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultUserInfoControllerImpl;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;

/** Registers the StrategyExpert module's @Controller classes. */
public class Knife$$StrategyExpert$$ControllerLoader implements ControllerLoader {
    @Override
    public void loadInto(ControllerOptions options) {
        options.addSupport("menuController", new DefaultDetectionPageMenuControllerImpl());
        options.addSupport("annualSurveyCarInfoFormController", new DefaultAnnualSurveyCarInfoFormController());
        options.addSupport("annualSurveyCheckController", new DefaultAnnualSurveyCheckControllerImpl());
        options.addSupport("assistantController", new DefaultAssistantControllerImpl());
        // basicInfoController is the one name here that StrategyTechnician does not also register.
        options.addSupport("basicInfoController", new DefaultBasicInfoControllerImpl());
        options.addSupport("canBusController", new DefaultCanBusControllerImpl());
        options.addSupport("canMessageController", new DefaultCanMessageControllerImpl());
        // dtcController is registered by StrategyTechnician and VHGTechnician as well, each with a
        // different class.
        options.addSupport("dtcController", new DefaultDtcInfoControllerImpl());
        options.addSupport("iniInfoController", new DefaultIniInfoControllerImpl());
        options.addSupport("codeInfoController", new DefaultCodeInfoControllerImpl());
        options.addSupport("testTemplateController", new DefaultTestTemplateControllerImpl());
        options.addSupport("parameterTestController", new DefaultParameterTestControllerImpl());
        // the expert's side of the calling screen: answer, finish and cancel of the remote session
        options.addSupport("remoteController", new DefaultRemoteControllerImpl());
        // Same technician-package class that StrategyTechnician registers under
        // taskCancelController; each loader creates its own instance.
        options.addSupport("taskCancelController", new DefaultTaskCancelControllerImpl());
        // loginController is filled with the technician package's user-info controller, the same
        // class StrategyTechnician registers under this name.
        options.addSupport("loginController", new DefaultUserInfoControllerImpl());
    }
}
