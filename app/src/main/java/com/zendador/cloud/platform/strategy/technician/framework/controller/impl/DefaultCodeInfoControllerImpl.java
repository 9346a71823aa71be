/*
 * Reads, writes, imports and exports ECU code info entries, all through the CodeInfoDataModel
 * obtained from $model(). Read and write each start a device action through
 * $carbox().getCodeInfoAction() and let the result fill the model. They emit that model and pass
 * it through two transform stages. The first wraps it in a CodeInfoControllerHandler method
 * message and sends it over the remote conversation, and the second hands it to the delegate.
 * Import and export make no device call: import only flags the model as a successful alert, while
 * export writes the given entries to a file and reports its path.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxCommand;
import com.zendador.cloud.platform.sdk.carbox.core.result.CodeInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.code.CodeInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresRoleModule;
import com.zendador.cloud.platform.strategy.core.config.EcuStyle;
import com.zendador.cloud.platform.strategy.core.detection.config.PowerType;
import com.zendador.cloud.platform.strategy.core.framework.controller.CodeInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCodeInfoController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CodeInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.core.modules.components.support.controller.impl.DefaultCodeInfoControllerDelegate;
import com.zendador.cloud.platform.strategy.core.modules.components.support.functions.SupportDataModelFunc;
import com.zendador.cloud.platform.strategy.core.tools.ImportExportTools;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.sdk.knife.annotation.Controller;

import java.io.File;
import java.util.List;

/**
 * Binds this controller to CodeInfoDataModel and the QrIQa power type and declares it under the
 * controller name codeInfoController.
 */
@RequiresDataModel(CodeInfoDataModel.class)
@RequiresRoleModule(power = PowerType.QrIQa)
@Controller(name = "codeInfoController")
public class DefaultCodeInfoControllerImpl extends AbstractDetectionController<CodeInfoDataModel> implements RmiCodeInfoController {

    /**
     * Receives this controller at construction; read and write both end by handing the emitted
     * model to it in their last transform stage.
     */
    protected DefaultCodeInfoControllerDelegate delegate = new DefaultCodeInfoControllerDelegate(this);

    @Override
    public DataModelObservable<CodeInfoDataModel> readCodeInfo() {
        return DataModelObservable.<CodeInfoDataModel>put((emitter) ->
                $carbox().getCodeInfoAction().readCodeInfo()
                .execute(new ActionConsumer<CodeInfoJsonResult>() {

                    @Override
                    public void apply(CodeInfoJsonResult result) {
                        // The device result fills the model from $model(); accept below then
                        // receives a model and pushes it to the subscriber, which starts the two
                        // transform stages.
                        result.fillDataModel($model(), getContext());
                    }

                    @Override
                    protected void accept(CodeInfoDataModel model) {
                        emitter.onNext(model);
                    }

                })
        ).transform(new RemoteConversationFunc<CodeInfoDataModel>() {

            @Override
            protected void accept(CodeInfoDataModel model) {
                // Mirrors the freshly read model to the remote side: the ReadMethod message is
                // built with a response expected and sent on the remote conversation obtained from
                // the factory.
                RemoteMessage remoteMessage = ConversationFactory.RemoteMessageGenerator.create(
                            new CodeInfoControllerHandler.Methods.ReadMethod(model)
                        ).withResponse().get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
            }

        }).transform(new SupportDataModelFunc<CodeInfoDataModel>() {
            // apply forwards to accept, so the delegate receives the model through either hook.
            @Override
            protected void apply(CodeInfoDataModel model) { accept(model); }

            @Override
            protected void accept(CodeInfoDataModel model) {
                delegate.readCodeInfo(model);
            }
        });
    }

    @Override
    public DataModelObservable<CodeInfoDataModel> writeCodeInfo(List<CodeInfoEntity> entities) {
        // The entries go into the model at call time, before any subscription, so the model
        // already holds them even if the device write later fails.
        $model().setInfos(entities);

        return DataModelObservable.<CodeInfoDataModel>put((emitter) -> {

            // Builds the write payload by hand, marking it enabled through enOK and carrying the
            // caller's entries as infos.
            CodeInfoJsonResult result = new CodeInfoJsonResult();
            result.enOK = true;
            result.infos = entities;

            CarBoxCommand<JsonResult> action = $carbox().getCodeInfoAction().writeCodeInfo(result);

            action.execute(new ActionConsumer<ActionConclusion>() {

                @Override
                public void apply(ActionConclusion conclusion) {
                    // The write conclusion fills the model, which is then emitted and passed
                    // through the same remote-send and delegate stages as the read, using
                    // WriteMethod instead of ReadMethod.
                    conclusion.fillDataModel($model(), getContext());
                }

                @Override
                protected void accept(CodeInfoDataModel model) {
                    emitter.onNext(model);
                }
            });

        }).transform(new RemoteConversationFunc<CodeInfoDataModel>() {

            @Override
            protected void accept(CodeInfoDataModel model) {
                RemoteMessage remoteMessage = ConversationFactory.RemoteMessageGenerator.create(
                        new CodeInfoControllerHandler.Methods.WriteMethod(model)
                ).withResponse().get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
            }

        }).transform(new SupportDataModelFunc<CodeInfoDataModel>() {
            @Override
            protected void apply(CodeInfoDataModel model) { accept(model); }

            @Override
            protected void accept(CodeInfoDataModel model) {
                delegate.writeCodeInfo(model);
            }
        });

    }

    @Override
    public DataModelObservable<CodeInfoDataModel> importCodeInfo(List<CodeInfoEntity> entities) {

        // No device or file work happens here: the model is marked as a successful alert and
        // emitted, and the stream is not completed.
        return DataModelObservable.<CodeInfoDataModel>put((emitter) -> {
            CodeInfoDataModel dataModel = $model();
            dataModel.setMessageType(DataModel.MessageType.Alert);
            dataModel.setSuccessful(true);
            emitter.onNext(dataModel);
        });
    }

    @Override
    public DataModelObservable<CodeInfoDataModel> exportCodeInfo(List<CodeInfoEntity> entities) {

        return DataModelObservable.<CodeInfoDataModel>put((emitter) -> {

            CodeInfoDataModel dataModel = $model();

            // Reads the target ECU info from preferences; its style string, parsed to an EcuStyle,
            // and its model are passed with the entries to the exporter.
            DiagnoseEcuInfoCompat ecuInfoCompat = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);

            EcuStyle ecuStyle = EcuStyle.parseStyle(ecuInfoCompat.getEcuStyle());
            File exportFile = ImportExportTools.getInstance().exportCodeInfo(ecuStyle, ecuInfoCompat.getEcuModel(), entities);

            // Treats a null result, a missing path or a path that is not a regular file, such as a
            // directory, as a failed export.
            if(exportFile==null || !exportFile.exists() || !exportFile.isFile()){
                dataModel.setMessage(getContext().getString(R.string.dialog_message_info_export_failure));
                dataModel.setSuccessful(false);
            }
            else{
                dataModel.setSuccessful(true);
                // On success the message is the success text, a CRLF line break, then the file's
                // absolute path, so the alert shows where the file was written.
                dataModel.setMessage(getContext().getString(R.string.dialog_message_info_export_success) + "\r\n" + exportFile.getAbsolutePath());

            }

            dataModel.setMessageType(DataModel.MessageType.Alert);

            emitter.onNext(dataModel);
            // Completes after the single emission, unlike the read, write and import streams in
            // this class, which only call onNext.
            emitter.onComplete();

        });
    }

}
