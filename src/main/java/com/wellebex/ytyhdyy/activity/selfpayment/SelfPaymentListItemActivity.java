/*
 * Hosts FeeItemFragment for one self-payment order. The whole parsed JSON bundle is passed on as a
 * string, along with the parent order id when present and the needHttp flag.
 */
package com.wellebex.ytyhdyy.activity.selfpayment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.util.Handler_String;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.fragment.FeeItemFragment;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.base.HsBaseFragment;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 自助缴费Item activity
 */
@InjectLayer(value = R.layout.item_framelayout, parent = R.id.layout_main)
public class SelfPaymentListItemActivity extends HsBaseActivity {

	private FragmentManager fragmentManager;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject bundle) {
		
		JSONObject json = CommonManager.parseToData(bundle);
		String parentOrderId = JsonUtils.getStr(json,"parentOrderId");
		// needHttp is forwarded unchanged for the fragment to decide whether it must make a
		// network request.
		boolean needHttp = JsonUtils.getBoolean(json, "needHttp");
		
		// 切换到自助缴费订单List的Fragment
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HsBaseFragment baseFragment = new FeeItemFragment();
		Bundle argument = new Bundle();
		// 自助缴费清单
		argument.putString("json", json.toString());
		// The parent order id is also inside the JSON string. It is added as its own argument only
		// when non-empty, so the fragment can test for the key directly.
		if(!Handler_String.isEmpty(parentOrderId)){
			argument.putString("parentOrderId", parentOrderId);
		}
		// 是否需要网络请求
		argument.putBoolean("needHttp", needHttp);
		baseFragment.setArguments(argument);
		transaction.add(R.id.layout_framelayout, baseFragment);
		// The fragment is added on each call, with no check of savedInstanceState.
		transaction.commit();
	}
}
