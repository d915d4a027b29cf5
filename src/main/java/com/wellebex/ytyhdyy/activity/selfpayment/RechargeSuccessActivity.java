/*
 * Shows the outcome of a recharge. renderContentView reads the order id, card number, time, amount
 * and previous balance from the JSON bundle into fields, then refreshView fills the detail rows.
 * Card type and payment way are fixed texts. The displayed balance is the recharge amount added to
 * the previous balance. The right title button leaves for the main screen.
 */
package com.wellebex.ytyhdyy.activity.selfpayment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.util.Handler_String;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 充值成功(充值的明细)
 */
@InjectLayer(value = R.layout.activity_recharge_success,parent=R.id.layout_main)
public class RechargeSuccessActivity extends HsBaseActivity {
	/**
	 * 1 图片和文本
	 */
	@InjectView
	private ImageView recharge_state_image;
	@InjectView
	private TextView recharge_state_text;
	/**
	 * 2 详细信息
	 */
	@InjectView
	private View recharge_detail_layout;
	@InjectView
	private TextView recharge_card_type;
	@InjectView
	private TextView recharge_card_no;
	@InjectView
	private TextView recharge_how_much;
	@InjectView
	private TextView recharge_order_no;
	@InjectView
	private TextView recharge_time;
	@InjectView
	private TextView recharge_way;
	@InjectView
	private TextView recharge_blance;
	
	/**
	 * 1 订单号
	 */
	private String orderId;
	/**
	 * 2 就诊卡号
	 */
	private String cardNo;
	/**
	 * 3 充值时间
	 */
	private String time;
	/**
	 * 4 充值金额
	 */
	private String howMuch;
	/**
	 * 5 充值前余额
	 */
	private float blance;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject bundle) {
		JSONObject json = CommonManager.parseToData(bundle);
		orderId = JsonUtils.getStr(json, "orderId");
		cardNo = JsonUtils.getStr(json, "patCardNo");
		time = JsonUtils.getStr(json, "curTime");
		howMuch = JsonUtils.getStr(json, "howMuch");
		// Read as a float because it is added to the recharge amount in refreshView instead of
		// being shown on its own.
		blance = JsonUtils.getFloat(json, "blance");
		refreshView();
	}
	
	/**
	 * Each text value that Handler_String.isEmpty reports empty is shown as an empty string; the
	 * amount gets the 元 suffix only when it is present.
	 */
	private void refreshView() {
		/** 就诊卡类型 */
		recharge_card_type.setText("居民健康卡");
		/** 就诊卡号 */
		recharge_card_no.setText(Handler_String.isEmpty(this.cardNo)?"":this.cardNo);
		/** 充值金额 */
		recharge_how_much.setText(Handler_String.isEmpty(this.howMuch)?"":this.howMuch + "元");
		/** 订单号 */
		recharge_order_no.setText(Handler_String.isEmpty(this.orderId)?"":this.orderId);
		/** 充值时间 */
		recharge_time.setText(Handler_String.isEmpty(this.time)?"":this.time);
		/** 支付方式 */
		recharge_way.setText("支付宝");
		/** 总金额 = 充值金额 + 余额 */
		float total = (Handler_String.isEmpty(howMuch) ? 0 : Float.valueOf(howMuch)) + blance;
		// Example: howMuch "50" and blance 20.5 give a total of 70.5, formatted by keepDecimal to
		// two decimals plus 元. An empty howMuch counts as 0, and any other howMuch must parse with
		// Float.valueOf.
		recharge_blance.setText(ToolUtils.keepDecimal(total, 2) + "元");
	}
	@Override
	protected void clickRightButton(View v) {
		// The right title button leaves the flow and returns to the main screen.
		CommonManager.gotoMain(this);
	}
}
