package com.wellebex.ytyhdyy.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.medutilities.PixValue;
import com.wellebex.ytyhdyy.util.TypedAdapter;

import java.util.List;

/**
 * The cells of a grid, each a TextView that the subclass fills. The last row is padded with empty
 * cells (getItem null, not enabled) to the grid's number of columns.
 */
public abstract class GridAdapter extends TypedAdapter<Object> {
	private final GridView grid;

	@SuppressWarnings("unchecked")
	public GridAdapter(GridView grid, List<?> list) {
		super((List<Object>) list);
		this.grid = grid;
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		int columns = grid.getNumColumns();
		return columns > 1 && count % columns != 0 ? (count / columns + 1) * columns : count;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position) != null;
	}

	@Override
	protected int getType(int position) {
		return 0;
	}

	@Override
	protected int getTypeCount() {
		return 1;
	}

	@Override
	protected View getTypedView(int position, int type, ViewGroup parent) {
		TextView v = new TextView(parent.getContext());
		v.setGravity(Gravity.CENTER);
		v.setTextSize(16);
		v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) PixValue.dip.valueOf(56)));
		return v;
	}
}
