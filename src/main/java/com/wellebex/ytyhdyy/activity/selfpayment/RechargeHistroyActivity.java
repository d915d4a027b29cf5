/*
 * Hosts RechargeHistroyFragment in the frame layout and hands it only the visit card number taken
 * from the incoming JSON bundle.
 */
package com.wellebex.ytyhdyy.activity.selfpayment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.fragment.RechargeHistroyFragment;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.base.HsBaseFragment;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 充值的明细 activity
 */
@InjectLayer(value = R.layout.item_framelayout, parent = R.id.layout_main)
public class RechargeHistroyActivity extends HsBaseActivity {
	
	private FragmentManager fragmentManager;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject bundle) {
		 JSONObject json = CommonManager.parseToData(bundle);
		 // patCardNo is the one value read from the bundle; any other keys in it are not passed
		 // on.
		 String patCardNo = JsonUtils.getStr(json, "patCardNo");
		 fragmentManager = getSupportFragmentManager();
		 FragmentTransaction transaction = fragmentManager.beginTransaction();
		 HsBaseFragment baseFragment = new RechargeHistroyFragment();
		 Bundle argument = new Bundle();
		 argument.putString("patCardNo", patCardNo);
		 baseFragment.setArguments(argument);
		 // The fragment reads the card number from its arguments under the same "patCardNo" key.
		 transaction.add(R.id.layout_framelayout, baseFragment);
		 transaction.commit();
	}
}
