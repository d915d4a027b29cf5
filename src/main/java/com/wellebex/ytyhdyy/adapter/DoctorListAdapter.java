/*
 * Adapts a list of DoctorData to rows built in code: a vertical LinearLayout with a name-and-title
 * line over a line for skills or department. A null list counts as zero rows.
 */
package com.wellebex.ytyhdyy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.medutilities.PixValue;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.ytyhdyy.R;

import java.util.List;

/** A list of doctors: each row shows the name and title, then what the doctor is good at. */
public class DoctorListAdapter extends BaseAdapter {
	private final List<DoctorData> list;

	public DoctorListAdapter(List<DoctorData> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView and getItem are never asked for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public DoctorData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; their two TextViews are found by child index 0 and
		// 1, so any change to the row's children must keep that order.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(parent.getContext());
			row.setOrientation(LinearLayout.VERTICAL);
			// 12 dip converted to pixels for the same padding on all four sides.
			int pad = (int) PixValue.dip.valueOf(12);
			row.setPadding(pad, pad, pad, pad);
			TextView name = new TextView(parent.getContext());
			name.setTextSize(16);
			name.setTextColor(parent.getResources().getColor(R.color.text_dark));
			row.addView(name);
			TextView skill = new TextView(parent.getContext());
			skill.setTextColor(parent.getResources().getColor(R.color.text_dark));
			row.addView(skill);
		}
		// Name and title are joined by two spaces; when getGoogAt is empty the second line shows
		// the department name without the 擅长 prefix.
		DoctorData doc = getItem(position);
		((TextView) row.getChildAt(0)).setText(doc.getName() + "  " + doc.getTitle());
		((TextView) row.getChildAt(1)).setText(doc.getGoogAt().isEmpty() ? doc.getDepName() : "擅长：" + doc.getGoogAt());
		return row;
	}
}
