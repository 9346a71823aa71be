/*
 * Drives the car-box Wi-Fi connect screen. Every 500 ms it posts the current Wi-Fi connection, or
 * null, as a client event. It forwards the view's requests for state, enabling Wi-Fi, scanning and
 * connecting to tasks registered in onCreateTask, which call the model and hand results to the
 * view. Scan results are refreshed by a repeating subscription that keeps starting the scan task.
 * That subscription is replaced on each new scan request and cancelled when the view is dropped,
 * on destroy, or when scanning fails without permission. The model is built in onCreate, and
 * getWifiHelper and every task depend on it.
 */
package com.zendador.cloud.platform.strategy.technician.framework.mvp.presenter;

import android.net.wifi.WifiInfo;
import android.os.Bundle;

import com.zendador.cloud.platform.strategy.core.bridge.ObservableHelper;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.tools.PermissionRequestConfigs;
import com.zendador.cloud.platform.strategy.core.config.CarBoxConnectType;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.core.kit.base.presenter.BasePresenter;
import com.zendador.cloud.platform.strategy.core.kit.tools.NetworkUtils;
import com.zendador.cloud.platform.strategy.technician.domain.wifi.WifiResultInfoEntity;
import com.zendador.cloud.platform.strategy.technician.framework.event.ClientEvent;
import com.zendador.cloud.platform.strategy.technician.framework.mvp.function.IDefaultCarBoxWifiConnectFunction;
import com.zendador.cloud.platform.strategy.technician.framework.mvp.model.DefaultCarBoxWifiConnectModelImpl;
import com.zendador.cloud.platform.strategy.technician.helper.wifi.WifiHelper;
import com.zendador.cloud.platform.strategy.technician.helper.wifi.WifiState;
import com.zendador.nucleus.presenter.Factory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DefaultCarBoxWifiConnectPresenterImpl extends BasePresenter<IDefaultCarBoxWifiConnectFunction.View> implements IDefaultCarBoxWifiConnectFunction.Presenter {
    /**
     * Repeating subscription that re-runs the scan task. It is null when no scan loop is active,
     * and at most one exists because getWifiScanResult cancels the old one before storing a new
     * one.
     */
    private Disposable mScanDisposable;
    /**
     * Connection poll started in onCreate and ended only in destroy, so it outlives view drops.
     */
    private Disposable mConnectDisposable;
    private DefaultCarBoxWifiConnectModelImpl mModel;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Created before the poll starts because each tick calls getWifiHelper, which reads the
        // model.
        mModel = new DefaultCarBoxWifiConnectModelImpl(getContext());
        //更新连接信息
        mConnectDisposable = Observable.interval(500, 500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    WifiHelper helper = getWifiHelper();
                    if (helper.isWifiEnabled()) {
                        WifiInfo connectionInfo = helper.getConnectionInfo();
                        // Info is posted only when Wi-Fi is on, info exists and its int IP
                        // converts to a valid address string; otherwise control falls through to
                        // the null post below.
                        if (connectionInfo != null) {
                            String ip = NetworkUtils.intToInetAddress(connectionInfo.getIpAddress()).getHostAddress();
                            if (NetworkUtils.isIpAddress(ip)) {
                                ClientEvent.wifiConnectionInfo().post(connectionInfo);
                                return;
                            }
                        }
                    }
                    // Every other case posts null, so listeners can clear a connection that is no
                    // longer usable.
                    ClientEvent.wifiConnectionInfo().post((WifiInfo) null);
                });
        add(mConnectDisposable);
    }

    @Override
    protected void onDropView() {
        super.onDropView();
        // The scan loop restarts tasks whose results go to the view, so it stops with the view;
        // the connection poll keeps running because it only posts events.
        removeScan();
    }

    @Override
    public void destroy() {
        if (mConnectDisposable != null) {
            remove(mConnectDisposable);
            mConnectDisposable = null;
        }
        // Both loops are stopped before the model is destroyed, so no later tick reaches a
        // destroyed model.
        removeScan();
        mModel.destroy();
        super.destroy();
    }

    @Override
    public WifiHelper getWifiHelper() {
        // When the model has no helper, a new one is built on each call and not stored.
        WifiHelper wifiHelper = mModel.getWifiHelper();
        if (wifiHelper == null) {
            wifiHelper = new WifiHelper(getContext());
        }
        return wifiHelper;
    }

    @Override
    protected void onCreateTask() {
        // Each task is keyed by its enum ordinal, and the start calls below must use the same
        // ordinals.
        restartableFirst(IDefaultCarBoxWifiConnectFunction.Presenter.TaskEnums.UPDATE_STATE.ordinal(), new UpdateWifiStateTaskExecutor());
        restartableFirst(IDefaultCarBoxWifiConnectFunction.Presenter.TaskEnums.OPEN_WIFI.ordinal(), new OpenWifiTaskExecutor());
        restartableFirst(IDefaultCarBoxWifiConnectFunction.Presenter.TaskEnums.WIFI_SCAN_RESULT.ordinal(), new WifiScanResultTaskExecutor());
        restartableFirst(IDefaultCarBoxWifiConnectFunction.Presenter.TaskEnums.CONNECT_WIFI.ordinal(), new ConnectWifiTaskExecutor());

    }

    @Override
    public void updateState() {
        start(IDefaultCarBoxWifiConnectFunction.Presenter.TaskEnums.UPDATE_STATE.ordinal());
    }

    @Override
    public void openWifi() {
        start(IDefaultCarBoxWifiConnectFunction.Presenter.TaskEnums.OPEN_WIFI.ordinal());
    }

    @Override
    public void getWifiScanResult() {
        // Cancels any running loop first, so repeated calls replace the timer instead of stacking
        // timers.
        removeScan();
        mScanDisposable = ObservableHelper
                .interval(100, 5000)
                .subscribe(aLong -> {
                    // Each tick starts the scan task again, so the view's list keeps refreshing
                    // until removeScan runs.
                    start(IDefaultCarBoxWifiConnectFunction.Presenter.TaskEnums.WIFI_SCAN_RESULT.ordinal());
                });
        add(mScanDisposable);
    }

    protected void removeScan() {
        if (mScanDisposable != null) {
            remove(mScanDisposable);
            mScanDisposable = null;
        }
    }

    @Override
    public void connectWifi(WifiResultInfoEntity wifiResult) {
        // The connect type is switched to Wi-Fi before the task starts.
        DeviceConnectHelper.getInstance().setCurrentConnectType(CarBoxConnectType.WIFI);
        start(IDefaultCarBoxWifiConnectFunction.Presenter.TaskEnums.CONNECT_WIFI.ordinal(), wifiResult);
    }

    @Override
    public boolean validWifiName(String wifiName) {
        return mModel.validWifiName(wifiName);
    }

    private class ConnectWifiTaskExecutor extends TaskExecutor<Boolean> {
        @Override
        public Factory<Observable<Boolean>> createFactory() {
            return objects -> {
                Object result = objects[0];
                // objects[0] is the entity passed to start in connectWifi; a null argument reaches
                // the model as null.
                WifiResultInfoEntity wifiResult = result == null ? null : (WifiResultInfoEntity) result;
                return mModel.connectWifi(wifiResult);
            };
        }

        @Override
        public BiConsumer<IDefaultCarBoxWifiConnectFunction.View, Boolean> createNext() {
            return (view, result) -> {
                // Whatever the outcome, scanning is restarted from its first tick so the list
                // reflects the new connection state.
                getWifiScanResult();
                view.onShowConnectWifiResult(result);
            };
        }

        @Override
        public BiConsumer<IDefaultCarBoxWifiConnectFunction.View, Throwable> createError() {
            // An error is shown to the view as a false result, the same as a connect attempt that
            // did not succeed.
            return (view, error) -> {
                getWifiScanResult();
                error.printStackTrace();
                view.onShowConnectWifiResult(false);
            };
        }
    }

    private class WifiScanResultTaskExecutor extends TaskExecutor<List<WifiResultInfoEntity>> {
        @Override
        public Factory<Observable<List<WifiResultInfoEntity>>> createFactory() {
            return aLong -> mModel.getWifiScanResults();
        }

        @Override
        public BiConsumer<IDefaultCarBoxWifiConnectFunction.View, List<WifiResultInfoEntity>> createNext() {
            return IDefaultCarBoxWifiConnectFunction.View::onShowWifiScanResults;
        }

        @Override
        public BiConsumer<IDefaultCarBoxWifiConnectFunction.View, Throwable> createError() {
            return (view, error) -> {
                error.printStackTrace();
                // Without scan permission the loop stops and the location-settings guide opens;
                // with permission the error is only logged and the loop keeps running.
                if (!PermissionRequestConfigs.checkWiFiScanPermission(getContext())) {
                    removeScan();
                    RouterWrapper.newBuilder(getContext()).setRouterName("guide$location_settings").build().start();
                }
            };
        }
    }

    private class OpenWifiTaskExecutor extends TaskExecutor<WifiState> {
        @Override
        public Factory<Observable<WifiState>> createFactory() {
            return aLong -> mModel.openWifi();
        }

        @Override
        public BiConsumer<IDefaultCarBoxWifiConnectFunction.View, WifiState> createNext() {
            // Opening Wi-Fi and refreshing state both report through onShowWifiState, so the view
            // handles them the same way.
            return IDefaultCarBoxWifiConnectFunction.View::onShowWifiState;
        }
    }

    private class UpdateWifiStateTaskExecutor extends TaskExecutor<WifiState> {
        @Override
        public Factory<Observable<WifiState>> createFactory() {
            return aLong -> mModel.getWifiState();
        }

        @Override
        public BiConsumer<IDefaultCarBoxWifiConnectFunction.View, WifiState> createNext() {
            return IDefaultCarBoxWifiConnectFunction.View::onShowWifiState;
        }
    }

}
