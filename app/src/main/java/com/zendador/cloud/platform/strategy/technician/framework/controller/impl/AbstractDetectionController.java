package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import android.content.Context;
import android.util.Log;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.ErrorCode;
import com.zendador.cloud.platform.sdk.carbox.core.result.CarBoxResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.DtcResultJson;
import com.zendador.cloud.platform.sdk.carbox.core.result.DtcResultJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DpfDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.sdk.knife.annotation.Controller;

import io.reactivex.ObservableEmitter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the technician's detection controllers: the car box, and consumers that turn its replies into the
 * controller's data model (a failed reply becomes a failed model with the error's text).
 */
public abstract class AbstractDetectionController<M extends DataModel> extends AbstractController<M> {

    protected CarBoxManager $carbox() {
        return CarBoxManager.getInstance();
    }

    protected Context getContext() {
        return BoxClientConfig.getInstance().getAppContext();
    }

    protected String getControllerName() {
        Controller controller = getClass().getAnnotation(Controller.class);
        return controller == null ? getClass().getSimpleName() : controller.name();
    }

    /** A consumer for an operation run for its effects (box state, remote send): a failed model's message is logged. */
    protected <T extends DataModel> ExecuteConsumer<T> dataModelExecuteConsumer() {
        return model -> {
            if (!model.isSuccessful() && model.getMessage() != null) {
                Log.w(getControllerName(), model.getMessage());
            }
        };
    }

    /** Puts a failed reply's outcome into the model and emits it; false when the reply is OK. */
    protected boolean checkError(ObservableEmitter<M> emitter, JsonResult result, M model) {
        if (fillOutcome(result, model, getContext())) {
            return false;
        }
        emitter.onNext(model);
        return true;
    }

    /**
     * Puts the reply's outcome into the model, in place of the one before: successful, or failed with the box's message
     * (else the error's text); a message filled in later shows as a toast.
     */
    static boolean fillOutcome(JsonResult result, DataModel model, Context context) {
        ErrorCode errorCode = result == null ? ErrorCode.DISCONNECTED : result.getErrorCode();
        boolean ok = result != null && result.enOK && errorCode.isOk();
        model.setSuccessful(ok);
        model.setMessageType(DataModel.MessageType.Toast);
        model.setMessageAlert(false);
        if (ok) {
            model.setMessage(null);
        } else {
            String message = result == null ? null : result.getErrorMsg();
            model.setMessage(message == null || message.isEmpty() ? context.getString(errorCode.getDesc()) : message);
        }
        return ok;
    }

    /**
     * Consumes a box reply: a failed one is emitted as a failed model; for an OK one onSuccessful gets the reply
     * (or its content, for a CarBoxResult), then the model is emitted.
     */
    public abstract class DefaultCarBoxResultConsumer<T> implements ExecuteConsumer<JsonResult> {

        protected final ObservableEmitter<M> emitter;

        @SuppressWarnings("unchecked")
        public DefaultCarBoxResultConsumer(ObservableEmitter<?> emitter) {
            this.emitter = (ObservableEmitter<M>) emitter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void accept(JsonResult result) {
            if (checkError(emitter, result, $model())) {
                return;
            }
            onSuccessful((T) (result instanceof CarBoxResult ? ((CarBoxResult<?>) result).getContent() : result));
            emitter.onNext($model());
        }

        public void onSuccessful(T result) {
            $model().setSuccessful(true);
        }
    }

    /**
     * Consumes a box reply: apply gets it as R (an ActionConclusion or DtcJsonResult wraps it), then accept gets
     * the model.
     */
    public abstract class ActionConsumer<R> implements ExecuteConsumer<JsonResult> {

        public abstract void apply(R result);

        protected abstract void accept(M model);

        @SuppressWarnings("unchecked")
        @Override
        public void accept(JsonResult result) {
            Class<?> type = resultType();
            Object value = result;
            if (type == DtcJsonResult.class) {
                value = new DtcJsonResult((DtcResultJsonResult) result, getContext());
            } else if (type == ActionConclusion.class) {
                value = new ActionConclusion(result);
            }
            apply((R) value);
            accept($model());
        }

        private Class<?> resultType() {
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            return (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        }
    }

    /** A box reply's outcome, to be put into a data model. */
    public static class ActionConclusion {

        protected final JsonResult result;

        public ActionConclusion(JsonResult result) {
            this.result = result;
        }

        public boolean fillDataModel(DataModel model, Context context) {
            return fillOutcome(result, model, context);
        }
    }

    /** A DTC reading's reply, whose outcome and DTCs pass into the DPF data model. */
    public static class DtcJsonResult extends ActionConclusion {

        private final Context context;

        public DtcJsonResult(DtcResultJsonResult result, Context context) {
            super(result);
            this.context = context;
        }

        public boolean fillDataModelForPassThrough(DpfDataModel model) {
            List<DtcResultJson> dtcs = result == null ? null : ((DtcResultJsonResult) result).getDtcResultJson();
            model.dtcItems = new ArrayList<>();
            for (DtcResultJson dtc : dtcs == null ? new ArrayList<DtcResultJson>() : dtcs) {
                DtcInfoEntity item = new DtcInfoEntity();
                item.setId(dtc.getId());
                item.setDtcCode(dtc.getDtcCode());
                item.setDtcCaption(dtc.getDtcCaption());
                item.setDescript(dtc.getDescript());
                model.dtcItems.add(item);
            }
            return fillDataModel(model, context);
        }
    }
}
