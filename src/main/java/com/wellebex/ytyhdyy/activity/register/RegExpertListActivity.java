/*
 * Reads a department from the page data, requests that department's doctor list, and shows it in a
 * ListView. Tapping a doctor fetches the doctor's details and opens the profile screen, adding a
 * department id chosen by the configured department mode. An empty doctor list only shows a
 * message. Failed requests show the shared request-failure string.
 */
package com.wellebex.ytyhdyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.depart.DoctorBriefActivity;
import com.wellebex.ytyhdyy.adapter.DoctorListAdapter;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.expertlistshow_layout)
public class RegExpertListActivity extends HsBaseActivity {
	/**
	 * Kept as a field so the nested detail handler can read both of its id forms after
	 * renderContentView has returned.
	 */
	private DepartmentData departmentData;
	private String hospId,  depId;

	class Views {
		ListView mLeft;
	}
	
	private List<DoctorData> dataList;
	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject dat) {
		JSONObject data = CommonManager.parseToData(dat);
		hospId = JsonUtils.getStr(data, "hid");
		
		departmentData = new DepartmentData(data);
		// The department's own id is preferred. When it is empty, the alternative dept id is used,
		// so an entry that carries only a dept id still resolves.
		if (Handler_String.isEmpty(departmentData.getID())) {
			depId = departmentData.getDeptId();
		} else {
			depId = departmentData.getID();
		}
		
		// regExpert reads the depId field, so depId must be assigned before this call.
		regExpert(departmentData);
	}
	
	void regExpert(final DepartmentData depData) {
		JSONObject j = new JSONObject();
		JsonUtils.put(j, "id", depId);//科室id
		final String url = UrlConfig.getRequestUrl(mThis, 780,j);//获取科室医生列表
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			
			@SuppressWarnings("unused")
			@InjectHttpOk
			private void success(ResponseEntity r){
				
				if (r.isSuccessResult()) {
					JSONObject j = r.getResponse();
					dataList=DoctorData.parseDoctorListData(j);//生成医生数据列表
					// A non-null empty list stops here with a message, and no adapter or click
					// listener is set.
					if(dataList!=null&&dataList.size()==0){
						MessageUtils.showMessage(mThis, "该科室没有医生数据！");
					}else{
						DoctorListAdapter adapter = new DoctorListAdapter(dataList);
						vs.mLeft.setAdapter(adapter);//设置listview 的适配器
						adapter.notifyDataSetChanged();
						// The listener is attached only after a non-empty result arrives, so the
						// list has no click handling until then.
						vs.mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								final DoctorData doc=(DoctorData) parent.getItemAtPosition(position);
								try {
									String url=UrlConfig.getRequestUrl(mThis, 773, doc.toJson()); //获取医生信息
									CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
										//请求成功
										@SuppressWarnings("unused")
										@InjectHttpOk
										private void success(ResponseEntity response){
											if(response.isSuccessResult()){
												JSONObject data = response.getResponse();
                                                //组装科室Id
                                                int depModule = AppConfig.versionParamInteger(RegExpertListActivity.this, "dep_mode");
                                                if (depModule == 1){
                                                    JsonUtils.put(data,"depId",departmentData.getID());
                                                }else if(depModule == 2){
                                                    JsonUtils.put(data,"depId",departmentData.getDeptId());
                                                }
												openActivity(makeStyle(DoctorBriefActivity.class, mModuleType,
														doc.getName() + "医生", "back", "返回", null, null), data.toString());
											}else{
												MessageUtils.showMessage(mThis,response.getMessage());
											}
										}
										//请求失败
										@SuppressWarnings("unused")
										@InjectHttpErr
										private void fail(ResponseEntity response){
											MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						});
						
					}
				}
			}
			// A network failure on the list request shows the shared failure message and leaves
			// the list without an adapter.
			@SuppressWarnings("unused")
			@InjectHttpErr
			private void fail(ResponseEntity r){
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
