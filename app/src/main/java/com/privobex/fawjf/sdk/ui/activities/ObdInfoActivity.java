/*
 * Opens with two tabs, basic info and current DTCs, and shows the selected tab's rows in a form
 * list. A tap calls show, which marks the tab and reads it on an IO thread. On a technician device
 * the OBD ECU is connected first; then read picks the controllers by client type, and checked
 * turns a failed data model into an exception. Results return on the main thread and are applied
 * only if that tab is still the one shown, so a slow earlier read cannot overwrite a later tab.
 * Failures appear as an error toast.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bless.router.annotation.RouterName;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianObdInfoBaseControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianObdInfoDtcControllerImpl;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.result.VehicleInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.basic.BasicInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.BasicInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultBasicInfoControllerImpl;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.OBDInfoMenuInfo;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.ValueFormData;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;
import com.zendador.cloud.platform.strategy.core.ui.adapters.obdInfo.DefaultOBDInfoFormAdapter;
import com.zendador.cloud.platform.strategy.core.ui.adapters.obdInfo.DefaultOBDInfoMenuListAdapter;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultAnnualSurveyCarInfoFormController;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The OBD info screen: a tab for the box's OBD basic info and one for its DTCs, each read and shown in the value form. */
@RouterName("detection$obd_info")
public class ObdInfoActivity extends AppCompatActivity {
    private static final String TAB_BASIC = "basic";
    /**
     * Tab ids drive read: "basic" selects basic info, and any other id is parsed as a DtcType
     * constant name.
     */
    private final DefaultOBDInfoMenuListAdapter tabs = new DefaultOBDInfoMenuListAdapter();
    private final DefaultOBDInfoFormAdapter form = new DefaultOBDInfoFormAdapter();
    /**
     * The most recently selected tab; show compares it by identity to discard stale results.
     */
    private OBDInfoMenuInfo shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obd_info);
        RecyclerView tabList = findViewById(R.id.obd_info_tab_list);
        tabList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tabList.setAdapter(tabs);
        RecyclerView formList = findViewById(R.id.obd_info_form_list);
        formList.setLayoutManager(new LinearLayoutManager(this));
        formList.setAdapter(form);
        tabs.setOnItemClickListener(this::show);
        // The DTC tab's id is the name of the current-status read type, so its tab reads current
        // DTCs.
        tabs.setMenuList(Arrays.asList(new OBDInfoMenuInfo(TAB_BASIC, getString(R.string.obd_info_tab_basic)),
                new OBDInfoMenuInfo(DtcType.StatusRead.name(), getString(com.zendador.cloud.platform.strategy.core.R.string.detection_menu_label_dtc))));
        // The first tab, basic info, loads right away.
        show(tabs.getMenuList().get(0));
    }

    @Override
    protected void onDestroy() {
        // With shown cleared, results that arrive after destruction match no tab and are dropped.
        shown = null;
        super.onDestroy();
    }

    private void show(OBDInfoMenuInfo tab) {
        tabs.setSelected(shown = tab);
        Observable.fromCallable(() -> {
            // The connect runs on every tab selection, inside the background call, before the
            // read.
            if (BoxClientConfig.getInstance().getClientType() == ClientType.Technician) {
                connectObd();
            }
            return read(tab.getId());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(rows -> {
                    // Tapping A and then B makes A's late rows fail tab == shown, so they are
                    // ignored.
                    if (tab == shown) form.setData(rows);
                }, error -> {
                    if (tab == shown) Toaster.error(this, error.getMessage()).show();
                });
    }

    private List<ValueFormData> read(String tab) {
        List<ValueFormData> rows = new ArrayList<>();
        // an expert (in remote assistance) reads through its remote controllers: the technician's device reads its box
        boolean expert = BoxClientConfig.getInstance().getClientType() == ClientType.Expert;
        if (TAB_BASIC.equals(tab)) {
            DataModelObservable<BasicInfoDataModel> read = expert
                    ? ControllerSupportWrapper.<DefaultBasicInfoControllerImpl>getController("basicInfoController").readBasicInfo()
                    : ControllerSupportWrapper.<TechnicianObdInfoBaseControllerImpl>getController("obdInfoBaseController").readBasicInfo();
            // Basic rows carry code, name and value; DTC rows below carry id, code and content.
            for (BasicInfoEntity info : checked(read).getSource()) {
                rows.add(new ValueFormData(info.code, info.name, info.value, ""));
            }
        } else {
            // DtcType.valueOf throws for an id that is not a constant name; like a failed read,
            // that exception reaches the error toast.
            DataModelObservable<DtcInfoDataModel> read = expert
                    ? ControllerSupportWrapper.<RmiDtcController>getController("dtcController").readDtc(DtcType.valueOf(tab))
                    : ControllerSupportWrapper.<TechnicianObdInfoDtcControllerImpl>getController("obdInfoDtcController").readDtc(DtcType.valueOf(tab));
            for (DtcInfoEntity dtc : checked(read).getSource()) {
                rows.add(new ValueFormData(dtc.id, dtc.code, dtc.content, ""));
            }
        }
        return rows;
    }

    /** The phone diagnostic connects only the box: its OBD ECU is connected here, as the annual survey's check finds it. */
    private static void connectObd() {
        // Runs synchronously on the background thread. Only the first protocol of the first match
        // is used; if the search fails or finds nothing, no connect happens and the read still
        // goes ahead.
        VehicleInfoJsonResult found = CarBoxManager.getInstance().getEcuAction().searchVehicleModel(DefaultAnnualSurveyCarInfoFormController.SEARCH_KEY).execute();
        if (found.enOK && !found.infos.isEmpty()) {
            CarBoxManager.getInstance().getEcuAction().connectSearchEcu(found.infos.get(0).protocols.get(0)).execute();
        }
    }

    private static <M extends DataModel> M checked(DataModelObservable<M> read) {
        // execute blocks until the model arrives, so read must stay off the main thread; a failed
        // model becomes an IllegalStateException carrying its message, which show's toast
        // displays.
        M model = read.execute();
        if (!model.isSuccessful()) {
            throw new IllegalStateException(model.getMessage());
        }
        return model;
    }
}
