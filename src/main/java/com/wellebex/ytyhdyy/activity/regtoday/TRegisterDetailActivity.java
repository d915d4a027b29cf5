/*
 * Shows one same-day registration and offers payment, cancellation and a QR code of its
 * credential. renderContentView registers with the EventBus, builds registerData and renders it.
 * Numeric shift, status and order-status codes become labels, and the pay button's visibility is
 * chosen from them. The pay button hands the combined cost and patient fields to
 * PayOnlineActivity. The right button confirms, then sends a delete request to cancel. A
 * RegisterPayEvent closes the screen, and onDestroy removes the registration.
 */
package com.wellebex.ytyhdyy.activity.regtoday;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.RegisterData;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.PayOnlineActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.event.RegisterPayEvent;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 当日挂号详情
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_reg_detail_today)
public class TRegisterDetailActivity extends HsBaseActivity {
	@InjectAll
	private Views vs;
	private RegisterData registerData = new RegisterData();
	boolean isPay = false;

	private String shift = "";
	/**
	 * Read from the "isNoCard" key; when true the pay button stays hidden.
	 */
	private boolean isNoCard = false;

	/**
	 * Set only when order_status is 2; it picks the refund wording after a successful
	 * cancellation.
	 */
	private boolean isPayed = false;

	private EventBus eventBus = EventBus.getDefault();

	/**
	 * Encodes str as a 300x300 QR matrix and copies it row by row into an ARGB_8888 bitmap. Set
	 * cells become opaque black 0xff000000, and unset cells keep 0, which is fully transparent.
	 * Cell (x, y) lands at index y*width+x, so with width 300 cell (5, 2) is pixel 605. Encoding
	 * errors are thrown to the caller as WriterException.
	 */
	public Bitmap CreateTwoDCode(String str) throws WriterException {
		// 生成二维矩阵,编码时指定大小
		BitMatrix matrix = new MultiFormatWriter().encode(
				str, BarcodeFormat.QR_CODE, 300, 300);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				}
			}

		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	@Override
	public void renderContentView(Bundle bundle, JSONObject obj) {
		// Registration is needed for onEventMainThread to receive RegisterPayEvent; onDestroy
		// undoes it.
		eventBus.register(this);

		JSONObject jsonObject = CommonManager.parseToData(obj);
		registerData = new RegisterData(jsonObject);
		isNoCard = JsonUtils.getBoolean(jsonObject, "isNoCard");

		isPay = AppConfig.isPayEnabled(mThis);

		try {
			// No QR image is set without a password, and an encoding failure is only logged,
			// leaving the image empty.
			if (registerData.getPassword() != null)
				vs.reg_detail_image_view.setImageBitmap(CreateTwoDCode(registerData.getPassword()));
		} catch (WriterException e) {
			e.printStackTrace();
		}
		vs.reg_detail_credence_text
				.setText(registerData.getPassword() == null ? ""
						: registerData.getPassword());

		String strTime = registerData.getDate();
		// Shift codes other than 0, 1 and 2 leave shift empty, so only the date is shown.
		switch (registerData.getShift()) {
		case 0:
			shift = "白天";
			break;
		case 1:
			shift = "上午";
			break;
		case 2:
			shift = "下午";
			break;
		}
		// A negative index marks an added number: -3 shows as "加3号", and 5 shows as "第5号".
		if (registerData.getIndex() >= 0)
			vs.reg_detail_index.setText("第" + registerData.getIndex() + "号");
		else
			vs.reg_detail_index.setText("加"
					+ Math.abs(registerData.getIndex()) + "号");
		vs.reg_detail_time_text.setText(strTime + " " + shift);
		vs.reg_xd_time_text.setText(registerData.getXdTime());
		vs.reg_detail_name_text.setText(registerData.getName());
		vs.reg_detail_phone_text.setText(registerData.getPhone());
		vs.reg_detail_sex_text.setText(registerData.getSex());
		vs.reg_detail_card_text.setText(registerData.getCard());
		vs.reg_detail_dep_name_text.setText(registerData.getDepName());
		vs.reg_detail_dr_name_text
				.setText(registerData.getDrName() == null ? "未定"
						: registerData.getDrName());
		String status = "";
		int statusCode = registerData.getStatus();
		// Status codes not listed leave the label empty.
		switch (statusCode) {
		case -1:
			status = "无效";
			break;
		case 1:
			status = "已预约";
			break;
		case 2:
			status = "已失效";
			break;
		case 3:
			status = "已退号";
			break;
		case 4:
			status = "已爽约";
			break;
		case 7:
			status = "已取号";
			break;
		case 9:
			status = "已就诊";
			break;

		}
		// Status 1 is refined by order_status: 0 means unpaid, 2 means registered, and anything
		// else keeps the reservation label. Every other status gets the ended background.
		if (statusCode == 1 && registerData.getorder_status() == 0) {
			status = "挂号未支付";
			vs.reg_detail_status_text
					.setBackgroundResource(R.drawable.iv_status_reg_today_nopay);
		} else if (statusCode == 1 && registerData.getorder_status() == 2) {
			status = "已挂号";
			vs.reg_detail_status_text
					.setBackgroundResource(R.drawable.iv_status_reg_today);
		} else if (statusCode == 1) {
			status = "已预约";
			vs.reg_detail_status_text
					.setBackgroundResource(R.drawable.iv_status_reg);
		} else {
			vs.reg_detail_status_text
					.setBackgroundResource(R.drawable.iv_status_end);

		}
		vs.reg_detail_status_text.setText(status);
		vs.reg_status_text.setText(status);

		int orderStatus = registerData.getorder_status();
		String order_status = "";
		// Codes 4 and 6 share the same label, and unlisted codes leave it empty.
		switch (orderStatus) {
		case 0:
			order_status = "未支付";

			break;
		case 1:
			order_status = "支付中";

			break;
		case 2:
			order_status = "支付完成";
			isPayed = true;
			break;
		case 3:
			order_status = "支付失败";

			break;
		case 4:
			order_status = "退款中";

			break;
		case 5:
			order_status = "退款成功";

			break;
		case 6:
			order_status = "退款中";

			break;
		case 9:
			order_status = "超时未支付，订单取消";

			break;
		}
		vs.reg_pay_status_text.setText(order_status);

		if (registerData.getCost() != null)
			vs.reg_pay_text.setText(registerData.getCost() + "元");
		else
			vs.reg_pay_text.setText("");

		if (registerData.getService_fee() != null)
			vs.reg_service_pay_text.setText(registerData.getService_fee() + "元");
		else
			vs.reg_service_pay_text.setText("");

		// The pay button shows only for status 1 with order status 0 or 3, and only when a health
		// card number exists and isNoCard is false.
		if (statusCode == 1) {
			switch (orderStatus) {
			case 0:
				if (isNoCard || Handler_String.isEmpty(registerData.getInsuranceCard()))
					vs.reg_detail_gopay.setVisibility(View.GONE);
				else
					vs.reg_detail_gopay.setVisibility(View.VISIBLE);
				break;
			case 3:
				if (isNoCard || Handler_String.isEmpty(registerData.getInsuranceCard()))
					vs.reg_detail_gopay.setVisibility(View.GONE);
				else
					vs.reg_detail_gopay.setVisibility(View.VISIBLE);
				break;
			default:
				vs.reg_detail_gopay.setVisibility(View.GONE);
				break;
			}
		} else {
			vs.reg_detail_gopay.setVisibility(View.GONE);

		}
		// Applied last, so a cost of zero or less hides the button whatever the switch above
		// decided.
		if (!Handler_String.isEmpty(registerData.getCost()) && Double.valueOf(registerData.getCost()) <= 0) {
			vs.reg_detail_gopay.setVisibility(View.GONE);

		}

	}

	private void click(View v) {
		if (v == vs.reg_detail_gopay) {
			payOnline();
		}
	}

	private void payOnline() {
		JSONObject o = new JSONObject();
		// Fee and service fee are summed as floats; for example, cost "10" and service fee "0.5"
		// send 10.5.
		float cost = 0;

		if (!Handler_String.isEmpty(registerData.getCost())) {
			cost += Float.valueOf(registerData.getCost());
		}
		// 服务费也传过去
		if (!Handler_String.isEmpty(registerData.getService_fee()))
			cost += Float.valueOf(registerData.getService_fee());
		JsonUtils.put(o, "cost", cost);
		// Missing fields are sent as empty strings rather than left out.
		JsonUtils.put(o, "patId", Handler_String.isEmpty(registerData.getPatId()) ? "" : registerData.getPatId());
		JsonUtils.put(o, "patientName", Handler_String.isEmpty(registerData.getName()) ? "" : registerData.getName());
		JsonUtils.put(o, "patIdentifyNo", Handler_String.isEmpty(registerData.getCard()) ? "" : registerData.getCard());
		JsonUtils
				.put(o, "patPhoneNo", Handler_String.isEmpty(registerData.getPhone()) ? "" : registerData.getPhone());
		JsonUtils.put(o, "cardNo", Handler_String.isEmpty(registerData.getInsuranceCard()) ? "" : registerData
				.getInsuranceCard());
		JsonUtils.put(o, "bId", Handler_String.isEmpty(registerData.getAccRegId()) ? "" : registerData.getAccRegId());
		JsonUtils
				.put(o, "targId", Handler_String.isEmpty(registerData.getPassword()) ? "" : registerData.getPassword());
		JsonUtils.put(o, "index", registerData.getIndex() + "");
		JsonUtils
				.put(o, "paySeq", Handler_String.isEmpty(registerData.getSignalId()) ? "" : registerData.getSignalId());
		JsonUtils.put(o, "businessId", Handler_String.isEmpty(registerData.getID()) ? "" : registerData.getID());

		// Opened with module type 0, independent of this screen's mModuleType.
		openActivity(makeStyle(PayOnlineActivity.class, 0, "挂号费支付", "back", "返回", null, "首页"), o.toString());

	}

	@Override
	protected void clickRightButton(View v) {
		// Nothing is sent until the user confirms in this dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
		builder.setMessage("是否取消预约？");
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				JSONObject urlJson = new JSONObject();
				JsonUtils.put(urlJson, "accessId", registerData.getAccRegId());
				JsonUtils.put(urlJson, "patientId", registerData.getPatientId());
				// Request code 1028, sent as a DELETE with the registration and patient ids.
				String url = UrlConfig.getRequestUrl(mThis, 1028, urlJson);
				CloudUtils.sendDeleteRequest(url, true, mThis, new JsonResultHandler() {

					@InjectHttpOk
					private void success(ResponseEntity res) {
						if (res.isSuccessResult()) {
							// A paid registration gets the refund text as a long Toast, and an
							// unpaid one gets the plain cancellation message.
							if (isPayed) {
								Toast.makeText(mThis, "退号成功！挂号费用已退至您的居民健康卡。", Toast.LENGTH_LONG).show();
							} else {
								MessageUtils.showMessage(mThis, "取消预约成功！");
							}
							// The screen closes only on a successful result; otherwise it stays
							// open and shows the server message.
							finish();
						} else {
							MessageUtils.showMessage(mThis, res.getMessage());
						}
					}

					@InjectHttpErr
					private void fail(ResponseEntity res) {
						MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
					}
				});

			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Any RegisterPayEvent closes this screen; the event is delivered on the main thread.
	 */
	public void onEventMainThread(RegisterPayEvent event) {
		finish();
	}

	@Override
	protected void onDestroy() {
		eventBus.unregister(this);
		super.onDestroy();
	}

	@SuppressWarnings("unused")
	class Views {
		private TextView reg_detail_index;
		private TextView reg_detail_time_text;
		private TextView reg_xd_time_text;
		private TextView reg_detail_name_text;
		private TextView reg_detail_phone_text;
		private TextView reg_detail_sex_text;
		private TextView reg_detail_card_text;
		private TextView reg_detail_dep_name_text;
		private TextView reg_detail_dr_name_text;
		private ImageView reg_detail_image_view;
		private TextView reg_detail_credence_text;

		private TextView reg_pay_text;

		private TextView reg_pay_status_text;

		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private Button reg_detail_gopay;

		private Button reg_detail_status_text;

		private TextView reg_status_text;

		private TextView reg_service_pay_text;

	}
}
