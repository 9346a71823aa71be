/*
 * Drives the car-information step of the annual survey through the diagnostic box.
 * checkEcuConnectState loads the ECU list or the vehicle-model list for the configured client
 * function mode and test-connects to its first entry. getEngineState reconnects, starts monitoring
 * engine RPM plus optional mileage and MIL parameters, and polls once a second until two readings
 * above 400 rpm arrive or a timeout or arbitration error ends the poll. getFuelType and getVinCode
 * only store user input on the model. Every method emits the shared data model and, in its
 * RemoteConversationFunc, sends that model to the remote conversation; the disposable field holds
 * the running poll so that later calls can stop it.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import android.util.Log;

import com.zendador.cloud.platform.sdk.carbox.core.ErrorCode;
import com.zendador.cloud.platform.sdk.carbox.core.result.BoxInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.EcuInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.ParameterInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.ParameterMonitorInfoResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.VehicleInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.ParameterMonitorType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter.ParameterInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.framework.controller.AnnualSurveyCarInfoFormControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiAnnualSurveyCarInfoFormController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AnnualSurveyCarInfoFormDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.sdk.knife.annotation.Controller;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RequiresDataModel(AnnualSurveyCarInfoFormDataModel.class)
@Controller(name = "annualSurveyCarInfoFormController")
public class DefaultAnnualSurveyCarInfoFormController
        extends AbstractDetectionController<AnnualSurveyCarInfoFormDataModel>
        implements RmiAnnualSurveyCarInfoFormController {

    //obd搜索关键字
    public static final String SEARCH_KEY = "obd";
    /**
     * These parameter codes are matched case-insensitively against the box's parameter list in
     * getEngineState.
     */
    public static final String MIL_KM_PARAM_CODE = "MILKM";
    public static final String ENGINE_ROTATING_SPEED_PARAM_CODE = "EngineRPM";
    public static final String MIL_PARAM_CODE = "MIL";
    /**
     * Subscription of the running engine-state poll, or null when no poll is active. Disposing it
     * stops the polling callbacks, including the cleanup that is done in them.
     */
    protected Disposable disposable;
    /**
     * Message of the last arbitration error. The poll's error handler compares the throwable's
     * message with this value to tell arbitration apart from a timeout. It is never reset to null.
     */
    protected String arbitrationMsg = null;

    @Override
    public DataModelObservable<AnnualSurveyCarInfoFormDataModel> updateUI() {
        // Re-emits the current model without any box call.
        return DataModelObservable.put(emitter -> emitter.onNext($model()));
    }

    @Override
    public DataModelObservable<AnnualSurveyCarInfoFormDataModel> checkEcuConnectState() {
        return DataModelObservable.put(emitter -> {
            //Get ClientFunctionMode
            ClientFunctionMode clientFunctionMode;
            try {
                // If the mode cannot be read, the method fails before any box call is made.
                clientFunctionMode = PreferenceSettings.getInstance().obtainEnumInfo(ClientFunctionMode.class);
            } catch (Exception e) {
                e.printStackTrace();
                $model().setSuccessful(false);
                $model().setMessage("Not set the ClientFunctionMode!");
                emitter.onNext($model());
                return;
            }

            //ModelList Info
            if (clientFunctionMode == ClientFunctionMode.Assembly) {
                EcuInfoJsonResult resultEcu = $carbox().getEcuAction().searchEcu(SEARCH_KEY).execute();
                if (!resultEcu.enOK) {
                    $model().setSuccessful(false);
                    $model().setMessage(resultEcu.message);
                    emitter.onNext($model());
                    return;
                }
                $model().setAssemblyList(resultEcu.infos);
            } else {
                VehicleInfoJsonResult resultVehicle = $carbox().getEcuAction().searchVehicleModel(SEARCH_KEY).execute();
                if (!resultVehicle.enOK) {
                    $model().setSuccessful(false);
                    $model().setMessage(resultVehicle.message);
                    emitter.onNext($model());
                    return;
                }
                $model().setVehicleList(resultVehicle.infos);
            }

            //connect ecu
            BoxInfoJsonResult boxInfoResult = connectEcu($model());
            // The connection is only a probe and is closed again on success. Only the stored list
            // is left for getEngineState, which reconnects from it.
            if (!boxInfoResult.enOK) {
                $model().setSuccessful(false);
                $model().setMessage(boxInfoResult.message);
            } else {
                $carbox().getEcuAction().disconnectEcu().execute();
                $model().setSuccessful(true);
            }
            emitter.onNext($model());
        }).transform(new RemoteConversationFunc<AnnualSurveyCarInfoFormDataModel>() {
            @Override
            protected void accept(AnnualSurveyCarInfoFormDataModel dataModel) {
                // For each emitted model, a GetEcuConnectStateMethod message is built and sent
                // over the remote conversation.
                RemoteMessage remoteMessage = ConversationFactory.RemoteMessageGenerator.create(new AnnualSurveyCarInfoFormControllerHandler.Methods.GetEcuConnectStateMethod(dataModel)).withResponse().get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
            }
        });
    }

    @Override
    public DataModelObservable<AnnualSurveyCarInfoFormDataModel> getEngineState() {
        return DataModelObservable.put(emitter -> {
            AnnualSurveyCarInfoFormDataModel model = $model();
            // A poll left over from an earlier call is disposed first, so only one poll feeds this
            // emitter.
            if (disposable != null) {
                disposable.dispose();
                disposable = null;
            }
            // Reconnects to the first entry of the list stored by checkEcuConnectState. Without
            // that list, the model's current message becomes the error.
            BoxInfoJsonResult boxInfoResult = connectEcu($model());
            if (!boxInfoResult.enOK) {
                model.setSuccessful(false);
                model.setMessage(boxInfoResult.message);
                emitter.onNext(model);
                return;
            }

            //获取参数列表
            ParameterInfoJsonResult parameterInfoResult = $carbox().getParameterTestAction().readParameterInfo()
                    .execute();
            // From here on, every failure path disconnects the ECU before emitting, because the
            // connection above succeeded.
            if (!parameterInfoResult.enOK) {
                $carbox().getEcuAction().disconnectEcu().execute();
                model.setSuccessful(false);
                model.setMessage(parameterInfoResult.message);
                emitter.onNext(model);
                return;
            }

            List<ParameterInfoEntity> parameterInfos = null;
            ParameterInfoEntity milKmParameterInfo = null;
            ParameterInfoEntity milParameterInfo = null;
            ParameterInfoEntity enginerpmParameterInfo = null;

            //找到发动机转速 里程 MIL参数
            parameterInfos = parameterInfoResult.infos;
            // If several parameters share a code, the last one wins.
            for (ParameterInfoEntity parameterInfo : parameterInfos) {
                if (parameterInfo.code.equalsIgnoreCase(ENGINE_ROTATING_SPEED_PARAM_CODE)) {
                    enginerpmParameterInfo = parameterInfo;
                } else if (parameterInfo.code.equalsIgnoreCase(MIL_KM_PARAM_CODE)) {
                    milKmParameterInfo = parameterInfo;
                } else if (parameterInfo.code.equalsIgnoreCase(MIL_PARAM_CODE)) {
                    milParameterInfo = parameterInfo;
                }
            }
            //如果没有找到发动机转速参数，直接回复错误
            if (enginerpmParameterInfo == null) {
                $carbox().getEcuAction().disconnectEcu().execute();
                model.setSuccessful(false);
                model.setMessage("Cannot found Engine Rotating Speed Param");
                emitter.onNext(model);
                return;
            }

            //将找到的动态参数加入监测列表
            List<ParameterInfoEntity> monitorParameterInfoList = new ArrayList<>();
            monitorParameterInfoList.add(enginerpmParameterInfo);
            if (milKmParameterInfo != null) {
                monitorParameterInfoList.add(milKmParameterInfo);
            }
            if (milParameterInfo != null) {
                monitorParameterInfoList.add(milParameterInfo);
            }

            //开始监测动态参数
            JsonResult monitorStartResult = $carbox().getParameterTestAction()
                    .startParameterMonitor(ParameterMonitorType.GeneralMonitoring, monitorParameterInfoList)
                    .execute();
            if (!monitorStartResult.enOK) {
                $carbox().getEcuAction().disconnectEcu().execute();
                model.setSuccessful(false);
                model.setMessage(monitorStartResult.message);
                emitter.onNext(model);
                return;
            }

            //得到待监测的参数id列表
            int engineRpmSid = enginerpmParameterInfo.sid;
            // The optional sids stay null when their parameter is absent, and the checks below
            // skip items for them.
            Integer milKmSid = milKmParameterInfo == null ? null : milKmParameterInfo.sid;
            Integer milSid = milParameterInfo == null ? null : milParameterInfo.sid;

            //监测动态参数
            Observable<? extends Serializable> parameterMonitorTimeObservable = Observable.interval(1, 1, TimeUnit.SECONDS)
                    .doOnNext(aLong -> {
                        if (aLong == 30) {
                            throw new TimeoutException();
                        }
                    });

            // When arbitration handling is configured, every tick queries the arbitration state.
            // An arbitration error code stores its localized text in arbitrationMsg and throws
            // with that text, which ends the poll. The map changes the element type, which is why
            // the variable is declared with a wildcard.
            if (BoxClientConfig.getInstance().hasArbitrationOperation()) {
                parameterMonitorTimeObservable = parameterMonitorTimeObservable
                        .map(aLong -> {
                            //检查是否仲裁
                            return (JsonResult) $carbox().getAssistantAction().getArbitrationState().execute();
                        })
                        .doOnNext(jsonResult -> {
                            ErrorCode errorCode = jsonResult.getErrorCode();
                            if (errorCode.isArbitration()) {
                                arbitrationMsg = getContext().getString(errorCode.getDesc());
                                throw new Exception(arbitrationMsg);
                            }
                        });
            }

            Integer finalMilKmSid = milKmSid;
            Integer finalMilSid = milSid;

            // Every tick fetches one batch of monitor results. A failed batch is only logged and
            // skipped, an empty batch is skipped, and each item of a batch then flows on its own.
            disposable = parameterMonitorTimeObservable
                    //调用底座获取参数
                    .map(aLong -> {
                        return (ParameterMonitorInfoResult) $carbox().getParameterTestAction()
                                .obtainParameterMonitorResult().execute();
                    })
                    //有数据
                    .filter(o -> {
                        if (!o.enOK) {
                            Log.w("ODB_TEST_CHECK", o.message);
                            return false;
                        }
                        return o.infos != null && o.infos.size() > 0;
                    })
                    .map(jsonResultResult -> jsonResultResult.infos)
                    .flatMap(parameterMonitorInfoItemEntities -> Observable.fromIterable(parameterMonitorInfoItemEntities))
                    //获取里程
                    .doOnNext(item -> {
                        // Mileage and MIL state are written to the model as their items pass,
                        // whatever the RPM is. They are not re-emitted until the poll ends.
                        if (finalMilKmSid != null && item.sid == finalMilKmSid) {
                            $model().setMileageAfterMILLightsUp(item.value);
                        }
                    })
                    //MIL状态
                    .doOnNext(item -> {
                        if (finalMilSid != null && item.sid == finalMilSid) {
                            // A MIL value of "0" gives true, and any other value, null included,
                            // gives false.
                            $model().setObdSystemMILState("0".equals(item.value));
                        }
                    })
                    //控制范围
                    .filter(item -> item.sid == engineRpmSid)
                    .filter(item -> {
                        // The RPM value must parse to more than 400. For example, "750" passes,
                        // while "380", "" and "n/a" are dropped.
                        if (item.value == null || item.value.isEmpty()) {
                            return false;
                        }
                        try {
                            double rpm = Double.parseDouble(item.value);
                            return rpm > 400;
                        } catch (NumberFormatException e) {
                            return false;
                        }
                    })
                    .take(2)
                    .toList()
                    .toObservable()
                    .doOnNext(result -> {
                        // The results of the stop and disconnect calls are ignored, and success is
                        // emitted either way.
                        JsonResult stopMonitorResult = $carbox().getParameterTestAction()
                                .stopParameterMonitor().execute();
                    })
                    .doOnNext(result -> {
                        JsonResult disconnetResult = $carbox().getEcuAction().disconnectEcu().execute();
                    })
                    .subscribe(monitorData -> {
                        // The emitter lambda has already returned by now. These callbacks run
                        // later on the thread that delivers the interval ticks, which by RxJava
                        // default is the computation scheduler.
                        AnnualSurveyCarInfoFormDataModel dataModel = $model();
                        dataModel.setEngineStarted(true);
                        dataModel.setSuccessful(true);
                        dataModel.setStep(3);
                        //上报远程进行更新UI操作
                        emitter.onNext(dataModel);
                    }, throwable -> {
                        //停止参数监测
                        $carbox().getParameterTestAction().stopParameterMonitor().execute();

                        AnnualSurveyCarInfoFormDataModel dataModel = $model();
                        if (arbitrationMsg != null && arbitrationMsg.equals(throwable.getMessage())) {
                            //仲裁更新UI操作
                            dataModel.setMessage(throwable.getMessage());
                        } else {
                            //断开ecu连接
                            $carbox().getEcuAction().disconnectEcu().execute();
                            //动态超时 更新UI操作
                            dataModel.setMessage("操作超时，请重新连接");
                        }

                        dataModel.setEngineStarted(false);
                        dataModel.setSuccessful(false);
                        //上报远程进行更新UI操作
                        emitter.onNext(dataModel);
                    });
        }).transform(new RemoteConversationFunc<AnnualSurveyCarInfoFormDataModel>() {
            @Override
            protected void accept(AnnualSurveyCarInfoFormDataModel dataModel) {
                // Before each remote send, any active poll is disposed and the field is cleared.
                if (disposable != null) {
                    disposable.dispose();
                    disposable = null;
                }
                RemoteMessage remoteMessage = null;
                remoteMessage = ConversationFactory.RemoteMessageGenerator
                        .create(new AnnualSurveyCarInfoFormControllerHandler.Methods.GetEngineStateMethod(dataModel))
                        .withResponse()
                        .get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
            }
        });
    }

    @Override
    public DataModelObservable<AnnualSurveyCarInfoFormDataModel> getFuelType(AnnualSurveyCarInfoFormDataModel.FuelType type) {
        return DataModelObservable.put(emitter -> {
            AnnualSurveyCarInfoFormDataModel dataModel = $model();
            dataModel.setFuelType(type);
            emitter.onNext(dataModel);
        }).transform(new RemoteConversationFunc<AnnualSurveyCarInfoFormDataModel>() {
            @Override
            protected void accept(AnnualSurveyCarInfoFormDataModel dataModel) {
                // An active poll is disposed, and the box monitor is stopped and the ECU
                // disconnected here. A disposed poll never reaches its own stop and disconnect
                // steps.
                if (disposable != null) {
                    disposable.dispose();
                    disposable = null;
                    $carbox().getParameterTestAction().stopParameterMonitor().execute();
                    $carbox().getEcuAction().disconnectEcu().execute();
                }
                RemoteMessage remoteMessage = null;
                remoteMessage = ConversationFactory.RemoteMessageGenerator
                        .create(new AnnualSurveyCarInfoFormControllerHandler.Methods.GetFuelTypeMethod(dataModel))
                        .withResponse()
                        .get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
            }
        });
    }

    @Override
    public DataModelObservable<AnnualSurveyCarInfoFormDataModel> getVinCode(String vinCode) {
        return DataModelObservable.put(emitter -> {
            AnnualSurveyCarInfoFormDataModel dataModel = $model();
            // The VIN is stored exactly as given, with no check.
            dataModel.setVinCode(vinCode);
            emitter.onNext(dataModel);
        }).transform(new RemoteConversationFunc<AnnualSurveyCarInfoFormDataModel>() {
            @Override
            protected void accept(AnnualSurveyCarInfoFormDataModel dataModel) {
                // The poll is cleaned up in the same way as in getFuelType, so that entering a VIN
                // also ends an engine check that is still running.
                if (disposable != null) {
                    disposable.dispose();
                    disposable = null;
                    $carbox().getParameterTestAction().stopParameterMonitor().execute();
                    $carbox().getEcuAction().disconnectEcu().execute();
                }
                RemoteMessage remoteMessage = null;
                remoteMessage = ConversationFactory.RemoteMessageGenerator
                        .create(new AnnualSurveyCarInfoFormControllerHandler.Methods.GetVinCodeMethod(dataModel))
                        .withResponse()
                        .get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
            }
        });
    }

    /**
     * 连接搜索列表中的第一个ecu
     *
     * @return 连接结果
     */
    private BoxInfoJsonResult connectEcu(AnnualSurveyCarInfoFormDataModel dataModel) {
        // The mode is read again on each call. On an empty list, the result carries the model's
        // existing message, which may come from an earlier failed search.
        BoxInfoJsonResult boxInfoResult = new BoxInfoJsonResult();
        ClientFunctionMode clientFunctionMode;
        //Get ClientFunctionMode
        try {
            clientFunctionMode = PreferenceSettings.getInstance().obtainEnumInfo(ClientFunctionMode.class);
        } catch (Exception e) {
            e.printStackTrace();
            boxInfoResult.enOK = false;
            boxInfoResult.message = "The box connect failure";
            return boxInfoResult;
        }
        //Assembly Mode
        if (clientFunctionMode == ClientFunctionMode.Assembly) {
            List<EcuInfoEntity> assemblyList = dataModel.getAssemblyList();
            if (assemblyList == null || assemblyList.isEmpty()) {
                boxInfoResult.enOK = false;
                boxInfoResult.message = dataModel.getMessage();
                return boxInfoResult;
            }
            // The connection always goes to the first search result, and any other entries are
            // ignored.
            EcuInfoEntity ecuInfoEntity = assemblyList.get(0);
            boxInfoResult = $carbox().getEcuAction().connectSearchEcu(ecuInfoEntity).execute();
            return boxInfoResult;
        }
        //The vehicle model mode
        else {
            List<VehicleInfoEntity> vehicleList = dataModel.getVehicleList();
            if (vehicleList == null || vehicleList.isEmpty()) {
                boxInfoResult.enOK = false;
                boxInfoResult.message = dataModel.getMessage();
                return boxInfoResult;
            }
            VehicleInfoEntity vehicleInfoEntity = vehicleList.get(0);
            // In vehicle-model mode, the first protocol of the first vehicle is used, so that
            // vehicle must list at least one protocol.
            boxInfoResult = $carbox().getEcuAction().connectSearchEcu(vehicleInfoEntity.protocols.get(0)).execute();
            return boxInfoResult;
        }
    }

}
