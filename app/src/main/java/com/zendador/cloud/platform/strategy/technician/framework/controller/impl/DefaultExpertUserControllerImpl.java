/*
 * Loads the expert users linked to the signed-in user, the details of one expert, and an expert's
 * seating lock into a shared ExpertUserDataModel through the client API. Each query emits the
 * model once its service call returns. A network error sets an Alert with the network message and
 * leaves the earlier list, selection or seating data in place.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.business.api.domain.ExpertUserEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiExpertUserController;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ExpertUserDataModel;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.sdk.knife.annotation.Controller;

import java.util.ArrayList;
import java.util.List;

@RequiresDataModel(ExpertUserDataModel.class)
@Controller(name = "expertUserController")
public class DefaultExpertUserControllerImpl
        extends AbstractController<ExpertUserDataModel>
        implements RmiExpertUserController {

    /**
     * Lists experts for the current user's name. Any exception while reading the name, e.g. no
     * user info loaded, emits an empty list with an Alert and makes no service call.
     */
    @Override
    public DataModelObservable<ExpertUserDataModel> queryUserList() {
        return DataModelObservable
                .put(emitter -> {
                    String userName;
                    try {
                        userName = getUserInfoController().$model().obtainUserInfo().getUserName();
                    } catch (Exception e) {
                        $model().setMessage(getContext().getString(R.string.null_exception_tip));
                        $model().setMessageType(DataModel.MessageType.Alert);
                        $model().setItems(new ArrayList<>());
                        emitter.onNext($model());
                        return;
                    }

                    // listBySuser is called with that name; on error the earlier items stay, and
                    // only the Alert message is set.
                    $service()
                            .put(getClientApiProvider().expertAction().listBySuser(userName))
                            .execute(result -> {
                                if (result.isError()) {
                                    $model().setMessage(getContext().getString(R.string.network_error_tip));
                                    $model().setMessageType(DataModel.MessageType.Alert);
                                } else {
                                    $model().setItems(result.getData());
                                }
                                emitter.onNext($model());
                            });
                });
    }

    /**
     * First picks a local match from the cached list by client id, ignoring case. The selection is
     * null when clientId is null, the list is empty or nothing matches. The service result then
     * replaces the selection on success; on error the local match stays.
     */
    @Override
    public DataModelObservable<ExpertUserDataModel> queryUser(String clientId) {
        return DataModelObservable
                .put(emitter -> {
                    ExpertUserEntity selectedItem = null;

                    ExpertUserDataModel dataModel = $model();
                    if (clientId != null) {
                        List<ExpertUserEntity> userEntities = dataModel.getItems();
                        if (userEntities != null && userEntities.size() > 0) {
                            for (ExpertUserEntity entity : userEntities) {
                                if (clientId.equalsIgnoreCase(entity.getClientId())) {
                                    selectedItem = entity;
                                    break;
                                }
                            }
                        }
                    }
                    // Set before the network call, so the selection already reflects the cached
                    // list while the request runs.
                    dataModel.setSelectedItem(selectedItem);

                    $service()
                            .put(getClientApiProvider().expertAction().get(null, clientId))
                            .execute(result -> {
                                // successful mirrors the service result, so callers can tell a
                                // failed lookup even though the model is still emitted.
                                $model().setSuccessful(result.isSuccessful());
                                if (result.isError()) {
                                    $model().setMessage(getContext().getString(R.string.network_error_tip));
                                    $model().setMessageType(DataModel.MessageType.Alert);
                                } else {
                                    $model().setSelectedItem(result.getData());
                                }
                                emitter.onNext($model());
                            });
                });
    }

    @Override
    public DataModelObservable<ExpertUserDataModel> requestRemote(ExpertUserEntity expertUser, String gToken, String yToken) {
        return null;
    }

    /**
     * Fetches the seating lock info for the client id and stores it in the model; on error the
     * earlier value stays and an Alert is set.
     */
    @Override
    public DataModelObservable<ExpertUserDataModel> queryUserSeating(String clientId) {
        return DataModelObservable.put(emitter -> $service()
                .put(getClientApiProvider().expertAction().getSeating(clientId))
                .execute(result -> {
                    if (result.isError()) {
                        $model().setMessage(getContext().getString(R.string.network_error_tip));
                        $model().setMessageType(DataModel.MessageType.Alert);
                    } else {
                        $model().setSeatingLockInfo(result.getData());
                    }
                    emitter.onNext($model());
                }));
    }

    @Override
    public DataModelObservable<ExpertUserDataModel> transferRemote(ExpertUserEntity expertUser) {
        return null;
    }

}
