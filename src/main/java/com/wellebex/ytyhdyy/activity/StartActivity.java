/*
 * The launcher screen: it fills one LinearLayout with clickable text rows for the home, messages
 * or personal tab, and rebuilds those rows whenever the tab changes, the screen resumes, a new
 * intent arrives or a push broadcast is received. The tab name is kept in tab, so each refresh
 * redraws the same tab. Rows open other screens through makeStyle and openActivity. Some rows ask
 * for sign-in first, and two first make a network call or set a shared registration module. On
 * start, the screen also checks the server for a newer app version.
 */
package com.wellebex.ytyhdyy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.cellsystem.CellSystemEnterValiCardActivity;
import com.wellebex.ytyhdyy.activity.patient.manager.ManagerPatientAddActivity;
import com.wellebex.ytyhdyy.activity.patientnew.PatientManageListActivity;
import com.wellebex.ytyhdyy.activity.report.ReportEnterActivity;
import com.wellebex.ytyhdyy.activity.report.ReportValiCardActivity;
import com.wellebex.ytyhdyy.activity.satisfaction.SatisfactionActivity;
import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.object.PushData;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.activity.regtoday.TRegisterListActivity;
import com.wellebex.ytyhdyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.ytyhdyy.activity.register.MyDoctorListActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.RechargeEnterActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.RechargeHistroyActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.SelfPaymentEnterActivity;
import com.wellebex.ytyhdyy.application.MedicalApplication;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.dialog.UpgradeDialog;
import com.wellebex.ytyhdyy.manager.DBManager;
import com.wellebex.ytyhdyy.push.PushDetailActivity;
import com.wellebex.ytyhdyy.push.PushService;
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
	/**
	 * The tab currently drawn; showTab always sets it, and null is stored as "HMC_HOME".
	 */
	private String tab;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// The application name is used as the title only when no title was passed in.
		if (mTitle.isEmpty()) {
			setTitle(getString(R.string.app_name));
		}
		// Draws the tab before the receiver is registered, so tab is set before any broadcast can
		// redraw it.
		showTab(getIntent().getStringExtra("SelectFragment"));
		IntentFilter filter = new IntentFilter(ToolUtils.ACTION_PUSH_MESSAGE);
		filter.addAction(ToolUtils.ACTION_CONSULTATION);
		filter.addAction(com.wellebex.ytyhdyy.util.CloudUtils.ACTION_ALERT);
		// From Android 13 the receiver is registered as not exported, so only broadcasts sent by
		// this app reach it; ToolUtils already limits its intents to this package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(pushReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(pushReceiver, filter);
		}
		checkUpgrade();
	}

	/** The push service's broadcasts: new messages refresh the tab shown. */
	private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Redraws the current tab, so a messages tab that is open picks up new push rows at
			// once.
			showTab(tab);
		}
	};

	@Override
	protected void onDestroy() {
		// Matches the registration made in renderContentView.
		unregisterReceiver(pushReceiver);
		super.onDestroy();
	}

	/** Asks the newest version (flag 260) and offers it when it is newer than this one and not declined. */
	private void checkUpgrade() {
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(this, 260, new JSONObject()), false, this,
				new JsonResultHandler() {
					@InjectHttpOk
					private void ok(ResponseEntity re) throws Exception {
						int version = JsonUtils.getInt(re.getResponse(), "curUpVersion");
						// An upgrade is offered only if the reply succeeded, its version differs
						// from the one AppConfig holds and it is higher than the installed
						// versionCode; server 12, stored 11 and installed 10 gives a dialog.
						if (re.isSuccessResult() && version != AppConfig.getServerVeision(mThis)
								&& version > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
							new UpgradeDialog(mThis, re.getResponse()).show();
						}
					}
				});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newer intent later, not the one the activity was
		// first started with.
		setIntent(intent);
		showTab(intent.getStringExtra("SelectFragment"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every resume, so the rows reflect a sign-in made or a message read on another
		// screen.
		showTab(tab);
		if (UserManager.isSignin(this)) {
			// The push service is started only for a signed-in user, with the push host passed as
			// an extra.
			startService(new Intent(this, PushService.class).putExtra(PushService.PUSH_HOST, UrlConfig.getPushHost(this)));
		}
	}

	public void click(View v) {
		// Any view other than tab_my or tab_message, tab_home included, selects home.
		showTab(v == vs.tab_my ? "HMC_MY" : v == vs.tab_message ? "HMC_MESSAGE" : "HMC_HOME");
	}

	private void showTab(String name) {
		// An unknown name is stored as it stands but drawn as home, because only the two exact
		// names are matched below.
		tab = name == null ? "HMC_HOME" : name;
		// Old rows are removed first; without this, each redraw would add another set below the
		// last.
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
		addEntry("报告查询", open(ReportEnterActivity.class, 16, "报告查询", null));
		// Both report rows open the same screen and differ only in the reportType data.
		addEntry("报告单查询", open(ReportValiCardActivity.class, 16, "报告单查询", "{\"reportType\":1}"));
		addEntry("检验报告单查询", open(ReportValiCardActivity.class, 16, "检验报告单查询", "{\"reportType\":2}"));
		addEntry("排队叫号", open(CellSystemEnterValiCardActivity.class, 16, "排队叫号", null));
		addEntry("满意度调查", openSignedIn(SatisfactionActivity.class, "满意度调查", null));
		// Booking ahead and same-day registration share one notice screen and differ only in the
		// module set in openRegister.
		addEntry("预约挂号", openRegister(2));
		addEntry("当日挂号", openRegister(1));
		addEntry("专家咨询", open(HospitalRegisterIntroActivity.class, 22, "预约须知", "{\"flag\":\"1\"}"));
		addEntry("自助缴费", open(SelfPaymentEnterActivity.class, 0, "自助缴费", null));
		addEntry("账户余额", open(RechargeEnterActivity.class, 0, "账户余额", null));
	}

	private void showMy() {
		if (UserManager.isSignin(this)) {
			// A null listener makes the account row plain text.
			addEntry("账号：" + UserManager.getUserAccount(this), null);
		} else {
			addEntry("登录", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonManager.gotoSignin(mThis);
				}
			});
		}
		// These rows pass a right-button text; openSignedIn sends a user who is not signed in to
		// sign-in instead.
		addEntry("就诊人管理", openSignedIn(PatientManageListActivity.class, "就诊人管理", "添加"));
		addEntry("添加就诊人", openSignedIn(ManagerPatientAddActivity.class, "添加就诊人", "提交"));
		addEntry("我的挂号", open(TRegisterListActivity.class, 0, "我的挂号", null));
		addEntry("我的医生", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMyDoctors();
			}
		});
		addEntry("充值记录", open(RechargeHistroyActivity.class, 0, "充值记录", null));
	}

	/** A click that opens the target with a right button, or sign-in when no one is signed in. */
	private View.OnClickListener openSignedIn(final Class<?> target, final String title, final String rightText) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserManager.isSignin(mThis)) {
					// Module type 0 is fixed for every screen opened this way.
					openActivity(makeStyle(target, 0, title, "back", "返回", null, rightText), null);
				} else {
					CommonManager.gotoSignin(mThis);
				}
			}
		};
	}

	private void showMessages() {
		// One row per stored push; rows are built fresh from DBManager on each redraw.
		for (final PushData push : DBManager.getInstance().getPushList(this)) {
			// The whole push is serialised under "push_data", so the detail screen needs no
			// lookup.
			final View.OnClickListener open = open(PushDetailActivity.class, 0, push.getTitle(),
					"{\"push_data\":" + push.toJson() + "}");
			addEntry(push.getTitle(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The push is marked read before the detail opens, so the list is up to date
					// when the screen resumes.
					DBManager.getInstance().setPushRead(mThis, push.getId());
					open.onClick(v);
				}
			});
		}
	}

	/** The registration notice with its entry buttons, for booking ahead (2) or for today (1). */
	private View.OnClickListener openRegister(final int regModule) {
		// The open listener is built once, and each click reuses it after setting the module.
		final View.OnClickListener open = open(HospitalRegisterIntroActivity.class, 2, "预约须知", "{\"flag\":\"1\"}");
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The module is set on the application object before opening, so the registration
				// screens can read it.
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
					// The whole reply is passed to MyDoctorListActivity as a string; nothing is
					// parsed here.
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
				// Every screen opened this way gets a back button labelled 返回 and no right button.
				openActivity(makeStyle(target, moduleType, title, "back", "返回", null, null), data);
			}
		};
	}

	/**
	 * Builds one full-width row with a fixed height of 140 px and a 2 px top margin; the text size
	 * is in sp, while the padding and height are raw pixels.
	 */
	private void addEntry(String title, View.OnClickListener listener) {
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
		// Rows are added in call order, so the order of addEntry calls is the order on screen.
		vs.start_entries.addView(row, lp);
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
