/*
 * Lists a patient's past payments and opens the details of the one the user taps. The patient id
 * comes from the arguments. When it is empty, the no-data image is shown and no request is sent;
 * otherwise it is posted as "pId" to the URL for request code 4109. A successful, non-empty result
 * fills FeeHistoryListAdapter. Tapping a record passes its order id, payment number, amount,
 * subject and pay time as JSON to SelfPaymentHistoryDetailListActivity, under the same key names
 * that FeeHistoryDetailFragment reads from its arguments.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.SelfPaymentHistoryDetailListActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.adapter.FeeHistoryListAdapter;
import com.wellebex.ytyhdyy.activity.selfpayment.entity.FeeHistroyObj;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseFragment;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 缴费历史记录
 * 
 * @ClassName: FeeHistroyListFragment
 * @Description: 缴费历史记录
 * 
 */
@InjectLayer(R.layout.fragment_fee_history)
public class FeeHistroyListFragment extends HsBaseFragment {

	@InjectView
	private ListView				fee_history_list;

	@InjectView
	private ImageView				fee_history_no_data;

	private FeeHistoryListAdapter	adapter;

	private List<FeeHistroyObj>		feeHistroyList;

	/**
	 * Patient id from the arguments; null when the arguments are missing.
	 */
	private String					patId;

	@InjectInit
	public void initData() {
		initBundle();
		initView();
		// Runs after initView because both outcomes of initFeeHistroy change the views and adapter
		// that initView sets up.
		initFeeHistroy();
	}

	private void initBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			patId = bundle.getString("patId");
		}
	}

	private void initView() {
		fee_history_list.setVisibility(View.GONE);
		fee_history_no_data.setVisibility(View.GONE);
		adapter = new FeeHistoryListAdapter(mParent);
		fee_history_list.setAdapter(adapter);
		fee_history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Negative positions are rejected with a message instead of opening the detail
				// screen.
				if (position < 0 || position > adapter.getCount()) {
					MessageUtils.showMessage(mParent, "无效的位置点击事件");
					return;
				}
				JSONObject object = new JSONObject();
				FeeHistroyObj obj = (FeeHistroyObj) adapter.getItem(position);

				if (obj != null) {
					if (!Handler_String.isEmpty(obj.getOrderId())) {
						JsonUtils.put(object, "parentOrderId", obj.getOrderId());
					}
					if (!Handler_String.isEmpty(obj.getAccPayNo())) {
						JsonUtils.put(object, "accPayNo", obj.getAccPayNo());
					}
					// The amount is always written, while the string fields are written only when
					// non-empty, so the next screen can find any of those keys absent.
					JsonUtils.put(object, "amout", obj.getAmount());
					if (!Handler_String.isEmpty(obj.getSubject())) {
						JsonUtils.put(object, "payType", obj.getSubject());
					}
					if (!Handler_String.isEmpty(obj.getPayTime())) {
						JsonUtils.put(object, "time", obj.getPayTime());
					}
				}

				// The record's values travel as one JSON string; "amout" keeps the spelling the
				// detail fragment reads.
				mParent.openActivity(mParent.makeStyle(SelfPaymentHistoryDetailListActivity.class, 34, "缴费明细",
						"back", "返回", null, "首页"), object.toString());
			}
		});
	}

	private void initFeeHistroy() {
		// Without a patient id there is nothing to query, so the empty state is shown at once.
		if (Handler_String.isEmpty(patId)) {
			failShow();
			return;
		}
		getFeeHistroyHttp();
	}

	/**
	 * 获取列表数据
	 * 
	 * @Title: getFeeHistroyHttp
	 * @Description: 获取列表数据
	 * @return void
	 */
	private void getFeeHistroyHttp() {
		mParent.showProgressDialog(mParent, "正在获取历史记录，请稍候...");
		JSONObject object = new JSONObject();

		String url = UrlConfig.getRequestUrl(mParent, 4109, object);

		RequestParams params = new RequestParams();

		params.put("pId", patId);

		CloudUtils.sendPostRequest(url, params, null, false, mParent, new JsonResultHandler() {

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
				// A reply marked unsuccessful shows the server's "msg" text, or an empty message
				// when it has none.
				if (entity.isSuccessResult()) {

					if (response != null && entity.isSuccessResult()) {
						feeHistroyList = FeeHistroyObj.parseToList(response);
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

	private void successShow() {
		// A null or empty parse result shows the no-data image instead of an empty list.
		if (feeHistroyList == null || feeHistroyList.size() == 0) {
			fee_history_list.setVisibility(View.GONE);
			fee_history_no_data.setVisibility(View.VISIBLE);
			return;
		}
		fee_history_list.setVisibility(View.VISIBLE);
		fee_history_no_data.setVisibility(View.GONE);

		adapter.addListData(feeHistroyList);
	}

	private void failShow() {
		fee_history_list.setVisibility(View.GONE);
		fee_history_no_data.setVisibility(View.VISIBLE);
	}
}
