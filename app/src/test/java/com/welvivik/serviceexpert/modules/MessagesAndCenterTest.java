/*
 * Each test logs in user1, opens MainActivity and waits until the unread badge shows, so every
 * test starts from the same screen and the seeded count of 2. Started intents are read through the
 * application's shadow, which sees starts from activities and from the application alike. The push
 * tests post a request straight to the server over HTTP. They then watch the notification manager,
 * the push_message database and the badge.
 */
package com.welvivik.serviceexpert.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.ShellBackendTest;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.modules.home.MainActivity;
import com.welvivik.stubs.push.PushClient;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.ids.RXDClient;
import com.example.updatelibrary.UpdateDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** SH13 message centre and unread count (a station's request keeps its materials), SH14 my centre (a legible card; profile with the role's name, About, update check, log out, RX2: which logs the SDK out too), SH15 push: the push client's token bound, a pushed message stored, notified and counted, its tap opening the main screen; a message kept while offline comes as the push service's notification, whose tap opens the main screen (SH16's analytics event). */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndCenterTest extends ShellBackendTest {
    /**
     * Rebuilt before each test, so no test sees another's tab or dialog state.
     */
    private MainActivity main;

    @Before
    public void openMain() throws InterruptedException {
        loginUser1();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The badge turning visible is the sign the unread count has arrived.
        await(() -> main.findViewById(R.id.tv_unread).getVisibility() == View.VISIBLE);
    }

    /**
     * Lays the list out in a 1000 by 5000 box so its children exist before one is fetched.
     */
    private static View child(RecyclerView list, int index) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.getChildAt(index);
    }

    /**
     * Each call takes the intent it returns off the queue, or returns null when none is queued.
     * The await loops below rely on that null.
     */
    private Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void readingAMessageOpensItsRequestAndLowersTheUnreadCount() throws InterruptedException {
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_unread)).getText().toString());
        main.findViewById(R.id.tv_tab_message).performClick();
        RecyclerView messages = main.findViewById(R.id.rv_message);
        await(() -> messages.getAdapter().getItemCount() == 3);
        child(messages, 0).performClick();
        // The first message points at SA0001, and the started screen carries it as applyCode.
        assertEquals("SA0001", nextStarted().getStringExtra("applyCode"));
        // Opening the message should lower the badge from 2 to 1 once the server answers.
        await(() -> "1".contentEquals(((TextView) main.findViewById(R.id.tv_unread)).getText()));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_unread)).getText().toString());
    }

    @Test
    public void myCentreShowsTheProfileChecksForUpdatesAndLogsOut() throws Exception {
        main.findViewById(R.id.tv_tab_mine).performClick();
        TextView name = main.findViewById(R.id.tv_name);
        await(() -> name.getText().length() > 0);
        assertEquals("王专家（user1）", name.getText().toString());
        // Forces a fresh layout pass so the positions read below reflect the filled-in texts.
        main.getWindow().getDecorView().requestLayout();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View role = main.findViewById(R.id.tv_role);
        // The name, role and phone lines must stack without overlap, each bottom at or above the
        // next top.
        assertTrue(name.getBottom() <= role.getTop() && role.getBottom() <= main.findViewById(R.id.tv_tel).getTop());
        main.findViewById(R.id.rl_card).performClick();
        Intent info = nextStarted();
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        TextView shownRole = Robolectric.buildActivity(UserInfoActivity.class, info).setup().get().findViewById(R.id.tv_user_role);
        assertEquals("外聘服务专家", shownRole.getText().toString());
        main.findViewById(R.id.view_my_about).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.view_my_version).performClick();
        Intent[] update = new Intent[1];
        // The one-slot array keeps the intent the lambda took, since nextStarted cannot return the
        // same intent twice.
        await(() -> (update[0] = nextStarted()) != null);
        assertEquals(UpdateDialogActivity.class.getName(), update[0].getComponent().getClassName());
        // Building the dialog activity shows its alert. The positive button is expected to start
        // the VIEW intent checked below.
        Robolectric.buildActivity(UpdateDialogActivity.class, update[0]).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> (update[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, update[0].getAction());
        // The private registered flag and the SDK login state are set so the logout has an SDK
        // session to end. The flag is set back to false after the wait, so later tests see an
        // unregistered client.
        Field registered = RXDClient.class.getDeclaredField("registered");
        registered.setAccessible(true);
        registered.setBoolean(RXDClient.getInstance(), true);
        SdkDataHelper.get().saveLoginState(true);
        // the SDK takes one action a second, and an earlier test's SDK login may be less than a second old
        Thread.sleep(1100);
        main.findViewById(R.id.tv_logout).performClick();
        await(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logout keeps the stored user but turns auto login off.
        assertEquals("false", MyApplication.getUserInfo().getIsAuto());
        // The SDK logout ends asynchronously, so the test waits for isLogin to turn false.
        await(() -> !SdkDataHelper.get().isLogin());
        registered.setBoolean(RXDClient.getInstance(), false);
        assertFalse(SdkDataHelper.get().isLogin());
    }

    @Test
    public void aPushIsStoredAndNotifiedAndItsTokenBound() throws Exception {
        // Waits until the server has bound a push token for user1, so the request submitted next
        // can be pushed to this client.
        await(() -> server.userByToken("token-user1").has("pushToken"));
        submitRequest();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification and the badge rising from 2 to 3 show the push was both notified and
        // counted.
        await(() -> Shadows.shadowOf(nm).size() == 1 && "3".contentEquals(((TextView) main.findViewById(R.id.tv_unread)).getText()));
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_unread)).getText().toString());
        // Opens the app's push database directly; flags 0 is OPEN_READWRITE.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("push_message.db").getPath(), null, 0);
             Cursor c = db.rawQuery("SELECT account_id, message_code FROM user_message", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("1001", c.getString(0));
            // The message must be stored under user1's account id 1001 with message code 803.
            assertEquals(803, c.getInt(1));
        }
        // Sending the content intent stands for the user's tap on the notification.
        Shadows.shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        // Robolectric's activity manager lists no app task, so the tap goes through the splash screen to the main screen
        Intent tapped = nextStarted();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        // The splash intent carries the real target as a PendingIntent under notify_intent; its
        // saved intent names MainActivity.
        PendingIntent then = tapped.getParcelableExtra("notify_intent");
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(then).getSavedIntent().getComponent().getClassName());
        // The newest request on the server keeps the one material sent by submitRequest.
        assertEquals(1, server.collection("techRequests").get(server.collection("techRequests").size() - 1).getAsJsonObject().getAsJsonArray("materialsList").size());
    }

    @Test
    public void aMessageKeptWhileOfflineIsANotificationWhoseTapOpensTheMainScreen() throws Exception {
        await(() -> server.userByToken("token-user1").has("pushToken"));
        // After this, nothing should reach the notification manager until the client connects
        // again.
        server.userByToken("token-user1").addProperty("pushToken", "push-gone");  // no device connected for the user
        submitRequest();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, Shadows.shadowOf(nm).size());
        PushClient.start(app);  // the app connects again: its new token is bound, and the kept message follows
        await(() -> Shadows.shadowOf(nm).size() == 1);
        assertEquals("新的技术支持申请", Shadows.shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // Clears any intent left in the queue, so the one read after the tap is the tap's own.
        nextStarted();
        Shadows.shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        // peek waits without taking the intent, which leaves it for the assertion.
        await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Posts a new support request straight to the server with one material, which should trigger
     * the push to user1. The 200 check fails the test if the server rejects the request.
     */
    private void submitRequest() throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/api/qingqi/expertstation/station/techSupportApply/submit").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        // The body is encoded as UTF-8 explicitly, since it holds non-ASCII text and getBytes()
        // alone would use the platform default.
        post.getOutputStream().write(("{\"chassisNum\":\"LFW00099999\",\"faultContent\":\"怠速抖动\","
                + "\"materialsList\":[{\"url\":\"http://upload-gateway.example/files/fault-photo.jpg\",\"fileName\":\"fault-photo.jpg\",\"type\":1,\"fileType\":1}]}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }
}
