/*
 * Runs a two-step SMS check for a patient's card. On start it sends the bind data from the
 * previous screen as the flag 548 request, which sends the code. On submit it posts patId,
 * hosPatCardNo and the typed code for flag 549. Both calls use handler, which shows a success text
 * or the server message; only a successful check closes the screen.
 */
package com.wellebex.ytyhdyy.activity.patient.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;

import org.json.JSONObject;

/**
 * Verifies a card that needs it: takes the bind reply (patId, hosPatCardNo, phoneNo), sends the
 * SMS code (548) and checks the code the user types (549).
 */
@InjectLayer(value = R.layout.activity_manager_patient_card_authenticate, parent = R.id.layout_main)
public class ManagerPatientCardAuthenticateActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	/**
	 * Set once in renderContentView and read again by click, so the verify step reuses the patId
	 * and card number of the send step.
	 */
	private JSONObject bind;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		bind = CommonManager.parseToData(json);
		// The code is requested as soon as the screen opens, with no user action.
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, 548, bind), true, mThis, handler("验证码已发送", false));
	}

	private void click(View v) {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "patId", JsonUtils.getStr(bind, "patId"));
		JsonUtils.put(json, "hosPatCardNo", JsonUtils.getStr(bind, "hosPatCardNo"));
		JsonUtils.put(json, "msgVcode", vs.auth_code.getText().toString().trim());
		// The same json builds the URL and is posted as the body.
		CloudUtils.sendPostRequest(UrlConfig.getRequestUrl(mThis, 549, json), json, true, mThis, handler("认证成功", true));
	}

	/**
	 * done is the text shown on success; finish decides whether that success also closes the
	 * screen.
	 */
	private JsonResultHandler handler(final String done, final boolean finish) {
		return new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				// A failed reply shows the server's message instead of the success text.
				MessageUtils.showMessage(mThis, r.isSuccessResult() ? done : r.getMessage());
				// Only the verify call passes finish = true, so sending the code never closes the
				// screen.
				if (finish && r.isSuccessResult()) {
					finish();
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		};
	}

	@Override
	protected void clickRightButton(View v) {
		// The right button closes the screen without verifying.
		finish();
	}

	class Views {
		EditText auth_code;
		@InjectBinder(listeners = OnClick.class, method = "click")
		Button auth_submit;
	}
}
