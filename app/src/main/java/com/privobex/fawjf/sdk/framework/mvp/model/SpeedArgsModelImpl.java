/*
 * Speed-argument variant of the ini-info model. Import is done here: entries are read from a file
 * through ImportExportTools and kept only when their classify is "speedArgs". They are stored in
 * the shared data model from getDataModel with a toast or alert message and then passed to the
 * consumer. Read, write and export go to the injected speed-args controller, whose tasks deliver
 * the result to the consumer. Write adds a default message when the controller gives none, and
 * export first builds the file from the stored ECU info.
 */
package com.privobex.fawjf.sdk.framework.mvp.model;

import android.content.Context;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultIniInfoModelImpl;
import com.zendador.cloud.platform.strategy.core.tools.ImportExportTools;
import com.zendador.sdk.knife.annotation.inject.ControllerInject;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.controller.ini.RmiSpeedArgsController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpeedArgsModelImpl extends DefaultIniInfoModelImpl {
    /**
     * Filled by the injection framework under the name "speedArgsController". getController
     * returns it as is, so read, write and export need it injected before they run.
     */
    @ControllerInject(name = "speedArgsController")
    protected RmiSpeedArgsController controller;

    public SpeedArgsModelImpl(Context context) {
        super(context);
    }

    @Override
    public RmiSpeedArgsController getController() {
        return this.controller;
    }

    @Override
    public void importIniInfo(File file, ExecuteConsumer<IniInfoDataModel> consumer) {
        IniInfoDataModel dataModel = getDataModel();
        try{
            // Only ImportException is caught below, so any other exception from this call leaves
            // the method without calling the consumer.
            List<IniInfoEntity> allInfos = ImportExportTools.getInstance().importIniInfo(getContext(), file);
            List<IniInfoEntity> infos = new ArrayList<>();
            // A null or empty import leaves infos empty, which is still reported as success. For
            // example, three entries classified "speedArgs", "other" and null keep only the first.
            if(allInfos != null && allInfos.size() > 0){
                for (IniInfoEntity entity: allInfos) {
                    if(entity != null && "speedArgs".equals(entity.classify)){
                        infos.add(entity);
                    }
                }
            }
            dataModel.setInfos(infos);
            dataModel.setSuccessful(true);
            dataModel.setMessageType(DataModel.MessageType.Toast);
            dataModel.setMessage(getContext().getString(R.string.dialog_message_info_import_success));
        } catch (ImportExportTools.ImportException e){
            e.printStackTrace();
            dataModel.setSuccessful(false);
            // The failure type's name becomes the alert text, and when it is empty the generic
            // import-failure string is used instead.
            String message = e.getType().getTypeName();
            dataModel.setMessageType(DataModel.MessageType.Alert);
            dataModel.setMessage(Check.isEmpty(message)?getContext().getString(R.string.dialog_message_info_import_failure):message);
        }

        try{
            // Errors thrown by the consumer are printed and swallowed so they do not escape the
            // import call.
            consumer.accept(dataModel);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void readIniInfo(ExecuteConsumer<IniInfoDataModel> consumer) {
        getController().readIniInfo().execute(consumer);
    }

    @Override
    public void writeIniInfo(List<IniInfoEntity> entities, ExecuteConsumer<IniInfoDataModel> consumer) {
        getController().writeIniInfo(entities).execute(dataModel -> {
            if (dataModel.isSuccessful()) {
                // A message set by the controller is kept, and only an empty one is replaced by
                // the default success or failure text.
                if (Check.isEmpty(dataModel.getMessage())) {
                    dataModel.setMessage(getContext().getString(R.string.dialog_message_info_write_success));
                }
            } else {
                if (Check.isEmpty(dataModel.getMessage())) {
                    dataModel.setMessage(getContext().getString(R.string.dialog_message_info_write_failure));
                }
            }
            consumer.accept(dataModel);
        });
    }

    @Override
    public void exportIniInfo(List<IniInfoEntity> entities, ExecuteConsumer<IniInfoDataModel> consumer) {
        // The ECU model comes from the target info stored in preferences, and the export file is
        // created here before the controller task receives it.
        DiagnoseEcuInfoCompat diagnoseEcuInfoCompat = PreferenceSettings.getInstance()
                .obtainTargetInfo(DiagnoseEcuInfoCompat.class);
        File file = ImportExportTools.getInstance().exportIniInfo( diagnoseEcuInfoCompat.getEcuModel(), entities);
        getController().exportIniInfo(file).execute(consumer);
    }
}
