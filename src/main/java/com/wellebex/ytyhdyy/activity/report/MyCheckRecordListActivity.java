/*
 * Lists check appointments for the medical card number passed in on open. renderContentView reads
 * the card number, attaches the adapter and the tap listener, and then calls getCheckRecordHttp.
 * That method POSTs the card number under request code 1810 and, on success, parses the reply into
 * checkList and hands it to the adapter. Failures and empty results show the no-data layout, and
 * the right title button repeats the fetch.
 */
package com.wellebex.ytyhdyy.activity.report;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.report.adapter.CheckListAdapter;
import com.wellebex.ytyhdyy.activity.report.entity.CheckRecordObj;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main,value = R.layout.activity_check_record)
public class MyCheckRecordListActivity extends HsBaseActivity {
	
	@InjectAll
	private Views vs;
	
	private String medCardNo;
	private CheckListAdapter adapter;
	private List<CheckRecordObj> checkList;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// medCardNo must be set before getCheckRecordHttp runs, because it is the only request
		// parameter.
		JSONObject jsonObject = CommonManager.parseToData(json);			
		medCardNo = JsonUtils.getStr(jsonObject, "medCardNo");
		
		adapter = new CheckListAdapter(this);
		vs.checkRecordList.setAdapter(adapter);
		// A tap copies the record into the keys that CheckRecordDetailActivity reads and opens
		// that screen.
		vs.checkRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckRecordObj obj = (CheckRecordObj) adapter.getItem(position);
				JSONObject json = new JSONObject();
				JsonUtils.put(json, "checkPat", obj.getPatName());
				JsonUtils.put(json, "checkType", obj.getCheckType());
				JsonUtils.put(json, "checkItem", obj.getCheckItem());
				// Joins date, week and time, putting two spaces before week and time and skipping
				// any empty part. For example, an empty date with a week of "W" and a time of "T"
				// gives "  W  T", with leading spaces.
				StringBuffer sb = new StringBuffer();
				sb.append(Handler_String.isEmpty(obj.getCheckDate())?"":obj.getCheckDate());
				sb.append(Handler_String.isEmpty(obj.getWeek())?"":"  "+obj.getWeek());
				sb.append(Handler_String.isEmpty(obj.getCheckTime())?"":"  "+obj.getCheckTime());
				JsonUtils.put(json, "checkTime", sb.toString());
				JsonUtils.put(json, "checkState", obj.getCheckState());
				JsonUtils.put(json, "checkRoom", obj.getCheckRoom());
				JsonUtils.put(json, "checkNotice", obj.getCheckNotes());
				JsonUtils.put(json, "checkTip", obj.getTip());
				openActivity(makeStyle(CheckRecordDetailActivity.class, 
						35, "检查预约详情", "back", "返回", null, null),json.toString());
			}
		});
		getCheckRecordHttp();
	}
	
	/**
	 * Hides both the list and the no-data layout while loading, and shows a progress dialog that
	 * both callbacks cancel before changing the views.
	 */
	private void getCheckRecordHttp(){
		vs.noDataLayout.setVisibility(View.GONE);
		vs.checkRecordList.setVisibility(View.GONE);
		// Clears the records from a previous fetch before a new one starts, which matters when the
		// right button triggers a reload.
		if(checkList!=null){
			checkList.clear();	
		}
		showProgressDialog(this, "正在获取信息，请稍候...");
			final JSONObject json = new JSONObject();
			String reqUrl = UrlConfig.getRequestUrl(MyCheckRecordListActivity.this,
					1810, json);
			RequestParams params = new RequestParams();
			// The card number goes in the POST body as "cardNo", and the JSON passed to
			// getRequestUrl is empty.
			params.put("cardNo", medCardNo);
			CloudUtils.sendPostRequest(reqUrl, params, null, false,
					this, new JsonResultHandler() {
						@InjectHttpOk
						protected void onsuccess(ResponseEntity r) {
							cancelProgressDialog();
							JSONObject json = r.getResponse();
							if (r.isSuccessResult()) {
								checkList = CheckRecordObj.parseToList(json);
								successShow();
							} else {
								// A failed reply shows the server's "msg" only when it is
								// non-empty, but it always switches to the no-data layout.
								String retMsg = JsonUtils.getStr(json, "msg");
								if (!Handler_String.isEmpty(retMsg)) {
									MessageUtils.showMessage(
											MyCheckRecordListActivity.this, retMsg);
								}
								failShow();
							}
						}

						@InjectHttpErr
						protected void onfail(ResponseEntity r) {
							cancelProgressDialog();
							MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
							failShow();
						}
					});
	}
	
	private void failShow(){
		vs.noDataLayout.setVisibility(View.VISIBLE);
		vs.checkRecordList.setVisibility(View.GONE);
	}
	
	/**
	 * A null or empty checkList counts as no data, and only a non-empty list is handed to the
	 * adapter.
	 */
	private void successShow(){
		if(checkList==null||checkList.size()==0){
			vs.noDataLayout.setVisibility(View.VISIBLE);
			vs.checkRecordList.setVisibility(View.GONE);
		}else{
			vs.checkRecordList.setVisibility(View.VISIBLE);
			vs.noDataLayout.setVisibility(View.GONE);
			adapter.addListData(checkList);
		}
	}
	
	/**
	 * The right title button re-runs the whole fetch.
	 */
	@Override
	protected void clickRightButton(View view) {
		getCheckRecordHttp();
	}
	
	class Views{
		private LinearLayout noDataLayout;
		private ListView checkRecordList;
	}
}
