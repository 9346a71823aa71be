package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.view.View;
import android.widget.TextView;

import com.bless.base.util.UiHandler;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.basic.BasicInfoEntity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AnnualSurveyCarInfoFormDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultAnnualSurveyCarInfoFormFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultAnnualSurveyCarInfoFormPresenterImpl;
import com.zendador.nucleus.factory.RequiresPresenter;

import java.util.List;

/** The annual-survey car info form: the vehicle's VIN and fuel type, kept in the controller's model. */
@RequiresPresenter(DefaultAnnualSurveyCarInfoFormPresenterImpl.class)
public class DefaultAnnualSurveyCarInfoFormFragment
        extends DefaultTitleBarFragment<DefaultAnnualSurveyCarInfoFormPresenterImpl, AnnualSurveyCarInfoFormDataModel>
        implements IDefaultAnnualSurveyCarInfoFormFunction.View {

    protected TextView vinTextView;
    protected TextView fuelTypeTextView;

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_annual_survey_car_info_form;
    }

    @Override
    protected void onContentLayoutCreated(View contentLayout) {
        vinTextView = contentLayout.findViewById(R.id.annual_survey_vin);
        fuelTypeTextView = contentLayout.findViewById(R.id.annual_survey_fuel_type);
    }

    @Override
    protected void onDisplay() {
    }

    /** The ECUs (assembly mode) or vehicle models the search put into the model. */
    protected List<?> getEcuList(AnnualSurveyCarInfoFormDataModel dataModel) {
        return PreferenceSettings.getInstance().obtainEnumInfo(ClientFunctionMode.class) == ClientFunctionMode.Assembly
                ? dataModel.getAssemblyList() : dataModel.getVehicleList();
    }

    /** Shows the VIN read from the vehicle (none: an empty field) and keeps it in the model. */
    protected void setBasicInfoEntity(BasicInfoEntity entity) {
        String vin = entity == null ? null : entity.value;
        getPresenter().$model().getDataModel().setVinCode(vin);
        vinTextView.setText(vin);
    }

    /** Keeps the fuel type in the model and shows it (on the main thread: the reading runs off it). */
    protected void setFuelType(AnnualSurveyCarInfoFormDataModel.FuelType fuelType) {
        getPresenter().$model().getDataModel().setFuelType(fuelType);
        UiHandler.runOnUiThread(() -> fuelTypeTextView.setText(fuelType == AnnualSurveyCarInfoFormDataModel.FuelType.DIESEL
                ? R.string.annual_survey_fuel_type_diesel : R.string.annual_survey_fuel_type_petrol));
    }
}
