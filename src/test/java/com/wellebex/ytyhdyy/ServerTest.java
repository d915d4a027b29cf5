package com.wellebex.ytyhdyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.wellebex.ytyhdyy.activity.SigninActivity;
import com.wellebex.ytyhdyy.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.HospitalServer;

/** Runs the app under Robolectric against a fresh stand-in server, with helpers to act as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected HospitalServer server;

    @Before
    public void startServer() throws Exception {
        server = HospitalServer.start(Integer.parseInt(Ioc.getIoc().getConfigValue("server_port")));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the replies come in. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts, as the system would, the screen that from asked for last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    public static StartActivity start(String tab) {
        Intent intent = new Intent(Robolectric.setupActivity(StartActivity.class), StartActivity.class);
        return launch(StartActivity.class, tab == null ? intent : intent.putExtra("SelectFragment", tab));
    }

    /** The view under root that shows the text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the view that shows the text. */
    public static void tap(Activity a, String text) {
        TextView t = findText(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, t);
        t.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs in from the personal centre, as a user would; returns the screen after it. */
    public static StartActivity signIn(String account, String password) {
        StartActivity my = start("HMC_MY");
        tap(my, "登录");
        SigninActivity signin = next(my, SigninActivity.class);
        ((EditText) signin.findViewById(R.id.signin_account)).setText(account);
        ((EditText) signin.findViewById(R.id.signin_password)).setText(password);
        signin.findViewById(R.id.signin_button).performClick();
        waitFor(() -> signin.isFinishing() || toast() != null);
        return my;
    }
}
