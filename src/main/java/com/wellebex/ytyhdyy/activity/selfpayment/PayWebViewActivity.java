/*
 * Loads the bank gateway form HTML received from the payment screen into a WebView and steers by
 * the URLs it navigates to. A URL containing "/1?transId" posts BankPayEvent and goes to the main
 * screen. A URL ending with the configured server address plus "/1" posts BankPayEvent and closes
 * this screen. Every other URL loads in the same WebView, and a finished about:blank page also
 * goes to the main screen.
 */
package com.wellebex.ytyhdyy.activity.selfpayment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.util.Handler_String;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.event.BankPayEvent;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * @desction: 银联支付页面。加载银联支付表单，支付完成后服务器跳转的地址回到首页，
 * 出现空白页时也回到首页，跳回掌上医院地址时关闭当前页面
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_pay_webview)
public class PayWebViewActivity extends HsBaseActivity {
	@InjectView
	private WebView pay_webview;

	private final static String ABOUT_BLANK_WORD = "about:blank"; // 链接出现任何空白页时
	private final static String GOMAIN_WORD = "/1?transId"; // 支付完成之后，服务器会跳到此地址
	/**
	 * Built once from the Ioc config values server_ip and server_port when the activity is
	 * constructed.
	 */
	private final String BACK_WORD = Ioc.getIoc().getConfigValue("server_ip") + ":" + Ioc.getIoc().getConfigValue("server_port") + "/1"; // 服务器ip

	private String gatewayForm; // 银联支付表单

	@Override
	public void renderContentView(Bundle bundle, JSONObject response) {
		hideTitleBar();

		JSONObject jsonObject = CommonManager.parseToData(response);
		gatewayForm = JsonUtils.getStr(jsonObject, "gatewayForm");

		initSetting();

		// webview一进来就显示银联页面
		if (!Handler_String.isEmpty(gatewayForm)) {
			// The form is Base64-encoded so that loadData reads it with the "base64" encoding,
			// keeping the UTF-8 text intact.
			pay_webview.loadData(Base64.encodeToString(gatewayForm.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
					"text/html; charset=UTF-8", "base64");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void initSetting() {
		WebSettings webSettings = pay_webview.getSettings();

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setDomStorageEnabled(true);
		pay_webview.requestFocus();
		pay_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		pay_webview.setWebChromeClient(wcc);

		pay_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Any finished page whose URL contains about:blank sends the user to the main
				// screen.
				if (url != null && url.contains(ABOUT_BLANK_WORD)) {
					CommonManager.gotoMain(PayWebViewActivity.this);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!Handler_String.isEmpty(url)) {
					// The completion marker is checked before the server address, so a URL
					// matching both goes to the main screen rather than finishing.
					if (url.contains(GOMAIN_WORD)) {
						EventBus.getDefault().post(new BankPayEvent());
						CommonManager.gotoMain(PayWebViewActivity.this);
					}else if (url.contains(BACK_WORD) && url.endsWith(BACK_WORD)) {
						// 掌上医院的地址，finish掉当前状态
						EventBus.getDefault().post(new BankPayEvent());
						finish();
					}else {
						// Returning true in every case means the WebView never navigates on its
						// own; empty URLs are simply dropped.
						view.loadUrl(url);
					}
				}
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history, and leaves the screen only when there is no page
		// to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && pay_webview.canGoBack()) {
			pay_webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 更新自定义标题
	WebChromeClient wcc = new WebChromeClient() {
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Each received page title is passed to setTitle.
			setTitle(title);
		};
	};
}
