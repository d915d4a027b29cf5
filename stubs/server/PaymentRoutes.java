/*
 * Part of the stand-in hospital server (see HospitalServer): self-payment. The patients' clinic orders
 * (section clinicOrders) and their payments (clinicPays), the balance of the register's cards (section
 * cards, key balance), payment orders for the stand-in providers (payOrders), paying from the card,
 * and the card transactions (transactions).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

class PaymentRoutes {
    static void register(final HospitalServer s) throws IOException {
        Properties app = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("src/main/assets/config.properties"), "UTF-8")) {
            app.load(in);
        }
        // Where the bank page sends the user back: the app's server, path /1 (see PayWebViewActivity).
        final String back = "http://" + app.getProperty("server_ip") + ":" + app.getProperty("server_port") + "/1";

        // 4097, 4106: the patient's unpaid clinic orders under "childs", with their total.
        s.route("*", ".*/order/clinic/(listAccess|accessOrder)", r -> {
            String card = cardOf(s, r, r.param("pId"));
            JSONArray childs = new JSONArray();
            double total = 0;
            JSONArray all = s.list("clinicOrders");
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                if (o.optString("cardNo").equals(card) && !o.optBoolean("paid")) {
                    childs.put(child(o));
                    total += o.getDouble("amount");
                }
            }
            return HospitalServer.ok().put("amount", money(total)).put("childs", childs);
        });
        // 4100: one clinic order with its items.
        s.route("*", ".*/order/clinic/get", r -> {
            r.needUser();
            JSONObject o = s.find("clinicOrders", "orderId", r.param("oId"));
            if (o == null) {
                throw new HospitalServer.Fail("没有这个缴费单");
            }
            return new JSONObject(o.toString()).put("code", 0).put("cardType", "就诊卡");
        });
        // 4101: the balance of a card of the register; -1 for an unknown card.
        s.route("*", ".*/pay/yujiaopay/remain", r -> {
            JSONObject card = s.find("cards", "hosPatCardNo", r.param("patNo"));
            if (card == null) {
                return new JSONObject().put("code", 1).put("msg", "没有这张就诊卡").put("blance", -1);
            }
            return HospitalServer.ok().put("card", r.param("patNo")).put("name", card.optString("patName"))
                    .put("blance", card.optDouble("balance", 0));
        });
        // 4098 (registration, recharge) and 4108 (the patient's unpaid clinic orders): a payment order
        // for Alipay (pc 2, the default) or the bank (pc 4); it stays unpaid until 4103 says otherwise.
        s.route("POST", ".*/order/(reg|recharge|clinic)/(create|createOrder)", r -> {
            JSONObject o = new JSONObject().put("orderId", s.newId()).put("business", r.group(1))
                    .put("pc", r.param("pc").isEmpty() ? "2" : r.param("pc")).put("bId", r.param("bId"))
                    .put("status", "0").put("createTime", now());
            if (r.group(1).equals("recharge")) {
                double amount;
                try {
                    amount = Double.parseDouble(r.param("amount"));
                } catch (NumberFormatException e) {
                    throw new HospitalServer.Fail("充值金额不正确");
                }
                if (amount < 1 || amount > 5000) {
                    throw new HospitalServer.Fail("充值金额为1元到5000元");
                }
                o.put("cardNo", cardOf(s, r, r.param("patId"))).put("amount", money(amount));
            } else if (r.group(1).equals("clinic")) {
                String card = cardOf(s, r, r.param("pId"));
                double total = 0;
                JSONArray ids = new JSONArray();
                JSONArray all = s.list("clinicOrders");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject c = all.getJSONObject(i);
                    if (c.optString("cardNo").equals(card) && !c.optBoolean("paid")) {
                        ids.put(c.getString("orderId"));
                        total += c.getDouble("amount");
                    }
                }
                if (ids.length() == 0) {
                    throw new HospitalServer.Fail("没有待缴费的缴费单");
                }
                o.put("cardNo", card).put("amount", money(total)).put("childs", ids);
            } else {
                JSONObject reg = booking(s, r, r.param("bId"));
                o.put("cardNo", reg.optString("insuranceCard")).put("amount", cost(reg));
            }
            s.list("payOrders").put(o);
            return HospitalServer.ok().put("orderId", Long.parseLong(o.getString("orderId")));
        });
        // 4102: the order string that the stand-in Alipay client is given to pay.
        s.route("POST", ".*/pay/(alipay|tenpay)/sign", r -> {
            JSONObject o = payOrder(s, r);
            String info = "partner=\"1001\"&out_trade_no=\"" + o.getString("orderId") + "\"&subject=\""
                    + o.getString("business") + "\"&total_fee=\"" + o.get("amount") + "\"";
            return HospitalServer.ok().put("sign", info + "&sign=\"" + Integer.toHexString(info.hashCode()) + "\"");
        });
        // 4103: the app reports the provider's answer (1 processing, 2 paid, 3 failed); a paid recharge
        // goes onto the card.
        s.route("POST", ".*/order/(reg|recharge|clinic)/update", r -> {
            JSONObject o = payOrder(s, r);
            boolean wasPaid = o.getString("status").equals("2");
            o.put("status", r.param("status"));
            if (!wasPaid && r.param("status").equals("2") && o.getString("business").equals("recharge")) {
                JSONObject card = s.find("cards", "hosPatCardNo", o.getString("cardNo"));
                card.put("balance", money(card.optDouble("balance", 0) + o.getDouble("amount")));
                transaction(s, r, o.getString("cardNo"), "充值", o.getDouble("amount"), o.getString("orderId"), "支付宝");
            }
            return HospitalServer.ok().put("orderId", o.getString("orderId")).put("status", o.getString("status"));
        });
        // 4107: pays one clinic order from the card: lowers the balance, adds a payment with the order
        // under it and a transaction.
        s.route("POST", ".*/pay/yujiaopay/clinicConfirm", r -> {
            String card = cardOf(s, r, r.param("pId"));
            JSONObject o = s.find("clinicOrders", "orderId", r.param("accessOrderId"));
            if (o == null || !o.optString("cardNo").equals(card)) {
                throw new HospitalServer.Fail("没有这个缴费单");
            }
            if (o.optBoolean("paid")) {
                throw new HospitalServer.Fail("该缴费单已支付");
            }
            String accPayNo = payFromCard(s, r, card, o.getDouble("amount"));
            JSONObject pay = new JSONObject().put("orderId", s.newId()).put("accPayNo", accPayNo).put("cardNo", card)
                    .put("subject", "门诊医疗费").put("amount", o.getDouble("amount"))
                    .put("orderTime", o.optString("orderTime")).put("payTime", now());
            s.list("clinicPays").put(pay);
            o.put("paid", true).put("parentOrderId", pay.getString("orderId"));
            return HospitalServer.ok().put("accPayNo", accPayNo);
        });
        // 4104: pays a booked registration (businessId) from its card: the fee and service fee.
        s.route("POST", ".*/pay/yujiaopay/payment", r -> {
            JSONObject reg = booking(s, r, r.param("businessId"));
            if (!reg.optString("insuranceCard").equals(r.param("cardNo"))) {
                throw new HospitalServer.Fail("就诊卡与挂号单不符");
            }
            if (reg.optInt("order_status") == 2) {
                throw new HospitalServer.Fail("该挂号已支付");
            }
            String no = payFromCard(s, r, r.param("cardNo"), cost(reg));
            reg.put("order_status", 2);
            return HospitalServer.ok().put("accPayNo", no);
        });
        // 4109: the patient's clinic payments, newest first.
        s.route("*", ".*/order/clinic/getHistoryClinicPayOrder", r -> {
            String card = cardOf(s, r, r.param("pId"));
            JSONArray items = new JSONArray();
            JSONArray all = s.list("clinicPays");
            for (int i = all.length() - 1; i >= 0; i--) {
                if (all.getJSONObject(i).optString("cardNo").equals(card)) {
                    items.put(all.getJSONObject(i));
                }
            }
            return HospitalServer.ok().put("items", items);
        });
        // 4110: the clinic orders paid by one payment.
        s.route("*", ".*/order/clinic/getHistoryClinicChildOrder", r -> {
            r.needUser();
            if (s.find("clinicPays", "orderId", r.param("parentOrderId")) == null) {
                throw new HospitalServer.Fail("没有这个缴费记录");
            }
            JSONArray items = new JSONArray();
            JSONArray all = s.list("clinicOrders");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("parentOrderId").equals(r.param("parentOrderId"))) {
                    items.put(child(all.getJSONObject(i)));
                }
            }
            return HospitalServer.ok().put("items", items);
        });
        // 4112: the stand-in bank's page for a payment order, as plain HTML; it takes no payment and
        // sends the user back to the app with the order still unpaid.
        s.route("POST", ".*/pay/uniompay/sign", r -> {
            JSONObject o = payOrder(s, r);
            o.put("pc", "4");
            String html = "<html><head><meta charset=\"utf-8\"><title>银联在线支付</title></head><body>"
                    + "<h3>银联在线支付</h3><p>订单号：" + o.getString("orderId") + "</p><p>金额：" + o.get("amount")
                    + "元</p><p>本机没有银联支付通道，订单未支付。</p><a href=\"" + back + "?transId="
                    + o.getString("orderId") + "\">返回</a></body></html>";
            return HospitalServer.ok().put("gatewayForm", html);
        });
        // 4105, 4113: the card's transactions (or, without a card, the user's), newest first, from
        // startTime to endTime (yyyy-MM-dd) and of one kind (optName) when given.
        s.route("*", ".*/pay/yujiaopay/chargeRecord", r -> {
            String usId = r.needUser().getString("usId");
            JSONArray items = new JSONArray();
            JSONArray all = s.list("transactions");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject t = all.getJSONObject(i);
                String day = t.optString("orderTime").substring(0, 10);
                if ((r.param("cardNo").isEmpty() ? t.optString("usId").equals(usId) : t.optString("card_no").equals(r.param("cardNo")))
                        && (r.param("optName").isEmpty() || t.optString("optName").equals(r.param("optName")))
                        && (r.param("startTime").isEmpty() || day.compareTo(r.param("startTime")) >= 0)
                        && (r.param("endTime").isEmpty() || day.compareTo(r.param("endTime")) <= 0)) {
                    items.put(t);
                }
            }
            return HospitalServer.ok().put("items", items);
        });
    }

    /** The hospital card of the user's patient. */
    private static String cardOf(HospitalServer s, HospitalServer.Request r, String patId) {
        JSONObject p = s.find("patients", "patId", patId);
        if (p == null || !p.optString("usId").equals(r.needUser().optString("usId"))) {
            throw new HospitalServer.Fail("没有这个就诊人");
        }
        if (p.optString("hosPatCardNo").isEmpty()) {
            throw new HospitalServer.Fail("该就诊人还没有绑定就诊卡");
        }
        return p.optString("hosPatCardNo");
    }

    /** The user's booked registration (BookingRoutes' state). */
    private static JSONObject booking(HospitalServer s, HospitalServer.Request r, String id) {
        JSONObject reg = s.find("regs", "id", id);
        if (reg == null || !reg.optString("usId").equals(r.needUser().optString("usId"))) {
            throw new HospitalServer.Fail("没有这个挂号");
        }
        return reg;
    }

    private static double cost(JSONObject reg) {
        return money(reg.optDouble("cost", 0) + reg.optDouble("service_fee", 0));
    }

    private static JSONObject payOrder(HospitalServer s, HospitalServer.Request r) {
        JSONObject o = s.find("payOrders", "orderId", r.param("oId"));
        if (o == null) {
            throw new HospitalServer.Fail("没有这个订单");
        }
        return o;
    }

    private static JSONObject child(JSONObject o) throws Exception {
        return new JSONObject().put("orderId", o.getString("orderId")).put("subject", o.optString("subject"))
                .put("orderTime", o.optString("orderTime")).put("amount", o.getDouble("amount"));
    }

    /** Takes the amount off the card's balance and records it; more than the balance fails. */
    static String payFromCard(HospitalServer s, HospitalServer.Request r, String cardNo, double amount) throws Exception {
        JSONObject card = s.find("cards", "hosPatCardNo", cardNo);
        if (card == null) {
            throw new HospitalServer.Fail("没有这张就诊卡");
        }
        if (amount > card.optDouble("balance", 0) + 0.001) {
            throw new HospitalServer.Fail("就诊卡余额不足，请先充值");
        }
        card.put("balance", money(card.optDouble("balance", 0) - amount));
        String no = "JF" + s.newId();
        transaction(s, r, cardNo, "缴费", amount, no, "就诊卡");
        return no;
    }

    private static void transaction(HospitalServer s, HospitalServer.Request r, String cardNo, String kind,
            double amount, String no, String way) throws Exception {
        String time = now();
        s.list("transactions").put(new JSONObject().put("usId", r.needUser().getString("usId")).put("cardType", "就诊卡")
                .put("card_no", cardNo).put("optName", kind).put("charge", String.format(Locale.US, "%.2f", amount))
                .put("ampleno", no).put("orderTime", time).put("optime", time).put("cheque_name", way));
    }

    private static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
