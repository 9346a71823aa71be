/*
 * Holds three text views that act as pickers for the ECU's assembly, config and protocol, and
 * shows a list dialog for one choice. The dialog is built with the context of assemblySelectView.
 * Only the chosen string is passed back, not its index.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.holder;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;

import io.reactivex.functions.Consumer;

import java.util.List;

/** The ECU selection of the ECU switch screen: controller type (assembly), controller model (config) and protocol. */
public class DefaultVehicleEcuSwitchViewHolder {
    public static final int LAYOUT_ID = R.layout.layout_vehicle_ecu_select;

    public final TextView assemblySelectView;
    public final TextView configSelectView;
    public final TextView protocolSelectView;

    public DefaultVehicleEcuSwitchViewHolder(View view) {
        assemblySelectView = view.findViewById(R.id.ecu_assembly_select);
        configSelectView = view.findViewById(R.id.ecu_config_select);
        protocolSelectView = view.findViewById(R.id.ecu_protocol_select);
    }

    /** A list dialog; the chosen name goes to onSelect. */
    public void showSelectDialog(int titleResId, List<String> names, Consumer<String> onSelect) {
        new AlertDialog.Builder(assemblySelectView.getContext())
                .setTitle(titleResId)
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    // RxJava's Consumer.accept declares Exception, so any failure is rethrown
                    // unchecked from the click handler rather than being ignored.
                    try {
                        onSelect.accept(names.get(which));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                })
                .show();
    }
}
