/*
 * Reads and writes INI entries through the car box's INI action. Each result is stored on the data
 * model, and the model is then passed on through a remote conversation message. Reading adds a
 * further step: after the remote send, the delegate handles the model. Writing stops at the remote
 * send. Export never touches the box or the remote side. It only checks the given file and turns
 * that into an alert message on the model.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.core.result.IniInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.IniInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiIniInfoController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.core.modules.components.support.controller.impl.DefaultIniInfoControllerDelegate;
import com.zendador.cloud.platform.strategy.core.modules.components.support.functions.SupportDataModelFunc;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.sdk.knife.annotation.Controller;

import java.io.File;
import java.util.List;

/** The connected ECU's INI entries through the car box: read, write, and the outcome of an export. */
@RequiresDataModel(IniInfoDataModel.class)
@Controller(name = "iniInfoController")
public class DefaultIniInfoControllerImpl extends AbstractDetectionController<IniInfoDataModel> implements RmiIniInfoController {

    /**
     * One delegate per controller, created with this instance. Only readIniInfo uses it.
     */
    protected DefaultIniInfoControllerDelegate delegate = new DefaultIniInfoControllerDelegate(this);

    @Override
    public DataModelObservable<IniInfoDataModel> readIniInfo() {
        return DataModelObservable.<IniInfoDataModel>put(emitter -> $carbox().getIniInfoAction().readIniInfo()
                .execute(new DefaultCarBoxResultConsumer<IniInfoJsonResult>(emitter) {
                    @Override
                    public void onSuccessful(IniInfoJsonResult result) {
                        // Calling super first keeps the base consumer's success handling, which
                        // this override would otherwise replace.
                        super.onSuccessful(result);
                        $model().setInfos(result.infos);
                        // Runs after setInfos, so it works on the entries just read rather than on
                        // earlier ones.
                        $model().traversalValue();
                    }
                })).transform(remote(true)).transform(new SupportDataModelFunc<IniInfoDataModel>() {
            @Override
            protected void accept(IniInfoDataModel model) {
                // Runs after the remote(true) step, so the delegate sees the model only once the
                // read message has been sent.
                delegate.acceptReadIniInfo(model);
            }
        });
    }

    @Override
    public DataModelObservable<IniInfoDataModel> writeIniInfo(List<IniInfoEntity> entities) {
        return DataModelObservable.<IniInfoDataModel>put(emitter -> {
            // Wraps the caller's list in a result object with enOK set to true, and that object is
            // the request sent to the box.
            IniInfoJsonResult infos = new IniInfoJsonResult();
            infos.enOK = true;
            infos.infos = entities;
            $carbox().getIniInfoAction().writeIniInfo(infos).execute(new DefaultCarBoxResultConsumer<JsonResult>(emitter) {
                @Override
                public void onSuccessful(JsonResult result) {
                    super.onSuccessful(result);
                    // Stores the same list the caller passed in. This happens only inside
                    // onSuccessful, so the model's values change only after the box reports a
                    // successful write.
                    $model().setValues(entities);
                }
            });
        }).transform(remote(false));
    }

    /** Reports whether the export tool wrote the file. */
    @Override
    public DataModelObservable<IniInfoDataModel> exportIniInfo(File file) {
        return DataModelObservable.put(emitter -> {
            IniInfoDataModel model = $model();
            // A null file, a missing path or a directory all count as failure. Only an existing
            // regular file counts as success.
            boolean ok = file != null && file.isFile();
            model.setSuccessful(ok);
            // On success the message is the success text, then CRLF, then the file's absolute
            // path. On failure it is the failure text alone.
            model.setMessage(ok ? getContext().getString(R.string.dialog_message_info_export_success) + "\r\n" + file.getAbsolutePath()
                    : getContext().getString(R.string.dialog_message_info_export_failure));
            model.setMessageType(DataModel.MessageType.Alert);
            // Emits exactly one model and completes at once, with no asynchronous step.
            emitter.onNext(model);
            emitter.onComplete();
        });
    }

    /**
     * The flag picks the message type: true sends ReadIniInfoMethod, false sends
     * WriteIniInfoMethod. Either one is sent with a response requested.
     */
    private RemoteConversationFunc<IniInfoDataModel> remote(boolean read) {
        return new RemoteConversationFunc<IniInfoDataModel>() {
            @Override
            protected void accept(IniInfoDataModel model) {
                RemoteMessage message = ConversationFactory.RemoteMessageGenerator.create(read
                        ? new IniInfoControllerHandler.Methods.ReadIniInfoMethod(model)
                        : new IniInfoControllerHandler.Methods.WriteIniInfoMethod(model)).withResponse().get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(message);
            }
        };
    }
}
