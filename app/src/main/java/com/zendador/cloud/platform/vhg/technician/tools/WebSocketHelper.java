/*
 * Singleton client for the backend WebSocket. start builds or reuses a WsManager whose URL is a
 * configured base address plus a fixed path segment plus the cached mcode, with the mcode also
 * used as the ping message. Incoming text goes through statusListener to onWebSocketMessage, which
 * hands arbitration results to arbitrationStrategy and posts other result-shaped messages on
 * WebSocketDataEvent. arbitrationStrategy can end the whole session by stopping this and two other
 * helpers, closing pages and disconnecting the device. The base address is read once from a
 * properties file and cached in a static field, and the Gson helpers serve both this class and its
 * callers.
 */
package com.zendador.cloud.platform.vhg.technician.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bless.base.util.UiHandler;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zendador.cloud.platform.sdk.core.bridge.ServerConfig;
import com.zendador.cloud.platform.sdk.core.bridge.ServerPropertiesHelper;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiTaskCancelController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TaskInfoDataModel;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.core.kit.base.view.FinishActivityEvent;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VhgResponseResult;
import com.zendador.cloud.platform.vhg.technician.business.api.repository.VHGServiceApiProvider;
import com.zendador.cloud.platform.vhg.technician.config.ArbitrationType;
import com.zendador.cloud.platform.vhg.technician.framework.event.WebSocketDataEvent;
import com.zendador.cloud.platform.vhg.technician.tools.websocket.WsManager;
import com.zendador.cloud.platform.vhg.technician.tools.websocket.WsStatusListener;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Properties;

import okio.ByteString;

/**
 * <后台Websocket工具类>
 */

public class WebSocketHelper {

    /**
     * Ping interval handed to WsManager on every start; as a mutable static, a change takes effect
     * from the next start.
     */
    public static int PING_INTERVAL = 10;
    /**
     * Cached base address shared by all instances; volatile so the unlocked read in getWsBaseUrl
     * sees a value written under the lock.
     */
    protected static volatile String baseUrl = null;
    protected Gson gson;
    protected WsManager wsManager;

    /**
     * The instance is created when the Inner holder class is first loaded.
     */
    public static WebSocketHelper getInstance() {
        return WebSocketHelper.Inner.HELPER;
    }


    public void stop() {
        if (wsManager == null) return;
        // Clearing the manager makes isConnected and sendMessage report false and makes the next
        // start build a fresh manager.
        wsManager.stopConnect();
        wsManager = null;
    }

    public boolean isConnected() {
        return wsManager != null && wsManager.isWsConnected();
    }

    public boolean sendMessage(String string) {
        if (wsManager == null) return false;
        // Returns false when start has not run or stop was called; the status listener is attached
        // again before each send.
        return wsManager.setStatusListener(statusListener).sendMessage(string);
    }

    public boolean sendMessage(ByteString bytes) {
        if (wsManager == null) return false;
        return wsManager.setStatusListener(statusListener).sendMessage(bytes);
    }

    @Nullable
    public WsManager getManager() {
        return wsManager;
    }

    public WsStatusListener getListener() {
        return statusListener;
    }

    @Nullable
    public Context getAppContext() {
        // Without a manager, falls back to the application context from BoxClientConfig, which may
        // itself be null.
        return wsManager == null ? BoxClientConfig.getInstance().getAppContext() : wsManager.getAppContext();
    }

    public void start(Context context) {
        String mcode = VHGCacheManager.getInstance().getMcode();
        // The cached mcode is appended straight after the base URL's trailing slash, so
        // VHGCacheManager must already hold the mcode when start is called.
        String wsUrl = getWsBaseUrl() + mcode;
        Log.i("OkHttp", "开启心跳监听WebSocket ==> " + wsUrl);
        // An existing manager keeps running objects and only gets the new ping message and URL,
        // rather than being rebuilt.
        if (wsManager == null) {
            wsManager = new WsManager.Builder(context)
                    .wsUrl(wsUrl)
                    .ping(mcode)
                    .build();
        } else {
            wsManager.setPingMsg(mcode)
                    .setUrl(wsUrl);
        }
        wsManager.setPingInterval(PING_INTERVAL)        //设置心跳时间
                .setStatusListener(statusListener)      //设置监听
                .startConnect();
    }

    public String getWsBaseUrl() {
        // Uses "switchtype" as the path segment.
        return getWsBaseUrl("switchtype");
    }

    public String toJson(Object obj) {
        return gson().toJson(obj);
    }

    public <T> ArrayList<T> toList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        // Empty or null text gives an empty list; any parse failure, including JSON that is not an
        // array, clears what was already added, so callers get an empty list and never a partial
        // one.
        if (!TextUtils.isEmpty(json)) {
            try {
                JsonElement jsonElement = new JsonParser().parse(json);
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                Gson gson = gson();
                for (JsonElement node : jsonArray) {
                    T t = gson.fromJson(node, clazz);
                    list.add(t);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                list.clear();
            }
        }
        return list;
    }

    @Nullable
    public <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Returns null instead of throwing when the text cannot be parsed into the class.
            return gson().fromJson(json, clazz);
        } catch (Exception ex) {
            return null;
        }
    }

    @Nullable
    public <T> T fromJson(String json, Type type) {
        try {
            return gson().fromJson(json, type);
        } catch (Exception ex) {
            return null;
        }
    }

    public Gson gson() {
        // The Gson instance is created on first use and reused afterwards.
        if (gson == null) gson = new Gson();
        return gson;
    }

    public String getWsBaseUrl(String wsServer) {
        String wsUrl = null;
        // An empty string counts as unset; the check is repeated under the lock so the properties
        // file is read only once when that read succeeds.
        if (baseUrl == null || "".equals(baseUrl)) {
            synchronized (WebSocketHelper.class) {
                if (baseUrl == null || "".equals(baseUrl)) {
                    Properties properties = ServerPropertiesHelper.getProperties(Inner.PROPERTIES_FILE_NAME);
                    try {
                        ServerConfig serverConfig = ServerPropertiesHelper.createServerConfig(properties);
                        // Only an address from a successfully parsed config is cached; on failure
                        // the default ServerConfig address is used for this call alone, so the
                        // next call tries the file again.
                        wsUrl = WebSocketHelper.baseUrl = gainServerAddress(serverConfig.gainConfigInfo());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // 默认配置的地址不缓存
                        wsUrl = gainServerAddress(new ServerConfig().gainConfigInfo());
                    }
                }
            }
        }
        // When the address was already cached, or another thread cached it while this one waited,
        // wsUrl is still null here and the cached value is used.
        if (wsUrl == null) wsUrl = WebSocketHelper.baseUrl == null ? "" : WebSocketHelper.baseUrl;
        if (!wsUrl.contains(wsServer)) {
            wsUrl = wsUrl + wsServer;
        }
        if (!wsUrl.endsWith(Inner.SEPARATOR)) {
            wsUrl = wsUrl + Inner.SEPARATOR;
        }
        return wsUrl;
    }

    protected String gainServerAddress(ServerConfig.ConfigInfo serverConfig){
        ServerConfig.Protocol protocol  = serverConfig.getProtocol();
        // HTTPS maps to WSS, WS and WSS are kept, and every other protocol, HTTP or null included,
        // becomes WS.
        if (protocol == ServerConfig.Protocol.HTTPS) {
            protocol = ServerConfig.Protocol.WSS;
        } else if (protocol == ServerConfig.Protocol.WS || protocol ==ServerConfig.Protocol.WSS) {
        } else {
            protocol = ServerConfig.Protocol.WS;
        }
        String webContext = serverConfig.getWebContext();
        String prefix = protocol.getProtocolValue() + "://" + serverConfig.getHostName() + ":" + serverConfig.getHostPort();
        if (!TextUtils.isEmpty(webContext)) {
            prefix = prefix + (webContext.startsWith("/") ? "" : "/") + webContext;
        }
        if (!prefix.endsWith("/")) {
            prefix = prefix + "/";
        }
        return prefix;
    }

    /**
     * Protected so subclasses can extend the helper; callers use getInstance for the shared
     * instance.
     */
    protected WebSocketHelper() {

    }

    public static class Inner {

        public static final String PROPERTIES_FILE_NAME        = "vhg_ws.properties";//WebSocket的配置信息
        public static final String SEPARATOR                   = "/";//分隔符
        private static final WebSocketHelper HELPER = new WebSocketHelper();

    }

    /**
     * Sends text frames to onWebSocketMessage, which subclasses may override; other callbacks keep
     * the WsStatusListener defaults.
     */
    protected WsStatusListener statusListener = new WsStatusListener() {
        @Override
        public void onMessage(String text) {
            onWebSocketMessage(text);
        }
    };

    public void arbitrationStrategy(VhgResponseResult<?> result) {
        // Results with no arbitration type are ignored.
        if (result == null) return;
        Integer arbitrationType = result.getArbitrationType();
        if (arbitrationType == null) return;
        // A type above VHG's value acts when the connected device is VHG, or for any device when
        // it is also above VCI's value; at or below VHG's value nothing happens.
        if (arbitrationType > ArbitrationType.VHG.getType()) {
            DeviceConnectHelper deviceConnectHelper = DeviceConnectHelper.getInstance();
            boolean isVhg = deviceConnectHelper.getCurrentDeviceType() == CarBoxDeviceType.VHG;
            if (isVhg || arbitrationType > ArbitrationType.VCI.getType()) {
                // This helper, the page stack and the monitor and notification helpers are shut
                // down at once, before the delayed steps.
                stop();
                FinishActivityEvent.get().post();
                MonitorWebSocketHelper.get().stop(); // ~~~ 停止监控应答
                NotificationWebSocketHelper.get().stop(); // ~~~ 停止通知监听
                // The remaining steps run on the UI thread after a 600 ms delay.
                UiHandler.runOnUiThreadDelayed(() -> {
                    String msg = result.getMsg();
                    RemoteAgency agency = RemoteAgency.getInstance();
                    // In remote-call or remote mode the current task is cancelled with the
                    // server's message, and pages are closed again once the cancel returns.
                    if (agency.isRemoteCall() || agency.isRemoteMode()) { // ~~~ 远程或托管模式
                        ControllerSupportWrapper
                                .<RmiTaskCancelController>getController("taskCancelController")
                                .cancel(msg) // ~~~ 取消任务
                                .execute((ExecuteConsumer<TaskInfoDataModel>) taskInfoDataModel -> FinishActivityEvent.get().post()); // ~~~ 关闭所有页面
                    }
                    if (isVhg) { // ~~~ 切换 VHG 到运行模式
                        // For a VHG device the box is switched to "run" mode on an IO thread; the
                        // result is ignored and errors are only printed.
                        VHGServiceApiProvider.getInstance()
                                .vhgApiProvider().modelTypeAction()
                                .switchMode("run")
                                .firstOrError()
                                .subscribeOn(Schedulers.io())
                                .subscribe(result1 -> {
                                }, Throwable::printStackTrace);
                    }
                    // The device-type flag is passed to disconnect so it can handle a VHG
                    // connection differently.
                    deviceConnectHelper.disconnect(isVhg); // ~~~ 断开设备连接
                    Context context = getAppContext();
                    // The message toast needs a context; when none is available it is skipped.
                    if (context != null) { // ~~~ 显示消息通知
                        Toaster.error(context, msg, Toast.LENGTH_LONG).show();
                    }
                }, 600L);
            }
        }
    }

    protected void onWebSocketMessage(String json) {
        // Matching is by substring on the raw text, not on parsed fields, and the arbitration
        // check runs first, so any message containing arbitrationType is never posted as data.
        if (json.contains("arbitrationType")) { // ~~~  判断是否包含有争抢标记
            arbitrationStrategy(fromJson(json, VhgResponseResult.class));
        } else if (json.contains("code") && (json.contains("msg") || json.contains("data"))) {
            // Other messages must contain "code" plus "msg" or "data" somewhere; they are posted
            // as the raw JSON string, and everything else is dropped.
            WebSocketDataEvent.get().post(json);
        }
    }
}
