/*
 * Shows one past payment: a header with its number, amount, time and type, and below it the list
 * of the fee items that make it up. The header values come straight from the fragment arguments.
 * The items are fetched by posting parentOrderId to the URL for request code 4110. A successful
 * reply fills FeeListAdapter, while an error shows the no-data image and a message. Tapping an
 * item opens SelfPaymentListItemActivity with that item's order id under the key parentOrderId and
 * needHttp set to true.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.SelfPaymentListItemActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.adapter.FeeListAdapter;
import com.wellebex.ytyhdyy.activity.selfpayment.entity.FeeChildObj;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseFragment;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 历史记录二级列表
 * 
 * @ClassName: FeeHistoryDetailFragment
 * @Description: 历史记录二级列表
 * 
 */
@InjectLayer(R.layout.activity_self_payment_history_detail_list)
public class FeeHistoryDetailFragment extends HsBaseFragment {

	/**
	 * Holder for the layout's views, all reached through this single field.
	 */
	@InjectAll
	private Views					vs;

	/**
	 * Argument values used only for the header text and, for parentOrderId, the request.
	 */
	private String					accPayNo;
	private float					amout;
	private String					time;
	private String					payType;
	private String					parentOrderId;

	private FeeListAdapter			adapter;
	private List<FeeChildObj>		feeChildList;

	@InjectInit
	public void initData() {
		initBundle();
		initView();
		getDetailListHttp();
	}

	private void initBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			parentOrderId = bundle.getString("parentOrderId");
			accPayNo = bundle.getString("accPayNo");
			// Bundle.getFloat returns 0 when the key is absent, so a missing amount is shown as
			// "￥0.0".
			amout = bundle.getFloat("amout");
			time = bundle.getString("time");
			payType = bundle.getString("payType");
		}
	}

	private void initView() {
		// A null or empty argument is shown as blank text rather than "null".
		vs.self_pay_his_detail_list_no.setText(Handler_String.isEmpty(accPayNo) ? "" : accPayNo);
		// The float is appended as is, so for example 12.5 is shown as "￥12.5".
		vs.self_pay_his_detail_list_money.setText("￥" + amout);
		vs.self_pay_his_detail_list_date.setText(Handler_String.isEmpty(time) ? "" : time);
		vs.self_pay_his_detail_list_type.setText(Handler_String.isEmpty(payType) ? "" : payType);

		// The list block and the no-data image both stay hidden until the request answers.
		vs.self_pay_his_detail_list_layout.setVisibility(View.GONE);
		vs.self_pay_his_detail_list_nodata.setVisibility(View.GONE);

		adapter = new FeeListAdapter(mParent);
		vs.self_pay_his_detail_list.setAdapter(adapter);

		vs.self_pay_his_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Negative positions are rejected with a message and nothing is opened.
				if (position < 0 || position > adapter.getCount()) {
					MessageUtils.showMessage(mParent, "无效的位置点击事件");
					return;
				}
				JSONObject object = new JSONObject();
				// The child's own order id becomes parentOrderId for the next screen, so the
				// drill-down reuses the same key one level deeper.
				FeeChildObj obj = (FeeChildObj) adapter.getItem(position);
				if (obj != null) {
					if (!Handler_String.isEmpty(obj.getOrderId())) {
						JsonUtils.put(object, "parentOrderId", obj.getOrderId());
					}
				}
				JsonUtils.put(object, "needHttp", true);
				// The item's subject becomes the title of the opened screen.
				mParent.openActivity(mParent.makeStyle(SelfPaymentListItemActivity.class, 34, obj.getSubject(),
						"back", "返回", null, null), object.toString());
			}
		});
	}

	/**
	 * 获取列表数据
	 * 
	 * @Title: getDetailListHttp
	 * @Description: 获取列表数据
	 * @return void
	 */
	private void getDetailListHttp() {
		mParent.showProgressDialog(mParent, "正在查询数据，请稍候...");
		JSONObject object = new JSONObject();

		String url = UrlConfig.getRequestUrl(mParent, 4110, object);

		RequestParams params = new RequestParams();

		// parentOrderId is sent only when present; otherwise the POST goes out without any fields.
		if (!Handler_String.isEmpty(parentOrderId)) {
			params.put("parentOrderId", parentOrderId);
		}

		CloudUtils.sendPostRequest(url, params, null, false, mParent, new JsonResultHandler() {

			// Transport-level failure: shows the generic request_fail string.
			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				mParent.cancelProgressDialog();
				failShow();
				MessageUtils.showMessage(mParent, getResources().getString(R.string.request_fail));
			}

			@InjectHttpOk
			private void success(ResponseEntity entity) {
				mParent.cancelProgressDialog();
				JSONObject response = entity.getResponse();
				// A reply marked unsuccessful shows the server's "msg", or an empty message when
				// it has none.
				if (entity.isSuccessResult()) {

					if (response != null && entity.isSuccessResult()) {
						feeChildList = FeeChildObj.parseToList(response);
						successShow();
					} else {
						failShow();
					}

				} else {
					failShow();
					String responseMess = JsonUtils.getStr(response, "msg");
					MessageUtils.showMessage(mParent, Handler_String.isEmpty(responseMess) ? "" : responseMess);
				}
			}
		});

	}

	/**
	 * Unlike the other two fragments, there is no empty-list check here: any successful parse
	 * shows the list block.
	 */
	private void successShow() {
		vs.self_pay_his_detail_list_layout.setVisibility(View.VISIBLE);
		vs.self_pay_his_detail_list_nodata.setVisibility(View.GONE);

		adapter.addListData(feeChildList);
	}

	private void failShow() {
		vs.self_pay_his_detail_list_layout.setVisibility(View.GONE);
		vs.self_pay_his_detail_list_nodata.setVisibility(View.VISIBLE);
	}

	class Views {
		private LinearLayout	self_pay_his_detail_list_layout;

		private TextView		self_pay_his_detail_list_money;
		private TextView		self_pay_his_detail_list_no;
		private TextView		self_pay_his_detail_list_type;
		private TextView		self_pay_his_detail_list_date;

		private ListView		self_pay_his_detail_list;

		private ImageView		self_pay_his_detail_list_nodata;
	}

}
