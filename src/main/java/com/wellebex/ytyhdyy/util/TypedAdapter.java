package com.wellebex.ytyhdyy.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows come in types: getTypedView makes a row of a type, getTypedViewValue
 * fills it. getItem gives null past the end of the list, so a subclass may count more rows.
 */
public abstract class TypedAdapter<T> extends BaseAdapter {
	private final List<T> list;

	public TypedAdapter() {
		this(null);
	}

	public TypedAdapter(List<T> list) {
		this.list = list;
	}

	protected abstract int getType(int position);

	protected abstract int getTypeCount();

	protected abstract View getTypedView(int position, int type, ViewGroup parent);

	protected abstract void getTypedViewValue(ViewGroup parent, View typedView, int position, int type);

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list != null && position >= 0 && position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return getTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return getType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getType(position);
		View v = convertView != null ? convertView : getTypedView(position, type, parent);
		getTypedViewValue(parent, v, position, type);
		return v;
	}
}
