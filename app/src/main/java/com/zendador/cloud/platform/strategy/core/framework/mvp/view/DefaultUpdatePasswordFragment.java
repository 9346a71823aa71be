/*
 * Screen for changing the signed-in user's password, shown inside a title-bar fragment. The change
 * button checks its input in a fixed order: old password present, new password present, length
 * accepted by the view holder, new password different from the old one, and confirmation matching.
 * It shows a toast and stops at the first failure, and only when every check passes does it ask
 * the presenter to update. On display, a missing cached login record triggers updateState, which
 * opens the login route and closes this screen; updateState is also exposed through the View
 * interface.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.text.TextUtils;
import android.view.View;

import com.bless.router.Router;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DefaultDataModel;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultUpdatePasswordFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.holder.DefaultUpdatePasswordViewHolder;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultUpdatePasswordPresenterImpl;
import com.zendador.nucleus.factory.RequiresPresenter;

@RequiresPresenter(DefaultUpdatePasswordPresenterImpl.class)
public class DefaultUpdatePasswordFragment
        extends DefaultTitleBarFragment<DefaultUpdatePasswordPresenterImpl, DefaultDataModel>
        implements IDefaultUpdatePasswordFunction.View {

    /**
     * Created in onContentLayoutCreated; the click handler reads every field through it.
     */
    public DefaultUpdatePasswordViewHolder viewHolder;

    @Override
    protected int onBindContentLayoutId() {
        return DefaultUpdatePasswordViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayoutCreated(View contentLayout) {
        viewHolder = new DefaultUpdatePasswordViewHolder(contentLayout);

        viewHolder.update_password_change_button.setOnClickListener(v -> {
            String oldPassword = viewHolder.getOldPassword();
            if (TextUtils.isEmpty(oldPassword)) {
                getUiHelper().showToast(R.string.update_password_tips_old_password_can_not_null);
                return;
            }
            String newPassword = viewHolder.getNewPassword();
            if (TextUtils.isEmpty(newPassword)) {
                getUiHelper().showToast(R.string.update_password_tips_new_password_can_not_null);
                return;
            }
            // The decision rests on the new password's length alone; the view holder also builds
            // the matching tip text from the resource.
            if (viewHolder.isNonCompliance(newPassword.length())) {
                getUiHelper().showToast(viewHolder.getPswLengthTips(getResources(), R.string.update_password_tips_error_password_tips));
                return;
            }
            if (oldPassword.equals(newPassword)) {
                getUiHelper().showToast(R.string.update_password_tips_old_new_password_same);
                return;
            }
            String surePassword = viewHolder.getSurePassword();
            // equals is called on newPassword, which is non-empty at this point, so a null
            // confirmation simply fails the match and shows the mismatch toast.
            if (newPassword.equals(surePassword)) {
                getPresenter().update(oldPassword, newPassword);
            } else {
                getUiHelper().showToast(R.string.update_password_tips_not_same_twice);
            }
        });
    }

    @Override
    protected void onDisplay() {
        // A null result from the preference store is treated as nobody being signed in.
        LoginInfoEntity cacheADO = (LoginInfoEntity) PreferenceSettings.getInstance().obtainTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, LoginInfoEntity.class);
        if (cacheADO == null) {
            this.updateState();
        }
    }

    @Override
    public void updateState() {
        // Opens the login route first, then leaves this screen through onBackPressed.
        Router.startActivity(getContext(), "user$login");
        this.onBackPressed();
    }
}
