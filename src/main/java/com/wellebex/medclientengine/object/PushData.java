package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/** A message pushed to the user: one item of the push reply's content[] {psTempId, taskType, title, content, ...}, kept whole. */
public class PushData {
	private final JSONObject json;

	public PushData(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		return JsonUtils.getStr(json, "psTempId");
	}

	public String getTitle() {
		return JsonUtils.getStr(json, "title");
	}

	public String getContent() {
		return JsonUtils.getStr(json, "content");
	}

	public JSONObject toJson() {
		return json;
	}
}
