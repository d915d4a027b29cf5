/* Part of the stand-in hospital server (see HospitalServer): the signed-in user's patients and the hospital's card register. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

class PatientRoutes {
    private static final String[] FIELDS = {"patientName", "sex", "cardNo", "phoneNo", "hasMarry", "defaultPatFlag"};

    static void register(final HospitalServer s) {
        // 534: a new patient of the user; a card number typed with it (hosMedCard) goes on it.
        s.route("POST", ".*/patient/v11/addPatient", r -> {
            JSONObject p = new JSONObject().put("patId", s.newId()).put("usId", r.needUser().getString("usId"));
            copy(r, p);
            if (p.optString("patientName").isEmpty() || p.optString("cardNo").isEmpty()) {
                throw new HospitalServer.Fail("姓名和身份证号不能为空");
            }
            p.put("hosPatCardNo", r.param("hosMedCard"));
            s.list("patients").put(p);
            return HospitalServer.ok().put("patId", p.getString("patId"));
        });
        // 535: changes a patient's details and card number.
        s.route("POST", ".*/patient/v11/editPatient", r -> {
            JSONObject p = patient(s, r);
            copy(r, p);
            p.put("hosPatCardNo", r.param("hosPatCardNo"));
            return HospitalServer.ok().put("patId", p.getString("patId"));
        });
        // 536: the user's patients.
        s.route("GET", ".*/patient/v11/listPatients", r -> {
            String usId = r.needUser().getString("usId");
            JSONArray items = new JSONArray();
            JSONArray all = s.list("patients");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("usId").equals(usId)) {
                    items.put(all.getJSONObject(i));
                }
            }
            return HospitalServer.ok().put("items", items);
        });
        // 537: one patient of the user.
        s.route("GET", ".*/patient/v11/getPatient", r -> {
            JSONObject reply = new JSONObject(patient(s, r).toString());
            return reply.put("code", 0);
        });
        // 552: deletes a patient of the user (GET from the detail screen, DELETE from the list).
        s.route("*", ".*/patient/v11/deletePat", r -> {
            JSONObject p = patient(s, r);
            JSONArray all = s.list("patients");
            for (int i = 0; i < all.length(); i++) {
                if (all.get(i) == p) {
                    all.remove(i);
                    break;
                }
            }
            return HospitalServer.ok().put("patId", p.getString("patId"));
        });
        // 560: the register's cards of the person with this name, ID number and phone.
        s.route("GET", ".*/patCard/v11/listPatCardsByAccess", r -> {
            r.needUser();
            JSONArray items = new JSONArray();
            JSONArray cards = s.list("cards");
            for (int i = 0; i < cards.length(); i++) {
                JSONObject c = cards.getJSONObject(i);
                if (owns(c, r.param("patName"), r.param("cardNo")) && c.optString("phoneNo").equals(r.param("phoneNo"))) {
                    items.put(new JSONObject().put("hosPatCardNo", c.getString("hosPatCardNo"))
                            .put("hosPatCardType", c.getInt("hosPatCardType")).put("needPsvFlag", c.optString("needPsvFlag"))
                            .put("canDefaultFlag", c.optString("canDefaultFlag")).put("hosId", c.optString("hosId")));
                }
            }
            return HospitalServer.ok().put("items", items);
        });
        // 547: binds a register card of the patient's own; a card that needs it waits for the SMS code (548, 549).
        s.route("POST", ".*/patCard/v11/addPatCard", r -> {
            JSONObject p = patient(s, r);
            JSONObject c = s.find("cards", "hosPatCardNo", r.param("hosPatCardNo"));
            if (c == null || !owns(c, p.optString("patientName"), p.optString("cardNo"))) {
                throw new HospitalServer.Fail("该卡不属于此就诊人");
            }
            if ("Y".equals(c.optString("needPsvFlag"))) {
                p.put("pendingCard", c.getString("hosPatCardNo"));
            } else {
                bind(p, c);
            }
            return HospitalServer.ok().put("patId", p.getString("patId")).put("hosPatCardNo", c.getString("hosPatCardNo"))
                    .put("phoneNo", c.optString("phoneNo"));
        });
        // 548: "sends" a code to the phone by recording it in the "sms" section.
        s.route("GET", ".*/msgVcode/v11/sendMsgVcode", r -> {
            JSONObject p = patient(s, r);
            String code = String.format("%06d", new Random().nextInt(1000000));
            s.list("sms").put(new JSONObject().put("phoneNo", r.param("phoneNo")).put("patId", p.getString("patId"))
                    .put("code", code));
            return HospitalServer.ok();
        });
        // 549: the last code sent for the patient binds the card waiting for it.
        s.route("POST", ".*/patCard/v11/msgVerify", r -> {
            JSONObject p = patient(s, r);
            JSONArray sms = s.list("sms");
            String code = null;
            for (int i = 0; i < sms.length(); i++) {
                if (sms.getJSONObject(i).optString("patId").equals(p.getString("patId"))) {
                    code = sms.getJSONObject(i).getString("code");
                }
            }
            JSONObject c = s.find("cards", "hosPatCardNo", p.optString("pendingCard"));
            if (code == null || !code.equals(r.param("msgVcode")) || c == null) {
                throw new HospitalServer.Fail("验证码不正确");
            }
            bind(p, c);
            p.remove("pendingCard");
            return HospitalServer.ok().put("hosPatCardNo", c.getString("hosPatCardNo"));
        });
    }

    /** The user's patient named by patId; a failure when there is none. */
    private static JSONObject patient(HospitalServer s, HospitalServer.Request r) {
        String usId = r.needUser().optString("usId");
        JSONObject p = s.find("patients", "patId", r.param("patId"));
        if (p == null || !p.optString("usId").equals(usId)) {
            throw new HospitalServer.Fail("没有这个就诊人");
        }
        return p;
    }

    private static void copy(HospitalServer.Request r, JSONObject p) throws Exception {
        for (String f : FIELDS) {
            p.put(f, r.param(f));
        }
    }

    private static boolean owns(JSONObject card, String name, String idNo) {
        return card.optString("patName").equals(name) && card.optString("cardNo").equals(idNo);
    }

    private static void bind(JSONObject p, JSONObject c) throws Exception {
        p.put("hosPatCardNo", c.getString("hosPatCardNo")).put("hosPatCardType", c.getInt("hosPatCardType"));
    }
}
