/*
 * Shows one account transaction from the JSON passed by its caller: card type and number, amount,
 * order number, time and method. When optName is 充值 the labels describe a recharge; any other
 * value, including none, labels the same data as a payment. Only the label texts differ between
 * the two cases; the value views are filled from the same fields.
 */
package com.wellebex.ytyhdyy.activity.selfpayment;

import android.os.Bundle;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 交易明细
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_detail_item)
public class DetailItemActivity extends HsBaseActivity {

	@InjectView
	private TextView cardTypeTv;
	@InjectView
	private TextView cardNoTv;
	@InjectView
	private TextView amplenoTip;
	@InjectView
	private TextView amplenoTv;
	@InjectView
	private TextView orderTimeTip;
	@InjectView
	private TextView orderTimeTv;
	@InjectView
	private TextView chequeNameTip;
	@InjectView
	private TextView chequeNameTv;
	@InjectView
	private TextView chargeTip;
	@InjectView
	private TextView chargeTv;

	private String cardType;
	private String card_no;
	private String charge;
	private String ampleno;
	private String orderTime;
	private String cheque_name;
	private String optName;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject obj) {
		// The payload is unwrapped first, and all seven values, including the amount, are read as
		// strings.
		obj = CommonManager.parseToData(obj);
		cardType = JsonUtils.getStr(obj, "cardType");

		card_no = JsonUtils.getStr(obj, "card_no");
		charge = JsonUtils.getStr(obj, "charge");
		ampleno = JsonUtils.getStr(obj, "ampleno");
		orderTime = JsonUtils.getStr(obj, "orderTime");
		cheque_name = JsonUtils.getStr(obj, "cheque_name");
		optName = JsonUtils.getStr(obj, "optName");
		setViewData();

	}

	/**
	 * 设置填充数据
	 */
	private void setViewData() {
		cardTypeTv.setText(cardType);
		cardNoTv.setText(card_no);
		// Calling equalsIgnoreCase on the constant means a null optName falls to the payment
		// branch instead of throwing.
		if ("充值".equalsIgnoreCase(optName)) {// 充值
			chargeTip.setText("充值金额：");
			// charge must hold a parseable number; Float.parseFloat throws NumberFormatException
			// on other text and NullPointerException on null. For example, "5" reaches keepDecimal
			// as 5.0 with two places requested.
			chargeTv.setText(ToolUtils.keepDecimal(Float.parseFloat(charge), 2)
					+ "元");
			amplenoTip.setText("充值单号：");
			amplenoTv.setText(ampleno);
			orderTimeTip.setText("充值时间：");
			orderTimeTv.setText(orderTime);
			chequeNameTip.setText("充值方式：");
			chequeNameTv.setText(cheque_name);
		} else {// 缴费
			chargeTip.setText("缴费金额：");
			// The same parse, with the same precondition on charge, applies to payments.
			chargeTv.setText(ToolUtils.keepDecimal(Float.parseFloat(charge), 2)
					+ "元");
			amplenoTip.setText("缴费单号：");
			amplenoTv.setText(ampleno);
			orderTimeTip.setText("缴费时间：");
			orderTimeTv.setText(orderTime);
			chequeNameTip.setText("缴费方式：");
			chequeNameTv.setText(cheque_name);
		}
	}

}
