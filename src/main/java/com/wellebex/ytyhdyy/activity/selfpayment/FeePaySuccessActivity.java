/*
 * Displays the receipt for a completed fee payment. renderContentView reads targId, cost, time and
 * payMethod from the JSON that the payer screen builds, and refreshView writes them to the text
 * views, with empty values shown as blank or replaced by a default. The right button goes straight
 * to the main screen.
 */
package com.wellebex.ytyhdyy.activity.selfpayment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.util.Handler_String;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 缴费成功
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_fee_pay_success)
public class FeePaySuccessActivity extends HsBaseActivity {

	// 订单号
	private String orderId;
	// 支付金额
	private String cost;
	// 支付时间
	private String time;
	// 支付类型
	private String payMethod;

	@InjectView
	private TextView reg_pay_no;
	@InjectView
	private TextView reg_pay_time;
	@InjectView
	private TextView reg_pay_how_much;
	@InjectView
	private TextView reg_pay_way;
	@InjectView
	private TextView reg_pay_type;
	@InjectView
	private TextView fee_pay_state_text;
	@InjectView
	private ImageView fee_pay_state_image;
	@InjectView
	private View fee_pay_detail_layout;

	@Override
	public void renderContentView(Bundle bundle, JSONObject data) {
		data = CommonManager.parseToData(data);
		// orderId holds the payer's targId value, which is its accessOrderId.
		orderId = JsonUtils.getStr(data, "targId");
		cost = JsonUtils.getStr(data, "cost");
		time = JsonUtils.getStr(data, "time");
		payMethod = JsonUtils.getStr(data, "payMethod");

		refreshView();

	}

	private void refreshView() {

		// The payment type label is fixed, whatever the data holds.
		reg_pay_type.setText("医疗费");
		reg_pay_no.setText(Handler_String.isEmpty(orderId) ? "" : orderId);
		// cost arrives already formatted as text, so it is only prefixed with the yuan sign, and
		// only when non-empty.
		reg_pay_how_much.setText(Handler_String.isEmpty(cost) ? "" : "￥" + cost);
		reg_pay_time.setText(Handler_String.isEmpty(time) ? "" : time);
		// Without a method label, only the generic in-app payment text is shown.
		reg_pay_way.setText(Handler_String.isEmpty(payMethod) ? "掌上医院支付" : payMethod);
	}

	/**
	 * 返回主页的点击事件
	 */
	@Override
	protected void clickRightButton(View view) {
		// Unlike the payer screen, this does not call super.clickRightButton before leaving.
		CommonManager.gotoMain(this);
	}
}
