/*
 * Shows a device's INI entries as classified list items and offers a title-bar menu to read,
 * write, import and export them, with the presenter doing each job. Write and export first gather
 * values from the classify list through the presenter's obtainIniInfo and then pass them back to
 * it. Which display-mode callback runs decides the flow: local technician and remote expert read
 * at once, while remote technician and expert meeting register read and write listeners with both
 * the remote bridge and IniInfoControllerHandler. In meeting mode a successful write also stores
 * the new VIN in the saved target info and posts an update event. Import goes through a file
 * picker, and its result returns in onActivityResult.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.framework.controller.IniInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.UpdateIniInfoEvent;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnIniInfoReadListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnIniInfoWriteListener;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultIniInfoFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.holder.DefaultIniInfoViewHolder;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultIniInfoPresenterImpl;
import com.zendador.cloud.platform.strategy.core.kit.model.ClassifyItemEntity;
import com.zendador.cloud.platform.strategy.core.kit.tools.TitleBarSupportDelegate;
import com.zendador.cloud.platform.strategy.core.kit.tools.Utils;
import com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu.PopMenuItem;
import com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu.PopMenuWrapper;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.tools.FilePickerHelper;
import com.zendador.cloud.platform.strategy.core.tools.TitleBarActionMenuTools;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteFragment;
import com.zendador.nucleus.factory.RequiresPresenter;

import java.io.File;
import java.util.List;

@RequiresPresenter(DefaultIniInfoPresenterImpl.class)
public class DefaultIniInfoFragment extends BaseRemoteFragment<DefaultIniInfoPresenterImpl, IniInfoDataModel> implements IDefaultIniInfoFunction.View {
    /**
     * Set in onContentLayoutCreated. showIniInfo, writeIniInfo and exportIniInfo use it without a
     * null check, so they need the content layout to have been created first.
     */
    protected DefaultIniInfoViewHolder viewHolder;

    @Override
    protected int onBindContentLayoutId() {
        return DefaultIniInfoViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayoutCreated(@NonNull View parentLayout) {
        this.viewHolder = new DefaultIniInfoViewHolder(parentLayout);
    }

    @Override
    protected void initTitleBar(@NonNull TitleBar titleBar) {
        super.initTitleBar(titleBar);

        titleBar.setTitle(R.string.ini_info_title_bar_title);

        // The menu is built after the title is set. initMoreMenu skips silently when there is no
        // context or no title-bar delegate.
        this.initMoreMenu();
    }

    /**
     * Adds the four operations in the order read, write, import, export, after enabling the
     * more-menu action on the delegate.
     */
    protected void initMoreMenu() {
        Context context = this.getContext();
        if (context != null) {
            final TitleBarSupportDelegate titleBarSupportDelegate = this.getTitleBarDelegate();
            if (titleBarSupportDelegate != null) {
                titleBarSupportDelegate.enableMoreMenuAction();
                PopMenuWrapper popMenuWrapper = titleBarSupportDelegate.getMenuWrapper();
                popMenuWrapper.addMenuItem(this.getReadOperationMenuItem(context));
                popMenuWrapper.addMenuItem(this.getWriteOperationMenuItem(context));
                popMenuWrapper.addMenuItem(this.getImportOperationMenuItem(context));
                popMenuWrapper.addMenuItem(this.getExportOperationMenuItem(context));
            }
        }
    }

    public PopMenuItem<?> getReadOperationMenuItem(Context context) {
        return TitleBarActionMenuTools.createReadOperationMenuItem(context,action -> {
            this.readIniInfo();
        });
    }
    public void readIniInfo() {
        // Progress is shown before the presenter request is made.
        this.getUiHelper().showProgress();
        this.getPresenter().readIniInfo();
    }

    public PopMenuItem<?> getWriteOperationMenuItem(Context context) {
        return TitleBarActionMenuTools.createWriteOperationMenuItem(context,action -> {
            this.writeIniInfo();
        });
    }
    public void writeIniInfo() {
        // The true flag is the only difference from export's call. The collected values reach
        // writeIniInfo through the callback, not through a return value.
        this.getPresenter().obtainIniInfo(this.viewHolder.getClassifyListView(),true, infos -> this.getPresenter().writeIniInfo(infos));
    }

    public PopMenuItem<?> getExportOperationMenuItem(Context context) {
        return TitleBarActionMenuTools.createExportOperationMenuItem(context,action -> {
            this.exportIniInfo();
        });
    }
    public void exportIniInfo() {
        this.getPresenter().obtainIniInfo(this.viewHolder.getClassifyListView(),false, infos -> this.getPresenter().exportIniInfo(infos));
    }

    public PopMenuItem<?> getImportOperationMenuItem(Context context) {
        return TitleBarActionMenuTools.createImportOperationMenuItem(context, action ->{
            // The picker result arrives in onActivityResult, which does the actual import.
            FilePickerHelper.openIniFilePicker(this);
        });
    }

    @Override
    public void showIniInfo(List<ClassifyItemEntity<IniInfoEntity>> list) {
        // Replaces the whole classified list shown by the view holder.
        this.viewHolder.setClassifyItems(list);
    }

    @Override
    public void onDisplayTechnicianLocal() {
        this.readIniInfo();
    }

    @Override
    public void onDisplayTechnicianRemote() {
        // In technician remote mode a read request from the remote side just reruns the local
        // read. The incoming data model is ignored.
        OnIniInfoReadListener onIniInfoReadListener = new OnIniInfoReadListener() {
            @Override
            protected void onReadIniInfo(@NonNull IniInfoDataModel dataModel) {
                onDisplayTechnicianLocal();
            }
        };
        // Each listener is registered with both the remote bridge and the controller handler.
        this.getRemoteModeBridge().addRemoteMessageListener(onIniInfoReadListener);
        IniInfoControllerHandler.registerReadIniInfoListener(onIniInfoReadListener);

        OnIniInfoWriteListener onIniInfoWriteListener = new OnIniInfoWriteListener() {
            @Override
            protected void onWriteIniInfo(@NonNull IniInfoDataModel dataModel) {
                // A remote write request writes the values carried in the received model and shows
                // progress first.
                getUiHelper().showProgress();
                getPresenter().writeIniInfo(dataModel.getValues());
            }
        };
        this.getRemoteModeBridge().addRemoteMessageListener(onIniInfoWriteListener);
        IniInfoControllerHandler.registerWriteIniInfoListener(onIniInfoWriteListener);
    }

    @Override
    public void onDisplayExpertRemote() {
        this.readIniInfo();
    }

    @Override
    public void onDisplayExpertMeeting() {
        OnIniInfoReadListener onIniInfoReadListener = new OnIniInfoReadListener() {
            @Override
            protected void onReadIniInfo(@NonNull IniInfoDataModel dataModel) {
                // The received model is stored first, then its entries are classified and passed
                // to showIniInfo.
                onUpdateDataModel(dataModel);
                List<IniInfoEntity> infoEntities = dataModel.getInfos();
                getPresenter().$model().doClassify(infoEntities, DefaultIniInfoFragment.this::showIniInfo);
            }
        };
        this.getRemoteModeBridge().addRemoteMessageListener(onIniInfoReadListener);
        IniInfoControllerHandler.registerReadIniInfoListener(onIniInfoReadListener);

        OnIniInfoWriteListener onIniInfoWriteListener = new OnIniInfoWriteListener() {
            @Override
            protected void onWriteIniInfo(@NonNull IniInfoDataModel dataModel) {
                List<IniInfoEntity> infoEntities = dataModel.getInfos();
                //写码成功即更新vin
                if (dataModel.isSuccessful()) {
                    // The default success text is used only when the remote side sent no message.
                    if (Check.isEmpty(dataModel.getMessage())) {
                        dataModel.setMessage(getResources().getString(R.string.dialog_message_info_write_success));
                    }

                    // The VIN is updated only when entries exist and a target info is already
                    // saved.
                    if (infoEntities != null && infoEntities.size() > 0) {
                        DiagnoseEcuInfoCompat repairObject = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
                        if (repairObject != null) {
                            //存在修改车架号，更新vin
                            for (IniInfoEntity info : infoEntities) {
                                // An entry matches if its code is exactly "vin" or its name equals
                                // "VIN" ignoring case. If two entries match, for example values A
                                // then B, the loop leaves B as the VIN.
                                if (info != null && ("vin".equals(info.code)
                                        || (info.name != null && info.name.equalsIgnoreCase("VIN"))
                                )) {
                                    repairObject.setVin(info.value);
                                }
                            }
                            // The save and the event run even if no entry matched, so the target
                            // info is saved again unchanged.
                            PreferenceSettings.getInstance().saveTargetInfo(repairObject);

                            //发送INI信息更新事件
                            UpdateIniInfoEvent.updateIni().post();
                        }
                    }
                } else {
                    // The default failure text is used only when no message was supplied.
                    if (Check.isEmpty(dataModel.getMessage())) {
                        dataModel.setMessage(getResources().getString(R.string.dialog_message_info_write_failure));
                    }
                }

                // This runs on both success and failure, so the list is reclassified even when the
                // write failed.
                onUpdateDataModel(dataModel);
                getPresenter().$model().doClassify(infoEntities, DefaultIniInfoFragment.this::showIniInfo);
            }
        };
        this.getRemoteModeBridge().addRemoteMessageListener(onIniInfoWriteListener);
        IniInfoControllerHandler.registerWriteIniInfoListener(onIniInfoWriteListener);
    }

    /**
     * Playback mode registers nothing and loads nothing.
     */
    @Override
    public void onDisplayExpertPlayback() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first picked path is used. A null or empty list, a blank path or a missing file
        // all end at the failure toast instead of an import.
        FilePickerHelper.onActivityResult(requestCode,resultCode,data,(files) -> {
            if (files != null && files.size() > 0) {
                String path = files.get(0);
                if (!Utils.isTextEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        this.getPresenter().importIniInfo(file);
                        return;
                    }
                }
            }
            this.getUiHelper().showToast(R.string.dialog_message_info_import_failure);
        });
    }
}
