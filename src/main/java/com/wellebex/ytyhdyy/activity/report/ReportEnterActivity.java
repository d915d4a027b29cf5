/*
 * Entry menu for report services. Each of the three tiles opens ReportQuaryActivity with a
 * reportType of 1 for examination reports, 2 for lab test reports or 3 for examination booking
 * records, together with a matching title.
 */
package com.wellebex.ytyhdyy.activity.report;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_report_enter, parent = R.id.layout_main)
public class ReportEnterActivity extends HsBaseActivity {
	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle data, JSONObject REQdata) {
	}

	/**
	 * Shared click handler for all three tiles. It matches the clicked view by identity, and each
	 * branch builds the same back-button style with a different title and reportType.
	 */
	public void click(View v) {
		JSONObject res = new JSONObject();

		if (v == vs.report_sh_rela) {// 检查报告
			JsonUtils.put(res, "reportType", 1);
			openActivity(
					makeStyle(ReportQuaryActivity.class, 16,
							"检查报告单", "back", "返回", null, null), res.toString());
		}
		if (v == vs.report_yx_rela) {// 检验报告
			JsonUtils.put(res, "reportType", 2);
			openActivity(
					makeStyle(ReportQuaryActivity.class, 16,
							"检验报告单", "back", "返回", null, null), res.toString());
		}
		if (v == vs.report_sh_jcjl) {// 检查预约记录
			JsonUtils.put(res, "reportType", 3);
			openActivity(
					makeStyle(ReportQuaryActivity.class, 16,
							"检查预约记录", "back", "返回", null, null), res.toString());
		}
	}

	/**
	 * Each tile is bound to click, which compares the clicked view against these fields to choose
	 * the report type.
	 */
	class Views {
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private RelativeLayout report_sh_rela;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private RelativeLayout report_yx_rela;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private RelativeLayout report_sh_jcjl;
	}
}
