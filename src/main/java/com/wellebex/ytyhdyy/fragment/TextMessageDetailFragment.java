/*
 * Shows a pushed text message by parsing the "data" argument as JSON, taking its "push_data"
 * object and putting its title, createTime and content into the three injected text views.
 */
package com.wellebex.ytyhdyy.fragment;

import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.medutilities.JsonUtils;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.base.HsBaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/** A text message: the argument "data" is {"push_data":{title, content, createTime, ...}}. */
@InjectLayer(R.layout.fragment_text_message_detail)
public class TextMessageDetailFragment extends HsBaseFragment {
	@InjectView
	private TextView message_title;
	@InjectView
	private TextView message_time;
	@InjectView
	private TextView message_content;

	/**
	 * Runs from HsBaseFragment.onActivityCreated, after the view fields were injected, so they are
	 * set here.
	 */
	@InjectInit
	private void init() {
		try {
			// With no arguments getArguments() is null and this throws; a malformed string goes to
			// the catch and leaves the views as the layout set them.
			JSONObject push = JsonUtils.getJson(new JSONObject(getArguments().getString("data")), "push_data");
			message_title.setText(JsonUtils.getStr(push, "title"));
			message_time.setText(JsonUtils.getStr(push, "createTime"));
			message_content.setText(JsonUtils.getStr(push, "content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
