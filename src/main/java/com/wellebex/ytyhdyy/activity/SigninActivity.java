/*
 * Signs the user in. click checks that both fields are filled, posts the account and password as a
 * JSON body for flag 256 and, on a successful reply, stores the response through UserManager and
 * closes the screen. Any other outcome shows the server's message and keeps the screen open, so
 * the user can try again.
 */
package com.wellebex.ytyhdyy.activity;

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
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.UserManager;

import org.json.JSONObject;

/** Sign-in with an account and a password (flag 256). */
@InjectLayer(value = R.layout.activity_signin, parent = R.id.layout_main)
public class SigninActivity extends HsBaseActivity {
	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
	}

	public void click(View v) {
		String account = vs.signin_account.getText().toString().trim();
		// Only the account is trimmed; spaces in the password are kept and sent as typed.
		String password = vs.signin_password.getText().toString();
		if (Handler_String.isEmpty(account) || Handler_String.isEmpty(password)) {
			MessageUtils.showMessage(mThis, "请输入账号和密码");
			return;
		}
		JSONObject body = new JSONObject();
		JsonUtils.put(body, "account", account);
		JsonUtils.put(body, "password", password);
		// The URL carries no parameters (null); the credentials travel only in the JSON body.
		CloudUtils.sendPostRequest(UrlConfig.getRequestUrl(mThis, 256, null), body, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void ok(ResponseEntity r) {
				if (r.isSuccessResult()) {
					// The user is stored before finish, so the screen that comes back already sees
					// the user as signed in.
					UserManager.setUser(mThis, r.getResponse());
					finish();
				} else {
					MessageUtils.showMessage(mThis, r.getMessage());
				}
			}

			@InjectHttpErr
			private void err(ResponseEntity r) {
				// Even a failed request shows r.getMessage(), not the generic request_fail text
				// that the other screens use.
				MessageUtils.showMessage(mThis, r.getMessage());
			}
		});
	}

	class Views {
		EditText signin_account;
		EditText signin_password;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		Button signin_button;
	}
}
