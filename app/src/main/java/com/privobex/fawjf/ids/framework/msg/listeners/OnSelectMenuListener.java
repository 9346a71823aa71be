/*
 * Receives menu selections under METHOD_SELECT_MENU as DetectionMenuData and hands them on as a
 * MenuInfo.
 */
package com.privobex.fawjf.ids.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.bean.DetectionMenuData;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.RemoteMessageListener;
import com.privobex.fawjf.ids.framework.controller.VehicleDiagnoseControllerHandler;

/** Remote message listener: the other side opened a menu (its route and parameters). */
public abstract class OnSelectMenuListener extends RemoteMessageListener<DetectionMenuData> {
    public OnSelectMenuListener() {
        super(VehicleDiagnoseControllerHandler.METHOD_SELECT_MENU, DetectionMenuData.class);
    }

    @Override
    protected void onReceive(DetectionMenuData data) {
        // Builds a MenuInfo that holds only the received data, so name and icon resources are
        // unset on this side; a null payload is wrapped as it is.
        onSelectMenu(MenuInfo.<DetectionMenuData>newBuilder().withData(data).build());
    }

    protected abstract void onSelectMenu(MenuInfo<DetectionMenuData> menuInfo);
}
