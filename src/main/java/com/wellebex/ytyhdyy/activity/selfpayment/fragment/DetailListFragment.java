/*
 * Shows a patient's itemized charge records for a date range and lets the user change that range
 * or open one record. initData reads the card number from the arguments, hides both the list and
 * the no-data image, sets the first range from defaultDays, builds the range spinner and sends the
 * first query. Each query posts cardNo, startTime and endTime to the URL for request code 4113. A
 * successful reply is parsed into detailItemList and handed to the adapter; an error or an empty
 * result shows the no-data image instead. Picking a spinner entry recomputes both dates and reruns
 * the same query.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.util.Handler_Time;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.DetailItemActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.adapter.DetailQueryListAdapter;
import com.wellebex.ytyhdyy.activity.selfpayment.adapter.SpinnerTimetAdapter;
import com.wellebex.ytyhdyy.activity.selfpayment.entity.DetailItemObj;
import com.wellebex.ytyhdyy.activity.selfpayment.entity.TimeItemObj;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseFragment;
import com.wellebex.ytyhdyy.widget.DoctorSelectSpinner;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 明细列表
 * 
 * @ClassName: DetailListFragment
 * @Description: 明细列表
 * 
 */
@InjectLayer(R.layout.fragment_detail_query_list)
@SuppressLint("InflateParams")
public class DetailListFragment extends HsBaseFragment {

	@InjectView
	private ListView				detailQueryList;

	@InjectView
	private ImageView					detailNoData;

	@InjectView
	private DoctorSelectSpinner	detailSpinner;

	private DetailQueryListAdapter	adapter;

	private List<DetailItemObj>		detailItemList;

	private String					startTime;
	private String					endTime;

	//始化时的时间默认值
	private static int				defaultDays	= 3;

	private String					patCardNo;				//就诊卡号

	/**
	 * Spinner entry most recently picked; stays null until the user chooses a range.
	 */
	private TimeItemObj				selTime;
	private List<TimeItemObj>		timeList;
	private SpinnerTimetAdapter		dateAdapter;

	@InjectInit
	public void initData() {
		// Order matters: patCardNo and the dates set by initView must exist before
		// getDetailListHttp sends them, and initView also creates the adapter that successShow
		// fills.
		initBundle();
		initView();
		initSpinner();
		getDetailListHttp();
	}

	private void initBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			patCardNo = bundle.getString("patCardNo");
		}
	}

	private void initView() {

		// Both views stay hidden until the reply decides which one appears.
		detailQueryList.setVisibility(View.GONE);
		detailNoData.setVisibility(View.GONE);

		adapter = new DetailQueryListAdapter(mParent);
		detailQueryList.setAdapter(adapter);

		detailQueryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Fields are copied one by one into a JSON object whose string form becomes the
				// argument of DetailItemActivity.
				DetailItemObj obj = (DetailItemObj) adapter.getItem(position);

				JSONObject object = new JSONObject();

				JsonUtils.put(object, "cardType", obj.getCardType());
				JsonUtils.put(object, "card_no", obj.getCard_no());
				JsonUtils.put(object, "charge", obj.getCharge());
				JsonUtils.put(object, "ampleno", obj.getAmpleno());
				JsonUtils.put(object, "orderTime", obj.getOrderTime());
				JsonUtils.put(object, "cheque_name", obj.getCheque_name());
				JsonUtils.put(object, "optName", obj.getOptName());

				mParent.openActivity(mParent.makeStyle(DetailItemActivity.class, 35, "明细查询", "back", "返回",
						null, null), object.toString());
			}
		});

		// Default range ends today and starts defaultDays earlier, so with defaultDays = 3 the
		// first query looks back 3 days until a spinner choice replaces both values.
		endTime = Handler_Time.getInstance().getYYYYMMDD();
		startTime = Handler_Time.getInstance().getYYYYMMDDPreDays(defaultDays);
	}

	/**
	 * 初始化
	 * 
	 * @Title: initSpinner
	 * @Description: 初始化
	 * @return void
	 */
	private void initSpinner() {
		// Four fixed ranges: the spinner position equals the index in timeList, and count is the
		// number of days to look back.
		timeList = new ArrayList<TimeItemObj>();
		TimeItemObj dateData1 = new TimeItemObj();
		dateData1.setCount(7);
		dateData1.setTime("近7天");
		timeList.add(dateData1);
		TimeItemObj dateData2 = new TimeItemObj();
		dateData2.setCount(30);
		dateData2.setTime("近30天");
		timeList.add(dateData2);
		TimeItemObj dateData3 = new TimeItemObj();
		dateData3.setCount(60);
		dateData3.setTime("近60天");
		timeList.add(dateData3);
		TimeItemObj dateData4 = new TimeItemObj();
		dateData4.setCount(90);
		dateData4.setTime("近90天");
		timeList.add(dateData4);

		dateAdapter = new SpinnerTimetAdapter(timeList);
		detailSpinner.setAdapter(dateAdapter);
		detailSpinner.setOnItemClickListener(onDateItemClickListener);
		detailSpinner.setOnPopWindowDisMissListener(onDateDisMissListener);
	}

	private DoctorSelectSpinner.OnSpinnerItemSelectedListener onDateItemClickListener = new DoctorSelectSpinner.OnSpinnerItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes timeList directly, so spinner order must match the order of the
			// entries added in initSpinner.
			selTime = timeList.get(position);
			if (selTime != null) {

				// Marks the picked row in the popup, then restyles the spinner text and arrow to
				// show that a range is chosen.
				dateAdapter.setSelectedPosition(position);
				dateAdapter.notifyDataSetChanged();

				detailSpinner.setTextColor(getResources().getColor(R.color.wellebex_app_color_primary));
				Drawable rightDrawale = getResources().getDrawable(R.drawable.wellebex_arrow_down_sel);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to its minimum size first.
				rightDrawale.setBounds(0, 0, rightDrawale.getMinimumWidth(), rightDrawale.getMinimumHeight());
				detailSpinner.setCompoundDrawables(null, null, rightDrawale, null);
				detailSpinner.setText(selTime.getTime());

				// Example: picking "近30天" (position 1) gives count 30, so startTime becomes
				// getYYYYMMDDPreDays(30), endTime becomes today, and the list reloads.
				endTime = Handler_Time.getInstance().getYYYYMMDD();
				startTime = Handler_Time.getInstance().getYYYYMMDDPreDays(selTime.getCount());
				getDetailListHttp();
			}

		}

	};

	private DoctorSelectSpinner.OnPopWindowDismissListener onDateDisMissListener = new DoctorSelectSpinner.OnPopWindowDismissListener() {

		@Override
		public void onDismiss() {

			// On popup dismissal only the arrow drawable is set again; the text and its color are
			// left as they were.
			Drawable rightDrawale = getResources().getDrawable(R.drawable.wellebex_arrow_down_sel);
			rightDrawale.setBounds(0, 0, rightDrawale.getMinimumWidth(), rightDrawale.getMinimumHeight());
			detailSpinner.setCompoundDrawables(null, null, rightDrawale, null);

		}
	};

	private void getDetailListHttp() {
		// Each query starts by hiding both views and emptying the rows from the previous query.
		detailQueryList.setVisibility(View.GONE);
		detailNoData.setVisibility(View.GONE);
		if (detailItemList != null) {
			detailItemList.clear();
		}
		// The dialog stays up until one of the two callbacks cancels it.
		mParent.showProgressDialog(mParent, "正在获取明细列表，请稍候...");
		JSONObject object = new JSONObject();

		// The empty JSON object and request code 4113 only select the URL; the query values travel
		// as POST form fields.
		String url = UrlConfig.getRequestUrl(mParent, 4113, object);

		RequestParams params = new RequestParams();
		params.put("cardNo", patCardNo);
		params.put("startTime", startTime);
		params.put("endTime", endTime);

		CloudUtils.sendPostRequest(url, params, null, false, mParent, new JsonResultHandler() {

			// On failure the server's resultMsg is shown only when it is non-empty; the no-data
			// image is shown either way.
			@InjectHttpErr
			protected void onfail(ResponseEntity entity) {
				mParent.cancelProgressDialog();
				JSONObject response = entity.getResponse();
				String responseMess = JsonUtils.getStr(response, "resultMsg");

				if (!Handler_String.isEmpty(responseMess)) {
					MessageUtils.showMessage(mParent, responseMess);
				}
				failShow();
			}

			@InjectHttpOk
			protected void onsuccess(ResponseEntity entity) {
				mParent.cancelProgressDialog();
				JSONObject response = entity.getResponse();
				// Success needs both a response body and isSuccessResult; anything else shows the
				// no-data image without a message.
				if (response != null && entity.isSuccessResult()) {
					detailItemList = DetailItemObj.parseToList(response);
					successShow();
				} else {
					failShow();
				}
			}
		});
	}

	private void failShow() {
		detailQueryList.setVisibility(View.GONE);
		detailNoData.setVisibility(View.VISIBLE);
	}

	private void successShow() {
		// An empty or unparsable result looks the same to the user as a failed request.
		if (detailItemList == null || detailItemList.size() == 0) {
			detailQueryList.setVisibility(View.GONE);
			detailNoData.setVisibility(View.VISIBLE);
			return;
		}

		detailQueryList.setVisibility(View.VISIBLE);
		detailNoData.setVisibility(View.GONE);

		// Parsed rows go to the adapter only when there is at least one.
		adapter.addListData(detailItemList);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
