package com.privobex.ids;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bless.router.Router;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.biz.ICarBoxAssistantAction;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.dao.RoleUserPermissionTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.RoleUserPermissionEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;
import com.zendador.cloud.platform.strategy.core.config.CarBoxConnectType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteCallEvent;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.technician.domain.CarBoxInfoSettingsPreferencesFactory;
import com.privobex.ids.action.IRXDAction;
import com.privobex.ids.action.RXDActionExecutor;
import com.privobex.ids.action.callback.Callback;
import com.privobex.ids.biz.CoreInit;
import com.privobex.ids.biz.Initializer;
import com.privobex.ids.biz.NetworkInterceptInit;
import com.privobex.ids.configuration.BoxDeviceType;
import com.privobex.ids.configuration.UserType;
import com.privobex.ids.helper.RouterHelper;
import com.privobex.ids.helper.SDKRegDataHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MultipartBody;

/**
 * The RXD SDK core: starts the platform SDK, has the app registered with the backend (nothing past
 * registration works without it), logs the user in for a token, runs registered actions, and connects
 * the VCI box.
 */
public final class RXDClient {

    public static final String REGISTER_FAILED = "SDK注册验证失败";
    private static final String TAG = "RXDClient";

    /** Told how a box connection ended. */
    public interface OnBoxConnectListener {
        void onConnected();

        void onTimeout();

        void onConnectFailure(String errorInfo);
    }

    @SuppressWarnings("rawtypes")
    private static final Map<Class<? extends IRXDAction>, Class<? extends RXDActionExecutor>> ACTIONS = new ConcurrentHashMap<>();
    private static final RXDClient INSTANCE = new RXDClient();

    private volatile Application application;
    private volatile RXDClientConfig clientConfig = new RXDClientConfig.Builder().create();
    private volatile RouterHelper routerHelper;
    private volatile UserType userType = UserType.EXPERT;
    private volatile boolean registered;
    private volatile String answerRouterName;

    private RXDClient() {
    }

    public static RXDClient getInstance() {
        return INSTANCE;
    }

    /** Fills the action registry: each action class is mapped to the executor class that runs it. */
    @SuppressWarnings("rawtypes")
    public static void registerAction(Consumer<Map<Class<? extends IRXDAction>, Class<? extends RXDActionExecutor>>> registry) {
        registry.accept(ACTIONS);
    }

    /** Runs the action with a new instance of the executor registered for its class (or nearest superclass). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void execute(IRXDAction action) throws Exception {
        for (Class<?> type = action.getClass(); type != null; type = type.getSuperclass()) {
            Class<? extends RXDActionExecutor> executor = ACTIONS.get(type);
            if (executor != null) {
                executor.newInstance().execute(action);
                return;
            }
        }
        throw new IllegalArgumentException("未注册的Action：" + action.getClass().getName());
    }

    /**
     * Starts the platform SDK (the initializers), then asks the backend to register appId for this
     * package. The callback gets "true" once registered and started, else the failure text.
     */
    public void init(Application application, String appId, final Callback<String> callback,
                     RXDClientConfig config, RouterHelper routerHelper) {
        this.application = application;
        this.clientConfig = config;
        BoxClientConfig.getInstance().setProjectExtensionConfig(config.getProjectExtensionConfig());
        BoxClientConfig.getInstance().setEnvironment(config.getEnvConfig().isAutoReloadCarBox(),
                config.getEnvConfig().hasArbitrationOperation(), config.getEnvConfig().getCustomerName());
        BoxClientConfig.getInstance().setVehicleAssemblyMatchList(config.getEnvConfig().getVehicleAssemblyMatchList());
        this.routerHelper = routerHelper;
        registered = false;
        for (Initializer initializer : new Initializer[]{new CoreInit(), new NetworkInterceptInit()}) {
            initializer.init(application);
        }
        new SdkActionImpl().post(String.class, "register", "appId", appId, "packageName", application.getPackageName())
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (!result.isSuccessful()) {
                        callback.onCall(REGISTER_FAILED + "：" + result.getMsg());
                        return;
                    }
                    try {
                        onRegistered(result.getData());
                        callback.onCall("true");
                    } catch (Exception e) {
                        callback.onCall(REGISTER_FAILED + "：" + e.getMessage());
                    }
                }, e -> callback.onCall(REGISTER_FAILED + "：" + e.getMessage()));
    }

    /** The step past a granted registration: keeps what the backend answered and starts the SDK. */
    void onRegistered(String appType) {
        SDKRegDataHelper.getInstance().save(appType);
        registered = true;
        startup();
    }

    public boolean isRegistered() {
        return registered;
    }

    public RXDClientConfig getClientConfig() {
        return clientConfig;
    }

    public RXDClient setUserType(UserType userType) {
        this.userType = userType;
        return this;
    }

    /**
     * Starts the SDK for the current user type: its client type and the routes and controllers of the VCI box; a remote
     * call answered (the calling screen's answer event) opens the answer page.
     */
    public void startup() {
        if (!registered) {
            throw new IllegalStateException(REGISTER_FAILED);
        }
        PreferenceSettings.getInstance().saveEnumInfo(userType == UserType.EXPERT ? ClientType.Expert : ClientType.Technician);
        if (routerHelper != null) {
            routerHelper.changeRouter(BoxDeviceType.VCI);
        }
        RemoteCallEvent.answer().unregister(this);
        RemoteCallEvent.answer().register(this, v -> Router.startActivity(BoxClientConfig.getInstance().getAppContext(), answerRouterName));
    }

    /** Stops the SDK's session: no answer page, and the link to the box is closed. */
    public void shutdown() {
        answerRouterName = null;
        Schedulers.io().scheduleDirect(() -> DeviceConnectHelper.getInstance().disconnect(false));
    }

    /**
     * Logs the user in with the backend; the token it answers is kept for the requests' headers, the user's
     * details as the current user and the role's permissions for the detection menus.
     */
    public boolean login(String userName, String password, boolean remember) {
        if (!registered) {
            return false;
        }
        try {
            ResponseResult<LoginAnswer> result = new SdkActionImpl().post(LoginAnswer.class, "login", "userName", userName, "password", password).blockingFirst();
            if (!result.isSuccessful()) {
                Log.w(TAG, "login: " + result.getMsg());
                return false;
            }
            LoginInfoEntity login = new LoginInfoEntity();
            login.userName = userName;
            login.password = remember ? password : null;
            login.token = result.getData().token;
            PreferenceSettings.getInstance().saveTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, login);
            PreferenceSettings.getInstance().saveTargetInfo(PreferenceConfigsKey.CURRENT_USER_INFO, result.getData().userInfo);
            RoleUserPermissionTableDao.get().save(result.getData().permissions);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "login: " + e.getMessage());
            return false;
        }
    }

    /** Drops the kept token. */
    public Boolean logout() {
        if (!registered) {
            return false;
        }
        PreferenceSettings settings = PreferenceSettings.getInstance();
        LoginInfoEntity login = settings.obtainTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, LoginInfoEntity.class);
        if (login != null) {
            login.token = null;
            settings.saveTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, login);
        }
        return true;
    }

    /** The page a remote call that is answered opens. */
    public void setAnswerRouterName(String answerRouterName) {
        this.answerRouterName = answerRouterName;
    }

    public String getAnswerRouterName() {
        return answerRouterName;
    }

    /**
     * Reaches the VCI box (the VHG is reached through the server, not here) and asks whether another client
     * holds the vehicle; on success the box's software and hardware versions are stored, and DeviceConnectHelper and the
     * listener are told how it went.
     */
    public void connectDevice(BoxDeviceType type, String series, String model, final OnBoxConnectListener listener) {
        if (type != BoxDeviceType.VCI) {
            listener.onConnectFailure("不支持的设备：" + type);
            return;
        }
        Log.i(TAG, "连接VCI：" + series + " " + model);
        final DeviceConnectHelper connectHelper = DeviceConnectHelper.getInstance();
        connectHelper.setConnectDeviceType(CarBoxDeviceType.VCI);
        // the box is reached over its Wi-Fi link (a socket to carbox.address)
        connectHelper.setCurrentConnectType(CarBoxConnectType.WIFI);
        // the VCI's routes and controllers replace a VHG's, as the VHG connect registers its own
        if (routerHelper != null) {
            routerHelper.changeRouter(BoxDeviceType.VCI);
        }
        Observable.fromCallable(() -> CarBoxManager.getInstance().getAssistantAction().getArbitrationState().execute())
                .timeout(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe((JsonResult info) -> {
                    if (info.enOK) {
                        ICarBoxAssistantAction action = CarBoxManager.getInstance().getAssistantAction();
                        CarBoxInfoSettingsPreferencesFactory.Info box = new CarBoxInfoSettingsPreferencesFactory.Info();
                        box.softwareVersion = action.getModuleVersion().execute().versionName;
                        box.hardwareVersion = action.getHardwareVersion().execute().versionName;
                        PreferenceSettings.getInstance().saveTargetInfo(CarBoxInfoSettingsPreferencesFactory.KEY, box);
                        connectHelper.connectStatus(DeviceConnectHelper.ConnectEvent.CONNECTED);
                        listener.onConnected();
                    } else {
                        connectHelper.setConnectDeviceType(null);
                        connectHelper.connectStatus(DeviceConnectHelper.ConnectEvent.CONNECT_FAILURE);
                        listener.onConnectFailure(info.getErrorMsg());
                    }
                }, e -> {
                    connectHelper.setConnectDeviceType(null);
                    if (e instanceof TimeoutException) {
                        connectHelper.connectStatus(DeviceConnectHelper.ConnectEvent.CONNECT_TIMEOUT);
                        listener.onTimeout();
                    } else {
                        connectHelper.connectStatus(DeviceConnectHelper.ConnectEvent.CONNECT_FAILURE);
                        listener.onConnectFailure(e.getMessage());
                    }
                });
    }

    /** Opens the list of experts to invite. */
    public void toExpertList() {
        Context context = application != null ? application : BoxClientConfig.getInstance().getAppContext();
        Router.startActivity(context, "user$expert_list");
    }

    /** The SDK's backend calls ("sdk/..."): form fields in, the answer's data as text out. */
    static final class SdkActionImpl extends BaseClientApiAction {

        <T> Observable<ResponseResult<T>> post(Class<T> type, final String action, final String... fields) {
            return build(() -> {
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (int i = 0; i < fields.length; i += 2) {
                    body.addFormDataPart(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
                }
                return service.uploadFiles(getActionPath(action), body.build().parts());
            }, type);
        }
    }

    /** The SDK login's answer. */
    static final class LoginAnswer {
        String token;
        UserInfoEntityImpl userInfo;
        List<RoleUserPermissionEntity> permissions;
    }
}
