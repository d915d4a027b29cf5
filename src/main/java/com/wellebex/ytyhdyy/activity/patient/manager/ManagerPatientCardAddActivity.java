/*
 * Binds a hospital card to a patient that an earlier screen passed in as JSON. Startup hides the
 * content, then requests the patient's cards under code 560 using name, identity number and phone.
 * The response is grouped by card type into cardMap, and its keys are copied as strings into
 * cardList to feed the type spinner. Choosing a type refills the card list. Tapping a card copies
 * its number into the card field. The right button posts patId, card number, type and a default
 * flag under code 547. If the tapped card needs a password it opens
 * ManagerPatientCardAuthenticateActivity; otherwise it shows a confirmation. cardMap must be
 * filled and createCardList run before setViewVisible builds the spinner.
 */
package com.wellebex.ytyhdyy.activity.patient.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.patient.entity.PatientCardObj;
import com.wellebex.ytyhdyy.activity.patient.manager.adapter.CardAddListAdapter;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_manager_patient_card_add, parent = R.id.layout_main)
public class ManagerPatientCardAddActivity extends HsBaseActivity{
	
	@InjectAll
	private Views vs;
	/**
	 * Replaced in renderContentView from the launch JSON. It supplies the query values and the
	 * patId sent on submit.
	 */
	private PatientDataNew patientData = new PatientDataNew();
	/**
	 * Maps a card type code to that type's cards, as built by PatientCardObj.praseToMap.
	 */
	private Map<Integer, List<PatientCardObj>> cardMap = new HashMap<Integer, List<PatientCardObj>>();
	/**
	 * The spinner's data: cardMap's keys as strings, in map iteration order. setViewVisible adds a
	 * lone "0" when it is empty.
	 */
	private List<String> cardList = new ArrayList<String>();
	private String spinnerSelectItem;//存储当前spinner选择框选择项
	private List<PatientCardObj> patientCardList = new ArrayList<PatientCardObj>();
	/**
	 * The card last tapped in the list. It stays null until a tap and decides the type sent and
	 * whether authentication follows.
	 */
	private PatientCardObj listSelectItem;
	private CardAddListAdapter listAdapter;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// The launch JSON is the patient record ManagerPatientAddActivity passed as a string.
		JSONObject data = CommonManager.parseToData(json);
		patientData = new PatientDataNew(data);
		
		// Both layouts stay hidden and the card field stays uneditable until the query answers.
		setViewInvisibleAll();
		JSONObject paramJson = new JSONObject();
		JsonUtils.put(paramJson, "patName", patientData.getPatientName());
		JsonUtils.put(paramJson, "cardNo", patientData.getCardNo());
		JsonUtils.put(paramJson, "phoneNo", patientData.getPhoneNo());
		String url = UrlConfig.getRequestUrl(this, 560, paramJson);
		CloudUtils.sendGetRequest(url, true, this, new JsonResultHandler() {
			
			@InjectHttpErr
			private void fail(ResponseEntity r){
				MessageUtils.showMessage(mThis,
						getResources().getString(R.string.request_fail));
				setViewVisible();
			}
			@InjectHttpOk
			private void success(ResponseEntity r){
				JSONObject jsonObject = r.getResponse();
				if (r.isSuccessResult()) {
					// The map is replaced before createCardList so the spinner keys match the new
					// data.
					cardMap = PatientCardObj.praseToMap(jsonObject);
					createCardList();
					// With no types the spinner shows the placeholder and is disabled. With one
					// type it is disabled because there is nothing to choose. With more types it
					// stays usable.
					if(cardMap.size() == 0){
						setViewVisible();
						setDefaultNoItem();
						vs.card_type.setEnabled(false);
						vs.manager_patient_add_notice.setText(
								getResources().getString(R.string.manager_patient_card_add_notice));
					}else if (cardMap.size() == 1) {
						setViewVisible();
						setDefaultItem();
						vs.card_type.setEnabled(false);
						vs.manager_patient_add_notice.setText(
								getResources().getString(R.string.manager_patient_card_add_notice));
					}else {
						setViewVisible();
						setDefaultItem();
						vs.manager_patient_add_notice.setText(
								getResources().getString(R.string.manager_patient_card_add_notice));
					}
				}else {
					// Falls back to a fixed message when the response carries no "msg".
					String msg = JsonUtils.getStr(jsonObject, "msg");
					MessageUtils.showMessage(mThis, Handler_String.isEmpty(msg)?"网络请求返回错误":msg);
					setViewVisible();
				}
			}
		});
	}
	
	/**
	 * Rebuilds cardList from cardMap's keys. For example, keys {0, 2} give ["0", "2"].
	 */
	private void createCardList(){
		if(cardList != null){
			cardList = new ArrayList<String>();
		}
		cardList.clear();
		Iterator<Integer> iterator = cardMap.keySet().iterator();
		while (iterator.hasNext()) {
			cardList.add(iterator.next().toString());
		}
	}

	@Override
	protected void clickRightButton(View v) {
		// The field is disabled in setViewInvisibleAll, so its text comes only from tapping a card
		// in the list.
		String hosPatCardNo = vs.card_type_label.getText().toString().trim();
		if(TextUtils.isEmpty(hosPatCardNo)){
			MessageUtils.showMessage(this, "卡号不能为空");
		}else {
			//patId，hosPatCardNo，hosPatCardType
			JSONObject json = new JSONObject();
			JsonUtils.put(json, "patId", patientData.getPatId());
			JsonUtils.put(json, "hosPatCardNo", hosPatCardNo);
			// Sends the tapped card's type. Without a tapped card, or with a negative type, it
			// sends the string "0".
			if(listSelectItem != null && listSelectItem.getHosPatCardType() >= 0){
				JsonUtils.put(json, "hosPatCardType", listSelectItem.getHosPatCardType());
			}else {
				JsonUtils.put(json, "hosPatCardType", "0");
			}
			// Every binding is submitted as the default card.
			JsonUtils.put(json, "defaultCardFlag", "Y");
			String url = UrlConfig.getRequestUrl(mThis, 547, new JSONObject());
			CloudUtils.sendPostRequest(url, json, true, mThis, new JsonResultHandler() {
				
				@InjectHttpErr
				private void fail(ResponseEntity r) {
					MessageUtils.showMessage(mThis,
							getResources().getString(R.string.request_fail));
				}

				@InjectHttpOk
				private void success(ResponseEntity r) {
					JSONObject jsonObject = r.getResponse();
					if (r.isSuccessResult()) {
						// Only a needPsvFlag of exactly "Y" leads to the authentication screen,
						// which receives this response's JSON.
						if(!Handler_String.isEmpty(listSelectItem.getNeedPsvFlag()) && "Y".equals(listSelectItem.getNeedPsvFlag())){
							String actionTitle = patientData.getPatientName() + "的账号认证";
							ManagerPatientCardAddActivity.this.openActivity(
									ManagerPatientCardAddActivity.this.makeStyle(ManagerPatientCardAuthenticateActivity.class, 
											mModuleType, actionTitle, "back", "返回",  null,
											"取消"), jsonObject.toString());
							
							ManagerPatientCardAddActivity.this.finish();
						}else {
							MessageUtils.showMessage(mThis, "卡号添加成功");
							finish();
						}
					}else {
						MessageUtils.showMessage(mThis, JsonUtils.getStr(jsonObject, "msg"));
					}
				}
			});
		}
	}
	
	/**
	 * Shows the data layout. When there are no types, it adds the "0" placeholder and hides the
	 * card list layout.
	 */
	private void setViewVisible(){
		vs.manager_data_layout.setVisibility(View.VISIBLE);
		vs.manager_nodata_layout.setVisibility(View.GONE);
		if(cardList.size() == 0){
			cardList.add("0");
			vs.patient_card_list_layout.setVisibility(View.GONE);
		}
		vs.card_type.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item ,cardList) {
			@Override
			public int getCount() {
				return super.getCount();
			}

			@Override
			public View getDropDownView(int position,
					View convertView, ViewGroup parent) {
				// A fresh row is inflated on every call, and convertView is not reused.
				TextView textView = (TextView) getLayoutInflater().inflate(R.layout.grid_item, parent, false);
				
				// Uses 8 dp of padding, converted to pixels.
				int size = (int) PixValue.dip.valueOf(8);
				textView.setPadding(size, size, size, size);
				String string = getItem(position);
				// Uses the same code-to-name mapping as the PatientCardObj constructor. Any other
				// code keeps grid_item's own text.
				if(string.equalsIgnoreCase("0")){
					textView.setText("居民健康卡");
				}else if (string.equalsIgnoreCase("1")) {
					textView.setText("住院卡");
				}else if (string.equalsIgnoreCase("2")) {
					textView.setText("病历卡");
				}
				
				return textView;
			}

			@Override
			public String getItem(int position) {
				return super.getItem(position);
			}

			// The closed spinner draws the same view as a dropdown row.
			@Override
			public View getView(int position,
					View convertView, ViewGroup parent) {
				return getDropDownView(position, convertView, parent);
			}

			@Override
			public boolean isEnabled(int position) {
				// A row is enabled whenever its item is non-null.
				return getItem(position)==null?false:true;
			}
		});
		
		vs.card_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Stores the chosen type string, then refills the list for that type.
				spinnerSelectItem = (String) parent.getItemAtPosition(position);
				refreshListView();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/**
	 * Selects the first key in map iteration order, which is also cardList's first entry because
	 * both read the same unchanged map.
	 */
	private void setDefaultItem(){
		Iterator<Integer> iterator = cardMap.keySet().iterator();
		if(iterator.hasNext()){
			spinnerSelectItem = iterator.next().toString();
		}
		refreshListView();
	}
	
	private void setDefaultNoItem(){
		
	}
	
	private void refreshListView(){
		// Parses the type string back to the map key. For example, "2" selects the list of type-2
		// cards.
		patientCardList = cardMap.get(Integer.parseInt(spinnerSelectItem));
		listAdapter = new CardAddListAdapter(this, patientCardList);
		vs.patient_card_list.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		vs.patient_card_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Copies the tapped card's number into the field, or an empty string when it has
				// none.
				listSelectItem = (PatientCardObj) listAdapter.getItem(position);
				if(listSelectItem != null){
					vs.card_type_label.setText( Handler_String.isEmpty(listSelectItem.getHosPatCardNo())?"":listSelectItem.getHosPatCardNo());
				}
			}
		});
	}

	/**
	 * Called before the query is sent so nothing shows while the request is in flight.
	 */
	private void setViewInvisibleAll(){
		vs.card_type_label.setEnabled(false);
		vs.manager_data_layout.setVisibility(View.GONE);
		vs.manager_nodata_layout.setVisibility(View.GONE);
	}
	
	class Views{
		private TextView manager_patient_add_notice; 
		private EditText card_type_label;
		private Spinner card_type;
		private ListView patient_card_list;
		private LinearLayout patient_card_list_layout,manager_data_layout,manager_nodata_layout;
	}
	
}
