package com.wellebex.ytyhdyy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.ytyhdyy.R;
//TMP import com.wellebex.ytyhdyy.activity.report.ReportEnterActivity;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.wellebex.ytyhdyy.manager.UserManager;

import org.json.JSONObject;

/**
 * The launcher: the home tab (HMC_HOME, the default), the messages (HMC_MESSAGE) and the personal
 * centre (HMC_MY), chosen by the extra SelectFragment.
 */
@InjectLayer(value = R.layout.activity_start, parent = R.id.layout_main)
public class StartActivity extends HsBaseActivity {
	@InjectAll
	Views vs;
	private String tab;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		if (mTitle.isEmpty()) {
			setTitle(getString(R.string.app_name));
		}
		showTab(getIntent().getStringExtra("SelectFragment"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(intent.getStringExtra("SelectFragment"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		showTab(tab);
	}

	public void click(View v) {
		showTab(v == vs.tab_my ? "HMC_MY" : v == vs.tab_message ? "HMC_MESSAGE" : "HMC_HOME");
	}

	private void showTab(String name) {
		tab = name == null ? "HMC_HOME" : name;
		vs.start_entries.removeAllViews();
		if ("HMC_MY".equals(tab)) {
			showMy();
		} else if ("HMC_MESSAGE".equals(tab)) {
			showMessages();
		} else {
			showHome();
		}
	}

	private void showHome() {
		//TMP addEntry("报告查询", open(ReportEnterActivity.class, Gravity.CENTER_VERTICAL, "报告查询", null));
	}

	private void showMy() {
		if (UserManager.isSignin(this)) {
			addEntry("账号：" + UserManager.getUserAccount(this), null);
		} else {
			addEntry("登录", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonManager.gotoSignin(mThis);
				}
			});
		}
	}

	private void showMessages() {
	}

	/** A click that opens the target with a back button and the data given. */
	private View.OnClickListener open(final Class<?> target, final int moduleType, final String title, final String data) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(makeStyle(target, moduleType, title, "back", "返回", null, null), data);
			}
		};
	}

	private TextView addEntry(String title, View.OnClickListener listener) {
		TextView row = new TextView(this);
		row.setText(title);
		row.setTextSize(16);
		row.setTextColor(getResources().getColor(R.color.text_dark));
		row.setBackgroundColor(getResources().getColor(R.color.white));
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(40, 0, 40, 0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 140);
		lp.topMargin = 2;
		row.setOnClickListener(listener);
		vs.start_entries.addView(row, lp);
		return row;
	}

	class Views {
		LinearLayout start_entries;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		Button tab_home;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		Button tab_message;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		Button tab_my;
	}
}
