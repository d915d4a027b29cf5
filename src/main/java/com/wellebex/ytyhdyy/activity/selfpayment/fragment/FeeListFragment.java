/*
 * Lists a patient's unpaid outpatient orders and opens the payment screen for the tapped one.
 * Patient details come from the fragment arguments; the list is fetched with request 4097 for
 * patId. The fragment registers with the event bus on init and unregisters in onDestroy, and each
 * FeePayEvent in between fetches the list again. A missing patId, a failed request or an error
 * reply shows the no-data image.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.event.EventBus;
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
import com.wellebex.ytyhdyy.activity.selfpayment.FeePayActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.adapter.FeeListAdapter;
import com.wellebex.ytyhdyy.activity.selfpayment.entity.FeeChildObj;
import com.wellebex.ytyhdyy.activity.selfpayment.entity.FeeListObj;
import com.wellebex.ytyhdyy.activity.selfpayment.event.FeePayEvent;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseFragment;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 待缴费列表
 * 
 * @ClassName: FeeListFragment
 * @Description: 就诊人未缴费的门诊缴费单，点击进入缴费
 * 
 */
@InjectLayer(R.layout.fragment_fee_list)
public class FeeListFragment extends HsBaseFragment {

	@InjectView
	private ListView		fee_list;

	@InjectView
	private ImageView		fee_list_no_data;

	private FeeListAdapter	adapter;

	private FeeListObj		feeListObj;

	/**
	 * Patient details read from the arguments and forwarded unchanged to the payment screen with
	 * each tapped order.
	 */
	private String			patName;
	private String			patIdentifyNo;
	private String			patPhoneNo;
	private String			patCardNo;
	private String			patId;

	/**
	 * The shared default bus: the register in initData must be matched by the unregister in
	 * onDestroy, or the bus keeps delivering events to a destroyed fragment.
	 */
	private EventBus		eventBus	= EventBus.getDefault();

	@InjectInit
	public void initData() {
		// 缴费完成后刷新列表
		eventBus.register(this);
		initBundle();
		initView();
		initFeeList();
	}

	private void initBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			patName = bundle.getString("patName");
			patIdentifyNo = bundle.getString("patIdentifyNo");
			patPhoneNo = bundle.getString("patPhoneNo");
			patCardNo = bundle.getString("patCardNo");
			patId = bundle.getString("patId");
		}
	}

	private void initView() {
		fee_list.setVisibility(View.GONE);
		fee_list_no_data.setVisibility(View.GONE);
		fee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast holds because successShow builds the adapter from the FeeChildObj list,
				// and rows exist only after such a load.
				FeeChildObj obj = (FeeChildObj) adapter.getItem(position);
				JSONObject object = new JSONObject();
				// The order's amount, id and time become cost, accessOrderId and createTime; the
				// patient fields come from the arguments.
				JsonUtils.put(object, "cost", obj.getAmount());
				JsonUtils.put(object, "cardNo", patCardNo);
				JsonUtils.put(object, "patId", patId);
				JsonUtils.put(object, "patientName", patName);
				JsonUtils.put(object, "patIdentifyNo", patIdentifyNo);
				JsonUtils.put(object, "patPhoneNo", patPhoneNo);
				JsonUtils.put(object, "accessOrderId", obj.getOrderId());
				JsonUtils.put(object, "createTime", obj.getOrderTime());
				// The JSON payload travels as the data entry inside the Intent's json extra, built
				// by HsBaseActivity.withData.
				mParent.openActivity(mParent.makeStyle(FeePayActivity.class, 34, "缴费", "back", "返回", null, "首页"),
						object.toString());
			}
		});
	}

	private void initFeeList() {
		// Without a patId no request is sent and the no-data image shows at once.
		if (Handler_String.isEmpty(patId)) {
			failShow();
			return;
		}
		getFeeListHttp();
	}

	/**
	 * 获取待缴费列表
	 */
	private void getFeeListHttp() {
		// The dialog is cancelled first in both callbacks, so a refresh that fails still clears
		// it.
		mParent.showProgressDialog(mParent, "正在获取缴费单，请稍候...");
		JSONObject object = new JSONObject();
		JsonUtils.put(object, "patId", patId);

		String url = UrlConfig.getRequestUrl(mParent, 4097, object);

		CloudUtils.sendPostRequest(url, new RequestParams(), null, false, mParent, new JsonResultHandler() {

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
				if (response != null && entity.isSuccessResult()) {
					// feeListObj is replaced whole on each successful reply.
					feeListObj = FeeListObj.parseToList(response);
					successShow();
				} else {
					failShow();
					String responseMess = JsonUtils.getStr(response, "msg");
					MessageUtils.showMessage(mParent, Handler_String.isEmpty(responseMess) ? "" : responseMess);
				}
			}
		});
	}

	/**
	 * A null or empty list of orders shows the no-data image instead of an empty list.
	 */
	private void successShow() {
		// When the reply holds no orders the list is hidden rather than left empty.
		if (feeListObj.getChilds() == null || feeListObj.getChilds().size() == 0) {
			failShow();
			return;
		}
		fee_list.setVisibility(View.VISIBLE);
		fee_list_no_data.setVisibility(View.GONE);

		// A new adapter is built on each load, so a refresh replaces the rows instead of adding to
		// them.
		adapter = new FeeListAdapter(mParent, feeListObj.getChilds());
		fee_list.setAdapter(adapter);
	}

	private void failShow() {
		fee_list.setVisibility(View.GONE);
		fee_list_no_data.setVisibility(View.VISIBLE);
	}

	/**
	 * 缴费完成，刷新待缴费列表
	 */
	public void onEventMainThread(FeePayEvent event) {
		// The refresh takes the same path as the first load, with the progress dialog and the
		// no-data fallback.
		getFeeListHttp();
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops further FeePayEvent deliveries to this
		// fragment.
		eventBus.unregister(this);
		super.onDestroy();
	}
}
