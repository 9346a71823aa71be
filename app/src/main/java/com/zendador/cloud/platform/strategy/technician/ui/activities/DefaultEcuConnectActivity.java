/*
 * Hosts the ECU connection screen reached through the router and makes leaving it a confirmed,
 * two-step action. Pressing back opens a confirm/cancel dialog. Confirming runs disconnect, which
 * shows progress, asks the car-box controller to disconnect and only then performs the normal back
 * navigation.
 */
package com.zendador.cloud.platform.strategy.technician.ui.activities;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengPageTrace;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.cloud.platform.strategy.technician.framework.mvp.view.DefaultAssemblyEcuConnectFragment;
import com.zendador.cloud.platform.strategy.technician.framework.mvp.view.DefaultEcuConnectFragment;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

@RouterName("detection$menu$assembly")
@UmengPageTrace
public class DefaultEcuConnectActivity extends DefaultFragmentActivity {

    protected DefaultEcuConnectFragment fragment;

    @Override
    protected Fragment onProvideFragment() {
        // The fragment is created once and reused on later calls; a subclass that assigns the
        // field first supplies its own fragment.
        if(fragment == null) {
            fragment = new DefaultAssemblyEcuConnectFragment();
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        DefaultEcuConnectActivity activity = this;
        getUiHelper().showTips(0
                , R.string.detection_connect_tips_quit_connection
                , R.string.label_dialog_button_confirm, (dialog, which) -> {
                    activity.disconnect();
                }
                , R.string.label_dialog_button_cancel, (dialog, which) -> {
                    dialog.dismiss();
                });
    }

    protected void disconnect(){
        getUiHelper().showProgress();

        RmiCarBoxController controller = (RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController");
        // If no controller is registered under that key there is nothing to disconnect, so
        // progress is closed and the screen leaves at once.
        if(controller == null) {
            getUiHelper().dismissProgress();
            super.onBackPressed();
            return;
        }

        DefaultEcuConnectActivity activity = this;
        controller.disconnect().execute((ExecuteConsumer<CarBoxDataModel>) model ->  {
            activity.getUiHelper().dismissProgress();
            // super.onBackPressed is called instead of onBackPressed so the confirm dialog is not
            // shown again; the returned model is not inspected, so any delivered result leaves the
            // screen.
            super.onBackPressed();
        });
    }
}
