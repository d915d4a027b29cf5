/*
 * Lists the fees a patient can pay by hosting FeeListFragment. renderContentView reads the five
 * patient values from the JSON bundle into fields. It passes each value to the fragment only when
 * it is non-empty. clickRightButton later uses the stored patId to open the payment history for
 * the same patient.
 */
package com.wellebex.ytyhdyy.activity.selfpayment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.util.Handler_String;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.fragment.FeeListFragment;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.base.HsBaseFragment;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 自助缴费清单列表
 * 
 */
@InjectLayer(value = R.layout.item_framelayout, parent = R.id.layout_main)
public class SelfPaymentListActivity extends HsBaseActivity {

	private FragmentManager fragmentManager;

	// 姓名
	private String patName;
	// 身份证
	private String patIdentifyNo;
	// 电话
	private String patPhoneNo;
	// 就诊卡号
	private String patCardNo;
	// 就诊人的id
	private String patId;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject bundle) {

		// The keys read here match those SelfPaymentEnterActivity puts, which sends an empty
		// string for any missing value.
		JSONObject json = CommonManager.parseToData(bundle);
		// 姓名
		patName = JsonUtils.getStr(json, "patName");
		// 身份证
		patIdentifyNo = JsonUtils.getStr(json, "patIdentifyNo");
		// 电话
		patPhoneNo = JsonUtils.getStr(json, "patPhoneNo");

		/** 就诊卡号 */
		patCardNo = JsonUtils.getStr(json, "patCardNo");
		// 就诊人的id
		patId = JsonUtils.getStr(json, "patId");

		// 切换到自助缴费List的Fragment
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HsBaseFragment baseFragment = new FeeListFragment();
		Bundle argument = new Bundle();
		// Empty values are left out of the arguments, so the fragment sees a missing key rather
		// than an empty string.
		if (!Handler_String.isEmpty(patName)) {
			argument.putString("patName", patName);
		}
		if (!Handler_String.isEmpty(patIdentifyNo)) {
			argument.putString("patIdentifyNo", patIdentifyNo);
		}
		if (!Handler_String.isEmpty(patPhoneNo)) {
			argument.putString("patPhoneNo", patPhoneNo);
		}
		if (!Handler_String.isEmpty(patCardNo)) {
			argument.putString("patCardNo", patCardNo);
		}
		if (!Handler_String.isEmpty(patId)) {
			argument.putString("patId", patId);
		}
		baseFragment.setArguments(argument);
		transaction.add(R.id.layout_framelayout, baseFragment);
		transaction.commit();
	}

	@Override
	protected void clickRightButton(View v) {
		// 跳转到历史记录中
		JSONObject json = new JSONObject();
		// 就诊人ID
		JsonUtils.put(json, "patId", patId);
		// Only the patient id is forwarded to the history list. It comes from the field set in
		// renderContentView, so the history is for the patient whose fees are shown.
		openActivity(makeStyle(SelfPaymentHistoryListActivity.class,
				mModuleType, "历史缴费记录", "back",
				"返回", null,
				null), json.toString());
	}
}
