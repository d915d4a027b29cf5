/*
 * Exercises the queue screens for user u1. After 张三 is picked and 查询 tapped, each department's row
 * shows its numbers and the reminder state. Turning a row's switch on opens a number picker whose
 * choice is stored on the server as rmindNumber. Turning it off clears the value, and a number
 * already passed is refused without a picker. myQueues returns the loaded list, row finds a
 * department among the list's child views, and queue reads that queue's server record.
 */
package com.wellebex.ytyhdyy.cellsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.medclientuikit.ui.widget.SwitchView;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.ServerTest;
import com.wellebex.ytyhdyy.activity.cellsystem.CellSystemEnterValiCardActivity;
import com.wellebex.ytyhdyy.activity.cellsystem.MakeCellReminderActivity;
import com.wellebex.ytyhdyy.activity.cellsystem.MyCellListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import kankan.wheel.widget.WheelView;

public class QueueTest extends ServerTest {

    /** Signed in as u1, from the home tab: 排队叫号, pick 张三, 查询; the queue list once loaded. */
    private MyCellListActivity myQueues() {
        signIn("13800000001", "123456");
        CellSystemEnterValiCardActivity enter = openEntry(null, "排队叫号", CellSystemEnterValiCardActivity.class);
        pickPatient(enter, R.id.cellsystem_user_name, "张三");
        tap(enter, "查询");
        MyCellListActivity list = next(enter, MyCellListActivity.class);
        // The wait is on child views, not just an adapter, because row searches the laid-out
        // children.
        waitFor(() -> ((ListView) list.findViewById(R.id.comlist)).getChildCount() > 0);
        return list;
    }

    /** The row of the department. */
    private static View row(Activity list, String dep) {
        ListView rows = (ListView) list.findViewById(R.id.comlist);
        // Only laid-out children are searched, so a row scrolled out of view would not be found.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (findText(rows.getChildAt(i), dep) != null) {
                return rows.getChildAt(i);
            }
        }
        // Naming the department in the error makes a missing row clear in the test report.
        throw new AssertionError("no row of " + dep);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private JSONObject queue(String id) {
        return server.find("queues", "queueId", id);
    }

    @Test
    public void aPickedPatientSeesTheirQueues() {
        MyCellListActivity list = myQueues();
        assertEquals("姓名：张三", text(list.getWindow().getDecorView(), R.id.comlist_patient_name));
        assertEquals("卡号：100001", text(list.getWindow().getDecorView(), R.id.comlist_patient_id));
        View row = row(list, "内科门诊");
        assertEquals("12号", text(row, R.id.item_number));
        assertEquals("您的就诊排队号：20号", text(row, R.id.item_cur_number));
        assertEquals("暂未开启提醒", text(row, R.id.item_remid_state));
        assertNotNull(row(list, "检验科"));
    }

    @Test
    public void switchingOnAndPickingANumberSetsTheReminder() {
        MyCellListActivity list = myQueues();
        row(list, "内科门诊").findViewById(R.id.button_clock_switch).performClick();
        // The picker is opened for a result, and the row is looked up fresh each time afterwards.
        // Index 2 of the wheel ends up as 15, both in the row and on the server.
        result(list, MakeCellReminderActivity.class, remind -> {
            ((WheelView) remind.findViewById(R.id.counts)).setCurrentItem(2); // 13, 14, 15
            tap(remind, "确定");
        });
        assertEquals("添加成功！！！", toast());
        // The row's state text changes only after the result is handled, so it is polled.
        waitFor(() -> "已开启提醒".equals(text(row(list, "内科门诊"), R.id.item_remid_state)));
        assertEquals("第15号", text(row(list, "内科门诊"), R.id.item_remid_number));
        assertTrue(((SwitchView) row(list, "内科门诊").findViewById(R.id.button_clock_switch)).isChecked());
        assertEquals(15, queue("q1").optInt("rmindNumber"));
    }

    @Test
    public void switchingOffClearsTheReminder() throws Exception {
        // The server record gets a reminder at 16 before the list loads, so the row starts with
        // 第16号.
        queue("q1").put("rmindNumber", 16);
        MyCellListActivity list = myQueues();
        assertEquals("第16号", text(row(list, "内科门诊"), R.id.item_remid_number));
        // Switching off needs no picker. The state text reverts, the number view is gone, the
        // server value drops to 0, and no activity starts.
        row(list, "内科门诊").findViewById(R.id.button_clock_switch).performClick();
        waitFor(() -> "暂未开启提醒".equals(text(row(list, "内科门诊"), R.id.item_remid_state)));
        assertEquals(View.GONE, row(list, "内科门诊").findViewById(R.id.item_remid_number).getVisibility());
        assertEquals(0, queue("q1").optInt("rmindNumber"));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aNumberAlreadyCalledTakesNoReminder() {
        MyCellListActivity list = myQueues();
        SwitchView sw = (SwitchView) row(list, "检验科").findViewById(R.id.button_clock_switch);
        sw.performClick();
        // The main looper is idled once so queued work from the click runs before the toast and
        // the switch are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("请注意就诊时间，非常抱歉您的号码已经过号！", toast());
        // A fresh lookup of the row shows the switch back off.
        assertFalse(((SwitchView) row(list, "检验科").findViewById(R.id.button_clock_switch)).isChecked());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefused() {
        signIn("13800000001", "123456");
        CellSystemEnterValiCardActivity enter = openEntry(null, "排队叫号", CellSystemEnterValiCardActivity.class);
        // With no patient picked, 查询 is refused and no screen opens.
        tap(enter, "查询");
        assertEquals("相关信息不能为空！", toast());
        assertNull(shadowOf(enter).getNextStartedActivity());
    }
}
