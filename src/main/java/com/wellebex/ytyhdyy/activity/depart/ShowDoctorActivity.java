/*
 * Shows the doctors of one department from data passed in, without any request of its own. The
 * list and the department both come from that data; the department id is fixed once and captured
 * by the item listener. openDoctor is static and also used by the search screen: it fetches one
 * doctor (flag 773), adds the department id to the reply and opens DoctorBriefActivity with it.
 */
package com.wellebex.ytyhdyy.activity.depart;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.adapter.DoctorListAdapter;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;

import org.json.JSONObject;

import java.util.List;

/**
 * 科室医生列表：the doctors of a department (the 774 reply, with the department under "dep"); a tap
 * opens the doctor's profile.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.expertlistshow_layout)
public class ShowDoctorActivity extends HsBaseActivity {
	class Views {
		ListView mLeft;
		ImageView doc_img_no_data;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data = CommonManager.parseToData(json);
		DepartmentData dep = new DepartmentData(JsonUtils.getJson(data, "dep"));
		// deptId is preferred; when it is empty the department's ID is used instead.
		final String depId = Handler_String.isEmpty(dep.getDeptId()) ? dep.getID() : dep.getDeptId();
		// The doctor list is parsed from the same data object that holds "dep".
		List<DoctorData> list = DoctorData.parseDoctorListData(data);
		// With no doctors, the list is hidden and the no-data image shown in its place.
		if (list.isEmpty()) {
			vs.mLeft.setVisibility(View.GONE);
			vs.doc_img_no_data.setVisibility(View.VISIBLE);
		}
		// The adapter is set even when the list is empty, so the item listener below always has a
		// source.
		vs.mLeft.setAdapter(new DoctorListAdapter(list));
		vs.mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDoctor(mThis, mModuleType, (DoctorData) parent.getItemAtPosition(position), depId);
			}
		});
	}

	/** Asks for the doctor (773) and opens the profile with the reply and the department id. */
	public static void openDoctor(final HsBaseActivity from, final int moduleType, final DoctorData doc, final String depId) {
		// The doctor's JSON serves as the request parameters, and from is both the context and the
		// owner of the reply handler.
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(from, 773, doc.toJson()), true, from, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (r.isSuccessResult()) {
					JSONObject data = r.getResponse();
					// The department id is added to the reply itself, so DoctorBriefActivity
					// receives it with the doctor's data.
					JsonUtils.put(data, "depId", depId);
					// The title is the doctor's name followed by 医生.
					from.openActivity(from.makeStyle(DoctorBriefActivity.class, moduleType, doc.getName() + "医生",
							"back", "返回", null, null), data.toString());
				} else {
					MessageUtils.showMessage(from, r.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				MessageUtils.showMessage(from, from.getResources().getString(R.string.request_fail));
			}
		});
	}
}
