/*
 * Part of the stand-in hospital server (see HospitalServer): booking a slot, the user's
 * registrations, one registration, and cancelling. A booking (section "regs") takes one free slot
 * of a schedule (RegisterRoutes' section "schedules": the slot given by index, or the first free
 * one) for a patient of the signed-in user; cancelling frees it again and marks the registration
 * status 3 (退号).
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BookingRoutes {
    static void register(final HospitalServer s) {
        String regs = ".*/hos/v2/hospitals/([^/]+)/my/regs/";

        // 1024: books a slot: {hid, expect: {id, date[, index, time]}, patient: {id}[, regType]}.
        s.route("POST", regs, r -> {
            String usId = r.needUser().getString("usId");
            JSONObject hospital = s.find("hospitals", "hid", r.param("hid"));
            if (hospital == null || !r.param("hid").equals(r.group(1))) {
                throw new HospitalServer.Fail("没有这家医院");
            }
            JSONObject expect = r.json.optJSONObject("expect");
            JSONObject sch = expect == null ? null : s.find("schedules", "id", expect.optString("id"));
            if (sch == null || !sch.getString("date").equals(expect.optString("date"))) {
                throw new HospitalServer.Fail("没有这个排班");
            }
            JSONObject patient = s.find("patients", "patId", r.json.optJSONObject("patient") == null ? null
                    : r.json.getJSONObject("patient").optString("id"));
            if (patient == null || !patient.optString("usId").equals(usId)) {
                throw new HospitalServer.Fail("没有这个就诊人");
            }
            JSONObject slot = null;
            int free = 0;
            JSONArray indies = sch.getJSONArray("indies");
            for (int i = indies.length() - 1; i >= 0; i--) {
                JSONObject o = indies.getJSONObject(i);
                if (!o.getBoolean("hasTaken")) {
                    free++;
                    slot = !expect.has("index") || o.getInt("index") == expect.getInt("index") ? o : slot;
                }
            }
            if (free == 0) {
                throw new HospitalServer.Fail("该时段已约满");
            }
            if (slot == null) {
                throw new HospitalServer.Fail("该号已被预约，请选择其他排号");
            }
            slot.put("hasTaken", true);
            String id = s.newId();
            JSONObject doc = s.find("doctors", "id", sch.getString("docId"));
            JSONObject reg = new JSONObject().put("id", id).put("accessId", "A" + id).put("usId", usId)
                    .put("scheduleId", sch.getString("id")).put("index", slot.getInt("index"))
                    .put("patId", patient.getString("patId")).put("patientId", patient.getString("patId"))
                    .put("name", patient.optString("patientName")).put("phone", patient.optString("phoneNo"))
                    .put("card", patient.optString("cardNo")).put("insuranceCard", patient.optString("hosPatCardNo"))
                    .put("sex", sex(patient.optString("cardNo"))).put("hospName", hospital.getString("name"))
                    .put("depName", s.find("departments", "id", sch.getString("depId")).getString("name"))
                    .put("drName", doc == null ? null : doc.getString("name"))
                    .put("date", sch.getString("date")).put("day", sch.getString("day")).put("shift", sch.getInt("shift"))
                    .put("time", expect.has("index") ? slot.getString("time") : "").put("xdTime", slot.getString("time"))
                    .put("cost", sch.getString("cost")).put("password", String.valueOf(80000000 + Integer.parseInt(id)))
                    .put("signalId", "S" + id).put("status", 1).put("order_status", 0);
            s.list("regs").put(reg);
            s.addMessage(usId, 0, "预约成功", message(reg, "已预约成功"));
            return reply(reg);
        });
        // 1025: the user's registrations, newest first, as items.
        s.route("GET", regs, r -> {
            String usId = r.needUser().getString("usId");
            JSONArray items = new JSONArray();
            JSONArray all = s.list("regs");
            for (int i = all.length() - 1; i >= 0; i--) {
                if (all.getJSONObject(i).getString("usId").equals(usId)) {
                    items.put(all.getJSONObject(i));
                }
            }
            return HospitalServer.ok().put("items", items);
        });
        // 1026: one registration of the user.
        s.route("GET", regs + "([^/]+)", r -> reply(mine(s, r, "id", r.group(2))));
        // 1028: cancels a booking (POST from RegisterDetailActivity, DELETE from the regtoday screens).
        s.route("*", ".*/([^/]+)/regs/cancelReg/([^/]+)/([^/]+)", r -> {
            JSONObject reg = mine(s, r, "accessId", r.group(2));
            if (!reg.getString("patientId").equals(r.group(3))) {
                throw new HospitalServer.Fail("没有这个挂号");
            }
            if (reg.getInt("status") != 1) {
                throw new HospitalServer.Fail("该挂号不能取消");
            }
            JSONArray indies = s.find("schedules", "id", reg.getString("scheduleId")).getJSONArray("indies");
            for (int i = 0; i < indies.length(); i++) {
                if (indies.getJSONObject(i).getInt("index") == reg.getInt("index")) {
                    indies.getJSONObject(i).put("hasTaken", false);
                }
            }
            reg.put("status", 3);
            s.addMessage(reg.getString("usId"), 0, "退号成功", message(reg, "已退号"));
            return HospitalServer.ok();
        });
    }

    /** The text of a booking's message: who, when, where, and what happened to it. */
    private static String message(JSONObject reg, String what) throws JSONException {
        return reg.getString("name") + "，您" + reg.getString("date") + "在" + reg.getString("depName")
                + (reg.isNull("drName") ? "" : reg.getString("drName") + "医生") + "的挂号" + what + "。";
    }

    /** The user's registration whose key has the value. */
    private static JSONObject mine(HospitalServer s, HospitalServer.Request r, String key, String value) {
        JSONObject reg = s.find("regs", key, value);
        if (reg == null || !reg.optString("usId").equals(r.needUser().optString("usId"))) {
            throw new HospitalServer.Fail("没有这个挂号");
        }
        return reg;
    }

    /** A registration as a flat reply. */
    private static JSONObject reply(JSONObject reg) throws Exception {
        JSONObject out = HospitalServer.ok();
        for (java.util.Iterator<String> keys = reg.keys(); keys.hasNext();) {
            String key = keys.next();
            out.put(key, reg.get(key));
        }
        return out;
    }

    /** 男 or 女 by the 17th digit of an 18-digit ID number, else "". */
    private static String sex(String idNo) {
        return idNo.length() != 18 ? "" : (idNo.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }
}
