package com.wellebex.medclientengine.constants;

/** The states of a schedule (a doctor's or a department's half-day): 1 can be booked. */
public class ScheduleConstants {

	public static String getStateDesc(int state) {
		switch (state) {
		case 1:
			return "可预约";
		case 2:
			return "已约满";
		case 3:
			return "停诊";
		default:
			return "未开放";
		}
	}
}
