/*
 * Pairs a number of days to look back with the text shown for that query period.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.entity;

/**
* 查询时间段
*/
public class TimeItemObj {
	private int count; //往前的天数
	private String time; //显示的文字

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
