/* Part of the stand-in hospital server (see HospitalServer): reports and check appointments. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.time.LocalDate;

class ReportRoutes {
    static void register(final HospitalServer s) {
        // 1808: the reports of the patient named by name (n), ID number (ic) and card (c), of type tt
        // (1 check, 2 lab), each with the page that shows it.
        s.route("GET", ".*/sheet/v2/hospitals/([^/]+)/patient/threemonthsheets/?", r -> {
            if (r.param("n").isEmpty() || r.param("c").isEmpty()) {
                throw new HospitalServer.Fail("请提供就诊人姓名和就诊卡号");
            }
            String type = r.param("tt").isEmpty() ? r.param("sheetType") : r.param("tt");
            JSONArray items = new JSONArray();
            JSONArray reports = s.list("reports");
            for (int i = 0; i < reports.length(); i++) {
                JSONObject rep = reports.getJSONObject(i);
                if (rep.getString("cardNo").equals(r.param("c")) && rep.getString("patName").equals(r.param("n"))
                        && (r.param("ic").isEmpty() || rep.getString("idNo").equals(r.param("ic")))
                        && String.valueOf(rep.getInt("type")).equals(type)) {
                    items.put(new JSONObject().put("patName", rep.getString("patName")).put("patId", r.param("patId"))
                            .put("itemClass", rep.getString("itemClass")).put("checkTime", rep.getString("checkTime"))
                            .put("dep", rep.getString("dep")).put("url", pageUrl(r, r.group(1), rep)));
                }
            }
            return HospitalServer.ok().put("items", items);
        });
        // The report pages: sheets/{no} for check reports, examReport/{no} for lab reports, with the
        // patient's name (n).
        s.route("GET", ".*/hospitals/[^/]+/(sheets|examReport)/([^/]+)/content\\.html", r -> {
            int type = r.group(1).equals("sheets") ? 1 : 2;
            JSONObject rep = s.find("reports", "no", r.group(2));
            if (rep == null || rep.getInt("type") != type || !rep.getString("patName").equals(r.param("n"))) {
                return page("未找到报告单", "<p>没有找到该报告单，请核对就诊人姓名和报告单号。</p>");
            }
            StringBuilder body = new StringBuilder();
            body.append("<p>报告单号：").append(esc(rep.getString("no"))).append("</p><p>就诊人：")
                    .append(esc(rep.getString("patName"))).append("</p><p>科室：").append(esc(rep.getString("dep")))
                    .append("</p><p>检查时间：").append(esc(rep.getString("checkTime"))).append("</p>");
            JSONArray lines = rep.getJSONArray("lines");
            for (int i = 0; i < lines.length(); i++) {
                body.append("<p>").append(esc(lines.getString(i))).append("</p>");
            }
            return page(rep.getString("itemClass"), body.toString());
        });
        // 1810 (form cardNo): the check appointments of the card, with the weekday of each date.
        s.route("POST", ".*/sheet/v2/hospitals/[^/]+/patient/checks/?", r -> {
            if (r.param("cardNo").isEmpty()) {
                throw new HospitalServer.Fail("请提供就诊卡号");
            }
            JSONArray items = new JSONArray();
            JSONArray checks = s.list("checks");
            for (int i = 0; i < checks.length(); i++) {
                JSONObject c = checks.getJSONObject(i);
                if (c.getString("cardNo").equals(r.param("cardNo"))) {
                    int day = LocalDate.parse(c.getString("checkDate")).getDayOfWeek().getValue();
                    items.put(new JSONObject(c.toString()).put("week", "星期" + "一二三四五六日".charAt(day - 1)));
                }
            }
            return HospitalServer.ok().put("items", items);
        });
    }

    private static String pageUrl(HospitalServer.Request r, String hid, JSONObject rep) throws Exception {
        boolean check = rep.getInt("type") == 1;
        return "http://" + r.header("Host") + (check ? "/sheet/v2/hospitals/" : "/examReport/v2/hospitals/") + hid
                + (check ? "/sheets/" : "/examReport/") + rep.getString("no") + "/content.html?n="
                + URLEncoder.encode(rep.getString("patName"), "UTF-8");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
