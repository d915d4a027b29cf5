/*
 * Confirmation screen shown after a booking succeeds. It keeps the unwrapped booking data, and
 * each of its two buttons either returns to the main screen or opens the booking detail screen
 * with that data.
 */
package com.wellebex.ytyhdyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.depart.RegisterDetailActivity;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.reg_suc)
public class RegSuccessActivity extends HsBaseActivity {
	/**
	 * The injection framework fills the Views holder and binds each button's click to the click
	 * method.
	 */
	@InjectAll
	Views vs;
	private JSONObject data;

	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button btn_go_main;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button btn_reg_detail;

	}
	
	@Override
	public void renderContentView(Bundle savedInstanceState,JSONObject data) {
		// The data is stored unwrapped, so the detail screen receives the inner payload.
		this.data = CommonManager.parseToData(data);
	}

	private void click(View v) {
		if (v == vs.btn_go_main) {
			CommonManager.gotoMain(mThis);
		} 
		else if (v == vs.btn_reg_detail) {
			// The whole stored payload is passed on as a JSON string. The detail screen's right
			// button is labelled for cancelling the appointment.
			openActivity(makeStyle(RegisterDetailActivity.class, 0, "预约结果", "back", "返回", null, "取消预约"),data.toString());
			// Finishing here takes the confirmation off the back stack, so Back from the detail
			// screen does not return to it.
			finish();
		}
	}


}
