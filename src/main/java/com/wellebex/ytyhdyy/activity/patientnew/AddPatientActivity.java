/*
 * Screen for entering a new patient: the right button reads and trims the four fields, checks
 * name, phone and ID number in that order, derives a sex code from the ID number, and posts the
 * record. On a successful reply the server's patId and the typed card number are stored on the
 * record, which goes back to the caller under the "data" extra before the screen closes. The
 * list's request-code-1 branch in onActivityResult reads that extra.
 */
package com.wellebex.ytyhdyy.activity.patientnew;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 添加就诊人
 */
@InjectLayer(R.layout.add_patient)
public class AddPatientActivity extends HsBaseActivity{
	
	@InjectView
	private TextView p_name;
	@InjectView
	private TextView p_phone;
	@InjectView
	private TextView p_id;
	@InjectView
	private TextView p_card;
	/**
	 * Filled by getViewValue on each right-button press, already trimmed.
	 */
	private String patName;
	private String patPhone;
	private String patIdentifyNo;
	private String medCardNo;
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		
	}
	
	/**
	 * 添加就诊人
	 * @param pd 
	 */
	protected void addPatient(final PatientDataNew pd) {
		
		try {
			String url = UrlConfig.getRequestUrl(mThis, 534, new JSONObject());
			CloudUtils.sendPostRequest(url, pd.toJson(), true, mThis, new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity r) {
						if(r.isSuccessResult()){
							JSONObject json = r.getResponse();
							//设置当前新增就诊人的patId
							pd.setPatId(JsonUtils.getStr(json, "patId"));
							// Set even when the card number was left empty, unlike hosMedCard,
							// which is filled before the request only when a number was typed.
							pd.setHosPatCardNo(medCardNo);
							setResult(RESULT_OK, getIntent().putExtra("data", pd));
							finish();
							
						}else{
							MessageUtils.showMessage(mThis, r.getMessage());
						}
					}
					@InjectHttpErr
					private void fail(ResponseEntity r) {
						MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
					}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void clickRightButton(View v) {
		setTitleColor(0);
		getViewValue();
		if(Handler_String.isEmpty(patName)){
			MessageUtils.showMessage(this, "名字不能为空");
		}else if(Handler_String.isEmpty(patPhone)){
			MessageUtils.showMessage(this, "电话不能为空");
		}else if(Handler_String.isEmpty(patIdentifyNo)){
			MessageUtils.showMessage(this, "身份证号不能为空");
		}else{
			PatientDataNew pd = new PatientDataNew();
			pd.setPatientName(patName);
			pd.setPhoneNo(patPhone);
			pd.setCardNo(patIdentifyNo);
			// For an 18-character ID the second-to-last character is used, otherwise the last; an
			// odd digit gives sex 1 and an even one 0. Example: an 18-character ID ending in "31X"
			// takes '1', which is odd, so sex is 1.
			if(patIdentifyNo.length() == 18){
				char sex = patIdentifyNo.charAt(patIdentifyNo.length()-2);
				if(!Character.isDigit(sex)){
					MessageUtils.showMessage(this, "身份证号码不正确");
					return;
				}
				if(Integer.valueOf(String.valueOf(sex))%2 == 0){
					pd.setSex(0);
				}else{
					pd.setSex(1);
				}
			}else{
				char sex = patIdentifyNo.charAt(patIdentifyNo.length()-1);
				if(!Character.isDigit(sex)){
					MessageUtils.showMessage(this, "身份证号码不正确");
					return;
				}
				if(Integer.valueOf(String.valueOf(sex))%2 == 0){
					pd.setSex(0);
				}else{
					pd.setSex(1);
				}
			}
			// The card number goes into the request only when one was typed.
			if(!Handler_String.isEmpty(medCardNo)){
				pd.setHosMedCard(medCardNo);
			}
			addPatient(pd);
		}
	}
	
	private void getViewValue() {
		patName = p_name.getText().toString().trim();
		patPhone = p_phone.getText().toString().trim();
		patIdentifyNo = p_id.getText().toString().trim();
		medCardNo = p_card.getText().toString().trim();
	}

}
