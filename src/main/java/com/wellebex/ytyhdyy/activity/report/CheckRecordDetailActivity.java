/*
 * Displays one check appointment from the JSON handed over on open, which
 * MyCheckRecordListActivity builds with the same keys. renderContentView copies each key into a
 * field and then calls setViewData, which fills the text views. Empty values show as blank, except
 * the notice, which shows a placeholder. The tip row is hidden when there is no tip.
 */
package com.wellebex.ytyhdyy.activity.report;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.util.Handler_String;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent=R.id.layout_main,value = R.layout.activity_check_record_detail)
public class CheckRecordDetailActivity extends HsBaseActivity{
	
	@InjectView
	private TextView checkDetailPat,checkDetailType,checkDetailName;
	@InjectView
	private TextView checkDetailTime,checkDetailState,checkDetailRoom;
	@InjectView
	private TextView checkDetailNotice,checkDetailOther;
	@InjectView
	private LinearLayout checkDetailOtherLayout;
	
	private String checkPat,checkType,checkItem,checkTime,checkState;
	private String checkRoom,checkNotice,checkTip;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// The incoming json is unwrapped through CommonManager.parseToData, and the fields are
		// read from the result.
		JSONObject object = CommonManager.parseToData(json);
		checkPat = JsonUtils.getStr(object, "checkPat");
		checkType =JsonUtils.getStr(object, "checkType");
		checkItem = JsonUtils.getStr(object, "checkItem");
		checkTime =JsonUtils.getStr(object, "checkTime");
		checkState = JsonUtils.getStr(object, "checkState");
		checkRoom =JsonUtils.getStr(object, "checkRoom");
		checkNotice = JsonUtils.getStr(object, "checkNotice");
		checkTip =JsonUtils.getStr(object, "checkTip");
		setViewData();
	}
	
	/**
	 * Must run after the fields are loaded; it only reads the field values and never changes them.
	 */
	private void setViewData(){
		checkDetailPat.setText(Handler_String.isEmpty(checkPat)?"":checkPat);
		checkDetailType.setText(Handler_String.isEmpty(checkType)?"":checkType);
		checkDetailName.setText(Handler_String.isEmpty(checkItem)?"":checkItem);
		checkDetailTime.setText(Handler_String.isEmpty(checkTime)?"":checkTime);
		checkDetailState.setText(Handler_String.isEmpty(checkState)?"":checkState);
		checkDetailRoom.setText(Handler_String.isEmpty(checkRoom)?"":checkRoom);
		// The notice is the only field that shows a placeholder text instead of a blank when
		// empty.
		checkDetailNotice.setText(Handler_String.isEmpty(checkNotice)?"暂无":checkNotice);
		checkDetailOther.setText(Handler_String.isEmpty(checkTip)?"":checkTip);
		// The tip layout is only ever hidden here, never shown again, so it starts visible from
		// the layout.
		if(Handler_String.isEmpty(checkTip)){
			checkDetailOtherLayout.setVisibility(View.GONE);
		}
	}
}
