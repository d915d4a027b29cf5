/*
 * Lists doctors parsed from the page data. When one is tapped, it fetches that doctor's details
 * and opens the doctor profile screen with them. An empty list hides the ListView and shows a
 * no-data image instead. The tapped doctor's department id is added to the detail response before
 * the response is passed on as the next screen's data.
 */
package com.wellebex.ytyhdyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.depart.DoctorBriefActivity;
import com.wellebex.ytyhdyy.adapter.DoctorListAdapter;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main,value=R.layout.expertlistshow_layout)
public class MyDoctorListActivity extends HsBaseActivity {
	
	class Views{
		ListView mLeft;
		ImageView doc_img_no_data;
	}
	
	@InjectAll
	Views vs;
	private List<DoctorData> dataList;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject response) {
		JSONObject data =CommonManager.parseToData(response) ;
		dataList = DoctorData.parseDoctorListData(data);
		// Only a non-null empty list swaps in the no-data image. The adapter is still built and
		// set below with the list as it is.
		if(dataList!=null&&dataList.size()==0){
			vs.mLeft.setVisibility(View.GONE);
			vs.doc_img_no_data.setVisibility(View.VISIBLE);
		}
		DoctorListAdapter adapter = new DoctorListAdapter(dataList);
		vs.mLeft.setAdapter(adapter);
		vs.mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter's item at the tapped position is cast to DoctorData. doc is final so
				// the nested response handler can read its name and department id.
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
								// Copies depId from the list item into the response, so the
								// profile screen receives it along with the fetched doctor fields.
								JsonUtils.put(data,"depId",doc.getDepId());
								openActivity(makeStyle(DoctorBriefActivity.class, mModuleType,
										doc.getName() + "医生" , "back", "返回",null,null), data.toString());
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
