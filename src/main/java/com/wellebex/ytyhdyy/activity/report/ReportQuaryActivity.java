/*
 * Query form for reports and booking records. renderContentView reads reportType, hides the date
 * row, locks the ID card field and sets the start and end fields to one month ago and today. The
 * patient comes from ManagerPatientListForSearchActivity through onActivityResult, which fills the
 * shared patient fields and the form. On submit, getViewValue copies the form into those fields.
 * Type 3 opens MyCheckRecordListActivity directly, while the other types send request 1808 and, on
 * success, open MyCheckReportListActivity with the response plus reportType and sheetType.
 */
package com.wellebex.ytyhdyy.activity.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.medclientuikit.ui.widget.time.JudgeDate;
import com.wellebex.medclientuikit.ui.widget.time.ScreenInfo;
import com.wellebex.medclientuikit.ui.widget.time.WheelMain;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.wellebex.ytyhdyy.manager.UserManager;
import com.medutilities.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_report_quary, parent = R.id.layout_main)
public class ReportQuaryActivity extends HsBaseActivity {
	/**
	 * Any value other than 1, 2 or 3 still sends the request, but with no sheetType.
	 */
	private int reportType;
	private PatientDataNew p;
	@InjectAll
	Views vs;
	private WheelMain wheelMain;
	/**
	 * Used to parse a date already in the start or end field so that the picker opens on it.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void renderContentView(Bundle data, JSONObject REQdata) {
		JSONObject response = CommonManager.parseToData(REQdata);
		reportType = JsonUtils.getInt(response, "reportType");//1表示为检查单，2表示为检验单，3表示为检查预约记录
		// The date row stays hidden for every type, yet the start and end times are still read and
		// sent for type 1.
		vs.report_quary_time_layout.setVisibility(View.GONE);// 时间选择不可见
		// The ID card number is filled only from the chosen patient and is never typed in.
		vs.report_quary_id_card.setEnabled(false);// 报告身份证号不可编辑
		// 设置选择时间监听事件
		vs.report_quary_start.setOnClickListener(requestStartDate);
		vs.report_quary_end.setOnClickListener(requestEndDate);
		Calendar c_start = Calendar.getInstance();
		Calendar c_end = Calendar.getInstance();
		// The default range is the past month: today minus one calendar month up to today, both
		// formatted as yyyy-MM-dd.
		c_start.add(Calendar.MONTH, -1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date start = c_start.getTime();
		Date end = c_end.getTime();
		String start_time = sdf.format(start);
		String end_time = sdf.format(end);
		vs.report_quary_start.setText(start_time);
		vs.report_quary_end.setText(end_time);
		// Not focusable, so no keyboard opens; the dates change only through the picker dialog
		// that the click listeners open.
		vs.report_quary_start.setFocusable(false);
		vs.report_quary_end.setFocusable(false);
	}

	public void click(View v) {
		// Choosing a patient needs a signed-in user; otherwise the sign-in screen opens. The pick
		// comes back under request code 1000.
		if (v == vs.report_quary_name) {
			if (UserManager.isSignin(this) == false) {
				CommonManager.gotoSignin(this);
				return;
			}
			ReportQuaryActivity.this
					.openActivityForResult(1000,
							makeStyle(ManagerPatientListForSearchActivity.class,
									16, "就诊人信息列表", "back", "返回",
									null, "新增"), null);
		}
		if (v == vs.report_quary_button) {
			// The form is read first, so the checks below see what is on screen, including a card
			// number edited by hand after a patient was picked.
			getViewValue();
			// A patient and a card number are required; the ID card number and the dates are not
			// checked.
			if (Handler_String.isEmpty(patName)) {
				MessageUtils.showMessage(mThis, "请选择就诊人！");
			} else if (Handler_String.isEmpty(medCardNo)) {
				MessageUtils.showMessage(mThis, "请填写就诊卡号！");
			} else {
				JSONObject data = new JSONObject();
				if (reportType == 1) {// 代表检查报告
					JsonUtils.put(data, "sheetType", 1);
					JsonUtils.put(data, "startTime", startTime);
					JsonUtils.put(data, "endTime", endTime);
				} else if (reportType == 2) {// 代表检验报告
					JsonUtils.put(data, "sheetType", 2);
				} else if (reportType == 3) {// 检查预约记录
					// Type 3 needs only the card number and leaves through
					// MyCheckRecordListActivity without sending any request.
					JsonUtils.put(data, "medCardNo", medCardNo);
					openActivity(
							makeStyle(MyCheckRecordListActivity.class,
									16, "检查预约记录", "back", "返回", null,
									"刷新"), data.toString());
					return;
				}
				// patId is set only by onActivityResult, because getViewValue does not touch it,
				// so it stays null until a patient has been picked here.
				JsonUtils.put(data, "patId", patId);
				JsonUtils.put(data, "patName", patName);
				JsonUtils.put(data, "patIdentifyNo", patIdentifyNo);
				JsonUtils.put(data, "medCardNo", medCardNo);
				JsonUtils.put(data, "reportType", reportType);
				// The URL for interface 1808 is built from these fields and sent as a GET request,
				// and callback handles the reply.
				String reqestString = UrlConfig.getRequestUrl(mThis, 1808, data);
				CloudUtils.sendGetRequest(reqestString, true, mThis, callback);
			}
		}
	}

	/**
	 * Handles the 1808 reply: the annotated methods run on a received response and on a network
	 * error.
	 */
	JsonResultHandler callback = new JsonResultHandler() {
		@InjectHttpOk
		private void success(ResponseEntity res) {
			JSONObject response = res.getResponse();
			// A reply can arrive and still report failure; in that case its msg text is shown and
			// no screen opens.
			if (res.isSuccessResult()) {
				// The query type is copied into the response so that the list screen receives it
				// along with the data.
				JsonUtils.put(response, "reportType", reportType);
				if (reportType == 1) {// 检查报告
					JsonUtils.put(response, "sheetType", 1);
				} else if (reportType == 2) {// 检验报告
					JsonUtils.put(response, "sheetType", 2);
				}
				openActivity(
						makeStyle(MyCheckReportListActivity.class,
								16, "我的检查项", "back", "返回", null,
								null), response.toString());
			} else {
				MessageUtils.showMessage(mThis,
						JsonUtils.getStr(response, "msg"));
			}
		}

		@InjectHttpErr
		private void fail(ResponseEntity res) {
			MessageUtils
					.showMessage(mThis, getResources().getString(R.string.request_fail));
		};
	};

	/**
	 * Both date fields open the same picker, and each writes the chosen date back into its own
	 * field.
	 */
	public OnClickEffectiveListener requestStartDate = new OnClickEffectiveListener() {
		@Override
		public void onClickEffective(View v) {
			ReportQuaryActivity.this.selectTime(vs.report_quary_start);
		}
	};
	public OnClickEffectiveListener requestEndDate = new OnClickEffectiveListener() {
		@Override
		public void onClickEffective(View v) {
			ReportQuaryActivity.this.selectTime(vs.report_quary_end);
		}
	};

	/**
	 * 获取控件录入值
	 */
	private void getViewValue() {
		// Values are trimmed, so input made only of spaces counts as empty in the checks in click.
		patName = vs.report_quary_name.getText().toString().trim();
		patIdentifyNo = vs.report_quary_id_card.getText().toString().trim();
		medCardNo = vs.report_quary_card.getText().toString().trim();
		startTime = vs.report_quary_start.getText().toString().trim();
		endTime = vs.report_quary_end.getText().toString().trim();
	}

	/**
	 * Opens a dialog whose wheel picker starts at the field's current date, or at today if the
	 * text is not a yyyy-MM-dd date. OK writes wheelMain.getTime() into the field; Cancel leaves
	 * the field as it was.
	 */
	public void selectTime(final ClearEditText v) {
		LayoutInflater inflater = LayoutInflater.from(mThis);
		final View timepickerview = inflater.inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(mThis);

		// wheelMain is replaced on each call, and the OK listener reads this field, so it always
		// uses the picker of the latest dialog.
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = v.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// The text is checked before parsing, so the catch is reached only if JudgeDate and
		// SimpleDateFormat disagree; the calendar then stays on today.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, 0 for January, and is passed to initDateTimePicker
		// unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(mThis).setTitle("选择时间")
				.setView(timepickerview)

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						v.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", null).show();

	}

	/**
	 * Copies the chosen patient's fields into the form, showing an empty string for any field that
	 * is empty; the start and end dates are left alone.
	 */
	private void refreshView() {
		vs.report_quary_name.setText(Handler_String.isEmpty(patName) ? "" : patName);
		vs.report_quary_card.setText((Handler_String.isEmpty(medCardNo) ? "" : medCardNo));
		vs.report_quary_id_card.setText((Handler_String.isEmpty(patIdentifyNo) ? "" : patIdentifyNo));
	}

	class Views {
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private TextView report_quary_name;
		private ClearEditText report_quary_card;
		private EditText report_quary_id_card;
		private ClearEditText report_quary_start;
		private ClearEditText report_quary_end;
		private LinearLayout report_quary_time_layout;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private Button report_quary_button;
	}

	// 查询入参字段
	private String patId;// 就诊人ID
	/**
	 * These fields are shared by click, refreshView and onActivityResult; getViewValue overwrites
	 * all of them from the form except patId.
	 */
	private String medCardNo;// 就诊卡号
	private String patIdentifyNo;// 就诊人身份证号
	private String patName;// 就诊人姓名
	private String startTime;
	private String endTime;

	protected void onActivityResult(int Request, int Result, Intent data) {
		// 1000 matches the request code used when click opens the patient list.
		if (Request == 1000) {// 获取就诊人
			// A cancelled pick or missing data leaves the previous patient in place.
			if (Result == RESULT_OK && data != null) {
				// The patient list returns a serialized PatientDataNew under the key data. Its
				// hospital card number becomes medCardNo and its card number becomes
				// patIdentifyNo.
				p = (PatientDataNew) data.getSerializableExtra("data");
				patId = p.getPatId();
				patName = p.getPatientName();
				patIdentifyNo = p.getCardNo();
				medCardNo = p.getHosPatCardNo();
				refreshView();
			}
		}
	}
}
