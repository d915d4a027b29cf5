/*
 * Runs the push service under Robolectric against the local test server and checks how pushed
 * messages reach the user. When the app process is reported in the foreground, a message shows as
 * a row on the messages tab; when it is reported cached, it shows as a notification whose content
 * intent reopens the messages. Tapping a row opens a detail screen. signedInWithPush holds the
 * setup every push test shares and keeps the service controller in push, and stopPush destroys it
 * after each test so a service never outlives its test. Two more cases are covered: a detail
 * opened with no data, and a queue reminder naming the number reached.
 */
package com.wellebex.ytyhdyy.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.ServerTest;
import com.wellebex.ytyhdyy.activity.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Collections;

public class PushTest extends ServerTest {
    /**
     * Set only by signedInWithPush; it stays null in tests that never start the service, which is
     * why stopPush checks it before destroying.
     */
    private ServiceController<PushService> push;

    @After
    public void stopPush() {
        if (push != null) {
            push.destroy();
        }
    }

    /**
     * Signs in, opens the tab, and runs the push service the app asked for once the network is up,
     * with the app in the foreground or not; returns when the push host knows the user.
     */
    private StartActivity signedInWithPush(String tab, boolean foreground) {
        signIn("13800000001", "123456");
        StartActivity home = start(tab);
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(home.getPackageName(),
                Process.myPid(), null);
        app.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Makes this process the only running one, with the importance chosen, before the service
        // is built. The test passing true expects a row and the one passing false expects a
        // notification.
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(app));
        // The service intent is the one the app itself started after sign-in, so its extras, the
        // push host among them, are the app's own choice and not the test's.
        Intent service = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals("127.0.0.1", service.getStringExtra(PushService.PUSH_HOST));
        // Flags 0 and start id 1, as for a first start of the service.
        push = Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
        // Sent only after the service is created, so anything the service registers for
        // connectivity changes can receive it.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper for 31 seconds, one more than that wait, lets a delayed start
        // posted there run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // later starts wait 30 s
        waitFor(() -> {
            // The list is read while holding the server's monitor. The user id showing up quoted
            // in its JSON text means the push client has registered, so later messages can be
            // delivered.
            synchronized (server) {
                return server.list("pushClients").toString().contains("\"u1\"");
            }
        });
        return home;
    }

    /**
     * Searches the whole window of a, so rows added later by a push are found; null means no such
     * text yet.
     */
    private static TextView text(StartActivity a, String text) {
        return findText(a.getWindow().getDecorView(), text);
    }

    @Test
    public void aBookingMessageInTheForegroundIsARowThatOpensItsDetail() throws Exception {
        StartActivity messages = signedInWithPush("HMC_MESSAGE", true);
        // Added only after registration, so the row can appear only through the push channel.
        server.addMessage("u1", 0, "预约成功", "您已预约内科门诊 2025-06-10 上午");
        waitFor(() -> text(messages, "预约成功") != null);
        tap(messages, "预约成功");
        PushDetailActivity detail = next(messages, PushDetailActivity.class);
        waitFor(() -> findText(detail.getWindow().getDecorView(), "您已预约内科门诊 2025-06-10 上午") != null);
    }

    @Test
    public void aMessageInTheBackgroundIsANotificationThatOpensTheMessages() throws Exception {
        StartActivity home = signedInWithPush(null, false);
        server.addMessage("u1", 0, "取消预约成功", "您已取消内科门诊的预约");
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("您有新的消息", shadowOf(n).getContentTitle());
        assertEquals("取消预约成功", shadowOf(n).getContentText());
        StartActivity messages = launch(StartActivity.class, shadowOf(n.contentIntent).getSavedIntent());
        assertNotNull(text(messages, "取消预约成功"));
    }

    @Test
    public void aMessageWithoutDataOpensAnEmptyDetail() {
        // No sign-in and no push service here, so push stays null and stopPush does nothing.
        StartActivity home = start("HMC_MESSAGE");
        // The final null gives the detail no message data; its body view tv1 is then expected to
        // be hidden.
        home.openActivity(home.makeStyle(PushDetailActivity.class, 0, "消息", "back", "返回", null, null), null);
        PushDetailActivity detail = next(home, PushDetailActivity.class);
        assertEquals(View.GONE, detail.findViewById(R.id.tv1).getVisibility());
    }

    @Test
    public void aVisitReminderTellsTheNumberReached() throws Exception {
        StartActivity messages = signedInWithPush("HMC_MESSAGE", true);
        // Setting the reminder number to 13 on queue q1 before callNext is what makes the pushed
        // reminder text name number 13.
        server.find("queues", "queueId", "q1").put("rmindNumber", 13);
        server.callNext("q1");
        waitFor(() -> text(messages, "就诊提醒") != null);
        tap(messages, "就诊提醒");
        PushDetailActivity detail = next(messages, PushDetailActivity.class);
        String text = ((TextView) detail.findViewById(R.id.tv1)).getText().toString();
        assertTrue(text, text.startsWith("您预约的内科门诊已经就诊到第13号"));
    }
}
