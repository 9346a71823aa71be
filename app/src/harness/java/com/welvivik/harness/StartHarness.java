package com.welvivik.harness;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.privobex.baidu.baidumobstat.BaiduStatis;
import com.privobex.fawjf.sdk.helper.CsvFileButton;
import com.privobex.fawjf.sdk.helper.KnowledgeRepositoryButton;
import com.privobex.ids.service.UpdateAppLifeCycle;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.utils.RxdUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start harness (README, "Start"): runs the program under Robolectric as a device would (the
 * Application named in the manifest, then the launcher activity) and takes commands, one a line, from
 * standard input. Not a test: the test command does not compile or run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartHarness.HostRecorder.class, StartHarness.HostPlayer.class, StartHarness.HostWifi.class, StartHarness.HostWebView.class})
public class StartHarness {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private PrintStream out;
    /** The latest activity start that asks for a result, and the activity that asked. */
    private Intent forResult;
    private Activity resultTo;
    private boolean sdkStarted;
    /** The program's screens started for a result: the activity that waits and its request, handed the result when they finish. */
    private final Map<Activity, Map.Entry<Activity, Intent>> waiting = new HashMap<>();
    /** The host's network as it was before `network off`, which `network on` brings back. */
    private NetworkInfo network;
    /** The thread on which a WebView calls the page's JavaScript interfaces, as a phone's (JavaBridge). */
    private HandlerThread javaBridge;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartHarness.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        out = System.out;
        // the host's media: the player is given the media info (duration) of any source it is handed
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration(ReflectionHelpers.getField(source, "dataSource")), 0));
        Application app = RuntimeEnvironment.getApplication();
        out.println("application " + app.getClass().getName());
        // the phone's camera and microphone, as a device declares them
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            out.println("no launcher activity in the manifest yet: use open");
        } else {
            launch(launcher.setClassName(app, found.get(0).activityInfo.name));
        }
        settle(300);
        out.println("ready");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                command(line);
            } catch (Throwable t) {
                out.println("error " + t);
                t.printStackTrace();
            }
            out.println("ok");
            out.flush();
        }
        out.println("bye");
    }

    private void command(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        switch (parts[0]) {
            case "dump":
                dump();
                break;
            case "tap": {
                View v = find(line.substring(4).trim());
                if (v == null) {
                    out.println("not found");
                } else {
                    out.println("clicked " + tap(v));
                    settle(300);
                }
                break;
            }
            case "refresh":
            case "more": {
                // as a user does: a swipe to the list's top (or end), then the layout's own animated pull down (or up)
                // (autoRefresh/autoLoadMore), on the layout shown on screen (the shown tab's), until it is back at rest;
                // after a load the user swipes on to the list's new end
                SmartRefreshLayout refresh = find(root(), SmartRefreshLayout.class);
                SwipeRefreshLayout swipe = refresh == null && parts[0].equals("refresh") ? find(root(), SwipeRefreshLayout.class) : null;
                if (swipe != null && ReflectionHelpers.getField(swipe, "mListener") != null) {
                    swipe.setRefreshing(true);
                    ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
                    settle(1000);
                    break;
                }
                boolean more = parts[0].equals("more");
                Object listener = refresh == null ? null : ReflectionHelpers.getField(refresh, more ? "mLoadMoreListener" : "mRefreshListener");
                if (listener == null || more && (!ReflectionHelpers.<Boolean>getField(refresh, "mEnableLoadMore")
                        || ReflectionHelpers.<Boolean>getField(refresh, "mFooterNoMoreData"))) {
                    out.println(refresh == null ? "no refresh layout" : more ? "no more to load" : "no refresh listener");
                } else {
                    RecyclerView list = find(refresh, RecyclerView.class);
                    boolean scrolls = list != null && list.getAdapter() != null;
                    Runnable toTopOrEnd = () -> list.scrollToPosition(more ? list.getAdapter().getItemCount() - 1 : 0);
                    if (scrolls) toTopOrEnd.run();
                    settle(100);
                    if (!(more ? refresh.autoLoadMore() : refresh.autoRefresh())) out.println("busy: " + refresh.getState());
                    settle(1000);
                    for (int i = 0; i < 20 && refresh.getState() != RefreshState.None; i++) settle(500);
                    if (more && scrolls) toTopOrEnd.run();
                    settle(100);
                }
                break;
            }
            case "result":
                result(parts[1]);
                break;
            case "grant":
                grant();
                break;
            case "notification":
                notification(line.substring(12).trim());
                break;
            case "type": {
                View v = find(parts[1]);
                if (v instanceof EditText) {
                    ((EditText) v).setText(parts.length > 2 ? parts[2] : "");
                } else {
                    out.println("not an edit text: " + v);
                }
                break;
            }
            case "back": {
                Dialog dialog = shownDialog();
                // a dialog of a screen below the current one (its window under the current screen's) takes no key
                if (dialog != null && !windows().contains(dialog.getWindow().getDecorView())) dialog = null;
                View window = root();
                if (dialog != null) dialog.onBackPressed();
                else if (window != null && window != top().getWindow().getDecorView()) {
                    // a popup or dropdown closes on the back key
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (top() != null) top().onBackPressed();
                settle(300);
                break;
            }
            case "wait":
                settle(parts.length > 1 ? Long.parseLong(parts[1]) : 500);
                break;
            case "toast":
                out.println("toast " + ShadowToast.getTextOfLatestToast());
                break;
            case "open":
                open(line.split("\\s+"));
                settle(300);
                break;
            case "shot":
                shot(parts[1]);
                break;
            case "location": {
                // the host's location fix (GPS on): location <latitude> <longitude>
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(parts[1]));
                fix.setLongitude(Double.parseDouble(parts[2]));
                fix.setAccuracy(5);
                fix.setTime(System.currentTimeMillis());
                // the application's and the current screen's location managers (each context has its own)
                for (Context each : new Context[]{RuntimeEnvironment.getApplication(), top()}) {
                    LocationManager locations = each == null ? null : (LocationManager) each.getSystemService(Context.LOCATION_SERVICE);
                    if (locations == null) continue;
                    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                    shadowOf(locations).simulateLocation(fix);
                }
                settle(300);
                break;
            }
            case "wifi": {
                // the Wi-Fi networks in the radio's view: wifi <ssid>[:open] ...
                List<ScanResult> networks = new ArrayList<>();
                for (String each : line.substring(4).trim().split("\\s+")) {
                    ScanResult network = new ScanResult();
                    network.SSID = each.replace(":open", "");
                    network.BSSID = String.format("02:00:00:00:00:%02x", networks.size() + 1);
                    network.capabilities = each.endsWith(":open") ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]";
                    network.level = -50;
                    networks.add(network);
                }
                WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
                wifi.setWifiEnabled(true);
                shadowOf(wifi).setScanResults(networks);
                out.println("networks " + networks.size());
                settle(300);
                break;
            }
            case "network": {
                // the host's network switched off or on, as the phone's settings do: its active network (info and
                // capabilities), the network callbacks told, and the sticky broadcast CONNECTIVITY_ACTION
                ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean on = parts[1].equals("on");
                if (connectivity.getActiveNetworkInfo() != null) network = connectivity.getActiveNetworkInfo();
                Network lost = connectivity.getActiveNetwork();
                shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
                for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                    if (on) callback.onAvailable(connectivity.getActiveNetwork());
                    else if (lost != null) callback.onLost(lost);
                }
                RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                        .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
                out.println("network " + (on ? "on" : "off"));
                settle(300);
                break;
            }
            case "js":
                js(line.split("\\s+"));
                break;
            default:
                out.println("unknown command " + parts[0]);
        }
    }

    private void open(String[] words) throws Exception {
        String target = words[1];
        Application app = RuntimeEnvironment.getApplication();
        // The SDK's screens are reached after its registration check, which refuses here: start the SDK the
        // way it starts behind it, then register the routes (box type from the extra boxType, VCI by default;
        // client type from the extra clientType, Technician by default).
        startSdk(app);
        saveClientType(line(words).contains("clientType=Expert") ? "Expert" : "Technician");
        registerRoutes(line(words).contains("boxType=VHG") ? "VHG" : "VCI");
        Intent intent;
        try {
            intent = new Intent(app, Class.forName(target));
        } catch (ClassNotFoundException notAClass) {
            // a router name: the program's own router resolves it and starts the activity
            Class<?> router = Class.forName("com.bless.router.Router");
            router.getMethod("startActivity", android.content.Context.class, String.class).invoke(null, top() != null ? top() : app, target);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                out.println("router started nothing for " + target);
                return;
            }
        }
        Bundle extras = new Bundle();
        for (int i = 2; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            if (eq > 0) extras.putString(words[i].substring(0, eq), words[i].substring(eq + 1));
        }
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch(intent);
    }

    /**
     * What the SDK does once its registration passes, through its own code: RXDClient's step past the check
     * (client type, routes and controllers), what RXDInitializeExecutor does on "true" (update lifecycle,
     * statistics, the float buttons), and the SDK login of the shell's logged-in user, as LoginActivity does.
     */
    private void startSdk(Application app) throws Exception {
        if (sdkStarted) return;
        sdkStarted = true;
        Method registered = com.privobex.ids.RXDClient.class.getDeclaredMethod("onRegistered", String.class);
        registered.setAccessible(true);
        registered.invoke(com.privobex.ids.RXDClient.getInstance(), "IDS");
        UpdateAppLifeCycle.get().regist(app);
        BaiduStatis.get().init(app);
        CsvFileButton.get().init(app);
        KnowledgeRepositoryButton.get().init(app);
        if (MyApplication.getUserInfo() != null) {
            RxdUtils.login(top() != null ? top() : app, MyApplication.getUserInfo());
        } else {
            out.println("no shell user logged in: no SDK login");
        }
    }

    private static String line(String[] words) {
        return String.join(" ", words);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void saveClientType(String name) throws Exception {
        Class<Enum> type = (Class<Enum>) Class.forName("com.zendador.cloud.platform.strategy.core.business.config.ClientType");
        Class<?> settings = Class.forName("com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings");
        settings.getMethod("saveEnumInfo", Enum.class).invoke(settings.getMethod("getInstance").invoke(null), Enum.valueOf(type, name));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerRoutes(String boxType) throws Exception {
        try {
            Class<?> helper = Class.forName("com.privobex.fawjf.sdk.helper.FawjsRouterHelper");
            Class<Enum> type = (Class<Enum>) Class.forName("com.privobex.ids.configuration.BoxDeviceType");
            Object instance = helper.getMethod("getInstance").invoke(null);
            helper.getMethod("changeRouter", type).invoke(instance, Enum.valueOf(type, boxType));
        } catch (ClassNotFoundException notInTheBuildYet) {
            Class<?> router = Class.forName("com.bless.router.Router");
            Class<?> initializer = Class.forName("com.bless.router.RouterInitializer");
            Class<?> controllers = Class.forName("com.zendador.sdk.knife.wrapper.ControllerSupportWrapper");
            for (String module : new String[]{"strategycore.StrategyCore", "strategytechnician.StrategyTechnician",
                    "strategyauxiliarydiagnosis.StrategyAuxiliaryDiagnosis", "ids.Ids", "sdk.Sdk"}) {
                Object each = Class.forName("com.bless.router." + module + "RouterInitializer").getConstructor().newInstance();
                router.getMethod("register", initializer).invoke(null, each);
                String name = module.substring(module.indexOf('.') + 1);
                controllers.getMethod("register", Class.class).invoke(null, Class.forName("com.zendador.sdk.knife.loader.Knife$$" + name + "$$ControllerLoader"));
            }
        }
    }

    private void launch(Intent intent) throws Exception {
        Activity current = top();
        if (current != null) {
            stack.get(stack.size() - 1).pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        controller.setup();
        out.println("started " + cls.getName());
    }

    /** Runs the main looper and lets background work go on for about ms, starting and finishing activities as asked. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult asked = top() == null ? null : shadowOf(top()).peekNextStartedActivityForResult();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && asked != null && asked.intent == next && asked.requestCode >= 0) {
                forResult = next;
                resultTo = top();
                out.println("asks for a result (" + asked.requestCode + "): " + next);
            }
            if (next != null && next.getComponent() != null) {
                launch(next);
                if (next == forResult) waiting.put(top(), new AbstractMap.SimpleEntry<>(resultTo, next));
                continue;
            }
            ActivityController<? extends Activity> done = finished();
            if (done != null) {
                boolean wasTop = done == stack.get(stack.size() - 1);
                stack.remove(done);
                if (!done.get().isDestroyed()) {
                    if (wasTop) done.pause();
                    done.stop().destroy();
                }
                out.println("finished " + done.get().getClass().getName());
                Map.Entry<Activity, Intent> caller = waiting.remove(done.get());
                if (caller != null) {
                    shadowOf(caller.getKey()).receiveResult(caller.getValue(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                }
                if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                continue;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<? extends Activity> finished() {
        for (ActivityController<? extends Activity> each : stack) {
            if (each.get().isFinishing() || each.get().isDestroyed()) return each;
        }
        return null;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The shown windows over the current activity (dialogs, popups, dropdowns), topmost first, then the activity's. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (top() == null) return windows;
        View decor = top().getWindow().getDecorView();
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = all.indexOf(decor) + 1; i > 0 && i < all.size(); i++) {
            if (all.get(i).isShown()) windows.add(all.get(i));
        }
        Collections.reverse(windows);
        // a dialog the activity showed before its own window was added (in onCreate)
        Dialog early = shownDialog();
        View earlyDecor = early == null ? null : early.getWindow().getDecorView();
        if (earlyDecor != null && all.indexOf(earlyDecor) >= 0 && all.indexOf(earlyDecor) < all.indexOf(decor) && owner(early.getContext()) == top()) {
            windows.add(earlyDecor);
        }
        windows.add(decor);
        return windows;
    }

    private static Context owner(Context context) {
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * The top window with a size that takes keys: an overlay that takes none (the meeting's small window, empty
     * without video) is passed over, as the back key and the eye pass over it on a phone.
     */
    private View root() {
        List<View> windows = windows();
        if (windows.isEmpty()) return null;
        windows.subList(0, windows.size() - 1).removeIf(w -> w.getWidth() == 0 || w.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) w.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                && (((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        return windows.get(0);
    }

    private void dump() {
        Activity top = top();
        out.println("activity " + (top == null ? "none" : top.getClass().getName()));
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (i < windows.size() - 1) out.println("window " + windows.get(i).getClass().getSimpleName());
            dump(windows.get(i), 0);
        }
    }

    private void dump(View v, int depth) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < depth; i++) b.append("  ");
        b.append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) b.append(" #").append(id);
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
        }
        if (v instanceof TextView && ((TextView) v).getHint() != null) b.append(" hint \"").append(((TextView) v).getHint()).append('"');
        if (v.getContentDescription() != null) b.append(" desc \"").append(v.getContentDescription()).append('"');
        if (drawableName(v) != null) b.append(" @").append(drawableName(v));
        if (v instanceof WebView) b.append(" url \"").append(shadowOf((WebView) v).getLastLoadedUrl()).append('"');
        b.append(v.isShown() ? " shown" : " hidden");
        if (!v.isEnabled()) b.append(" disabled");
        if (v instanceof Checkable && ((Checkable) v).isChecked()) b.append(" checked");
        if (v instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) v).isRefreshing()) b.append(" refreshing");
        out.println(b);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The name of the drawable resource an id-less icon shows (an image, or a text's first compound drawable). */
    private static String drawableName(View v) {
        Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
        for (Drawable each : v instanceof TextView ? ((TextView) v).getCompoundDrawables() : new Drawable[0]) {
            if (d == null) d = each;
        }
        try {
            return d == null || shadowOf(d).getCreatedFromResId() <= 0 ? null : v.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The view with this id name, text, hint, content description or drawable name in the topmost window that has one. */
    private View find(String key) {
        for (View window : windows()) {
            View found = find(window, key);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View v, String key) {
        if (key.equals(idName(v)) || key.equals(drawableName(v)) || key.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())
                || (v instanceof TextView && (key.equals(((TextView) v).getText().toString().replace('\n', ' '))
                || ((TextView) v).getHint() != null && key.contentEquals(((TextView) v).getHint())))) {
            if (v.isShown()) return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), key);
                if (f != null) return f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) return (T) v;
        if (v instanceof ViewPager) {
            // only the pager's current page is on screen (its smooth scroll to a tapped tab runs on drawing)
            for (int i = 0; i < ((ViewPager) v).getChildCount(); i++) {
                View page = ((ViewPager) v).getChildAt(i);
                Object info = ReflectionHelpers.callInstanceMethod(v, "infoForChild", ReflectionHelpers.ClassParameter.from(View.class, page));
                if (info != null && ReflectionHelpers.<Integer>getField(info, "position") == ((ViewPager) v).getCurrentItem()) return find(page, type);
            }
            return null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps as a finger would: a view inside a clickable row taps the row, one inside a list's (or grid's) row picks that item. */
    private static boolean tap(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable()) return c.performClick();
            if (c.getParent() instanceof AdapterView && !(c.getParent() instanceof Spinner)) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                return list.performItemClick(c, position, list.getItemIdAtPosition(position));
            }
        }
        if (v.performClick()) return true;
        // a view that answers only touches (the meeting's small float window) gets a finger's down and up
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Answers the latest start for a result as the picker, camera or recorder would: with the file (and into the camera's output). */
    private void result(String path) throws Exception {
        if (forResult == null) {
            out.println("no activity waits for a result");
            return;
        }
        File file = new File(path).getAbsoluteFile();
        Uri output = forResult.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream o = resultTo.getContentResolver().openOutputStream(output)) {
                Files.copy(file.toPath(), o);
            }
        }
        if (top() != resultTo) {
            waiting.remove(top());
            top().finish();
        }
        Uri picked = Uri.fromFile(file);
        if (forResult.getData() != null && MediaStore.AUTHORITY.equals(forResult.getData().getAuthority())) {
            // the gallery (a pick from the media store) answers with the picture's entry in the phone's media store
            // (Robolectric's), which keeps its copy in the phone's storage and whose query gives that path
            ContentValues picture = new ContentValues();
            picture.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            picture.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
            picked = resultTo.getContentResolver().insert(forResult.getData(), picture);
            try (OutputStream o = resultTo.getContentResolver().openOutputStream(picked)) {
                Files.copy(file.toPath(), o);
            }
        }
        shadowOf(resultTo).receiveResult(forResult, Activity.RESULT_OK, new Intent().setData(picked).putExtra("file", file));
        forResult = null;
        settle(300);
    }

    /**
     * Calls a method of a JavaScript interface of the shown WebView by its JavaScript name, as the page's script
     * does: js name.method [argument ...], on the bridge's thread; a String parameter takes any argument, a
     * boolean true or false (an overload of Strings goes first). Prints what it returns.
     */
    private void js(String[] words) throws Exception {
        WebView web = find(root(), WebView.class);
        String[] name = words[1].split("\\.", 2);
        Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface(name[0]);
        List<String> arguments = Arrays.asList(words).subList(2, words.length);
        Method chosen = null;
        for (Method each : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
            if (!each.getName().equals(name[1]) || !each.isAnnotationPresent(JavascriptInterface.class) || each.getParameterCount() != arguments.size()) continue;
            boolean fits = true;
            for (int i = 0; i < arguments.size(); i++) {
                Class<?> type = each.getParameterTypes()[i];
                fits &= type == String.class || type == boolean.class && arguments.get(i).matches("true|false");
            }
            if (fits && (chosen == null || !Arrays.asList(each.getParameterTypes()).contains(boolean.class))) chosen = each;
        }
        if (chosen == null) {
            out.println(web == null ? "no web view" : "no JavaScript interface method " + words[1] + " taking " + arguments.size());
            return;
        }
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = chosen.getParameterTypes()[i] == boolean.class ? (Object) Boolean.valueOf(arguments.get(i)) : arguments.get(i);
        }
        if (javaBridge == null) {
            javaBridge = new HandlerThread("JavaBridge");
            javaBridge.start();
        }
        Method method = chosen;
        FutureTask<Object> call = new FutureTask<>(() -> method.invoke(bridge, values));
        new Handler(javaBridge.getLooper()).post(call);
        while (!call.isDone()) settle(20);
        Object returned = call.get();
        out.println(method.getReturnType() == void.class ? "called " + method.getDeclaringClass().getSimpleName() + "." + method.getName() : "returned " + returned);
        settle(300);
    }

    /** Allows the manifest's permissions and the overlay, as the user's "allow", and answers the latest request for them. */
    private void grant() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] all = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(all);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowActivity.PermissionsRequest asked = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        if (asked != null) {
            int[] granted = new int[asked.requestedPermissions.length];
            top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        out.println("granted " + all.length);
        settle(300);
    }

    /** Lists the shown notifications, or taps the one with this title or text. */
    private void notification(String text) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            String title = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
            String content = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            if (text.isEmpty()) {
                out.println("notification \"" + title + "\" \"" + content + "\"");
            } else if (text.equals(title) || text.equals(content)) {
                n.contentIntent.send();
                settle(300);
                return;
            }
        }
    }

    private void shot(String file) throws Exception {
        View root = root();
        if (root == null || root.getWidth() == 0) {
            out.println("nothing to draw");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream f = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        out.println("wrote " + file);
    }

    /** The duration in ms of a voice the host plays: an AMR file's frames of 20 ms, else 12.2 kbit/s of its bytes. */
    private static int duration(String source) {
        try (InputStream in = source.contains("://") ? new URL(source).openStream() : Files.newInputStream(new File(source).toPath())) {
            byte[] data = in.readAllBytes();
            if (!new String(data, 0, Math.min(6, data.length), "ISO-8859-1").equals("#!AMR\n")) return (int) Math.max(20, data.length * 8 / 12.2);
            int[] sizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
            int frames = 0;
            for (int i = 6; i < data.length; i += 1 + sizes[(data[i] >> 3) & 15]) frames++;
            return Math.max(20, frames * 20);
        } catch (Exception unreadable) {
            return 1000; // a source the host cannot read (a resource, a ringtone) still plays, for a second
        }
    }

    /** The host's recorder: on stop it writes the output file, an AMR file of the time recorded (silence frames of 20 ms). */
    @Implements(MediaRecorder.class)
    public static class HostRecorder extends ShadowMediaRecorder {
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try (OutputStream o = new FileOutputStream(getOutputPath())) {
                o.write("#!AMR\n".getBytes("ISO-8859-1"));
                for (long t = started; t + 20 <= SystemClock.uptimeMillis(); t += 20) o.write(0x7C);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The host's media player: a playing sound has one next pass pending (Robolectric's, on a looping restart, schedules it twice). */
    @Implements(MediaPlayer.class)
    public static class HostPlayer extends ShadowMediaPlayer {
        @Override
        public void postEventDelayed(MediaEvent event, long delay) {
            getHandler().removeMessages(MEDIA_EVENT, event);
            super.postEventDelayed(event, delay);
        }
    }

    /** The host's web engine: a page it is asked to load finishes loading (its clients are told the start, progress, title and finish), as on a phone. */
    @Implements(WebView.class)
    public static class HostWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    /** The host's Wi-Fi radio: a network the program enables is joined (its connection info, with this machine's address). */
    @Implements(WifiManager.class)
    public static class HostWifi extends ShadowWifiManager {
        @Implementation
        @Override
        protected boolean enableNetwork(int netId, boolean attemptConnect) {
            boolean enabled = super.enableNetwork(netId, attemptConnect);
            WifiConfiguration config = getWifiConfiguration(netId);
            if (enabled && config != null) {
                WifiInfo joined = ShadowWifiInfo.newInstance();
                shadowOf(joined).setSSID(config.SSID);
                shadowOf(joined).setNetworkId(netId);
                shadowOf(joined).setInetAddress(InetAddress.getLoopbackAddress());
                setConnectionInfo(joined);
            }
            return enabled;
        }
    }
}
