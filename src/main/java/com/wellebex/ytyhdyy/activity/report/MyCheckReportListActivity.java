/*
 * Shows the report list returned by the query screen. renderContentView parses the response into
 * ReportListData items, fills the patient header from the first item and binds the list to
 * ReportListAdapter. An empty result hides the header and the list and shows the error layout
 * instead. Tapping a row takes that item from the adapter, turns it into JSON with toJson and
 * opens MyCheckReportWebViewActivity with it, which loads the report page.
 */
package com.wellebex.ytyhdyy.activity.report;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.medclientengine.object.ReportListData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_comlist, parent = R.id.layout_main)
public class MyCheckReportListActivity extends HsBaseActivity {
	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle data, JSONObject response) {
		JSONObject object = CommonManager.parseToData(response);
		List<ReportListData> list = ReportListData
				.parseReportListData(object);
		if (list.size() == 0) {
			this.vs.comlist_patient_layout.setVisibility(View.GONE);
			this.vs.comlist_patient_error_layout.setVisibility(View.VISIBLE);
			this.vs.comlist.setVisibility(View.GONE);
		} else {
			// The header reads the name and ID from the first item alone; the patient fields of
			// the other items are not shown.
			this.vs.comlist_patient_name.setText("就诊人姓名："
					+ list.get(0).getPatName());
			this.vs.comlist_patient_id.setText("就诊人ID：" + list.get(0).getPatId());

			this.vs.comlist.setAdapter(new ReportListAdapter(this, list));
			this.vs.comlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> p, View v, int pos,
						long id) {

					// The item is taken from the adapter attached to the clicked list, so the row
					// position indexes straight into the data list.
					ReportListAdapter adapter = (ReportListAdapter) p
							.getAdapter();
					ReportListData reportdata = (ReportListData) adapter
							.getItem(pos);
					// The whole item travels as a JSON string; the web view screen reads a url
					// field from it.
					JSONObject res = reportdata.toJson();

					MyCheckReportListActivity.this.openActivity(
							makeStyle(MyCheckReportWebViewActivity.class,
									17, "检查项详情", "back", "返回", null,
									null), res.toString());
				}
			});
		}
	}

	class Views {
		private ListView comlist;
		private TextView comlist_patient_name, comlist_patient_id;
		private LinearLayout comlist_patient_layout,
				comlist_patient_error_layout;
	}

	/**
	 * Renders each ReportListData row from item_mycheckreport with its title, date and department,
	 * and alternates the background colour by position.
	 */
	public class ReportListAdapter extends CustomListAdapter<ReportListData> {
		private TextView checkTitleTextView;
		private TextView checkTimeTextView;
		private TextView depTextView;

		public ReportListAdapter(Context context, List<ReportListData> mData) {
			super(context, mData);
		}

		public void delItem(int position) {
			if (mData != null) {
				mData.remove(position);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused and only a new row is inflated, so the three views are
			// looked up again on every call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mycheckreport,
						null);
			}
			checkTitleTextView = (TextView) convertView
					.findViewById(R.id.item_check_list_title);
			checkTimeTextView = (TextView) convertView
					.findViewById(R.id.item_check_time_text);
			depTextView = (TextView) convertView
					.findViewById(R.id.item_dep_text);

			ReportListData rlData = (ReportListData) getItem(position);
			checkTitleTextView.setText(rlData.getItemClass());
			// Only the first ten characters of the check time are shown; a value shorter than ten
			// characters would throw StringIndexOutOfBoundsException.
			checkTimeTextView.setText(rlData.getCheckTime().substring(0, 10));
			depTextView.setText(rlData.getDep());

			// 设置背景
			int colorPos = (position % 2) == 0 ? convertView.getResources()
					.getColor(R.color.list_item_bg2) : convertView
					.getResources().getColor(R.color.list_item_bg1);
			// Even positions get list_item_bg2 and odd ones list_item_bg1, so row 0 uses bg2 and
			// row 1 uses bg1. The colour is set on every bind so a recycled row does not keep the
			// colour of its old position.
			convertView.setBackgroundColor(colorPos);

			return convertView;
		}
	}
}
