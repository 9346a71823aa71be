/*
 * Vehicle diagnosis page-menu screen. Each resume saves Diagnosis as the current detection type
 * and shows a floating drag button with the order number. A FinishPageMenuEvent sends the screen
 * to onExitRemote.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengPageTrace;
import com.zendador.cloud.platform.strategy.core.ui.activities.detection.vehicle.DefaultVehicleDiagnosisPageMenuActivity;
import com.privobex.fawjf.ids.event.FinishPageMenuEvent;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.sdk.framework.mvp.view.VehicleDetectionPageMenuFragment;
import com.privobex.fawjf.sdk.widget.shot.DragButtonView;

@RouterName(value = "detection$diagnosis$vehicle")
@UmengPageTrace
public class VehicleDiagnosisPageMenuActivity extends DefaultVehicleDiagnosisPageMenuActivity {
    private DragButtonView dragButtonView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinishPageMenuEvent.get().register(this, event -> onExitRemote());
    }

    @Override
    protected void onResume() {
        // This work and the drag button setup run before super.onResume, so the detection type is
        // saved before the base class resumes.
        PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Diagnosis);
        // The button is created only on the first resume and reused after that.
        if (dragButtonView == null) {
            dragButtonView = new DragButtonView(this);
            dragButtonView.setContentView(getWindow().getDecorView());
            //设置订单编号
            String orderNumber = SdkDataHelper.get().getOrderNumber();
            dragButtonView.setContent1(orderNumber);
            dragButtonView.setContent2("");
        }
        dragButtonView.show();

        super.onResume();
    }

    @Override
    protected Fragment onProvideFragment() {
        // Returns a new fragment on every call; nothing is cached here.
        return new VehicleDetectionPageMenuFragment();
    }
}
