/*
 * Collects a patient for an account recharge and passes their details on to
 * AccountBalanceActivity. Tapping the name opens the patient list with request code 1000.
 * onActivityResult stores the chosen patient in the fields and refreshView shows the name and ID
 * number. Submit then runs doSearch, which reads the views, requires a name, and sends all five
 * patient values as a JSON string.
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
 * @desc 自助缴费->账户充值->充值流程,1.信息录入
 */
@InjectLayer(value = R.layout.activity_valicard_cellsystem, parent = R.id.layout_main)
public class RechargeEnterActivity extends HsBaseActivity {
	/**
	 * Views bound by the injection framework. The submit button and the name field both send taps
	 * to click; the ID card field has no listener.
	 */
	class Views {
		/**
		 * 底部提交按钮
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button cellsystem_submit_button;
		/**
		 * 身份证号
		 */
		private EditText cellsystem_user_card;
		/**
		 * 姓名
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView cellsystem_user_name;
	}
	@InjectAll
	Views view;
	/**
	 * 就诊人姓名
	 */
	private String patName;
	/**
	 * 身份证号
	 */
	private String patIdentifyNo;
	/**
	 * 电话号码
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
		// Disabled so the ID number can only come from a patient picked in the list, which
		// refreshView writes after a selection.
		view.cellsystem_user_card.setEnabled(false);
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void click(View v) {
		// Request code 1000 is the value onActivityResult checks to read the chosen patient back.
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

	// 提交输入
	private void doSearch() {
		// Name and ID number are read from the views. Phone, card number and id come only from the
		// last picker result, so they stay null if no patient was picked.
		patName = view.cellsystem_user_name.getText().toString().trim();
		patIdentifyNo = view.cellsystem_user_card.getText().toString().trim();
		// Only the name is checked here; an ID number left blank on screen still reaches the
		// balance screen.
		if (Handler_String.isEmpty(patName)) {
			MessageUtils.showMessage(this, "请选择就诊人");
			return;
		} else {
			// 跳转页面
			JSONObject jsonObject = new JSONObject();
			// These five keys make up the JSON string the balance screen receives as its argument.
			JsonUtils.put(jsonObject, "patName", patName);// 姓名
			JsonUtils.put(jsonObject, "patIdentifyNo", patIdentifyNo);// 身份证(ID)
			JsonUtils.put(jsonObject, "patPhoneNo", patPhoneNo);// 电话
			JsonUtils.put(jsonObject, "patCardNo", patCardNo);// 就诊卡号
			JsonUtils.put(jsonObject, "patId", patId);// 就诊人信息ID
			openActivity(makeStyle(AccountBalanceActivity.class,
					mModuleType, "帐号余额", "back",
					"返回",
					null, "明细查询"), jsonObject.toString());
		}
	}

	/**
	 * 显示用户选择信息
	 */
	private void refreshView() {
		// 用户姓名
		view.cellsystem_user_name.setText(patName);
		// 用户身份证
		view.cellsystem_user_card.setText(patIdentifyNo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request 1000 with RESULT_OK and non-null data is handled, so a cancelled pick keeps
		// the earlier values.
		if (requestCode == 1000
				&& resultCode == RESULT_OK && data != null) {
			// 选中的就诊人
			PatientDataNew patientData = (PatientDataNew) data
					.getSerializableExtra("data");
			// getCardNo supplies the ID number shown in the card field, while getHosPatCardNo
			// becomes the visit card number.
			patId = patientData.getPatId();
			patName = patientData.getPatientName();
			/** 身份证号 */
			patIdentifyNo = patientData.getCardNo();
			/** 电话号码 */
			patPhoneNo = patientData.getPhoneNo();
			/** 就诊卡号 */
			patCardNo = patientData.getHosPatCardNo();
			// Puts the new name and ID number on screen so that a later submit reads them.
			refreshView();
		}
	}
}
