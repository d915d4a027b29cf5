/*
 * Shows a doctor's profile screen. renderContentView parses the incoming JSON, builds the doctor
 * object, sets the follow icon and label, and passes the doctor data to a tab fragment that
 * onPostCreate later styles. Appointment actions reach regDoctor from the right button or a
 * DocBriefRegisterEvent. Depending on the module type and a version setting, regDoctor opens the
 * registration screen directly, fetches schedule data first, or opens the consultation list. The
 * follow button sends a delete or post request and flips the stored flag and icon only on a
 * successful reply. The activity registers with EventBus here and unregisters in onDestroy.
 */
package com.wellebex.ytyhdyy.activity.depart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.consulation.ConsultationListActivity;
import com.wellebex.ytyhdyy.activity.depart.event.GoMainEvent;
import com.wellebex.ytyhdyy.activity.register.event.RegisterEvent;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.application.MedicalApplication;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.fragment.AbsTabFragment;
import com.wellebex.ytyhdyy.fragment.event.DocBriefRegisterEvent;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.wellebex.ytyhdyy.manager.UserManager;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorBriefActivity extends RegDoctorBaseActivity {

	private ImageView care_image;
	private TextView care_text;
	private Bitmap bm = null;
	private JSONObject mData;
	private JSONObject data;
	private String depId = "";
	AbsTabFragment frag;
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		addMainView(R.layout.doc_brief);
		EventBus.getDefault().register(this);
		setRightButton(null, null);
		care_image = (ImageView) findViewById(R.id.doc_detail_care_image);
		care_text = (TextView) findViewById(R.id.doc_detail_care_text);

		
		this.data = CommonManager.parseToData(data);
		// depId is read before this.data is narrowed to the "doc" object below, because after
		// narrowing only the doctor's own fields remain.
		this.depId= JsonUtils.getStr(this.data, "depId");
		setDoctorTitle(this.data,is_goodAt);
	
		if (this.data != null) {
			if (this.data.has("doc")) {
				this.data = JsonUtils.getJson(this.data,"doc");
			}

			mDoctor = new DoctorData(this.data);
			if (0 == mDoctor.getExpert()) {
				setRightButton(null, null);
			}
			// needFavour always returns true in this class, so the follow icon and label are
			// always set from the stored flag.
			if (needFavour()) {
				if (mDoctor.isStored()) {
					bm = BitmapFactory.decodeResource(getResources(),
							R.drawable.nb_btn_favorite);
					care_image.setImageBitmap(bm);
					care_text.setText("取消关注");
				} else {
					bm = BitmapFactory.decodeResource(getResources(),
							R.drawable.nb_btn_favorite_no);
					care_image.setImageBitmap(bm);
					care_text.setText("关注");
				}
			}
			// frag is only assigned when data is non-null, and onPostCreate dereferences it.
			frag =(AbsTabFragment)this.getSupportFragmentManager().findFragmentById(R.id.tab_doc_brief);
			frag.setup(this.data);
		}
	}

	@Override
	protected void clickRightButton(View v) {
		regDoctor();
	}

	public void regDoctor() {
		// Module types 5, 2, 8 and 1 go through registration; 22 opens the consultation list; any
		// other value does nothing.
		if (5 == mModuleType
				|| 2 == mModuleType
				|| 8 == mModuleType
				|| 1 == mModuleType) {
			// The request item is the doctor JSON plus "id" set to the department id and "docId"
			// set to the doctor id.
			JSONObject item = mDoctor.toJson();
			JsonUtils.put(item, "id",depId);
			JsonUtils.put(item, "docId",mDoctor.getID());
			
			int mode = AppConfig.versionParamInteger(this, "doctor_mode");
			// With doctor_mode 1 no schedule request is made, and the registration screen opens
			// with style 2 and the bare doctor JSON.
			if(mode==1)
				openActivity(
						makeStyle(RegDoctorBaseActivity.class,2,
								"预约挂号", "back", "返回", null, "首页"), mDoctor.toJson().toString());
			else{
			String dateUrl = UrlConfig.getRequestUrl(mThis, 776, item);
			showProgressDialog(this, "正在获取排班信息，请稍候。。。");
			CloudUtils.sendGetRequest(dateUrl, false, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity res) {
							cancelProgressDialog();
							if (res.isSuccessResult()) {
								JSONObject data = res.getResponse();
								// The doctor is attached under "doc" to the schedule response, the
								// same key renderContentView narrows on when given such data.
								JsonUtils.put(data, "doc", mDoctor.toJson());
								String headTitle="预约挂号";
								// When the app's registration module is 1, the next screen's title
								// reads 当日挂号 instead of 预约挂号.
								if(MedicalApplication.getInstance().getRegModule()==1){
									headTitle="当日挂号";
								}
								openActivity(
										makeStyle(RegDoctorBaseActivity.class,mModuleType,
												headTitle, "back", "返回", null, "首页"), data.toString());
							} else {
								String errStr = res.getMessage();
								// An empty server message falls back to a fixed failure text, so
								// the user always sees something.
								if (Handler_String.isEmpty(errStr)) {
									errStr = "获取医生排班信息失败";
								}
								MessageUtils.showMessage(mThis, errStr);

							}

						}

						@InjectHttpErr
						private void fail(ResponseEntity res) {
							cancelProgressDialog();
							MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));

						}
					});
			}
		}else if (22 == mModuleType) {
			openConsultationList();
		}
	}
	
	private void openConsultationList() {
		// this.data was already narrowed to the doctor in renderContentView.
		this.mData = this.data;
		// This local mDoctor shadows the inherited field and is rebuilt from the already narrowed
		// doctor JSON.
		DoctorData mDoctor = new DoctorData(mData);
		JSONObject jobj = new JSONObject();
		try {
			// These three keys carry the doctor's id, name and avatar to ConsultationListActivity
			// as a JSON string.
			jobj.put("doctor_id", mDoctor.getID());
			jobj.put("doctor_name", mDoctor.getName());
			jobj.put("doctor_avatar_url", mDoctor.getImage());
			openActivity(
					makeStyle(ConsultationListActivity.class, 0,
							"专家咨询", "back", "返回", null, null), jobj
							.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	protected boolean needFavour() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg_doc:
			// Following requires sign-in; otherwise the user is sent to the sign-in screen and
			// nothing is requested.
			if (UserManager.isSignin(this)) {
				// A stored doctor is unfollowed with a DELETE request; otherwise a POST follows
				// it. Either way, the flag, icon and label change only when the reply reports
				// success, so a failure leaves the UI matching the old state.
				if (mDoctor.isStored()) {
					String url = UrlConfig.getRequestUrl(mThis, 1036,  mDoctor.toJson());
					CloudUtils.sendDeleteRequest(url, true, mThis, new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity res) {
							if (res.isSuccessResult()) {
								MessageUtils.showMessage(mThis, "取消关注成功！");
								mDoctor.setStored(false);
								bm = BitmapFactory.decodeResource(
										getResources(),
										R.drawable.nb_btn_favorite_no);
								care_image.setImageBitmap(bm);
								care_text.setText("关注");
							}else
								MessageUtils.showMessage(mThis, res.getMessage());
						}

						@InjectHttpErr
						private void fail(ResponseEntity res) {
							MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
						}
					});
				} else {
					String url = UrlConfig.getRequestUrl(mThis, 1035, mDoctor.toJson());
					CloudUtils.sendPostRequest(url, true, mThis, new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity res) {
							if (res.isSuccessResult()) {
								MessageUtils.showMessage(mThis, "添加关注成功！");
								mDoctor.setStored(true);
								bm = BitmapFactory.decodeResource(
										getResources(),
										R.drawable.nb_btn_favorite);
								care_image.setImageBitmap(bm);
								care_text.setText("取消关注");
							}else
								MessageUtils.showMessage(mThis, res.getMessage());
						}

						@InjectHttpErr
						private void fail(ResponseEntity res) {
							MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
						}
					});

				}
			} else {
				CommonManager.gotoSignin(mThis);
			}
			break;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// With fewer than two tabs, the single tab is made to fill the width at 30dp height, with
		// black and white text colours and a translucent black background, and is titled 医生介绍.
		if(frag.getTabCount()<2){
			frag.setFillTab(true);
			frag.setTabHeightAndMargin((int) PixValue.dip.valueOf(30), 0, 10, 0, 0);
			frag.setTabTextStyle(0xff000000, 0xffffffff);
			frag.setTabBackground(0x33000000);
			frag.resetTab("医生介绍");
		}
	}
	
/** Event Bus **/	
	public void onEventMainThread(DocBriefRegisterEvent event){
		// Another screen can trigger the same registration path as the right button.
		regDoctor();
	}
	
	public void onEventMainThread(GoMainEvent event){
		DoctorBriefActivity.this.finish();
	}
	
	@Override
	public void onEventMainThread(RegisterEvent event){
		// Only a successful registration closes this screen; a failed one leaves it open.
		if(event.isSuccess())
			finish();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the register call in renderContentView, so the bus does
		// not keep delivering events to this finished activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
