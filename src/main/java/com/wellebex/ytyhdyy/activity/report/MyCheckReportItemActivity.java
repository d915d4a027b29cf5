/*
 * Loads a report page into a WebView. The report id ("c"), number ("n") and reportType come from
 * the JSON passed on open, and the server ip, port and hospital id come from config. In
 * debug-helper mode those server values are replaced by saved host settings, or by the debug
 * config keys when none are saved. Type "1" builds a sheet URL and type "2" an exam-report URL;
 * any other type leaves url null and returns before anything loads.
 */
package com.wellebex.ytyhdyy.activity.report;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_mycheckreportitem)
public class MyCheckReportItemActivity extends HsBaseActivity {
	@InjectView
	private WebView report_webview;
	private ProgressDialog progressBar;
	private String url;

	String reportId, reportNo, reportType;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject object = CommonManager.parseToData(json);
		reportId = JsonUtils.getStr(object, "c");
		reportNo = JsonUtils.getStr(object, "n");
		reportType = JsonUtils.getStr(object, "reportType");
		// These normal config values are used unless debug-helper mode replaces them below.
		String hid = Ioc.getIoc().getConfigValue("hospital_id");
		String ip = Ioc.getIoc().getConfigValue("server_ip");
		String port = Ioc.getIoc().getConfigValue("server_port");
		// with the debug helper app installed and signed with our key, use its server settings or the debug config
		if (AppConfig.isDebugHelper(mThis)) {
			String hostAndPort = AppConfig.getHostAndPort(mThis);
			try {
				if (!hostAndPort.isEmpty()) {
					// If parsing hostAndPort throws, none of the three assignments run, so the
					// normal config values stay in use.
					JSONObject jsonHost = new JSONObject(hostAndPort);
					ip = JsonUtils.getStr(jsonHost, "setHost");
					port = JsonUtils.getStr(jsonHost, "setPort");
					hid = JsonUtils.getStr(jsonHost, "setHosId");
				} else {
					hid = Ioc.getIoc().getConfigValue("hospital_id");
					ip = Ioc.getIoc().getConfigValue(
							"server_ip_debug");
					port = Ioc.getIoc().getConfigValue(
							"server_port_debug");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String base = CloudUtils.getServerHost(ip, port) + "/";
		// For example, type "1" with hospital id H, report id R and number N gives base + sheet
		// api path + "/hospitals/H/sheets/R/content.html?n=N".
		if (reportType.equals("1")) {
			url = base + UrlConfig.getApiUrl(this, "sheet") + "/hospitals/"
					+ hid + "/sheets/" + reportId + "/content.html?n="
					+ reportNo;
		} else if (reportType.equals("2")) {
			url = base + UrlConfig.getApiUrl(this, "examReport") + "/hospitals/"
					+ hid + "/examReport/" + reportId + "/content.html?n="
					+ reportNo;
		}
		if (url == null || "".equals(url))
			return;
		// Runs before loadUrl, so whatever cookie state it sets is in place for the first page
		// request.
		AppConfig.synCookies(MyCheckReportItemActivity.this, url);

		report_webview.getSettings().setJavaScriptEnabled(true);
		report_webview.loadUrl(url);

		/***
		 * 开启动画
		 */
		progressBar = ProgressDialog.show(this, "", "请稍候...");
		progressBar.setCancelable(true);

		// Every link is loaded inside this same WebView, and the progress dialog is closed on the
		// first page finish unless the user has already cancelled it.
		report_webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}
		});
	}
}
