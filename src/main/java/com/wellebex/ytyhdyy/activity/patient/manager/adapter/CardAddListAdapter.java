/*
 * List adapter for PatientCardObj rows that shows each row's hospital card number in a plain
 * TextView, and can append more rows and refresh.
 */
package com.wellebex.ytyhdyy.activity.patient.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pc.util.Handler_String;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.ytyhdyy.activity.patient.entity.PatientCardObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加cardlist适配器
 */
public class CardAddListAdapter extends CustomListAdapter<PatientCardObj>
{
	private Context mContext;	
	/**
	 * Starts from a new empty ArrayList so addListData has a list to append to.
	 */
	public CardAddListAdapter(Context mContext)
	{
		super(mContext, new ArrayList<PatientCardObj>());
		this.mContext = mContext;
	}

	public CardAddListAdapter(Context mContext, List<PatientCardObj> mData)
	{
		super(mContext, mData);
		this.mContext = mContext;
	}
	
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PatientCardObj item = (PatientCardObj) getItem(position);
		// A new TextView is built on every call and convertView is never reused; an empty card
		// number shows as an empty string.
		TextView tv = new TextView(mContext);
		tv.setPadding(0, 20, 0, 20);
		tv.setText(Handler_String.isEmpty(item.getHosPatCardNo())?"":item.getHosPatCardNo());
		return tv;
	}
	
	public void addListData(List<PatientCardObj> list)
	{
		mData.addAll(list);
		notifyDataSetChanged();
	}
}
