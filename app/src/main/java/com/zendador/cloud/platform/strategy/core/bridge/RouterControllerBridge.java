/*
 * Supplies one shared router controller whose forward and finish report results through a single
 * RouterDataModel. It also holds the name of a remote session's first page. forward only checks
 * that the route is registered and reports the outcome; it starts no activity. finish reports
 * success, and its transform step's accept sends the model as a finish message on the remote
 * conversation, so the other device can close the same route.
 */
package com.zendador.cloud.platform.strategy.core.bridge;

import com.bless.router.Router;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiRouterController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RouterControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RouterDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;

/** Route names the remote-assistance screens share, and the router controller. */
public class RouterControllerBridge {

    /**
     * One instance for the whole process; every caller of router() shares it and its model.
     */
    private static final RmiRouterController ROUTER = new RmiRouterController() {
        // Every forward and finish mutates this one object, and each emits that same object. A
        // subscriber that keeps an emitted model sees later calls overwrite it. For example, after
        // forward("a") and then finish("b"), both emissions are one object that now names "b".
        private final RouterDataModel model = new RouterDataModel();

        @Override
        public RouterDataModel $model() {
            return model;
        }

        @Override
        public DataModelObservable<RouterDataModel> forward(String routerName) {
            return DataModelObservable.put(emitter -> {
                model.setRouterName(routerName);
                boolean registered = Router.isRegistered(routerName);
                model.setSuccessful(registered);
                // An unregistered route yields successful false and a message that names the
                // route. A registered route sets the message back to null, so no earlier failure
                // text remains.
                model.setMessage(registered ? null : "未找到页面：" + routerName);
                emitter.onNext(model);
            });
        }

        @Override
        public DataModelObservable<RouterDataModel> finish(String routerName) {
            return DataModelObservable.put(emitter -> {
                model.setRouterName(routerName);
                // The route is reported as successful without any check. The message is reset so
                // that failure text from an earlier forward does not carry over.
                model.setSuccessful(true);
                model.setMessage(null);
                emitter.onNext(model);
            }).transform(new RemoteConversationFunc<RouterDataModel>() {
                @Override
                protected void accept(RouterDataModel model) {
                    // the other device's screen of the route hears it (OnRouterFinishListener)
                    ConversationFactory.ConversationGenerator.obtainRemote().get().send(new RemoteMessage(
                            RouterControllerHandler.METHOD_FINISH, GsonConvertFactory.getInstance().toJson(model)));
                }
            });
        }
    };

    public static RmiRouterController router() {
        return ROUTER;
    }

    public static class RouterNameHelper {
        /** The page a remote session opens first: the vehicle diagnosis home. */
        public static String get_remote_default_page() {
            return "app$home";
        }
    }
}
