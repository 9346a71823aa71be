/*
 * One place to reach every car-box action. A single CarBoxConnection is created with the manager
 * and passed to ten action objects, and each getter returns the same instance every time. All
 * actions share that connection, so their requests go over one socket, and a request made while
 * another is waiting goes on the connection's spare link. Closing the connection, as the
 * assistant's disconnect command does, affects every action.
 */
package com.zendador.cloud.platform.sdk.carbox.core;

import com.zendador.cloud.platform.sdk.carbox.core.biz.CarBoxAssistantAction;
import com.zendador.cloud.platform.sdk.carbox.core.biz.CarBoxBasicInfoAction;
import com.zendador.cloud.platform.sdk.carbox.core.biz.CarBoxCanAction;
import com.zendador.cloud.platform.sdk.carbox.core.biz.CarBoxCodeInfoAction;
import com.zendador.cloud.platform.sdk.carbox.core.biz.CarBoxDtcInfoAction;
import com.zendador.cloud.platform.sdk.carbox.core.biz.CarBoxDynamicTestAction;
import com.zendador.cloud.platform.sdk.carbox.core.biz.CarBoxEcuAction;
import com.zendador.cloud.platform.sdk.carbox.core.biz.CarBoxEolAction;
import com.zendador.cloud.platform.sdk.carbox.core.biz.CarBoxIniInfoAction;
import com.zendador.cloud.platform.sdk.carbox.core.biz.CarBoxParameterTestAction;
import com.zendador.cloud.platform.sdk.carbox.core.biz.ICarBoxAssistantAction;

/** Entry to the car box: its actions share one connection to the box. */
public class CarBoxManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final CarBoxManager INSTANCE = new CarBoxManager();

    /**
     * Field initializers run in written order, so this connection exists before any action below
     * is built with it; moving it lower would hand the actions null.
     */
    private final CarBoxConnection connection = new CarBoxConnection();
    private final CarBoxEcuAction ecuAction = new CarBoxEcuAction(connection);
    private final CarBoxBasicInfoAction basicInfoAction = new CarBoxBasicInfoAction(connection);
    private final CarBoxDtcInfoAction dtcInfoAction = new CarBoxDtcInfoAction(connection);
    private final CarBoxParameterTestAction parameterTestAction = new CarBoxParameterTestAction(connection);
    private final CarBoxIniInfoAction iniInfoAction = new CarBoxIniInfoAction(connection);
    private final CarBoxCodeInfoAction codeInfoAction = new CarBoxCodeInfoAction(connection);
    private final CarBoxDynamicTestAction dynamicTestAction = new CarBoxDynamicTestAction(connection);
    private final CarBoxEolAction eolAction = new CarBoxEolAction(connection);
    /**
     * Held as the interface, so callers see only ICarBoxAssistantAction's methods.
     */
    private final ICarBoxAssistantAction assistantAction = new CarBoxAssistantAction(connection);
    private final CarBoxCanAction canAction = new CarBoxCanAction(connection);

    public static CarBoxManager getInstance() {
        return INSTANCE;
    }

    public CarBoxEcuAction getEcuAction() {
        return ecuAction;
    }

    public CarBoxBasicInfoAction getBasicInfoAction() {
        return basicInfoAction;
    }

    public CarBoxDtcInfoAction getDtcInfoAction() {
        return dtcInfoAction;
    }

    public CarBoxParameterTestAction getParameterTestAction() {
        return parameterTestAction;
    }

    public CarBoxIniInfoAction getIniInfoAction() {
        return iniInfoAction;
    }

    public CarBoxCodeInfoAction getCodeInfoAction() {
        return codeInfoAction;
    }

    public CarBoxDynamicTestAction getDynamicTestAction() {
        return dynamicTestAction;
    }

    public CarBoxEolAction getEolAction() {
        return eolAction;
    }

    public ICarBoxAssistantAction getAssistantAction() {
        return assistantAction;
    }

    public CarBoxCanAction getCanAction() {
        return canAction;
    }
}
