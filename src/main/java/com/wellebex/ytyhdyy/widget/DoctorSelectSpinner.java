/*
 * Text view that behaves as a spinner: a click opens a popup list of adapter items just below it.
 * Picking an item forwards the selection to the registered listener and closes the popup. The list
 * view is built in onFinishInflate, so a view created only in code never gets one, and setAdapter
 * then throws. The popup is built on the first click and reused afterwards, with its height sized
 * from the adapter at that moment. An optional listener hears each dismissal.
 */
package com.wellebex.ytyhdyy.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.ytyhdyy.R;

public class DoctorSelectSpinner extends TextView {

    /**
     * Stays null until inflation finishes and init runs.
     */
    private ListView mListView;

    private PopupWindow popupWindow = null;

    private OnSpinnerItemSelectedListener selectedListener;

    private OnPopWindowDismissListener dismissListener;

    public DoctorSelectSpinner(Context context) {
        super(context);
    }

    public DoctorSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        mListView = new ListView(getContext());
        mListView.setScrollbarFadingEnabled(true);
        mListView.setCacheColorHint(0);
        mListView.setSelector(R.drawable.wellebex_selector_common);
        mListView.setFadingEdgeLength(0);
        mListView.setDivider(getResources().getDrawable(R.drawable.wellebex_office_list_line));
        mListView.setDividerHeight(getResources().getDimensionPixelSize(
                R.dimen.wellebex_dimen_normal_divide));
        mListView.setPadding(getResources()
                .getDimensionPixelSize(R.dimen.wellebex_dimen_large_spacing), 0, 0, 0);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes here only when a selection listener is set; without one, item
                // clicks leave it open.
                if (selectedListener != null) {
                    selectedListener.onItemSelected(parent, view, position, id);
                    dismissPopupWindow();
                }
            }
        });

        setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                initPopupWindow();
            }
        });
    }

    protected void initPopupWindow() {

        // Built once; later clicks reuse the same window, so the list height below is not
        // recomputed if the adapter's data changes afterwards.
        if (popupWindow == null) {

            popupWindow = new PopupWindow(getContext());

            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // Together with focusable and outside-touchable, a background drawable lets outside
            // touches and the back key dismiss the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            popupWindow.setFocusable(true);

            popupWindow.setOutsideTouchable(true);

            LinearLayout cardContainer = new LinearLayout(getContext());
            cardContainer.setBackgroundColor(android.graphics.Color.WHITE);

            // The list spans the full screen width, with a height from getListViewHeight.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getWindowWith(),
                    getListViewHeight());

            cardContainer.addView(mListView, lp);

            popupWindow.setContentView(cardContainer);// 设置到popshow里
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            });
        }

        if (!popupWindow.isShowing()) {
            // Shown below this view, shifted up 5 pixels so it slightly overlaps the view's bottom
            // edge.
            popupWindow.showAsDropDown(this, 0, -5);
        }

        // The right compound drawable becomes the up arrow on each open, bounded to its minimum
        // size.
        Drawable drawableRight = getResources().getDrawable(R.drawable.wellebex_arrow_up_sel);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                drawableRight.getMinimumHeight());
        this.setCompoundDrawables(null, null, drawableRight, null);
    }

    public void dismissPopupWindow() {// 退出popupwindow
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mListView == null) {
            // Reached when called before inflation or on a view built in code.
            throw new NullPointerException("Listview null");
        } else {
            mListView.setAdapter(adapter);
        }
    }

    public void setOnItemClickListener(OnSpinnerItemSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setOnPopWindowDisMissListener(OnPopWindowDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Uses system display metrics, so this is the full screen width, not the parent's.
     */
    private int getWindowWith() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Measures each item with an unspecified spec, sums the heights and adds dividers, then caps
     * the total at half the screen height; with no adapter it returns 0. Example: three 100 px
     * items with 2 px dividers give 300+2*2=304. One item gives 100+2=102, because that branch
     * adds one divider. On a 1920 px tall screen the cap is 960.
     */
    private int getListViewHeight() {
        ListAdapter adapter = mListView.getAdapter();

        int maxHeight = 0;// 设置下拉显示高度

        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, mListView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            // getCount:数据个数
            if (adapter.getCount() == 1) {
                maxHeight = totalHeight + mListView.getDividerHeight();
            } else {
                maxHeight = totalHeight + mListView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
            }

            int spHeight = getWindowHeight() / 2;

            // 设置listView最大高度
            if (maxHeight > spHeight) {
                maxHeight = spHeight;// listView的最大高度
            }

            return maxHeight;

        }

        return 0;
    }

    private int getWindowHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public interface OnSpinnerItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnPopWindowDismissListener {
        void onDismiss();
    }
}
