/*
 * Shows a satisfaction survey page in a WebView. It takes the server host, port and hospital id
 * from app config, or from a debug host setting when the debug helper is present. It then builds
 * the survey template URL with the current user's id, syncs cookies for that URL and loads it with
 * JavaScript enabled. A cancelable progress dialog stays up until a page finishes loading, and
 * links followed inside the page load in the same WebView.
 */
package com.wellebex.ytyhdyy.activity.satisfaction;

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
import com.wellebex.ytyhdyy.manager.UserManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满意度调查
 * 
 */
@InjectLayer(value = R.layout.activity_mycheckreportitem, parent = R.id.layout_main)
public class SatisfactionActivity extends HsBaseActivity {

	@InjectView
	private WebView report_webview;

	private ProgressDialog progressBar;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject obj) {
		// These are the release values. They are replaced below only when the debug package is
		// found and signed with this app's key.
		String hid = Ioc.getIoc().getConfigValue("hospital_id");
		String hip = Ioc.getIoc().getConfigValue("server_ip");
		String hport = Ioc.getIoc().getConfigValue("server_port");
		if (AppConfig.isDebugHelper(mThis)) {
			String hostString = AppConfig.getHostAndPort(mThis);
			try {
				// A non-empty debug setting is a JSON string whose setHost, setPort and setHosId
				// keys override all three values; an empty one falls back to the debug server
				// entries in config.
				if (!hostString.isEmpty()) {
					JSONObject jsonObject = new JSONObject(hostString);
					hip = JsonUtils.getStr(jsonObject, "setHost");
					hport = JsonUtils.getStr(jsonObject, "setPort");
					hid = JsonUtils.getStr(jsonObject, "setHosId");
				} else {
					// 未设置时使用调试服务器配置
					hid = Ioc.getIoc().getConfigValue("hospital_id");
					hip = Ioc.getIoc().getConfigValue("server_ip_debug");
					hport = Ioc.getIoc().getConfigValue("server_port_debug");
				}
			} catch (JSONException e) {
				// If the stored string is not valid JSON, the JSONObject constructor throws before
				// any assignment, so the release values set above stay in use.
				e.printStackTrace();
			}
		}
		String serverHost = CloudUtils.getServerHost(hip, hport) + "/";
		String templeteId = Ioc.getIoc().getConfigValue("templete_id");
		// The path carries the hospital id and template id, and the user id is passed as the u
		// query parameter.
		String urlStr = serverHost + UrlConfig.getApiUrl(this, "survey")
				+ "/hospitals/" + hid + "/templates/" + templeteId
				+ "/content.html?u=" + UserManager.getUserId(mThis);
		// Cookies are synced before loadUrl so the first request for the page can carry them.
		AppConfig.synCookies(this, urlStr);
		report_webview.getSettings().setJavaScriptEnabled(true);
		report_webview.loadUrl(urlStr);

		progressBar = ProgressDialog.show(this, "", "请稍候...");
		progressBar.setCancelable(true);

		report_webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loading the URL in the same view and returning true keeps navigation inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);

				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished runs for every page that finishes loading, including later
				// navigations, and the dialog may already be cancelled, so it is dismissed only
				// while still showing.
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}

		});

	}

}
