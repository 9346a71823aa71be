package com.welvivik.serviceexpert;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.UserInfoBean;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shell screen tests against the backend stand-in, started in-process. */
public abstract class ShellBackendTest {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        // FileProvider keeps an authority's folders for the whole run; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopBackend() {
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on it), at most 5 s. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves user1 as the logged-in auto-login user, as LoginActivity does. */
    protected static UserInfoBean loginUser1() {
        UserInfoBean user = new com.google.gson.Gson().fromJson(
                "{\"token\":\"token-user1\",\"accountId\":1001,\"accountName\":\"user1\",\"accountNickname\":\"王专家\"}", UserInfoBean.class);
        user.setIsAuto("true");
        MyApplication.saveUserInfo(user);
        return user;
    }

    protected JsonObject request(String applyCode) {
        for (JsonElement e : server.collection("techRequests")) {
            if (e.getAsJsonObject().get("applyCode").getAsString().equals(applyCode)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
