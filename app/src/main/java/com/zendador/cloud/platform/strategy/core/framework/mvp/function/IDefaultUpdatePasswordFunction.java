/*
 * Contracts for a password change. The Presenter's update takes the old and new password as plain
 * strings, and the View's updateState takes no arguments. No Model is declared.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function;

import com.zendador.cloud.platform.strategy.core.business.binding.DefaultDataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;

/** Changing the logged-in user's password. */
public interface IDefaultUpdatePasswordFunction {

    interface View extends IDefaultView<DefaultDataModel> {
        void updateState();
    }

    interface Presenter {
        void update(String oldPassword, String newPassword);
    }
}
