/*
 * Gives every controller a lazily created data model and shared access to the service API, client
 * API, app context and login controller. It also turns remote replies into models. $model builds
 * the model on first call through ReflectionModelFactory, working from the concrete subclass, and
 * keeps it for later calls; createModel builds a fresh one each time. The two inner callbacks
 * either hand a decoded model to the subclass or pass a success message on. On a non-success
 * status, both set the model's message to the localised text for that status code.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller.impl;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.api.repository.ClientApiProvider;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.factory.ReflectionModelFactory;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiUserInfoController;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.Conversation;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.ConversationCode;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import io.reactivex.ObservableEmitter;

/** Base of the controllers: the data model named by @RequiresDataModel, the service API, and remote answers. */
public abstract class AbstractController<M extends DataModel> implements RmiController<M> {

    /** Hands out a controller's model. */
    public interface DataModelProvider<M> {
        M execute();
    }

    /**
     * Set lazily by $model and then shared by every caller. ResponseMessageCallback also changes
     * it on failure.
     */
    private M model;

    /**
     * Synchronized so that two threads calling it for the first time cannot each create a separate
     * model.
     */
    @Override
    public synchronized M $model() {
        if (model == null) {
            model = createModel();
        }
        return model;
    }

    /** A new, empty model of this controller's kind. */
    protected M createModel() {
        // getClass() returns the concrete subclass, so the factory reflects on that class, not on
        // AbstractController. Each call returns a new model, unlike $model.
        ReflectionModelFactory<M> factory = ReflectionModelFactory.reflectDataModelClass(getClass());
        return factory.createModel();
    }

    /**
     * Returns a method reference, so the model is fetched, and created if needed, each time
     * execute runs rather than now.
     */
    public DataModelProvider<M> getDataModel() {
        return this::$model;
    }

    protected ServiceApiManager $service() {
        return ServiceApiManager.getInstance();
    }

    protected ClientApiProvider getClientApiProvider() {
        return ClientApiProvider.getInstance();
    }

    protected Context getContext() {
        return BoxClientConfig.getInstance().getAppContext();
    }

    /**
     * Looks up the login controller by its registry name, which must match the name it was
     * registered under.
     */
    protected RmiUserInfoController getUserInfoController() {
        return ControllerSupportWrapper.getController("loginController");
    }

    /**
     * Maps the message status to a ConversationCode and reads that code's string resource from the
     * app context.
     */
    private static String failureText(RemoteMessage message) {
        return BoxClientConfig.getInstance().getAppContext().getString(ConversationCode.parseCode(message.getStatus()).getMessageResId());
    }

    /** Takes a remote answer carrying a model of this controller's kind; a failed answer gives a failed model. */
    public abstract class ModelMessageCallback implements Conversation.Callback {

        /**
         * Kept for the subclass's onResponse to emit on, since onMessage here never emits itself.
         */
        protected final ObservableEmitter<M> emitter;

        public ModelMessageCallback(ObservableEmitter<M> emitter) {
            this.emitter = emitter;
        }

        protected abstract void onResponse(M model);

        @SuppressWarnings("unchecked")
        @Override
        public void onMessage(RemoteMessage message) {
            M response;
            // On success with no data, a new empty model is used instead of null. With data, the
            // JSON is parsed into the runtime class of the controller's own model, which calling
            // $model creates if it does not exist yet.
            if (ConversationCode.parseCode(message.getStatus()) == ConversationCode.SUCCESS) {
                response = message.getData() == null ? createModel()
                        : (M) GsonConvertFactory.getInstance().fromJson(message.getData(), $model().getClass());
            } else {
                // A failure builds a new model rather than touching the controller's own, so the
                // shared model keeps its state.
                response = createModel();
                response.setSuccessful(false);
                response.setMessage(failureText(message));
            }
            // Both outcomes reach onResponse, which can tell them apart by the model's successful
            // flag.
            onResponse(response);
        }
    }

    /** Takes a remote answer as a message; a failed answer is emitted as this controller's failed model. */
    public abstract class ResponseMessageCallback implements Conversation.Callback {

        protected final ObservableEmitter<M> emitter;

        public ResponseMessageCallback(ObservableEmitter<M> emitter) {
            this.emitter = emitter;
        }

        public abstract void onSuccessMessage(RemoteMessage message);

        @Override
        public void onMessage(RemoteMessage message) {
            // On success the raw message is passed on and the method returns, leaving decoding to
            // the subclass.
            if (ConversationCode.parseCode(message.getStatus()) == ConversationCode.SUCCESS) {
                onSuccessMessage(message);
                return;
            }
            // Unlike ModelMessageCallback, a failure marks the controller's shared model itself
            // and emits it, overwriting its earlier success flag and message.
            $model().setSuccessful(false);
            $model().setMessage(failureText(message));
            emitter.onNext($model());
        }
    }
}
