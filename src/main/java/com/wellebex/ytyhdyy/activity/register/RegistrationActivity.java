/*
 * Confirmation form for booking one schedule slot. renderContentView inflates the form, reads the
 * hospital id, doctor and schedule from the unwrapped data, and shows the slot's date and
 * half-day. A patient must be chosen through the patient list screen (request code 2) before
 * confirming. Confirming posts the hospital id, slot and patient id for request code 1024. On
 * success it opens the booking-success screen with the response plus the cost and hospital id.
 */
package com.wellebex.ytyhdyy.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.ytyhdyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends RegDoctorBaseActivity implements View.OnClickListener {

    private RelativeLayout patientSelector;
    private TextView patientText;

    /**
     * Null until the patient list screen returns a choice; the confirm branch refuses to submit
     * while it is null.
     */
    private PatientDataNew mPatient;
    private TextView yuyuexuzhi;
    private TextView datashow;
    private ArrayAdapter<PatientDataNew> patientAdapter;
    /**
     * The selected slot. Its id and date go into the booking request and its cost is added to the
     * success response.
     */
    private ScheduleData shData;
    private String hospId;

    /**
     * Passed to setDoctorTitle when the doctor header is built.
     */
    private boolean is_goodAt = false;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject response) {
        // The form layout must be added before any findViewById call, because every view looked up
        // below lives in it.
        addMainView(R.layout.go_reg);
        patientSelector = (RelativeLayout) findViewById(R.id.go_reg_patient_layout);
        patientText = (TextView) findViewById(R.id.go_reg_patient);
        patientSelector.setOnClickListener(this);

        datashow = (TextView) findViewById(R.id.dateTime);
        yuyuexuzhi = (TextView) findViewById(R.id.yuyuexuzhi);
        yuyuexuzhi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(makeStyle(HospitalRegisterIntroActivity.class, 2, "预约须知", "back", "返回", null, null), null);
            }
        });
        JSONObject data = CommonManager.parseToData(response);
        hospId = JsonUtils.getStr(data, "hid");
        JSONObject docData = JsonUtils.getJson(data, "doc");
        if (docData != null) {
            // The doctor header is built only when the payload carries a "doc" object.
            setDoctorTitle(docData, is_goodAt);
        }
        shData = new ScheduleData(JsonUtils.getJson(data, "schedule"));
        // A shift of 1 shows the morning label; any other value shows the afternoon label, for
        // example "<date> <day>(下午)" for shift 2.
        datashow.setText(shData.getDate() + ' ' + shData.getDay() + "(" + (shData.getShift() == 1 ? "上午" : "下午") + ")");
    }

    @Override
    protected void clickRightButton(View v) {
        // The right title button abandons the booking and returns to the main screen.
        CommonManager.gotoMain(mThis);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            PatientDataNew patient = (PatientDataNew) data.getSerializableExtra("data");
            patientAdapter.add(patient);
        }
        // Request code 2 matches the patient selector below. The returned patient becomes the
        // booking patient and their name is shown.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            mPatient = (PatientDataNew) data.getSerializableExtra("data");
            patientText.setText(mPatient.getPatientName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ensure_reg: {
                // Nothing is sent until a patient is chosen; a prompt is shown instead.
                if (mPatient == null) {
                    MessageUtils.showMessage(this, "请选择就诊人");
                    return;
                }
                try {
                    // The URL parameters stay empty; all booking data travels in the POST body.
                    JSONObject urlParam = new JSONObject();
                    JSONObject body = new JSONObject();
                    JSONObject expect = new JSONObject();
                    JSONObject patient = new JSONObject();

                    // The expected slot is identified by schedule id plus date.
                    expect.put("id", shData.getID());
                    expect.put("date", shData.getDate());

                    patient.put("id", mPatient.getPatId());

                    body.put("hid", hospId);
                    body.put("expect", expect);
                    body.put("patient", patient);

                    String url = UrlConfig.getRequestUrl(mThis, 1024, urlParam);
                    CloudUtils.sendPostRequest(url, body, true, mThis, new JsonResultHandler()
                    {

                        @InjectHttpOk
                        protected void onsuccess(ResponseEntity result) {
                            JSONObject json = result.getResponse();
                            // The slot cost is added before the result is checked, so the success
                            // screen can show the amount without another lookup.
                            JsonUtils.put(json, "cost", shData.getCost());
                            if (result.isSuccessResult()) {
                                // The hospital id is added only on success, for the screens that
                                // follow.
                                JsonUtils.put(json, "hid", hospId);
                                openActivity(makeStyle(RegSuccessActivity.class, 0, "预约成功", "back", "返回", null, null), json.toString());
                            } else {
                                try {
                                    // getString throws when "msg" is missing; the generic failure
                                    // text is shown instead.
                                    MessageUtils.showMessage(mThis, json.getString("msg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    MessageUtils.showMessage(mThis, "预约失败！");
                                }
                            }
                        }

                        @InjectHttpErr
                        protected void onfail(ResponseEntity result) {
                            // A server message is preferred; an empty one falls back to the
                            // generic booking-failure text.
                            String msg = JsonUtils.getStr(result.getResponse(), "msg");
                            MessageUtils.showMessage(mThis, msg.isEmpty() ? "预约失败！" : msg);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtils.showMessage(mThis, "预约失败！");
                }
                break;
            }
            case R.id.go_reg_patient_layout: {
                // Request code 2 ties this screen's result to the patient branch in
                // onActivityResult.
                openActivityForResult(2, makeStyle(ManagerPatientListForSearchActivity.class, 2, "就诊人信息列表", "back", "返回", null, "新增"), null);
                break;
            }
        }
    }
}
