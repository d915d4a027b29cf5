/*
 * Shows top-up records in a list, or a no-data image when none come back. On init it reads the
 * card number, sets up the adapter with both views hidden and sends request 4105 at once. The card
 * number goes into the form parameters only when present, beside a fixed optName. A successful
 * reply is parsed into RechargeHisObj entries that fill the adapter; a failure or an empty list
 * shows the no-data image.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.fragment;

import android.os.Bundle;
import android.view.View;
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
import com.wellebex.ytyhdyy.activity.selfpayment.adapter.RechargeHisAdapter;
import com.wellebex.ytyhdyy.activity.selfpayment.entity.RechargeHisObj;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseFragment;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 充值记录
 * 
 * @ClassName: RechargeHistroyFragment
 * @Description: 就诊卡的充值记录，没有卡号时为当前帐号的充值记录
 * 
 */
@InjectLayer(R.layout.fragment_recharge_histroy)
public class RechargeHistroyFragment extends HsBaseFragment {

	@InjectView
	private ListView			recharge_histroy_list;

	@InjectView
	private ImageView			recharge_histroy_no_data;

	private RechargeHisAdapter	adapter;

	private List<RechargeHisObj>	rechargeList;

	private String				patCardNo;

	@InjectInit
	public void initData() {
		initBundle();
		initView();
		// Unlike FeeListFragment, the request is sent even when no arguments were given.
		getRechargeListHttp();
	}

	private void initBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			patCardNo = bundle.getString("patCardNo");
		}
	}

	private void initView() {
		recharge_histroy_list.setVisibility(View.GONE);
		recharge_histroy_no_data.setVisibility(View.GONE);
		adapter = new RechargeHisAdapter(mParent);
		recharge_histroy_list.setAdapter(adapter);
	}

	/**
	 * 获取充值记录
	 */
	private void getRechargeListHttp() {
		mParent.showProgressDialog(mParent, "正在获取充值记录，请稍候...");

		// The API JSON is empty; the filters travel as form parameters instead.
		String url = UrlConfig.getRequestUrl(mParent, 4105, new JSONObject());

		RequestParams params = new RequestParams();
		// An empty or missing card number leaves cardNo out, and the request then asks for the
		// current account's records.
		if (!Handler_String.isEmpty(patCardNo)) {
			params.put("cardNo", patCardNo);
		}
		// optName 充值 is sent on every request, with or without a card number.
		params.put("optName", "充值");

		CloudUtils.sendPostRequest(url, params, null, false, mParent, new JsonResultHandler() {

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				mParent.cancelProgressDialog();
				failShow();
				MessageUtils.showMessage(mParent, getResources().getString(R.string.request_fail));
			}

			@InjectHttpOk
			private void success(ResponseEntity entity) {
				// The dialog is cancelled before the reply is checked, in this and in the error
				// callback.
				mParent.cancelProgressDialog();
				JSONObject response = entity.getResponse();
				if (response != null && entity.isSuccessResult()) {
					rechargeList = RechargeHisObj.parseToList(response);
					successShow();
				} else {
					failShow();
					String responseMess = JsonUtils.getStr(response, "msg");
					MessageUtils.showMessage(mParent, Handler_String.isEmpty(responseMess) ? "" : responseMess);
				}
			}
		});
	}

	private void successShow() {
		// An empty record list is shown as no data, not as an empty list.
		if (rechargeList == null || rechargeList.size() == 0) {
			failShow();
			return;
		}
		recharge_histroy_list.setVisibility(View.VISIBLE);
		recharge_histroy_no_data.setVisibility(View.GONE);

		// Records go into the adapter made in initView rather than a new one.
		adapter.addListData(rechargeList);
	}

	private void failShow() {
		recharge_histroy_list.setVisibility(View.GONE);
		recharge_histroy_no_data.setVisibility(View.VISIBLE);
	}
}
