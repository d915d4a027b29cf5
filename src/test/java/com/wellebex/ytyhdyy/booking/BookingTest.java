package com.wellebex.ytyhdyy.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.ServerTest;
import com.wellebex.ytyhdyy.activity.StartActivity;
import com.wellebex.ytyhdyy.activity.depart.DoctorBriefActivity;
import com.wellebex.ytyhdyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.ytyhdyy.activity.depart.RegisterDetailActivity;
import com.wellebex.ytyhdyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.ytyhdyy.activity.register.DepartmentSchedule;
import com.wellebex.ytyhdyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.ytyhdyy.activity.register.RegSuccessActivity;
import com.wellebex.ytyhdyy.activity.register.RegdepartmentList;
import com.wellebex.ytyhdyy.activity.register.RegistrationActivity;
import com.wellebex.ytyhdyy.activity.register.RegistrationDeptTimeActivity;
import com.wellebex.ytyhdyy.activity.register.RegistrationTimeActivity;
import com.wellebex.ytyhdyy.activity.regtoday.TRegisterDetailActivity;
import com.wellebex.ytyhdyy.activity.regtoday.TRegisterListActivity;
import com.wellebex.ytyhdyy.application.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Booking a slot of 心血管内科 (王建国: 4 places a morning, one taken) as 张三's user, and 我的挂号. */
public class BookingTest extends ServerTest {

    @Before
    public void signedIn() {
        signIn("13800000001", "123456");
    }

    @Test
    public void aBookedDoctorSlotShowsInTheResultAndInMyRegistrations() {
        RegistrationTimeActivity book = doctorSlot();
        pickPlace(book);
        pickPatient(book, R.id.go_reg_next_patient_layout);
        tap(book, "确认预约");
        RegisterDetailActivity result = after(book, RegisterDetailActivity.class);
        assertTrue(book.isFinishing());
        for (String shown : new String[] { "预约成功", "市人民医院", "张三", "男", "心血管内科", "王建国", "15元", "未支付" }) {
            assertNotNull(shown, findText(result.getWindow().getDecorView(), shown));
        }
        assertEquals(View.VISIBLE, result.findViewById(R.id.reg_detail_image_view).getVisibility());
        assertEquals("预约成功", server.list("messages").optJSONObject(0).optString("title"));

        TRegisterListActivity list = myRegistrationsScreen();
        AdapterView<?> rows = list.findViewById(R.id.reg_list_listview);
        String row = rowText(rows, 0);
        assertTrue(row, row.contains("就诊人：张三") && row.contains("心血管内科（王建国）") && row.contains("挂号未支付"));
        tapItem(list, "王建国");
        TRegisterDetailActivity slip = after(list, TRegisterDetailActivity.class);
        for (String shown : new String[] { "第2号", "挂号未支付", "王建国", "15元" }) {
            assertNotNull(shown, findText(slip.getWindow().getDecorView(), shown));
        }
    }

    @Test
    public void aDepartmentSlotIsBookedWithTheChosenTime() {
        DepartmentSchedule dep = department();
        tap(dep, "普通预约");
        waitFor(() -> firstFreeCell(dep) != null);
        firstFreeCell(dep).performClick();
        RegistrationDeptTimeActivity book = after(dep, RegistrationDeptTimeActivity.class);
        assertEquals("心血管内科", ((TextView) book.findViewById(R.id.dep_cate_name)).getText().toString());
        String time = pickPlace(book);
        pickPatient(book, R.id.go_reg_patient_layout);
        tap(book, "确认预约");
        RegisterDetailActivity result = after(book, RegisterDetailActivity.class);
        String shown = ((TextView) result.findViewById(R.id.reg_detail_time_text)).getText().toString();
        assertTrue(shown, shown.endsWith("  " + time));
        String row = myRegistrations().get(0);
        assertTrue(row, row.contains(time) && row.contains("心血管内科") && !row.contains("心血管内科（"));
    }

    @Test
    public void aBookingIsCancelledFromItsDetailAndFromTheListsLongPress() {
        RegistrationTimeActivity book = doctorSlot();
        pickPlace(book);
        assertNotNull(findText(book.getWindow().getDecorView(), "第2号"));
        pickPatient(book, R.id.go_reg_next_patient_layout);
        tap(book, "确认预约");
        RegisterDetailActivity detail = after(book, RegisterDetailActivity.class);
        tap(detail, "取消预约");
        confirm();
        waitFor(detail::isFinishing);

        book = doctorSlot();
        pickPlace(book);
        assertNotNull("the cancelled place is free again", findText(book.getWindow().getDecorView(), "第2号"));
        pickPatient(book, R.id.go_reg_next_patient_layout);
        tap(book, "确认预约");
        after(book, RegisterDetailActivity.class);

        TRegisterListActivity list = myRegistrationsScreen();
        AdapterView<?> rows = list.findViewById(R.id.reg_list_listview);
        assertTrue(rows.getItemAtPosition(0) != null && rowText(rows, 0).contains("挂号未支付"));
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        confirm();
        waitFor(() -> rows.getAdapter().getCount() == 1);

        List<String> both = myRegistrations();
        assertEquals(2, both.size());
        for (String row : both) {
            assertTrue(row, row.contains("已退号"));
        }
    }

    @Test
    public void bookingWithoutAPatientShowsTheScreensMessage() {
        RegistrationTimeActivity book = doctorSlot();
        tap(book, "确认预约");
        assertEquals("请选择时段", toast());
        pickPlace(book);
        tap(book, "确认预约");
        assertEquals("请选择就诊人", toast());
        assertNull(shadowOf(book).peekNextStartedActivity());
    }

    @Test
    public void aFullSlotShowsTheServersReason() {
        // With register_mode 1 a slot is booked as a whole: each booking takes its next free place.
        AppConfig.getPreference(RuntimeEnvironment.getApplication()).edit().putString("register_mode", "1").commit();
        RegDoctorBaseActivity schedule = doctorSchedule();
        firstFreeCell(schedule).performClick();
        RegistrationActivity book = next(schedule, RegistrationActivity.class);
        pickPatient(book, R.id.go_reg_patient_layout);
        for (int place = 2; place <= 4; place++) {
            tap(book, "确认预约");
            RegSuccessActivity done = after(book, RegSuccessActivity.class);
            if (place == 4) {
                tap(done, "查看预约详情");
                RegisterDetailActivity detail = next(done, RegisterDetailActivity.class);
                assertNotNull(findText(detail.getWindow().getDecorView(), "王建国"));
            }
        }
        tap(book, "确认预约");
        waitFor(() -> "该时段已约满".equals(toast()));
        assertNull(shadowOf(book).peekNextStartedActivity());
        assertEquals(3, myRegistrations().size());
    }

    // ---- as a user: through the screens ----

    /** 预约挂号 → notice → 心血管内科's schedule. */
    private static DepartmentSchedule department() {
        StartActivity home = start(null);
        tap(home, "预约挂号");
        HospitalRegisterIntroActivity intro = next(home, HospitalRegisterIntroActivity.class);
        ((CheckBox) intro.findViewById(R.id.hospitalregister_checkbox)).setChecked(true);
        tap(intro, "同意，预约挂号");
        RegdepartmentList deps = after(intro, RegdepartmentList.class);
        tapItem(deps, "心血管内科");
        return next(deps, DepartmentSchedule.class);
    }

    /** 王建国's schedule table. */
    private static RegDoctorBaseActivity doctorSchedule() {
        DepartmentSchedule dep = department();
        tapItem(dep, "王建国");
        DoctorBriefActivity doctor = after(dep, DoctorBriefActivity.class);
        tap(doctor, "预约挂号");
        RegDoctorBaseActivity schedule = after(doctor, RegDoctorBaseActivity.class);
        waitFor(() -> firstFreeCell(schedule) != null);
        return schedule;
    }

    /** The time-slot screen of 王建国's first bookable morning. */
    private static RegistrationTimeActivity doctorSlot() {
        RegDoctorBaseActivity schedule = doctorSchedule();
        firstFreeCell(schedule).performClick();
        return after(schedule, RegistrationTimeActivity.class);
    }

    /** Opens 选择排号 and takes the first free place; returns its time. */
    private static String pickPlace(Activity book) {
        tap(book, "选择排号");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView places = (GridView) pop.getContentView();
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            if (places.getAdapter().isEnabled(i)) {
                String time = rowText(places, i).split(" ")[1];
                places.performItemClick(null, i, i);
                return time;
            }
        }
        throw new AssertionError("no free place");
    }

    /** Taps the patient field, picks 张三 in the picker and hands the pick back. */
    private static void pickPatient(Activity book, int field) {
        book.findViewById(field).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(book).getNextStartedActivityForResult();
        shadowOf(book).getNextStartedActivity();
        Activity picker = launch(ManagerPatientListForSearchActivity.class, asked.intent);
        tapItem(picker, "张三");
        shadowOf(book).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static TRegisterListActivity myRegistrationsScreen() {
        StartActivity my = start("HMC_MY");
        tap(my, "我的挂号");
        TRegisterListActivity list = next(my, TRegisterListActivity.class);
        AdapterView<?> rows = list.findViewById(R.id.reg_list_listview);
        waitFor(() -> rows.getAdapter() != null);
        return list;
    }

    /** The rows of 我的挂号, newest first. */
    private static List<String> myRegistrations() {
        AdapterView<?> rows = myRegistrationsScreen().findViewById(R.id.reg_list_listview);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            out.add(rowText(rows, i));
        }
        return out;
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Launches the screen of the type once it is opened. Robolectric keeps closed screens alive and
     * subscribed, so a screen closed by an earlier booking may open another first: that one is passed over.
     */
    private static <T extends Activity> T after(Activity from, Class<T> type) {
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

    // ---- reading the screens ----

    /** The first table cell that can be tapped. */
    private static View firstFreeCell(Activity a) {
        return firstFreeCell(a.getWindow().getDecorView());
    }

    private static View firstFreeCell(View v) {
        if (v instanceof android.widget.TableLayout) {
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

    /** Taps the row of a list or grid on the screen that shows the text, once it is there. */
    private static void tapItem(Activity a, String text) {
        AdapterView<?>[] found = new AdapterView<?>[1];
        int[] at = new int[1];
        waitFor(() -> find(a.getWindow().getDecorView(), text, found, at));
        found[0].performItemClick(null, at[0], at[0]);
    }

    private static boolean find(View v, String text, AdapterView<?>[] found, int[] at) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null && v.isShown()) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (rowText(list, i).contains(text)) {
                    found[0] = list;
                    at[0] = i;
                    return true;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (find(((ViewGroup) v).getChildAt(i), text, found, at)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of a row, joined by spaces. */
    private static String rowText(AdapterView<?> list, int position) {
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
