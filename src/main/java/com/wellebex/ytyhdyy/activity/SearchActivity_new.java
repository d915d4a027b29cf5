/*
 * Lets the user search for doctors by name. click checks the typed name, posts it to the request
 * URL for flag 777 and, on a successful reply, replaces the list's adapter with the parsed
 * doctors. Tapping a row hands that doctor to ShowDoctorActivity.openDoctor, which fetches the
 * profile and opens it. Error replies and failed requests only show a message, and the previous
 * results stay on screen.
 */
package com.wellebex.ytyhdyy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.loopj.android.http.RequestParams;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.depart.ShowDoctorActivity;
import com.wellebex.ytyhdyy.adapter.DoctorListAdapter;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;

import org.json.JSONObject;

import java.util.List;

/** 搜索：finds doctors by name (flag 777); a tap opens the doctor's profile. */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_search_new)
public class SearchActivity_new extends HsBaseActivity {
	class Views {
		EditText search_text;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		Button search_button;
		ListView search_list;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		vs.search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows come from the DoctorListAdapter set after a search, so each item is a
				// DoctorData.
				DoctorData doc = (DoctorData) parent.getItemAtPosition(position);
				// Unlike the department list, the department id here comes from the doctor's own
				// record.
				ShowDoctorActivity.openDoctor(mThis, mModuleType, doc, doc.getDepId());
			}
		});
	}

	public void click(View v) {
		// The name is trimmed, so a name of only spaces counts as empty and sends no request.
		String name = vs.search_text.getText().toString().trim();
		if (name.isEmpty()) {
			MessageUtils.showMessage(mThis, "请输入医生姓名");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("name", name);
		// The URL is built from an empty JSON object; the name is sent only in the POST
		// parameters.
		CloudUtils.sendPostRequest(UrlConfig.getRequestUrl(mThis, 777, new JSONObject()), params, null, true, mThis,
				new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity r) {
						if (r.isSuccessResult()) {
							List<DoctorData> list = DoctorData.parseDoctorListData(r.getResponse());
							// A new adapter replaces the old one on every successful search, so an
							// empty reply clears earlier results.
							vs.search_list.setAdapter(new DoctorListAdapter(list));
							// The empty list is still shown, and the message explains why nothing
							// is listed.
							if (list.isEmpty()) {
								MessageUtils.showMessage(mThis, "没有找到该医生");
							}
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
}
