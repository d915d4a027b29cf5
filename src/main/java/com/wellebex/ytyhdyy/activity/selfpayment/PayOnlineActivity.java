/*
 * Runs the payment step for a registration: it reads the cost, card, patient and order fields from
 * the incoming data, queries the card balance, and lets the user pay by medical card, Alipay or
 * the bank gateway. The three radio buttons set payMethod, and the Next button dispatches on it.
 * Card payment is a single request. Alipay and bank payment first create an order to get orderId.
 * Alipay then fetches a signature, runs PayTask on a worker thread and gets the result back
 * through mHandler; bank payment fetches a gateway form and opens PayWebViewActivity. A confirmed
 * payment opens the success screen, posts RegisterPayEvent and finishes, while AliPayEvent adds to
 * the shown balance between the EventBus register and unregister calls.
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
import com.wellebex.ytyhdyy.activity.register.RegPaySuccessActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.event.AliPayEvent;
import com.wellebex.ytyhdyy.activity.selfpayment.event.RegisterPayEvent;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;
import com.medutilities.MessageNewUtils;

import org.json.JSONObject;

/**
 * @desction:在线支付方式页面
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_pay_online)
public class PayOnlineActivity extends HsBaseActivity {
	// 主界面显示相关
	@InjectView
	private TextView pay_left; // 账户余额
	@InjectView
	private TextView pay_cost; // 支付费用
	@InjectView
	private TextView pay_patient; // 患者名字
	@InjectView
	private TextView pay_card_no; // 就诊卡号
	/**
	 * Shown only while the card option is checked and blance is below cost; refreshView and
	 * setRadioState always toggle it together with the Next button.
	 */
	@InjectView
	private TextView pay_warning;//账户余额不足时的显示
	@InjectView
	private TextView bankNoSupport; //不支持银联支付时显示
	@InjectView
	private Button pay_next_button; // 下一步按钮
	@InjectView
	private RadioButton pay_online_medcard;
	@InjectView
	private RadioButton pay_online_alipay;
	@InjectView
	private RadioButton pay_online_bank;

	/**
	 * Tapping this row opens the recharge screen with the patient fields and the current blance.
	 */
	@InjectView
	private LinearLayout pay_go_recharge_layout;

	// 传值字段
	private float blance; // 卡中余额
	private float cost; // 费用
	private String cardNo; // 卡号
	private String patId; // 就诊人ID
	private String patName; // 就诊人姓名
	private String patIdentifyNo; // 就诊人身份证号
	private String patPhoneNo; // 手机号码
	private String bId; // 业务ID
	private String targId; // targId
	private String index; // 订单号
	private String paySeq; // 支付流水号

	private String businessId;

	private String sign; // 支付宝签名
	/**
	 * Set from the order-creation response. Any value of 0 or less stops the flow; otherwise it is
	 * sent as oId to the signature or gateway-form request.
	 */
	private long orderId; // 订单号

	/**
	 * Changed only by the radio listeners. The order-creation request and its response read it
	 * again, so the branch taken after an order is created follows whichever option is checked at
	 * that moment.
	 */
	private int payMethod = PAY_CARDPAY; // 支付方式 1-支付宝 2-卡中金额 3-银联

	private EventBus eventBus = EventBus.getDefault();

	/**
	 * Message code for the Alipay result. It shares the value 1 with PAY_ALIPAY, but it is
	 * compared only against msg.what, never against payMethod.
	 */
	private final static int RQF_PAY = 1;
	private final static int PAY_ALIPAY = 1;
	private final static int PAY_CARDPAY = 2;
	private final static int PAY_BANK = 3;

	@Override
	public void renderContentView(Bundle bundle, JSONObject response) {
		// Paired with unregister in onDestroy; while registered, onEventMainThread receives
		// AliPayEvent.
		eventBus.register(this);

		// 初始化数据
		JSONObject data = CommonManager.parseToData(response);

		// These values feed the later requests: cardNo goes to the balance query, the ids go to
		// card payment, businessId goes to order creation, and targId and cost go to the success
		// screen.
		cost = JsonUtils.getFloat(data, "cost");// 支付费用
		cardNo = JsonUtils.getStr(data, "cardNo");// 卡号
		patId = JsonUtils.getStr(data, "patId");// 就诊人ID
		patName = JsonUtils.getStr(data, "patientName");// 就诊人姓名
		patIdentifyNo = JsonUtils.getStr(data, "patIdentifyNo");// 就诊人身份证号
		patPhoneNo = JsonUtils.getStr(data, "patPhoneNo");// 手机号码
		bId = JsonUtils.getStr(data, "bId");// 业务ID
		targId = JsonUtils.getStr(data, "targId");// TargId
		index = JsonUtils.getStr(data, "index"); // 订单号
		paySeq = JsonUtils.getStr(data, "paySeq");// 支付流水号
		businessId = JsonUtils.getStr(data,"businessId"); //业务ID

		// 初始化view
		initView();
		// 查询卡中余额
		quaryCardBalanceHttp();
		
		// Hidden unconditionally, so the bank option is always presented as available.
		bankNoSupport.setVisibility(View.GONE); // 隐藏不支持银联支付的提示
	}

	/**
	 * Wires the listeners and fills the static labels. Next starts disabled and is first enabled
	 * by refreshView once the balance response arrives.
	 */
	private void initView() {

		pay_go_recharge_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				JSONObject jsonObject = new JSONObject();
				JsonUtils.put(jsonObject, "patName", patName);
				JsonUtils.put(jsonObject, "patIdentifyNo", patIdentifyNo);
				JsonUtils.put(jsonObject, "patPhoneNo", patPhoneNo);
				JsonUtils.put(jsonObject, "patCardNo", cardNo);
				JsonUtils.put(jsonObject, "patId", patId);
				JsonUtils.put(jsonObject, "blance", blance);
				// The JSON string carries the patient identity, card number and current balance to
				// the recharge screen.
				openActivity(makeStyle(RechargeWayActivity.class, 
						35, "帐号充值", "back", "返回", null, null), 
						jsonObject.toString());
			}
		});

		// 按钮显示
		pay_next_button.setEnabled(false);

		pay_next_button.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// 进入支付方式（就诊卡支付则直接调4104接口，支付宝和银联则先调用4098生成订单，再调用签名接口4102或银联表单接口4112）
				goPayMethod();
			}
		});

		// 主页面的内容显示
		pay_patient.setText(Handler_String.isEmpty(patName) ? "" : patName);
		pay_card_no.setText(Handler_String.isEmpty(cardNo) ? "" : cardNo);
		// Placeholder until the balance query succeeds.
		pay_left.setText("--");
		// Cost is printed as a raw float, for example 12.5 becomes "￥12.5", unlike the two-decimal
		// balance.
		pay_cost.setText("￥" + cost);

		// 支付方式
		pay_online_medcard.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the checked transition acts. setRadioState unchecks the other two, whose
				// listeners then receive false and do nothing, so the calls do not loop.
				if (isChecked) {
					payMethod = PAY_CARDPAY;

					setRadioState(true, false, false);
				}
			}
		});

		pay_online_alipay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					payMethod = PAY_ALIPAY;
					setRadioState(false, true, false);
				}
			}
		});

		pay_online_bank.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					payMethod = PAY_BANK;
					setRadioState(false, false, true);
				}
			}
		});
	}

	// ---------------------------------------------------------------------------------------------
	// --------------------------------查询就诊卡余额
	private void quaryCardBalanceHttp() {
		showProgressDialog(mThis, "正在查询余额，请稍候...");

		JSONObject jsonUrl = new JSONObject();
		// Request code 4101 selects the balance endpoint; no URL parameters are added.
		String url = UrlConfig.getRequestUrl(mThis, 4101, jsonUrl);

		RequestParams requestParams = new RequestParams();
		// patNo is omitted entirely when there is no card number.
		if (!Handler_String.isEmpty(cardNo)) {
			requestParams.put("patNo", cardNo);
		}

		CloudUtils.sendPostRequest(url, requestParams, null, false, mThis, new JsonResultHandler() {

			@InjectHttpOk
			protected void onsuccess(ResponseEntity response) {
				cancelProgressDialog();
				JSONObject obj = response.getResponse();
				// Updates blance and then enables or disables Next through refreshView.
				parseJson(obj);
			}

			@InjectHttpErr
			protected void onfail(ResponseEntity response) {
				cancelProgressDialog();

				JSONObject obj = response.getResponse();
				String msg = JsonUtils.getStr(obj, "msg");
				MessageUtils.showMessage(mThis, Handler_String.isEmpty(msg) ? "网络请求失败" : msg);
			}
		});
	}

	private void parseJson(JSONObject obj) {
		// For example, a blance of 50 with a cost of 12.5 shows "￥50.00" and enables Next even
		// with the card option checked.
		blance = JsonUtils.getFloat(obj, "blance");
		refreshView();
	}

	private void refreshView() {
		if (blance < 0) {
			pay_left.setText("--");
		} else {
			pay_left.setText("￥" + ToolUtils.keepDecimal(blance, 2));
		}

		// Only card payment depends on the balance. With a blance of 10 and a cost of 12.5, Next
		// is disabled and the warning shown when the card is checked, but Next is enabled when
		// Alipay is checked.
		if (pay_online_medcard.isChecked() && blance < cost) {
			pay_next_button.setEnabled(false);
			pay_warning.setVisibility(View.VISIBLE);
		} else {
			pay_warning.setVisibility(View.GONE);
			pay_next_button.setEnabled(true);
		}
	}

	/**
	 * 支付
	 */
	private void goPayMethod() {
		// Dispatches on the current payMethod; any other value does nothing.
		if (payMethod == PAY_CARDPAY) {
			medCardPayHttp();
		} else if (payMethod == PAY_ALIPAY) {
			aliPayHttp();
		} else if (payMethod == PAY_BANK) {
			bankPayHttp();
		}
	}

	// -------------------就诊卡支付
	private void medCardPayHttp() {
		showProgressDialog(this, "正在支付，请稍候。。。");

		JSONObject jsonObject = new JSONObject();
		String url = UrlConfig.getRequestUrl(this, 4104, jsonObject);

		RequestParams params = new RequestParams();
		// Empty values are sent as empty strings rather than omitted, so the request always
		// carries all seven keys. patId is sent under the key regId.
		params.put("regId", Handler_String.isEmpty(patId) ? "" : patId);
		params.put("cardNo", Handler_String.isEmpty(cardNo) ? "" : cardNo);
		params.put("bId", Handler_String.isEmpty(bId) ? "" : bId);
		params.put("targId", Handler_String.isEmpty(targId) ? "" : targId);
		params.put("index", Handler_String.isEmpty(index) ? "" : index);
		params.put("paySeq", Handler_String.isEmpty(paySeq) ? "" : paySeq);
		params.put("businessId", Handler_String.isEmpty(businessId) ? "" : businessId);

		CloudUtils.sendPostRequest(url, params, null, false, this, new JsonResultHandler() {

			@InjectHttpOk
			private void success(ResponseEntity response) {
				cancelProgressDialog();

				// HTTP success alone is not enough; a failed business result shows the server
				// message, or "支付失败" when it is empty.
				if (response.isSuccessResult()) {
					displaySuccess("居民健康卡");
				} else {
					MessageNewUtils.showMessageCustom(PayOnlineActivity.this,
							Handler_String.isEmpty(response.getMessage()) ? "支付失败" : response.getMessage(),
							4);
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity response) {
				cancelProgressDialog();

				MessageNewUtils.showMessageCustom(PayOnlineActivity.this,
						Handler_String.isEmpty(response.getMessage()) ? "支付失败" : response.getMessage(),
						4);
			}
		});
	}

	// ------------------支付宝支付
	private void aliPayHttp() {
		// Alipay and bank payment share order creation and only branch apart in its success
		// handler.
		createOrderHttp();
	}

	// *******************支付宝和银联
	private void createOrderHttp() {
		showProgressDialog(this, "正在创建订单，请稍候...");

		JSONObject urlJson = new JSONObject();
		// Every order is created with business "reg" in the URL parameters, whatever the payment
		// method.
		JsonUtils.put(urlJson, "business", "reg");//统一按挂号业务创建订单
		String url = UrlConfig.getRequestUrl(this, 4098, urlJson);

		RequestParams requestParams = new RequestParams();
		// pc=4 is added only for bank payment.
		if (payMethod == PAY_BANK) {
			requestParams.put("pc", "4");//支付接入类型 支持银联 
		}
		if (!Handler_String.isEmpty(businessId)) {
			requestParams.put("bId", businessId);
		}

		CloudUtils.sendPostRequest(url, requestParams, null, false, this, new JsonResultHandler() {

			@InjectHttpOk
			protected void onsuccess(ResponseEntity response) {
				cancelProgressDialog();
				JSONObject obj = response.getResponse();

				if (response.isSuccessResult()) {
					orderId = JsonUtils.getLong(obj, "orderId");

					// An order id of 0 or less is treated as a failed creation even when the
					// result reports success.
					if (orderId <= 0) {
						MessageUtils.showMessage(PayOnlineActivity.this, "创建订单失败");
						return;
					}

					// Reads payMethod at response time to choose between the signature request and
					// the bank form request.
					if (payMethod == PAY_ALIPAY) {
						getOrderSignatureHttp();
					} else if (payMethod == PAY_BANK) {
						getBankFormHttp();
					}

				} else {
					String msg = JsonUtils.getStr(obj, "msg");
					MessageUtils.showMessage(PayOnlineActivity.this, Handler_String.isEmpty(msg) ? "网络请求失败" : msg);
				}

			}

			@InjectHttpErr
			protected void onfail(ResponseEntity response) {
				cancelProgressDialog();

				JSONObject obj = response.getResponse();
				String msg = JsonUtils.getStr(obj, "msg");
				MessageUtils.showMessage(PayOnlineActivity.this, Handler_String.isEmpty(msg) ? "网络请求失败" : msg);
			}
		});
	}

	private void getOrderSignatureHttp() {
		showProgressDialog(this, "正在获取支付签名，请稍候...");
		JSONObject urlJson = new JSONObject();
		JsonUtils.put(urlJson, "payChannel", "alipay");

		String url = UrlConfig.getRequestUrl(this, 4102, urlJson);

		RequestParams requestParams = new RequestParams();
		// orderId is sent as its decimal string, for example 1024 becomes "1024".
		requestParams.put("oId", "" + orderId);

		CloudUtils.sendPostRequest(url, requestParams, null, false, this, new JsonResultHandler() {

			@InjectHttpOk
			protected void onsuccess(ResponseEntity response) {
				cancelProgressDialog();
				JSONObject obj = response.getResponse();

				if (response.isSuccessResult()) {
					// Stored in a field so the payment thread started by startAliPay can read it.
					sign = JsonUtils.getStr(obj, "sign");

					startAliPay();
				} else {
					String msg = JsonUtils.getStr(obj, "msg");
					MessageUtils.showMessage(PayOnlineActivity.this, Handler_String.isEmpty(msg) ? "网络请求失败" : msg);
				}
			}

			@InjectHttpErr
			protected void onfail(ResponseEntity response) {
				cancelProgressDialog();

				JSONObject obj = response.getResponse();
				String msg = JsonUtils.getStr(obj, "msg");
				MessageUtils.showMessage(PayOnlineActivity.this, Handler_String.isEmpty(msg) ? "网络请求失败" : msg);
			}
		});
	}

	/**
	 * Built as a field initializer while the activity is created on the main thread, so
	 * handleMessage runs on the UI thread, where displaySuccess can open screens.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Result resultObj = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:

				// A result without a status is ignored silently.
				if (resultObj.getResultStatus() == null)
					return;

				// "9000" leads to the success screen, while "8000" and "4000" only show messages.
				// Any other status shows nothing.
				if (resultObj.getResultStatus().equals("9000")) {
					displaySuccess("支付宝");
				} else if (resultObj.getResultStatus().equals("8000")) {
					MessageUtils.showMessage(PayOnlineActivity.this,"支付宝正在处理中");
				} else if (resultObj.getResultStatus().equals("4000")) {
					MessageUtils.showMessage(PayOnlineActivity.this,"支付宝支付失败");
				}

				break;
			default:
				break;
			}
		};
	};

	private void startAliPay() {
		// Proceeds only when the Alipay app package is found; otherwise it asks the user to
		// install it.
		if (AppConfig.checkBrowser(this, "com.eg.android.AlipayGphone")) {
			Thread payThread = new Thread() {
	
				@Override
				public void run() {
					// PayTask.pay blocks until the payment finishes, so it runs off the UI thread,
					// and its raw result string is handed to mHandler.
					PayTask alipay = new PayTask(PayOnlineActivity.this);
					String result = alipay.pay(sign);
	
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
	
			payThread.start();
		} else {
			MessageUtils.showMessage(PayOnlineActivity.this,"请安装支付宝之后再进行支付");
		}
	}

	/**
	 * 银联支付
	 */
	private void bankPayHttp() {
		// Uses the same order creation as Alipay; with payMethod set to PAY_BANK, its success
		// handler continues to getBankFormHttp.
		createOrderHttp();
	}

	/**
	 * 4112
	 * 获取银联在线支付入参表单
	 */
	private void getBankFormHttp() {
		showProgressDialog(this, "正在获取支付信息，请稍候...");

		JSONObject urlJson = new JSONObject();
		// Unlike the signature request, the order id travels in the URL parameters here and the
		// body stays empty.
		JsonUtils.put(urlJson, "oId", "" + orderId);
		String url = UrlConfig.getRequestUrl(this, 4112, urlJson);

		RequestParams requestParams = new RequestParams();

		CloudUtils.sendPostRequest(url, requestParams, null, false, this, new JsonResultHandler() {

			@InjectHttpOk
			protected void onsuccess(ResponseEntity response) {
				cancelProgressDialog();
				JSONObject obj = response.getResponse();
				if (response.isSuccessResult()) {

					// The form string is passed unchanged to PayWebViewActivity, which loads it as
					// HTML.
					String str = JsonUtils.getStr(obj, "gatewayForm");
					
					JSONObject jsonObject = new JSONObject();
					JsonUtils.put(jsonObject, "gatewayForm", str);

					openActivity(makeStyle(PayWebViewActivity.class, 
							0, "银联支付", "back", "返回", null, "首页"),
							jsonObject.toString());

				} else {
					// A business failure reads "resultMsg", while a network failure below reads
					// "msg".
					String msg = JsonUtils.getStr(obj, "resultMsg");
					MessageUtils.showMessage(PayOnlineActivity.this, Handler_String.isEmpty(msg) ? "网络请求失败" : msg);
				}
			}

			@InjectHttpErr
			protected void onfail(ResponseEntity response) {
				cancelProgressDialog();

				JSONObject obj = response.getResponse();
				String msg = JsonUtils.getStr(obj, "msg");
				MessageUtils.showMessage(PayOnlineActivity.this, Handler_String.isEmpty(msg) ? "网络请求失败" : msg);
			}
		});
	}

	// ----------------------公用的
	private void displaySuccess(String payName) {
		// Builds the success summary: targId, the current time, the cost to two decimals, and a
		// method label such as "掌上医院支付（支付宝）".
		JSONObject jsonObject = new JSONObject();
		JsonUtils.put(jsonObject, "targId", targId);
		JsonUtils.put(jsonObject, "time", Handler_Time.formatCurTime());
		JsonUtils.put(jsonObject, "cost", ToolUtils.keepDecimal(cost, 2));
		JsonUtils.put(jsonObject, "payMethod", "掌上医院支付（" + payName + "）");
		openActivity(makeStyle(RegPaySuccessActivity.class, 0, "支付成功", "back", "返回", null, "首页"), jsonObject.toString());

		// Posted after the success screen is opened; finish then removes this screen, so Back does
		// not return to it.
		eventBus.post(new RegisterPayEvent());
		finish();
	}

	/**
	 * Callers pass exactly one true. Next is recomputed from the medcard flag here rather than
	 * from isChecked, with the same balance rule as refreshView.
	 */
	private void setRadioState(boolean medcard, boolean alipay, boolean bank) {
		pay_online_medcard.setChecked(medcard);
		pay_online_alipay.setChecked(alipay);
		pay_online_bank.setChecked(bank);

		if (medcard) {
			if (blance < cost) {
				pay_next_button.setEnabled(false);
				pay_warning.setVisibility(View.VISIBLE);
			} else {
				pay_warning.setVisibility(View.GONE);
				pay_next_button.setEnabled(true);
			}
		} else {
			pay_warning.setVisibility(View.GONE);
			pay_next_button.setEnabled(true);
		}
	}

	@Override
	protected void clickRightButton(View v) {
		super.clickRightButton(v);
		// The right title button leaves the payment flow for the main screen.
		CommonManager.gotoMain(this);
	}

	/**
	 * Delivered on the main thread. For example, a blance of 10 plus a received 20 gives 30, and
	 * refreshView may then enable Next for card payment.
	 */
	public void onEventMainThread(AliPayEvent event) {
		blance += event.getMoney();
		refreshView();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so no further events reach this finished screen.
		eventBus.unregister(this);
		super.onDestroy();
	}
}
