/* Part of the stand-in hospital server (see HospitalServer): the patients' queues, call reminders, the survey page. */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QueueRoutes {
    static void register(final HospitalServer s) {
        // 3585: the queues of the patient named by n and card c (and ID number ic, phone m when given).
        s.route("GET", ".*/queue/v\\d+/hospitals/[^/]+/patient/queues/?", r -> {
            JSONArray items = new JSONArray();
            JSONArray queues = s.list("queues");
            for (int i = 0; i < queues.length(); i++) {
                JSONObject q = queues.getJSONObject(i);
                if (q.optString("patientName").equals(r.param("n")) && isPatient(q, r)
                        && (r.param("m").isEmpty() || q.optString("phoneNo").equals(r.param("m")))) {
                    items.put(item(q));
                }
            }
            return HospitalServer.ok().put("items", items);
        });
        // 3586: a reminder when the queue reaches num, between the number being called and the patient's own.
        s.route("POST", ".*/queue/v\\d+/hospitals/[^/]+/notify/?", r -> {
            JSONObject q = queue(s, r, r.param("queueId"));
            int num;
            try {
                num = Integer.parseInt(r.param("num"));
            } catch (NumberFormatException e) {
                throw new HospitalServer.Fail("请选择提醒的号码");
            }
            if (num <= q.getInt("curNnumber") || num > q.getInt("number")) {
                throw new HospitalServer.Fail("提醒号码须在当前叫号之后、您的号码之前");
            }
            q.put("rmindNumber", num);
            return HospitalServer.ok().put("queueId", q.getString("queueId")).put("rmindNumber", num);
        });
        // 3587: cancels the reminder of queue q.
        s.route("DELETE", ".*/queue/v\\d+/hospitals/[^/]+/notify/?", r -> {
            JSONObject q = queue(s, r, r.param("q"));
            if (q.optInt("rmindNumber") <= 0) {
                throw new HospitalServer.Fail("该排队没有开启提醒");
            }
            q.put("rmindNumber", 0);
            return HospitalServer.ok().put("queueId", q.getString("queueId"));
        });
        // The satisfaction survey of a template, as a page for user u.
        s.route("GET", ".*/survey/v\\d+/hospitals/[^/]+/templates/([^/]+)/content\\.html", r -> {
            JSONObject survey = s.find("surveys", "templateId", r.group(1));
            JSONObject user = s.find("accounts", "usId", r.param("u"));
            if (survey == null) {
                throw new HospitalServer.Fail("没有这个调查");
            }
            if (user == null) {
                throw new HospitalServer.Fail("请先登录");
            }
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                    .append(survey.getString("title")).append("</title></head><body><h3>")
                    .append(survey.getString("title")).append("</h3><p>").append(user.optString("name"))
                    .append("，您好！请对本次就医体验作出评价。</p><ol>");
            JSONArray questions = survey.getJSONArray("questions");
            for (int i = 0; i < questions.length(); i++) {
                page.append("<li>").append(questions.getString(i)).append("<br>");
                for (String choice : new String[] {"满意", "一般", "不满意"}) {
                    page.append("<label><input type=\"radio\" name=\"q").append(i).append("\">")
                            .append(choice).append("</label> ");
                }
                page.append("</li>");
            }
            return page.append("</ol></body></html>").toString();
        });
    }

    static int callNext(HospitalServer s, String queueId) throws JSONException {
        JSONObject q = s.find("queues", "queueId", queueId);
        int called = q.getInt("curNnumber") + 1;
        q.put("curNnumber", called);
        int remind = q.optInt("rmindNumber");
        if (remind > 0 && called >= remind) {
            q.put("rmindNumber", 0);
            JSONArray patients = s.list("patients");
            for (int i = 0; i < patients.length(); i++) {
                JSONObject p = patients.getJSONObject(i);
                if (p.optString("hosPatCardNo").equals(q.getString("hosPatCardNo"))) {
                    s.addMessage(p.getString("usId"), 4, "就诊提醒", new JSONObject().put("department", q.getString("dep"))
                            .put("queueNum", called).toString());
                }
            }
        }
        return called;
    }

    /** Whether the queue is that of the patient with card c (and ID number ic when given). */
    private static boolean isPatient(JSONObject q, HospitalServer.Request r) {
        return q.optString("hosPatCardNo").equals(r.param("c"))
                && (r.param("ic").isEmpty() || q.optString("cardNo").equals(r.param("ic")));
    }

    private static JSONObject queue(HospitalServer s, HospitalServer.Request r, String queueId) {
        JSONObject q = s.find("queues", "queueId", queueId);
        if (q == null || !isPatient(q, r)) {
            throw new HospitalServer.Fail("没有找到该排队信息");
        }
        return q;
    }

    /** A queue as the app lists it; a reminder number above 0 means the reminder is on. */
    private static JSONObject item(JSONObject q) throws Exception {
        int remind = q.optInt("rmindNumber");
        return new JSONObject().put("queueId", q.getString("queueId")).put("dep", q.getString("dep"))
                .put("curNnumber", q.getInt("curNnumber")).put("number", q.getInt("number"))
                .put("expectWaitTime", q.optString("expectWaitTime")).put("expectCliniTime", q.optString("expectCliniTime"))
                .put("isClock", remind > 0 ? 1 : 0).put("rmindNumber", remind > 0 ? String.valueOf(remind) : "");
    }
}
