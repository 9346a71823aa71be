/*
 * Records one ECU connection attempt as a log row. A caller passes a CarBoxDataModel to track,
 * either directly or through the constructor that forwards to the shared instance. track builds an
 * EcuConnectLogEntity inside a MutableObservable from several sources: the logged-in user, the
 * remote-mode state, the ECU and vehicle info stored in PreferenceSettings, the app version, the
 * device location, the model's success flag and the current task code. It saves the row through
 * EcuConnectLogTableDao and then emits it. The tracker holds no fields, so the shared instance and
 * a fresh one behave the same.
 */
package com.zendador.cloud.platform.strategy.core.modules.components.collector.tracker;

import android.content.Context;
import android.location.Location;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.core.bridge.DeviceHelper;
import com.zendador.cloud.platform.sdk.core.executor.MutableObservable;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.api.dao.EcuConnectLogTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EcuConnectLogEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.IUserInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ServiceStationEntity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiUserInfoController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.cloud.platform.strategy.core.helper.LocationHelper;
import com.zendador.cloud.platform.strategy.core.kit.tools.DateUtils;
import com.zendador.cloud.platform.strategy.core.modules.components.collector.tools.TaskCodeManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

/**
 * 获取ECU基础信息表
 */
public class EcuConnectTracker {

    /**
     * Runs track on the shared instance, not on the object being built, so constructing one only
     * fires a single log entry.
     */
    public EcuConnectTracker(CarBoxDataModel model){
        EcuConnectTracker.get().track(model);
    }

    protected EcuConnectTracker() {

    }

    /**
     * Holder class: the JVM creates INSTANCE on the first call to get, not when EcuConnectTracker
     * itself is loaded.
     */
    private static class Inner{
        static EcuConnectTracker INSTANCE = new EcuConnectTracker();
    }

    /**
     * Returns the holder's instance. If reading it throws an Exception, it returns a new unshared
     * tracker, which behaves the same because trackers keep no state.
     */
    public static EcuConnectTracker get(){
        try {
            return Inner.INSTANCE;
        }catch (Exception e){}
        return new EcuConnectTracker();
    }

    /**
     * The model must be non-null, because its isSuccessful value is read inside the emitter. Both
     * execute callbacks are empty, so neither the emitted record nor any error reaches a caller.
     */
    public void track(CarBoxDataModel model){
        MutableObservable.create(e->{
            RmiUserInfoController loginController = (RmiUserInfoController) ControllerSupportWrapper.getController("loginController");
            EcuConnectLogEntity record = new EcuConnectLogEntity();

            String nowTime = DateUtils.getNowTime();
            record.setCreateTime(nowTime);
            record.setLogTime(nowTime);

            // Read once, so the remote-user branch and the remote flag written later always agree.
            final boolean isRemoteMode = RemoteAgency.getInstance().isRemoteMode();
            if(loginController != null){
                final UserInfoDataModel dataModel = loginController.$model();

                // In remote mode the remote user's name and phone fill cuserName and expertPhone,
                // while the local user below still fills the technician fields. Outside remote
                // mode those two fields stay unset.
                if (isRemoteMode){
                    final IUserInfoEntity remoteUserInfo = dataModel.getRemoteUserInfo();
                    if(null != remoteUserInfo){
                        record.setCuserName(remoteUserInfo.getUserName());//被远程人名称
                        record.setExpertPhone(remoteUserInfo.getPhone());//被远程人电话
                    }
                }

                final IUserInfoEntity userInfo = dataModel.obtainUserInfo();
                if(null != userInfo){
                    final ServiceStationEntity station = userInfo.getServiceStation();
                    if(null != station){
                        record.setStation(station.getName());//站点名称
                    }
                    record.setSuserName(userInfo.getUserName());//诊断人员
                    record.setTechniciannPhone(userInfo.getPhone());//诊断人员电话
                }
            }
            record.setRemote(isRemoteMode);//是否远程

            // ECU and vehicle fields are copied only when stored ECU info exists; otherwise they
            // stay unset on the record.
            final DiagnoseEcuInfoCompat diagnoseEcuInfo = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);

                if(diagnoseEcuInfo != null) {
                    record.setVin(diagnoseEcuInfo.getVin());//VIN
                    record.setEcuModel(diagnoseEcuInfo.getEcuModel());
                    record.setEcuName(diagnoseEcuInfo.getEcuName());
                    record.setEcuSeries(diagnoseEcuInfo.getEcuSeries());
                    record.setEin(diagnoseEcuInfo.getEin());//EIN
                    record.setVehicleSeries(diagnoseEcuInfo.getVehicleSeries());//车系
                    record.setVehicleModel(diagnoseEcuInfo.getVehicleModel());//车型
                    record.setVehicleConfig(diagnoseEcuInfo.getVehicleConfig());//车配置
                    record.setAssemblyStyle(diagnoseEcuInfo.getAssemblyStyle());//装配车型
                }

            Context context = BoxClientConfig.getInstance().getAppContext();
            if(context != null){

                String appVersionName = DeviceHelper.getAppVersionName(context);
                // A missing version is stored as an empty string rather than left null.
                if(null == appVersionName){
                    appVersionName = "";
                }
                record.setStationVersion(appVersionName);//站点版本号（APP版本号）

                Location location = LocationHelper.getInstance().getLocation(context);
                // Coordinates are stored as text, e.g. latitude 31.25 becomes "31.25". With no
                // location, or no app context, both fields stay unset.
                if(location != null) {
                    record.setLat(String.valueOf(location.getLatitude()));//纬度
                    record.setLng(String.valueOf(location.getLongitude()));//经度
                }
            }
            record.setEcuIsSuccess(model.isSuccessful());//成功失败

            record.setTaskCode(TaskCodeManager.getInstance().obtainTaskCode());//任务编号
            // The Assembly preference becomes the vehicle style; a missing value is replaced by an
            // empty string first.
            String assemblyStyle = PreferenceSettings.getInstance().obtainTargetInfo("Assembly", String.class);
            if(null == assemblyStyle){
                assemblyStyle = "";
            }
            record.setVehicleStyle(assemblyStyle);//布置型式

            // If saving through the shared DAO throws, one retry uses a fresh DAO and a second
            // failure is dropped. The record is emitted either way.
            try {
                EcuConnectLogTableDao.get().save(record);
            }catch (Exception exception){
                try {
                    new EcuConnectLogTableDao().save(record);
                }catch (Exception ex){}
            }

            e.onNext(record);
            e.onComplete();
        }).execute(
                 entity->{

                }
                ,e->{

                }
        );
    }
}
