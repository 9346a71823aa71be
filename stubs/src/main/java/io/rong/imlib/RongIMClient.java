// Stand-in for the RongCloud IM client (io.rong.imlib, not served): init keeps the app key, connect
// answers on the main thread with a user id derived from the token, logout drops the connection.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private String appKey;
    private String userId;

    public enum ConnectionErrorCode {
        IPC_DISCONNECT(-2), RC_CONN_ID_REJECT(31002), RC_CONN_TOKEN_INCORRECT(31004),
        RC_CONN_NOT_AUTHRORIZED(31005), RC_CONN_PACKAGE_NAME_INVALID(31007),
        RC_CONN_APP_BLOCKED_OR_DELETED(31008), RC_CONN_USER_BLOCKED(31009), RC_DISCONN_KICK(31010),
        RC_CONN_OTHER_DEVICE_LOGIN(31023), RC_CLIENT_NOT_INIT(33001), RC_INVALID_PARAMETER(33003),
        RC_CONNECTION_EXIST(34001), RC_ENVIRONMENT_ERROR(34005), RC_CONNECT_TIMEOUT(34006);

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS(0), DATABASE_OPEN_ERROR(33002);

        private final int value;

        DatabaseOpenStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The context and enablePush are ignored in this stub, and only the app key is kept.
     */
    public static void init(Context context, String appKey, boolean enablePush) {
        INSTANCE.appKey = appKey;
    }

    public static void connect(final String token, final ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (INSTANCE.appKey == null) {
                callback.onError(ConnectionErrorCode.RC_CLIENT_NOT_INIT);
            } else if (TextUtils.isEmpty(token)) {
                callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            } else if (INSTANCE.userId != null) {
                callback.onError(ConnectionErrorCode.RC_CONNECTION_EXIST);
            } else {
                // No server is reached in this stub: the user id is a name-based UUID of the
                // token, unlike RongCloud, where the server answers with the user id the token was
                // issued for.
                INSTANCE.userId = UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8)).toString();
                callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                callback.onSuccess(INSTANCE.userId);
            }
        });
    }

    public String getCurrentUserId() {
        return userId;
    }

    public void logout() {
        userId = null;
    }
}
