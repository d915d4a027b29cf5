package com.wellebex.ytyhdyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.wellebex.ytyhdyy.activity.SigninActivity;
import com.wellebex.ytyhdyy.activity.StartActivity;
import com.wellebex.ytyhdyy.activity.depart.DoctorBriefActivity;
import com.wellebex.ytyhdyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.ytyhdyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.ytyhdyy.activity.register.DepartmentSchedule;
import com.wellebex.ytyhdyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.ytyhdyy.activity.register.RegdepartmentList;
import com.wellebex.ytyhdyy.activity.register.RegistrationTimeActivity;
import com.wellebex.ytyhdyy.application.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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

    /** From the tab (null: home), taps the entry and starts the screen it asks for. */
    public static <T extends Activity> T openEntry(String tab, String entry, Class<T> type) {
        StartActivity start = start(tab);
        tap(start, entry);
        return next(start, type);
    }

    /** Starts the screen from asks for, once it has asked (after a reply, say). */
    public static <T extends Activity> T nextWhenAsked(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /**
     * Starts the screen of the type once it is asked for. Robolectric keeps closed screens alive and
     * subscribed, so a screen closed by an earlier booking may ask for another first: that one is passed over.
     */
    public static <T extends Activity> T nextOfTypeWhenAsked(Activity from, Class<T> type) {
        waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && !type.getName().equals(i.getComponent().getClassName())) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return i != null;
        });
        return next(from, type);
    }

    /** Opens the screen from asked a result of, lets the user act there, and hands its result back. */
    public static <T extends Activity> void result(Activity from, Class<T> type, Consumer<T> act) {
        Intent request = shadowOf(from).peekNextStartedActivity();
        T screen = next(from, type);
        act.accept(screen);
        waitFor(screen::isFinishing);
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Taps the patient field, picks the named patient in the picker and hands the pick back. */
    public static void pickPatient(Activity screen, int field, String name) {
        screen.findViewById(field).performClick();
        result(screen, ManagerPatientListForSearchActivity.class, picker -> tapRow(picker, name));
    }

    public static void confirmLatestDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Sets a shipped setting (dep_mode, doctor_mode, register_mode, ...). */
    public static void setting(String key, int value) {
        AppConfig.getPreference(RuntimeEnvironment.getApplication()).edit().putString(key, String.valueOf(value)).commit();
    }

    // ---- booking: 预约挂号 of 心血管内科 (王建国) ----

    /** 预约挂号 → notice → 心血管内科's schedule. */
    public static DepartmentSchedule department() {
        HospitalRegisterIntroActivity intro = openEntry(null, "预约挂号", HospitalRegisterIntroActivity.class);
        ((CheckBox) intro.findViewById(R.id.hospitalregister_checkbox)).setChecked(true);
        tap(intro, "同意，预约挂号");
        RegdepartmentList deps = nextOfTypeWhenAsked(intro, RegdepartmentList.class);
        tapItem(deps, "心血管内科");
        return next(deps, DepartmentSchedule.class);
    }

    /** 王建国's schedule table. */
    public static RegDoctorBaseActivity doctorSchedule() {
        DepartmentSchedule dep = department();
        tapItem(dep, "王建国");
        DoctorBriefActivity doctor = nextOfTypeWhenAsked(dep, DoctorBriefActivity.class);
        tap(doctor, "预约挂号");
        RegDoctorBaseActivity schedule = nextOfTypeWhenAsked(doctor, RegDoctorBaseActivity.class);
        waitFor(() -> firstFreeCell(schedule) != null);
        return schedule;
    }

    /** The time-slot screen of 王建国's first bookable morning. */
    public static RegistrationTimeActivity doctorSlot() {
        RegDoctorBaseActivity schedule = doctorSchedule();
        firstFreeCell(schedule).performClick();
        return nextOfTypeWhenAsked(schedule, RegistrationTimeActivity.class);
    }

    /** Opens 选择排号 and takes the first free place; returns its time. */
    public static String pickPlace(Activity book) {
        tap(book, "选择排号");
        GridView places = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            if (places.getAdapter().isEnabled(i)) {
                String time = rowText(places, i).split(" ")[1];
                places.performItemClick(null, i, i);
                return time;
            }
        }
        throw new AssertionError("no free place");
    }

    /** The first cell of a schedule table on the screen that can be tapped. */
    public static View firstFreeCell(Activity a) {
        return firstFreeCell(a.getWindow().getDecorView());
    }

    private static View firstFreeCell(View v) {
        if (v instanceof TableLayout) {
            ViewGroup t = (ViewGroup) v;
            for (int r = 1; r < t.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) t.getChildAt(r);
                for (int c = 1; c < row.getChildCount(); c++) {
                    if (row.getChildAt(c).isEnabled() && v.isShown()) {
                        return row.getChildAt(c);
                    }
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstFreeCell(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- reading the screens ----

    public static boolean shows(Activity a, String text) {
        ShadowLooper.idleMainLooper();
        return findText(a.getWindow().getDecorView(), text) != null;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row (or grid cell) of a list that shows the text, once it is there. */
    public static View rowShowing(Activity a, String text) {
        waitFor(() -> shows(a, text));
        View row = findText(a.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the list row that shows the text. */
    public static void tapRow(Activity a, String text) {
        View row = rowShowing(a, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    public static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** Taps the row of a list or grid on the screen whose texts hold the text, once it is there. */
    public static void tapItem(Activity a, String text) {
        AdapterView<?>[] found = new AdapterView<?>[1];
        waitFor(() -> (found[0] = listWith(a.getWindow().getDecorView(), text)) != null);
        tapRow(found[0], rowWith(found[0], text));
    }

    private static AdapterView<?> listWith(View v, String text) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null && v.isShown()) {
            return rowWith((AdapterView<?>) v, text) >= 0 ? (AdapterView<?>) v : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> found = listWith(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first row whose texts hold the text, or -1. */
    public static int rowWith(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowText(list, i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The texts of a row, joined by spaces. */
    public static String rowText(AdapterView<?> list, int position) {
        StringBuilder b = new StringBuilder();
        texts(list.getAdapter().getView(position, null, list), b);
        return b.toString().trim();
    }

    private static void texts(View v, StringBuilder b) {
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
