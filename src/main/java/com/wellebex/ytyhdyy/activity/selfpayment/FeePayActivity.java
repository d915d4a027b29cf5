/*
 * Shows one fee to be paid and lets the user pay it from the resident health card balance, through
 * Alipay or through online bank payment, using the order and patient details in the incoming JSON.
 * When a card number is present, the card balance is queried and compared with the cost to decide
 * whether submit is enabled. Card payment is a single request. Alipay and bank payment first
 * create an order; Alipay then fetches a signature and runs PayTask on a worker thread whose
 * result returns through mHandler, while bank payment fetches a gateway form and opens it in a web
 * view. A successful payment opens the success screen, posts FeePayEvent and finishes; the
 * activity stays registered on EventBus from render until onDestroy so AliPayEvent can raise the
 * balance.
 */
package com.wellebex.ytyhdyy.activity.selfpayment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.util.Handler_Time;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.pay.Result;
import com.wellebex.ytyhdyy.activity.selfpayment.event.AliPayEvent;
import com.wellebex.ytyhdyy.activity.selfpayment.event.FeePayEvent;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;
import com.medutilities.MessageNewUtils;

import org.json.JSONObject;

/**
 * 缴费
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_fee_pay)
public class FeePayActivity extends HsBaseActivity {

	// 患者姓名证件信息等
	private String patName;
	private String patIdentifyNo;
	private String patPhoneNo;
	private String patId;
	private String cardNo;
	private String accessOrderId;
	private String createTime;

	// 订单ID
	private String orderId;

	// 费用
	private float cost;

	// 余额
	private float blance;

	// 当前选择的支付方式
	private int payMethod = PAY_CARDPAY;

	// 请求订单签名
	private String sign;

	/**
	 * Message code for the Alipay result sent to mHandler; it is compared with msg.what, never
	 * with payMethod, so sharing the value 1 with PAY_ALIPAY causes no clash.
	 */
	private static final int RQF_PAY = 1;

	/**
	 * Values of payMethod: goPayMethod sends only PAY_CARDPAY to the card request, and both other
	 * values go through createOrderHttp.
	 */
	private static final int PAY_ALIPAY = 1;
	private static final int PAY_CARDPAY = 2;
	private static final int PAY_BANKPAY = 3;

	// 电子充值
	@InjectView
	private LinearLayout fee_pay_go_recharge_layout;

	// 支付方式
	@InjectView
	private LinearLayout fee_pay_select_layout;

	// 居民健康卡
	@InjectView
	private LinearLayout fee_pay_medcard_layout;

	// 订单号
	@InjectView
	private TextView fee_pay_no;

	// 费用
	@InjectView
	private TextView fee_pay_money;

	// 余额
	@InjectView
	private TextView fee_pay_left;

	// 居民健康卡选择按钮
	@InjectView
	private RadioButton fee_pay_medcard;

	// 支付宝选择按钮
	@InjectView
	private RadioButton fee_pay_alipay;

	@InjectView
	private RadioButton recharge_pay_bank;

	// 警告
	@InjectView
	private TextView fee_pay_warning;

	@InjectView
	private TextView bankNoSupport;

	// 提交按钮
	@InjectView
	private Button fee_pay_submit;

	/**
	 * Registered in renderContentView and unregistered in onDestroy; while registered,
	 * onEventMainThread receives AliPayEvent.
	 */
	private EventBus eventBus = EventBus.getDefault();

	/**
	 * Built in a field initializer on the thread that creates the activity, so handleMessage runs
	 * there and can touch views and open activities; the Alipay worker thread posts its result
	 * here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
				// A null status, or any status other than the three checked below, shows nothing
				// to the user.
				if (result.getResultStatus() != null) {
					if (result.getResultStatus().equals("9000")) {// 成功
						displaySuccess("支付宝");
					} else if (result.getResultStatus().equals("8000")) {// 结果确认
						MessageUtils.showMessage(FeePayActivity.this, "支付宝正在处理中");
					} else if (result.getResultStatus().equals("4000")) {// 失败
						MessageUtils.showMessage(FeePayActivity.this, "支付宝支付失败");
					}
				}
				break;
			}
		}
	};

	@Override
	public void renderContentView(Bundle bundle, JSONObject data) {
		// Must stay paired with the unregister in onDestroy.
		eventBus.register(this);
		// Keys are read from the object returned by CommonManager.parseToData, not from the raw
		// argument.
		data = CommonManager.parseToData(data);
		cost = JsonUtils.getFloat(data, "cost");
		cardNo = JsonUtils.getStr(data, "cardNo");
		patId = JsonUtils.getStr(data, "patId");

		patName = JsonUtils.getStr(data, "patientName");
		patIdentifyNo = JsonUtils.getStr(data, "patIdentifyNo");
		patPhoneNo = JsonUtils.getStr(data, "patPhoneNo");

		accessOrderId = JsonUtils.getStr(data, "accessOrderId");
		createTime = JsonUtils.getStr(data, "createTime");

		// Listeners are attached before initView, so the setRadioState call inside initView fires
		// them and sets payMethod; for example, with no card, checking Alipay sets payMethod to
		// PAY_ALIPAY.
		initViewOnClickListener();
		initView();

		// With no card number, blance stays 0 and the card option stays hidden, so only non-card
		// payment can be chosen.
		if (!Handler_String.isEmpty(cardNo)) {
			quaryCardBalanceHttp();
		}

		bankNoSupport.setVisibility(View.GONE);

	}

	/**
	 * Balance shows "--" until the query answers. With a card, the card is preselected and
	 * setRadioState compares the still-zero blance with cost: a cost of 12.5 leaves submit
	 * disabled with the warning shown, and a cost of 0 enables it.
	 */
	private void initView() {
		fee_pay_no.setText(Handler_String.isEmpty(accessOrderId) ? "" : accessOrderId);

		fee_pay_money.setText("￥" + ToolUtils.keepDecimal(cost, 2));

		fee_pay_left.setText("--");
		if (Handler_String.isEmpty(cardNo)) {
			fee_pay_go_recharge_layout.setVisibility(View.GONE);
			fee_pay_select_layout.setVisibility(View.GONE);
			fee_pay_medcard_layout.setVisibility(View.GONE);
			fee_pay_submit.setEnabled(true);
			setRadioState(false, true, false);
		} else {
			fee_pay_go_recharge_layout.setVisibility(View.VISIBLE);
			fee_pay_select_layout.setVisibility(View.VISIBLE);
			fee_pay_medcard_layout.setVisibility(View.VISIBLE);
			fee_pay_submit.setEnabled(false);
			setRadioState(true, false, false);
		}

	}

	private void initViewOnClickListener() {

		// 帐号充值
		fee_pay_go_recharge_layout.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				JSONObject data = new JSONObject();
				JsonUtils.put(data, "patName", patName);
				JsonUtils.put(data, "patIdentifyNo", patIdentifyNo);
				JsonUtils.put(data, "patPhoneNo", patPhoneNo);
				JsonUtils.put(data, "patCardNo", cardNo);
				JsonUtils.put(data, "patId", patId);
				JsonUtils.put(data, "blance", blance);
				openActivity(makeStyle(RechargeWayActivity.class, 35, "帐号充值", "back", "返回", null, null), data
						.toString());
			}
		});
		// 提交
		fee_pay_submit.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {

				goPayMethod();

			}
		});

		// 居民健康卡
		fee_pay_medcard.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				if (checked) {
					payMethod = PAY_CARDPAY;
					setRadioState(true, false, false);
				}
			}
		});

		// 支付宝
		fee_pay_alipay.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				if (checked) {
					payMethod = PAY_ALIPAY;
					setRadioState(false, true, false);
				}
			}
		});
		// 银联在线
		recharge_pay_bank.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				if (checked) {
					payMethod = PAY_BANKPAY;
					setRadioState(false, false, true);
				}
			}
		});
	}

	/**
	 * 查询余额
	 */
	private void quaryCardBalanceHttp() {
		showProgressDialog(mThis, "正在查询余额，请稍候...");
		String url = UrlConfig.getRequestUrl(mThis, 4101, new JSONObject());
		RequestParams params = new RequestParams();
		params.put("patNo", cardNo);

		CloudUtils.sendPostRequest(url, params, null, false, mThis, new JsonResultHandler() {

			@InjectHttpOk
			protected void onsuccess(ResponseEntity responseEntity) {
				if (responseEntity.isSuccessResult()) {

					successShow();

					JSONObject respdata = responseEntity.getResponse();
					parseJson(respdata);

				} else {
					failShow();
				}

			}

			@InjectHttpErr
			protected void onfail(ResponseEntity responseEntity) {
				failShow();
				// The error text is taken from the "msg" key of the response, with a generic
				// fallback.
				String msg = JsonUtils.getStr(responseEntity.getResponse(), "msg");
				MessageUtils.showMessage(mThis, Handler_String.isEmpty(msg) ? "网络请求失败" : msg);
			}

		});
	}

	private void parseJson(JSONObject respdata) {
		blance = JsonUtils.getFloat(respdata, "blance");
		refreshView();
	}

	private void refreshView() {

		// A negative balance is shown as "--" but is still compared against the cost below while
		// the card is chosen, so submit stays disabled.
		if (blance < 0) {
			fee_pay_left.setText("--");
		} else {
			fee_pay_left.setText("￥" + ToolUtils.keepDecimal(blance, 2));
		}

		// Only the card choice is gated by the balance. Alipay and bank payment are always
		// submittable; for example, a balance of 20 with a cost of 35.5 blocks the card only.
		if (fee_pay_medcard.isChecked() && blance < cost) {
			fee_pay_submit.setEnabled(false);
			fee_pay_warning.setVisibility(View.VISIBLE);
		} else {
			fee_pay_warning.setVisibility(View.GONE);
			fee_pay_submit.setEnabled(true);
		}

	}

	/**
	 * Reselecting the card here also sets payMethod back to PAY_CARDPAY through the card listener.
	 */
	private void successShow() {
		cancelProgressDialog();
		fee_pay_go_recharge_layout.setVisibility(View.VISIBLE);
		fee_pay_select_layout.setVisibility(View.VISIBLE);
		fee_pay_medcard_layout.setVisibility(View.VISIBLE);
		fee_pay_submit.setEnabled(false);
		setRadioState(true, false, false);
	}

	/**
	 * Falls back to Alipay only and enables submit, as in the no-card layout of initView.
	 */
	private void failShow() {
		cancelProgressDialog();
		fee_pay_go_recharge_layout.setVisibility(View.GONE);
		fee_pay_select_layout.setVisibility(View.GONE);
		fee_pay_medcard_layout.setVisibility(View.GONE);
		fee_pay_submit.setEnabled(true);
		setRadioState(false, true, false);
	}

	/**
	 * 跳转支付页面
	 */
	private void goPayMethod() {

		// 居民健康卡
		if (payMethod == PAY_CARDPAY) {
			medCardPayHttp();
			// 支付宝或银联
		} else {
			createOrderHttp();
		}

	}

	/**
	 * 健康卡支付
	 */
	private void medCardPayHttp() {
		// Missing ids are sent as empty strings rather than omitted. A success result opens the
		// receipt through displaySuccess, while a failed result and a network error both show the
		// server message or "支付失败".
		showProgressDialog(this, "正在支付，请稍候。。。");
		String url = UrlConfig.getRequestUrl(this, 4107, new JSONObject());
		RequestParams params = new RequestParams();
		params.put("pId", Handler_String.isEmpty(patId) ? "" : patId);
		params.put("accessOrderId", Handler_String.isEmpty(accessOrderId) ? "" : accessOrderId);
		params.put("createTime", Handler_String.isEmpty(createTime) ? "" : createTime);
		CloudUtils.sendPostRequest(url, params, null, false, this, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity responseEntity) {
				cancelProgressDialog();
				if (responseEntity.isSuccessResult()) {
					displaySuccess("居民健康卡");
				} else {
					String msg = Handler_String.isEmpty(responseEntity.getMessage()) ? "支付失败" : responseEntity.getMessage();
					MessageNewUtils.showMessageCustom(FeePayActivity.this, msg, 4);
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity responseEntity) {
				cancelProgressDialog();
				String msg = Handler_String.isEmpty(responseEntity.getMessage()) ? "支付失败" : responseEntity.getMessage();
				MessageNewUtils.showMessageCustom(FeePayActivity.this, msg, 4);
			}
		});
	}

	/**
	 * 进行支付宝支付
	 */
	private void aliPayHttp() {
		createOrderHttp();
	}

	/**
	 * 向后台请求创建支付接口
	 */
	private void createOrderHttp() {

		showProgressDialog(this, "正在创建订单，请稍候...");

		JSONObject urlParams = new JSONObject();
		String url = UrlConfig.getRequestUrl(this, 4108, urlParams);

		RequestParams params = new RequestParams();
		if (!Handler_String.isEmpty(patId)) {
			params.put("pId", patId);
		}
		if (payMethod == PAY_BANKPAY) {
			params.put("pc", "4");
		}

		CloudUtils.sendPostRequest(url, params, null, false, this, new JsonResultHandler() {

			@InjectHttpOk
			protected void onsuccess(ResponseEntity responseEntity) {

				cancelProgressDialog();

				JSONObject data = responseEntity.getResponse();
				if (responseEntity.isSuccessResult()) {

					// payMethod is read again when the response arrives, so the next step follows
					// the choice at that moment; with the card selected at that moment, neither
					// step runs.
					orderId = JsonUtils.getStr(data, "orderId");

					if (payMethod == PAY_ALIPAY) {
						getOrderSignatureHttp();
					} else if (payMethod == PAY_BANKPAY) {
						getBankFormHttp();
					}

				} else {
					// This request reads its error text from "resultMsg", while the balance,
					// bank-form and signature requests read "msg" on error.
					String retMsg = JsonUtils.getStr(data, "resultMsg");
					MessageUtils.showMessage(FeePayActivity.this, Handler_String.isEmpty(retMsg) ? "网络请求失败" : retMsg);
				}

			}

			@InjectHttpErr
			protected void onfail(ResponseEntity responseEntity) {
				cancelProgressDialog();
				String retMsg = JsonUtils.getStr(responseEntity.getResponse(), "resultMsg");
				MessageUtils.showMessage(FeePayActivity.this, Handler_String.isEmpty(retMsg) ? "网络请求失败" : retMsg);
			}

		});
	}

	/**
	 * Uses the orderId stored by createOrderHttp, passed as "oId" in the URL parameters with an
	 * empty POST body.
	 */
	private void getBankFormHttp() {

		showProgressDialog(this, "正在获取支付信息，请稍候...");

		JSONObject urlparams = new JSONObject();
		JsonUtils.put(urlparams, "oId", "" + orderId);

		String url = UrlConfig.getRequestUrl(this, 4112, urlparams);

		RequestParams params = new RequestParams();

		CloudUtils.sendPostRequest(url, params, null, false, this, new JsonResultHandler() {

			@InjectHttpOk
			protected void onsuccess(ResponseEntity responseEntity) {
				cancelProgressDialog();
				JSONObject data = responseEntity.getResponse();
				if (responseEntity.isSuccessResult()) {
					// The gateway form is handed to PayWebViewActivity; this screen stays open and
					// does not call displaySuccess for bank payment.
					String bankForm = JsonUtils.getStr(data, "gatewayForm");
					JSONObject urlParams = new JSONObject();
					JsonUtils.put(urlParams, "gatewayForm", bankForm);
					openActivity(makeStyle(PayWebViewActivity.class, 0, "银联支付", "back", "返回", null,
							"首页"), urlParams.toString());
				} else {
					String retMsg = JsonUtils.getStr(data, "resultMsg");

					MessageUtils.showMessage(FeePayActivity.this, Handler_String.isEmpty(retMsg) ? "网络请求返回错误" : retMsg);
				}
			}

			@InjectHttpErr
			protected void onfail(ResponseEntity responseEntity) {
				cancelProgressDialog();
				String retMsg = JsonUtils.getStr(responseEntity.getResponse(), "msg");
				MessageUtils.showMessage(FeePayActivity.this, Handler_String.isEmpty(retMsg) ? "网络请求失败" : retMsg);
			}
		});
	}

	/**
	 * 获取支付宝订单签名
	 */
	private void getOrderSignatureHttp() {

		// payChannel goes into the URL parameters, and oId goes into the POST body only when the
		// stored orderId is non-empty.
		showProgressDialog(this, "正在获取支付签名，请稍候...");

		JSONObject params = new JSONObject();
		JsonUtils.put(params, "payChannel", "alipay");
		String url = UrlConfig.getRequestUrl(this, 4102, params);

		RequestParams httpparams = new RequestParams();
		if (!Handler_String.isEmpty(orderId)) {
			httpparams.put("oId", orderId);
		}
		CloudUtils.sendPostRequest(url, httpparams, null, false, this, new JsonResultHandler() {

			@InjectHttpOk
			protected void onsuccess(ResponseEntity responseEntity) {
				cancelProgressDialog();
				JSONObject data = responseEntity.getResponse();
				if (responseEntity.isSuccessResult()) {
					// The signature is kept in the field because startAliPay's worker thread reads
					// it.
					sign = JsonUtils.getStr(data, "sign");
					startAliPay();
				} else {
					String retMsg = JsonUtils.getStr(data, "msg");
					MessageUtils.showMessage(FeePayActivity.this, Handler_String.isEmpty(retMsg) ? "网络请求失败" : retMsg);
				}
			}

			@InjectHttpErr
			protected void onfail(ResponseEntity responseEntity) {
				cancelProgressDialog();
				String retMsg = JsonUtils.getStr(responseEntity.getResponse(), "msg");
				MessageUtils.showMessage(FeePayActivity.this, Handler_String.isEmpty(retMsg) ? "网络请求失败" : retMsg);
			}

		});
	}

	/**
	 * 支付宝支付
	 * 
	 */
	private void startAliPay() {

		// Checks with AppConfig.checkBrowser against the Alipay app package before starting
		// payment.
		if (AppConfig.checkBrowser(this, "com.eg.android.AlipayGphone")) {
			Thread payThread = new Thread() {
				@Override
				public void run() {
					// PayTask.pay blocks until Alipay returns, which is why it runs on its own
					// thread; its result string travels to mHandler as msg.obj with what set to
					// RQF_PAY.
					PayTask alipay = new PayTask(FeePayActivity.this);
					String result = alipay.pay(sign);
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			payThread.start();
		} else {
			MessageUtils.showMessage(this, "请安装支付宝之后再进行支付");
		}
	}

	/**
	 * The parameter hides the payMethod field and is only a display label, for example "支付宝",
	 * giving "掌上医院支付（支付宝）". The receipt's targId is accessOrderId, not the created orderId, and
	 * the time is the device time at success. FeePayEvent is posted before finish.
	 */
	private void displaySuccess(String payMethod) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "targId", accessOrderId);
		JsonUtils.put(params, "time", Handler_Time.formatCurTime());
		JsonUtils.put(params, "payMethod", "掌上医院支付（" + payMethod + "）");
		JsonUtils.put(params, "cost", ToolUtils.keepDecimal(cost, 2));

		openActivity(makeStyle(FeePaySuccessActivity.class, 0, "支付成功", "back", "返回", null, "首页"),
				params.toString());
		eventBus.post(new FeePayEvent());
		finish();
	}

	/**
	 * 设置按钮状态
	 * 
	 * @param fee_pay_medcard_checked 居民健康卡是否选中
	 * @param fee_pay_alipay_checked 支付宝是否选中
	 * @param bank_checked 银联是否选中
	 */
	private void setRadioState(boolean fee_pay_medcard_checked, boolean fee_pay_alipay_checked, boolean bank_checked) {
		fee_pay_medcard.setChecked(fee_pay_medcard_checked);
		fee_pay_alipay.setChecked(fee_pay_alipay_checked);
		recharge_pay_bank.setChecked(bank_checked);

		if (fee_pay_medcard_checked && !Handler_String.isEmpty(cardNo)) {

			if (blance < cost) {
				fee_pay_submit.setEnabled(false);
				fee_pay_warning.setVisibility(View.VISIBLE);
			} else {
				fee_pay_warning.setVisibility(View.GONE);
				fee_pay_submit.setEnabled(true);
			}
		} else {
			fee_pay_warning.setVisibility(View.GONE);
			fee_pay_submit.setEnabled(true);
		}
	}

	/**
	 * 返回主页的点击事件
	 */
	@Override
	protected void clickRightButton(View view) {
		// After the base handling, the user is sent to the main screen.
		super.clickRightButton(view);
		CommonManager.gotoMain(this);
	}

	/**
	 * Adds the event's amount to the known balance and re-checks submit; for example, a balance of
	 * 10 plus 30 gives 40, which against a cost of 35 enables submit while the card is selected.
	 */
	public void onEventMainThread(AliPayEvent payEvent) {
		blance += payEvent.getMoney();
		refreshView();
	}

	@Override
	protected void onDestroy() {
		eventBus.unregister(this);
		super.onDestroy();
	}

}
