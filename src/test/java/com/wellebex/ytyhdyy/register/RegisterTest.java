/*
 * Drives the booking screens against the local test server: the notice that must be agreed to, the
 * department grid, department and doctor schedules, doctor profiles, following, consultation
 * rooms, search, and same-day registration. Private helpers chain the screens so each test starts
 * where it needs to. grid agrees to the notice, schedule taps a department in that grid, profile
 * taps a doctor in a schedule, and cardiology walks the sectioned department list. Settings such
 * as dep_mode, doctor_mode and register_schedule_mode are changed with setting before the screens
 * open, and the tests expect the screens to differ by mode. table reads a schedule grid only once
 * its TableFragment has rows.
 */
package com.wellebex.ytyhdyy.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.ServerTest;
import com.wellebex.ytyhdyy.activity.SearchActivity_new;
import com.wellebex.ytyhdyy.activity.SigninActivity;
import com.wellebex.ytyhdyy.activity.StartActivity;
import com.wellebex.ytyhdyy.activity.depart.DoctorBriefActivity;
import com.wellebex.ytyhdyy.activity.consulation.ConsultationListActivity;
import com.wellebex.ytyhdyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.ytyhdyy.activity.depart.ShowDoctorActivity;
import com.wellebex.ytyhdyy.activity.register.DepartmentSchedule;
import com.wellebex.ytyhdyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.ytyhdyy.activity.register.MyDoctorListActivity;
import com.wellebex.ytyhdyy.activity.register.RegExpertListActivity;
import com.wellebex.ytyhdyy.activity.register.RegdepartmentList;
import com.wellebex.ytyhdyy.activity.register.SmallDepartmentListActivity;
import com.wellebex.ytyhdyy.fragment.TableFragment;

import org.junit.Test;

import java.time.LocalDate;

public class RegisterTest extends ServerTest {

    /** The department grid, after agreeing to the notice through the button given. */
    private static RegdepartmentList grid(String entry, int button) {
        // The box must be ticked before the click. Unticked, the intro only toasts and starts
        // nothing, as bookingAheadShowsTheNoticeAndWaitsForAgreement shows.
        HospitalRegisterIntroActivity intro = openEntry(null, entry, HospitalRegisterIntroActivity.class);
        ((CheckBox) intro.findViewById(R.id.hospitalregister_checkbox)).setChecked(true);
        // button picks the route: hospitalregister_button for booking ahead, btn_reg_today for
        // same-day registration.
        intro.findViewById(button).performClick();
        return nextWhenAsked(intro, RegdepartmentList.class);
    }

    /** With dep_mode 2: the entry's grid, the section 内科, then 心血管内科 tapped in its list. */
    private static SmallDepartmentListActivity cardiology(String entry) {
        // Set before the intro opens, so the grid that follows shows sections whose tap leads to a
        // sub-list of departments.
        setting("dep_mode", 2);
        RegdepartmentList grid = grid(entry, R.id.hospitalregister_button);
        tapRow(grid, "内科");
        SmallDepartmentListActivity small = next(grid, SmallDepartmentListActivity.class);
        tapRow(small, "心血管内科");
        // Returns the sub-list rather than what its tap starts, because the next screen's class
        // differs with doctor_mode and the entry; callers name it themselves.
        return small;
    }

    private static DepartmentSchedule schedule(String entry, int button, String department) {
        RegdepartmentList grid = grid(entry, button);
        tapRow(grid, department);
        return next(grid, DepartmentSchedule.class);
    }

    /** The rows of a schedule table once loaded, header first. */
    private static TableLayout table(FragmentActivity a, int id) {
        // Both the fragment and the row count of its first child table are checked, because the
        // fragment can be attached before its rows are added; zero rows means not loaded yet.
        waitFor(() -> {
            TableFragment f = (TableFragment) a.getSupportFragmentManager().findFragmentById(id);
            return f != null && ((TableLayout) ((ViewGroup) f.getView()).getChildAt(0)).getChildCount() > 0;
        });
        // Looked up again after the wait, since the lambda cannot hand the fragment back.
        return (TableLayout) ((ViewGroup) a.getSupportFragmentManager().findFragmentById(id).getView()).getChildAt(0);
    }

    private static String cell(TableLayout t, int row, int column) {
        // Row 0 is the header and column 0 the date label, so cell(t, 1, 1) is the first slot of
        // the first date.
        return ((TextView) ((TableRow) t.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    private static DoctorBriefActivity profile() {
        // Always booking ahead in cardiology, so the profile is that of the doctor row tapped
        // next.
        DepartmentSchedule sched = schedule("预约挂号", R.id.hospitalregister_button, "心血管内科");
        tapRow(sched, "王建国  主任医师");
        return nextWhenAsked(sched, DoctorBriefActivity.class);
    }

    @Test
    public void bookingAheadShowsTheNoticeAndWaitsForAgreement() {
        HospitalRegisterIntroActivity intro = openEntry(null, "预约挂号", HospitalRegisterIntroActivity.class);
        assertTrue(shows(intro, "预约须知"));
        assertEquals(View.VISIBLE, intro.findViewById(R.id.hospitalregister_button).getVisibility());
        intro.findViewById(R.id.hospitalregister_button).performClick();
        assertEquals("请您仔细阅读预约须知，并且同意以上内容！", toast());
        // With the box unticked no activity is started at all.
        assertEquals(null, shadowOf(intro).peekNextStartedActivity());
        // As the notice link of the schedules opens it: no data, so no entry buttons.
        intro.openActivity(intro.makeStyle(HospitalRegisterIntroActivity.class, 0, "预约须知", "back", "返回", null, null), null);
        HospitalRegisterIntroActivity link = next(intro, HospitalRegisterIntroActivity.class);
        assertEquals(View.GONE, link.findViewById(R.id.hospitalregister_button).getVisibility());
        assertEquals(View.GONE, link.findViewById(R.id.btn_reg_today).getVisibility());
    }

    @Test
    public void agreeingLeadsToTheDepartmentGrid() {
        RegdepartmentList grid = grid("预约挂号", R.id.hospitalregister_button);
        assertTrue(shows(grid, "预约挂号"));
        // The title is there at once, but the departments only appear after the server replies.
        waitFor(() -> shows(grid, "心血管内科") && shows(grid, "消化内科") && shows(grid, "普外科"));
    }

    @Test
    public void aDepartmentShowsItsScheduleUnderBothTabs() {
        DepartmentSchedule sched = schedule("预约挂号", R.id.hospitalregister_button, "心血管内科");
        waitFor(() -> shows(sched, "王建国  主任医师") && shows(sched, "李敏  副主任医师"));
        // Only doctors on this department's schedule are listed; the third fixture doctor must not
        // be.
        assertTrue(!shows(sched, "张伟  主治医师"));
        tap(sched, "普通预约");
        TableLayout t = table(sched, R.id.dep_reg_date_frag);
        // 1 + 14 is a header row plus fourteen dates, and the next checks show they start
        // tomorrow.
        assertEquals(1 + 14, t.getChildCount());
        assertEquals("上午", cell(t, 0, 1));
        // substring(5) drops the year and its hyphen from yyyy-MM-dd, leaving the MM-dd the table
        // shows.
        assertTrue(cell(t, 1, 0).startsWith(LocalDate.now().plusDays(1).toString().substring(5)));
        assertEquals("可预约", cell(t, 1, 1));
        // Phone booking stays hidden here; the 普外科 case later shows it where it applies.
        assertTrue(!shows(sched, "电话预约"));
        // The filter of the expert tab: the doctors who work on the first date of the wheel, today.
        tap(sched, "专家预约");
        // The list is reached through the parent of a row showing the doctor, so no id for the
        // expert list is needed.
        AdapterView<?> experts = (AdapterView<?>) rowShowing(sched, "王建国  主任医师").getParent();
        // Kept so the wait can tell a new adapter, set after filtering, from this one.
        Object before = experts.getAdapter();
        sched.findViewById(R.id.btn_right).performClick();
        // Confirms the dialog opened by btn_right with its default, the first date of the wheel,
        // today.
        confirmLatestDialog();
        waitFor(() -> experts.getAdapter() != before && shows(sched, "王建国  主任医师"));
    }

    @Test
    public void aDoctorOpensTheirProfileAndSchedule() {
        DoctorBriefActivity brief = profile();
        assertEquals("王建国", ((TextView) brief.findViewById(R.id.cate_name)).getText().toString());
        assertEquals("擅长：冠心病、高血压", ((TextView) brief.findViewById(R.id.cate_doc_skill)).getText().toString());
        assertTrue(shows(brief, "从事心血管内科临床工作三十年，擅长冠心病、高血压和心力衰竭的诊治。"));
        tap(brief, "预约挂号");
        RegDoctorBaseActivity doctor = nextWhenAsked(brief, RegDoctorBaseActivity.class);
        // A header plus fourteen dates, as on the department table.
        assertEquals(1 + 14, table(doctor, R.id.date_frag).getChildCount());
        // Signed out, 关注 asks to sign in first.
        brief.findViewById(R.id.btn_reg_doc).performClick();
        // Signed out, the follow button starts sign-in instead of changing follow state.
        assertEquals(SigninActivity.class.getName(), shadowOf(brief).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followingAddsTheDoctorToMyDoctorsAndASecondTapRemovesThem() {
        signIn("13800000001", "123456");
        DoctorBriefActivity brief = profile();
        brief.findViewById(R.id.btn_reg_doc).performClick();
        // The toast is awaited because following goes through the server first; the button text
        // then flips to 取消关注.
        waitFor(() -> "添加关注成功！".equals(toast()));
        assertEquals("取消关注", ((TextView) brief.findViewById(R.id.doc_detail_care_text)).getText().toString());
        StartActivity my = start("HMC_MY");
        tap(my, "我的医生");
        MyDoctorListActivity mine = nextWhenAsked(my, MyDoctorListActivity.class);
        waitFor(() -> shows(mine, "王建国  主任医师"));

        // The same profile screen is used again after the detour to the my tab; since its button
        // now unfollows, this second tap removes the doctor.
        brief.findViewById(R.id.btn_reg_doc).performClick();
        waitFor(() -> "取消关注成功！".equals(toast()));
        tap(my, "我的医生");
        MyDoctorListActivity none = nextWhenAsked(my, MyDoctorListActivity.class);
        // With no doctors followed, the list shows its no-data image.
        assertEquals(View.VISIBLE, none.findViewById(R.id.doc_img_no_data).getVisibility());
    }

    @Test
    public void consultationOpensTheRoomsOfADoctorInEitherDepartmentMode() {
        DepartmentSchedule sched = schedule("专家咨询", R.id.hospitalregister_button, "心血管内科");
        tapRow(sched, "李敏  副主任医师");
        DoctorBriefActivity none = nextWhenAsked(sched, DoctorBriefActivity.class);
        // btn_right on this doctor's profile opens the consultation list, which finds no rooms and
        // says so.
        none.findViewById(R.id.btn_right).performClick();
        next(none, ConsultationListActivity.class);
        waitFor(() -> "暂无咨询室".equals(toast()));

        // The same entry again, this time through the sectioned department list, where the doctors
        // appear in a ShowDoctorActivity.
        SmallDepartmentListActivity small = cardiology("专家咨询");
        ShowDoctorActivity doctors = nextWhenAsked(small, ShowDoctorActivity.class);
        tapRow(doctors, "王建国  主任医师");
        DoctorBriefActivity brief = nextWhenAsked(doctors, DoctorBriefActivity.class);
        brief.findViewById(R.id.doc_brief_register_button).performClick();
        ConsultationListActivity rooms = nextWhenAsked(brief, ConsultationListActivity.class);
        // The title carries the entry's name through every screen of the chain.
        assertEquals("专家咨询", text(rooms, R.id.tv_title));
        waitFor(() -> shows(rooms, "心血管专家咨询室（周一至周五 19:00-21:00）"));
    }

    @Test
    public void searchFindsADoctorByName() {
        RegdepartmentList grid = grid("预约挂号", R.id.hospitalregister_button);
        grid.findViewById(R.id.btn_right).performClick();
        SearchActivity_new search = next(grid, SearchActivity_new.class);
        // An empty search is refused at once with a toast.
        search.findViewById(R.id.search_button).performClick();
        assertEquals("请输入医生姓名", toast());
        ((EditText) search.findViewById(R.id.search_text)).setText("赵");
        search.findViewById(R.id.search_button).performClick();
        // A name that matches no doctor gets the not-found toast only after the server replies,
        // hence the wait.
        waitFor(() -> "没有找到该医生".equals(toast()));
        ((EditText) search.findViewById(R.id.search_text)).setText("刘");
        search.findViewById(R.id.search_button).performClick();
        tapRow(search, "刘芳  主任医师");
        DoctorBriefActivity brief = nextWhenAsked(search, DoctorBriefActivity.class);
        // hos_name on the profile holds the department, showing that search finds doctors outside
        // cardiology.
        assertEquals("消化内科", ((TextView) brief.findViewById(R.id.hos_name)).getText().toString());
    }

    @Test
    public void todaysRegistrationShowsTodaysScheduleOnly() {
        DepartmentSchedule sched = schedule("当日挂号", R.id.btn_reg_today, "心血管内科");
        assertTrue(shows(sched, "心血管内科"));
        waitFor(() -> shows(sched, "王建国  主任医师") && shows(sched, "李敏  副主任医师"));
        TableLayout t = table(sched, R.id.dep_reg_date_frag);
        // 1 + 1 is the header plus today only, the row checked next.
        assertEquals(1 + 1, t.getChildCount());
        assertTrue(cell(t, 1, 0).startsWith(LocalDate.now().toString().substring(5)));
        assertEquals("可预约", cell(t, 1, 1));
    }

    @Test
    public void sectionsExpertListsPhoneBookingAndEachTableModeWork() {
        // With doctor_mode 2 and the sectioned list, cardiology leads to an expert list; its row
        // tap is checked by class name alone, without launching the profile.
        setting("doctor_mode", 2);
        SmallDepartmentListActivity small = cardiology("预约挂号");
        RegExpertListActivity experts = next(small, RegExpertListActivity.class);
        tapRow(experts, "李敏  副主任医师");
        // The profile starts only after a server reply, so the started intent is awaited.
        waitFor(() -> shadowOf(experts).peekNextStartedActivity() != null);
        assertEquals(DoctorBriefActivity.class.getName(), shadowOf(experts).getNextStartedActivity().getComponent().getClassName());

        // Back to modes 1 and 1, where the 普外科 schedule offers phone booking.
        setting("dep_mode", 1);
        setting("doctor_mode", 1);
        DepartmentSchedule phone = schedule("预约挂号", R.id.hospitalregister_button, "普外科");
        waitFor(() -> shows(phone, "电话预约"));
        tapRow(phone, "陈强  主任医师");
        DoctorBriefActivity brief = nextWhenAsked(phone, DoctorBriefActivity.class);
        tap(brief, "预约挂号");
        // This doctor's table has 1 + 15 rows, one date more than the cardiology tables.
        assertEquals(1 + 15, table(next(brief, RegDoctorBaseActivity.class), R.id.date_frag).getChildCount());

        setting("doctor_mode", 3);
        // Indexed by register_schedule_mode; entries 0 and 1 stay empty because the loop starts at
        // 2. Mode 2 has three slot columns, mode 3 one, and mode 4 four.
        String[][] titles = { {}, {}, { "放号日", "上午", "下午", "全天" }, { "放号日", "白天" },
                { "放号日", "上午", "午间", "下午", "晚间" } };
        for (int mode = 2; mode <= 4; mode++) {
            setting("register_schedule_mode", mode);
            DepartmentSchedule sched = schedule("预约挂号", R.id.hospitalregister_button, "普外科");
            TableLayout t = table(sched, R.id.dep_reg_date_frag);
            assertEquals(1 + 14, t.getChildCount());
            for (int c = 0; c < titles[mode].length; c++) {
                assertEquals(titles[mode][c], cell(t, 0, c));
                // Column 0 of row 1 is a date, not a slot, so for c == 0 two empty strings are
                // compared; every slot column must read 可预约.
                assertEquals(c == 0 ? "" : "可预约", c == 0 ? "" : cell(t, 1, c));
            }
        }
    }
}
