/*
 * Sends annual-survey car-info form requests to a remote side and reports the results through one
 * shared model. Each method wraps its work in a DataModelObservable, builds a RemoteMessage from a
 * handler method object and sends it over the remote conversation. All methods write into the
 * instance returned by $model() and emit that same instance, so the order in which replies arrive
 * decides what the model holds. Except for updateUI, each reply goes to a ModelMessageCallback
 * whose onResponse first records it with setResult, then either raises an alert on failure or
 * copies selected fields on success. The arguments of getFuelType and getVinCode are never sent;
 * they are stored only after a successful reply.
 */
package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.AnnualSurveyCarInfoFormControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiAnnualSurveyCarInfoFormController;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AnnualSurveyCarInfoFormDataModel;
import com.zendador.sdk.knife.annotation.Controller;

@Controller(name = "annualSurveyCarInfoFormController")
@RequiresDataModel(AnnualSurveyCarInfoFormDataModel.class)
public class DefaultAnnualSurveyCarInfoFormController extends AbstractController<AnnualSurveyCarInfoFormDataModel>
        implements RmiAnnualSurveyCarInfoFormController {

    @Override
    public DataModelObservable<AnnualSurveyCarInfoFormDataModel> updateUI() {
        // The model is emitted right after send returns, with no reply callback, so the emitted
        // value reflects what was sent rather than any remote result.
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new AnnualSurveyCarInfoFormControllerHandler.Methods.UpdateUIMethod($model())).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(message);
            emitter.onNext($model());
        });
    }

    @Override
    public DataModelObservable<AnnualSurveyCarInfoFormDataModel> checkEcuConnectState() {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new AnnualSurveyCarInfoFormControllerHandler.Methods.GetEcuConnectStateMethod()).get();
            // Each reply reaches the anonymous ModelMessageCallback that wraps the emitter, and
            // that callback decides what to copy into the shared model and when to emit.
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(
                            message,
                            new ModelMessageCallback(emitter) {
                                @Override
                                protected void onResponse(AnnualSurveyCarInfoFormDataModel model) {
                                    // setResult runs before the success check, so the reply is
                                    // applied to the shared model even when it reports failure.
                                    $model().setResult(model);

                                    // On failure only the alert type is set, and the step and both
                                    // lists keep their earlier values, so observers see those
                                    // older values alongside the alert.
                                    if (!model.isSuccessful()) {
                                        $model().setMessageType(DataModel.MessageType.Alert);
                                        emitter.onNext($model());
                                        return;
                                    }

                                    // Only these three fields are taken from the reply; everything
                                    // else in the shared model keeps its earlier value.
                                    $model().setStep(model.getStep());
                                    $model().setAssemblyList(model.getAssemblyList());
                                    $model().setVehicleList(model.getVehicleList());

                                    emitter.onNext($model());
                                }
                            },
                            900000L
                    );
        });
    }

    @Override
    public DataModelObservable<AnnualSurveyCarInfoFormDataModel> getEngineState() {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new AnnualSurveyCarInfoFormControllerHandler.Methods.GetEngineStateMethod()).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(
                            message,
                            new ModelMessageCallback(emitter) {
                                @Override
                                protected void onResponse(AnnualSurveyCarInfoFormDataModel model) {
                                    $model().setResult(model);

                                    if (!model.isSuccessful()) {
                                        $model().setMessageType(DataModel.MessageType.Alert);
                                        // A failed reply marks the engine as not started; the
                                        // failure paths of getFuelType and getVinCode write the
                                        // same false value.
                                        $model().setEngineStarted(false);
                                        emitter.onNext($model());
                                        return;
                                    }

                                    $model().setStep(model.getStep());
                                    // Success alone sets the engine-started flag to true without
                                    // reading any flag from the reply, while the MIL state is
                                    // copied from the reply.
                                    $model().setEngineStarted(true);
                                    $model().setObdSystemMILState(model.isObdSystemMILState());
                                    emitter.onNext($model());
                                }
                            },
                            900000L
                    );
        });
    }

    @Override
    public DataModelObservable<AnnualSurveyCarInfoFormDataModel> getFuelType(AnnualSurveyCarInfoFormDataModel.FuelType fuelType) {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new AnnualSurveyCarInfoFormControllerHandler.Methods.GetFuelTypeMethod()).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(
                            message,
                            new ModelMessageCallback(emitter) {
                                @Override
                                protected void onResponse(AnnualSurveyCarInfoFormDataModel model) {
                                    $model().setResult(model);

                                    if (!model.isSuccessful()) {
                                        $model().setMessageType(DataModel.MessageType.Alert);
                                        $model().setEngineStarted(false);
                                        emitter.onNext($model());
                                        return;
                                    }

                                    // The stored value is the method argument captured by the
                                    // callback, not anything read from the reply model.
                                    $model().setFuelType(fuelType);
                                    emitter.onNext($model());
                                }
                            },
                            900000L
                    );
        });
    }

    @Override
    public DataModelObservable<AnnualSurveyCarInfoFormDataModel> getVinCode(String vinCode) {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new AnnualSurveyCarInfoFormControllerHandler.Methods.GetVinCodeMethod()).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(
                            message,
                            new ModelMessageCallback(emitter) {
                                @Override
                                protected void onResponse(AnnualSurveyCarInfoFormDataModel model) {
                                    $model().setResult(model);

                                    if (!model.isSuccessful()) {
                                        $model().setMessageType(DataModel.MessageType.Alert);
                                        $model().setEngineStarted(false);
                                        emitter.onNext($model());
                                        return;
                                    }

                                    // The caller's VIN is written only on success; a failure
                                    // leaves the previous vinCode in the model.
                                    $model().setVinCode(vinCode);
                                    emitter.onNext($model());
                                }
                            },
                            900000L
                    );
        });
    }
}
