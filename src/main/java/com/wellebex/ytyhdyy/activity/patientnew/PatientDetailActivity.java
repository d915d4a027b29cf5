/*
 * Shows one existing patient and lets the user edit the phone and hospital card number or delete
 * the patient. renderContentView takes the patId and list position from the launch data and
 * requests the full record; the success handler stores it in patientDataNew and fills the form.
 * Both the save button and the delete button do nothing until that record has loaded. A save posts
 * the edited record and returns it under "data"; a delete returns it with a "delete" type and the
 * row position, which the list's request-code-2 branch in onActivityResult uses to update or
 * remove the row.
 */
package com.wellebex.ytyhdyy.activity.patientnew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 就诊人详情页面
 */
@InjectLayer(R.layout.add_patient)
public class PatientDetailActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	/**
	 * Stays null until the detail request succeeds; click and clickRightButton both check it.
	 */
	private PatientDataNew patientDataNew;
	/**
	 * Row index in the caller's list, sent back on delete so that row can be removed by index.
	 */
	private int position;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data = CommonManager.parseToData(json);
		position = JsonUtils.getInt(data, "position");
		
		//禁用姓名，身份证号文本
		vs.p_name.setEnabled(false);
		vs.p_id.setEnabled(false);
		
		// Built from the launch data only to read the patId; the form is filled later from the
		// server's reply, not from this object.
		PatientDataNew pd = new PatientDataNew(data);
		requestPateintDetail(pd.getPatId());	
		vs.patient_del_button.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Views injected from the add_patient layout, the same one the add screen uses; clicks on
	 * patient_del_button are bound to click().
	 */
	class Views{

		public EditText p_name;
		
		public EditText p_phone;
		
		public EditText p_id;
		
		public EditText p_card;
		
		@InjectBinder( listeners = OnClick.class, method = "click")
		private Button patient_del_button;
		
	}
	
	/**
	 * 发送就诊人详情请求
	 * @param patId
	 */
	private void requestPateintDetail(String patId){
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "patId", patId);
		String url = UrlConfig.getRequestUrl(mThis , 537 , json);
		CloudUtils.sendGetRequest(url, true , mThis , new JsonResultHandler(){
			@InjectHttpOk
			private void success(ResponseEntity response){
				if (response.isSuccessResult()){
					patientDataNew = new PatientDataNew(response.getResponse());
					//禁用姓名，身份证号文本
					vs.p_name.setEnabled(false);
					vs.p_id.setEnabled(false);
					
					vs.p_name.setText(patientDataNew.getPatientName());
					vs.p_phone.setText(patientDataNew.getPhoneNo());
					vs.p_id.setText(patientDataNew.getCardNo());
					vs.p_card.setText(patientDataNew.getHosPatCardNo());
				}else{
					MessageUtils.showMessage(mThis, response.getMessage());
				}
			}
			@InjectHttpErr
			private void fail(ResponseEntity response){
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
	
	/**
	 * Deletion needs confirmation first, and only once the detail has loaded. On success the
	 * patient, type "delete" and the original row position are returned so the list can remove that row.
	 */
	private void click(View v){
		if(v == vs.patient_del_button && patientDataNew != null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否要删除就诊人:"+patientDataNew.getPatientName()+"信息？");
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					JSONObject json = new JSONObject();
					// The delete sends only the patId, taken from the record loaded by
					// requestPateintDetail.
					JsonUtils.put(json, "patId", patientDataNew.getPatId());
					String url = UrlConfig.getRequestUrl(mThis , 552 , json);
					CloudUtils.sendGetRequest(url, true , mThis , new JsonResultHandler(){
						@InjectHttpErr
						private void fail(ResponseEntity response){
							// A failed delete shows the "msg" field from the response body rather
							// than the generic request_fail text the other handlers use.
							MessageUtils.showMessage(mThis, JsonUtils.getStr(response.getResponse(), "msg"));
						}
						
						@InjectHttpOk
						private void success(ResponseEntity response){
							if (response.isSuccessResult()) {
								setResult(RESULT_OK, getIntent().putExtra("data", patientDataNew).putExtra("type", "delete").putExtra("position", position));
								finish();
							} else {
								MessageUtils.showMessage(mThis, response.getMessage());
							}
						}
					});
					
				}
			});
			// Cancel only closes the dialog.
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			builder.show();
		}
		
	}
	
	/**
	 * 提交就诊人信息
	 * @param pd 
	 */
	protected void addPatient(final PatientDataNew pd) {
		
		try {
			// The request body carries only the fields put below.
			String url = UrlConfig.getRequestUrl(mThis, 535, new JSONObject());
			JSONObject json = new JSONObject();
			JsonUtils.put(json, "patId", pd.getPatId());
			JsonUtils.put(json, "patientName",pd.getPatientName());
			JsonUtils.put(json, "sex",pd.getSex());
			JsonUtils.put(json, "cardNo",pd.getCardNo());
			JsonUtils.put(json, "phoneNo",pd.getPhoneNo());
			JsonUtils.put(json, "hosPatCardNo",pd.getHosPatCardNo());
			JsonUtils.put(json, "hasMarry", pd.getHasMarry());
			JsonUtils.put(json, "defaultPatFlag", pd.getDefaultPatFlag());
			
			CloudUtils.sendPostRequest(url, json, true, mThis, new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity r) {
						if(r.isSuccessResult()){
							// No "type" extra is added, so the list treats this result as an
							// update and copies only the phone and hospital card number into the
							// row with the same patId.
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
	
	/**
	 * Reads the views directly and does not trim, so spaces count as content here. Checks run in
	 * the same order as when adding, once the detail has loaded.
	 */
	@Override
	public void clickRightButton(View v) {
		if (patientDataNew == null) {
			return;
		}
		CharSequence patName = ((TextView)findViewById(R.id.p_name)).getText();
		if(TextUtils.isEmpty(patName)){
			Toast.makeText(this, "名字不能为空", Toast.LENGTH_SHORT).show();
		}else{
			CharSequence patPhone = ((TextView)findViewById(R.id.p_phone)).getText();
			if(TextUtils.isEmpty(patPhone)){
				Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
			}else{
				CharSequence patIdentifyNo = ((TextView)findViewById(R.id.p_id)).getText();
				if(TextUtils.isEmpty(patIdentifyNo)){
					Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
				}else{
					CharSequence medCardNo = ((TextView)findViewById(R.id.p_card)).getText();
					// The name and ID fields are disabled, so these values are the ones loaded
					// from the server.
					patientDataNew.setPatientName(patName.toString());
					patientDataNew.setPhoneNo(patPhone.toString());
					patientDataNew.setCardNo(patIdentifyNo.toString());
					// Same sex rule as the add screen: for 18 characters the digit at length-2 is
					// taken, otherwise the last one; odd gives 1, even 0. Example: an 18-character
					// ID ending "4521" takes '2', so sex is 0.
					if(patIdentifyNo.length() == 18){
						if(Integer.parseInt(patIdentifyNo.toString().substring(patIdentifyNo.length()-2, patIdentifyNo.length()-1))%2 == 0){
							patientDataNew.setSex(0);
						}else{
							patientDataNew.setSex(1);
						}
					}else{
						if(Integer.parseInt(patIdentifyNo.toString().substring(patIdentifyNo.length()-1, patIdentifyNo.length()))%2 == 0){
							patientDataNew.setSex(0);
						}else{
							patientDataNew.setSex(1);
						}
					}

					
					// The card number is stored even when empty, replacing whatever the loaded
					// record held.
					patientDataNew.setHosPatCardNo(medCardNo.toString());
					addPatient(patientDataNew);
				}
			}
		}
	}
	

}
