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
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.ytyhdyy.R;
//TMP import com.wellebex.ytyhdyy.activity.report.ReportEnterActivity;
import com.wellebex.ytyhdyy.activity.regtoday.TRegisterListActivity;
import com.wellebex.ytyhdyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.ytyhdyy.activity.register.MyDoctorListActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.RechargeEnterActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.RechargeHistroyActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.SelfPaymentEnterActivity;
import com.wellebex.ytyhdyy.application.MedicalApplication;
import com.wellebex.ytyhdyy.application.UrlConfig;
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
		addEntry("预约挂号", openRegister(2));
		addEntry("当日挂号", openRegister(1));
		addEntry("自助缴费", open(SelfPaymentEnterActivity.class, 0, "自助缴费", null));
		addEntry("账户余额", open(RechargeEnterActivity.class, 0, "账户余额", null));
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
		addEntry("我的挂号", open(TRegisterListActivity.class, 0, "我的挂号", null));
		addEntry("我的医生", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMyDoctors();
			}
		});
		addEntry("充值记录", open(RechargeHistroyActivity.class, 0, "充值记录", null));
	}

	private void showMessages() {
	}

	/** The registration notice with its entry buttons, for booking ahead (2) or for today (1). */
	private View.OnClickListener openRegister(final int regModule) {
		final View.OnClickListener open = open(HospitalRegisterIntroActivity.class, 2, "预约须知", "{\"flag\":\"1\"}");
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MedicalApplication.getInstance().setRegModule(regModule);
				open.onClick(v);
			}
		};
	}

	/** The signed-in user's favourite doctors (1033), in MyDoctorListActivity. */
	private void openMyDoctors() {
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(this, 1033, new JSONObject()), true, this, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (r.isSuccessResult()) {
					openActivity(makeStyle(MyDoctorListActivity.class, 2, "我的医生", "back", "返回", null, null),
							r.getResponse().toString());
				} else {
					MessageUtils.showMessage(mThis, r.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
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
