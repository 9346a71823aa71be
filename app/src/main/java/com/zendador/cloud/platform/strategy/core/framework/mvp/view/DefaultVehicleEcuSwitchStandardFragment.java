/*
 * Stores the lists and selection the presenter pushes and mirrors them into text views of a switch
 * view holder inside the page's selection area. The page view holder is built once the content
 * layout exists. mSwitchViewHolder is dereferenced by every display callback, so it must be set
 * before they arrive. A successful connect dismisses the progress dialog and leaves the screen
 * through onBackPressed; a failed one dismisses it and shows an error toast.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.holder.DefaultVehicleEcuSwitchViewHolder;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultVehicleEcuSwitchPresenterImpl;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteFragment;

import java.util.List;

/**
 * The ECU switch (connect) screen: lists of controller types, models and protocols from the presenter, the
 * selection shown, and the connect outcome. A subclass puts the selection layout into the page (inflateEcuLayout)
 * and wires the connect button.
 */
public class DefaultVehicleEcuSwitchStandardFragment extends BaseRemoteFragment<DefaultVehicleEcuSwitchPresenterImpl, CarBoxDataModel> {

    protected ViewHolder mViewHolder;
    protected DefaultVehicleEcuSwitchViewHolder mSwitchViewHolder;
    /**
     * The assembly and config lists are stored as given without touching any view; only the
     * protocol list also changes the display.
     */
    protected List<String> mAssemblyList;
    protected List<String> mConfigList;
    protected List<String> mProtocolList;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.detection_switch_title);
    }

    @Override
    protected int onBindContentLayoutId() {
        return ViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayoutCreated(View contentLayout) {
        mViewHolder = new ViewHolder(contentLayout);
    }

    public void onShowAssemblyList(List<String> assemblyList) {
        mAssemblyList = assemblyList;
    }

    public void onShowConfigList(List<String> configList) {
        mConfigList = configList;
    }

    /** The first protocol is the one selected. */
    public void onShowProtocolList(List<String> protocolList) {
        mProtocolList = protocolList;
        // A null or empty list clears the protocol text; otherwise the first entry is shown, for
        // example ["CAN", "K-Line"] shows CAN.
        mSwitchViewHolder.protocolSelectView.setText(protocolList == null || protocolList.isEmpty() ? null : protocolList.get(0));
    }

    public void onSelectedAssembly(String assembly) {
        mSwitchViewHolder.assemblySelectView.setText(assembly);
    }

    public void onSelectedConfig(String config) {
        mSwitchViewHolder.configSelectView.setText(config);
    }

    public void onDisplayData(CarBoxDataModel dataModel) {
        // A null model leaves all three selection fields unchanged.
        if (dataModel == null) {
            return;
        }
        mSwitchViewHolder.assemblySelectView.setText(dataModel.getAssembly());
        mSwitchViewHolder.configSelectView.setText(dataModel.getConfig());
        mSwitchViewHolder.protocolSelectView.setText(dataModel.getProtocol());
    }

    public void onConnected(CarBoxDataModel dataModel) {
        getUiHelper().dismissProgress();
        // Leaving through onBackPressed after the dialog is dismissed closes the page once
        // connected; the model argument is not read.
        onBackPressed();
    }

    public void onEcueConnectFail(CarBoxDataModel dataModel) {
        getUiHelper().dismissProgress();
        String message = dataModel.getMessage();
        // A null or empty message from the model falls back to the generic failure string.
        getUiHelper().showToastError(TextUtils.isEmpty(message) ? getString(R.string.detection_switch_tips_connect_failure) : message);
    }

    /** The page: the selection's place, CAN resistances, the failure notice and the buttons. */
    public static class ViewHolder {
        public static final int LAYOUT_ID = R.layout.fragment_vehicle_ecu_switch;

        public final ViewGroup ecuSelectLayout;
        public final View canResistancesLayout;
        public final View buttonLayout;
        public final View ecuSwitchButton;

        public ViewHolder(View view) {
            ecuSelectLayout = view.findViewById(R.id.ecu_select_layout);
            canResistancesLayout = view.findViewById(R.id.can_resistances_layout);
            buttonLayout = view.findViewById(R.id.button_layout);
            ecuSwitchButton = view.findViewById(R.id.ecu_switch_button);
        }

        public View inflateEcuLayout(int layoutId) {
            // With attachToRoot set to true, the inflated layout is added to ecuSelectLayout and
            // ecuSelectLayout itself is returned rather than the new child, so view lookups on the
            // result search the whole container.
            return LayoutInflater.from(ecuSelectLayout.getContext()).inflate(layoutId, ecuSelectLayout, true);
        }
    }
}
