/*
 * Connects a vehicle to one of two car box kinds, VHG or VCI, and reports the outcome to one
 * registered listener. A connect by VIN first verifies the vehicle and records its series and
 * model. It then runs the VHG path (vehicle or ECU lookup, then a mode switch) or opens a tips or
 * connect page. DeviceConnectHelper's connect events, or RXDClient callbacks on the VCI path, come
 * back through this class's own onConnected, onTimeout and onConnectFailure. These forward to the
 * listener and show toasts. Callers should set the listener before connecting, because any
 * callback that finds no listener disconnects the device instead. disconnect resets the shared
 * fields and the saved SDK state.
 */
package com.privobex.fawjf.ids.helper;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.collection.DataCollection;
import com.zendador.cloud.platform.strategy.core.config.CarBoxConnectType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteUpdateStatusEvent;
import com.zendador.cloud.platform.strategy.core.framework.functions.EcuSelectNodeModelWrapper;
import com.zendador.cloud.platform.strategy.core.framework.functions.VehicleEcuSelectNodeModelWrapper;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.ConversationCode;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.RemoteRequestMsg;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantRequestListener;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;
import com.zendador.cloud.platform.strategy.technician.domain.CarBoxInfoSettingsPreferencesFactory;
import com.zendador.cloud.platform.strategy.technician.framework.event.ClientEvent;
import com.zendador.cloud.platform.strategy.technician.helper.wifi.hotspot.HotSpotManager;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.cloud.platform.vhg.technician.business.api.repository.VHGServiceApiProvider;
import com.zendador.cloud.platform.vhg.technician.framework.controller.RmiVHGConnectController;
import com.zendador.cloud.platform.vhg.technician.framework.datamodel.VHGConnectDataModel;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;
import com.zendador.cloud.platform.vhg.technician.tools.WebSocketHelper;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.zendador.sdk.rxbus.BusProvider;
import com.privobex.fawjf.ids.R;
import com.privobex.ids.RXDClient;
import com.privobex.ids.configuration.BoxDeviceType;
import com.privobex.ids.helper.RouterHelper;
import com.privobex.ids.helper.RouterHelperImpl;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.net.UnknownHostException;
import java.util.List;

/**
 * Acts both as the driver and as the OnBoxConnectListener handed to RXDClient in vciConnect.
 * Device callbacks therefore pass through the methods below before they reach the external
 * listener.
 */
public class BoxConnectHelper implements RXDClient.OnBoxConnectListener {
    public static final int TYPE_PRE_DIAGNOSE = 0;
    public static final int TYPE_VEHICLE_DIAGNOSE = 1;

    /**
     * Static, so it is shared by every caller of the single instance. It holds TYPE_PRE_DIAGNOSE
     * (0) until getInstance(int) overwrites it, and disconnect resets it to TYPE_VEHICLE_DIAGNOSE.
     */
    protected volatile static int diagnoseType;

    // 设备连接
    protected volatile Disposable deviceConnect;
    // 设备切换RX
    protected volatile Disposable switchBox;
    // 切换到VHG
    protected volatile Disposable switchVhg;

    /**
     * A null value means nobody is waiting for a result, so each callback releases the device
     * instead of notifying. onDestroy sets it back to null.
     */
    protected volatile RXDClient.OnBoxConnectListener listener;

    /**
     * Filled from the verified vehicle entity by collectionData. They are reused later by
     * switchConnect and by the Wi-Fi hook in showConnect, so a switch reconnects the same vehicle.
     * connect(Context, String, BoxDeviceType) clears both before verifying.
     */
    protected volatile String series;
    protected volatile String model;

    /**
     * Set from outside or created lazily by getRouterHelper. vhgConnect uses it to change routing
     * to VHG.
     */
    protected volatile RouterHelper routerHelper;

    protected HotSpotManager hotSpotManager;

    protected OnAssistantRequestListener requestRemoteListener;

    /**
     * switchBoxDevice pushes the requested device kind here, and the subscription kept in
     * switchBox hands it to switchConnect. As a PublishSubject it drops any item pushed while
     * nothing is subscribed.
     */
    protected PublishSubject<BoxDeviceType> deviceBus = PublishSubject.create();

    /**
     * When true, onConnected registers the remote request listener. disconnect clears the flag and
     * unregisters that listener.
     */
    protected volatile boolean isRemoteRequest = false;
    /**
     * Set to true only when a non-TBox VCI success toast is shown, and reset by disconnect.
     */
    protected volatile boolean hasVciConnected = false;

    /**
     * Ties remote session teardown to the status events. An expert or client disconnect calls
     * disRemoteConnect, which decides whether anything should be dropped.
     */
    protected BoxConnectHelper() {
        BusProvider.getInstance().unregister(this);

        // 专家端登出
        RemoteUpdateStatusEvent.expertDisconnected()
                .register(this, consumer -> disRemoteConnect());
        RemoteUpdateStatusEvent.expertDisconnected()
                .register(this, consumer -> disRemoteConnect());
        // 客户端登出
        RemoteUpdateStatusEvent.clientDisconnected()
                .register(this, consumer -> disRemoteConnect());
    }

    /**
     * Holder idiom: INSTANCE is built the first time Inner is touched, and the JVM's class
     * initialisation makes that creation happen once.
     */
    protected static class Inner {
        protected final static BoxConnectHelper INSTANCE = new BoxConnectHelper();
    }

    /**
     * Changes the diagnose type for the shared instance, so it affects every later connect
     * decision, not just this caller's.
     */
    public static BoxConnectHelper getInstance(int type) {
        diagnoseType = type;
        return getInstance();
    }

    public static BoxConnectHelper getInstance() {
        return Inner.INSTANCE;
    }

    public BoxConnectHelper setRemoteRequest(boolean isRemoteRequest) {
        this.isRemoteRequest = isRemoteRequest;
        return this;
    }

    public void setRouterHelper(RouterHelper routerHelper) {
        this.routerHelper = routerHelper;
    }

    /**
     * For a BoxConnectListener the toast flag is re-armed to true. The next success therefore
     * shows one toast, and onConnected switches the flag off after showing it.
     */
    public BoxConnectHelper setListener(RXDClient.OnBoxConnectListener listener) {
        if (listener instanceof BoxConnectListener) {
            ((BoxConnectListener) listener).setToastTips(true);
        }
        this.listener = listener;
        return this;
    }

    /**
     * 根据VIN码连接设备，默认为VHG
     *
     * @param context  上下文
     * @param vin      vin码
     * @param listener 监听器
     * @return Disposable
     */
    public Disposable connect(Context context, String vin, RXDClient.OnBoxConnectListener listener) {
        setListener(listener);
        // Callers of this overload always get the VHG path as the requested device.
        return connect(context, vin, BoxDeviceType.VHG);
    }

    /**
     * 根据VIN码连接指定设备
     *
     * @param context  上下文
     * @param vin      vin码
     * @param type     等于VHG序号时连接VHG，否则连接VCI
     * @param listener 监听器
     * @return Disposable
     */
    public Disposable connect(Context context, String vin, int type, RXDClient.OnBoxConnectListener listener) {
        setListener(listener);
        // Only an exact match with the VHG ordinal picks VHG. Every other int, including values
        // outside the enum, selects VCI.
        return connect(context, vin, (type == BoxDeviceType.VHG.ordinal())
                ? BoxDeviceType.VHG
                : BoxDeviceType.VCI);
    }

    /**
     * 连接指定设备
     *
     * @param type     要连接的设备
     * @param entity   车辆信息
     * @param listener 监听器
     */
    public void connectBox(BoxDeviceType type, VHGVehicleEntity entity, RXDClient.OnBoxConnectListener listener) {
        // subscribeSwitchBus first disconnects any current device and makes sure the switch bus is
        // listened to. Only then does connectBox choose a path.
        setListener(listener);
        subscribeSwitchBus();
        connectBox(type, entity);
    }

    /**
     * 连接VHG设备
     *
     * @param entity   车辆信息
     * @param listener 监听器
     */
    public void vhgConnect(VHGVehicleEntity entity, RXDClient.OnBoxConnectListener listener) {
        // The old device is released before the new series and model are recorded. vhgConnect then
        // starts from a clean connect state.
        disconnectDevice();
        collectionData(entity);
        setListener(listener);
        vhgConnect(series, model);
    }

    /**
     * 连接VCI设备
     *
     * @param entity   车辆信息
     * @param listener 监听器
     */
    public void vciConnect(VHGVehicleEntity entity, BoxConnectListener listener) {
        disconnectDevice();
        collectionData(entity);
        setListener(listener);
        vciConnect(series, model);
    }

    /**
     * 弹出终端提示
     *
     * @param type 提示类型
     */
    public void showTerminalTips(int type) {
        // The connect event subscription is replaced before the page opens, so a result produced
        // from the tips page reaches this class's callbacks.
        subscribeConnectType();
        RouterWrapper.newBuilder(getContext())
                .setRouterName("sdk_tips")
                .setParams(RouterWrapper.ParameterBuilder.create()
                        .addParam("type", type)
                        .build())
                .build()
                .start();
    }

    /**
     * 显示连接设备状态
     *
     * @param type 连接类型
     */
    public void showConnect(int type) {
        // Re-subscribes to connect events so that success, timeout or failure from the connect
        // page is reported. A FAILURE event arrives as onConnectFailure(null).
        subscribeConnectType();
        // A network joined on the page's Wi-Fi list (the link marked Wi-Fi, no box yet) connects the VCI box.
        ClientEvent.wifiConnectionInfo().register(this, info -> {
            DeviceConnectHelper connectHelper = DeviceConnectHelper.getInstance();
            if (info != null && connectHelper.getCurrentConnectType() == CarBoxConnectType.WIFI && connectHelper.getCurrentDeviceType() == null) {
                // The hook unregisters itself before connecting, so later Wi-Fi events cannot
                // start a second VCI connect for the same page visit.
                ClientEvent.wifiConnectionInfo().unregister(this);
                vciConnect(series, model);
            }
        });
        RouterWrapper.newBuilder(getContext())
                .setRouterName("sdk_connect")
                .setParams(RouterWrapper.ParameterBuilder.create()
                        .addParam("type", type)
                        .build())
                .build()
                .start();
    }

    /**
     * 切换设备
     *
     * @param type 要切换的设备
     */
    public void switchBoxDevice(BoxDeviceType type) {
        // The bus subscription must exist before the push, because the subject does not keep the
        // item. Note that subscribeSwitchBus also disconnects the current device, so a switch
        // means: drop the current device, then connect the other through switchConnect.
        subscribeSwitchBus();
        deviceBus.onNext(type);
    }

    /**
     * 断开远程连接
     */
    public void disRemoteConnect() {
        RemoteAgency agency = RemoteAgency.getInstance();
        // Teardown happens only when the agency reports a remote call and is not in remote mode.
        // In every other case the status event is ignored.
        if (agency.isRemoteMode() || !agency.isRemoteCall()) {
            return;
        }
        disconnect(true);
    }

    /**
     * 断开设备连接
     */
    public void disconnectDevice() {
        disconnectDevice(true);
    }

    /**
     * 断开所有设备连接
     */
    public void disconnect() {
        disconnect(true);
    }

    /**
     * 断开所有设备连接
     */
    public void disconnect(boolean checkHttpState) {
        // Full reset, in this order: diagnose type and flags, the remote listener, the device
        // link, the listener and subscriptions, one-key diagnose state, the saved VIN, order and
        // state flags, and finally the cached vehicle.
        diagnoseType = TYPE_VEHICLE_DIAGNOSE;
        hasVciConnected = false;
        if (isRemoteRequest) {
            isRemoteRequest = false;
            if (requestRemoteListener != null) {
                MessageHandler.unregisterListener(requestRemoteListener);
            }
        }
        disconnectDevice(checkHttpState);
        onDestroy();
        OneKeyDiagnoseDelegate.get().reset();
        SdkDataHelper.get()
                .saveVin("")
                .saveOrderNumber("")
                .saveVhgState(false)
                .saveTboxState(false)
                .savePreDiagnoseState(false);

        // The terminal type is reset to 0 only together with clearing a cached vehicle. When no
        // entity is cached, both values are left as they are.
        VHGCacheManager instance = VHGCacheManager.getInstance();
        if (instance.getVehicleEntity() != null) {
            instance.setVehicleEntity(null);
            instance.setTerminalType(0);
        }
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // switchBox is not disposed here, so the bus subscription outlives onDestroy and a later
        // switchBoxDevice can reuse it.
        listener = null;
        dispose(switchVhg);
        dispose(deviceConnect);
    }

    /**
     * 验证车辆是否存在
     *
     * @param context       上下文
     * @param vin           vin码
     * @param connectDevice 连接的设备
     * @return Disposable
     */
    protected Disposable verifyVehicle(Context context, String vin, BoxDeviceType connectDevice) {

        // Runs on an io thread and blocks inside the emitter. With no controller registered under
        // "vhgConnectController" it calls the vehicle API directly; otherwise it asks that
        // controller. Any exception thrown inside the lambda becomes the error handled below. Only
        // the first entity is used, and it goes on to connectBox.
        return Observable.<VHGVehicleEntity>create(emitter -> {
            // Releases the current device and ensures the switch bus is listened to before
            // verification starts.
            subscribeSwitchBus();
            RmiVHGConnectController vhgConnectController = (RmiVHGConnectController) ControllerSupportWrapper.getController("vhgConnectController");
            VHGVehicleEntity entity;
            if (vhgConnectController == null) {
                ResponseResult<VHGVehicleEntity> result = VHGServiceApiProvider.getInstance()
                        .vhgApiProvider()
                        .vehicleAction()
                        .getVehicle(vin)
                        .subscribeOn(Schedulers.io())
                        .blockingFirst();
                if (!result.isSuccessful()) {
                    throw new Exception(result.getMsg());
                }
                entity = result.getData();
                if (entity == null) {
                    throw new Exception("车辆信息验证失败！");
                }
                // Only this direct API path stores the entity in VHGCacheManager at this point.
                VHGCacheManager.getInstance().setVehicleEntity(entity);
            } else {
                VHGConnectDataModel model = vhgConnectController.verifyVehicle(vin)
                        .observeOn(Schedulers.newThread())
                        .subscribeOn(Schedulers.io())
                        .execute();
                if (!model.isSuccessful()) {
                    throw new Exception(model.getMessage());
                }

                entity = model.getVehicleEntity();
            }

            // Both series and model must be non-empty, since the VHG lookup walks the vehicle tree
            // by these two keys. The exception message becomes the failure text.
            String vehicleSeries = entity.getVehicleSeries();
            if (vehicleSeries == null || vehicleSeries.isEmpty()) {
                throw new Exception("无效的车系！");
            }
            String vehicleModel = entity.getVehicleModel();
            if (vehicleModel == null || vehicleModel.isEmpty()) {
                throw new Exception("无效的车型！");
            }
            emitter.onNext(entity);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                //只消费第一个事件，如果要消费所有事件，则使用subscribe
                .firstOrError()
                .subscribe(vehicle -> connectBox(connectDevice, vehicle), throwable -> {
                    // Message choice works like this. An UnknownHostException, either directly or
                    // as the cause, maps to the network failure text. Otherwise a throwable with
                    // no cause uses its own message, and one with a cause uses the cause's
                    // message. For example, the thrown Exception("无效的车系！") has no cause, so that
                    // text is reported. A null or empty result falls back to the generic
                    // verification failure text.
                    String errorInfo;
                    if (throwable instanceof UnknownHostException
                            || throwable.getCause() instanceof UnknownHostException) {
                        errorInfo = "网络连接失败";
                    } else if (throwable.getCause() == null) {
                        errorInfo = throwable.getMessage();
                    } else {
                        errorInfo = throwable.getCause().getMessage();
                    }
                    throwable.printStackTrace();
                    onConnectFailure(TextUtils.isEmpty(errorInfo)
                            ? "车辆信息验证失败！"
                            : errorInfo);
                });
    }

    protected Disposable connect(Context context, String vin, BoxDeviceType connectDevice) {
        // Clears the values left by a previous vehicle, so a failed verification leaves no stale
        // series or model for a later switch.
        model = series = null;
        return verifyVehicle(context, vin, connectDevice);
    }

    /**
     * Decision table. A null or blank sdkVersion never tries VHG: pre-diagnose opens the tips page
     * and vehicle diagnose opens the connect page, both with type 0. When a version exists,
     * pre-diagnose or any non-VCI request goes to vhgConnect. Example: diagnoseType 1, requested
     * VCI, version "1.0" gives showConnect(0).
     */
    protected void connectBox(BoxDeviceType connectDevice, VHGVehicleEntity entity) {
        collectionData(entity);
        String version = entity.getSdkVersion();
        if (version == null || version.trim().isEmpty()) {
            if (diagnoseType == TYPE_PRE_DIAGNOSE) {
                showTerminalTips(TYPE_PRE_DIAGNOSE);
            } else {
                showConnect(TYPE_PRE_DIAGNOSE);
            }
            return;
        }
        if (diagnoseType == TYPE_PRE_DIAGNOSE || connectDevice != BoxDeviceType.VCI) {
            vhgConnect(series, model);
        } else {
            showConnect(TYPE_PRE_DIAGNOSE);
        }
    }

    /**
     * Besides recording series and model, it points the answer route at "app$home" and resets the
     * collection cache to this vehicle's VIN and comm number.
     */
    protected void collectionData(VHGVehicleEntity entity) {
        // 保存车系型号信息
        series = entity.getVehicleSeries();
        model = entity.getVehicleModel();
        RXDClient.getInstance().setAnswerRouterName("app$home");
        DataCollection.get()
                .clearCache()
                .setVin(entity.getVin())
                .setCommNo(entity.getCommNo());
    }

    /**
     * 连接VHG设备
     *
     * @param series 车系
     * @param model  车型
     */
    protected void vhgConnect(String series, String model) {
        // Steps: record series and model, then replace the connect event subscription. Next it
        // marks VHG as the device type, changes routing, and puts series and model on the car box
        // model. It then fetches ECU infos in Assembly mode or vehicle infos otherwise, and checks
        // that the series and model resolve to a node. Finally it switches the VHG mode.
        this.model = model;
        this.series = series;
        dispose(deviceConnect);
        DeviceConnectHelper connectHelper = DeviceConnectHelper.getInstance();
        // Only the first event is taken. CONNECT_FAILURE is not mapped here; VHG failures reach
        // onConnectFailure directly through showVHGConnectFailure or the switch error handlers
        // below.
        deviceConnect = connectHelper.subscribeConnectType()
                .subscribeOn(Schedulers.io())
                .firstOrError()
                .subscribe(event -> {
                    if (DeviceConnectHelper.ConnectEvent.CONNECTED == event) {
                        onConnected();
                    } else if (DeviceConnectHelper.ConnectEvent.CONNECT_TIMEOUT == event) {
                        onTimeout();
                    }
                });
        connectHelper.setConnectDeviceType(CarBoxDeviceType.VHG);

        getRouterHelper().changeRouter(BoxDeviceType.VHG);

        RmiCarBoxController assistantController = (RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController");
        CarBoxDataModel connectDataModel = assistantController.$model();
        connectDataModel.setSeries(series);
        connectDataModel.setModel(model);

        // Read once, this flag picks both the request that runs and the parser used in the
        // consumer, so the two always match.
        final boolean isAssembly = BoxClientConfig.getInstance().getClientFunctionMode() == ClientFunctionMode.Assembly;
        ExecuteConsumer<CarBoxDataModel> consumer = (dataModel) -> {
            if (dataModel.isSuccessful()) {
                Object value;
                if (isAssembly) {
                    List<EcuInfoEntity> ecuInfos = dataModel.getEcuInfos();
                    // A successful response with no entries is still treated as a failure, because
                    // there is nothing to resolve series and model against.
                    if (ecuInfos == null || ecuInfos.isEmpty()) {
                        onConnectFailure("车辆信息获取失败！");
                        return;
                    }
                    EcuSelectNodeModelWrapper wrapper = EcuSelectNodeModelWrapper.convertEcuInfos(ecuInfos);
                    // Walks the tree from the default node for the series to the default node for
                    // the model. The model node's value must be a List for the vehicle to count as
                    // valid.
                    value = wrapper.getDefaultNode(series)
                            .getDefaultNode(model)
                            .getValue();
                } else {
                    List<VehicleInfoEntity> vehicleInfos = dataModel.getVehicleInfos();
                    if (vehicleInfos == null || vehicleInfos.isEmpty()) {
                        onConnectFailure("车辆信息获取失败！");
                        return;
                    }
                    VehicleEcuSelectNodeModelWrapper wrapper = VehicleEcuSelectNodeModelWrapper.convertVehicleInfos(vehicleInfos);
                    value = wrapper.getDefaultNode(series)
                            .getDefaultNode(model)
                            .getValue();
                }
                if (!(value instanceof List)) {
                    onConnectFailure("无效的车辆信息：" + series + "/" + model);
                } else {
                    RmiVHGConnectController connectController = (RmiVHGConnectController) ControllerSupportWrapper.getController("vhgConnectController");
                    // The previous mode switch is disposed, so only one switch is in flight. When
                    // no controller is registered, the direct API call in switchVHG is used
                    // instead.
                    dispose(switchVhg);
                    if (connectController == null) {
                        switchVhg = switchVHG();
                    } else {
                        switchVhg = connectController.switchVHG()
                                .get()
                                .subscribe((vhgModel) -> {
                                    // Only failure is handled here. The tips page opens for
                                    // vehicle diagnose before the listener is told. Unlike
                                    // showVHGConnectFailure, this branch does not reset the
                                    // connect type or publish CONNECT_FAILURE.
                                    if (!vhgModel.isSuccessful()) {
                                        if (diagnoseType != TYPE_PRE_DIAGNOSE) {
                                            showTerminalTips(TYPE_VEHICLE_DIAGNOSE);
                                        }
                                        onConnectFailure(vhgModel.getMessage());
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    String errorInfo = throwable.getMessage();
                                    showVHGConnectFailure(TextUtils.isEmpty(errorInfo) ? "设备连接出现异常" : errorInfo);
                                });
                    }
                }
            } else {
                showVHGConnectFailure(dataModel.getMessage());
            }
        };

        if (isAssembly) {
            assistantController.getEcuInfos().execute(consumer);
        } else {
            assistantController.getVehicleInfos()
                    .execute(consumer);
        }
    }

    /**
     * Asks the service to enter "diagnose" mode. On success it clears the connect type and
     * publishes CONNECTED, which the subscription made in vhgConnect turns into onConnected. Both
     * an error result and a thrown error go through showVHGConnectFailure.
     */
    protected Disposable switchVHG() {
        return VHGServiceApiProvider.getInstance()
                .vhgApiProvider()
                .modelTypeAction()
                .switchMode("diagnose")
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (result.isSuccessful()) {
                        DeviceConnectHelper.getInstance()
                                .setCurrentConnectType(null)
                                .connectStatus(DeviceConnectHelper.ConnectEvent.CONNECTED);
                    } else {
                        showVHGConnectFailure(result.getMsg());
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    String errorInfo = throwable.getMessage();
                    showVHGConnectFailure(TextUtils.isEmpty(errorInfo) ? "设备连接出现异常" : errorInfo);
                });
    }

    /**
     * 连接VCI设备
     *
     * @param series 车系
     * @param model  车型
     */
    protected void vciConnect(String series, String model) {
        // It does not subscribe to connect events; it only disposes the old subscription. The
        // outcome comes back from RXDClient through this class's callbacks.
        this.model = model;
        this.series = series;
        dispose(this.deviceConnect);
        try {
            // The hotspot is turned off before connecting. The manager is created lazily once a
            // context exists, and any exception is swallowed so the connect still starts.
            if (hotSpotManager == null && getContext() != null) {
                hotSpotManager = new HotSpotManager(getContext());
            }
            if (hotSpotManager != null) {
                hotSpotManager.turnOffWifiHotSpot();
            }
        } catch (Exception ignored) {
        }
        RXDClient.getInstance().connectDevice(BoxDeviceType.VCI, series, model, this);
    }

    protected void disconnectDevice(boolean checkHttpState) {
        DeviceConnectHelper connectHelper = DeviceConnectHelper.getInstance();
        // Only a VHG link gets the assistant disconnect and the switch back to "run" mode, both
        // fire-and-forget with results ignored. The websocket stop and the helper disconnect run
        // for every device type.
        if (connectHelper.getCurrentDeviceType() == CarBoxDeviceType.VHG) {
            CarBoxManager.getInstance()
                    .getAssistantAction()
                    .disconnect()
                    .execute((result) -> {
                    });

            VHGServiceApiProvider.getInstance()
                    .vhgApiProvider()
                    .modelTypeAction()
                    .switchMode("run")
                    .firstOrError()
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(result -> {
                    }, Throwable::printStackTrace);
        }
        WebSocketHelper.getInstance().stop();
        connectHelper.disconnect(checkHttpState);
    }

    /**
     * Publishes CONNECT_FAILURE with a cleared connect type, shows the tips page in vehicle
     * diagnose, then reports the message through onConnectFailure.
     */
    protected void showVHGConnectFailure(String message) {
        DeviceConnectHelper.getInstance()
                .setCurrentConnectType(null)
                .connectStatus(DeviceConnectHelper.ConnectEvent.CONNECT_FAILURE);
        if (diagnoseType != TYPE_PRE_DIAGNOSE) {
            showTerminalTips(TYPE_VEHICLE_DIAGNOSE);
        }
        onConnectFailure(message);
    }

    /**
     * Each call replaces the previous subscription and handles only the first event. Unlike the
     * one in vhgConnect, it also maps CONNECT_FAILURE, to onConnectFailure(null): the listener is
     * told, but no toast is shown because the message is empty.
     */
    protected void subscribeConnectType() {
        dispose(deviceConnect);
        deviceConnect = DeviceConnectHelper.getInstance()
                .subscribeConnectType()
                .subscribeOn(Schedulers.io())
                .firstOrError()
                .subscribe(event -> {
                    if (DeviceConnectHelper.ConnectEvent.CONNECTED == event) {
                        onConnected();
                    } else if (DeviceConnectHelper.ConnectEvent.CONNECT_TIMEOUT == event) {
                        onTimeout();
                    } else if (DeviceConnectHelper.ConnectEvent.CONNECT_FAILURE == event) {
                        onConnectFailure(null);
                    }
                });
    }

    protected void subscribeSwitchBus() {
        // Every call releases the current device. The bus subscription is created only when none
        // is alive, so repeated calls never stack several switch handlers.
        disconnectDevice();
        if (switchBox == null || switchBox.isDisposed()) {
            switchBox = deviceBus.subscribeOn(Schedulers.io())
                    .subscribe(this::switchConnect);
        }
    }

    protected void switchConnect(BoxDeviceType connectDevice) {
        // Any device kind other than VCI or VHG is ignored.
        if (connectDevice == BoxDeviceType.VCI) {
            vciConnect(series, model);
        } else if (connectDevice == BoxDeviceType.VHG) {
            vhgConnect(series, model);
        }
    }

    /**
     * Tolerates null, so fields that were never assigned can be passed.
     */
    protected Disposable dispose(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
        return null;
    }

    protected Context getContext() {
        return BoxClientConfig.getInstance().getAppContext();
    }

    protected RouterHelper getRouterHelper() {
        if (routerHelper == null) {
            routerHelper = new RouterHelperImpl();
        }
        return routerHelper;
    }

    protected OnAssistantRequestListener getRemoteRequestListener() {
        if (requestRemoteListener != null) {
            return requestRemoteListener;
        }
        // Cached after the first call. An expert busy, offline, missing or already diagnosing
        // status, or a network error, tears everything down through disconnect(true). SUCCESS
        // unregisters the listener so later statuses cannot trigger that teardown. All other codes
        // are ignored.
        return requestRemoteListener = new OnAssistantRequestListener() {
            @Override
            public void onRequestRemote(RemoteRequestMsg msg) {
                ConversationCode code = ConversationCode.parseCode(msg.getStatus());
                if (code == ConversationCode.ASSISTANT_EXPERT_BUSY
                        || code == ConversationCode.ASSISTANT_EXPERT_OFFLINE
                        || code == ConversationCode.ASSISTANT_EXPERT_NOT_EXISTS
                        || code == ConversationCode.ASSISTANT_EXPERT_IS_DIAGNOSIS
                        || code == ConversationCode.NETWORK_ERROR) {
                    disconnect(true);
                } else if (code == ConversationCode.SUCCESS) {
                    MessageHandler.unregisterListener(this);
                }
            }
        };
    }

    @Override
    public void onConnected() {
        // No listener means the connection has no owner, so the device is released rather than
        // left connected.
        if (listener == null) {
            disconnectDevice();
            return;
        }
        if (isRemoteRequest) {
            AssistantControllerHandler.registerRequestListener(getRemoteRequestListener());
        }
        // The device type is read at callback time. It decides the saved VHG state, whether the
        // websocket starts, and which success toast is shown.
        boolean isVhg = DeviceConnectHelper.getInstance()
                .getCurrentDeviceType() == CarBoxDeviceType.VHG;
        SdkDataHelper.get()
                .saveVhgState(isVhg)
                .savePreDiagnoseState(diagnoseType == TYPE_PRE_DIAGNOSE);
        if (isVhg) {
            WebSocketHelper.getInstance().start(getContext());
        }
        // The listener is notified before the toast decision, so it hears about the connection
        // even when no toast follows.
        listener.onConnected();

        // A BoxConnectListener gets at most one success toast per setListener, because the flag is
        // cleared here. Any other listener type gets a toast on every connect.
        if (listener instanceof BoxConnectListener) {
            BoxConnectListener connectListener = (BoxConnectListener) listener;
            if (!connectListener.isToastTips()) {
                return;
            }
            connectListener.setToastTips(false);
        }

        Context context = getContext();
        if (context != null) {
            // Toasts must be shown on the main thread. Calls arriving from Rx worker threads are
            // posted through UiHandler.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                UiHandler.runOnUiThread(() -> deviceConnectSuccessToast(context, isVhg));
            } else {
                deviceConnectSuccessToast(context, isVhg);
            }
        }
    }

    /**
     * Choice of toast: VHG gets the 4G message. Otherwise a null connect type shows nothing; a
     * TBox gets the Wi-Fi message; any other VCI is marked as connected and gets the Bluetooth or
     * Wi-Fi VCI message that matches its link.
     */
    protected void deviceConnectSuccessToast(Context context, boolean isVhg) {
        if (isVhg) {
            Toaster.success(context, context.getString(R.string.connection_device_success_4g))
                    .show();
        } else {
            CarBoxConnectType connectType = DeviceConnectHelper
                    .getInstance()
                    .getCurrentConnectType();
            if (connectType == null) {
                return;
            }
            if (isTbox(connectType)) {
                Toaster.success(context, context.getString(R.string.connection_device_success_wifi))
                        .show();
            } else {
                hasVciConnected = true;
                Toaster.success(context, context.getString(connectType == CarBoxConnectType.BLUETOOTH
                        ? R.string.connection_device_success_vci_bt
                        : R.string.connection_device_success_vci_wifi))
                        .show();
            }
        }
    }

    /**
     * The first check is the software version prefix. If that fails on a Wi-Fi link, the TBox
     * state saved earlier decides and stays unchanged. In every other case the result is saved.
     * Example: a prefixed version on Wi-Fi gives true and saves true; an unprefixed version on
     * Bluetooth gives false and saves false.
     */
    public boolean isTbox(CarBoxConnectType connectType) {
        CarBoxInfoSettingsPreferencesFactory factory = CarBoxInfoSettingsPreferencesFactory.get();
        String softwareVersion = factory.getSoftwareVersion();
        String hardwareVersion = factory.getHardwareVersion();
        Log.i("OkHttp", String.format("固件信息：%s，版本号：%s", softwareVersion, hardwareVersion));
        boolean isTbox = softwareVersion != null && softwareVersion.startsWith("XX");
        // WIFI并且通讯记录里面有tbox记录
        if (!isTbox && connectType == CarBoxConnectType.WIFI) {
            isTbox = SdkDataHelper.get().isTbox();
        } else {
            SdkDataHelper.get().saveTboxState(isTbox);
        }
        return isTbox;
    }

    public boolean hasVciConnected() {
        return hasVciConnected;
    }

    @Override
    public void onTimeout() {
        if (listener == null) {
            disconnectDevice();
            return;
        }
        // In vehicle diagnose the tips page opens before the listener hears about the timeout.
        if (diagnoseType != TYPE_PRE_DIAGNOSE) {
            showTerminalTips(TYPE_VEHICLE_DIAGNOSE);
        }
        listener.onTimeout();
        // Unlike onConnected, the toast flag is only read here, not cleared, so every timeout can
        // show its toast again.
        if (listener instanceof BoxConnectListener) {
            if (!((BoxConnectListener) listener).isToastTips()) {
                return;
            }
        }
        Context context = getContext();
        if (context != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                UiHandler.runOnUiThread(() -> Toaster.error(context, context.getString(R.string.connection_device_timeout))
                        .show());
            } else {
                Toaster.error(context, context.getString(R.string.connection_device_timeout))
                        .show();
            }
        }
    }

    @Override
    public void onConnectFailure(String errorInfo) {
        if (listener == null) {
            disconnectDevice();
            return;
        }
        listener.onConnectFailure(errorInfo);
        if (listener instanceof BoxConnectListener) {
            if (!((BoxConnectListener) listener).isToastTips()) {
                return;
            }
        }
        Context context = getContext();
        // A null or empty message skips the toast, but the listener has already been given it.
        if (!TextUtils.isEmpty(errorInfo) && context != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                UiHandler.runOnUiThread(() -> Toaster.error(context, errorInfo).show());
            } else {
                Toaster.error(context, errorInfo).show();
            }
        }
    }

    /**
     * No-op adapter that only carries the toast flag, true by default. Callers override just the
     * callbacks they need, and setListener re-arms the flag on each registration.
     */
    public static class BoxConnectListener implements RXDClient.OnBoxConnectListener {
        private boolean isToastTips = true;

        public BoxConnectListener() {
        }

        public BoxConnectListener(boolean isToastTips) {
            this.isToastTips = isToastTips;
        }

        public boolean isToastTips() {
            return isToastTips;
        }

        public BoxConnectListener setToastTips(boolean toastTips) {
            isToastTips = toastTips;
            return this;
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onConnectFailure(String errorInfo) {
        }
    }

}
