/*
 * Lets the user look up ECUs through the box SDK and connect to one. A trimmed search key goes to
 * searchEcu, the answer fills the ecus list and the adapter in the same order, and a tapped row
 * sends its ECU to connectSearchEcu. Both calls run on the io scheduler, report on the main
 * thread, and are gathered in one CompositeDisposable that is cleared when the view is destroyed.
 * A successful connect fills and saves the car-box controller's data model and starts the
 * detection route that matches the client's detection type; every answer is tracked.
 */
package com.zendador.cloud.platform.strategy.technician.framework.mvp.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.result.EcuInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.kit.tools.DateUtils;
import com.zendador.cloud.platform.strategy.core.modules.components.collector.tracker.EcuConnectTracker;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianCarBoxControllerImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/** The ECU connect screen: finds the box's ECUs by a key, connects to the one tapped and goes on to its detection. */
public class DefaultEcuConnectFragment extends Fragment {

    /**
     * Entities behind the list rows, kept index for index with the adapter so a click position
     * maps to its ECU.
     */
    protected final List<EcuInfoEntity> ecus = new ArrayList<>();
    /**
     * Holds every search and connect in flight, so onDestroyView can stop their callbacks from
     * touching views that are gone.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    protected ArrayAdapter<String> adapter;
    protected EditText keyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ecu_connect, container, false);
        keyView = view.findViewById(R.id.ecu_search_key);
        // The key is trimmed, so "  abc " searches for "abc"; an empty key is passed on as it is.
        view.findViewById(R.id.ecu_search).setOnClickListener(v -> search(keyView.getText().toString().trim()));
        adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = view.findViewById(R.id.ecu_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, item, position, id) -> connect(ecus.get(position)));
        return view;
    }

    protected void search(String key) {
        disposables.add(CarBoxManager.getInstance().getEcuAction().searchEcu(key).get()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowEcus, e -> {
                    e.printStackTrace();
                    // A failed search empties both lists, so no stale row can be tapped, and then
                    // shows the error.
                    ecus.clear();
                    adapter.clear();
                    toastError(e);
                }));
    }

    protected void onShowEcus(EcuInfoJsonResult result) {
        // Both lists are cleared on every answer, so a result that is not OK leaves the screen
        // empty and only shows its message.
        ecus.clear();
        adapter.clear();
        if (!result.enOK) {
            toast(result);
            return;
        }
        // A successful answer may carry no infos; that shows an empty list instead of failing.
        if (result.infos != null) {
            ecus.addAll(result.infos);
        }
        for (EcuInfoEntity ecu : ecus) {
            adapter.add(ecu.ecuName);
        }
    }

    protected void connect(EcuInfoEntity ecu) {
        disposables.add(CarBoxManager.getInstance().getEcuAction().connectSearchEcu(ecu).get()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The toast reports either outcome: the connected tip on success, otherwise
                    // the result's message or its error-code text.
                    toast(result);
                    // as the SDK's ECU connect (TechnicianCarBoxControllerImpl.connectEcu): the car-box controller's model
                    // is saved as the connected ECU (its name is the assembly, its model the config) and the connect is
                    // tracked, then on to the screen that VehicleEcuSwitchStandardFragment.onConnected opens
                    TechnicianCarBoxControllerImpl controller = ControllerSupportWrapper.getController("carBoxController");
                    CarBoxDataModel model = controller.$model();
                    // The success flag is set before the branch, so a refused connect is also
                    // recorded in the model and tracked.
                    model.setSuccessful(result.enOK);
                    if (result.enOK) {
                        model.setAssembly(ecu.ecuName);
                        model.setConfig(ecu.ecuModel);
                        model.setProtocol(ecu.protocol);
                        // The connect time is the wall clock at this callback, formatted by
                        // DateUtils.
                        model.setConnectTime(DateUtils.TimeStamp2Date(System.currentTimeMillis()));
                        controller.saveDiagnoseEcuInfo(model, ecu, null);
                        // Rewrite detection opens the offline EOL rewrite route; any other
                        // detection type opens vehicle diagnosis.
                        RouterWrapper.newBuilder(this).setRouterName(ClientSettingsAgency.INSTANCE.get_detection_type() == DetectionType.Rewrite
                                ? "detection$rewrite$eol_offline" : "detection$diagnosis$vehicle").build().start();
                    }
                    // Tracked on both branches, after any route has been started, so each connect
                    // answer yields one track call.
                    EcuConnectTracker.get().track(model);
                }, e -> {
                    e.printStackTrace();
                    toastError(e);
                    TechnicianCarBoxControllerImpl controller = ControllerSupportWrapper.getController("carBoxController");
                    CarBoxDataModel model = controller.$model();
                    // A thrown error leaves the model's other fields as they were; only the
                    // success flag is set to false before tracking.
                    model.setSuccessful(false);
                    EcuConnectTracker.get().track(model);
                }));
    }

    protected void toast(JsonResult result) {
        // The message is chosen in order: the connected tip on success, else the result's own
        // message, else the description string of its error code.
        String text = result.enOK ? getString(R.string.detection_connect_tips_connected)
                : result.getErrorMsg() != null ? result.getErrorMsg() : getString(result.getErrorCode().getDesc());
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    private void toastError(Throwable e) {
        // Falls back to toString when the exception has no message, for example a
        // NullPointerException thrown without text.
        Toast.makeText(getContext(), e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // clear disposes pending calls but, unlike dispose, keeps the container usable if the
        // fragment creates its view again.
        disposables.clear();
        super.onDestroyView();
    }
}
