/*
 * Drives the booking screens end to end as the signed-in user u1. A doctor slot or a department
 * slot is chosen, a place and a patient are picked, and the booking is confirmed. The test then
 * checks the result screen, the server's messages list and the 我的挂号 list. Other tests cover
 * cancelling from the detail and from a long press, the no-card dialog, missing choices, and a
 * slot that runs out of places. myRegistrationsScreen and myRegistrations read the list only after
 * its adapter is set, so every test that inspects rows goes through them.
 */
package com.wellebex.ytyhdyy.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.ServerTest;
import com.wellebex.ytyhdyy.activity.StartActivity;
import com.wellebex.ytyhdyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.ytyhdyy.activity.depart.RegisterDetailActivity;
import com.wellebex.ytyhdyy.activity.register.DepartmentSchedule;
import com.wellebex.ytyhdyy.activity.register.RegSuccessActivity;
import com.wellebex.ytyhdyy.activity.register.RegistrationActivity;
import com.wellebex.ytyhdyy.activity.register.RegistrationDeptTimeActivity;
import com.wellebex.ytyhdyy.activity.register.RegistrationTimeActivity;
import com.wellebex.ytyhdyy.activity.regtoday.TRegisterDetailActivity;
import com.wellebex.ytyhdyy.activity.regtoday.TRegisterListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Booking a slot of 心血管内科 (王建国: 4 places a morning, one taken) as 张三's user, and 我的挂号. */
public class BookingTest extends ServerTest {

    /**
     * Every test starts signed in as u1, whose patients include 张三.
     */
    @Before
    public void signedIn() {
        signIn("13800000001", "123456");
    }

    @Test
    public void aBookedDoctorSlotShowsInTheResultAndInMyRegistrations() {
        RegistrationTimeActivity book = doctorSlot();
        pickPlace(book);
        pickPatient(book, R.id.go_reg_next_patient_layout, "张三");
        tap(book, "确认预约");
        RegisterDetailActivity result = nextOfTypeWhenAsked(book, RegisterDetailActivity.class);
        // Opening the result is expected to finish the booking screen as well.
        assertTrue(book.isFinishing());
        for (String shown : new String[] { "预约成功", "市人民医院", "张三", "男", "心血管内科", "王建国", "15元", "未支付" }) {
            assertNotNull(shown, findText(result.getWindow().getDecorView(), shown));
        }
        assertEquals(View.VISIBLE, result.findViewById(R.id.reg_detail_image_view).getVisibility());
        // The booking also leaves a 预约成功 entry at index 0 of the server's messages.
        assertEquals("预约成功", server.list("messages").optJSONObject(0).optString("title"));

        TRegisterListActivity list = myRegistrationsScreen();
        AdapterView<?> rows = list.findViewById(R.id.reg_list_listview);
        String row = rowText(rows, 0);
        // The row text is used as the failure message, so a mismatch shows what the row actually
        // held.
        assertTrue(row, row.contains("就诊人：张三") && row.contains("心血管内科（王建国）") && row.contains("挂号未支付"));
        tapItem(list, "王建国");
        TRegisterDetailActivity slip = nextOfTypeWhenAsked(list, TRegisterDetailActivity.class);
        // 第2号 fits the slot having one of its four morning places already taken.
        for (String shown : new String[] { "第2号", "挂号未支付", "王建国", "15元" }) {
            assertNotNull(shown, findText(slip.getWindow().getDecorView(), shown));
        }
    }

    @Test
    public void anEmptyMyRegistrationsShowsABookingMadeMeanwhile() {
        StartActivity my = start("HMC_MY");
        tap(my, "我的挂号");
        // The list is built with a controller so the same instance can be paused while a booking
        // is made, then resumed. This checks that resuming reloads the rows rather than keeping
        // the empty state.
        ActivityController<TRegisterListActivity> c = Robolectric.buildActivity(TRegisterListActivity.class,
                shadowOf(my).getNextStartedActivity()).setup();
        AdapterView<?> rows = c.get().findViewById(R.id.reg_list_listview);
        waitFor(() -> rows.getAdapter() != null);
        // Before any booking, the empty-data image is visible.
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.reg_img_no_data).getVisibility());
        c.pause();
        RegistrationTimeActivity book = doctorSlot();
        pickPlace(book);
        pickPatient(book, R.id.go_reg_next_patient_layout, "张三");
        tap(book, "确认预约");
        nextOfTypeWhenAsked(book, RegisterDetailActivity.class);
        c.resume();
        // The adapter held no rows before the pause, so only a reload on resume can raise the
        // count to one.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, c.get().findViewById(R.id.reg_img_no_data).getVisibility());
    }

    @Test
    public void aCancelledNoCardBookingLeavesTheNextCardedBookingPayable() throws Exception {
        // This second patient of u1 has an ID number in cardNo but no hospital card field.
        // Confirming a booking for them is expected to raise the no-card dialog.
        server.list("patients").put(new JSONObject().put("patId", "p9").put("usId", "u1").put("patientName", "王五")
                .put("sex", 1).put("cardNo", "110101199202023456").put("phoneNo", "13800000001"));
        RegistrationTimeActivity book = doctorSlot();
        pickPlace(book);
        pickPatient(book, R.id.go_reg_next_patient_layout, "王五");
        tap(book, "确认预约");
        AlertDialog noCard = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the no-card dialog", noCard != null && noCard.isShowing());
        // The negative button dismisses the dialog without booking. The same form is then reused
        // for 张三, whose booking must still offer payment.
        noCard.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pickPatient(book, R.id.go_reg_next_patient_layout, "张三");
        tap(book, "确认预约");
        RegisterDetailActivity result = nextOfTypeWhenAsked(book, RegisterDetailActivity.class);
        assertEquals("a carded booking can be paid", View.VISIBLE, result.findViewById(R.id.reg_detail_gopay).getVisibility());
    }

    @Test
    public void aDepartmentSlotIsBookedWithTheChosenTime() {
        DepartmentSchedule dep = department();
        tap(dep, "普通预约");
        // firstFreeCell stays null until the schedule has loaded, so the wait must come before the
        // click.
        waitFor(() -> firstFreeCell(dep) != null);
        firstFreeCell(dep).performClick();
        RegistrationDeptTimeActivity book = nextOfTypeWhenAsked(dep, RegistrationDeptTimeActivity.class);
        assertEquals("心血管内科", ((TextView) book.findViewById(R.id.dep_cate_name)).getText().toString());
        // pickPlace returns the chosen time text, which is reused to check both the result and the
        // list row.
        String time = pickPlace(book);
        pickPatient(book, R.id.go_reg_patient_layout, "张三");
        tap(book, "确认预约");
        RegisterDetailActivity result = nextOfTypeWhenAsked(book, RegisterDetailActivity.class);
        String shown = ((TextView) result.findViewById(R.id.reg_detail_time_text)).getText().toString();
        // The detail's time text must end with two spaces followed by the chosen time.
        assertTrue(shown, shown.endsWith("  " + time));
        String row = myRegistrations().get(0);
        // A department booking names no doctor. The row therefore holds the department name but
        // not the 心血管内科（ form used by doctor bookings.
        assertTrue(row, row.contains(time) && row.contains("心血管内科") && !row.contains("心血管内科（"));
    }

    @Test
    public void aBookingIsCancelledFromItsDetailAndFromTheListsLongPress() {
        RegistrationTimeActivity book = doctorSlot();
        pickPlace(book);
        assertNotNull(findText(book.getWindow().getDecorView(), "第2号"));
        pickPatient(book, R.id.go_reg_next_patient_layout, "张三");
        tap(book, "确认预约");
        RegisterDetailActivity detail = nextOfTypeWhenAsked(book, RegisterDetailActivity.class);
        tap(detail, "取消预约");
        // The cancel dialog must be confirmed before the detail screen finishes.
        confirmLatestDialog();
        waitFor(detail::isFinishing);

        book = doctorSlot();
        pickPlace(book);
        // After the cancel, the same place is offered again.
        assertNotNull("the cancelled place is free again", findText(book.getWindow().getDecorView(), "第2号"));
        pickPatient(book, R.id.go_reg_next_patient_layout, "张三");
        tap(book, "确认预约");
        nextOfTypeWhenAsked(book, RegisterDetailActivity.class);

        TRegisterListActivity list = myRegistrationsScreen();
        AdapterView<?> rows = list.findViewById(R.id.reg_list_listview);
        assertTrue(rows.getItemAtPosition(0) != null && rowText(rows, 0).contains("挂号未支付"));
        // The long-press listener is called directly with a null view at position 0, the newest
        // booking. The confirm dialog is accepted next.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        confirmLatestDialog();
        waitFor(() -> rows.getAdapter().getCount() == 1);

        List<String> both = myRegistrations();
        // Both bookings stay in the list after cancelling, each marked 已退号.
        assertEquals(2, both.size());
        for (String row : both) {
            assertTrue(row, row.contains("已退号"));
        }
    }

    @Test
    public void bookingWithoutAPatientShowsTheScreensMessage() {
        RegistrationTimeActivity book = doctorSlot();
        // With no place picked, the screen asks for a time first. With a place but no patient, it
        // asks for a patient. Neither case opens another activity.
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
        setting("register_mode", 1);
        RegDoctorBaseActivity schedule = doctorSchedule();
        firstFreeCell(schedule).performClick();
        RegistrationActivity book = next(schedule, RegistrationActivity.class);
        pickPatient(book, R.id.go_reg_patient_layout, "张三");
        // Places 2 to 4 are the three free ones, so the loop books the slot out and the next
        // confirm must be refused.
        for (int place = 2; place <= 4; place++) {
            tap(book, "确认预约");
            RegSuccessActivity done = nextOfTypeWhenAsked(book, RegSuccessActivity.class);
            // Only the last success screen is followed into its detail, to check the doctor.
            if (place == 4) {
                tap(done, "查看预约详情");
                RegisterDetailActivity detail = next(done, RegisterDetailActivity.class);
                assertNotNull(findText(detail.getWindow().getDecorView(), "王建国"));
            }
        }
        tap(book, "确认预约");
        // The refusal toast is polled rather than read once, since it appears only after the
        // server answers.
        waitFor(() -> "该时段已约满".equals(toast()));
        assertNull(shadowOf(book).peekNextStartedActivity());
        // Only the three successful bookings are listed.
        assertEquals(3, myRegistrations().size());
    }

    private static TRegisterListActivity myRegistrationsScreen() {
        TRegisterListActivity list = openEntry("HMC_MY", "我的挂号", TRegisterListActivity.class);
        AdapterView<?> rows = list.findViewById(R.id.reg_list_listview);
        // Callers read rows right away, so the screen is returned only after its adapter is set.
        waitFor(() -> rows.getAdapter() != null);
        return list;
    }

    /** The rows of 我的挂号, newest first. */
    private static List<String> myRegistrations() {
        // Each call opens a fresh list screen, so the rows reflect the server at the time of the
        // call.
        AdapterView<?> rows = myRegistrationsScreen().findViewById(R.id.reg_list_listview);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            out.add(rowText(rows, i));
        }
        return out;
    }
}
