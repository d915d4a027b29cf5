/*
 * Stand-in for kankan.wheel.widget.WheelViewDialog, the date helpers that come with this app's copy
 * of the android-wheel picker. Written from this app's callers.
 */
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WheelViewDialog {
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** The 15 days from the date on, the date first. */
	public static List<Date> dateToWeek(Date date) {
		List<Date> dates = new ArrayList<Date>();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		for (int i = 0; i < 15; i++) {
			dates.add(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}

	/** The weekday of the date, e.g. 星期一. */
	public static String getWeekOfDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
