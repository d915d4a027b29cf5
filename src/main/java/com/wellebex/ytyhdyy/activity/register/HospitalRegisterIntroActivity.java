/*
 * Presents the registration notice page and sends the user into either same-day or advance
 * registration, but only once the agreement checkbox is ticked. The page data's "flag" decides
 * whether the two entry buttons and their layout are made visible. A tap stores the chosen mode on
 * the application singleton, then requests a department list whose endpoint depends on the
 * configured department mode, and opens the list screen with the response. The activity is on the
 * event bus from rendering until onDestroy, and it closes itself when a successful registration
 * event arrives.
 */
package com.wellebex.ytyhdyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.register.event.RegisterEvent;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.application.MedicalApplication;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 功能描述：预约挂号说明
 */
@InjectLayer(parent = R.id.layout_main,value = R.layout.activity_hospitalregisterintro)
public class HospitalRegisterIntroActivity extends HsBaseActivity{
	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		Button hospitalregister_button; //预约挂号
		@InjectBinder(listeners = OnClick.class, method = "click")
		Button btn_reg_today;           //当日挂号
		CheckBox hospitalregister_checkbox;
        LinearLayout hospitalregister_layout;
	}

	@InjectAll
	private Views vs;

	private EventBus eventBus = EventBus.getDefault();

	@Override
	public void renderContentView(Bundle savedInstanceState,JSONObject response) {
        // Paired with the unregister in onDestroy. The subscription is what lets onEventMainThread
        // close this page after a successful registration.
        eventBus.register(this);
        //flag为1时显示挂号入口
        JSONObject data = CommonManager.parseToData(response);
        String flag = JsonUtils.getStr(data,"flag");
        // Only the value "1" makes the entry views visible. Any other value leaves them as the
        // layout defines them.
        if(flag.equals("1")){
            vs.btn_reg_today.setVisibility(View.VISIBLE);
            vs.hospitalregister_button.setVisibility(View.VISIBLE);
            vs.hospitalregister_layout.setVisibility(View.VISIBLE);
        }
	}

	public void click(final View v){
		switch (v.getId()) {
			case R.id.hospitalregister_button:    //预约挂号

				if (vs.hospitalregister_checkbox.isChecked()) {
					// Mode 2 marks advance registration. The request's success handler reads this
					// value back to choose the next screen's title, so it must be set before
					// requestRegister runs.
					MedicalApplication.getInstance().setRegModule(2);
					requestRegister();
				} else {
					MessageUtils.showMessage(mThis,"请您仔细阅读预约须知，并且同意以上内容！");
				}
				break;

			case R.id.btn_reg_today:               //当日挂号

				if (vs.hospitalregister_checkbox.isChecked()) {
					// Mode 1 marks same-day registration, and the next screen is titled "当日挂号".
					MedicalApplication.getInstance().setRegModule(1);
					requestRegister();
				} else {
					MessageUtils.showMessage(mThis,"请您仔细阅读预约须知，并且同意以上内容！");
				}

				break;
		}

	}

    /**
     * 功能描述：请求科室信息(根据科室模式)
     */
    private void requestRegister(){
		String url = "";

        // A dep_mode of 1 requests the plain department list (code 770), and 2 requests the
        // key-plus-other departments list (code 904). Any other value leaves url as the empty
        // string.
        int depModule = AppConfig.versionParamInteger(HospitalRegisterIntroActivity.this, "dep_mode");
        if (depModule == 1){
            url	 = UrlConfig.getRequestUrl(mThis, 770, new JSONObject());  //获取科室列表
        }else if(depModule == 2){
            url =  UrlConfig.getRequestUrl(mThis, 904, new JSONObject());  //获取重点科室及其他科室列表
        }

		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@SuppressWarnings("unused")
			@InjectHttpOk
			private void success(ResponseEntity r) {
				JSONObject j = r.getResponse();
				if (r.isSuccessResult()) {
					// Any mode other than 1, including one never set, gets the
					// advance-registration title "预约挂号".
					String title = MedicalApplication.getInstance().getRegModule() == 1 ? "当日挂号" : "预约挂号";
					openActivity(makeStyle(RegdepartmentList.class, mModuleType, title, "back", "返回", null, "搜索"), j.toString());
				} else {
					MessageUtils.showMessage(mThis, r.getMessage());
				}
			}

			@SuppressWarnings("unused")
			@InjectHttpErr
			private void fail(ResponseEntity r) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
	
	//挂号成功后关闭页面
	public void onEventMainThread(RegisterEvent event){
		if (event.isSuccess()) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		eventBus.unregister(this);
		super.onDestroy();
	}
}
