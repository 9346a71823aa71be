/*
 * Times one EOL rewrite of a file and logs it. track resets the entity with the file name and a
 * millisecond start time. It then fills user, station, remote-mode, ECU, vehicle and
 * preference-based fields inside a MutableObservable. save is called later with the outcome; it
 * adds the elapsed milliseconds and the success flag and writes the entity through
 * EolRewriteLogTableDao. The entity and start time are the state shared between these two calls,
 * so track must run before save.
 */
package com.zendador.cloud.platform.strategy.core.modules.components.collector.tracker;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.core.executor.MutableObservable;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.api.dao.EolRewriteLogTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EolRewriteLogEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.IUserInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ServiceStationEntity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiUserInfoController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.cloud.platform.strategy.core.kit.tools.DateUtils;
import com.zendador.cloud.platform.strategy.core.modules.components.collector.tools.TaskCodeManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.io.File;

public class EolRewriteTracker {

    /**
     * Current log row. It is null until track runs, and save does nothing while it is null.
     */
    protected EolRewriteLogEntity entity;
    /**
     * Wall-clock milliseconds taken when track starts; save subtracts it to get the use time.
     */
    protected long startTtime;

    /**
     * Leaves entity null, so save records nothing until track is called.
     */
    protected EolRewriteTracker(){

    }

    public EolRewriteTracker(File file){
        track(file);
    }

    /**
     * Each call replaces the entity and restarts the clock, so calling track twice before save
     * discards the first row. A null file gives an empty file name.
     */
    public void track(File sourceFile){
        entity = null;
        entity = new EolRewriteLogEntity();
        entity.setFileName(sourceFile == null ? "" : sourceFile.getName());
        startTtime = System.currentTimeMillis();

        // Alias of this tracker; the lambdas below write every field through it.
        EolRewriteTracker that = EolRewriteTracker.this;

        MutableObservable.<EolRewriteLogEntity>create(e->{

            final RmiUserInfoController loginController = (RmiUserInfoController) ControllerSupportWrapper.getController("loginController");
            final boolean isRemoteMode = RemoteAgency.getInstance().isRemoteMode();

            if(loginController != null){
                final UserInfoDataModel userDataModel = loginController.$model();
                final IUserInfoEntity userInfo = userDataModel.obtainUserInfo();
                if (userInfo != null) {
                    that.entity.setUserName(userInfo.getUserName());
                    ServiceStationEntity station = userInfo.getServiceStation();
                    if(station != null) {
                        that.entity.setStation(station.getName());
                    }
                }

                if (isRemoteMode){
                    final IUserInfoEntity userInfoEntity = userDataModel.getRemoteUserInfo();
                    if(null != userInfoEntity){
                        that.entity.setCuserName(userInfoEntity.getUserName());//被远程人名称
                    }
                }
            }
            // Source 2 marks a remote session and 1 a local one.
            if (isRemoteMode) {
                that.entity.setSource(2);
            } else {
                that.entity.setSource(1);
            }
            that.entity.setRemote(isRemoteMode);

            final DiagnoseEcuInfoCompat diagnoseEcuInfo = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
            if(diagnoseEcuInfo != null) {
                that.entity.setEin(diagnoseEcuInfo.getEin());
                that.entity.setVin(diagnoseEcuInfo.getVin());
                that.entity.setEcuSeries(diagnoseEcuInfo.getEcuSeries());
                that.entity.setEcuModel(diagnoseEcuInfo.getEcuModel());
                that.entity.setEcuName(diagnoseEcuInfo.getEcuName());
                that.entity.setVehicleSeries(diagnoseEcuInfo.getVehicleSeries());//车系
                that.entity.setVehicleModel(diagnoseEcuInfo.getVehicleModel());//车型
                that.entity.setVehicleConfig(diagnoseEcuInfo.getVehicleConfig());//车配置
                that.entity.setAssemblyStyle(diagnoseEcuInfo.getAssemblyStyle());//装配车型
            }

            String vehicleStyle = PreferenceSettings.getInstance().obtainTargetInfo("Assembly", String.class);
            if(null == vehicleStyle){
                vehicleStyle = "";
            }
            that.entity.setVehicleStyle(vehicleStyle);

            // Barcode, Chassis and ApproverUserName follow the same rule as Assembly: a missing
            // preference is stored as an empty string.
            String barCode = PreferenceSettings.getInstance().obtainTargetInfo("Barcode", String.class);
            if(null == barCode){
                barCode = "";
            }
            that.entity.setBarcode(barCode);

            String chassis = PreferenceSettings.getInstance().obtainTargetInfo("Chassis", String.class);
            if(null == chassis){
                chassis = "";
            }
            that.entity.setChassis(chassis);

            String approver = PreferenceSettings.getInstance().obtainTargetInfo("ApproverUserName", String.class);
            if(null == approver){
                approver = "";
            }
            that.entity.setApproverUserName(approver);

            // A formatted current-time string, kept apart from the millisecond startTtime that is
            // used for the duration.
            that.entity.setStartTime(DateUtils.getNowTime());

            that.entity.setTaskCode(TaskCodeManager.getInstance().obtainTaskCode());
            e.onNext(that.entity);
            e.onComplete();
        }).execute((entity)->{

                    // Stores the emitted object, which is the same entity filled above.
                    that.entity = entity;

                },
                (throwable)->{

                }
        );
    }

    /**
     * Use time is end minus start in milliseconds; e.g. track at 1000 and save at 3500 gives 2500.
     * Exceptions from the DAO are not caught and reach the caller.
     */
    public void save(boolean isSuccess){

        if(entity != null) {
            long endTime = System.currentTimeMillis();
            long useTime = endTime - startTtime;
            entity.setUseTime(useTime);
            entity.setSuccess(isSuccess);
            EolRewriteLogTableDao.get().save(entity);
        }
    }
}
