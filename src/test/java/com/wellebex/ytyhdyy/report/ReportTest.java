/*
 * Checks the report screens. These are the entry with its three rows, lists of check reports, lab
 * reports and check appointments for a picked patient, and report pages opened by a typed or
 * scanned number. query signs in and fills the shared query form, whose card field is set by
 * picking the patient. Pages are WebViews: their last loaded URL is compared, and fetch then reads
 * that URL from the local server to prove the HTML holds the report. Failing inputs are covered
 * too: an unknown card, an unknown report number, an empty card, and a debug helper package whose
 * host override is not used.
 */
package com.wellebex.ytyhdyy.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.wellebex.med.barcode.activity.CaptureActivity;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.ServerTest;
import com.wellebex.ytyhdyy.activity.report.CheckRecordDetailActivity;
import com.wellebex.ytyhdyy.activity.report.MyCheckRecordListActivity;
import com.wellebex.ytyhdyy.activity.report.MyCheckReportItemActivity;
import com.wellebex.ytyhdyy.activity.report.MyCheckReportListActivity;
import com.wellebex.ytyhdyy.activity.report.MyCheckReportWebViewActivity;
import com.wellebex.ytyhdyy.activity.report.ReportEnterActivity;
import com.wellebex.ytyhdyy.activity.report.ReportQuaryActivity;
import com.wellebex.ytyhdyy.activity.report.ReportValiCardActivity;
import com.wellebex.ytyhdyy.application.AppConfig;

import org.junit.Test;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ReportTest extends ServerTest {

    /**
     * Going through URI.toASCIIString first percent-encodes non-ASCII query text, such as a
     * patient name, before URL opens the stream; the body is read whole and decoded as UTF-8.
     */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(new URI(url).toASCIIString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signed in as u1, from the home tab: 报告查询, the row, then 张三 picked; the query form. */
    private ReportQuaryActivity query(int row) {
        signIn("13800000001", "123456");
        ReportEnterActivity enter = openEntry(null, "报告查询", ReportEnterActivity.class);
        // row is the view id of the entry row, which decides the kind of query the form runs.
        enter.findViewById(row).performClick();
        ReportQuaryActivity form = next(enter, ReportQuaryActivity.class);
        pickPatient(form, R.id.report_quary_name, "张三");
        // Picking the patient fills the card field; anEmptyCardFieldAsksForTheCardAndSendsNothing
        // clears it again.
        assertEquals("100001", text(form, R.id.report_quary_card));
        return form;
    }

    @Test
    public void theReportEntryShowsItsThreeRowsAndGoesBack() {
        ReportEnterActivity enter = openEntry(null, "报告查询", ReportEnterActivity.class);
        assertEquals("报告查询", text(enter, R.id.tv_title));
        for (String row : new String[] { "检查报告单", "检验报告单", "检查预约记录" }) {
            assertNotNull(row, findText(enter.getWindow().getDecorView(), row));
        }
        enter.findViewById(R.id.btn_left).performClick();
        assertTrue(enter.isFinishing());
    }

    @Test
    public void checkReportsListThePatientsOwnAndATapLoadsItsPage() throws Exception {
        ReportQuaryActivity form = query(R.id.report_sh_rela);
        tap(form, "查询");
        MyCheckReportListActivity list = nextWhenAsked(form, MyCheckReportListActivity.class);
        assertEquals("就诊人姓名：张三", text(list, R.id.comlist_patient_name));
        assertNotNull(findText(list.getWindow().getDecorView(), "腹部彩超"));
        // Only this patient's check reports are listed, so a lab report and an entry outside that
        // set must both be absent.
        assertNull(findText(list.getWindow().getDecorView(), "血常规"));
        assertNull(findText(list.getWindow().getDecorView(), "头颅MRI"));
        tapRow(list, "胸部CT平扫");
        MyCheckReportWebViewActivity page = next(list, MyCheckReportWebViewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.report_webview)).getLastLoadedUrl();
        // From the list, the WebView gets n already percent-encoded, unlike pages opened by
        // number.
        assertEquals("http://127.0.0.1:18680/sheet/v2/hospitals/1001/sheets/S0000101/content.html?n=%E5%BC%A0%E4%B8%89", url);
        assertTrue(fetch(url).contains("双肺纹理清晰"));
    }

    @Test
    public void labReportsListOnlyLabReportsAndAnUnknownCardNone() {
        ReportQuaryActivity form = query(R.id.report_yx_rela);
        tap(form, "查询");
        MyCheckReportListActivity list = nextWhenAsked(form, MyCheckReportListActivity.class);
        assertNotNull(findText(list.getWindow().getDecorView(), "血常规"));
        assertNull(findText(list.getWindow().getDecorView(), "胸部CT平扫"));
        ((EditText) form.findViewById(R.id.report_quary_card)).setText("999999");
        tap(form, "查询");
        list = nextWhenAsked(form, MyCheckReportListActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.comlist_patient_error_layout).getVisibility());
    }

    @Test
    public void checkAppointmentsListAndARowOpensItsDetail() {
        ReportQuaryActivity form = query(R.id.report_sh_jcjl);
        tap(form, "查询");
        MyCheckRecordListActivity records = next(form, MyCheckRecordListActivity.class);
        assertEquals("检查预约记录", text(records, R.id.tv_title));
        tapRow(records, "甲状腺彩超");
        // One record of this patient is listed and another record is absent.
        assertNotNull(findText(records.getWindow().getDecorView(), "腰椎MRI"));
        assertNull(findText(records.getWindow().getDecorView(), "胃镜"));
        CheckRecordDetailActivity detail = next(records, CheckRecordDetailActivity.class);
        assertEquals("2025-06-10  星期二  08:30-09:00", text(detail, R.id.checkDetailTime));
        assertEquals("门诊楼三楼超声科2诊室", text(detail, R.id.checkDetailRoom));
        assertEquals("请提前15分钟到达，携带就诊卡", text(detail, R.id.checkDetailOther));
    }

    @Test
    public void aScannedReportNumberOpensItsPageAndAnUnknownOneSaysSo() throws Exception {
        signIn("13800000001", "123456");
        ReportValiCardActivity form = openEntry(null, "报告单查询", ReportValiCardActivity.class);
        pickPatient(form, R.id.user_name, "张三");
        form.findViewById(R.id.report_image).performClick();
        result(form, CaptureActivity.class, scanner -> {
            // The scanner is completed through its manual entry: the first child of its content
            // layout is an EditText, and 确定 returns the typed number to the form.
            ViewGroup layout = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) layout.getChildAt(0)).setText("S0000102");
            tap(scanner, "确定");
        });
        assertEquals("S0000102", text(form, R.id.report_id));
        tap(form, "查询");
        MyCheckReportItemActivity page = next(form, MyCheckReportItemActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.report_webview)).getLastLoadedUrl();
        // Opened by number, the URL carries n unencoded; fetch encodes it before the request.
        assertEquals("http://127.0.0.1:18680/sheet/v2/hospitals/1001/sheets/S0000102/content.html?n=张三", url);
        assertTrue(fetch(url).contains("腹部彩超"));

        ((EditText) form.findViewById(R.id.report_id)).setText("S9999999");
        tap(form, "查询");
        page = next(form, MyCheckReportItemActivity.class);
        url = shadowOf((WebView) page.findViewById(R.id.report_webview)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("没有找到该报告单"));
    }

    @Test
    public void aLabReportNumberOpensItsPage() throws Exception {
        signIn("13800000001", "123456");
        ReportValiCardActivity form = openEntry(null, "检验报告单查询", ReportValiCardActivity.class);
        assertEquals("格式如T0000001", ((EditText) form.findViewById(R.id.report_id)).getHint().toString());
        pickPatient(form, R.id.user_name, "张三");
        ((EditText) form.findViewById(R.id.report_id)).setText("T0000001");
        tap(form, "查询");
        MyCheckReportItemActivity page = next(form, MyCheckReportItemActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.report_webview)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18680/examReport/v2/hospitals/1001/examReport/T0000001/content.html?n=张三", url);
        assertTrue(fetch(url).contains("血常规"));
    }

    @Test
    public void aDebugHelperNotSignedByUsSetsNoReportHost() throws Exception {
        signIn("13800000001", "123456");
        ReportValiCardActivity form = openEntry(null, "报告单查询", ReportValiCardActivity.class);
        pickPatient(form, R.id.user_name, "张三");
        // A package with the debug helper's name but an unmatched signature is installed, together
        // with a host override in preferences. The URL checked below must still use the normal
        // host, port and hospital id.
        PackageInfo helper = new PackageInfo();
        helper.packageName = "com.wellebex.hundsundebug";
        helper.signatures = new Signature[] { new Signature("0102") };
        shadowOf(form.getPackageManager()).installPackage(helper);
        AppConfig.getPreference(form).edit()
                .putString("HOST_AND_PORT", "{\"setHost\":\"127.0.0.1\",\"setPort\":\"1\",\"setHosId\":\"9\"}").commit();
        ((EditText) form.findViewById(R.id.report_id)).setText("S0000102");
        tap(form, "查询");
        MyCheckReportItemActivity page = next(form, MyCheckReportItemActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.report_webview)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18680/sheet/v2/hospitals/1001/sheets/S0000102/content.html?n=张三", url);
    }

    @Test
    public void anEmptyCardFieldAsksForTheCardAndSendsNothing() {
        ReportQuaryActivity form = query(R.id.report_sh_rela);
        ((EditText) form.findViewById(R.id.report_quary_card)).setText("");
        tap(form, "查询");
        assertEquals("请填写就诊卡号！", toast());
        assertNull(shadowOf(form).peekNextStartedActivity());
    }
}
