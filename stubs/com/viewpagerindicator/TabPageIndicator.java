/*
 * Stand-in for com.viewpagerindicator.TabPageIndicator (ViewPagerIndicator, in the modified form
 * this app calls, with setTabStyle and resetTab): a row of tabs, one per page of a ViewPager.
 * Written from this app's callers.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private int leftBg = -1;
	private int midBg = -1;
	private int rightBg = -1;
	private int textColor = Color.BLACK;
	private int textSize = 18;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * The backgrounds of the first, middle and last tabs (drawable ids), the text colour (a colour
	 * id or a colour) and the text size (sp). A negative background or size, and -1 as colour, keep
	 * what is set.
	 */
	public void setTabStyle(int leftBgRes, int midBgRes, int rightBgRes, int color, int textSizeSp) {
		leftBg = leftBgRes >= 0 ? leftBgRes : leftBg;
		midBg = midBgRes >= 0 ? midBgRes : midBg;
		rightBg = rightBgRes >= 0 ? rightBgRes : rightBg;
		if (color != -1) {
			int kind = color >>> 24;
			textColor = color > 0 && (kind == 0x7f || kind == 0x01) ? getResources().getColor(color) : color;
		}
		textSize = textSizeSp > 0 ? textSizeSp : textSize;
		notifyDataSetChanged();
	}

	public void setViewPager(ViewPager view) {
		pager = view;
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		listener = l;
	}

	/** Builds the tabs again; a single tab then shows the title given. */
	public void resetTab(String title) {
		notifyDataSetChanged();
		if (getChildCount() == 1) {
			((TextView) getChildAt(0)).setText(title);
		}
	}

	private void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(textColor);
			tab.setTextSize(textSize);
			int bg = i == 0 ? leftBg : i == count - 1 ? rightBg : midBg;
			if (bg >= 0) {
				tab.setBackgroundResource(bg);
			}
			final int page = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		select(pager == null ? 0 : pager.getCurrentItem());
	}

	private void select(int page) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == page);
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, offset, offsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
