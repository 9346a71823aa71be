/*
 * Handles diagnostic trouble codes on the vehicle box: it reads and clears codes, selects one code
 * and loads its freeze frames and xsets, and closes that selection. It also fetches parts,
 * function and fault-phenomena lists from the service API. Each box operation is a
 * DataModelObservable with up to three steps. The put lambda resets parts of the shared $model()
 * and runs a carbox action whose success handler fills that model. A remote transform then sends a
 * method object wrapping the model over the remote conversation, and a support transform hands the
 * model to the delegate. Every method reads and writes the one model from $model(), so
 * selectDtcItem depends on the source list an earlier read left there. The service API methods
 * skip the transforms and report through an ExecuteConsumer.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import android.text.TextUtils;

import com.zendador.cloud.platform.sdk.carbox.core.bridge.CarBoxDataHolder;
import com.zendador.cloud.platform.sdk.carbox.core.result.DtcResultJson;
import com.zendador.cloud.platform.sdk.carbox.core.result.DtcResultJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.FrameInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcClearMode;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcStatusType;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.core.context.ContextLevel;
import com.zendador.cloud.platform.sdk.core.context.ContextManager;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.bean.DtcFaultPhenomenaBean;
import com.zendador.cloud.platform.strategy.core.bean.DtcFunctionBean;
import com.zendador.cloud.platform.strategy.core.bean.PartsAndFailureModeBean;
import com.zendador.cloud.platform.strategy.core.bridge.CarDiagnosisBridge;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresRoleModule;
import com.zendador.cloud.platform.strategy.core.detection.config.PowerType;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler.Methods.ClearDtcMethod;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler.Methods.CloseItemMethod;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler.Methods.ReadDtcMethod;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler.Methods.ReadFreezeFrameMethod;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler.Methods.ReadSubFreezeFrameMethod;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler.Methods.SelectDtcItemMethod;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.core.modules.components.support.controller.impl.DefaultDtcControllerDelegate;
import com.zendador.cloud.platform.strategy.core.modules.components.support.functions.SupportDataModelFunc;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.repository.action.impl.DtcActionImpl;
import com.zendador.cloud.platform.strategy.core.tools.ObservableModelAssistant;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.sdk.knife.annotation.Controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered as the controller named dtcController, tied by its annotations to DtcInfoDataModel
 * and the DtcCode power. All results are written into the model from $model(), which every method
 * shares, so the order of calls decides what the model holds.
 */
@Controller(name = "dtcController")
@RequiresDataModel(DtcInfoDataModel.class)
@RequiresRoleModule(power = PowerType.DtcCode)
public class DefaultDtcInfoControllerImpl extends AbstractDetectionController<DtcInfoDataModel>
        implements RmiDtcController {

    /**
     * Gets the model in the last transform of readDtc, clearDtc, readFreezeFrame, selectDtcItem
     * and readSubFreezeFrame, together with that call's DTC type or selected entry.
     */
    protected DefaultDtcControllerDelegate delegate =
            new DefaultDtcControllerDelegate(this);

    /**
     * Reads codes of the given type from the box, reports the raw result to the smart cloud
     * diagnosis, and fills the model's source list and clear flag. The model then goes to the
     * remote conversation and the delegate.
     */
    @Override
    public DataModelObservable<DtcInfoDataModel> readDtc(DtcType type) {
        return DataModelObservable
                .put(emitter -> {
                    // Resets the shared model through ObservableModelAssistant before the request,
                    // so the success handler below starts from that reset state rather than from
                    // an earlier call's data.
                    ObservableModelAssistant.clearModel($model());
                    $carbox().getDtcInfoAction()
                            .readDtc(type)
                            .execute(new DefaultCarBoxResultConsumer<DtcResultJsonResult>(emitter) {
                                @Override
                                public void onSuccessful(DtcResultJsonResult result) {
                                    // Keeps the base consumer's success handling; the code below
                                    // then fills the model that consumer was given.
                                    super.onSuccessful(result);
                                    {
                                        // The bridge is looked up in the module context on each
                                        // success, not held by the controller.
                                        CarDiagnosisBridge diagnosisBridge = ContextManager.getContext(ContextLevel.Module)
                                                .getBridge(CarDiagnosisBridge.class);
                                        // Picks the clear mode reported with the read: StatusRead
                                        // gives Hard, HistoryRead gives Soft, and every other type
                                        // keeps Both. For example, a HistoryRead result is
                                        // reported as Soft.
                                        DtcClearMode dtcClearMode = DtcClearMode.Both;
                                        switch (type) {
                                            case StatusRead:
                                                dtcClearMode = DtcClearMode.Hard;
                                                break;
                                            case HistoryRead:
                                                dtcClearMode = DtcClearMode.Soft;
                                                break;
                                        }
                                        // The whole box result is passed on, not the entities
                                        // built below.
                                        diagnosisBridge.getSmartCloudDiagnosis()
                                                .updatePreDiagnosisDtcInfo(type, dtcClearMode, result);
                                    }

                                    DtcInfoDataModel dataModel = $model();

                                    // The clear permission comes straight from the result;
                                    // readFreezeFrame never sets it.
                                    dataModel.setIsCanClear(result.isCanClear());
                                    {
                                        // Stays empty when the result has no list or an empty one,
                                        // so after a successful read source is an empty list,
                                        // never null.
                                        List<DtcInfoEntity> dtcInfoEntities = new ArrayList<>();
                                        List<DtcResultJson> dtcResultJsonList = result.getDtcResultJson();
                                        if(dtcResultJsonList != null && !dtcResultJsonList.isEmpty()) {
                                            // Sorts in place by the natural order of
                                            // DtcResultJson, so entities are added to source in
                                            // that order.
                                            Collections.sort(dtcResultJsonList);
                                            DtcInfoEntity tempDtcInfoEntity;
                                            for (DtcResultJson dtcResultJson : result.getDtcResultJson()) {
                                                tempDtcInfoEntity = new DtcInfoEntity();

                                                // Identity, system name, code, caption and
                                                // description are copied one to one; only the status
                                                // needs converting.
                                                tempDtcInfoEntity.setId(dtcResultJson.getId());
                                                tempDtcInfoEntity.setMainSysName(dtcResultJson.getMainSysName());

                                                tempDtcInfoEntity.setDtcCode(dtcResultJson.getDtcCode());
                                                tempDtcInfoEntity.setDtcCaption(dtcResultJson.getDtcCaption());
                                                tempDtcInfoEntity.setDescript(dtcResultJson.getDescript());

                                                // Maps the numeric status 0 to 9 onto DtcStatusType;
                                                // for example, 4 becomes ActiveMILOn and 9 becomes
                                                // Historic. Any other number matches no case, so the
                                                // entity keeps the status it was created with.
                                                switch(dtcResultJson.getDtcStatus()){
                                                    case 0:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.None);
                                                        break;
                                                    case 1:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.Inactive);
                                                        break;
                                                    case 2:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.Temporary);
                                                        break;
                                                    case 3:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.CurrentEcuMemory);
                                                        break;
                                                    case 4:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.ActiveMILOn);
                                                        break;
                                                    case 5:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.InactiveMILOn);
                                                        break;
                                                    case 6:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.PreviouslyActive);
                                                        break;
                                                    case 7:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.PreviouslyActiveMIL);
                                                        break;
                                                    case 8:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.Warning);
                                                        break;
                                                    case 9:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.Historic);
                                                        break;
                                                }
                                                dtcInfoEntities.add(tempDtcInfoEntity);
                                            }
                                        }
                                        // Replaces the whole source list; selectDtcItem later
                                        // looks entries up here by id.
                                        dataModel.setSource(dtcInfoEntities);
                                    }
                                }
                            });
                })
                .transform(new RemoteConversationFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // Sends a ReadDtcMethod wrapping the filled model through the remote
                        // conversation, asking for a response.
                        ConversationFactory.ConversationGenerator
                                .obtainRemote().get()
                                .send(ConversationFactory.RemoteMessageGenerator
                                        .create(new ReadDtcMethod(dataModel))
                                        .withResponse()
                                        .get());
                    }
                })
                .transform(new SupportDataModelFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // The delegate gets the same type the read used, along with the filled
                        // model.
                        delegate.acceptReadDtc(type, dataModel);
                    }
                });
    }

    /**
     * Clears codes of the given type on the box and reports the returned string to the smart cloud
     * diagnosis. The model is then sent over the remote conversation and passed to the delegate.
     */
    @Override
    public DataModelObservable<DtcInfoDataModel> clearDtc(DtcType type) {
        return DataModelObservable
                .put(emitter -> {
                    // Unlike the reads, no full reset happens: only freeze frames and xsets are
                    // dropped, and the selection stays as it was.
                    DtcInfoDataModel dataModel = $model();
                    dataModel.setFreezeFrames(null);
                    dataModel.setXsets(null);

                    $carbox().getDtcInfoAction()
                            .clearDtc(type)
                            .execute(new DefaultCarBoxResultConsumer<String>(emitter) {
                                @Override
                                public void onSuccessful(String currentObj) {
                                    super.onSuccessful(currentObj);

                                    {
                                        CarDiagnosisBridge diagnosisBridge = ContextManager.getContext(ContextLevel.Module)
                                                .getBridge(CarDiagnosisBridge.class);
                                        // Same type-to-mode choice as readDtc: StatusRead gives
                                        // Hard, HistoryRead gives Soft, and all others give Both.
                                        DtcClearMode dtcClearMode = DtcClearMode.Both;
                                        switch (type) {
                                            case StatusRead:
                                                dtcClearMode = DtcClearMode.Hard;
                                                break;
                                            case HistoryRead:
                                                dtcClearMode = DtcClearMode.Soft;
                                                break;
                                        }
                                        // The string the box returned for the clear is passed on
                                        // unchanged.
                                        diagnosisBridge.getSmartCloudDiagnosis().updatePreDiagnosisDtcInfoClear(type, dtcClearMode, currentObj);
                                    }

                                    // The consumer then emits the model as it stands. Source still
                                    // lists the DTCs read before the clear.
                                }
                            });
                })
                .transform(new RemoteConversationFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // Sends a ClearDtcMethod wrapping the model, asking for a response.
                        ConversationFactory.ConversationGenerator
                                .obtainRemote().get()
                                .send(ConversationFactory.RemoteMessageGenerator
                                        .create(new ClearDtcMethod(dataModel))
                                        .withResponse()
                                        .get());
                    }
                })
                .transform(new SupportDataModelFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // The delegate gets the clear type with the model.
                        delegate.appceptClearDtc(type, dataModel);
                    }
                });
    }

    /**
     * Issues the same readDtc request as readDtc and rebuilds source the same way. It makes no
     * smart cloud report and does not touch the clear flag, and it sends a ReadFreezeFrameMethod
     * instead.
     */
    @Override
    public DataModelObservable<DtcInfoDataModel> readFreezeFrame(DtcType type) {
        return DataModelObservable
                .put(emitter -> {
                    // Resets the model before the request, as readDtc does.
                    ObservableModelAssistant.clearModel($model());
                    $carbox().getDtcInfoAction()
                            .readDtc(type)
                            .execute(new DefaultCarBoxResultConsumer<DtcResultJsonResult>(emitter) {

                                @Override
                                public void onSuccessful(DtcResultJsonResult result) {
                                    super.onSuccessful(result);

                                    DtcInfoDataModel dataModel = $model();

                                    {
                                        List<DtcInfoEntity> dtcInfoEntities = new ArrayList<>();
                                        List<DtcResultJson> dtcResultJsonList = result.getDtcResultJson();

                                        // A null or empty list leaves the entity list empty, so
                                        // source becomes an empty list.
                                        if(dtcResultJsonList != null && !dtcResultJsonList.isEmpty()) {
                                            Collections.sort(dtcResultJsonList);
                                            DtcInfoEntity tempDtcInfoEntity;
                                            for (DtcResultJson dtcResultJson : result.getDtcResultJson()) {
                                                tempDtcInfoEntity = new DtcInfoEntity();

                                                tempDtcInfoEntity.setId(dtcResultJson.getId());
                                                tempDtcInfoEntity.setMainSysName(dtcResultJson.getMainSysName());

                                                tempDtcInfoEntity.setDtcCode(dtcResultJson.getDtcCode());
                                                tempDtcInfoEntity.setDtcCaption(dtcResultJson.getDtcCaption());
                                                tempDtcInfoEntity.setDescript(dtcResultJson.getDescript());

                                                // Same status mapping as readDtc: only numbers 0 to
                                                // 9 are converted, and any other number leaves the
                                                // status as created.
                                                switch(dtcResultJson.getDtcStatus()){
                                                    case 0:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.None);
                                                        break;
                                                    case 1:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.Inactive);
                                                        break;
                                                    case 2:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.Temporary);
                                                        break;
                                                    case 3:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.CurrentEcuMemory);
                                                        break;
                                                    case 4:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.ActiveMILOn);
                                                        break;
                                                    case 5:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.InactiveMILOn);
                                                        break;
                                                    case 6:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.PreviouslyActive);
                                                        break;
                                                    case 7:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.PreviouslyActiveMIL);
                                                        break;
                                                    case 8:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.Warning);
                                                        break;
                                                    case 9:
                                                        tempDtcInfoEntity.setDtcStatus(DtcStatusType.Historic);
                                                        break;
                                                }

                                                dtcInfoEntities.add(tempDtcInfoEntity);
                                            }
                                        }
                                        dataModel.setSource(dtcInfoEntities);
                                    }

                                }
                            });
                })
                .transform(new RemoteConversationFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // Sends a ReadFreezeFrameMethod wrapping the model, asking for a response.
                        ConversationFactory.ConversationGenerator
                                .obtainRemote().get()
                                .send(ConversationFactory.RemoteMessageGenerator
                                        .create(new ReadFreezeFrameMethod(dataModel))
                                        .withResponse()
                                        .get());
                    }
                })
                .transform(new SupportDataModelFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // The delegate gets the read type with the model.
                        delegate.appceptReadFreezeFrame(type, dataModel);
                    }
                });
    }

    /**
     * Selects one code in source by id and loads its freeze frames and xsets from the box. An
     * empty itemId means look up the entry already selected. If nothing matches, the model is
     * emitted with an alert and no box request is made.
     */
    @Override
    public DataModelObservable<DtcInfoDataModel> selectDtcItem(String itemId) {
        return DataModelObservable
                .put(emitter -> {
                    String codeItemId = itemId;
                    DtcInfoDataModel dataModel = $model();
                    // the entry matched in this call (a previous selection only decides among entries of the id)
                    DtcInfoEntity selectedItem = null;
                    // the entry a list selected (the one-key list's ECUs repeat ids): it wins among those of the id, known by
                    // its code (the expert's list selects a copy of it)
                    DtcInfoEntity listed = dataModel.getSelectedItem();
                    // The do-while(false) is only a block that break can leave; each break reaches
                    // the check below with selectedItem still null.
                    do {
                        // With no id given, the id of the model's current selected item is used,
                        // so an empty itemId after selecting an entry with id 12 looks up 12
                        // again. If there is no selected item either, the lookup ends unmatched.
                        if(TextUtils.isEmpty(codeItemId)) {
                            DtcInfoEntity item = dataModel.getSelectedItem();
                            if(item == null)
                                break;

                            // This fallback also writes the recovered id back as the selected id.
                            codeItemId = item.id;
                            dataModel.setSelectedItemId(codeItemId);
                        }

                        if(TextUtils.isEmpty(codeItemId))
                            break;

                        // Clears the previous selection and its frame data before searching, so an
                        // unmatched lookup leaves nothing selected. listed was read above, before
                        // this reset, so it still holds the earlier selection.
                        dataModel.setSelectedItemId(codeItemId);
                        dataModel.setSelectedItem(null);
                        dataModel.setFreezeFrames(null);
                        dataModel.setXsets(null);

                        List<DtcInfoEntity> source = dataModel.getSource();
                        if(source != null && source.size() > 0) {
                            for (DtcInfoEntity item : source) {
                                // Take entries A (id 7, code P0100) and B (id 7, code P0200), with
                                // listed holding P0200: A is taken first, then B replaces it. With
                                // listed null, A stays. If several entries share listed's code,
                                // the last of them wins.
                                if(item.id.equalsIgnoreCase(codeItemId) && (selectedItem == null || listed != null && TextUtils.equals(item.code, listed.code))){
                                    dataModel.setSelectedItem(item);
                                    selectedItem = item;
                                }
                            }
                        }
                    } while(false);

                    // Reached when no id was available or no entry matched. The alert text comes
                    // from a string resource, and the model is emitted at once, so readFrameInfo
                    // is never called.
                    if(selectedItem == null) {
                        dataModel.setSuccessful(false);
                        dataModel.setMessage(getContext().getString(R.string.dialog_message_invalid_dtc_code));
                        dataModel.setMessageType(DataModel.MessageType.Alert);
                        emitter.onNext(dataModel);
                        return;
                    }

                    // Frame info is read by the resolved id, which can come from the earlier
                    // selection rather than from the argument.
                    $carbox().getDtcInfoAction()
                            .readFrameInfo(codeItemId)
                            .execute(new DefaultCarBoxResultConsumer<FrameInfoJsonResult>(emitter) {
                                @Override
                                public void onSuccessful(FrameInfoJsonResult result) {
                                    super.onSuccessful(result);
                                    DtcInfoDataModel dataModel = $model();

                                    // Both lists are taken from the result as given, replacing the
                                    // nulls set before the lookup.
                                    dataModel.setFreezeFrames(result.freezeFrameInfos);
                                    dataModel.setXsets(result.xsetInfos);
                                }
                            });

                })
                .transform(new RemoteConversationFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // Sends a SelectDtcItemMethod wrapping the model, asking for a response.
                        ConversationFactory.ConversationGenerator
                                .obtainRemote().get()
                                .send(ConversationFactory.RemoteMessageGenerator
                                        .create(new SelectDtcItemMethod(dataModel))
                                        .withResponse()
                                        .get());
                    }
                })
                .transform(new SupportDataModelFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // A new empty DtcInfoEntity is passed when no entry is selected, so the
                        // delegate always gets a non-null item.
                        DtcInfoEntity item = dataModel.getSelectedItem();
                        if(item == null)
                            item = new DtcInfoEntity();
                        delegate.appceptSelectDtcItem(item, dataModel);
                    }
                });
    }

    /**
     * Loads freeze frames and xsets for the given id without checking it against source or
     * changing the selected item; only the selected id is updated.
     */
    @Override
    public DataModelObservable<DtcInfoDataModel> readSubFreezeFrame(String itemId) {
        return DataModelObservable
                .put(emitter -> {
                    DtcInfoDataModel dataModel = $model();
                    {
                        // Drops the old frame data first, so that on success the model holds only
                        // frames read for this id.
                        dataModel.setFreezeFrames(null);
                        dataModel.setXsets(null);
                        dataModel.setSelectedItemId(itemId);
                    }
                    $carbox().getDtcInfoAction()
                            .readFrameInfo(itemId)
                            .execute(new DefaultCarBoxResultConsumer<FrameInfoJsonResult>(emitter) {
                                @Override
                                public void onSuccessful(FrameInfoJsonResult result) {
                                    super.onSuccessful(result);
                                    DtcInfoDataModel dataModel = $model();

                                    // As in selectDtcItem, both lists are stored from the result
                                    // as given.
                                    dataModel.setFreezeFrames(result.freezeFrameInfos);
                                    dataModel.setXsets(result.xsetInfos);
                                }
                            });
                })
                .transform(new RemoteConversationFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // Sends a ReadSubFreezeFrameMethod wrapping the model, asking for a
                        // response.
                        ConversationFactory.ConversationGenerator
                                .obtainRemote().get()
                                .send(ConversationFactory.RemoteMessageGenerator
                                        .create(new ReadSubFreezeFrameMethod(dataModel))
                                        .withResponse()
                                        .get());
                    }
                })
                .transform(new SupportDataModelFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // The selected item can belong to an id other than itemId, since only the
                        // id was changed above. An empty entity is passed when none is selected.
                        DtcInfoEntity item = dataModel.getSelectedItem();
                        if(item == null)
                            item = new DtcInfoEntity();
                        delegate.appceptReadSubFreezeFrame(item, dataModel);
                    }
                });
    }

    /**
     * Ends the current selection locally and tells the remote side. It makes no box request and
     * has no delegate step.
     */
    @Override
    public DataModelObservable<DtcInfoDataModel> closeItem() {
        return DataModelObservable
                .put(emitter -> {
                    DtcInfoDataModel dataModel = $model();
                    {
                        // Resets all four selection fields together, so a later selectDtcItem with
                        // an empty id finds no item and reports the alert.
                        dataModel.setSelectedItemId(null);
                        dataModel.setSelectedItem(null);
                        dataModel.setFreezeFrames(null);
                        dataModel.setXsets(null);
                    }
                    // Emits directly, since there is no box result to wait for.
                    emitter.onNext(dataModel);
                })
                .transform(new RemoteConversationFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // The remote message carries a new model marked successful instead of the
                        // shared one, so none of the shared model's data is sent.
                        DtcInfoDataModel sendModel = new DtcInfoDataModel();
                        sendModel.setSuccessful(true);
                        ConversationFactory.ConversationGenerator
                                .obtainRemote().get()
                                .send(ConversationFactory.RemoteMessageGenerator
                                        .create(new CloseItemMethod(sendModel))
                                        .withResponse()
                                        .get());
                    }
                });
    }

    /**
     * Stores the read and clear DTC type lists in the CarBoxDataHolder singleton, where they are
     * shared beyond this controller; the lists are passed as given.
     */
    @Override
    public void initDtcType(List<DtcType> readTypes, List<DtcType> clearTypes) {
        CarBoxDataHolder.getInstance().setEcuReadDtcTypes(readTypes);
        CarBoxDataHolder.getInstance().setEcuClearDtcTypes(clearTypes);
    }

    /**
     * Fetches parts and failure modes for a code from the service API. It reports through execute,
     * not through an observable, and the request starts as soon as this method is called.
     */
    @Override
    public void getPartsList(ExecuteConsumer<DtcInfoDataModel> execute, String code) {

        ServiceApiManager.getInstance().put(new DtcActionImpl().getPartsList(code))
                .execute(new Callback<ResponseResult<List<PartsAndFailureModeBean>>>() {
                    @Override
                    public void onSuccess(ResponseResult<List<PartsAndFailureModeBean>> result) {
                        // Success writes into the shared model, overwriting its message and
                        // successful flag for every other user of that model.
                        DtcInfoDataModel dataModel = $model();
                        dataModel.setSuccessful(true);
                        dataModel.setMessage(result.getMsg());
                        dataModel.setPartsBean(result.getData());

                        // An exception thrown by the consumer is printed and swallowed, so it
                        // never reaches the callback's caller.
                        try {
                            execute.accept(dataModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(ErrorResult result) {
                        // On failure partsBean is not reset, so it keeps whatever an earlier call
                        // stored.
                        DtcInfoDataModel dataModel = $model();
                        dataModel.setSuccessful(false);
                        dataModel.setMessage(result.getMessage());

                        try {
                            execute.accept(dataModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public DataModelObservable<DtcInfoDataModel> getFunction(ExecuteConsumer<DtcInfoDataModel> execute) {
        // The request is made inside the put lambda, so it runs when that lambda runs, not at this
        // call. Results reach the caller through execute.
        return DataModelObservable.put(emitter -> {
            ServiceApiManager.getInstance().put(new DtcActionImpl().getFunctionList())
                    .execute(new Callback<ResponseResult<List<DtcFunctionBean>>>() {
                        @Override
                        public void onSuccess(ResponseResult<List<DtcFunctionBean>> result) {
                            DtcInfoDataModel dataModel = $model();
                            dataModel.setSuccessful(true);
                            dataModel.setMessage(result.getMsg());
                            // The response list is stored as given, null included.
                            dataModel.setDtcFunctionBean(result.getData());

                            try {
                                execute.accept(dataModel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(ErrorResult result) {
                            // Failure changes only the flag and message; any earlier function list
                            // stays in the model.
                            DtcInfoDataModel dataModel = $model();
                            dataModel.setSuccessful(false);
                            dataModel.setMessage(result.getMessage());

                            try {
                                execute.accept(dataModel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        });
    }

    /**
     * Fetches fault phenomena for the given family from the service API and reports through
     * execute. Like getPartsList, it starts at once and returns nothing.
     */
    @Override
    public void getFaultPhenomena(String family, ExecuteConsumer<DtcInfoDataModel> execute) {
        ServiceApiManager.getInstance().put(new DtcActionImpl().getFaultPhenomenaList(family))
                .execute(new Callback<ResponseResult<List<DtcFaultPhenomenaBean>>>() {
                    @Override
                    public void onSuccess(ResponseResult<List<DtcFaultPhenomenaBean>> result) {
                        DtcInfoDataModel dataModel = $model();
                        dataModel.setSuccessful(true);
                        dataModel.setMessage(result.getMsg());
                        // The response list is stored as given, null included.
                        dataModel.setDtcFaultPhenomenaBean(result.getData());

                        try {
                            execute.accept(dataModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(ErrorResult result) {
                        // Failure leaves any earlier phenomena list in the model; only the message
                        // and flag change before the consumer is called.
                        DtcInfoDataModel dataModel = $model();
                        dataModel.setMessage(result.getMessage());
                        dataModel.setSuccessful(false);

                        try {
                            execute.accept(dataModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}
