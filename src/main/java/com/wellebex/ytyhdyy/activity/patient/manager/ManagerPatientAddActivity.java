/*
 * Collects a new patient's name, phone and identity number, then registers the patient with the
 * server. On a right-button click the three inputs are checked in order. A sex value is derived
 * from the parity of one digit of the identity number, and the record is posted under request code
 * 534. On success, the server's patId is added to the record. The record is then passed as JSON to
 * ManagerPatientCardAddActivity, and this screen closes.
 */
package com.wellebex.ytyhdyy.activity.patient.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_manager_patient_add, parent = R.id.layout_main)
public class ManagerPatientAddActivity extends HsBaseActivity{

	@InjectAll
	Views vs;

	/**
	 * Nothing is loaded here, so the screen opens on an empty form.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		
	}

	@Override
	protected void clickRightButton(View v) {
		// The values are trimmed, so input made only of spaces counts as empty.
		String patName = vs.p_name.getText().toString().trim();
		String phoneNo = vs.p_phone.getText().toString().trim();
		String cardNo = vs.p_id.getText().toString().trim();
		
		// The first empty field shows its message and stops the submission, so later fields are
		// not reported at the same time.
		if(TextUtils.isEmpty(patName)){
			MessageUtils.showMessage(mThis, "名字不能为空");
			return;
		}
		if(TextUtils.isEmpty(phoneNo)){
			MessageUtils.showMessage(mThis, "电话不能为空");
			return;
		}
		if(TextUtils.isEmpty(cardNo)){
			MessageUtils.showMessage(mThis, "身份证号不能为空");
			return;
		}
		
		final PatientDataNew patientDataNew = new PatientDataNew();
		patientDataNew.setPatientName(patName);
		patientDataNew.setPhoneNo(phoneNo);
		patientDataNew.setCardNo(cardNo);
		// An 18-character number takes the second-to-last character. For example, a number ending
		// "5X" reads '5', which is odd and gives sex 1.
		if(cardNo.length() == 18){
			char num = cardNo.charAt(cardNo.length()-2);
			if(!Character.isDigit(num)){
				MessageUtils.showMessage(this, "身份证号码不正确");
				return;
			}else {
				// A single digit is parsed and its parity chosen: '4' gives 0 and '7' gives 1.
				if(Integer.valueOf(String.valueOf(num))%2 == 0){
					patientDataNew.setSex(0);
				}else {
					patientDataNew.setSex(1);
				}
			}
		}else {
			// Any other length takes the last character. For example, a 15-character number ending
			// '3' gives 1. The earlier emptiness check keeps length-1 in range.
			char num = cardNo.charAt(cardNo.length()-1);
			if(!Character.isDigit(num)){
				MessageUtils.showMessage(this, "身份证号码不正确");
				return;
			}else {
				if(Integer.valueOf(String.valueOf(num))%2 == 0){
					patientDataNew.setSex(0);
				}else {
					patientDataNew.setSex(1);
				}
			}
		}
		
		addPatient(patientDataNew);
	}
	
	/**
	 * Posts the record's JSON to the URL built for request 534 with no extra parameters.
	 */
	private void addPatient(final PatientDataNew patientDataNew){
		String url = UrlConfig.getRequestUrl(mThis, 534, new JSONObject());
		CloudUtils.sendPostRequest(url, patientDataNew.toJson(), true, mThis,
				new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity r) {
						if (r.isSuccessResult()) {
							// Stores the patId on the record so the next screen's POST can send
							// it.
							patientDataNew.setPatId(JsonUtils.getStr(r.getResponse(), "patId"));
							String actionTitle = "绑定医院帐号";
							// Passes the record as a JSON string. ManagerPatientCardAddActivity
							// rebuilds it in renderContentView through CommonManager.parseToData.
							ManagerPatientAddActivity.this.openActivity(
									ManagerPatientAddActivity.this.makeStyle(ManagerPatientCardAddActivity.class, 
											mModuleType, actionTitle, "back", "返回",  null,
											"提交"), patientDataNew.toJson().toString());
							
							// Closing this screen keeps the back key from returning to the
							// submitted form.
							ManagerPatientAddActivity.this.finish();
						}else {
							MessageUtils.showMessage(mThis, r.getMessage());
						}
					}
					@InjectHttpErr
					private void fail(ResponseEntity r){
						MessageUtils.showMessage(mThis,
								getResources().getString(R.string.request_fail));
					}
				});
	}
	
	class Views{
		private TextView manager_patient_add_notice; 
		private EditText p_name,p_phone,p_id;
	}

}
