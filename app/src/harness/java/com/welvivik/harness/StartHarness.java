package com.welvivik.harness;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start harness (README, "Start"): runs the program under Robolectric as a device would (the
 * Application named in the manifest, then the launcher activity) and takes commands, one a line, from
 * standard input. Not a test: the test command does not compile or run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private PrintStream out;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartHarness.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        out = System.out;
        Application app = RuntimeEnvironment.getApplication();
        out.println("application " + app.getClass().getName());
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
                    // a row of a list (a dialog's choices) is tapped as the list's item
                    boolean clicked = v.getParent() instanceof android.widget.AdapterView && !v.isClickable()
                            ? ((android.widget.AdapterView<?>) v.getParent()).performItemClick(v,
                                    ((android.widget.AdapterView<?>) v.getParent()).getPositionForView(v), 0)
                            : v.performClick();
                    out.println("clicked " + clicked);
                    settle(300);
                }
                break;
            }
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
                if (dialog != null) dialog.onBackPressed();
                else if (top() != null) top().onBackPressed();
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
            default:
                out.println("unknown command " + parts[0]);
        }
    }

    private void open(String[] words) throws Exception {
        String target = words[1];
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        try {
            intent = new Intent(app, Class.forName(target));
        } catch (ClassNotFoundException notAClass) {
            // a router name: the program's own router resolves it and starts the activity. The routes are
            // registered after the SDK's registration check, which refuses here: register them the way
            // the SDK's start does behind it (box type from the extra boxType, VCI by default; client type from
            // the extra clientType, Technician by default).
            saveClientType(line(words).contains("clientType=Expert") ? "Expert" : "Technician");
            registerRoutes(line(words).contains("boxType=VHG") ? "VHG" : "VCI");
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
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                launch(next);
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

    private View root() {
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.getWindow() != null) return dialog.getWindow().getDecorView();
        return top() == null ? null : top().getWindow().getDecorView();
    }

    private void dump() {
        Activity top = top();
        out.println("activity " + (top == null ? "none" : top.getClass().getName()));
        if (top != null) dump(top.getWindow().getDecorView(), 0);
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.getWindow() != null) {
            out.println("dialog " + dialog.getClass().getName());
            dump(dialog.getWindow().getDecorView(), 0);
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
        b.append(v.isShown() ? " shown" : " hidden");
        if (!v.isEnabled()) b.append(" disabled");
        if (v instanceof Checkable && ((Checkable) v).isChecked()) b.append(" checked");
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

    private View find(String key) {
        View root = root();
        return root == null ? null : find(root, key);
    }

    private static View find(View v, String key) {
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
            if (v.isShown()) return clickable(v);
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

    /** A text found inside a clickable row taps the row, as a finger would. */
    private static View clickable(View v) {
        View c = v;
        while (c != null && !c.isClickable() && !(c.getParent() instanceof android.widget.AdapterView)
                && c.getParent() instanceof View) c = (View) c.getParent();
        return c != null && c.isClickable() ? c : v;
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
}
