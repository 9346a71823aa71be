/*
 * The online EOL rewrite model, whose controller is injected under "eolRewriteController". File
 * selection, rewriting, progress, reconnect, rewrite-count reduction and the limit check all go
 * through that controller, and all but the limit check execute at once with the given consumer.
 * The log export runs locally in the static writeRewriteLog, which the offline model also calls
 * with its own data model. The export fills the data model it is given with a success flag and a
 * toast message and returns that same instance.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.model;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EolFileEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiEolRewriteController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.EolRewriteDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultEolRewriteFunction;
import com.zendador.sdk.knife.annotation.inject.ControllerInject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Online EOL rewrite model over "eolRewriteController"; the log export writes a text file. */
public class DefaultEolRewriteModelImpl extends DefaultModel<EolRewriteDataModel> implements IDefaultEolRewriteFunction.Model {

    @ControllerInject(name = "eolRewriteController")
    protected RmiEolRewriteController controller;

    public DefaultEolRewriteModelImpl(Context context) {
        super(context);
    }

    @Override
    public RmiEolRewriteController getController() {
        return controller;
    }

    @Override
    public void selectEolFile(EolFileEntity eolFile, ExecuteConsumer<EolRewriteDataModel> consumer) {
        controller.selectEolFile(eolFile).execute(consumer);
    }

    @Override
    public void rewrite(ExecuteConsumer<EolRewriteDataModel> consumer) {
        controller.startRewrite().execute(consumer);
    }

    @Override
    public void rewrite(EolRewriteDataModel dataModel, ExecuteConsumer<EolRewriteDataModel> consumer) {
        // This overload passes a data model to startRewrite, while the one above calls it with no
        // arguments.
        controller.startRewrite(dataModel).execute(consumer);
    }

    @Override
    public void updateProgress(ExecuteConsumer<UpdateProgressInfoEntity> consumer) {
        controller.updateProgress().execute(consumer);
    }

    @Override
    public void reconnectEcu(ExecuteConsumer<EolRewriteDataModel> consumer) {
        // Reconnecting maps onto the controller's rewriteReturn operation.
        controller.rewriteReturn().execute(consumer);
    }

    @Override
    public void exportRewriteLog(List<UpdateProgressInfoEntity> list, ExecuteConsumer<EolRewriteDataModel> consumer) {
        // Write errors are caught inside writeRewriteLog and reach the consumer as a failed
        // result. Anything else that throws, including the consumer itself, is only printed, and
        // then no callback arrives.
        try {
            consumer.accept(writeRewriteLog(getContext(), list, getDataModel()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reduceRewriteTimes(ExecuteConsumer<EolRewriteDataModel> consumer) {
        controller.reduceRewriteTimes().execute(consumer);
    }

    @Override
    public boolean checkLimit() {
        // A synchronous call that returns the controller's answer directly, with no consumer.
        return controller.checkLimit();
    }

    /** Writes one line per progress entry ("position/total status message") and tells where. */
    static EolRewriteDataModel writeRewriteLog(Context context, List<UpdateProgressInfoEntity> list, EolRewriteDataModel dataModel) {
        // This can be null when external storage is unavailable. The File below is still built,
        // with a null parent, and the null is caught by the check in the try block.
        File dir = context.getExternalFilesDir("eol_log");
        // The 14-digit stamp is precise to the second, so two exports in the same second share a
        // name, and the second export overwrites the first because FileWriter does not append.
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        File file = new File(dir, "eol_rewrite_" + stamp + ".log");
        // The message type is set before the try, so both success and failure produce a toast.
        dataModel.setMessageType(DataModel.MessageType.Toast);
        try {
            // Fails when there is no directory or it cannot be created. The exception text is
            // never shown, because the catch uses a fixed string.
            if (dir == null || (!dir.exists() && !dir.mkdirs())) {
                throw new IOException(String.valueOf(dir));
            }
            try (FileWriter writer = new FileWriter(file)) {
                // A null list produces an empty file that is still reported as a success.
                if (list != null) {
                    for (UpdateProgressInfoEntity entity : list) {
                        // For example, position 3, total 10 and message "ok" give the line "3/10
                        // <status> ok".
                        writer.write(entity.position + "/" + entity.total + " " + entity.getRewriteStatus() + " " + entity.message + "\n");
                    }
                }
            }
            dataModel.setSuccessful(true);
            dataModel.setMessage(context.getString(R.string.eol_rewrite_log_exported, file.getPath()));
        } catch (IOException e) {
            dataModel.setSuccessful(false);
            dataModel.setMessage(context.getString(R.string.eol_rewrite_log_export_failed));
        }
        return dataModel;
    }
}
