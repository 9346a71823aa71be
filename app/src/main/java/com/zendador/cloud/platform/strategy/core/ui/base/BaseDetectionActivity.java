/*
 * Builds a detection screen that hosts one fragment above a bottom area made of a control bar and
 * an ECU/VIN info strip. initCreate inflates the layout and adds the fragment only on a fresh
 * start. It then looks up the views and calls updateBottomControlBar and updateBottomEcuInfoBar,
 * in that order. The control bar's remote controls depend on the client type, the remote state and
 * the connection mode. The info strip is driven by the shared isNeedShowEcuInfo flag, which
 * settings, a class-name filter list and updateEcuInfo can each turn off. Both bottom parts
 * subscribe to events (car box status, ini info), and onResume/onPause gate whether status events
 * may touch the bar.
 */
package com.zendador.cloud.platform.strategy.core.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.ConnectionMode;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiAssistantController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AssistantDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.UpdateCarBoxStatusEvent;
import com.zendador.cloud.platform.strategy.core.framework.event.UpdateIniInfoEvent;
import com.zendador.cloud.platform.strategy.core.kit.widget.BottomControlBar;
import com.zendador.cloud.platform.strategy.core.kit.widget.RemoteView;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteActivity;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.List;

public abstract class BaseDetectionActivity<P extends DefaultPresenter, DM extends DataModel>
        extends BaseRemoteActivity<P, DM> {

    protected LinearLayout mBottomLinearLayout;         // 除Tabbar外，Fragment之外区域内容布局

    protected BottomControlBar mBottomControlBar;       // 底部控制栏，包括远程协助入口，以及显示当前OBD

    protected LinearLayout mEcuInfoLinearLayout;        // 底部ECU信息布局

    protected TextView mTextViewEcuInfo;                // ECU信息内容

    protected TextView mTextViewVin;               // VIN

    /**
     * VIN shown in mTextViewVin. It is filled from the assistant model, the "VIN" preference or
     * the stored ECU info, and each source overwrites it only when it has a value.
     */
    protected String textVin;

    /**
     * Starts true. updateBottomEcuInfoBar may clear it, and enableBottomEcuInfoBar(true) may set
     * it back when updateEcuInfo finds content.
     */
    protected boolean isNeedShowEcuInfo = true;         // 是否需要展示最低的ecu信息栏

    protected boolean isNeedUpdateBottomControlBar = true;  // 是否需要更新底部的BottomControlBar

    @Override
    protected void initCreate(Bundle savedInstanceState){
        setContentView(R.layout.activity_base_detection);
        // After recreation the fragment manager restores the previous fragment itself, so a new
        // one is supplied only on first launch.
        if (null == savedInstanceState) {
            Fragment fragment = onProvideFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            }
        }
        // The views must be looked up before the two update calls below, which read them;
        // updateBottomControlBar returns early if the bar is missing.
        this.mBottomControlBar = findViewById(R.id.bottomControlBar);
        this.mBottomLinearLayout = findViewById(R.id.bottomLinearLayout);
        this.mEcuInfoLinearLayout = findViewById(R.id.ll_detection_bottom_bar);
        this.mTextViewEcuInfo = findViewById(R.id.tv_ecu_info);
        this.mTextViewVin = findViewById(R.id.tv_vin);
        updateBottomControlBar();
        updateBottomEcuInfoBar();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Read by the car box status listener, so status events that arrive while paused leave the
        // bar unchanged.
        isNeedUpdateBottomControlBar = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isNeedUpdateBottomControlBar = false;
    }

    public boolean isShowEcuInfo() {
        return isNeedShowEcuInfo;
    }

    /**
     * Remote entry rules. A Technician gets the remote control only if isShowRemoteButton is true:
     * operation while in technician remote, status otherwise. An Expert in expert remote gets it
     * unless in meeting mode. There it shows status when isShowRemoteButton is true and operation
     * otherwise. An Expert not in remote leaves the enable state untouched. Example: a Technician
     * with the default isShowRemoteButton false skips both branches and falls to the final else,
     * so remote is disabled.
     */
    protected void updateBottomControlBar() {
        if (mBottomControlBar == null) {
            return;
        }
        enableBottomControlBar(true);
        if (getRemoteModeBridge().obtainClientType() == ClientType.Technician && isShowRemoteButton()) {
            mBottomControlBar.setRemoteEnable(true);
            if (getRemoteModeBridge().isTechnicianRemote()) {
                mBottomControlBar.enableRemoteOperation();
            } else {
                mBottomControlBar.enableRemoteStatus();
            }
        } else if (getRemoteModeBridge().obtainClientType() == ClientType.Expert) {
            if (getRemoteModeBridge().isExpertRemote()) {
                mBottomControlBar.setRemoteEnable(true);
                if (!getRemoteModeBridge().isRemoteMettingMode()) {
                    if (isShowRemoteButton()) {
                        mBottomControlBar.enableRemoteStatus();
                    } else {
                        mBottomControlBar.enableRemoteOperation();
                    }
                } else {
                    mBottomControlBar.setRemoteEnable(false);
                }
            }
        } else {
            mBottomControlBar.setRemoteEnable(false);
        }
        // Checked after the branches so offline mode overrides any enable set above.
        if (ClientSettingsAgency.INSTANCE.get_connection_mode() == ConnectionMode.OFFLINE_CONNECTION_MODE) {
            mBottomControlBar.setRemoteEnable(false);
        }
        // Listeners are set again on every call. A remote tap first updates the bar's status and
        // then opens the expert list route.
        mBottomControlBar.setRemoteListener(new RemoteView.OnRemoteListener() {
            @Override
            public void onRemote(RemoteView.RemoteStatus status) {
                mBottomControlBar.setRemoteStatus(status);
                RouterWrapper.newBuilder(BaseDetectionActivity.this)
                        .setRouterName("user$expert_list")
                        .build()
                        .start();
            }
        });
        mBottomControlBar.setOperationListener(new RemoteView.OnOperationListener() {
            @Override
            public void showOperation() {
                RouterWrapper.newBuilder(BaseDetectionActivity.this)
                        .setRouterName("remote$calling")
                        .build()
                        .start();
            }
        });
    }

    /**
     * The status subscription is always removed first and is re-added only when enabling. When
     * enabled, the ECU strip follows the current flag; disabling hides both the whole bottom
     * layout and the strip.
     */
    protected void enableBottomControlBar(boolean enable) {
        final UpdateCarBoxStatusEvent eventCarBoxStatus = UpdateCarBoxStatusEvent.create();
        eventCarBoxStatus.unregister(BaseDetectionActivity.this);
        if (enable) {
            enableBottomEcuInfoBar(isNeedShowEcuInfo);
            this.mBottomLinearLayout.setVisibility(View.VISIBLE);
            eventCarBoxStatus.register(BaseDetectionActivity.this, carBoxStatus -> {
                if (isNeedUpdateBottomControlBar) {
                    mBottomControlBar.setCarBoxStatus(carBoxStatus.getStatusCode());
                }
            });
        } else {
            enableBottomEcuInfoBar(false);
            this.mBottomLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When asked to enable while the flag is false, this retries updateEcuInfo. If there is still
     * nothing to show, it hides the strip and returns without subscribing. When the flag is
     * already true, the strip is shown without re-reading ECU data. The ini-info listener
     * refreshes only the VIN.
     */
    protected void enableBottomEcuInfoBar(boolean enable) {
        UpdateIniInfoEvent updateEcuEvent = UpdateIniInfoEvent.updateIni();
        updateEcuEvent.unregister(BaseDetectionActivity.this);
        if (enable) {
            if (!isNeedShowEcuInfo){
                isNeedShowEcuInfo = updateEcuInfo();
                if(!isNeedShowEcuInfo){
                    this.mEcuInfoLinearLayout.setVisibility(View.GONE);
                    return;
                }
            }
            this.mEcuInfoLinearLayout.setVisibility(View.VISIBLE);
            updateEcuEvent.register(BaseDetectionActivity.this, (v) -> {
               updateVin();
            });
        } else {
            this.mEcuInfoLinearLayout.setVisibility(View.GONE);
        }
    }

    protected void updateBottomEcuInfoBar(){
        // The client type comes from BoxClientConfig here, while updateBottomControlBar reads it
        // from the remote mode bridge. An Expert takes the banner flag from the assistant model as
        // is; other types keep the current flag when the preference is absent.
        if(BoxClientConfig.getInstance().getClientType() == ClientType.Expert){
            AssistantDataModel dataModel =
                    ((RmiAssistantController)ControllerSupportWrapper.getController("assistantController")).$model();
            if(null != dataModel.getExtraVIN()){
                this.textVin = dataModel.getExtraVIN();
            }
            this.isNeedShowEcuInfo = dataModel.isShowDetectionBottomBanner();
        }else{
            Boolean isShow = PreferenceSettings.getInstance().obtainTargetInfo("SHOW_DETECTION_BOTTOM_BANNER", Boolean.class);
            if(null != isShow){
                this.isNeedShowEcuInfo = isShow;
            }

            String vin = PreferenceSettings.getInstance().obtainTargetInfo("VIN", String.class);
            if(null != vin){
                this.textVin = vin;
            }
        }

        // The match is an exact, case-sensitive comparison with the runtime subclass's simple
        // name. Example: an entry "FooActivity" hides the strip in FooActivity, while
        // "fooactivity" does not.
        List<String> filterList = BoxClientConfig.getInstance().getEcuInfoFilterClassList();
        if(null != filterList
                && filterList.size() > 0){
            String className = this.getClass().getSimpleName();
            for(String itemStr : filterList){
                if(className.equals(itemStr)){
                    isNeedShowEcuInfo = false;
                    break;
                }
            }
        }

        // Content is only checked while the flag is still true; finding no ECU text and no
        // protocol turns it off.
        if(isNeedShowEcuInfo){
            isNeedShowEcuInfo = updateEcuInfo();
        }
        // Passing false here hides the strip and leaves no ini-info subscription.
        enableBottomEcuInfoBar(isNeedShowEcuInfo);
    }

    /**
     * Returns whether ECU text or a protocol exists and, as a side effect, fills both text views.
     * The ECU text is the ECU name in Assembly mode and the vehicle config otherwise. A non-empty
     * protocol from the car box model replaces the stored one. A VIN alone does not make this
     * return true.
     */
    protected boolean updateEcuInfo(){
        DiagnoseEcuInfoCompat ecuInfoCompat =
                PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
        String ecuInfo = null;
        String protocolName = null;
        if(null != ecuInfoCompat){
            if(!Check.isEmpty(ecuInfoCompat.getVin())){
                textVin = ecuInfoCompat.getVin();
            }
            if(ClientSettingsAgency.INSTANCE.get_client_function_mode() == ClientFunctionMode.Assembly){
                if(null != ecuInfoCompat.getEcuName()){
                    ecuInfo = ecuInfoCompat.getEcuName();
                }
            } else {
                if( null != ecuInfoCompat.getVehicleConfig()){
                    ecuInfo = ecuInfoCompat.getVehicleConfig();
                }
            }
            if( null != ecuInfoCompat.getProtocol()){
                protocolName = ecuInfoCompat.getProtocol();
            }
        }


        RmiCarBoxController carBoxController =
                (RmiCarBoxController)ControllerSupportWrapper.getController("carBoxController");
        CarBoxDataModel dataModel = carBoxController.$model();
        if(!Check.isEmpty(dataModel.getProtocol())){
            protocolName = dataModel.getProtocol();
        }

        // 都为空
        if(Check.isEmpty(ecuInfo) && Check.isEmpty(protocolName) ){
            return false;
        }

        // 显示ecuInfo
        if(Check.isEmpty(ecuInfo) ){
            mTextViewEcuInfo.setVisibility(View.GONE);
        }else{
            mTextViewEcuInfo.setVisibility(View.VISIBLE);
            mTextViewEcuInfo.setText(Check.isEmpty(protocolName) ? ecuInfo : String.format("%s > %s", ecuInfo, protocolName));
        }

        // 显示vin
        if(Check.isEmpty(textVin)){
            mTextViewVin.setVisibility(View.GONE);
        }else{
            mTextViewVin.setVisibility(View.VISIBLE);
            mTextViewVin.setText(String.format("VIN：%s", textVin));
        }

        return true;
    }

    /**
     * Reads only the stored ECU info, not textVin, and does not update textVin. A VIN that is
     * blank after trimming hides the view. If no ECU info is stored, the view is left as it was.
     */
    protected void updateVin(){

        if(null == mTextViewVin){
            return;
        }

        DiagnoseEcuInfoCompat ecuInfoCompat =
                PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
        if(null != ecuInfoCompat){
            String vin = ecuInfoCompat.getVin();
            if(null == vin || vin.trim().isEmpty()){
                mTextViewVin.setVisibility(View.GONE);
            } else {
                mTextViewVin.setVisibility(View.VISIBLE);
                mTextViewVin.setText(String.format("VIN：%s", ecuInfoCompat.getVin()));
            }
        }

    }

    /**
     * Display-mode callbacks do nothing here; subclasses can override the ones they need.
     */
    @Override
    public void onDisplayTechnicianLocal() {

    }

    @Override
    public void onDisplayTechnicianRemote() {

    }

    @Override
    public void onDisplayExpertRemote() {

    }

    @Override
    public void onDisplayExpertPlayback() {

    }

    /**
     * Default false. With false, a Technician gets no remote control, and an Expert in remote mode
     * outside meetings gets the operation view.
     */
    protected boolean isShowRemoteButton() {
        return false;
    }

}
