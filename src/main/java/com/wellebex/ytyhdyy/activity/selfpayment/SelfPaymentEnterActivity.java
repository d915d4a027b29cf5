/*
 * Collects a patient for self-payment and opens SelfPaymentListActivity with their details.
 * Tapping the name opens the patient list with request code 1000. onActivityResult stores the
 * chosen patient and refreshView shows the name and ID number. Submit runs doSearch, which
 * requires both the name and ID fields to show text. It then sends the five stored values as a
 * JSON string, using an empty string for each empty one.
 */
package com.wellebex.ytyhdyy.activity.selfpayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 自助缴费输入
 */
@InjectLayer(value = R.layout.activity_valicard_cellsystem, parent = R.id.layout_main)
public class SelfPaymentEnterActivity extends HsBaseActivity {

	/**
	 * Views bound by the injection framework. The submit button and the name field route taps to
	 * click, while the ID card field is display-only.
	 */
	class Views {
		/**
		 * 底部提交按钮
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button cellsystem_submit_button;
		/**
		 * 用户姓名
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView cellsystem_user_name;
		/**
		 * 身份证
		 */
		private EditText cellsystem_user_card;
	}

	@InjectAll
	Views view;

	/**
	 * 姓名
	 */
	private String patName;
	/**
	 * 身份证
	 */
	private String patIdentifyNo;
	/**
	 * 电话
	 */
	private String patPhoneNo;
	/**
	 * 就诊卡号
	 */
	private String patCardNo;
	/**
	 * 就诊人信息id
	 */
	private String patId;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject bundle) {
		// 初始化身份证输入框
		view.cellsystem_user_card.setHint("身份证号");
		// Disabled so the ID field is filled only by refreshView after a patient is picked.
		view.cellsystem_user_card.setEnabled(false);
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void click(View v) {
		// Request code 1000 is matched in onActivityResult to read back the chosen patient.
		if (v == view.cellsystem_user_name) {// 姓名点击事件
			// 跳转到患者列表页面
			openActivityForResult(
					1000,
					makeStyle(ManagerPatientListForSearchActivity.class,
							17,
							"就诊人信息列表",
							"back",
							"返回", null,
							"新增"), null);
		} else if (v == view.cellsystem_submit_button) {// 底部提交点击事件
			doSearch();
		}
	}

	// 搜索
	private void doSearch() {
		// The view texts are checked without trimming, so text made only of spaces passes. Both
		// checks must pass before anything is sent.
		if (view.cellsystem_user_name.getText().toString().isEmpty()) {
			MessageUtils.showMessage(mThis, "请选择就诊人");
			return;
		} else if (view.cellsystem_user_card.getText().toString().isEmpty()) {
			// Because the field cannot be typed into, this message shows when the picked patient
			// has no ID number or no patient was picked.
			MessageUtils.showMessage(mThis, "请填写身份证");
			return;
		} else {
			// 点击下一步，跳转页面
			JSONObject jsonObject = new JSONObject();
			// The values sent come from the fields set by the picker, not from the views checked
			// above. Each is replaced by an empty string when Handler_String.isEmpty reports it
			// empty, so all five keys are put.
			JsonUtils.put(jsonObject, "patName",
					Handler_String.isEmpty(patName) ? "" : patName);
			JsonUtils
					.put(jsonObject, "patIdentifyNo",
							Handler_String.isEmpty(patIdentifyNo) ? ""
									: patIdentifyNo);
			JsonUtils.put(jsonObject, "patPhoneNo",
					Handler_String.isEmpty(patPhoneNo) ? "" : patPhoneNo);
			JsonUtils.put(jsonObject, "patCardNo",
					Handler_String.isEmpty(patCardNo) ? "" : patCardNo);
			JsonUtils.put(jsonObject, "patId",
					Handler_String.isEmpty(patId) ? "" : patId);
			// The right button text given here is handled by
			// SelfPaymentListActivity.clickRightButton, which opens the payment history.
			openActivity(makeStyle(SelfPaymentListActivity.class,
					mModuleType, "自助缴费", "back",
					"返回",
					null, "历史记录"), jsonObject
					.toString());
		}
	}

	/**
	 * 刷新一下页面
	 */
	private void refreshView() {
		// 显示姓名
		view.cellsystem_user_name.setText(patName);
		// 显示身份证
		view.cellsystem_user_card.setText(patIdentifyNo);
	}

	/**
	 * 返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1000 with RESULT_OK and non-null data is handled, so a cancelled pick keeps
		// the earlier selection.
		if (requestCode == 1000
				&& resultCode == RESULT_OK && data != null) {
			// 获取数据
			PatientDataNew patientData = (PatientDataNew) data
					.getSerializableExtra("data");
			// A result without a patient object is ignored, leaving all five fields as they were.
			if (patientData != null) {
				patId = patientData.getPatId();
				// 姓名
				patName = patientData.getPatientName();
				// 身份证
				patIdentifyNo = patientData.getCardNo();
				// 电话
				patPhoneNo = patientData.getPhoneNo();
				/** 就诊卡号 */
				patCardNo = patientData.getHosPatCardNo();
				// Writes the new name and ID number into the views that doSearch checks.
				refreshView();
			}
		}
	}
}
