package com.wellebex.ytyhdyy.activity.patientnew;

import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.object.PatientDataNew;

import org.json.JSONObject;

/**
 * 就诊人管理: tapping a row opens its detail screen, whose result (request 2) updates or removes
 * the row; long-press delete stays on.
 */
public class PatientManageListActivity extends PatientListActivity {

	@Override
	public void toTargetActivity(PatientDataNew p, int position) {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "position", position);
		JsonUtils.put(json, "patId", p.getPatId());
		openActivityForResult(2, makeStyle(PatientDetailActivity.class, mModuleType, "就诊人详情", "back", "返回", null, "保存"),
				json.toString());
	}

	@Override
	public void setListViewLongClick() {
	}
}
