/*
 * Exercises the self-payment, balance, recharge and paid-registration flows for the signed-in
 * user's patient. The server data holds one card with a balance and two unpaid orders. Private
 * helpers walk the screens: unpaidOrders opens the order list, open taps an order and waits for
 * the balance, pay confirms it and returns the success screen, balance opens the balance screen,
 * and recharge types an amount. Alipay is simulated by installing a package under its name and by
 * PayTask.setResult, which each test that sets it resets in a finally block so a canned result
 * does not leak into the next test. Lists are read through shownList, which waits until a list is
 * visible with at least one row.
 */
package com.wellebex.ytyhdyy.selfpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.AdapterView;
import android.widget.TextView;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.ServerTest;
import com.wellebex.ytyhdyy.activity.StartActivity;
import com.wellebex.ytyhdyy.activity.depart.RegisterDetailActivity;
import com.wellebex.ytyhdyy.activity.register.RegPaySuccessActivity;
import com.wellebex.ytyhdyy.activity.register.RegistrationTimeActivity;
import com.wellebex.ytyhdyy.activity.regtoday.TRegisterDetailActivity;
import com.wellebex.ytyhdyy.activity.regtoday.TRegisterListActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.AccountBalanceActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.DetailQueryActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.FeePayActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.FeePaySuccessActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.PayOnlineActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.PayWebViewActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.RechargeEnterActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.RechargeHistroyActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.RechargeSuccessActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.RechargeWayActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.SelfPaymentEnterActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.SelfPaymentHistoryDetailListActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.SelfPaymentHistoryListActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.SelfPaymentListActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.SelfPaymentListItemActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 自助缴费, 账户余额 and 充值记录 as 张三's user (card 100001, balance 500.00, two unpaid orders). */
public class SelfPaymentTest extends ServerTest {

    @Test
    public void selfPaymentListsTheTwoUnpaidOrders() {
        AdapterView<?> orders = shownList(unpaidOrders(), R.id.fee_list);
        // Both unpaid orders are listed, in the order the server keeps them.
        assertEquals(2, orders.getAdapter().getCount());
        assertEquals("西药费 2025-06-01 10:20:00 ￥36.50", rowText(orders, 0));
        assertEquals("检查费 2025-06-01 10:25:00 ￥480.00", rowText(orders, 1));
    }

    @Test
    public void anOrderPaidFromTheCardLeavesTheListAndShowsInHistoryBalanceAndTransactions() {
        SelfPaymentListActivity list = unpaidOrders();
        FeePaySuccessActivity paid = pay(list, "西药费");
        // The success screen shows the amount paid and names the card as the payment method.
        assertNotNull(findText(paid.getWindow().getDecorView(), "￥36.50"));
        assertNotNull(findText(paid.getWindow().getDecorView(), "掌上医院支付（居民健康卡）"));
        // The list refreshes after payment, leaving only the other order.
        waitFor(() -> shownList(list, R.id.fee_list).getAdapter().getCount() == 1);
        assertTrue(rowText(shownList(list, R.id.fee_list), 0).startsWith("检查费"));

        tap(list, "历史记录");
        AdapterView<?> history = shownList(next(list, SelfPaymentHistoryListActivity.class), R.id.fee_history_list);
        // The payment number is generated, so only its JF prefix and digits are matched.
        assertTrue(rowText(history, 0).matches("门诊医疗费 缴费单号：JF\\d+ ￥36\\.50 2025-06-01 10:20:00"));

        AccountBalanceActivity balance = balance();
        tap(balance, "明细查询");
        AdapterView<?> transactions = shownList(next(balance, DetailQueryActivity.class), R.id.detailQueryList);
        // Exactly one transaction, the payment just made; its time is the current one, so it is
        // matched by pattern.
        assertEquals(1, transactions.getAdapter().getCount());
        assertTrue(rowText(transactions, 0).matches("缴费 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d 36\\.50"));
    }

    @Test
    public void aPaidOrderOpensToItsFeeDetails() {
        SelfPaymentListActivity list = unpaidOrders();
        pay(list, "西药费");
        tap(list, "历史记录");
        SelfPaymentHistoryListActivity history = next(list, SelfPaymentHistoryListActivity.class);
        tapRow(shownList(history, R.id.fee_history_list), 0);
        SelfPaymentHistoryDetailListActivity payment = next(history, SelfPaymentHistoryDetailListActivity.class);
        AdapterView<?> orders = shownList(payment, R.id.self_pay_his_detail_list);
        // Shown here as ￥36.5, without the trailing zero the list uses.
        assertEquals("￥36.5", text(payment, R.id.self_pay_his_detail_list_money));
        assertEquals("门诊医疗费", text(payment, R.id.self_pay_his_detail_list_type));
        tapRow(orders, 0);
        SelfPaymentListItemActivity items = next(payment, SelfPaymentListItemActivity.class);
        AdapterView<?> lines = shownList(items, R.id.fee_item_list);
        // The lines add up to the order: 2 × 12.50 = 25.00, plus 11.50, gives 36.50.
        assertEquals("阿莫西林胶囊 2盒 ￥25.00 单价：￥12.50", rowText(lines, 0));
        assertEquals("布洛芬缓释胶囊 1盒 ￥11.50 单价：￥11.50", rowText(lines, 1));
    }

    @Test
    public void anOrderOverTheBalanceIsRefused() {
        SelfPaymentListActivity list = unpaidOrders();
        // Opened before the other order is paid, so this screen holds a balance of 500.00, which
        // covers 480.00, and enables submit.
        FeePayActivity stale = open(list, "检查费");
        assertTrue(stale.findViewById(R.id.fee_pay_submit).isEnabled());
        // Paying 36.50 leaves 463.50, less than the 480.00 order still open in stale.
        pay(list, "西药费");
        // Submitting from the stale screen is refused with a toast, and the screen stays open.
        tap(stale, "确认支付");
        waitFor(() -> "就诊卡余额不足，请先充值".equals(toast()));
        assertFalse(stale.isFinishing());

        waitFor(() -> shownList(list, R.id.fee_list).getAdapter().getCount() == 1);
        FeePayActivity again = open(list, "检查费");
        // Opened afresh, the screen reads 463.50, disables submit up front and shows the warning.
        assertEquals("￥463.50", text(again, R.id.fee_pay_left));
        assertFalse(again.findViewById(R.id.fee_pay_submit).isEnabled());
        assertEquals(View.VISIBLE, again.findViewById(R.id.fee_pay_warning).getVisibility());
    }

    @Test
    public void aRechargeByAlipayOrTheBankStaysUnpaidAndSaysSo() {
        signIn("13800000001", "123456");
        AccountBalanceActivity balance = balance();
        RechargeWayActivity way = recharge(balance, "100");
        // Without the Alipay package installed, the recharge is refused with a toast.
        tap(way, "确认充值");
        waitFor(() -> "请安装支付宝之后再进行支付".equals(toast()));

        installAlipay(way);
        // A canned result with status 4000, which this test expects to end in the 支付失败 toast.
        PayTask.setResult("resultStatus={4000};memo={};result={}");
        try {
            tap(way, "确认充值");
            waitFor(() -> "支付失败".equals(toast()));
        } finally {
            PayTask.setResult(null);
        }
        assertFalse(way.isFinishing());

        ((CompoundButton) way.findViewById(R.id.recharge_pay_bank)).setChecked(true);
        tap(way, "确认充值");
        waitFor(() -> shadowOf(way).peekNextStartedActivity() != null);
        PayWebViewActivity bank = next(way, PayWebViewActivity.class);
        WebView page = bank.findViewById(R.id.pay_webview);
        // The bank page is loaded as base64 data; decoded, its HTML says the order is unpaid.
        String html = new String(Base64.decode(shadowOf(page).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html.contains("订单未支付"));
        Matcher back = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(back.find());
        // Following the page's first link through its WebViewClient, as a tap would, closes the
        // recharge and balance screens and starts the start screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back.group(1));
        waitFor(() -> way.isFinishing() && balance.isFinishing());
        next(bank, StartActivity.class);

        // The balance is still 500.00 and the recharge history holds only its seeded entry, so the
        // unpaid recharge changed nothing.
        assertEquals("余额：500.00元", text(balance(), R.id.medical_care_balance));
        AdapterView<?> recharges = shownList(openEntry("HMC_MY", "充值记录", RechargeHistroyActivity.class), R.id.recharge_histroy_list);
        assertEquals(1, recharges.getAdapter().getCount());
        assertEquals("就诊卡 100001 500.00元 CZ0001 2025-05-01 09:00:00 窗口现金", rowText(recharges, 0));
    }

    @Test
    public void aRechargeFromAnOrderShowsTheCardBalanceAfterIt() {
        FeePayActivity pay = open(unpaidOrders(), "西药费");
        pay.findViewById(R.id.fee_pay_go_recharge_layout).performClick();
        RechargeWayActivity way = next(pay, RechargeWayActivity.class);
        ((EditText) way.findViewById(R.id.recharge_how_much)).setText("100");
        installAlipay(way);
        // Status 9000 is taken as paid here. The recharge screen finishes and the success screen
        // shows 500.00 + 100 = 600.00.
        PayTask.setResult("resultStatus={9000};memo={};result={}");
        try {
            tap(way, "确认充值");
            waitFor(way::isFinishing);
        } finally {
            PayTask.setResult(null);
        }
        assertEquals("600.00元", text(next(way, RechargeSuccessActivity.class), R.id.recharge_blance));
    }

    @Test
    public void aBookedRegistrationIsPaidFromTheCardAndItsDetailShowsItPaid() {
        signIn("13800000001", "123456");
        RegistrationTimeActivity book = doctorSlot();
        pickPlace(book);
        pickPatient(book, R.id.go_reg_next_patient_layout, "张三");
        tap(book, "确认预约");
        RegisterDetailActivity detail = nextWhenAsked(book, RegisterDetailActivity.class);

        tap(detail, "去支付");
        PayOnlineActivity pay = next(detail, PayOnlineActivity.class);
        // Submit enables only once the card balance has loaded.
        waitFor(() -> pay.findViewById(R.id.pay_next_button).isEnabled());
        assertEquals("￥500.00", text(pay, R.id.pay_left));
        tap(pay, "确认支付");
        RegPaySuccessActivity paid = nextWhenAsked(pay, RegPaySuccessActivity.class);
        // The registration costs 15.00, so the balance later reads 500.00 − 15.00 = 485.00.
        assertEquals("￥15.00", text(paid, R.id.reg_pay_how_much));
        // Paying closes the booking detail behind it.
        assertTrue(detail.isFinishing());

        TRegisterListActivity regs = openEntry("HMC_MY", "我的挂号", TRegisterListActivity.class);
        AdapterView<?> rows = shownList(regs, R.id.reg_list_listview);
        assertTrue(rowText(rows, 0).contains("已挂号"));
        tapRow(rows, 0);
        TRegisterDetailActivity shown = nextWhenAsked(regs, TRegisterDetailActivity.class);
        assertEquals("支付完成", text(shown, R.id.reg_pay_status_text));
        assertEquals("余额：485.00元", text(balance(), R.id.medical_care_balance));
    }

    @Test
    public void anEmptyRechargeAmountIsAskedFor() {
        signIn("13800000001", "123456");
        RechargeWayActivity way = recharge(balance(), "");
        tap(way, "确认充值");
        // An empty amount gets its own toast; a lone "." counts as entered but fails the range
        // check.
        assertEquals("请输入充值金额", toast());
        ((EditText) way.findViewById(R.id.recharge_how_much)).setText(".");
        tap(way, "确认充值");
        assertEquals("充值金额为1元到5000元", toast());
    }

    @Test
    public void aTransactionWithoutAnAmountShowsNoneInARecycledRow() throws Exception {
        // Formatted like the server's times, so both rows count as current.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        server.list("transactions").put(new JSONObject().put("usId", "u1").put("card_no", "100001").put("optName", "充值")
                .put("charge", "20.00").put("orderTime", now));
        // The second row's charge is empty, which is the case under test.
        server.list("transactions").put(new JSONObject().put("usId", "u1").put("card_no", "100001").put("optName", "冲正")
                .put("charge", "").put("orderTime", now));
        signIn("13800000001", "123456");
        AccountBalanceActivity balance = balance();
        tap(balance, "明细查询");
        AdapterView<?> transactions = shownList(next(balance, DetailQueryActivity.class), R.id.detailQueryList);
        // Position 1, the 20.00 row, is rendered first with no view to reuse.
        View recycled = transactions.getAdapter().getView(1, null, transactions);
        assertEquals("20.00", ((TextView) recycled.findViewById(R.id.detail_money)).getText().toString());
        // Position 0, the empty-charge row, is rendered into that used view; its amount must be
        // cleared, not left as 20.00.
        View row = transactions.getAdapter().getView(0, recycled, transactions);
        assertEquals("", ((TextView) row.findViewById(R.id.detail_money)).getText().toString());
    }

    // ---- as a user: through the screens ----

    private SelfPaymentListActivity unpaidOrders() {
        // Signs in on every call, so each test using this helper starts signed in.
        signIn("13800000001", "123456");
        SelfPaymentEnterActivity enter = openEntry(null, "自助缴费", SelfPaymentEnterActivity.class);
        pickPatient(enter, R.id.cellsystem_user_name, "张三");
        enter.findViewById(R.id.cellsystem_submit_button).performClick();
        return next(enter, SelfPaymentListActivity.class);
    }

    /** 账户余额 for 张三 (the user signed in), once the balance is shown. */
    private AccountBalanceActivity balance() {
        RechargeEnterActivity enter = openEntry(null, "账户余额", RechargeEnterActivity.class);
        pickPatient(enter, R.id.cellsystem_user_name, "张三");
        enter.findViewById(R.id.cellsystem_submit_button).performClick();
        AccountBalanceActivity balance = next(enter, AccountBalanceActivity.class);
        // "余额：--" is the placeholder shown before the balance arrives.
        waitFor(() -> !"余额：--".equals(text(balance, R.id.medical_care_balance)));
        return balance;
    }

    private RechargeWayActivity recharge(AccountBalanceActivity balance, String amount) {
        tap(balance, "在线充值");
        RechargeWayActivity way = next(balance, RechargeWayActivity.class);
        ((EditText) way.findViewById(R.id.recharge_how_much)).setText(amount);
        return way;
    }

    private static void installAlipay(Activity a) {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Only the package name is set; installing it is all the tests need for Alipay to count as
        // present.
        shadowOf(a.getPackageManager()).installPackage(alipay);
    }

    private FeePayActivity open(SelfPaymentListActivity list, String subject) {
        AdapterView<?> orders = shownList(list, R.id.fee_list);
        // The row is found by subject text rather than position, because paying an order changes
        // the positions.
        tapRow(orders, rowWith(orders, subject));
        FeePayActivity pay = next(list, FeePayActivity.class);
        // "--" is the balance placeholder; the enabled state of submit depends on the loaded
        // balance, so the wait must pass it first.
        waitFor(() -> !"--".equals(text(pay, R.id.fee_pay_left)));
        return pay;
    }

    private FeePaySuccessActivity pay(SelfPaymentListActivity list, String subject) {
        FeePayActivity pay = open(list, subject);
        tap(pay, "确认支付");
        // On success the pay screen finishes and starts the success screen returned below.
        waitFor(pay::isFinishing);
        return next(pay, FeePaySuccessActivity.class);
    }

    // ---- reading the screens ----

    /** The list once it shows rows. */
    private static AdapterView<?> shownList(Activity a, int id) {
        // A list that is missing, hidden, has no adapter or is empty keeps the wait going, so this
        // helper cannot read a list that is meant to stay empty.
        waitFor(() -> {
            AdapterView<?> l = a.findViewById(id);
            return l != null && l.getVisibility() == View.VISIBLE && l.getAdapter() != null && l.getAdapter().getCount() > 0;
        });
        // Looked up again, since the lambda does not hand the view back.
        return a.findViewById(id);
    }
}
