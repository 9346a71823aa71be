/*
 * Registers twenty-one StrategyTechnician controllers, all from the technician package, each as a
 * new instance per loadInto call. Fourteen of these names are also registered by StrategyExpert,
 * and dtcController, testTemplateController and iniInfoController by VHGTechnician as well; for
 * those names, the instance a lookup returns depends on ControllerOptions and the order the
 * loaders run. The other seven names appear only in this loader.
 */
package com.zendador.sdk.knife.loader;

import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultUpgradeControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDtcInfoControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultAnnualSurveyCheckControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultUserInfoControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaulFileUploadControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultExpertUserControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultQuestionFeedBackControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultRemoteControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultAnnualSurveyCarInfoFormController;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultCodeInfoControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultCanBusControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultCanMessageControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDpfControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDynamicTestControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultEolRewriteControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultIniInfoControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultParameterTestControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultTestTemplateControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDetectionPageMenuControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultAssistantControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultTaskCancelControllerImpl;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;

/** Registers the StrategyTechnician module's @Controller classes. */
public class Knife$$StrategyTechnician$$ControllerLoader implements ControllerLoader {
    @Override
    public void loadInto(ControllerOptions options) {
        // upgradeController is one of the seven names no other loader registers.
        options.addSupport("upgradeController", new DefaultUpgradeControllerImpl());
        // dtcController is also registered by StrategyExpert and VHGTechnician, each with its own
        // class.
        options.addSupport("dtcController", new DefaultDtcInfoControllerImpl());
        options.addSupport("menuController", new DefaultDetectionPageMenuControllerImpl());
        options.addSupport("annualSurveyCarInfoFormController", new DefaultAnnualSurveyCarInfoFormController());
        options.addSupport("fileUploadController", new DefaulFileUploadControllerImpl());
        // expertUserController and questionFeedBackController appear only in this loader.
        options.addSupport("expertUserController", new DefaultExpertUserControllerImpl());
        options.addSupport("questionFeedBackController", new DefaultQuestionFeedBackControllerImpl());
        // Same class as StrategyExpert's remoteController entry, but a separate instance.
        options.addSupport("remoteController", new DefaultRemoteControllerImpl());
        options.addSupport("annualSurveyCheckController", new DefaultAnnualSurveyCheckControllerImpl());
        // The user-info controller is registered under loginController; StrategyExpert maps this
        // name to the same class.
        options.addSupport("loginController", new DefaultUserInfoControllerImpl());
        // testTemplateController is also registered by StrategyExpert and VHGTechnician.
        options.addSupport("testTemplateController", new DefaultTestTemplateControllerImpl());
        options.addSupport("codeInfoController", new DefaultCodeInfoControllerImpl());
        // iniInfoController is shared with StrategyExpert and VHGTechnician as well.
        options.addSupport("iniInfoController", new DefaultIniInfoControllerImpl());
        // eolRewriteController, dpfController and dynamicTestController are registered only by
        // this loader.
        options.addSupport("eolRewriteController", new DefaultEolRewriteControllerImpl());
        options.addSupport("dpfController", new DefaultDpfControllerImpl());
        options.addSupport("parameterTestController", new DefaultParameterTestControllerImpl());
        options.addSupport("dynamicTestController", new DefaultDynamicTestControllerImpl());
        options.addSupport("assistantController", new DefaultAssistantControllerImpl());
        // Same technician-package class as StrategyExpert's taskCancelController entry.
        options.addSupport("taskCancelController", new DefaultTaskCancelControllerImpl());
        options.addSupport("canBusController", new DefaultCanBusControllerImpl());
        options.addSupport("canMessageController", new DefaultCanMessageControllerImpl());
    }
}
