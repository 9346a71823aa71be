/*
 * Sets up the RongCloud IM client and the RTC engine through one shared instance. The app key
 * comes from a bundled properties resource, and the connection token is fetched from the server,
 * or taken from SdkDataHelper's cached copy when the fetch fails. connectRongCloud is the entry
 * point: it initialises the IM client, connects with the token and, once connected, initialises
 * the RTC engine with default audio and video stream settings. Three volatile flags record which
 * steps are done, so repeated calls skip finished work; a fresh IM init clears the engine flag, so
 * the engine is set up again on the next successful connect.
 */
package com.privobex.fawjf.ids.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCParamsType;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;
import com.privobex.fawjf.ids.business.api.domain.RctTokenBean;
import com.privobex.fawjf.ids.business.api.repository.action.AppManageActionImpl;
import com.privobex.fawjf.ids.utils.CommonUtils;

import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;

import java.io.InputStream;
import java.util.Properties;

public class VideoMeetingHelper {

    public static final String TAG = "VideoMeeting";

    /**
     * Lazy holder: the instance is created when Inner is first loaded, on the first get() call,
     * and JVM class initialisation runs that only once.
     */
    public static VideoMeetingHelper get() {
        return Inner.sInstance;
    }

    private static class Inner {
        protected static VideoMeetingHelper sInstance = new VideoMeetingHelper();
    }

    protected VideoMeetingHelper() {
    }

    /**
     * Progress flags, set here and in SDK callbacks and read by later calls; volatile makes each
     * write visible to other threads.
     */
    protected volatile boolean initRongCloud = false;
    protected volatile boolean isConnectRongCloud = false;
    protected volatile boolean initRtcEngine = false;


    public void initRongCloud(Context context) {

        if (initRongCloud) return;

        // Cleared so that after a new IM init the next successful connect runs initRtcEngine
        // again, for example after the RC_CLIENT_NOT_INIT path clears initRongCloud and calls back
        // into this method.
        initRtcEngine = false;

        context = CommonUtils.getAppContext(context);
        // A null application context leaves the flag false, so a later call tries again.
        if (context == null) {
            initRongCloud = false;
            return;
        }

        String appKey = getRongCloudKey();
        // A missing key, or a properties load that failed and was swallowed by getRongCloudKey,
        // skips RongIMClient.init and leaves the flag false.
        if (appKey == null) {
            initRongCloud = false;
            return;
        }

        RongIMClient.init(context, appKey, false);
        initRongCloud = true;
    }
    /**
     * Cached configuration; it stays null until getProperties loads the resource without an
     * exception.
     */
    protected Properties properties;

    public static final String RONG_CLOUD_KEY = "rongCloudAppKey";

    public static final String RONG_CLOUD_SECRET = "rongCloudAppSecret";

    /**
     * Returns null when the key is absent or loading the properties throws, because the exception
     * is swallowed.
     */
    public String getRongCloudKey() {
        String rongCloudKey = null;
        try {
            rongCloudKey = getProperties().getProperty(RONG_CLOUD_KEY, null);
        } catch (Exception ignore) {
        }
        return rongCloudKey;
    }

    public String getRongCloudSecret() {
        String rongCloudSecret = null;
        try {
            rongCloudSecret = getProperties().getProperty(RONG_CLOUD_SECRET, null);
        } catch (Exception ignore) {
        }
        return rongCloudSecret;
    }
    /**
     * Callback with no-op defaults, so callers override only the events they need; on the
     * already-connected path onSuccess receives an empty string as userId.
     */
    public static class ConnectCallback {
        public void onSuccess(String userId) {
            // 成功
        }

        public void onError(int errorCode, String message) {
            // 失败
        }

        public void onDatabaseOpened(int status, String message) {
        }
    }

    public void connectRongCloud(final Context context, final ConnectCallback connectCallback) {
        // Already connected: ensures the engine is initialised and reports success with an empty
        // userId, without reconnecting.
        if (isConnectRongCloud) {
            initRtcEngine(context);
            if (connectCallback != null) connectCallback.onSuccess("");
            return;
        }
        initRongCloud(context);
        // Blocks the calling thread until the token request finishes or fails.
        RctTokenBean tokenBean = getRctToken();
        // A null or empty token skips the connect attempt and goes to the else branch, which
        // reports an error.
        if (tokenBean != null && !TextUtils.isEmpty(tokenBean.getToken())) {
            RongIMClient.connect(tokenBean.getToken(), new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    Log.i(TAG, String.format("connectRongCloud Success：%s", userId));
                    // Set before initRtcEngine so that later calls take the already-connected fast
                    // path.
                    isConnectRongCloud = true;
                    initRtcEngine(context);
                    if (connectCallback != null) connectCallback.onSuccess(userId);
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                    String errorMess = null;
                    switch (errorCode) {
                        case RC_CONNECTION_EXIST:
                            // An existing connection is routed through the success path; the
                            // message text is passed as the userId argument, so callers receive
                            // that string.
                            onSuccess("连接已存在");
                            return;
                        case RC_CLIENT_NOT_INIT:
                            errorMess = "融云SDK没有初始化";
                            // Cleared so that initRongCloud does not return early and the client
                            // is initialised again before the delayed retry below.
                            initRongCloud = false;
                            initRongCloud(context);
                            break;
                        case RC_CONNECT_TIMEOUT:
                            errorMess = "融云SDK内部连接超时";
                            break;
                        case IPC_DISCONNECT:
                            errorMess = "IPC进程意外终止";
                            break;
                        case RC_CONN_ID_REJECT:
                            errorMess = "AppKey错误";
                            break;
                        case RC_CONN_TOKEN_INCORRECT:
                            errorMess = "Token无效";
                            break;
                        case RC_CONN_NOT_AUTHRORIZED:
                            errorMess = "AppKey与Token不匹配";
                            break;
                        case RC_CONN_PACKAGE_NAME_INVALID:
                            errorMess = "ApplicationId与后台注册信息不一致";
                            break;
                        case RC_CONN_APP_BLOCKED_OR_DELETED:
                            errorMess = "AppKey被封禁或已删除";
                            break;
                        case RC_CONN_USER_BLOCKED:
                            errorMess = "用户被封禁";
                            break;
                        case RC_DISCONN_KICK:
                            errorMess = "用户被踢下线";
                            break;
                        case RC_CONN_OTHER_DEVICE_LOGIN:
                            errorMess = "用户在其它设备上登录";
                            break;
                        case RC_INVALID_PARAMETER:
                            errorMess = "参数异常";
                            break;
                        case RC_ENVIRONMENT_ERROR:
                            errorMess = "连接环境不正确";
                            // Codes not listed leave errorMess null, and it is logged and passed
                            // to the callback as null.
                            break;
                    }
                    int errorCodeValue = errorCode.getValue();
                    Log.w(TAG, String.format("connectRongCloud Failed(%1s)：%2s", errorCodeValue, errorMess));
                    // This path returns without calling onError; the caller's outcome comes from
                    // the retried connect 500 ms later on the UI thread.
                    if (errorCode == RongIMClient.ConnectionErrorCode.RC_CLIENT_NOT_INIT) {
                        // SDK 已重新初始化，稍后重试连接
                        UiHandler.runOnUiThreadDelayed(() -> connectRongCloud(context, connectCallback), 500);
                        return;
                    }
                    isConnectRongCloud = false;
                    if (connectCallback != null)
                        connectCallback.onError(errorCodeValue, errorMess);
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
                    String mess = "";
                    // Only DATABASE_OPEN_ERROR gets a message; other statuses pass an empty string
                    // along with the numeric status.
                    if (status == RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_ERROR) {
                        mess = "数据库错误";
                    }
                    if (connectCallback != null)
                        connectCallback.onDatabaseOpened(status.getValue(), mess);
                }
            });
        } else {
            Context appContext = CommonUtils.getAppContext(context);
            if (null != appContext) {
                // Posted through UiHandler so the toast shows on the UI thread whatever thread
                // called connectRongCloud.
                UiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toaster.error(appContext, "rongcloud token is empty.", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // Reports the empty token with the token-incorrect code, so callers handle it like an
            // invalid token.
            if (connectCallback != null)
                connectCallback.onError(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT.getValue(), "rongcloud token is empty.");
        }

    }


    /**
     * Runs the server request on the io scheduler and blocks for its first emission. A successful
     * result is cached in SdkDataHelper and returned. Any exception, unsuccessful result or null
     * data falls back to whatever token SdkDataHelper has cached.
     */
    public RctTokenBean getRctToken() {
        RctTokenBean rctTokenBean = null;
        try {
            ResponseResult<RctTokenBean> result = AppManageActionImpl.get()
                    .getRongCloudToken()
                    .subscribeOn(Schedulers.io())
                    .blockingFirst();
            if (result != null && result.isSuccessful()) {
                rctTokenBean = result.getData();
                try {
                    // A failure while caching is ignored; the freshly fetched token is still
                    // returned.
                    SdkDataHelper.get().saveRctToken(rctTokenBean);
                } catch (Exception ex) {
                }
            }
        } catch (Exception ignored) {
        }
        return rctTokenBean == null ? SdkDataHelper.get().getRctToken() : rctTokenBean;
    }

    public boolean isConnectRongCloud() {
        return isConnectRongCloud;
    }

    public void logoutRongCloud() {
        // Only the connection flag is cleared; initRtcEngine stays true, so the engine is not
        // initialised again after a reconnect unless initRongCloud runs its full path.
        isConnectRongCloud = false;
        RongIMClient.getInstance().logout();
    }

    /**
     * 初始化音视频引擎，并配置默认音视频流。
     */
    public void initRtcEngine(final Context context) {
        // Once set, later calls do nothing; only initRongCloud clears this flag.
        if (initRtcEngine) return;
        Context appContext = CommonUtils.getAppContext(context);
        if (appContext == null) return;
        RCRTCEngine rtcEngine = RCRTCEngine.getInstance();
        RCRTCConfig rtcConfig = RCRTCConfig.Builder.create()
                .enableHardwareDecoder(true)
                .enableHardwareEncoder(true)
                .build();
        // The engine is initialised with hardware encoding and decoding before the default streams
        // are read from it and configured.
        rtcEngine.init(appContext, rtcConfig);
        // 设置默认音视频属性。
        configAudioStream(rtcEngine.getDefaultAudioStream());
        configVideoStream(rtcEngine.getDefaultVideoStream());
        rtcEngine.enableSpeaker(true);
        // The flag is set only after init and stream setup have all run.
        initRtcEngine = true;
    }

    public void configVideoStream(RCRTCCameraOutputStream cameraOutputStream) {
        if (cameraOutputStream != null) {
            // Camera stream at 480x720 resolution and 24 fps; a null stream is left unconfigured.
            RCRTCVideoStreamConfig videoConfig = RCRTCVideoStreamConfig.Builder.create()
                    .setVideoResolution(RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_720)
                    .setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_24)
                    .build();
            cameraOutputStream.setVideoConfig(videoConfig);
        }
    }

    public void configAudioStream(RCRTCMicOutputStream rcrtcMicOutputStream) {
        if (rcrtcMicOutputStream != null) {
            // Microphone stream with echo filtering and the highest noise-suppression level; a
            // null stream is skipped.
            RCRTCAudioStreamConfig audioConfig = RCRTCAudioStreamConfig.Builder.create()
                    .enableEchoFilter(true)
                    .setNoiseSuppression(RCRTCParamsType.NSMode.NS_MODE3)
                    .setNoiseSuppressionLevel(RCRTCParamsType.NSLevel.NS_VERYHIGH)
                    .buildDefaultMode();
            rcrtcMicOutputStream.setAudioConfig(audioConfig);
        }
    }

    /**
     * Loads the classpath resource on first use and caches it only when load succeeds. On failure
     * it returns the new Properties as load left it, possibly empty, so key lookups yield null.
     */
    public Properties getProperties() {
        if (properties == null) {
            Properties loaded = new Properties();
            // try-with-resources closes the stream whether or not load succeeds.
            try (InputStream in = VideoMeetingHelper.class.getResourceAsStream("/assets/chat_config.properties")) {
                loaded.load(in);
                properties = loaded;
            } catch (Exception e) {
                Log.w(TAG, e);
                // 加载失败时不缓存，下次调用重新加载
                return loaded;
            }
        }
        return properties;
    }
}
