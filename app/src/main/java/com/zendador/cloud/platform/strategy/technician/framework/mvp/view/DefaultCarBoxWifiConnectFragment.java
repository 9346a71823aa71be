/*
 * Shows the box Wi-Fi page and forwards user actions to its presenter, which answers through the
 * View methods. Each display refreshes the radio state and the network list, and a
 * supportCarBoxListScan event for WIFI triggers another scan. The results list and the adapter's
 * labels are filled in the same order, so a tapped row's position picks its entity. Tapping a
 * network joins it at once when it is open or already holds a password; otherwise a dialog asks
 * for the password first.
 */
package com.zendador.cloud.platform.strategy.technician.framework.mvp.view;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendador.cloud.platform.strategy.core.config.CarBoxConnectType;
import com.zendador.cloud.platform.strategy.core.kit.base.view.BaseFragment;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.cloud.platform.strategy.technician.domain.wifi.WifiResultInfoEntity;
import com.zendador.cloud.platform.strategy.technician.framework.event.ClientEvent;
import com.zendador.cloud.platform.strategy.technician.framework.mvp.function.IDefaultCarBoxWifiConnectFunction;
import com.zendador.cloud.platform.strategy.technician.framework.mvp.presenter.DefaultCarBoxWifiConnectPresenterImpl;
import com.zendador.cloud.platform.strategy.technician.helper.wifi.WifiState;
import com.zendador.nucleus.factory.RequiresPresenter;

import java.util.ArrayList;
import java.util.List;

/** The box connection screen's Wi-Fi page: the radio's state, the networks around (rescanned on the screen's refresh), joining one (asking its password once). */
@RequiresPresenter(DefaultCarBoxWifiConnectPresenterImpl.class)
public class DefaultCarBoxWifiConnectFragment extends BaseFragment<DefaultCarBoxWifiConnectPresenterImpl> implements IDefaultCarBoxWifiConnectFunction.View {

    private TextView stateView;
    private View openView;
    private ArrayAdapter<String> adapter;
    /**
     * Entities behind the list rows, kept index for index with the adapter; each scan replaces
     * them all.
     */
    private final List<WifiResultInfoEntity> results = new ArrayList<>();

    @Override
    protected int onBindLayoutId() {
        return R.layout.fragment_carbox_wifi_connect;
    }

    @Override
    protected void onViewCreated(View view) {
        stateView = view.findViewById(R.id.wifi_state);
        openView = view.findViewById(R.id.wifi_open);
        // The open button stays visible only while the radio is not ENABLED (see onShowWifiState).
        openView.setOnClickListener(v -> getPresenter().openWifi());
        adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = view.findViewById(R.id.wifi_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, item, position, id) -> connect(results.get(position)));
        // Registered with this fragment as key and unregistered in onDestroyView, so each created
        // view is paired with one registration.
        ClientEvent.supportCarBoxListScan().register(this, type -> {
            // The event carries a connect type; only the Wi-Fi type concerns this page, and other
            // types are ignored.
            if (type == CarBoxConnectType.WIFI) {
                getPresenter().getWifiScanResult();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistered first, before the base class tears the view down, so no scan request
        // reaches a view that is going away.
        ClientEvent.supportCarBoxListScan().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void onDisplay() {
        getPresenter().updateState();
        getPresenter().getWifiScanResult();
    }

    private void connect(WifiResultInfoEntity wifiResult) {
        // The dialog is needed only for a secured network with no password yet. Once the dialog
        // has set one on the entity, later taps on that same entity skip it.
        if (wifiResult.isOpenAuth() || wifiResult.getPassword() != null) {
            getPresenter().connectWifi(wifiResult);
            return;
        }
        EditText password = new EditText(getContext());
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setHint(R.string.carbox_wifi_password);
        // Cancel has a null listener and only dismisses the dialog, so nothing is joined and no
        // password is set.
        new AlertDialog.Builder(getContext()).setTitle(wifiResult.getWifiName()).setView(password)
                .setNegativeButton(R.string.label_dialog_button_cancel, null)
                .setPositiveButton(R.string.label_dialog_button_confirm, (dialog, which) -> {
                    // The typed text is stored on the entity before the join, because the model
                    // reads the password from there. Empty text is still passed on as a password.
                    wifiResult.setPassword(password.getText().toString());
                    getPresenter().connectWifi(wifiResult);
                }).show();
    }

    @Override
    public void onShowWifiState(WifiState state) {
        // The enum name is shown as is, for example ENABLING.
        stateView.setText(state.name());
        // The button is hidden only for ENABLED; any other state, UNKNOWN included, offers it.
        openView.setVisibility(state == WifiState.ENABLED ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onShowWifiScanResults(List<WifiResultInfoEntity> wifiResults) {
        // The entity list is refilled before the adapter, so the click handler's index lookup
        // matches the new rows.
        results.clear();
        results.addAll(wifiResults);
        adapter.clear();
        for (WifiResultInfoEntity result : wifiResults) {
            // A connected network gets the formatted carbox_wifi_connected label with its name;
            // every other network shows its bare name.
            adapter.add(result.getConnectionStatus() == WifiResultInfoEntity.ConnectionStatus.CONNECTED
                    ? getString(R.string.carbox_wifi_connected, result.getWifiName()) : result.getWifiName());
        }
    }

    @Override
    public void onShowConnectWifiResult(Boolean result) {
        // Boolean.TRUE.equals treats a null result as a failure.
        Toast.makeText(getContext(), Boolean.TRUE.equals(result) ? R.string.carbox_wifi_connect_success : R.string.carbox_wifi_connect_failure, Toast.LENGTH_SHORT).show();
    }
}
