/*
 * Hosts a DetailListFragment in the activity's frame layout and hands it the card number from the
 * caller's JSON through the fragment's argument bundle, under the key patCardNo.
 */
package com.wellebex.ytyhdyy.activity.selfpayment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.fragment.DetailListFragment;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.base.HsBaseFragment;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 *交易明细 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.item_framelayout)
public class DetailQueryActivity extends HsBaseActivity {
	
	private FragmentManager fm;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject obj) {
		JSONObject patJSON = CommonManager.parseToData(obj);
		String patCardNo = JsonUtils.getStr(patJSON, "patCardNo");

	    fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		HsBaseFragment fragment = new DetailListFragment();
		Bundle bundle = new Bundle();  
		bundle.putString("patCardNo", patCardNo); 
		// Arguments are set before add and commit because setArguments is not allowed once the
		// fragment is attached.
		fragment.setArguments(bundle);
		transaction.add(R.id.layout_framelayout, fragment);
		transaction.commit();
	}
}
