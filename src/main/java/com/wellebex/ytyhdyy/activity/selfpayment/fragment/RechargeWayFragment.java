/*
 * Lets the user recharge a visit card by typing an amount and choosing Alipay or bank-card
 * payment, then runs a chain of server requests. Pressing commit calls createOrderHttp, which
 * checks the amount, creates an order and branches on payMethod. On the Alipay path it fetches a
 * signature, runs PayTask on a worker thread and hands the result to mHandler. On a success
 * status, mHandler posts an AliPayEvent, opens the success screen and reports the status to the
 * server. The bank path fetches a gateway form and opens it in a web view. Fields such as howMuch,
 * orderId, bId, sign and payState carry data from one step to the next, so each step relies on the
 * earlier ones having set them.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.util.Handler_Time;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.pay.Result;
import com.wellebex.ytyhdyy.activity.selfpayment.PayWebViewActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.RechargeSuccessActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.event.AliPayEvent;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseFragment;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;
import com.medutilities.MessageNewUtils;

import java.util.UUID;

import org.json.JSONObject;

/**
 * @group 自助服务
 * @title 充值方式
 * @description 设置账户充值金额、充值方式，并选择支付金额
 */
@InjectLayer(R.layout.fragment_recharge_way)
public class RechargeWayFragment extends HsBaseFragment {
	/**
	 * Values for payMethod; the radio listeners set it and the order-creation success handler
	 * branches on it.
	 */
	private static final int PAY_ALIPAY = 1;

	private static final int PAY_BANK = 2;

	/**
	 * Message.what tag set by the Alipay worker thread and matched in mHandler.
	 */
	private static final int RQF_PAY = 1;

	@InjectView
	private EditText recharge_how_much;

	@InjectView
	private RadioButton recharge_pay_alipay;
	@InjectView
	private RadioButton recharge_pay_bank;

	@InjectView
	private Button recharge_commit;

	@InjectView
	private TextView bankNoSupport;

	/**
	 * Read from the fragment arguments by initBundle; they stay null or 0 when no arguments are
	 * given.
	 */
	private String patId;
	private String patCardNo;
	private float blance;

	/**
	 * setRadioState keeps this in step with the radio buttons; it feeds the pc request parameter
	 * and the signature payChannel.
	 */
	private int pc;      //  2:支付宝；4:银联
	private int payMethod = PAY_ALIPAY;

	@InjectView
	private TextView pay_account_type;

	@InjectView
	private TextView pay_account_no;

	/**
	 * Saved by createOrderHttp only after validation, so paySuccess can parse it again without a
	 * new check.
	 */
	private String howMuch;    // 充值金额(字符串)
	private String orderId;            // 订单号
	/**
	 * Regenerated on every commit and sent with both order creation and the order update.
	 */
	private String bId;

	/**
	 * sign comes from the signature response and goes unchanged to PayTask.pay; payState is set by
	 * mHandler and sent as the status in updateOrderHttp.
	 */
	private String sign;
	private String payState;

	private EventBus eventBus = EventBus.getDefault();

	@InjectInit
	public void initData() {
		// Runs after view injection, because initBundle writes into the injected account labels.
		initBundle();
		initViewListener();

		//默认支付宝支付
		setRadioState(true, false);
		bankNoSupport.setVisibility(View.GONE);
	}

	private void initBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			patId = bundle.getString("patId");
			patCardNo = bundle.getString("patCardNo");
			blance = bundle.getFloat("blance");
		}

		pay_account_type.setText("就诊卡");
		// A missing or empty card number shows as a blank label instead of the text "null".
		pay_account_no.setText(Handler_String.isEmpty(patCardNo) ? "" : patCardNo);
	}

	private void initViewListener() {
		recharge_pay_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the button that becomes checked acts; setRadioState unchecks the other
				// button, and that event arrives with isChecked false and is ignored.
				if (isChecked == true) {
					payMethod = PAY_ALIPAY;
					setRadioState(true, false);
				}
			}
		});

		recharge_pay_bank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					payMethod = PAY_BANK;
					setRadioState(false, true);
				}
			}
		});

		recharge_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createOrderHttp();
			}
		});
	}

	/**
	 * Sets both buttons explicitly and derives pc, e.g. alipay true gives pc 2 and false gives pc
	 * 4.
	 */
	private void setRadioState(boolean alipay, boolean bank) {
		recharge_pay_alipay.setChecked(alipay);
		recharge_pay_bank.setChecked(bank);
		pc = alipay ? 2 : 4;
	}

	private void createOrderHttp() {
		howMuch = recharge_how_much.getEditableText().toString().trim();
		// Validation rejects an empty string and a lone "." before any parsing; then "0.5" or
		// "5000.01" fail the range check, while "1" or "5000" pass.
		if (Handler_String.isEmpty(howMuch)) {
			MessageUtils.showMessage(mParent, "请输入充值金额");
			return;
		} else if (".".equals(howMuch) || Float.valueOf(howMuch) < 1 || Float.valueOf(howMuch) > 5000) {
			MessageUtils.showMessage(mParent, "充值金额为1元到5000元");
			return;
		}
		// A random UUID with its dashes removed gives a 32-character hex business id.
		UUID uuid = UUID.randomUUID();
		bId = uuid.toString().replace("-", "");

		mParent.showProgressDialog(mParent, "正在创建订单，请稍候...");
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "business", "recharge");
		// The request code 4098 and the business JSON build the URL, and the order fields go as
		// POST form parameters.
		String url = UrlConfig.getRequestUrl(mParent, 4098, json);
		RequestParams params = new RequestParams();
		params.put("pc", pc == 2 ? "2" : "4");  // 2:支付宝；4:银联
		params.put("amount", howMuch);
		if (!Handler_String.isEmpty(patId)) {
			params.put("patId", patId);
		}
		if (!Handler_String.isEmpty(bId)) {
			params.put("bId", bId);
		}
		CloudUtils.sendPostRequest(url, params, null, false, mParent, new JsonResultHandler() {
			@InjectHttpOk
			protected void onsuccess(ResponseEntity entity) {
				mParent.cancelProgressDialog();
				JSONObject responseJson = entity.getResponse();
				if (entity.isSuccessResult()) {
					// The next request needs orderId; the Alipay path sends it as oId in the form,
					// and the bank path puts it in the URL JSON.
					orderId = JsonUtils.getStr(responseJson, "orderId");
					if (payMethod == PAY_ALIPAY) {
						getOrderSignatureHttp();
					} else if (payMethod == PAY_BANK) {
						getBankFormHttp();
					}
				} else {
					String msg = JsonUtils.getStr(responseJson, "msg");
					MessageUtils.showMessage(mParent, Handler_String.isEmpty(msg) ? "网络请求失败" : msg);
				}
			}

			@InjectHttpErr
			protected void onfail(ResponseEntity entity) {
				mParent.cancelProgressDialog();
				JSONObject responseJson = entity.getResponse();
				String msg = JsonUtils.getStr(responseJson, "msg");
				MessageUtils.showMessage(mParent, Handler_String.isEmpty(msg) ? "网络请求失败" : msg);
			}
		});
	}

	private void getOrderSignatureHttp() {
		mParent.showProgressDialog(mParent, "正在获取支付签名，请稍候...");
		JSONObject json = new JSONObject();
		// This runs only on the Alipay path, where pc is 2, so the channel sent is "alipay".
		JsonUtils.put(json, "payChannel", pc == 2 ? "alipay" : "tenpay");
		String url = UrlConfig.getRequestUrl(mParent, 4102, json);
		RequestParams params = new RequestParams();
		if (!Handler_String.isEmpty(orderId)) {
			params.put("oId", orderId);
		}
		CloudUtils.sendPostRequest(url, params, null, false, mParent, new JsonResultHandler() {
			@InjectHttpOk
			protected void onsuccess(ResponseEntity entity) {
				mParent.cancelProgressDialog();
				JSONObject responseJson = entity.getResponse();
				if (entity.isSuccessResult()) {
					sign = JsonUtils.getStr(responseJson, "sign");
					startAliPay();
				} else {
					String msg = JsonUtils.getStr(responseJson, "msg");
					MessageUtils.showMessage(mParent, Handler_String.isEmpty(msg) ? "网络请求失败" : msg);
				}
			}

			@InjectHttpErr
			protected void onfail(ResponseEntity entity) {
				mParent.cancelProgressDialog();

				JSONObject responseJson = entity.getResponse();
				String msg = JsonUtils.getStr(responseJson, "msg");
				MessageUtils.showMessage(mParent, Handler_String.isEmpty(msg) ? "网络请求失败" : msg);
			}
		});
	}

	private void startAliPay() {
		// Checks for the Alipay client by its package name before paying; if it is missing, only a
		// message is shown.
		if (AppConfig.checkBrowser(mParent, "com.eg.android.AlipayGphone")) {
			// PayTask.pay blocks until the payment finishes, so it runs on a new thread and its
			// result string travels back through mHandler.
			new Thread() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(mParent);
					String result = alipay.pay(sign);

					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}.start();
		} else {
			MessageUtils.showMessage(mParent, "请安装支付宝之后再进行支付");
		}
	}

	/**
	 * The handler is bound to the thread that creates the fragment, so result handling and UI
	 * calls run there and not on the worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
				case RQF_PAY:
					if (result.getResultStatus() != null) {
						// Status "9000" sets payState "2", opens the success screen and reports to
						// the server; "8000" sets "1" and "4000" sets "3" and only shows a
						// message; any other status or a null status changes nothing and sends no
						// update.
						if (result.getResultStatus().equals("9000")) {
							payState = "2";
							paySuccess();
							updateOrderHttp();
						} else if (result.getResultStatus().equals("8000")) {
							payState = "1";
							MessageUtils.showMessage(mParent, "正在处理中");
						} else if (result.getResultStatus().equals("4000")) {
							payState = "3";
							MessageNewUtils.showMessageCustom(mParent, "支付失败", 4);
						}
					}
					break;
			}
		}
	};

	private void paySuccess() {
		AliPayEvent payEvent = new AliPayEvent();
		// Subscribers receive the recharged amount as a float, e.g. "100" gives 100.0.
		payEvent.setMoney(Float.valueOf(howMuch));
		eventBus.post(payEvent);
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "orderId", orderId);
		JsonUtils.put(json, "patCardNo", patCardNo);
		JsonUtils.put(json, "curTime", Handler_Time.formatCurTime());
		JsonUtils.put(json, "howMuch", howMuch);
		// blance is the balance passed in the arguments, sent to the success screen without adding
		// the recharge.
		JsonUtils.put(json, "blance", blance);
		mParent.openActivity(mParent.makeStyle(RechargeSuccessActivity.class, 0, "支付成功", "back",
				"返回", null, "首页"), json.toString());
	}

	private void getBankFormHttp() {
		mParent.showProgressDialog(mParent, "正在获取支付信息，请稍候...");
		JSONObject urlJson = new JSONObject();
		// Unlike the signature request, the bank request puts the order id in the URL JSON and
		// sends no form parameters.
		JsonUtils.put(urlJson, "oId", orderId + "");
		String url = UrlConfig.getRequestUrl(mParent, 4112, urlJson);
		RequestParams params = new RequestParams();
		CloudUtils.sendPostRequest(url, params, null, false, mParent, new JsonResultHandler() {
			@InjectHttpOk
			protected void onsuccess(ResponseEntity entity) {
				mParent.cancelProgressDialog();
				JSONObject responseJson = entity.getResponse();
				if (entity.isSuccessResult()) {
					// The gateway form text goes unchanged to PayWebViewActivity inside a JSON
					// string.
					String form = JsonUtils.getStr(responseJson, "gatewayForm");
					JSONObject json = new JSONObject();
					JsonUtils.put(json, "gatewayForm", form);
					mParent.openActivity(mParent.makeStyle(PayWebViewActivity.class, 0, "银联支付", "back",
							"返回", null, "首页"), json.toString());
				} else {
					// A failed result here reads its text from "resultMsg", while the other
					// handlers read "msg".
					String msg = JsonUtils.getStr(responseJson, "resultMsg");
					MessageUtils.showMessage(mParent, Handler_String.isEmpty(msg) ? "网络请求失败" : msg);
				}
			}

			@InjectHttpErr
			protected void onfail(ResponseEntity entity) {
				mParent.cancelProgressDialog();
				JSONObject responseJson = entity.getResponse();
				String msg = JsonUtils.getStr(responseJson, "msg");
				MessageUtils.showMessage(mParent, Handler_String.isEmpty(msg) ? "网络请求失败" : msg);
			}
		});
	}

	/**
	 * Called only from the Alipay success branch, so pc is fixed at 2; the reply is not examined
	 * and only closes the progress dialog.
	 */
	private void updateOrderHttp() {
		mParent.showProgressDialog(mParent, "正在更新订单，请稍候...");
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "business", "recharge");
		String url = UrlConfig.getRequestUrl(mParent, 4103, json);
		RequestParams params = new RequestParams();
		if (!Handler_String.isEmpty(orderId)) {
			params.put("oId", orderId);
		}
		// Sends the same bId that was used when creating the order, so the server can match the
		// two requests.
		params.put("bId", bId);
		params.put("pc", "2");  // 2: 支付宝  4：银联
		params.put("status", payState);
		CloudUtils.sendPostRequest(url, params, null, false, mParent, new JsonResultHandler() {
			@InjectHttpOk
			protected void onsuccess(ResponseEntity entity) {
				mParent.cancelProgressDialog();
			}

			@InjectHttpErr
			protected void onfail(ResponseEntity entity) {
				mParent.cancelProgressDialog();
			}
		});
	}
}
