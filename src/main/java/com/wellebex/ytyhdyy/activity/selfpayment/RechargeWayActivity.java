/*
 * Hosts RechargeWayFragment. It passes the patient's id, name, ID number, phone, card number and
 * balance from the JSON bundle as fragment arguments. The activity registers on the default
 * EventBus when rendered and unregisters in onDestroy. While registered, an AliPayEvent or a
 * BankPayEvent closes it.
 */
package com.wellebex.ytyhdyy.activity.selfpayment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.event.AliPayEvent;
import com.wellebex.ytyhdyy.activity.selfpayment.event.BankPayEvent;
import com.wellebex.ytyhdyy.activity.selfpayment.fragment.RechargeWayFragment;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.base.HsBaseFragment;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 充值的方式 activity
 */
@InjectLayer(value = R.layout.item_framelayout, parent = R.id.layout_main)
public class RechargeWayActivity extends HsBaseActivity {
	
	/**
	 * The same default instance is used to register and unregister, so both calls act on one bus.
	 */
	private EventBus eventBus = EventBus.getDefault();
	
	private FragmentManager fragmentManager;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject bundle) {
		
		// Registering here means the payment handlers only receive events after the content has
		// been rendered; onDestroy undoes it.
		eventBus.register(this);
		
		JSONObject json = CommonManager.parseToData(bundle);
		
		String patId = JsonUtils.getStr(json, "patId");
		String patName = JsonUtils.getStr(json, "patName");
		String patIdentifyNo = JsonUtils.getStr(json, "patIdentifyNo");
		String patPhoneNo = JsonUtils.getStr(json, "patPhoneNo");
		String patCardNo = JsonUtils.getStr(json, "patCardNo");
		// The balance is the one numeric value. It is read as a float and passed with putFloat,
		// while everything else travels as a string.
		float blance = JsonUtils.getFloat(json, "blance");

		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HsBaseFragment baseFragment = new RechargeWayFragment();
		Bundle argument = new Bundle();
		argument.putString("patId", patId);
		argument.putString("patName", patName);
		argument.putString("patIdentifyNo", patIdentifyNo);
		argument.putString("patPhoneNo", patPhoneNo);
		argument.putString("patCardNo", patCardNo);
		argument.putFloat("blance", blance);
		baseFragment.setArguments(argument);
		transaction.add(R.id.layout_framelayout, baseFragment);
		transaction.commit();
		
	}
	/**
	 * 充值成功, 关闭该页面
	 */
	public void onEventMainThread(AliPayEvent payEvent) {
		// Either payment event closes this screen the same way, with no check of the event's
		// contents.
		finish();
	}
	public void onEventMainThread(BankPayEvent payEvent){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops the bus from delivering events to the
		// finishing activity.
		eventBus.unregister(this);
		super.onDestroy();
	}
}
