/*
 * Checks under Robolectric that the menu controller from the expert loader forwards known pages
 * through the router and turns an unknown page into an alert. The router initializer and the
 * controller loader are both registered before the controller is fetched. One AtomicReference
 * collects every model, so each assertion reads the answer of the call just made.
 */
package com.zendador.cloud.platform.strategy.expert.framework.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bless.router.Router;
import com.bless.router.strategycore.StrategyCoreRouterInitializer;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.MenuInfoDataModel;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultDetectionPageMenuControllerImpl;
import com.zendador.sdk.knife.loader.Knife$$StrategyExpert$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** ST14: the expert's menu controller forwards to its diagnosis menu and a menu item through the router; an unknown page is an alert. */
@RunWith(RobolectricTestRunner.class)
public class ExpertMenuControllerTest {

    @Test
    public void forwardsKnownPagesAndAlertsOnUnknownOnes() {
        // The router initializer is registered before the controller is fetched, so the forward
        // calls have routes to use.
        Router.register(new StrategyCoreRouterInitializer());
        ControllerSupportWrapper.register(Knife$$StrategyExpert$$ControllerLoader.class);
        DefaultDetectionPageMenuControllerImpl menu = ControllerSupportWrapper.getController("menuController");
        AtomicReference<MenuInfoDataModel> result = new AtomicReference<>();

        // The assertions read result right after execute returns, so they rely on the consumer
        // having run by then. Each call overwrites the previous model.
        menu.forwardMenu().execute((ExecuteConsumer<MenuInfoDataModel>) result::set);
        assertTrue(result.get().isSuccessful());
        menu.forwardMenuItem("remote$calling").execute((ExecuteConsumer<MenuInfoDataModel>) result::set);
        assertTrue(result.get().isSuccessful());
        assertFalse(result.get().isMessageAlert());

        // An unknown page gives a model that is not successful and carries an alert whose message
        // names the page.
        menu.forwardMenuItem("nowhere$page").execute((ExecuteConsumer<MenuInfoDataModel>) result::set);
        assertFalse(result.get().isSuccessful());
        assertTrue(result.get().isMessageAlert());
        assertTrue(result.get().getMessage().contains("nowhere$page"));
    }
}
