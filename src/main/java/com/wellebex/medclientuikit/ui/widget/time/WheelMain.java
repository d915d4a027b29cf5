/*
 * Binds the year, month and day wheels found in a view and keeps the day wheel matched to the
 * chosen month. initDateTimePicker must run first: it installs the adapters, selects the date and
 * adds one listener to the year and month wheels. After that, each year or month change rebuilds
 * the day adapter from that month's real length. getTime turns the three wheel positions back into
 * a date string.
 */
package com.wellebex.medclientuikit.ui.widget.time;

import android.view.View;

import com.wellebex.ytyhdyy.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/** The year, month and day wheels of R.layout.timepicker; the days follow the month chosen. */
public class WheelMain {
    /**
     * The year wheel spans these bounds, inclusive, and its item index is an offset from
     * START_YEAR.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private final WheelView wv_year;
    private final WheelView wv_month;
    private final WheelView wv_day;
    public int screenheight;

    public WheelMain(View view) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
    }

    /** Shows the date; month is zero-based, as Calendar gives it. */
    public void initDateTimePicker(int year, int month, int day) {
        wv_year.setViewAdapter(new NumericWheelAdapter(wv_year.getContext(), START_YEAR, END_YEAR));
        // For example, 2024 lands on item 124, and getTime adds START_YEAR back to it.
        wv_year.setCurrentItem(year - START_YEAR);
        wv_month.setViewAdapter(new NumericWheelAdapter(wv_month.getContext(), 1, 12));
        // The month wheel shows 1 to 12, so item 0 is January and the zero-based Calendar month
        // can be used as the index directly.
        wv_month.setCurrentItem(month);
        // The days are built before a day is selected, so that day - 1 falls inside an adapter of
        // the right length; the 31st needs 31 items.
        updateDays();
        wv_day.setCurrentItem(day - 1);
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // Only year and month drive the days; a change on the day wheel needs no rebuild.
        wv_year.addChangingListener(listener);
        wv_month.addChangingListener(listener);
    }

    private void updateDays() {
        // GregorianCalendar also takes a zero-based month, so the wheel index passes straight
        // through: year item 124 and month item 1 give February 2024, which has 29 days.
        int days = new GregorianCalendar(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        wv_day.setViewAdapter(new NumericWheelAdapter(wv_day.getContext(), 1, days));
    }

    /** The date shown, as yyyy-MM-dd. */
    public String getTime() {
        // Adds back the offsets, so items 124, 1 and 28 give "2024-02-29".
        return String.format("%04d-%02d-%02d", wv_year.getCurrentItem() + START_YEAR,
                wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
    }
}
