/*
 * Lists the consultation rooms of one doctor. The data passed to the screen names the doctor in
 * the heading and also serves as the parameters of the flag 2561 request. Each reply item becomes
 * a text row of the form "name（time）" in a plain ArrayAdapter. A failed reply or request shows a
 * message, and no list is set.
 */
package com.wellebex.ytyhdyy.activity.consulation;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 专家咨询：the consultation rooms of a doctor (flag 2561), for {doctor_id, doctor_name, doctor_avatar_url}. */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_consultation_list)
public class ConsultationListActivity extends HsBaseActivity {
	class Views {
		TextView consult_doctor;
		ListView consult_rooms;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// The same data object fills the heading and builds the request below, so doctor_id and
		// the other fields must already be in it.
		JSONObject data = CommonManager.parseToData(json);
		vs.consult_doctor.setText(JsonUtils.getStr(data, "doctor_name") + "医生的咨询室");
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, 2561, data), true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (!r.isSuccessResult()) {
					MessageUtils.showMessage(mThis, r.getMessage());
					return;
				}
				List<String> rooms = new ArrayList<String>();
				JSONArray items = JsonUtils.getJsonArray(r.getResponse(), "items");
				// A missing "items" array counts as zero rooms rather than an error.
				for (int i = 0; items != null && i < items.length(); i++) {
					JSONObject room = items.optJSONObject(i);
					// For example, a room "上午门诊" at "8:00-12:00" becomes "上午门诊（8:00-12:00）".
					rooms.add(JsonUtils.getStr(room, "room_name") + "（" + JsonUtils.getStr(room, "room_time") + "）");
				}
				// The message is an extra; the empty adapter below is still set.
				if (rooms.isEmpty()) {
					MessageUtils.showMessage(mThis, "暂无咨询室");
				}
				vs.consult_rooms.setAdapter(new ArrayAdapter<String>(mThis, android.R.layout.simple_list_item_1, rooms));
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
