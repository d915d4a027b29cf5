package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One schedule (a doctor's or a department's shift on a date), kept under the keys its getters
 * name: id, date (yyyy-MM-dd), day, shift (1 morning, 2 afternoon, 12 midday, 0 whole day or
 * evening), cost, state (1 can be booked), remain (free places), desc, regStatus ("F" blocks it)
 * and indies (its numbered time slots). A schedule list reply keeps its items under "items"; an
 * intervals reply keeps the one schedule under "schedule".
 */
public class ScheduleData extends JsonBackedData {
	private final List<Index> indies = new ArrayList<Index>();

	public ScheduleData() {
		this(null);
	}

	public ScheduleData(JSONObject json) {
		super(json);
		JSONArray a = this.json.optJSONArray("indies");
		for (int i = 0; a != null && i < a.length(); i++) {
			indies.add(new Index(a.optJSONObject(i)));
		}
	}

	/** Two entries a day: [morning, afternoon]; a shift with no schedule is null. */
	public static List<ScheduleData> parseScheduleData(JSONObject json) {
		return parse(json, new int[] { 1, 2 });
	}

	/** Five entries a day: [morning, afternoon, -, -, whole day]. */
	public static List<ScheduleData> parseScheduleDataFiveColumn(JSONObject json) {
		return parse(json, new int[] { 1, 2, -1, -1, 0 });
	}

	/** Four entries a day: [morning, afternoon, midday, evening]. */
	public static List<ScheduleData> parseScheduleDataFourColumn(JSONObject json) {
		return parse(json, new int[] { 1, 2, 12, 0 });
	}

	/** The one schedule of an intervals reply, with its slots. */
	public static ScheduleData parseScheduleData2(JSONObject json) {
		return new ScheduleData(JsonUtils.getJson(json, "schedule"));
	}

	/** The items grouped by date, one entry per slot of the shifts given; dates with none of them are left out. */
	private static List<ScheduleData> parse(JSONObject json, int[] shifts) {
		Map<String, ScheduleData[]> days = new LinkedHashMap<String, ScheduleData[]>();
		JSONArray items = JsonUtils.getJsonArray(json, "items");
		for (int i = 0; items != null && i < items.length(); i++) {
			ScheduleData d = new ScheduleData(items.optJSONObject(i));
			for (int slot = 0; slot < shifts.length; slot++) {
				if (shifts[slot] == d.getShift()) {
					ScheduleData[] day = days.get(d.getDate());
					if (day == null) {
						day = new ScheduleData[shifts.length];
						days.put(d.getDate(), day);
					}
					day[slot] = d;
				}
			}
		}
		List<ScheduleData> list = new ArrayList<ScheduleData>();
		for (ScheduleData[] day : days.values()) {
			for (ScheduleData d : day) {
				list.add(d);
			}
		}
		return list;
	}

	public String getID() {
		return JsonUtils.getStr(json, "id");
	}

	public String getDate() {
		return JsonUtils.getStr(json, "date");
	}

	public String getDay() {
		return JsonUtils.getStr(json, "day");
	}

	public int getShift() {
		return JsonUtils.getInt(json, "shift");
	}

	public String getCost() {
		return JsonUtils.getStr(json, "cost");
	}

	public int getState() {
		return JsonUtils.getInt(json, "state");
	}

	public int getRemain() {
		return JsonUtils.getInt(json, "remain");
	}

	public String getDesc() {
		return JsonUtils.getStr(json, "desc");
	}

	public String getRegStatus() {
		return JsonUtils.getStr(json, "regStatus");
	}

	public List<Index> getIndies() {
		return indies;
	}

	/** A numbered time slot of a schedule: index (negative for an added number), time and hasTaken. */
	public static class Index {
		public boolean hasTaken;
		private final int index;
		private final String time;

		public Index(JSONObject json) {
			hasTaken = JsonUtils.getBoolean(json, "hasTaken");
			index = JsonUtils.getInt(json, "index");
			time = JsonUtils.getStr(json, "time");
		}

		public int getIndex() {
			return index;
		}

		public String getTime() {
			return time;
		}
	}
}
