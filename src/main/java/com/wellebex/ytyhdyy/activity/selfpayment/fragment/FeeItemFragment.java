/*
 * Shows the charge lines of one payment order in a list, or a no-data image in its place. On init
 * it reads its arguments, sets up the adapter with both views hidden, then either parses the items
 * from the json argument or, when needHttp is set, fetches them with request 4100 for
 * parentOrderId. Both paths end in successShow, which falls back to failShow when no items come
 * back.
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
import com.wellebex.ytyhdyy.activity.selfpayment.adapter.FeeWesternMedicineListAdapter;
import com.wellebex.ytyhdyy.activity.selfpayment.entity.FeeChildItemObj;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseFragment;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费单明细
 * 
 * @ClassName: FeeItemFragment
 * @Description: 一张缴费单的收费项目
 * 
 */
@InjectLayer(R.layout.fragment_fee_item)
public class FeeItemFragment extends HsBaseFragment {

	@InjectView
	private ListView						fee_item_list;

	@InjectView
	private ImageView						fee_item_no_data;

	private FeeWesternMedicineListAdapter	adapter;

	private List<FeeChildItemObj>			feeItemList;

	private String							json;
	private String							parentOrderId;
	/**
	 * getBoolean gives false when the key is absent, so without needHttp the json argument path is
	 * taken.
	 */
	private boolean							needHttp;

	@InjectInit
	public void initData() {
		// Order matters: initView must create the adapter before initFeeItem can reach successShow
		// and fill it.
		initBundle();
		initView();
		initFeeItem();
	}

	private void initBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			json = bundle.getString("json");
			parentOrderId = bundle.getString("parentOrderId");
			needHttp = bundle.getBoolean("needHttp");
		}
	}

	private void initView() {
		fee_item_list.setVisibility(View.GONE);
		fee_item_no_data.setVisibility(View.GONE);
		adapter = new FeeWesternMedicineListAdapter(mParent);
		fee_item_list.setAdapter(adapter);
	}

	/**
	 * Without needHttp the items are read from the json passed in.
	 */
	private void initFeeItem() {
		if (!needHttp) {
			try {
				// A json argument that is not valid JSON shows the no-data image instead of
				// throwing.
				feeItemList = FeeChildItemObj.parseToList(new JSONObject(json));
				successShow();
			} catch (JSONException e) {
				failShow();
			}
		} else if (Handler_String.isEmpty(parentOrderId)) {
			failShow();
		} else {
			getFeeItemHttp();
		}
	}

	/**
	 * 获取缴费单明细
	 */
	private void getFeeItemHttp() {
		// This dialog is cancelled first thing in both the error and the success callback, before
		// any view changes.
		mParent.showProgressDialog(mParent, "正在查询数据，请稍候...");
		JSONObject object = new JSONObject();
		JsonUtils.put(object, "oId", parentOrderId);

		String url = UrlConfig.getRequestUrl(mParent, 4100, object);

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
				// A null reply or one not marked as success is handled as a failure, showing the
				// no-data image and the server's message.
				if (response != null && entity.isSuccessResult()) {
					feeItemList = FeeChildItemObj.parseToList(response);
					successShow();
				} else {
					failShow();
					String responseMess = JsonUtils.getStr(response, "msg");
					// A reply without msg shows an empty message.
					MessageUtils.showMessage(mParent, Handler_String.isEmpty(responseMess) ? "" : responseMess);
				}
			}
		});
	}

	private void successShow() {
		// An empty item list is shown as no data, not as an empty list.
		if (feeItemList == null || feeItemList.size() == 0) {
			failShow();
			return;
		}
		fee_item_list.setVisibility(View.VISIBLE);
		fee_item_no_data.setVisibility(View.GONE);

		// Rows go into the adapter made in initView rather than a new one.
		adapter.addListData(feeItemList);
	}

	private void failShow() {
		fee_item_list.setVisibility(View.GONE);
		fee_item_no_data.setVisibility(View.VISIBLE);
	}
}
