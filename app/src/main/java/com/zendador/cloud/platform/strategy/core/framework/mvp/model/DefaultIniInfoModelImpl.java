/*
 * Gives the INI screen its data by reading entries through the injected controller and writing
 * them back through it; a write result that carries no message gets a localized success or failure
 * text chosen by isSuccessful before the caller sees it. Export first writes the entries to a file
 * through ImportExportTools, using the ECU model stored in the preferences, and then passes that
 * file to the controller. Import never touches the controller: it parses the file on the calling
 * thread into the shared data model from getDataModel and hands that model straight to the
 * consumer. doClassify turns a flat entry list into groups for the list view.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.model;

import android.content.Context;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiIniInfoController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultIniInfoFunction;
import com.zendador.cloud.platform.strategy.core.kit.model.ClassifyItemEntity;
import com.zendador.cloud.platform.strategy.core.tools.ImportExportTools;
import com.zendador.sdk.knife.annotation.inject.ControllerInject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** INI info over "iniInfoController"; import reads a file locally; a write without a message tells its outcome. */
public class DefaultIniInfoModelImpl extends DefaultModel<IniInfoDataModel> implements IDefaultIniInfoFunction.Model {

    /**
     * Filled by the injection framework under the name iniInfoController; nothing in this class
     * assigns it, and getController returns it as is.
     */
    @ControllerInject(name = "iniInfoController")
    protected RmiIniInfoController controller;

    public DefaultIniInfoModelImpl(Context context) {
        super(context);
    }

    @Override
    public RmiIniInfoController getController() {
        return controller;
    }

    @Override
    public void readIniInfo(ExecuteConsumer<IniInfoDataModel> consumer) {
        getController().readIniInfo().execute(consumer);
    }

    @Override
    public void writeIniInfo(List<IniInfoEntity> entities, ExecuteConsumer<IniInfoDataModel> consumer) {
        // The controller's result goes through this wrapper so the message can be filled in before
        // the caller's consumer runs.
        getController().writeIniInfo(entities).execute(model -> {
            // A message the controller already set is kept; only an empty one is replaced by the
            // generic write success or failure text.
            if (Check.isEmpty(model.getMessage())) {
                model.setMessage(getContext().getString(model.isSuccessful()
                        ? R.string.dialog_message_info_write_success : R.string.dialog_message_info_write_failure));
            }
            consumer.accept(model);
        });
    }

    /** The entries go to a file named for the stored ECU, which the controller then hands on. */
    @Override
    public void exportIniInfo(List<IniInfoEntity> entities, ExecuteConsumer<IniInfoDataModel> consumer) {
        // When no target ECU info is stored this is null, and a null model name is passed on to
        // the export.
        DiagnoseEcuInfoCompat ecuInfo = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
        // The file is written synchronously, before the controller is asked to do anything with
        // it.
        File file = ImportExportTools.getInstance().exportIniInfo(ecuInfo == null ? null : ecuInfo.getEcuModel(), entities);
        getController().exportIniInfo(file).execute(consumer);
    }

    @Override
    public void importIniInfo(File file, ExecuteConsumer<IniInfoDataModel> consumer) {
        // The shared data model is reused, so the outcome of an import overwrites the flags and
        // message left by an earlier call.
        IniInfoDataModel dataModel = getDataModel();
        try {
            // If the import throws, setInfos is never reached, so the entries from the previous
            // read or import stay in the model.
            dataModel.setInfos(ImportExportTools.getInstance().importIniInfo(getContext(), file));
            dataModel.setSuccessful(true);
            // Success is shown as a toast, while failure below uses an alert.
            dataModel.setMessageType(DataModel.MessageType.Toast);
            dataModel.setMessage(getContext().getString(R.string.dialog_message_info_import_success));
        } catch (ImportExportTools.ImportException e) {
            dataModel.setSuccessful(false);
            dataModel.setMessageType(DataModel.MessageType.Alert);
            dataModel.setMessage(getContext().getString(R.string.dialog_message_info_import_failure));
        }
        // An exception thrown by the consumer is printed and swallowed, so it never reaches the
        // caller of importIniInfo.
        try {
            consumer.accept(dataModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Groups the entries by classify, keeping the order in which each classify first appears. */
    @Override
    public void doClassify(List<IniInfoEntity> infos, ExecuteConsumer<List<ClassifyItemEntity<IniInfoEntity>>> consumer) {
        Map<String, List<IniInfoEntity>> groups = new LinkedHashMap<>();
        // A null list yields an empty group list, and the consumer is still called.
        if (infos != null) {
            for (IniInfoEntity info : infos) {
                // Null entries are skipped and appear in no group.
                if (info == null) {
                    continue;
                }
                // A null classify joins the group for the empty string; for example, classifies A,
                // null, A, "" give two groups, A with two entries first and then "" with two.
                String classify = info.classify == null ? "" : info.classify;
                List<IniInfoEntity> group = groups.get(classify);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(classify, group);
                }
                group.add(info);
            }
        }
        List<ClassifyItemEntity<IniInfoEntity>> list = new ArrayList<>();
        for (Map.Entry<String, List<IniInfoEntity>> entry : groups.entrySet()) {
            list.add(new ClassifyItemEntity<>(entry.getKey(), entry.getValue()));
        }
        // As with import, a failing consumer only has its stack trace printed.
        try {
            consumer.accept(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
