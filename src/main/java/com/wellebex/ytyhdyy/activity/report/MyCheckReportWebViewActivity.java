/*
 * Loads a report page in a WebView. The url field of the incoming data is read, its cookies are
 * synced through AppConfig, JavaScript is enabled, and a cancelable progress dialog stays up until
 * a page finishes. Links open inside the same WebView, and a missing or empty url leaves the
 * screen blank.
 */
package com.wellebex.ytyhdyy.activity.report;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_mycheckreportitem, parent = R.id.layout_main)
public class MyCheckReportWebViewActivity extends HsBaseActivity {

	@InjectView
	private WebView report_webview;
	private String url;
	private ProgressDialog progressBar;

	@Override
	public void renderContentView(Bundle data, JSONObject REQdata) {
		JSONObject response = CommonManager.parseToData(REQdata);
		this.url = JsonUtils.getStr(response, "url");
		if (this.url != null && !"".equals(this.url)) {
			AppConfig.synCookies(this, this.url);
			this.report_webview.getSettings().setJavaScriptEnabled(true);
			this.report_webview.loadUrl(this.url);
			this.progressBar = ProgressDialog.show(this, "", "请稍候...");
			this.progressBar.setCancelable(true);
			this.report_webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// onPageFinished can run once per page or redirect, so the dialog is dismissed
					// only while it is still showing.
					if (progressBar.isShowing()) {
						progressBar.dismiss();
					}
				}

			});
		}
	}
}
