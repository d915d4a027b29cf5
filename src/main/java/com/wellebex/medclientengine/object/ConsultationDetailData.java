package com.wellebex.medclientengine.object;

import org.json.JSONObject;

/** A consultation reply (push taskType 3), as pushed, with the flag and kind its receiver gives it. */
public class ConsultationDetailData {
	private final JSONObject json;
	private final boolean isPush;
	private final int type;

	public ConsultationDetailData(JSONObject json, boolean isPush, int type) {
		this.json = json;
		this.isPush = isPush;
		this.type = type;
	}

	public JSONObject toJson() {
		return json;
	}

	public boolean isPush() {
		return isPush;
	}

	public int getType() {
		return type;
	}
}
