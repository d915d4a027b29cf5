package com.wellebex.ytyhdyy.base;

import android.view.View;

/** A screen that fills layout_main itself with addMainView; views with android:onClick="onClick" land in onClick. */
public abstract class BaseActivity extends HsBaseActivity implements View.OnClickListener {
	@Override
	public void onClick(View v) {
	}
}
