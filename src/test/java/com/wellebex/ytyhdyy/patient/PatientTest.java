/*
 * Covers patient management for account u1. The tests add patients with and without a card, bind a
 * card the register finds (directly or after an SMS code), edit, delete, check input, and use the
 * patient picker. managed opens 就诊人管理 from HMC_MY and returns once the list adapter is set and the
 * main looper has run. add fills the add form through type and taps its right button. The server's
 * records are read back with server.find and server.list to confirm what the screens saved.
 */
package com.wellebex.ytyhdyy.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.ServerTest;
import com.wellebex.ytyhdyy.activity.SigninActivity;
import com.wellebex.ytyhdyy.activity.StartActivity;
import com.wellebex.ytyhdyy.activity.patient.manager.ManagerPatientAddActivity;
import com.wellebex.ytyhdyy.activity.patient.manager.ManagerPatientCardAddActivity;
import com.wellebex.ytyhdyy.activity.patient.manager.ManagerPatientCardAuthenticateActivity;
import com.wellebex.ytyhdyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.ytyhdyy.activity.patientnew.AddPatientActivity;
import com.wellebex.ytyhdyy.activity.patientnew.PatientDetailActivity;
import com.wellebex.ytyhdyy.activity.patientnew.PatientManageListActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PatientTest extends ServerTest {

    /** 就诊人管理 from the personal centre, once its list has loaded. */
    private static PatientManageListActivity managed() {
        PatientManageListActivity list = openEntry("HMC_MY", "就诊人管理", PatientManageListActivity.class);
        waitFor(() -> list(list).getAdapter() != null);
        // After the adapter appears, the main looper is idled once more so pending messages run
        // before rows are looked up.
        ShadowLooper.idleMainLooper();
        return list;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.patient_name_list);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the add screen and taps its right button. */
    private static void add(Activity add, String name, String phone, String id, String card) {
        type(add, R.id.p_name, name);
        type(add, R.id.p_phone, phone);
        type(add, R.id.p_id, id);
        // A null card leaves the card field untouched, for patients added without one.
        if (card != null) {
            type(add, R.id.p_card, card);
        }
        add.findViewById(R.id.btn_right).performClick();
    }

    @Test
    public void addingTwoPatientsWithAndWithoutACardListsBoth() {
        // Opening the entry while signed out leads to the sign-in screen first.
        openEntry("HMC_MY", "就诊人管理", SigninActivity.class);
        signIn("13800000001", "123456");
        PatientManageListActivity list = managed();
        assertNotNull(rowShowing(list, "张三"));
        tap(list, "添加");
        // Each result block adds one patient through AddPatientActivity and hands its result back
        // to the list.
        result(list, AddPatientActivity.class, a -> add(a, "王五", "13900000005", "110101199505055511", "300001"));
        tap(list, "添加");
        result(list, AddPatientActivity.class, a -> add(a, "赵六", "13900000006", "110101199606066620", null));
        // The new card shows in the same list at once, before any reload.
        assertNotNull(rowShowing(list, "300001"));
        list = managed();
        assertNotNull(rowShowing(list, "王五"));
        assertNotNull(rowShowing(list, "赵六"));
        // Three rows: the existing 张三 plus the two added.
        assertEquals(3, list(list).getAdapter().getCount());
    }

    /** 添加就诊人 for the person, then the binding screen once its cards have come. */
    private static ManagerPatientCardAddActivity addAndFindCards(String name, String phone, String id) {
        ManagerPatientAddActivity add = openEntry("HMC_MY", "添加就诊人", ManagerPatientAddActivity.class);
        add(add, name, phone, id, null);
        // The add screen must finish before the binding screen is taken from its started intent.
        waitFor(add::isFinishing);
        ManagerPatientCardAddActivity bind = next(add, ManagerPatientCardAddActivity.class);
        // The card waited for depends on the phone. The one given for 赵敏 finds 200001, and any
        // other finds 200002.
        waitFor(() -> shows(bind, phone.equals("13900000003") ? "200001" : "200002"));
        return bind;
    }

    @Test
    public void aCardThatTheRegisterFindsIsBound() {
        signIn("13800000001", "123456");
        ManagerPatientCardAddActivity bind = addAndFindCards("赵敏", "13900000003", "110101199203153321");
        tapRow(bind, "200001");
        // Tapping the row copies the card number into the card field.
        assertEquals("200001", ((EditText) bind.findViewById(R.id.card_type_label)).getText().toString());
        tap(bind, "提交");
        waitFor(bind::isFinishing);
        assertEquals("卡号添加成功", toast());
        assertNotNull(rowShowing(managed(), "200001"));
    }

    @Test
    public void aCardThatNeedsItIsBoundAfterTheSmsCode() throws Exception {
        signIn("13800000001", "123456");
        ManagerPatientCardAddActivity bind = addAndFindCards("孙丽", "13900000004", "110101198807084426");
        tapRow(bind, "200002");
        tap(bind, "提交");
        waitFor(bind::isFinishing);
        ManagerPatientCardAuthenticateActivity auth = next(bind, ManagerPatientCardAuthenticateActivity.class);
        // A code is sent when the authentication screen opens. A wrong code is refused first, and
        // then the right one is read from the server.
        waitFor(() -> "验证码已发送".equals(toast()));
        type(auth, R.id.auth_code, "000000x");
        tap(auth, "认证");
        waitFor(() -> "验证码不正确".equals(toast()));
        JSONArray sms = server.list("sms");
        // The last sms entry holds the most recent code.
        type(auth, R.id.auth_code, sms.getJSONObject(sms.length() - 1).getString("code"));
        tap(auth, "认证");
        waitFor(auth::isFinishing);
        assertNotNull(rowShowing(managed(), "200002"));
    }

    @Test
    public void editingPhoneAndCardShowsInTheList() {
        signIn("13800000001", "123456");
        PatientManageListActivity list = managed();
        tapRow(list, "张三");
        result(list, PatientDetailActivity.class, d -> {
            // Edits are made only after the loaded phone appears in the field.
            waitFor(() -> "13800000001".equals(((EditText) d.findViewById(R.id.p_phone)).getText().toString()));
            type(d, R.id.p_phone, "13700000007");
            type(d, R.id.p_card, "100009");
            tap(d, "保存");
        });
        assertNotNull(rowShowing(list, "100009"));
        assertNotNull(rowShowing(managed(), "100009"));
        // The server's p1 record holds the new phone.
        assertEquals("13700000007", server.find("patients", "patId", "p1").optString("phoneNo"));
    }

    @Test
    public void deletingAPatientRemovesItAfterAReload() {
        signIn("13800000001", "123456");
        PatientManageListActivity list = managed();
        View row = rowShowing(list, "张三");
        ListView lv = list(list);
        int position = lv.getPositionForView(row);
        // The long-press listener is called directly with the row's real position, and the confirm
        // dialog is then accepted.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, position, 0);
        confirmLatestDialog();
        waitFor(() -> lv.getAdapter().getCount() == 0);
        // With no patients left, the reloaded list view is gone.
        assertEquals(View.GONE, list(managed()).getVisibility());
        assertNull(server.find("patients", "patId", "p1"));
    }

    @Test
    public void aPatientGoneFromTheServerIsNeitherDeletedNorSavedOnTheDetailScreen() {
        signIn("13800000001", "123456");
        PatientManageListActivity list = managed();
        tapRow(list, "张三");
        // Built with a controller so the same screen can be recreated later in the test.
        ActivityController<PatientDetailActivity> c = Robolectric.buildActivity(PatientDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        waitFor(() -> "13800000001".equals(text(c.get(), R.id.p_phone)));
        // The server loses its first patient while the screen still shows the record.
        server.list("patients").remove(0);
        tap(c.get(), "删除就诊人");
        confirmLatestDialog();
        waitFor(() -> "没有这个就诊人".equals(toast()));
        assertFalse(c.get().isFinishing());
        c.recreate();
        // The wait for a second toast marks that the recreated screen has shown its own message.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(c.get(), "删除就诊人");
        // Delete now shows no new dialog, the name stays, and saving does not finish the screen.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("张三", text(c.get(), R.id.p_name));
        c.get().findViewById(R.id.btn_right).performClick();
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void anEmptyNameAndABadIdNumberAreRefused() {
        signIn("13800000001", "123456");
        ManagerPatientAddActivity add = openEntry("HMC_MY", "添加就诊人", ManagerPatientAddActivity.class);
        // A name of a single space counts as empty.
        add(add, " ", "13900000005", "110101199505055511", null);
        assertEquals("名字不能为空", toast());
        // An ID number with X in the seventeenth place is refused.
        add(add, "王五", "13900000005", "1101011995050555X1", null);
        assertEquals("身份证号码不正确", toast());
        // Neither attempt adds a server record, so the count stays at the two patients present
        // before.
        assertEquals(2, server.list("patients").length());
    }

    @Test
    public void thePickerReturnsTheTappedPatientAndAddsOne() {
        signIn("13800000001", "123456");
        StartActivity my = start("HMC_MY");
        // Request code 1000 and the style arguments give the picker its title and a 新增 button,
        // both checked below.
        my.openActivityForResult(1000, my.makeStyle(ManagerPatientListForSearchActivity.class, 16, "就诊人信息列表",
                "back", "返回", null, "新增"), null);
        ManagerPatientListForSearchActivity picker = next(my, ManagerPatientListForSearchActivity.class);
        assertNotNull(rowShowing(picker, "张三"));
        assertNotNull(findText(picker.getWindow().getDecorView(), "就诊人信息列表"));
        tap(picker, "新增");
        result(picker, AddPatientActivity.class, a -> add(a, "王五", "13900000005", "110101199505055511", null));
        tapRow(picker, "王五");
        // Tapping a row returns RESULT_OK, with the patient as a serializable extra named data.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        PatientDataNew p = (PatientDataNew) shadowOf(picker).getResultIntent().getSerializableExtra("data");
        assertEquals("王五", p.getPatientName());
        assertEquals("110101199505055511", p.getCardNo());
        assertNull("no card, as the booking screens check", p.getHosPatCardNo());
    }
}
