/*
 * Records ECU connection history from the car box data model and reads it back, newest first.
 * saveEcuConnection copies the model's vehicle, ECU, protocol, CAN resistance and stitch fields
 * into an entity. If an earlier record matches, the entity is saved under that record's id; after
 * saving, the method resets the stored stitch group preference. Queries filter by ECU series and,
 * when present, by vehicle model. isExistSameRecord scans those rows for the same protocol, ECU
 * model and stitch group.
 */
package com.zendador.cloud.platform.strategy.core.dao;

import android.text.TextUtils;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.bean.StitchTypeInfo;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.domain.stitch.EcuConnectionInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.List;

public class EcuConnectionDefaultTableDao extends BusinessTableDao<EcuConnectionInfoEntity> {

    private static class Inner {
        static EcuConnectionDefaultTableDao INSTANCE = new EcuConnectionDefaultTableDao();
    }

    public static EcuConnectionDefaultTableDao getInstance(){
        try {
            return  Inner.INSTANCE;
        }catch (Exception e){
        }
        return new EcuConnectionDefaultTableDao();
    }


    public void saveEcuConnection(CarBoxDataModel $model){
        EcuConnectionInfoEntity entity = new EcuConnectionInfoEntity();
        entity.setEcuSeries($model.getSeries());
        entity.setEcuModel($model.getEcuModel());
        entity.setVehicleModel($model.getModel());
        entity.setAssembly($model.getAssembly());
        entity.setVehicleConfig($model.getConfig());
        entity.setProtocol($model.getProtocol());
        entity.setCtime($model.getConnectTime());
        // The two CAN resistance flags are stored as 1 for enabled and 0 for disabled.
        entity.setCan_resistance_1($model.isEnableCanResistance1() ? 1 : 0);
        entity.setCan_resistance_2($model.isEnableCanResistance2() ? 1 : 0);
        entity.setObd_channels($model.getStitchGroup());
        entity.setObd_type($model.getStitchType());
        // An id above zero means a matching record was found; -1 leaves the entity id at its
        // default.
        long isExist = isExistSameRecord($model);
        if(isExist > 0){
            entity.setEntityId(isExist);
        }
        // After the save, the stitch_group preference is replaced with StitchTypeInfo(-1, ""), so
        // later connections do not inherit this stitch group.
        save(entity);

        // 重置拼接通道信息
        PreferenceSettings.getInstance().saveTargetInfo("stitch_group", new StitchTypeInfo(-1,""));
    }

    /**
     * 查询ecu连接历史记录
     */
    public List<EcuConnectionInfoEntity> queryEcuConnectionList(){
        // Looks up the controller registered as carBoxController. If it is missing, the null model
        // makes the query return every record.
        RmiCarBoxController carBoxController = (RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController");
        CarBoxDataModel $model = carBoxController != null ? carBoxController.$model() : null;
        return queryEcuConnectList($model);
    }

    public List<EcuConnectionInfoEntity> queryEcuConnectList(CarBoxDataModel $model){
        QueryBuilder<EcuConnectionInfoEntity> queryBuilder = new QueryBuilder<>(getEntityClass());
        // Sorts by ctime_ descending, newest connection first.
        queryBuilder.appendOrderDescBy("ctime_");
        if ($model != null) {
            String series = $model.getSeries();
            if(!TextUtils.isEmpty(series)) {
                // The filter applies only when a series is present; a model without a series is
                // ignored. For example, an empty series with model M1 returns every record.
                WhereBuilder whereBuilder = queryBuilder.getwhereBuilder().equals("ecu_series_",series);

                String model = $model.getModel();
                if(!TextUtils.isEmpty(model)){
                    whereBuilder.andEquals("vehicle_model_",model);
                }
            }
        }
        return query(queryBuilder);
    }

    /**
     * 判断是否存在同样的拼接记录
     */
    public long isExistSameRecord(CarBoxDataModel $model){
        // Returns the entity id of the first matching candidate, newest first. Returns -1 when the
        // model is null, no candidates are found, or the protocol is null.
        if($model != null){
            List<EcuConnectionInfoEntity> entityList = queryEcuConnectList($model);
            if(entityList != null){
                int size = entityList.size();
                if(size > 0){
                    String protocol = $model.getProtocol();
                    if(protocol != null){
                        String ecuModel = $model.getEcuModel();
                        String stitchGroup = $model.getStitchGroup();
                        boolean isEmptyEcu = TextUtils.isEmpty(ecuModel);
                        boolean isEmptyStitch = TextUtils.isEmpty(stitchGroup);
                        for(int i=0; i<size; i++){
                            EcuConnectionInfoEntity item = entityList.get(i);
                            if(item != null) {
                                // An empty ECU model or stitch group on the model acts as a
                                // wildcard; for example, an empty stitch group matches any stored
                                // channels.
                                if (protocol.equals(item.getProtocol())
                                        && (isEmptyEcu || ecuModel.equals(item.getEcuModel()))
                                        && (isEmptyStitch || stitchGroup.equals(item.getObd_channels()))
                                ) {
                                    return item.getEntityId();
                                }
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

}
