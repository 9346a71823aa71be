/*
 * An offline EOL rewrite model that calls the car box directly through CarBoxManager, so it has no
 * controller. It owns one EolRewriteDataModel that every callback updates and hands to the
 * consumer. Because the same instance goes out each time, state builds up across steps. Nothing
 * here enforces the order of the steps: each method records only its own result. fill reduces each
 * box result to a success flag, a message and a message type.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.model;

import android.content.Context;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.NotificationInfoJsonResult;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.EolRewriteDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultEolRewriteOfflineFunction;

import java.io.File;
import java.util.List;

/**
 * Offline EOL rewrite straight on the car box: check the file, flash it, read the
 * progress notifications, end the write; the model keeps its own data model.
 */
public class DefaultEolRewriteOfflineModelImpl extends DefaultModel<EolRewriteDataModel>
        implements IDefaultEolRewriteOfflineFunction.Model {

    /**
     * getDataModel is overridden to return this field, so code that reads the data model through
     * that method sees the same object the callbacks fill.
     */
    private final EolRewriteDataModel dataModel = new EolRewriteDataModel();

    public DefaultEolRewriteOfflineModelImpl(Context context) {
        super(context);
    }

    @Override
    public RmiController getController() {
        // There is no controller, so callers of getController get null.
        return null;
    }

    @Override
    public EolRewriteDataModel getDataModel() {
        return dataModel;
    }

    @Override
    public void checkEolFile(File file, ExecuteConsumer<EolRewriteDataModel> consumer) {
        CarBoxManager.getInstance().getEolAction().checkEolFile(file.getPath()).execute(result -> {
            // The file name is recorded whether or not the check passes.
            dataModel.setFileName(file.getName());
            // True only on an OK result, so a failed recheck clears an earlier success.
            dataModel.setHasCheckEolFile(isOk(result));
            consumer.accept(fill(result));
        });
    }

    @Override
    public void writeEolFile(File file, ExecuteConsumer<EolRewriteDataModel> consumer) {
        CarBoxManager.getInstance().getEolAction().writeEolFile(file.getPath()).execute(result -> {
            // On success, both step and state become WRITING. On failure, only the step becomes
            // STOP, and the state keeps its previous value.
            if (isOk(result)) {
                dataModel.setHasExecRewrite(true);
                dataModel.setOperationStep(EolRewriteDataModel.OperationStep.WRITING);
                dataModel.setOperationState(EolRewriteDataModel.OperationState.WRITING);
            } else {
                dataModel.setOperationStep(EolRewriteDataModel.OperationStep.STOP);
            }
            consumer.accept(fill(result));
        });
    }

    @Override
    public void writeEolReturn(ExecuteConsumer<EolRewriteDataModel> consumer) {
        CarBoxManager.getInstance().getEolAction().writeEolReturn().execute(result -> {
            // The step becomes STOP whatever the box returns, while success and message still
            // follow the result.
            dataModel.setOperationStep(EolRewriteDataModel.OperationStep.STOP);
            consumer.accept(fill(result));
        });
    }

    @Override
    public void exportRewriteLog(List<UpdateProgressInfoEntity> list, ExecuteConsumer<EolRewriteDataModel> consumer) {
        try {
            // Reuses the online model's static writer on this model's own data model, so the
            // export overwrites the success flag and message set by the last box call.
            consumer.accept(DefaultEolRewriteModelImpl.writeRewriteLog(getContext(), list, dataModel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Hands on the box's pending progress notification, or null when it has none. */
    @Override
    public void obtainNotification(ExecuteConsumer<UpdateProgressInfoEntity> consumer) {
        CarBoxManager.getInstance().getAssistantAction().getNotification().execute((NotificationInfoJsonResult result) -> {
            // A null result and a statusCode of 0 are both treated as nothing pending. Any other
            // code is passed on.
            if (result == null || result.statusCode == 0) {
                consumer.accept(null);
                return;
            }
            // A new entity is made for each notification, so a list collecting them for the log
            // export keeps each entry separate.
            UpdateProgressInfoEntity entity = new UpdateProgressInfoEntity();
            entity.position = result.position;
            entity.total = result.total;
            entity.message = result.message;
            entity.statusCode = result.statusCode;
            consumer.accept(entity);
        });
    }

    private static boolean isOk(JsonResult result) {
        // A null result counts as a failure; a non-null result is asked for its error code.
        return result != null && result.getErrorCode().isOk();
    }

    private EolRewriteDataModel fill(JsonResult result) {
        boolean ok = isOk(result);
        dataModel.setSuccessful(ok);
        // The message is set only for a non-null failed result. Success and a null result both
        // leave it null, yet any failure, including a null result, gets the Toast type.
        dataModel.setMessage(ok || result == null ? null : result.getErrorMsg());
        dataModel.setMessageType(ok ? DataModel.MessageType.Null : DataModel.MessageType.Toast);
        return dataModel;
    }
}
