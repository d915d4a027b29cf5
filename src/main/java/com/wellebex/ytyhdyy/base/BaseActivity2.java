package com.wellebex.ytyhdyy.base;

import android.os.Bundle;

import com.wellebex.ytyhdyy.manager.CommonManager;

import org.json.JSONObject;

/** A screen that builds its views, then fills them with its data. */
public abstract class BaseActivity2 extends HsBaseActivity {
	protected abstract void initView();

	protected abstract void fillData(JSONObject data);

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		initView();
		fillData(CommonManager.parseToData(json));
	}
}
