/*
 * Combines a restartable vehicle lookup with local VIN history and a status update whose result is
 * ignored. verifyVehicle starts task VERIFY with the VIN. The task, registered in onCreateTask,
 * fetches the vehicle on the io scheduler, maps the result to a new VHGConnectDataModel, caches a
 * found vehicle in VHGCacheManager and delivers on the main thread. History rows are kept per
 * technician id in user_name_, with the VIN as the keyword.
 */
package com.privobex.fawjf.sdk.framework.mvp.presenter;

import android.content.Context;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.privobex.fawjf.ids.business.api.repository.action.AppManageActionImpl;
import com.privobex.fawjf.vhg.framework.mvp.function.IAdvanceDetectionFunction;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchHistoryEntiy;
import com.zendador.cloud.platform.vhg.technician.business.api.repository.VHGServiceApiProvider;
import com.zendador.cloud.platform.vhg.technician.framework.datamodel.VHGConnectDataModel;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Phone diagnostic screen: verifies the VIN with the VHG server (caching the vehicle as the current one), keeps each technician's VIN history locally, reports the expert's status. */
public class AdvanceDetectionPresenterImpl extends DefaultPresenter<IAdvanceDetectionFunction.View, IDefaultModel<VHGConnectDataModel>, VHGConnectDataModel> {

    private static final int VERIFY = 1;
    private static final BusinessTableDao<SearchHistoryEntiy> HISTORY_DAO = new BusinessTableDao<SearchHistoryEntiy>() {
    };

    @Override
    protected IDefaultModel<VHGConnectDataModel> onCreateModel(Context context) {
        // Returns no model: each data model is built in the VERIFY task itself.
        return null;
    }

    @Override
    protected void onCreateTask() {
        super.onCreateTask();
        // Registered under VERIFY; start(VERIFY, vin) supplies the VIN as args[0].
        restartableFirst(VERIFY, args -> VHGServiceApiProvider.getInstance().vhgApiProvider().vehicleAction()
                        .getVehicle((String) args[0]).map(result -> {
                            VHGConnectDataModel dataModel = new VHGConnectDataModel();
                            dataModel.setSuccessful(result.isSuccessful());
                            if (result.isSuccessful()) {
                                dataModel.setVehicleEntity(result.getData());
                                // Only a successful lookup replaces the cached vehicle; a failed
                                // one leaves the earlier cache in place.
                                VHGCacheManager.getInstance().setVehicleEntity(result.getData());
                            } else {
                                dataModel.setMessage(result.getMsg());
                                dataModel.setMessageType(DataModel.MessageType.Toast);
                            }
                            return dataModel;
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                (view, dataModel) -> {
                    view.onUpdateDataModel(dataModel);
                    // On a failed result the vehicle entity is unset, so the view is told there is
                    // no vehicle.
                    view.onShowVehicleInfo(dataModel.getVehicleEntity());
                },
                (view, throwable) -> {
                    view.onError(throwable);
                    // An error also passes null, so a vehicle shown before is cleared.
                    view.onShowVehicleInfo(null);
                });
    }

    public void verifyVehicle(String vin) {
        start(VERIFY, vin);
    }

    public void saveHistory(String technicianId, String vin) {
        // Deleting the technician's row for this VIN before saving leaves one row per VIN, e.g.
        // searching a VIN twice yields one entry, not two.
        HISTORY_DAO.delete(where(technicianId).andEquals("his_keyword_", vin));
        HISTORY_DAO.save(new SearchHistoryEntiy(String.valueOf(technicianId), vin));
    }

    public void queryHistory(String technicianId) {
        if (getView() != null) {
            // Newest search first; nothing is queried while no view is attached.
            getView().onShowHistory(HISTORY_DAO.query(QueryBuilder.create(SearchHistoryEntiy.class)
                    .where(where(technicianId)).appendOrderDescBy("search_time_")));
        }
    }

    public void clearHistory(String technicianId) {
        // Removes every history row of that technician, whatever the VIN.
        HISTORY_DAO.delete(where(technicianId));
    }

    public void updateExpertStatus(String userId, int status) {
        // The result is ignored and an error is only printed; the subscription is handed to add.
        add(AppManageActionImpl.get().updateExpertStatus(userId, status).subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, Throwable::printStackTrace));
    }

    private static WhereBuilder where(String technicianId) {
        // String.valueOf on a null id gives "null", so a null technician matches rows stored under
        // "null".
        return WhereBuilder.create(SearchHistoryEntiy.class).equals("user_name_", String.valueOf(technicianId));
    }
}
