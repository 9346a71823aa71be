/*
 * Serves diagnostic trouble codes for a technician screen, keeping all state in the single shared
 * DtcInfoDataModel returned by $model(). Read, clear, select and freeze-frame calls each return a
 * DataModelObservable with three chained stages: a source step that updates the model and sends a
 * fault-code request through $service() and $vhgApi(); a stage that wraps the model in the
 * matching DtcControllerHandler method and sends it over the remote conversation; and a stage that
 * hands it to the delegate. closeItem clears locally and has only the remote stage. Selection
 * state carries across calls, so selectDtcItem searches the source filled by an earlier readDtc or
 * readFreezeFrame. Parts, function and fault-phenomena lookups report through an ExecuteConsumer
 * instead.
 */
package com.zendador.cloud.platform.vhg.technician.framework.controller.impl;

import android.text.TextUtils;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.bean.DtcFaultPhenomenaBean;
import com.zendador.cloud.platform.strategy.core.bean.DtcFunctionBean;
import com.zendador.cloud.platform.strategy.core.bean.PartsAndFailureModeBean;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresRoleModule;
import com.zendador.cloud.platform.strategy.core.detection.config.PowerType;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.core.modules.components.support.controller.impl.DefaultDtcControllerDelegate;
import com.zendador.cloud.platform.strategy.core.modules.components.support.functions.SupportDataModelFunc;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.repository.action.impl.DtcActionImpl;
import com.zendador.cloud.platform.strategy.core.tools.ObservableModelAssistant;
import com.zendador.cloud.platform.vhg.technician.R;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGFaultCodeDetailEntity;
import com.zendador.sdk.knife.annotation.Controller;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * 故障码控制器实现类
 */
@RequiresDataModel(DtcInfoDataModel.class)
@RequiresRoleModule(power = PowerType.DtcCode)
@Controller(name = "dtcController")
public class DefaultVHGDtcInfoControllerImpl extends VHGAbstractDetectionController<DtcInfoDataModel>
        implements RmiDtcController {

    /**
     * Built with this controller as owner and shared by every pipeline of this instance; the last
     * stage of the read, clear, select and freeze-frame pipelines passes the updated model to one
     * of its accept methods.
     */
    protected DefaultDtcControllerDelegate delegate = new DefaultDtcControllerDelegate(this);

    @Override
    public void initDtcType(List<DtcType> defaultDtcType, List<DtcType> extraDtcType) {

    }

    @Override
    public DataModelObservable<DtcInfoDataModel> readDtc(final DtcType dtcType) {
        // Nothing runs until the returned observable is subscribed; the service callback built on
        // the emitter is what completes the source step.
        return DataModelObservable
                .put(new ObservableOnSubscribe<DtcInfoDataModel>() {
                    @Override
                    public void subscribe(final ObservableEmitter<DtcInfoDataModel> emitter) throws Exception {
                        // 清除已经存在的model数据
                        ObservableModelAssistant.clearModel($model());
                        // The type is sent as its enum ordinal in decimal text, e.g. the first
                        // constant becomes "0", so reordering DtcType changes the code sent; the
                        // model is cleared first so an earlier selection or freeze-frame detail
                        // does not carry into the new list.
                        $service().put($vhgApi().faultCodeAction().getFaultCode(String.valueOf(dtcType.ordinal())))
                                .execute(new ResponseResultCallback<ResponseResult<List<DtcInfoEntity>>>(emitter) {
                                    @Override
                                    protected void onSuccessResult(ResponseResult<List<DtcInfoEntity>> result) {
                                        // This list becomes the source that selectDtcItem searches
                                        // later; if the response carries no data, source stays
                                        // null and any later selection falls into the not-found
                                        // alert.
                                        $model().setSource(result.getData());
                                    }
                                });
                    }
                })
                .transform(new RemoteConversationFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        //将转换后的的接口 通知图文
                        RemoteMessage remoteMessage = ConversationFactory.RemoteMessageGenerator.create(new DtcControllerHandler.Methods.ReadDtcMethod(dataModel)).withResponse().get();
                        ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
                    }
                })
                .transform(new SupportDataModelFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // The requested type is forwarded with the model so the delegate receives
                        // the same DtcType that was read.
                        delegate.acceptReadDtc(dtcType, dataModel);
                    }
                });
    }

    @Override
    public DataModelObservable<DtcInfoDataModel> clearDtc(final DtcType dtcType) {
        return DataModelObservable
                .put(new ObservableOnSubscribe<DtcInfoDataModel>() {
                    @Override
                    public void subscribe(final ObservableEmitter<DtcInfoDataModel> emitter) throws Exception {
                        // 清除已经存在的model数据
                        $model().setFreezeFrames(null);
                        $model().setXsets(null);
                        // Uses the same ordinal encoding as readDtc, so both requests name a type
                        // by its position in DtcType.
                        $service().put($vhgApi().faultCodeAction().clearFaultCode(String.valueOf(dtcType.ordinal())))
                                .execute(new ResponseResultCallback<ResponseResult>(emitter) {
                                    @Override
                                    protected void onSuccessResult(ResponseResult result) {

                                    }
                                });
                    }
                })
                .transform(new RemoteConversationFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        //将转换后的的接口 通知图文
                        RemoteMessage remoteMessage = ConversationFactory.RemoteMessageGenerator.create(new DtcControllerHandler.Methods.ClearDtcMethod(dataModel)).withResponse().get();
                        ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
                    }
                })
                .transform(new SupportDataModelFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // The delegate receives the cleared type together with the partly cleared
                        // model.
                        delegate.appceptClearDtc(dtcType, dataModel);
                    }
                });

    }

    @Override
    public DataModelObservable<DtcInfoDataModel> selectDtcItem(String dtcCode) {
        return DataModelObservable
                .put(new ObservableOnSubscribe<DtcInfoDataModel>() {
                    @Override
                    public void subscribe(final ObservableEmitter<DtcInfoDataModel> emitter) throws Exception {

                        // Copied into a local because the id may be replaced below by the current
                        // selection's id.
                        String itemId = dtcCode;
                        DtcInfoEntity selectedItem = null;
                        List<DtcInfoEntity> source = null;
                        DtcInfoDataModel dataModel = $model();

                        // Fallback for an empty code: reuse the current selection's id; because of
                        // && the assignment inside the condition runs only when itemId is empty.
                        // Example: dtcCode "" and a selected item with id "P0300" give itemId
                        // "P0300".
                        if (TextUtils.isEmpty(itemId) && (selectedItem = dataModel.getSelectedItem()) != null) {
                            itemId = selectedItem.id;
                            dataModel.setSelectedItemId(itemId);
                        }

                        // 只有在数据源中找到的条目才算选中
                        selectedItem = null;
                        if (!TextUtils.isEmpty(itemId)) {
                            dataModel.setSelectedItemId(itemId);
                            // The old selection and its detail are cleared before the search, so a
                            // failed lookup does not leave the previous item's freeze frames or
                            // xsets in the model.
                            dataModel.setSelectedItem(null);
                            dataModel.setFreezeFrames(null);
                            dataModel.setXsets(null);
                            if (((source = dataModel.getSource()) != null) && source.size() > 0) {
                                for (DtcInfoEntity entity : source) {
                                    // Matching ignores case and stops at the first hit, so "p0300"
                                    // selects an entry whose id is "P0300".
                                    if (entity.id.equalsIgnoreCase(itemId)) {
                                        dataModel.setSelectedItem(selectedItem = entity);
                                        break;
                                    }
                                }
                            }
                        }

                        // Reached for an empty id, a null or empty source, or no match; the model
                        // is emitted as an alert with the invalid-code string and the method
                        // returns without any detail request.
                        if (selectedItem == null) {
                            dataModel.setSuccessful(false);
                            dataModel.setMessage(getContext().getString(R.string.dialog_message_invalid_dtc_code));
                            dataModel.setMessageType(DataModel.MessageType.Alert);
                            emitter.onNext(dataModel);
                            return;
                        }

                        // The detail request uses itemId as given, not the matched entity's id, so
                        // the casing the caller passed is what is sent.
                        $service().put($vhgApi().faultCodeAction().getFaultCodeDetail(itemId))
                                .execute(new ResponseResultCallback<ResponseResult<VHGFaultCodeDetailEntity>>(emitter) {
                                    @Override
                                    protected void onSuccessResult(ResponseResult<VHGFaultCodeDetailEntity> result) {
                                        VHGFaultCodeDetailEntity entity = result.getData();
                                        // When the response has no data, freeze frames and xsets
                                        // stay null, as they were cleared before the search.
                                        if (entity != null) {
                                            $model().setFreezeFrames(entity.getFrameinfos());
                                            $model().setXsets(entity.getXsetinfos());
                                        }
                                    }
                                });
                    }
                })
                .transform(new RemoteConversationFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        //将转换后的的接口 通知图文
                        RemoteMessage remoteMessage = ConversationFactory.RemoteMessageGenerator.create(new DtcControllerHandler.Methods.SelectDtcItemMethod(dataModel)).withResponse().get();
                        ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
                    }
                }).transform(new SupportDataModelFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // The selected item is null on the not-found path, so an empty
                        // DtcInfoEntity is passed in its place and the delegate is never handed a
                        // null item here.
                        DtcInfoEntity selectedItem = dataModel.getSelectedItem();
                        if (selectedItem == null) {
                            selectedItem = new DtcInfoEntity();
                        }
                        delegate.appceptSelectDtcItem(selectedItem, dataModel);
                    }
                });
    }

    @Override
    public DataModelObservable<DtcInfoDataModel> readFreezeFrame(final DtcType dtcType) {
        return DataModelObservable
                .put(new ObservableOnSubscribe<DtcInfoDataModel>() {
                    @Override
                    public void subscribe(final ObservableEmitter<DtcInfoDataModel> emitter) throws Exception {
                        // 清除已经存在的model数据
                        ObservableModelAssistant.clearModel($model());
                        // 因为和 读取DTC信息一样
                        $service().put($vhgApi().faultCodeAction().getFaultCode(String.valueOf(dtcType.ordinal())))
                                .execute(new ResponseResultCallback<ResponseResult<List<DtcInfoEntity>>>(emitter) {
                                    @Override
                                    protected void onSuccessResult(ResponseResult<List<DtcInfoEntity>> result) {
                                        // The request and source handling are the same as in
                                        // readDtc; only the remote method and the delegate call
                                        // differ.
                                        $model().setSource(result.getData());
                                    }
                                });
                    }
                })
                .transform(new RemoteConversationFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        //将转换后的的接口 通知图文
                        RemoteMessage remoteMessage = ConversationFactory.RemoteMessageGenerator.create(new DtcControllerHandler.Methods.ReadFreezeFrameMethod(dataModel)).withResponse().get();
                        ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
                    }
                })
                .transform(new SupportDataModelFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // The delegate gets the type whose list was reloaded, as in readDtc.
                        delegate.appceptReadFreezeFrame(dtcType, dataModel);
                    }
                });

    }

    @Override
    public DataModelObservable<DtcInfoDataModel> readSubFreezeFrame(final String itemId) {
        return DataModelObservable
                .put(new ObservableOnSubscribe<DtcInfoDataModel>() {
                    @Override
                    public void subscribe(final ObservableEmitter<DtcInfoDataModel> emitter) throws Exception {
                        // Only the id is stored; the selected item is not looked up in source, so
                        // the later stages see whatever item an earlier selectDtcItem left, or
                        // none. Existing freeze frames and xsets are not cleared first, so a
                        // response with no data leaves the previous values.
                        $model().setSelectedItemId(itemId);
                        $service().put($vhgApi().faultCodeAction().getFaultCodeDetail(itemId))
                                .execute(new ResponseResultCallback<ResponseResult<VHGFaultCodeDetailEntity>>(emitter) {
                                    @Override
                                    protected void onSuccessResult(ResponseResult<VHGFaultCodeDetailEntity> result) {
                                        VHGFaultCodeDetailEntity entity = result.getData();
                                        if (entity != null) {
                                            $model().setFreezeFrames(entity.getFrameinfos());
                                            $model().setXsets(entity.getXsetinfos());
                                        }
                                    }
                                });
                    }
                })
                .transform(new RemoteConversationFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        //将转换后的的接口 通知图文
                        RemoteMessage remoteMessage = ConversationFactory.RemoteMessageGenerator.create(new DtcControllerHandler.Methods.ReadSubFreezeFrameMethod(dataModel)).withResponse().get();
                        ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
                    }
                })
                .transform(new SupportDataModelFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // Same placeholder rule as in selectDtcItem: an empty DtcInfoEntity stands
                        // in when no item is selected.
                        DtcInfoEntity selectedItem = dataModel.getSelectedItem();
                        if (selectedItem == null) {
                            selectedItem = new DtcInfoEntity();
                        }
                        delegate.appceptReadSubFreezeFrame(selectedItem, dataModel);
                    }
                });

    }

    @Override
    public DataModelObservable<DtcInfoDataModel> closeItem() {
        return DataModelObservable
                .put(new ObservableOnSubscribe<DtcInfoDataModel>() {
                    @Override
                    public void subscribe(final ObservableEmitter<DtcInfoDataModel> emitter) throws Exception {
                        // No request is made; the selection and its detail are cleared on the
                        // shared model and the model is emitted at once.
                        DtcInfoDataModel dataModel = $model();

                        dataModel.setSelectedItemId(null);
                        dataModel.setSelectedItem(null);

                        dataModel.setFreezeFrames(null);
                        dataModel.setXsets(null);
                        emitter.onNext(dataModel);
                    }
                })
                .transform(new RemoteConversationFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // The remote side receives a fresh DtcInfoDataModel marked successful
                        // rather than the cleared shared model; no delegate stage follows in this
                        // pipeline.
                        dataModel = new DtcInfoDataModel();
                        dataModel.setSuccessful(true);
                        //将转换后的的接口 通知图文
                        RemoteMessage remoteMessage = ConversationFactory.RemoteMessageGenerator.create(new DtcControllerHandler.Methods.CloseItemMethod(dataModel)).withResponse().get();
                        ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
                    }
                });
    }

    @Override
    public void getPartsList(final ExecuteConsumer<DtcInfoDataModel> consumer, String dtcCode) {
        // Callback based rather than observable: the request is queued through $service() with a
        // new DtcActionImpl, and the result reaches the caller only through consumer.
        $service().put(new DtcActionImpl().getPartsList(dtcCode)).execute(new Callback<ResponseResult<List<PartsAndFailureModeBean>>>() {
            @Override
            public void onSuccess(ResponseResult<List<PartsAndFailureModeBean>> listResponseResult) {
                // The shared model is filled and handed over; parts are set only on success,
                // together with the response message.
                DtcInfoDataModel dataModel = $model();
                dataModel.setSuccessful(true);
                dataModel.setMessage(listResponseResult.getMsg());
                dataModel.setPartsBean(listResponseResult.getData());
                try {
                    consumer.accept(dataModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ErrorResult error) {
                // On failure the model is marked unsuccessful with the error message, parts keep
                // whatever an earlier call stored, and the consumer is still called once.
                DtcInfoDataModel dataModel = $model();
                dataModel.setSuccessful(false);
                dataModel.setMessage(error.getMessage());
                try {
                    consumer.accept(dataModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public DataModelObservable<DtcInfoDataModel> getFunction(final ExecuteConsumer<DtcInfoDataModel> consumer) {
        // The request starts only when the returned observable is subscribed; its result is
        // delivered through consumer, and the emitter is not called in this code.
        return DataModelObservable.put(new ObservableOnSubscribe<DtcInfoDataModel>() {
            @Override
            public void subscribe(final ObservableEmitter<DtcInfoDataModel> emitter) throws Exception {
                // This request goes through ServiceApiManager.getInstance() directly instead of
                // $service().
                ServiceApiManager.getInstance().put(new DtcActionImpl().getFunctionList()).execute(new Callback<ResponseResult<List<DtcFunctionBean>>>() {
                    @Override
                    public void onSuccess(ResponseResult<List<DtcFunctionBean>> listResponseResult) {
                        DtcInfoDataModel dataModel = $model();
                        dataModel.setSuccessful(true);
                        dataModel.setMessage(listResponseResult.getMsg());
                        // The function list replaces the earlier one only on success.
                        dataModel.setDtcFunctionBean(listResponseResult.getData());
                        try {
                            consumer.accept(dataModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(ErrorResult error) {
                        // Failure leaves the function list as it was and reports the error message
                        // through the same model.
                        DtcInfoDataModel dataModel = $model();
                        dataModel.setSuccessful(false);
                        dataModel.setMessage(error.getMessage());
                        try {
                            consumer.accept(dataModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getFaultPhenomena(String dtcCode, final ExecuteConsumer<DtcInfoDataModel> consumer) {
        // Same pattern as getPartsList: dtcCode selects the phenomena list and the result comes
        // back through consumer.
        $service().put(new DtcActionImpl().getFaultPhenomenaList(dtcCode)).execute(new Callback<ResponseResult<List<DtcFaultPhenomenaBean>>>() {
            @Override
            public void onSuccess(ResponseResult<List<DtcFaultPhenomenaBean>> listResponseResult) {
                DtcInfoDataModel dataModel = $model();
                dataModel.setSuccessful(true);
                dataModel.setMessage(listResponseResult.getMsg());
                // The phenomena list is stored only on success, alongside the response message.
                dataModel.setDtcFaultPhenomenaBean(listResponseResult.getData());
                try {
                    consumer.accept(dataModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ErrorResult error) {
                // Failure keeps the earlier phenomena list and sets the error message before the
                // consumer is called.
                DtcInfoDataModel dataModel = $model();
                dataModel.setSuccessful(false);
                dataModel.setMessage(error.getMessage());
                try {
                    consumer.accept(dataModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
