/*
 * Form for looking up one report by patient name and report number. renderContentView reads
 * reportType, adjusts the sample image and hint for lab reports (type 2) and restores the last
 * name and number saved through AppConfig. The name can come from the patient list (request 1000)
 * and the number from the barcode scanner (request 2000); both results return through
 * onActivityResult. Submit saves the pair and then opens MyCheckReportItemActivity with the two
 * values under the keys n and c, plus reportType.
 */
package com.wellebex.ytyhdyy.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.med.barcode.activity.CaptureActivity;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.wellebex.ytyhdyy.manager.UserManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_valireport, parent = R.id.layout_main)
public class ReportValiCardActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	private int reportType;
	private static final String LOG_TAG = ReportValiCardActivity.class.getName();

	@Override
	public void renderContentView(Bundle data, JSONObject REQdata) {
		JSONObject response = CommonManager.parseToData(REQdata);
		reportType = JsonUtils.getInt(response, "reportType");//2表示为检验报告
		// Type 2 hides the sample image and shows the T-prefixed format as a hint; every other
		// type shows the image with a generic hint.
		if (reportType == 2)
		{
			vs.demoshow_img.setVisibility(View.GONE);
			vs.report_id.setHint("格式如T0000001");
		}
		else
		{
			vs.demoshow_img.setVisibility(View.VISIBLE);
			vs.report_id.setHint("报告单号");
		}

		// 读取上次查询的 姓名 报告单号
		String lastReport = AppConfig.getLastReport(this);
		// The saved value is a JSON string with name and report keys. An empty string skips
		// restoring, and malformed JSON only prints a stack trace, leaving the fields as they
		// were.
		try {
			if (!lastReport.isEmpty()) {
				JSONObject jsonObject = new JSONObject(lastReport);
				vs.user_name.setText(JsonUtils.getStr(jsonObject, "name"));
				vs.report_id.setText(JsonUtils.getStr(jsonObject, "report"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void click(View v) {
		// Choosing a patient needs sign-in, and the list replies with request code 1000.
		if (v == vs.user_name) {
			if (UserManager.isSignin(this) == false) {
				CommonManager.gotoSignin(this);
				return;
			}
			ReportValiCardActivity.this
					.openActivityForResult(1000,
							makeStyle(ManagerPatientListForSearchActivity.class,
									16, "就诊人信息列表", "back", "返回",
									null, "新增"), null);
		}
		if (v == vs.report_image) {
			Intent intent = new Intent();
			intent.setClass(ReportValiCardActivity.this, CaptureActivity.class);
			// The scanner is started with CLEAR_TOP, and the scanned text comes back with request
			// code 2000.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 2000);
		}
		if (v == vs.submit_button) {
			// The check uses the untrimmed text, so fields holding only spaces pass it, though the
			// values sent are trimmed.
			if (vs.user_name.getText().toString().isEmpty()
					|| vs.report_id.getText().toString().isEmpty()) {
				MessageUtils.showMessage(mThis, "请填写完整就诊人姓名和报告单号");
				return;
			} else {
				// 保存姓名和报告单号值
				AppConfig.setLastReport(this, vs.user_name.getText().toString(),
						vs.report_id.getText().toString());

				// 创建 JSON 对象传递姓名和报告单号数据
				JSONObject jsonObj = new JSONObject();
				// The values are saved untrimmed but sent trimmed, so the restored text matches
				// what was typed.
				JsonUtils.put(jsonObj, "n", vs.user_name.getText().toString()
						.trim());
				JsonUtils.put(jsonObj, "c", vs.report_id.getText().toString()
						.trim());
				JsonUtils.put(jsonObj, "reportType", reportType);
				openActivity(
						makeStyle(MyCheckReportItemActivity.class,
								16, "我的检查项", "back", "返回", null, null)
						, jsonObj.toString());
			}
		}
	}

	/**
	 * user_name, report_image and submit_button send their clicks to click; report_id and
	 * demoshow_img are only read or changed in code.
	 */
	class Views {
		private ClearEditText report_id;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private TextView user_name;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private ImageView report_image;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private Button submit_button;
		private ImageView demoshow_img;
	}

	protected void onActivityResult(int Request, int Result, Intent data) {
		if (Request == 1000) {// 获取就诊人
			if (Result == RESULT_OK && data != null) {
				// A chosen patient fills both fields: the patient name, and the hospital card
				// number as the report number.
				PatientDataNew p = (PatientDataNew) data
						.getSerializableExtra("data");
				vs.user_name.setText(p.getPatientName());
				vs.report_id.setText(p.getHosPatCardNo());
			}
		}

		// Only a successful scan that returns data is used; a null result string is logged and
		// leaves the field unchanged.
		if (Request == 2000 && Result == RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String contentString = bundle.getString("result");
				if (contentString != null) {
					vs.report_id.setText(contentString);
				} else {
					Log.e(LOG_TAG, "Can't get scanning result!");
				}
			}
		}

	}
}
