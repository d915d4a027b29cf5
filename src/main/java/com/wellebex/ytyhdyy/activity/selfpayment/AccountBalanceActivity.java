/*
 * Shows a patient's medical card account. The patient details passed in by the caller appear at
 * once, then a POST request fetches the card balance and updates the balance text and the recharge
 * button. The recharge button opens RechargeWayActivity with the patient fields and the last valid
 * balance; the right title button opens DetailQueryActivity with the card number. The activity
 * registers on the default EventBus when its content is rendered, unregisters in onDestroy, and
 * closes itself when a BankPayEvent arrives on the main thread.
 */
package com.wellebex.ytyhdyy.activity.selfpayment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.entity.CardBalanceObj;
import com.wellebex.ytyhdyy.activity.selfpayment.event.BankPayEvent;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 就医卡(账户余额)
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_account_balance)
public class AccountBalanceActivity extends HsBaseActivity {

	@InjectView
	private TextView user_name;
	@InjectView
	private TextView user_id_card;
	@InjectView
	private TextView user_phone;
	@InjectView
	private TextView medical_care_account;
	@InjectView
	private TextView medical_care_balance;
	@InjectView
	private Button medical_care_recharge_online;	
	/**
	 * Null until a successful reply is parsed.
	 */
	private CardBalanceObj cardBalanceObj;
	private String patId;
	private String patName;
	private String patIdentifyNo;
	private String patPhoneNo;
	private String patCardNo;
	private EventBus eventBus = EventBus.getDefault();
	
	/**
	 * Written only from a non-negative balance reply and read by the recharge click, so it is
	 * still 0 if recharge is pressed before such a reply arrives.
	 */
	private float blance;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject obj) {
		// Must stay paired with the unregister in onDestroy, or the default bus keeps a reference
		// to the finished activity.
		eventBus.register(this);
		obj = CommonManager.parseToData(obj);
		patId = JsonUtils.getStr(obj, "patId");

		patName = JsonUtils.getStr(obj, "patName");
		patIdentifyNo = JsonUtils.getStr(obj, "patIdentifyNo");
		patPhoneNo = JsonUtils.getStr(obj, "patPhoneNo");
		patCardNo = JsonUtils.getStr(obj, "patCardNo");
		initTextView();
		initLinstener();
		quaryCardBalanceHttp();
	}

	/**
	 * 初始化view
	 */
	private void initTextView() {
		user_name.setText(Handler_String.isEmpty(patName) ? "" : patName);
		user_id_card.setText(Handler_String.isEmpty(patIdentifyNo) ? "" : patIdentifyNo);
		user_phone.setText(Handler_String.isEmpty(patPhoneNo) ? "" : patPhoneNo);
		// With card number 123 the label reads 卡号：123; without a card number only the label shows.
		medical_care_account.setText(Handler_String.isEmpty(patCardNo) ? "卡号：" : ("卡号："+ patCardNo));
		// The placeholder stays until refreshView shows a non-negative balance.
		medical_care_balance.setText("余额：--" );
	}

	/**
	 * 初始化点击事件
	 */
	private void initLinstener() {
		// 没有绑定就诊卡时按纽默认禁用
		if(Handler_String.isEmpty(patCardNo)){
			// The button can still be enabled later by refreshView if the query, sent without a
			// card number, returns a non-negative balance.
			medical_care_recharge_online.setEnabled(false);
		}
		// 充值按钮
		medical_care_recharge_online.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject obj = new JSONObject();
				JsonUtils.put(obj, "patName", patName);
				JsonUtils.put(obj, "patIdentifyNo", patIdentifyNo);
				JsonUtils.put(obj, "patPhoneNo", patPhoneNo);
				JsonUtils.put(obj, "patCardNo", patCardNo);
				JsonUtils.put(obj, "patId", patId);
				// Carries 0 when no valid balance has been received yet.
				JsonUtils.put(obj, "blance",blance);
				openActivity(makeStyle(
						RechargeWayActivity.class, 35,
						"帐号充值", "back", "返回", null, null), obj.toString());
			}
		});
	}

	/**
	 * 查询余额
	 */
	private void quaryCardBalanceHttp() {
		showProgressDialog(mThis, "正在查询余额，请稍候...");
		String url = UrlConfig
				.getRequestUrl(mThis, 4101, new JSONObject());
		RequestParams params = new RequestParams();
		// When no card is bound, patNo is left out of the request instead of being sent empty.
		if (!Handler_String.isEmpty(patCardNo)) {
			params.put("patNo", patCardNo);
		}	
		CloudUtils.sendPostRequest(url, params, null, false, mThis,
				new JsonResultHandler() {

					@InjectHttpOk
					protected void onsuccess(ResponseEntity entity) {
						cancelProgressDialog();
						JSONObject retJson = entity.getResponse();
						parseJson(retJson);
					}

					@InjectHttpErr
					protected void onfail(ResponseEntity responseEntity) {
						cancelProgressDialog();
            // Shows the server's msg when present, otherwise a generic network failure text, and
            // disables recharge because the balance is unknown.
            JSONObject resonpose = responseEntity.getResponse();
            String retMsg = JsonUtils.getStr(resonpose, "msg");
            MessageUtils.showMessage(mThis,
                    Handler_String.isEmpty(retMsg) ? "网络请求失败" : retMsg);
						medical_care_recharge_online.setEnabled(false);
					}
				});
	}

	/**
	 * 解析json
	 * 
	 * @param json
	 */
	private void parseJson(JSONObject json) {
		cardBalanceObj = new CardBalanceObj();
		cardBalanceObj.setName(JsonUtils.getStr(json, "name"));
		cardBalanceObj.setAddress(JsonUtils.getStr(json, "address"));
		cardBalanceObj.setSex(JsonUtils.getInt(json, "sex"));	
		cardBalanceObj.setCard(JsonUtils.getStr(json, "card"));
		cardBalanceObj.setBirthDay(JsonUtils.getStr(json, "birthDay"));
		cardBalanceObj.setBlance(JsonUtils.getFloat(json, "blance"));
		cardBalanceObj.setPatId(JsonUtils.getStr(json, "patId"));
		refreshView();
	}

	/**
	 * 刷新界面
	 */
	private void refreshView() {
		// A negative balance counts as no balance: the placeholder returns and recharge is
		// disabled. Otherwise the value is kept in blance for the recharge screen and shown
		// through keepDecimal with two places requested.
		if (cardBalanceObj.getBlance() < 0) {
			medical_care_balance.setText("余额：--");
			medical_care_recharge_online.setEnabled(false);
		} else {
			blance = cardBalanceObj.getBlance();
			medical_care_balance.setText("余额：" + ToolUtils.keepDecimal(blance,2) + "元");
			medical_care_recharge_online.setEnabled(true);
		}

	}

	/**
	 * 明细查询
	 */
	@Override
	protected void clickRightButton(View v) {
		// Only the card number is passed on; DetailQueryActivity hands it to its list fragment.
		JSONObject obj = new JSONObject();
		JsonUtils.put(obj, "patCardNo", patCardNo);
		openActivity(makeStyle(DetailQueryActivity.class,
				mModuleType, "明细查询", "back", "返回", null, null), obj.toString());
	}

	/**
	 * 支付成功，关闭页面
	 * @param paySuccess
	 */
	public void onEventMainThread(BankPayEvent paySuccess) {
		// The event's content is not read; its arrival alone closes this screen.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		eventBus.unregister(this);
		super.onDestroy();
	}
}
