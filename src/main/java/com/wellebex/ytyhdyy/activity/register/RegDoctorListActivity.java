/*
 * An activity on BaseActivity2 whose view setup and data filling both do nothing.
 */
package com.wellebex.ytyhdyy.activity.register;

import com.wellebex.ytyhdyy.base.BaseActivity2;

import org.json.JSONObject;

public class RegDoctorListActivity extends BaseActivity2 {

	@Override
	protected void initView() {
	}

	@Override
	protected void fillData(JSONObject j) {
	}
}
