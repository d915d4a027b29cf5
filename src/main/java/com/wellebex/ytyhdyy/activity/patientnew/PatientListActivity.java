/*
 * Abstract base for screens that list the user's patients. renderContentView requests the list;
 * operateSuccess parses it into datas, shows an empty-state image when there is nothing, wires row
 * taps to the subclass's toTargetActivity and long presses to a confirm-then-delete flow, then
 * calls setListViewLongClick so subclasses can keep or drop long presses. The right button opens
 * the add screen with request code 1, and onActivityResult appends the returned patient or, for
 * request code 2, removes or updates a row. datas and patientAdapter are shared between these
 * paths.
 */
package com.wellebex.ytyhdyy.activity.patientnew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.activity_patientl_list)
public abstract class PatientListActivity extends HsBaseActivity {

	@InjectAll
	protected Views vs;
	
	/**
	 * Null until the list loads; operateSuccess replaces it with the parsed list, which may itself
	 * be null or empty.
	 */
	List<PatientDataNew> datas = null;
	
	/**
	 * Reassigned whenever operateSuccess or the first add builds a new adapter; onActivityResult
	 * notifies it.
	 */
	private PatientListAdapter patientAdapter;
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		try {
			String url = UrlConfig.getRequestUrl(mThis, 536, new JSONObject());
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
				
				@InjectHttpOk
				private void success(ResponseEntity r) {
					if(r.isSuccessResult()){
						operateSuccess(r.getResponse());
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
	
	
	protected class Views{
		/*空数据显示图*/
		private ImageView patient_img_no_data;
		public ListView patient_name_list;
	}

	
	private void operateSuccess(JSONObject json) {
		
		datas = PatientDataNew.parseToList(json);
		// On null or empty data the list is hidden and the image shown; onActivityResult swaps
		// these back when the first patient is added.
		if(datas == null|| (datas!=null&&datas.size() == 0)){
			vs.patient_img_no_data.setVisibility(View.VISIBLE);
			vs.patient_name_list.setVisibility(View.GONE);
		}
		
		vs.patient_name_list.setAdapter(patientAdapter=new PatientListAdapter(this, datas));
		
		vs.patient_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				PatientListAdapter adapter = (PatientListAdapter)adapterView.getAdapter();
				PatientDataNew data = (PatientDataNew)adapter.getItem(position);
				toTargetActivity(data, position);
			}
		});
		
		
		// Turned on here and then possibly turned off again by setListViewLongClick at the end, so
		// the hook has to run after this line.
		vs.patient_name_list.setLongClickable(true);
		
		vs.patient_name_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,View view,final int position,long id) {
				final PatientListAdapter adapter = (PatientListAdapter)adapterView.getAdapter();
				final PatientDataNew data = (PatientDataNew)adapter.getItem(position);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(PatientListActivity.this);
				builder.setMessage("是否要删除就诊人:"+data.getPatientName()+"信息？");
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							String url = UrlConfig.getRequestUrl(mThis, 552, data.toJson());
							CloudUtils.sendDeleteRequest(url, true, mThis, new JsonResultHandler() {
								@InjectHttpOk
								private void success(ResponseEntity r) {
									if(r.isSuccessResult()){
										// position is the long-pressed row index captured when the
										// dialog opened; the row is removed by index.
										adapter.delItem(position);
										adapter.notifyDataSetChanged();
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
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.show();
				return true;
			}
		});
		
		setListViewLongClick();
	}
	
	public abstract void setListViewLongClick();


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the add screen opened by clickRightButton: the new patient arrives in the
		// "data" extra.
		if(requestCode == 1 && resultCode == RESULT_OK && data != null){
			
			PatientDataNew p = (PatientDataNew) data.getSerializableExtra("data");
			// For the first patient a fresh list and adapter are built and the row-tap listener is
			// attached again; otherwise the patient is appended to datas, the list passed to the
			// adapter, and the notify below redraws it.
			if(datas == null || (datas!=null&&datas.size() == 0)){
				datas = new ArrayList<PatientDataNew>();
				datas.add(p);
				vs.patient_img_no_data.setVisibility(View.GONE);
				vs.patient_name_list.setVisibility(View.VISIBLE);
				vs.patient_name_list.setAdapter(patientAdapter=new PatientListAdapter(this, datas));
				vs.patient_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int position, long l) {
						PatientListAdapter adapter = (PatientListAdapter)adapterView.getAdapter();
						PatientDataNew data = (PatientDataNew)adapter.getItem(position);
						toTargetActivity(data, position);
					}
				});
			}else{
				datas.add(p);
			}
			patientAdapter.notifyDataSetChanged();
			
		}
		// Result from a detail screen: type "delete" with a position removes that row by index;
		// any other type updates rows matching the returned patId.
		if(requestCode == 2 && resultCode == RESULT_OK && data != null){
			PatientDataNew p = (PatientDataNew) data.getSerializableExtra("data");
			String type = (String) data.getSerializableExtra("type");
			if(type !=null&&type.equals("delete")){
				// delItem takes an int, so this Integer is unboxed and the row is removed by
				// index, not by value.
				Integer position = (Integer)data.getSerializableExtra("position");
				if(position !=null)
					patientAdapter.delItem(position);
			}else{
				
				// Only the hospital card number and phone are copied; other fields in p are not
				// applied to the row.
				for (PatientDataNew sd : datas) {
					if(sd.getPatId().equals(p.getPatId())){
						sd.setHosPatCardNo(p.getHosPatCardNo());
						sd.setPhoneNo(p.getPhoneNo());
					}
				}
			}
			patientAdapter.notifyDataSetChanged();
			
		}
	}
	
	public class PatientListAdapter extends CustomListAdapter<PatientDataNew> {
		
		/**
		 * Reassigned for each row in getView, so they only hold the views of the row last drawn.
		 */
		private TextView patientCardTypeName;
		private TextView patientTextView;
		private TextView patientCardView;

		public PatientListAdapter(Context ctx, List<PatientDataNew> data){
			super(ctx, data);
		}
		
		public void delItem(int position){
			if(mData != null){
				mData.remove(position);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// Inflated with no parent, and reused when the list passes a recycled view back.
				convertView = mInflater.inflate(R.layout.item_patient_list, null);
			}
			
			patientCardTypeName = (TextView)convertView.findViewById(R.id.patient_card);
			patientTextView = (TextView)convertView.findViewById(R.id.patient_name);
			patientCardView = (TextView)convertView.findViewById(R.id.patient_card_text);
			
			PatientDataNew patient = (PatientDataNew)getItem(position);
			// Falls back to the label "就诊卡：" when the card name is empty; otherwise shows the card
			// name plus a full-width colon.
			patientCardTypeName.setText(Handler_String.isEmpty(patient.getCardName())? "就诊卡：":patient.getCardName()+"：");
			patientTextView.setText(patient.getPatientName());
			patientCardView.setText(patient.getHosPatCardNo());
			return convertView;
		}
	}

	@Override
	public void clickRightButton(View v) {
		//带有返回值的启动器
		this.openActivityForResult(1, 
				makeStyle(AddPatientActivity.class, 0, "添加就诊人", "back", "返回", null, "添加")
				, null);
	}
	
	/**
	 * Invoked with the tapped row and its index; subclasses decide what a tap does, and the picker
	 * subclass returns the patient.
	 */
	public abstract void toTargetActivity(PatientDataNew p, int position);
	
}
