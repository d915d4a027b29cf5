/*
 * Shows a web message by parsing the "data" argument as JSON and loading its "url" in the injected
 * WebView.
 */
package com.wellebex.ytyhdyy.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.medutilities.JsonUtils;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.base.HsBaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/** A web message: the argument "data" is {"url":…}, shown in the page. */
@InjectLayer(R.layout.fragment_web_message_detail)
public class WebMessageDetailFragment extends HsBaseFragment {
	@InjectView
	private WebView message_web;

	@InjectInit
	private void init() {
		try {
			// A plain WebViewClient makes links open inside this WebView instead of being handed
			// to another app.
			message_web.setWebViewClient(new WebViewClient());
			message_web.loadUrl(JsonUtils.getStr(new JSONObject(getArguments().getString("data")), "url"));
		} catch (JSONException e) {
			// Malformed data is only logged, and no page is loaded.
			e.printStackTrace();
		}
	}
}
