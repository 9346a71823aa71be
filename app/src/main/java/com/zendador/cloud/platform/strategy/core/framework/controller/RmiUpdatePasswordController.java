/*
 * Declares a password change that takes the old and new passwords as plain strings and reports
 * through an observable of DefaultDataModel.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.DefaultDataModel;

/** Changes the logged-in user's password ("updatePasswordController"). */
public interface RmiUpdatePasswordController extends RmiController<DefaultDataModel> {
    DataModelObservable<DefaultDataModel> updatePassword(String oldPassword, String newPassword);
}
