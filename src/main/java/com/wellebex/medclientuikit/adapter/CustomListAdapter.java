/*
 * Gives BaseAdapter its count, items and ids from the mData list it was handed, and leaves getView
 * to subclasses, which can inflate rows with mInflater.
 */
package com.wellebex.medclientuikit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over mData; subclasses make the rows. */
public abstract class CustomListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mData;
    protected LayoutInflater mInflater;

    public CustomListAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when its place in the list does.
        return position;
    }
}
