/*
 * Holds one queue entry, read once from a reply item with missing texts as "" and missing numbers
 * as 0. parseReportListData builds a list of these entries from the reply's "items" array, in
 * array order.
 */
package com.wellebex.medclientengine.object;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One queue of a patient: the department, the number being called, the patient's number and the reminder. */
public class MyCellListData {
	private final String queueId;
	private final String dep;
	private final int curNnumber;
	private final int number;
	private final String expectWaitTime;
	private final String expectCliniTime;
	private final int isClock;
	private final String rmindNumber;

	/**
	 * json must not be null, because each read calls it directly; parseReportListData only ever
	 * passes non-null items.
	 */
	public MyCellListData(JSONObject json) {
		queueId = json.optString("queueId", "");
		dep = json.optString("dep", "");
		curNnumber = json.optInt("curNnumber", 0);
		number = json.optInt("number", 0);
		expectWaitTime = json.optString("expectWaitTime", "");
		expectCliniTime = json.optString("expectCliniTime", "");
		isClock = json.optInt("isClock", 0);
		rmindNumber = json.optString("rmindNumber", "");
	}

	/** The queues under "items" of a reply; an empty list when there are none. */
	public static List<MyCellListData> parseReportListData(JSONObject json) {
		List<MyCellListData> list = new ArrayList<MyCellListData>();
		// A null reply counts as having no items, so the result is an empty list.
		JSONArray items = json == null ? null : json.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			// optJSONObject gives null for an entry that isn't an object, so such entries are
			// skipped instead of reaching the constructor, and the list can be shorter than the
			// array.
			if (items.optJSONObject(i) != null) {
				list.add(new MyCellListData(items.optJSONObject(i)));
			}
		}
		return list;
	}

	public String getQueueId() {
		return queueId;
	}

	public String getDep() {
		return dep;
	}

	public int getCurNnumber() {
		return curNnumber;
	}

	public int getNumber() {
		return number;
	}

	public String getExpectWaitTime() {
		return expectWaitTime;
	}

	public String getExpectCliniTime() {
		return expectCliniTime;
	}

	public int getIsClock() {
		return isClock;
	}

	public String getRmindNumber() {
		return rmindNumber;
	}
}
