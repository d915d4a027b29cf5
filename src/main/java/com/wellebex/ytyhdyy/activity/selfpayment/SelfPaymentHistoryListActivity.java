/*
 * Hosts FeeHistroyListFragment and hands it the patient id read from the JSON bundle.
 */
package com.wellebex.ytyhdyy.activity.selfpayment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.fragment.FeeHistroyListFragment;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.base.HsBaseFragment;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 历史缴费记录
 */
@InjectLayer(value = R.layout.item_framelayout, parent = R.id.layout_main)
public class SelfPaymentHistoryListActivity extends HsBaseActivity {

	private FragmentManager fragmentManager;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject bundle) {
		// 获取参数
		JSONObject json = CommonManager.parseToData(bundle);
		// The id read from "patId" is forwarded under the same key even when empty.
		// SelfPaymentListActivity sends it as the only value in this screen's bundle.
		String pId = JsonUtils.getStr(json, "patId");
		// 切换到历史缴费记录List的Fragment
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HsBaseFragment baseFragment = new FeeHistroyListFragment();
		Bundle argument = new Bundle();
		argument.putString("patId", pId);
		baseFragment.setArguments(argument);
		// The fragment is added on each call to renderContentView, with no check of
		// savedInstanceState.
		transaction.add(R.id.layout_framelayout, baseFragment);
		transaction.commit();
	}
}
