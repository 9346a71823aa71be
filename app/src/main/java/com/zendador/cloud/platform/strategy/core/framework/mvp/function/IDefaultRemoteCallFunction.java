/*
 * Contracts for a remote call screen. The Presenter exposes accept/refuse pairs for remote
 * requests, transfers, invites and host replacement, plus task, meeting and sound controls. Every
 * View callback carries a RemoteDataModel except onShowDeviceInfo, onShowRemoteUser and
 * onFinishCall.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DeviceInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.IUserInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RemoteDataModel;

/** The remote call screen: calling, incoming requests, a running task and their outcomes. */
public interface IDefaultRemoteCallFunction {

    interface View extends IDefaultView<RemoteDataModel> {
        void onDisplayModel(RemoteDataModel dataModel);

        void onShowDeviceInfo(DeviceInfoEntity entity);

        void onShowRemoteUser(IUserInfoEntity userInfoEntity);

        void onRequestedRemote(RemoteDataModel dataModel);

        void onCanceledTask(RemoteDataModel dataModel);

        void onAcceptedRemote(RemoteDataModel dataModel);

        void onAcceptedInvite(RemoteDataModel dataModel);

        void onRefusedInvite(RemoteDataModel dataModel);

        void onFinishedTask(RemoteDataModel dataModel);

        /**
         * The only View callback that takes no argument.
         */
        void onFinishCall();
    }

    interface Presenter {
        void display();

        void requestRemote();

        void cancelTask();

        void acceptRemote();

        void refuseRemote();

        void transferRemote();

        void acceptTransfer();

        void refuseTransfer();

        void acceptInvite();

        void refuseInvite();

        void acceptReplaceHost();

        void refuseReplaceHost();

        void finishTask();

        void exitMeeting();

        /**
         * playSound and stopSound form a pair on the Presenter and have no View counterpart.
         */
        void playSound();

        void stopSound();
    }
}
