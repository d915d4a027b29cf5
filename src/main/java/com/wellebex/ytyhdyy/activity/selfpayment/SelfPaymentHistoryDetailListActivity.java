/*
 * Shows the detail of one past payment by hosting FeeHistoryDetailFragment. The order ids, time
 * and pay type are read from the JSON bundle and put into the fragment arguments only when
 * non-empty, so the fragment sees a missing key instead of an empty string. The amount is always
 * put as a float. The fragment is added only on a fresh start. The right title button returns to
 * the main screen.
 */
package com.wellebex.ytyhdyy.activity.selfpayment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.util.Handler_String;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.fragment.FeeHistoryDetailFragment;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.base.HsBaseFragment;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 历史缴费记录明细
 * 
 */
@InjectLayer(value = R.layout.item_framelayout, parent = R.id.layout_main)
public class SelfPaymentHistoryDetailListActivity extends HsBaseActivity {

	private FragmentManager fragmentManager;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject bundle) {
		// 获取参数
		JSONObject json = CommonManager.parseToData(bundle);
		String parentOrderId = JsonUtils.getStr(json, "parentOrderId");
		String accPayNo = JsonUtils.getStr(json, "accPayNo");
		// The key is spelled "amout" in the bundle and in the arguments, so both sides must keep
		// that spelling.
		float amout = JsonUtils.getFloat(json, "amout");
		String time = JsonUtils.getStr(json, "time");
		String payType = JsonUtils.getStr(json, "payType");

		// 使用Fragment
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HsBaseFragment baseFragment = new FeeHistoryDetailFragment();
		Bundle argument = new Bundle();
		if (!Handler_String.isEmpty(parentOrderId)) {
			argument.putString("parentOrderId", parentOrderId);
		}
		if (!Handler_String.isEmpty(accPayNo)) {
			argument.putString("accPayNo", accPayNo);
		}
		// Put unconditionally, so the fragment always receives a float amount.
		argument.putFloat("amout", amout);
		if (!Handler_String.isEmpty(time)) {
			argument.putString("time", time);
		}
		if (!Handler_String.isEmpty(payType)) {
			argument.putString("payType", payType);
		}
		// On recreation this new fragment and its arguments are built but never added, since the
		// restored fragment is used instead.
		baseFragment.setArguments(argument);
		// A recreated screen gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			transaction.add(R.id.layout_framelayout, baseFragment);
			transaction.commit();
		}
	}

	@Override
	protected void clickRightButton(View v) {
		// The right title button leaves the detail and goes to the main screen.
		CommonManager.gotoMain(this);
	}
}
