/*
 * Verifies a vehicle by VIN, connects a diagnostic box for it, then opens the detection function
 * picked from a menu through the router. A typed VIN goes to the presenter, and onShowVehicleInfo
 * stores the result in entity, which gates every later step. Picking a menu item stores menuData
 * and runs checkConnect, which either continues at once or starts a connection whose listener
 * resumes the flow later. In both cases verifyLocation leads to showFunction. The fields entity,
 * menuData and isConnected are shared across these asynchronous callbacks, and finish tears them
 * down, restarting the expert client on a background thread when running in the expert app.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.bean.DetectionMenuData;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchHistoryEntiy;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.cloud.platform.vhg.technician.framework.datamodel.VHGConnectDataModel;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.privobex.fawjf.ids.helper.BoxConnectHelper;
import com.privobex.fawjf.ids.helper.OnHelperCallback;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.ids.helper.VideoMeetingHelper;
import com.privobex.fawjf.ids.helper.WriteDetectionHelper;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.action.BaseActionExecutor;
import com.privobex.fawjf.sdk.framework.mvp.holder.AdvanceDetectionViewHolder;
import com.privobex.fawjf.sdk.framework.mvp.presenter.AdvanceDetectionPresenterImpl;
import com.privobex.fawjf.sdk.helper.CarBoxProtocolUpgradeHelper;
import com.privobex.fawjf.vhg.framework.mvp.function.IAdvanceDetectionFunction;
import com.privobex.ids.RXDClient;
import com.privobex.ids.configuration.BoxDeviceType;
import com.privobex.ids.configuration.UserType;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

@RequiresPresenter(AdvanceDetectionPresenterImpl.class)
public class AdvanceDetectionFragment extends DefaultTitleBarFragment<AdvanceDetectionPresenterImpl, VHGConnectDataModel> implements IAdvanceDetectionFunction.View {

    /**
     * Injected from the route; verifyVin may replace it with the typed text, and connectDevice
     * falls back to it when the verified entity has no VIN.
     */
    @RouterParam("vin")
    protected String vin;
    /**
     * Key for saving, querying and clearing the VIN search history, and passed on when routing to
     * app$home.
     */
    @RouterParam("technicianId")
    protected String technicianId;

    protected AdvanceDetectionViewHolder viewHolder;

    /**
     * Last picked menu item; the connect listener and showFunction read it later, so it must be
     * set before a connection starts. Switching device, disconnecting or an empty router name set
     * it back to null.
     */
    protected DetectionMenuData menuData;
    /**
     * Verified vehicle; null means not verified, and isNotVerify then blocks connecting and
     * routing.
     */
    protected VHGVehicleEntity entity;
    /**
     * Null before any connection attempt and after disconnect, otherwise set by
     * updateConnectStatus; isConnected() treats null as false.
     */
    protected Boolean isConnected;
    protected BoxDeviceType currentSwitchType;
    /**
     * Set just before routing out, so onResume refreshes the connection status once on return.
     */
    protected Boolean isShowFunction = false;

    protected CarBoxProtocolUpgradeHelper carBoxUpgradeHelper;

    /**
     * Created lazily and reused for both connecting and switching; finish drops it so a fresh one
     * is built next time.
     */
    protected BoxConnectHelper.BoxConnectListener onBoxConnectListener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Fills the route-annotated fields before super.onCreate, so vin and technicianId are set
        // before the base creation steps run.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.vhg_diagnostic_device_title);
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_advance_detection;
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        carBoxUpgradeHelper = new CarBoxProtocolUpgradeHelper(view.getContext());
        // The holder and its listener are built only once; a recreated layout only reapplies the
        // VIN and the update check.
        if (viewHolder == null) {
            viewHolder = new AdvanceDetectionViewHolder(view);
            viewHolder.setListener(new AdvanceDetectionViewHolder.ClickListener() {
                @Override
                public void onVerify(String vin) {
                    verifyVin(vin);
                }

                @Override
                public void onSelectMenu(MenuInfo<DetectionMenuData> item) {
                    // Stored before checkConnect because the connection callback decides between
                    // VCI and VHG from this item.
                    menuData = item == null ? null : item.getData();
                    getUiHelper().showProgress();
                    if (checkConnect()) {
                        // The OBD info function on a VHG setup needs a VCI, so the device is
                        // switched and the shared listener's onConnected carries the flow on.
                        if (menuData != null && "detection$obd_info".equals(menuData.getRouterName()) &&
                                SdkDataHelper.get().isVhg()) {
                            getUiHelper().showToast("OBD功能暂不支持T-BOX 4G连接");
                            switchDevice(BoxDeviceType.VCI);
                        } else {
                            verifyLocation();
                        }
                    }
                }

                @Override
                public void onSwitchConnect(BoxDeviceType boxDeviceType) {
                    // Cleared so that the onConnected after the switch ends in showFunction with
                    // no menu, which routes nowhere.
                    menuData = null;
                    if (checkConnect()) {
                        switchDevice(boxDeviceType);
                    }
                }

                @Override
                public void queryHistory() {
                    getPresenter().queryHistory(technicianId);
                }

                @Override
                public void onClearHistory() {
                    getPresenter().clearHistory(technicianId);
                }
            });
        }
        viewHolder.setVin(vin);
        // Shows progress until the box protocol update check calls back.
        checkUpdate();
    }

    @Override
    public void onResume() {
        // Only the return from a routed function refreshes the status here.
        if (isShowFunction) {
            isShowFunction = false;
            updateConnectStatus(DeviceConnectHelper.getInstance().getCurrentDeviceType());
        }
        super.onResume();
    }

    /**
     * Any non-null type counts as connected; for example VHG gives isVhg true and connected true,
     * while null gives false for both. The holder's result is returned for onConnected to act on.
     */
    protected boolean updateConnectStatus(CarBoxDeviceType boxDeviceType) {
        boolean isVhg = boxDeviceType == CarBoxDeviceType.VHG;
        isConnected = boxDeviceType != null;
        return viewHolder.updateConnectStatus(isVhg, isConnected);
    }

    @Override
    protected void onDisplay() {
        // Marks the advance screen as active and clears the order number; a logged-in expert is
        // reported with status 1, and finish reports 0.
        SdkDataHelper helper = SdkDataHelper.get().saveAdvanceState(true).saveOrderNumber("");
        if (helper.isExpertApp() && helper.isLogin()) {
            getPresenter().updateExpertStatus(helper.getUserId(), 1);
        }
    }

    protected void checkUpdate() {
        // Skipped after finish has cleared the helper.
        if (carBoxUpgradeHelper != null) {
            getUiHelper().showProgress();
            carBoxUpgradeHelper.checkUpdate(result ->
                    getUiHelper().dismissProgress());
        }
    }

    /**
     * An empty or null VIN and one shorter than 8 characters each get their own toast, so
     * "ABC1234" (7 characters) is refused. From 8 characters on, any connection is dropped without
     * a full reset, which also clears the earlier verification.
     */
    protected void verifyVin(String vin) {
        int length = vin == null ? 0 : vin.length();
        if (length == 0) {
            getUiHelper().showToast(R.string.please_input_vin);
        } else if (length < 8) {
            getUiHelper().showToast(R.string.please_input_8_vin);
        } else {
            getUiHelper().showProgress();
            if (isConnected()) {
                disconnect(false);
            }
            // Keeps the stored VIN when the typed text is part of it: with the stored value
            // "LFV2A21K8A3000001", typing "A3000001" verifies the full 17-character VIN.
            if (this.vin == null || !this.vin.contains(vin)) {
                this.vin = vin;
            }
            getPresenter().verifyVehicle(this.vin);
            // History stores the typed text, not this.vin.
            getPresenter().saveHistory(technicianId, vin);
        }
    }

    /**
     * Shows a tip as a side effect, so callers only need to return.
     */
    protected boolean isNotVerify() {
        if (entity != null) {
            return false;
        }
        getUiHelper().showTips(R.string.please_verify_the_vehicle_model_before_performing_diagnosis);
        return true;
    }

    /**
     * Returns true only when already connected. Otherwise it starts a connection and returns
     * false, and the listener continues the flow once connected.
     */
    protected boolean checkConnect() {
        if (isNotVerify()) {
            getUiHelper().dismissProgress();
            return false;
        }

        boolean result = isConnected();
        if (!result) {
            connectDevice();
        }
        return result;
    }

    private boolean isConnected() {
        return isConnected != null && isConnected;
    }

    /**
     * Dismisses the progress, then for the rewrite function on VHG runs the FOTA check, which
     * calls showFunction from its onNext; any other function goes straight to showFunction.
     */
    private void verifyLocation() {
        getUiHelper().dismissProgress();
        if (menuData != null && "detection$rewrite$vehicle".equals(menuData.getRouterName()) && SdkDataHelper.get().isVhg()) {
            WriteDetectionHelper.get().showFotaVerification(getUiHelper(), new OnHelperCallback() {
                @Override
                public void onNext() {
                    showFunction();
                }
            });
        } else {
            showFunction();
        }
    }

    /**
     * The VIN saved for the SDK comes from the verified entity, or from the typed VIN when that is
     * empty. OBD info connects through the VCI path, every other function through a VHG box.
     */
    protected void connectDevice() {
        if (isNotVerify()) return;
        getUiHelper().showProgress(R.string.sdk_connect_device);
        String vin = entity.getVin();
        if (TextUtils.isEmpty(vin)) vin = this.vin;
        SdkDataHelper.get().saveVin(vin);
        BoxConnectHelper helper = BoxConnectHelper.getInstance(1);
        if (menuData != null && "detection$obd_info".equals(menuData.getRouterName())) {
            helper.vciConnect(entity, getBoxConnectListener());
        } else {
            helper.connectBox(BoxDeviceType.VHG, entity, getBoxConnectListener());
        }
    }

    /**
     * Sets the shared listener on the singleton before switching, so the switch result reaches
     * onConnected.
     */
    protected void switchDevice(BoxDeviceType boxDeviceType) {
        getUiHelper().showProgress(R.string.sdk_connect_device);
        BoxConnectHelper.getInstance()
                .setListener(getBoxConnectListener())
                .switchBoxDevice(boxDeviceType);
    }

    /**
     * The listener is shared by connectDevice and switchDevice.
     */
    protected BoxConnectHelper.BoxConnectListener getBoxConnectListener() {
        if (onBoxConnectListener == null) {
            onBoxConnectListener = new BoxConnectHelper.BoxConnectListener() {
                @Override
                public void onConnected() {
                    CarBoxDeviceType boxDeviceType = DeviceConnectHelper.getInstance().getCurrentDeviceType();
                    // When the holder's update returns true and OBD info is the chosen function,
                    // the flow stops with an error toast; otherwise it goes on to verifyLocation.
                    if (updateConnectStatus(boxDeviceType)) {
                        if (menuData != null && "detection$obd_info".equals(menuData.getRouterName())) {
                            getUiHelper().dismissProgress();
                            getUiHelper().showToastError("OBD功能暂不支持T-BOX 4G连接");
                            return;
                        }
                    }
                    verifyLocation();
                }

                @Override
                public void onTimeout() {
                    getUiHelper().dismissProgress();
                    // Marks the box as not connected but keeps menuData and entity, so picking
                    // again retries.
                    updateConnectStatus(null);
                }

                @Override
                public void onConnectFailure(String tip) {
                    // A failure is handled like a timeout, and the tip text is not shown.
                    onTimeout();
                }
            };
        }
        return onBoxConnectListener;
    }

    /**
     * Clears verification and selection so the vehicle must be verified again. A reset calls
     * disconnect(), otherwise disconnectDevice() is used.
     */
    protected void disconnect(boolean reset) {
        entity = null;
        menuData = null;
        isConnected = null;

        viewHolder.tvBrand.setText("");
        viewHolder.tvModel.setText("");
        if (reset) {
            BoxConnectHelper.getInstance().disconnect();
        } else {
            BoxConnectHelper.getInstance().disconnectDevice();//断开连接
        }
    }

    @SuppressLint("CheckResult")
    public void finish() {
        // A full reset disconnect, then the fields are cleared so checkUpdate does nothing and a
        // new listener is built on reuse.
        disconnect(true);
        currentSwitchType = null;
        carBoxUpgradeHelper = null;
        onBoxConnectListener = null;
        // saveAdvanceState(false) runs on every finish; the background restart only follows in the
        // expert app.
        if (SdkDataHelper.get().saveAdvanceState(false).isExpertApp()) {
            // Restarts the client as an expert. A logged-in user is then reported offline with
            // status 0; otherwise the stored user id is used to log in again, and on success the
            // answer route and the cloud connection are set up. Start-up errors are logged, not
            // thrown.
            Observable.create(emitter -> {
                RXDClient rxdClient = RXDClient.getInstance();
                try {
                    rxdClient.shutdown();
                    rxdClient.setUserType(UserType.EXPERT).startup();
                } catch (Exception e) {
                    Log.e("RXDClient", "当前场景SDK初始化异常：" + e.getMessage());
                }
                SdkDataHelper sdkData = SdkDataHelper.get();
                if (sdkData.isLogin()) {
                    getPresenter().updateExpertStatus(sdkData.getUserId(), 0);
                } else {
                    String userId = sdkData.getUserId();
                    if (!TextUtils.isEmpty(userId.trim())) {
                        boolean isSuccess = rxdClient.login(userId, "", true);
                        sdkData.saveLoginState(isSuccess);
                        if (isSuccess) {
                            BaseActionExecutor.isNeedReqToken = true;//重新登录要重新给SDK设置验证token权限
                            rxdClient.setAnswerRouterName("app$home");
                            VideoMeetingHelper.get().connectRongCloud(getContext(), null);
                        }
                        Log.i("RXDClient", (isSuccess ? "SDK重登成功" : "SDK重登失败") + userId);
                    }
                }
            }).firstOrError()
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(result -> {
                    }, throwable -> Log.w("RXDClient", "退出手机诊断仪功能异常：" + throwable.getMessage(), throwable));
        }
    }

    /**
     * A null entity means verification failed: isNotVerify shows the tip and the brand and model
     * labels stay unchanged.
     */
    @Override
    public void onShowVehicleInfo(VHGVehicleEntity entity) {
        getUiHelper().dismissProgress();
        this.entity = entity;
        if (isNotVerify()) return;
        getUiHelper().showToast(R.string.vhg_check_success);
        viewHolder.tvBrand.setText(entity.getVehicleBrand());
        viewHolder.tvModel.setText(entity.getVehicleModel());
    }

    @Override
    public void onShowLocation(VHGConnectDataModel dataModel) {
        getUiHelper().dismissProgress();
        // A successful result takes the same FOTA-or-direct branch as verifyLocation; a failure
        // shows the out-of-scope tip and does not route.
        if (dataModel.isSuccessful()) {
            if (menuData != null && "detection$rewrite$vehicle".equals(menuData.getRouterName()) && SdkDataHelper.get().isVhg()) {
                WriteDetectionHelper.get().showFotaVerification(getUiHelper(), new OnHelperCallback() {
                    @Override
                    public void onNext() {
                        showFunction();
                    }
                });
            } else {
                showFunction();
            }
        } else {
            getUiHelper().showTips(R.string.diagnosis_three_point_out_scope_tips);
        }
    }

    @Override
    public void onShowHistory(List<SearchHistoryEntiy> data) {
        viewHolder.setHistoryData(data);
    }

    /**
     * Example: detection$rewrite$vehicle saves the Rewrite type and routes to
     * detection$connect$vehicle with series and model added. app$home gets technicianId, vin and
     * diagnoseType "0" instead. An empty router name only clears menuData.
     */
    protected void showFunction() {
        if (isNotVerify()) return;
        if (menuData != null) {
            String routerName = menuData.getRouterName();
            if (TextUtils.isEmpty(routerName)) {
                menuData = null;
            } else {
                // The menu item's own map is filled in place; when it is null, addParam skips
                // every key.
                Map<String, String> params = menuData.getParam();
                isShowFunction = true;
                if ("app$home".equals(routerName)) {
                    addParam(params, "technicianId", technicianId);
                    addParam(params, "vin", entity.getVin());
                    addParam(params, "diagnoseType", 0);
                } else {
                    addParam(params, "series", entity.getVehicleSeries());
                    addParam(params, "model", entity.getVehicleModel());
                    if ("detection$diagnosis$vehicle".equals(routerName)) {
                        PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Diagnosis);
                        routerName = "detection$connect$vehicle";
                    } else if ("detection$rewrite$vehicle".equals(routerName)) {
                        PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Rewrite);
                        routerName = "detection$connect$vehicle";
                    }
                }
                RouterWrapper.newBuilder(this)
                        .setRouterName(routerName)
                        .setParams(params)
                        .build().start();
            }
        }
    }

    /**
     * Null values become empty text and others go through String.valueOf, so 0 becomes "0"; a null
     * map or key is ignored.
     */
    protected void addParam(Map<String, String> params, String key, Object value) {
        if (params != null && key != null) {
            params.put(key, value == null ? "" : String.valueOf(value));
        }
    }

}
