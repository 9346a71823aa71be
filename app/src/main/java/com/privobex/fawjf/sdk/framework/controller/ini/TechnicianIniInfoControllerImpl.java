/*
 * Reads the device's ini entries through the carbox read action and stores every entry not
 * classified "speedArgs" in the shared data model. The observable built from that read then goes
 * through two transforms in order. The first builds a ReadIniInfoMethod remote message from the
 * model and sends it over the remote conversation. The second hands the model to the delegate's
 * acceptReadIniInfo. Entries classified "speedArgs" are the ones TechnicianSpeedArgsControllerImpl
 * keeps instead.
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

public class TechnicianIniInfoControllerImpl extends DefaultIniInfoControllerImpl {
    @Override
    public DataModelObservable<IniInfoDataModel> readIniInfo() {
        return DataModelObservable.put(new ObservableOnSubscribe<IniInfoDataModel>() {
            @Override
            public void subscribe(ObservableEmitter<IniInfoDataModel> emitter) throws Exception {
                $carbox().getIniInfoAction().readIniInfo().execute(new DefaultCarBoxResultConsumer<IniInfoJsonResult>(emitter) {
                    @Override
                    public void onSuccessful(IniInfoJsonResult result) {
                        // The base handling of the result runs before the model's list is replaced
                        // below.
                        super.onSuccessful(result);
                        List<IniInfoEntity> list = new ArrayList<>();
                        List<IniInfoEntity> infos = result.infos;
                        // A null or empty infos leaves list empty, so the model gets an empty list
                        // rather than keeping entries from an earlier read.
                        if (infos != null && infos.size() > 0) {
                            for (IniInfoEntity item : infos) {
                                // Null entries are dropped, and an entry whose classify is null is
                                // kept because equals on the literal returns false; for example [A
                                // "speedArgs", null, B "base"] yields [B].
                                if (item != null && !"speedArgs".equals(item.classify)){
                                    list.add(item);
                                }
                            }
                        }
                        $model().setInfos(list);
                        // traversalValue runs after setInfos so that it works on the filtered
                        // list.
                        $model().traversalValue();
                    }
                });
            }
        }).transform(new RemoteConversationFunc<IniInfoDataModel>() {
            @Override
            protected void accept(IniInfoDataModel model) {
                // The message wraps the model produced by the read above and is created with a
                // response expected.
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
