/*
 * Reads the same carbox ini entries as the general ini controller but keeps only those classified
 * "speedArgs", and serves them as RmiSpeedArgsController. The filtered list goes into the shared
 * model. When nothing matches, the model is marked unsuccessful and carries an alert message for
 * the user. The observable is then transformed as for the general ini read: a ReadIniInfoMethod
 * remote message carrying the model is sent, and the model is passed to the delegate's
 * acceptReadIniInfo.
 */
package com.privobex.fawjf.sdk.framework.controller.ini;

import com.zendador.cloud.platform.sdk.carbox.core.result.IniInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.controller.IniInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.core.modules.components.support.functions.SupportDataModelFunc;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultIniInfoControllerImpl;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class TechnicianSpeedArgsControllerImpl extends DefaultIniInfoControllerImpl implements RmiSpeedArgsController {
    @Override
    public DataModelObservable<IniInfoDataModel> readIniInfo() {
        return DataModelObservable.put(new ObservableOnSubscribe<IniInfoDataModel>() {
            @Override
            public void subscribe(ObservableEmitter<IniInfoDataModel> emitter) throws Exception {
                $carbox().getIniInfoAction().readIniInfo().execute(new DefaultCarBoxResultConsumer<IniInfoJsonResult>(emitter) {
                    @Override
                    public void onSuccessful(IniInfoJsonResult result) {
                        super.onSuccessful(result);
                        // The model is fetched once and reused for every update below.
                        IniInfoDataModel model = $model();
                        List<IniInfoEntity> list = new ArrayList<>();
                        List<IniInfoEntity> infos = result.infos;
                        if (infos != null && infos.size() > 0) {
                            for (IniInfoEntity item : infos) {
                                // Only non-null entries whose classify equals "speedArgs" are
                                // kept, so a null classify is excluded; for example [A
                                // "speedArgs", null, B "base"] yields [A].
                                if (item != null && "speedArgs".equals(item.classify)){
                                    list.add(item);
                                }
                            }
                        }
                        model.setInfos(list);
                        // Values are traversed even when the list is empty, before the failure
                        // flags are set.
                        model.traversalValue();
                        // No speed-args entries means the connected controller cannot serve this
                        // read. The message says the operation is not supported here and asks the
                        // user to switch to the instrument controller to write, and the alert and
                        // unsuccessful flags let the caller show it.
                        if (list.size() == 0) {
                            model.setMessage("当前控制器暂不支持此操作，如需写入请切换连接仪表控制器");
                            model.setMessageAlert(true);
                            model.setSuccessful(false);
                        }
                    }
                });
            }
        }).transform(new RemoteConversationFunc<IniInfoDataModel>() {
            @Override
            protected void accept(IniInfoDataModel model) {
                // The message carries the model, including any failure flags set above, and
                // expects a response.
                RemoteMessage message = ConversationFactory.RemoteMessageGenerator.create(new IniInfoControllerHandler.Methods.ReadIniInfoMethod(model))
                        .withResponse().get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(message);
            }
        }).transform(new SupportDataModelFunc<IniInfoDataModel>() {
            @Override
            protected void accept(IniInfoDataModel dataModel) {
                delegate.acceptReadIniInfo(dataModel);
            }
        });
    }
}
