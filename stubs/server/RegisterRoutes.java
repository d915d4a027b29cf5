/*
 * Part of the stand-in hospital server (see HospitalServer): departments and sections, doctors,
 * schedules with their numbered time slots, the registration rule, favourite doctors and
 * consultation rooms.
 *
 * At start the schedules of the next 15 days (today first) are made from the "shifts" and "places"
 * of each department (its general clinic, docId "") and doctor in hospital.json, into the section
 * "schedules": {id, docId, depId, date, day, shift, cost, indies: [{index, time, hasTaken}]}. A
 * schedule's free places (remain) are its slots not taken, and it can be booked (state 1) while any
 * is free; booking a slot sets its hasTaken.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;

class RegisterRoutes {
    private static final String[] DAYS = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

    static void register(final HospitalServer s) throws JSONException {
        makeSchedules(s);
        String hos = ".*/hos/v2/hospitals/([^/]+)";

        // 770: the departments.
        s.route("GET", hos + "/departments/", r -> {
            JSONArray items = new JSONArray();
            for (JSONObject d : each(s.list("departments"))) {
                items.put(new JSONObject().put("id", d.getString("id")).put("name", d.getString("name"))
                        .put("cost", d.getString("cost")).put("address", d.getString("address")));
            }
            return HospitalServer.ok().put("items", items);
        });
        // 904: the sections; 921: the departments of a section.
        s.route("GET", ".*/section/v2/hospitals/[^/]+/sections", r -> {
            JSONArray items = new JSONArray();
            for (JSONObject sect : each(s.list("sections"))) {
                items.put(new JSONObject(sect.toString()));
            }
            return HospitalServer.ok().put("items", items);
        });
        s.route("GET", ".*/section/v2/hospitals/[^/]+/sections/([^/]+)", r -> {
            if (s.find("sections", "sectId", r.group(1)) == null) {
                throw new HospitalServer.Fail("没有这个门诊");
            }
            JSONArray items = new JSONArray();
            for (JSONObject d : each(s.list("departments"))) {
                if (d.getString("sectId").equals(r.group(1))) {
                    items.put(new JSONObject().put("deptId", d.getString("id")).put("deptName", d.getString("name"))
                            .put("cost", d.getString("cost")).put("address", d.getString("address")));
                }
            }
            return HospitalServer.ok().put("items", items);
        });
        // 774 and 780: the doctors of a department; e=1 keeps the experts, s=1 those with a schedule.
        s.route("GET", hos + "/departments/([^/]+)/doctors", r -> {
            department(s, r.group(2));
            JSONArray items = new JSONArray();
            for (JSONObject doc : each(s.list("doctors"))) {
                if (doc.getString("depId").equals(r.group(2)) && (!"1".equals(r.param("e")) || doc.getInt("expert") != 0)
                        && (!"1".equals(r.param("s")) || schedules(s, doc.getString("id"), null).length() > 0)) {
                    items.put(doctor(s, r, doc));
                }
            }
            return HospitalServer.ok().put("items", items);
        });
        // 773: one doctor, with the schedules of the 15 days from today (doctor_mode 1 shows them).
        s.route("GET", hos + "/doctors/([^/]+)", r -> {
            JSONObject doc = doctor(s, r, doctor(s, r.group(2)));
            JSONObject reply = HospitalServer.ok().put("items", schedules(s, r.group(2), null));
            for (java.util.Iterator<String> keys = doc.keys(); keys.hasNext();) {
                String key = keys.next();
                reply.put(key, doc.get(key));
            }
            return reply;
        });
        // 777: the doctors whose name holds the text given.
        s.route("POST", hos + "/doctors/search", r -> {
            if (r.param("name").trim().isEmpty()) {
                throw new HospitalServer.Fail("请输入医生姓名");
            }
            JSONArray items = new JSONArray();
            for (JSONObject doc : each(s.list("doctors"))) {
                if (doc.getString("name").contains(r.param("name").trim())) {
                    items.put(doctor(s, r, doc));
                }
            }
            return HospitalServer.ok().put("items", items);
        });
        // 775: a department's general clinic, from tomorrow on (shift) or today (todaysch).
        s.route("GET", hos + "/departments/([^/]+)/(shift|todaysch)/", r -> {
            department(s, r.group(2));
            return HospitalServer.ok().put("items", list(s, "", r.group(2), r.group(3).equals("todaysch")));
        });
        // 776: a doctor's schedules, from tomorrow on, or today with todaySch=1.
        s.route("GET", hos + "/departments/([^/]+)/doctors/([^/]+)/shift", r -> {
            if (!doctor(s, r.group(3)).getString("depId").equals(r.group(2))) {
                throw new HospitalServer.Fail("该科室没有这位医生");
            }
            return HospitalServer.ok().put("items", list(s, r.group(3), r.group(2), "1".equals(r.param("todaySch"))));
        });
        // 782 and 785: the numbered time slots of a doctor's or a department's schedule.
        s.route("GET", hos + "/(doctors|departments)/([^/]+)/schedule/([^/]+)/intervals", r -> {
            JSONObject sch = s.find("schedules", "id", r.group(4));
            String owner = sch == null ? null : r.group(2).equals("doctors") ? sch.getString("docId") : sch.getString("depId");
            if (sch == null || !owner.equals(r.group(3)) || r.group(2).equals("departments") && !sch.getString("docId").isEmpty()) {
                throw new HospitalServer.Fail("没有这个排班");
            }
            return HospitalServer.ok().put("hid", r.group(1)).put("schedule", schedule(sch, true));
        });
        // 778: how the hospital takes registrations besides the app (type 1: by phone, at tel).
        s.route("GET", hos + "/reg", r -> {
            JSONObject rule = s.state.getJSONObject("regRule");
            return HospitalServer.ok().put("type", rule.getInt("type")).put("tel", rule.getString("tel"));
        });
        // 781: the doctors of a department who work on the date.
        s.route("GET", ".*/([^/]+)/doctor/v11/listDoctors", r -> {
            if (r.param("schDate").isEmpty()) {
                throw new HospitalServer.Fail("日期不能为空");
            }
            department(s, r.param("deptId"));
            JSONArray items = new JSONArray();
            for (JSONObject doc : each(s.list("doctors"))) {
                if (doc.getString("depId").equals(r.param("deptId")) && (!"1".equals(r.param("e")) || doc.getInt("expert") != 0)
                        && schedules(s, doc.getString("id"), r.param("schDate")).length() > 0) {
                    JSONObject d = doctor(s, r, doc);
                    items.put(new JSONObject().put("docId", d.getString("id")).put("name", d.getString("name"))
                            .put("isExpert", d.getInt("expert")).put("goodAt", d.getString("goodAt"))
                            .put("headPhoto", d.getString("image")).put("mediLevel", d.getString("title"))
                            .put("usStoreupFlag", d.getBoolean("stored") ? "Y" : "N"));
                }
            }
            return HospitalServer.ok().put("items", items);
        });
        // 1033: the signed-in user's favourite doctors; 1035 adds one, 1036 removes it.
        s.route("GET", hos + "/my/stores/doctors", r -> {
            String usId = r.needUser().getString("usId");
            JSONArray items = new JSONArray();
            for (JSONObject store : each(s.list("stores"))) {
                if (store.getString("usId").equals(usId)) {
                    items.put(doctor(s, r, doctor(s, store.getString("docId"))));
                }
            }
            return HospitalServer.ok().put("items", items);
        });
        s.route("POST", hos + "/my/stores/doctors/([^/]+)", r -> {
            String usId = r.needUser().getString("usId");
            doctor(s, r.group(2));
            if (store(s, usId, r.group(2)) >= 0) {
                throw new HospitalServer.Fail("您已关注过这位医生");
            }
            s.list("stores").put(new JSONObject().put("usId", usId).put("docId", r.group(2)));
            return HospitalServer.ok();
        });
        s.route("DELETE", hos + "/my/stores/doctors/([^/]+)", r -> {
            int i = store(s, r.needUser().getString("usId"), r.group(2));
            if (i < 0) {
                throw new HospitalServer.Fail("您没有关注这位医生");
            }
            s.list("stores").remove(i);
            return HospitalServer.ok();
        });
        // 2561: a doctor's consultation rooms.
        s.route("GET", ".*/consult/v2/hospitals/[^/]+/doctors/([^/]*)/rooms", r -> {
            doctor(s, r.group(1));
            JSONArray items = new JSONArray();
            for (JSONObject room : each(s.list("consultRooms"))) {
                if (room.getString("doctor_id").equals(r.group(1))) {
                    items.put(new JSONObject(room.toString()));
                }
            }
            return HospitalServer.ok().put("items", items);
        });
    }

    /** The schedules of the 15 days from today, from the shifts and places of each department and doctor. */
    private static void makeSchedules(HospitalServer s) throws JSONException {
        JSONArray all = s.list("schedules");
        LocalDate today = LocalDate.now();
        for (int day = 0; day < 15; day++) {
            LocalDate date = today.plusDays(day);
            for (JSONObject d : each(s.list("departments"))) {
                add(s, all, d, "", d.getString("id"), date, 0);
            }
            for (JSONObject doc : each(s.list("doctors"))) {
                add(s, all, doc, doc.getString("id"), doc.getString("depId"), date, doc.optInt("taken"));
            }
        }
    }

    private static void add(HospitalServer s, JSONArray all, JSONObject plan, String docId, String depId, LocalDate date,
            int taken) throws JSONException {
        JSONArray shifts = plan.getJSONArray("shifts");
        for (int i = 0; i < shifts.length(); i++) {
            int shift = shifts.getInt(i);
            LocalTime start = LocalTime.of(shift == 1 ? 8 : shift == 12 ? 12 : shift == 2 ? 14 : 18, 0);
            JSONArray indies = new JSONArray();
            for (int n = 1; n <= plan.getInt("places"); n++) {
                indies.put(new JSONObject().put("index", n).put("time", start.plusMinutes(30 * (n - 1)) + "-"
                        + start.plusMinutes(30 * n)).put("hasTaken", n <= taken));
            }
            all.put(new JSONObject().put("id", "sch" + s.newId()).put("docId", docId).put("depId", depId)
                    .put("date", date.toString()).put("day", DAYS[date.getDayOfWeek().getValue() - 1]).put("shift", shift)
                    .put("cost", plan.getString("cost")).put("indies", indies));
        }
    }

    /** The schedules of a doctor ("" for a department's general clinic) of one date, or of all dates when null. */
    private static JSONArray schedules(HospitalServer s, String docId, String date) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject sch : each(s.list("schedules"))) {
            if (sch.getString("docId").equals(docId) && (date == null || sch.getString("date").equals(date))) {
                out.put(schedule(sch, false));
            }
        }
        return out;
    }

    /** Today's schedules, or those from tomorrow on, of a doctor or of a department's general clinic. */
    private static JSONArray list(HospitalServer s, String docId, String depId, boolean today) throws JSONException {
        String now = LocalDate.now().toString();
        JSONArray out = new JSONArray();
        for (JSONObject sch : each(s.list("schedules"))) {
            int cmp = sch.getString("date").compareTo(now);
            if (sch.getString("docId").equals(docId) && sch.getString("depId").equals(depId) && (today ? cmp == 0 : cmp > 0)) {
                out.put(schedule(sch, false));
            }
        }
        return out;
    }

    /** A schedule as the app reads it: with its free places and state, and its slots when asked. */
    static JSONObject schedule(JSONObject sch, boolean withSlots) throws JSONException {
        JSONObject out = new JSONObject(sch.toString());
        int remain = 0;
        for (JSONObject slot : each(sch.getJSONArray("indies"))) {
            remain += slot.getBoolean("hasTaken") ? 0 : 1;
        }
        out.put("remain", remain).put("state", remain > 0 ? 1 : 2);
        if (!withSlots) {
            out.remove("indies");
        }
        return out;
    }

    private static JSONObject department(HospitalServer s, String id) {
        JSONObject d = s.find("departments", "id", id);
        if (d == null) {
            throw new HospitalServer.Fail("没有这个科室");
        }
        return d;
    }

    private static JSONObject doctor(HospitalServer s, String id) {
        JSONObject doc = s.find("doctors", "id", id);
        if (doc == null) {
            throw new HospitalServer.Fail("没有这位医生");
        }
        return doc;
    }

    /** A doctor as the app reads it, with stored when in the signed-in user's favourites; hosId is the path's hospital. */
    private static JSONObject doctor(HospitalServer s, HospitalServer.Request r, JSONObject doc) throws JSONException {
        JSONObject user = r.user();
        return new JSONObject().put("id", doc.getString("id")).put("name", doc.getString("name"))
                .put("title", doc.getString("title")).put("image", "").put("expert", doc.getInt("expert"))
                .put("goodAt", doc.getString("goodAt")).put("detail", doc.getString("detail"))
                .put("depId", doc.getString("depId")).put("depName", department(s, doc.getString("depId")).getString("name"))
                .put("hosId", r.group(1)).put("cost", doc.getString("cost"))
                .put("stored", user != null && store(s, user.getString("usId"), doc.getString("id")) >= 0);
    }

    private static int store(HospitalServer s, String usId, String docId) {
        JSONArray stores = s.list("stores");
        for (int i = 0; i < stores.length(); i++) {
            JSONObject o = stores.optJSONObject(i);
            if (o.optString("usId").equals(usId) && o.optString("docId").equals(docId)) {
                return i;
            }
        }
        return -1;
    }

    private static Iterable<JSONObject> each(JSONArray a) {
        java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }
}
