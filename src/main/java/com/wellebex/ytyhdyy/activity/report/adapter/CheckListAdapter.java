/*
 * Renders check records as list rows: each row joins date, weekday and time into one line and
 * shows the check item, patient name and state beside it. A view holder stored as the row's tag
 * lets recycled rows skip the view lookups. The backing list is the inherited mData. addListData
 * replaces its whole content and clearListData empties it, and each then calls
 * notifyDataSetChanged so the list view redraws.
 */
package com.wellebex.ytyhdyy.activity.report.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pc.util.Handler_String;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.report.entity.CheckRecordObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查记录adapter
 */

@SuppressLint("InflateParams")
public class CheckListAdapter extends CustomListAdapter<CheckRecordObj> {
	private Context mContext;

	public CheckListAdapter(Context context) {
		super(context, new ArrayList<CheckRecordObj>());
		this.mContext = context;
	}

	public CheckListAdapter(Context context, List<CheckRecordObj> data) {
		super(context, data);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckRecordObj itemObj = (CheckRecordObj) getItem(position);
		ViewHolder vh;
		// A null convertView means there is no row to reuse, so a new one is inflated and its four
		// text views are cached in a holder; otherwise the holder attached earlier by setTag is
		// read back.
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflating with a null parent means the root layout parameters declared in the row
			// XML are not applied against the list.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_check_record, null);
			vh.checkTime = (TextView) convertView
					.findViewById(R.id.checkTime);
			vh.checkName = (TextView) convertView
					.findViewById(R.id.checkName);
			vh.checkPatient = (TextView) convertView
					.findViewById(R.id.checkPatient);
			vh.checkState = (TextView) convertView
					.findViewById(R.id.checkState);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A null item leaves a recycled row showing the text it held for its previous position.
		if (itemObj != null) {
			// Each part after the date gets two leading spaces only when it is present. For
			// example, date D, an empty weekday and time T give "D  T".
			StringBuffer sb = new StringBuffer();
			sb.append(Handler_String.isEmpty(itemObj.getCheckDate()) ? "" : itemObj
					.getCheckDate());
			sb.append(Handler_String.isEmpty(itemObj.getWeek()) ? "" : ("  " + itemObj
					.getWeek()));
			sb.append(Handler_String.isEmpty(itemObj.getCheckTime()) ? "" : ("  " + itemObj
					.getCheckTime()));
			vh.checkTime.setText(sb.toString());
			vh.checkName.setText(Handler_String.isEmpty(itemObj.getCheckItem()) ? "" : itemObj
					.getCheckItem());
			vh.checkPatient.setText(Handler_String.isEmpty(itemObj.getPatName()) ? "" : itemObj
					.getPatName());
			vh.checkState.setText(Handler_String.isEmpty(itemObj.getCheckState()) ? "" : itemObj
					.getCheckState());
		}
		return convertView;
	}

	/**
	 * 刷新列表数据
	 * 
	 * @param addData
	 */
	public void addListData(List<CheckRecordObj> addData) {
		// Replaces rather than appends: the old rows are cleared first, so passing an empty list
		// empties the view.
		mData.clear();
		mData.addAll(addData);
		notifyDataSetChanged();
	}
	
	/**
	 * 清除列表数据
	 */
	public void clearListData() {
		mData.clear();
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView checkTime;
		TextView checkName;		
		TextView checkPatient;
		TextView checkState;
	}

}
