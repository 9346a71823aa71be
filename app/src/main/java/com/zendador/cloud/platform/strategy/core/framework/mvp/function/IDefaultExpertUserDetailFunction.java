/*
 * Contracts for an expert's detail page. The Presenter loads a user by client id and starts
 * requests, transfers, invites and host replacement. The View gets onShowUser, callbacks named for
 * forwarding, transfer, invite and host replacement, and a request to acquire phone permissions.
 * No Model is declared.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function;

import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ExpertUserDataModel;

/** An expert's detail and the remote requests to them (request, transfer, invite, replace host). */
public interface IDefaultExpertUserDetailFunction {

    interface View extends IDefaultView<ExpertUserDataModel> {
        void onShowUser(ExpertUserDataModel dataModel);

        void onForwardCalling();

        void onTransferredRemote();

        void onInvitedRemote(ExpertUserDataModel dataModel);

        void onReplacedHost();

        void acquirePhonePermissions();
    }

    interface Presenter {
        void loadUser(String clientId);

        void requestRemote();

        void transferRemote();

        void inviteRemote();

        void replaceHost();
    }
}
