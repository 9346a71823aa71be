/*
 * Contracts for a DPF screen. The Presenter takes user actions. The Model returns most results as
 * DataModelObservable<DpfDataModel>; recording is the one call that uses an ExecuteConsumer. The
 * View receives the data stream, DTC text lines, condition entries, button states and timer
 * control.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.domain.DpfConditionEntity;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DpfDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;

import java.util.List;

/** DPF regeneration: test info, data stream, DTCs, conditions, start/stop and notifications. */
public interface IDefaultDpfFunction {

    interface View extends IDefaultView<DpfDataModel> {
        void showDataStream(List<ParameterItemModel> list);

        void updateViewWithDtc(List<String> textList);

        void updateDpfCondition(List<DpfConditionEntity> textList);

        void updateDpf();

        void finishDpf(boolean isSuccess);

        void setReadBtn();

        void setStopBtn();

        void startTimer();

        void stopTimer();
    }

    interface Model extends IDefaultModel<DpfDataModel> {
        DataModelObservable<DpfDataModel> readDpfTestInfo();

        DataModelObservable<DpfDataModel> readDataStream();

        void recording(ExecuteConsumer<ParameterMonitorDataModel> consumer);

        DataModelObservable<DpfDataModel> stopReadDataStream();

        /**
         * Takes an int type as well as the DynamicInfoEntity, while the Presenter's dpfCondition
         * and startDpf take only the entity.
         */
        DataModelObservable<DpfDataModel> startTest(int type, DynamicInfoEntity entity);

        DataModelObservable<DpfDataModel> readDtc();

        DataModelObservable<DpfDataModel> getNotification();

        /**
         * Has the same (select, value) parameters as the Presenter's setNotificationCallback, but
         * returns an observable instead of void.
         */
        DataModelObservable<DpfDataModel> setNotificationCallback(int select, String value);
    }

    interface Presenter {
        void readDpfTestInfo();

        void readDtc();

        void dpfCondition(DynamicInfoEntity dynamicInfo);

        void startDpf(DynamicInfoEntity dynamicInfo);

        void readDataStream();

        void startRecord();

        /**
         * The only Presenter method that returns a value; every other one is a void action.
         */
        boolean isRecording();

        void stopReadDataStream();

        /**
         * startGetNotification and stopGetNotification come as a pair. The Model side offers only
         * getNotification, which returns one observable per call.
         */
        void startGetNotification();

        void stopGetNotification();

        void setNotificationCallback(int select, String value);
    }
}
