/*
 * Builds each subclass's view from the layout its @InjectLayer names and injects its fields from
 * that view in onCreateView, then calls Injector.init in onActivityCreated, so injected views
 * exist before init methods use them.
 */
package com.wellebex.ytyhdyy.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.Injector;

/** A fragment whose view is its @InjectLayer layout; its @InjectInit methods run once it is in its screen. */
public class HsBaseFragment extends Fragment {
	protected HsBaseActivity mParent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity is not an HsBaseActivity.
		mParent = (HsBaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getClass().getAnnotation(InjectLayer.class).value(), container, false);
		Injector.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Injector.init(this);
	}
}
