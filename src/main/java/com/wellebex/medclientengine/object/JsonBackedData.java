package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** What the entities of this package that keep their JSON share: each keeps its own copy of it. */
abstract class JsonBackedData {
	final JSONObject json;

	JsonBackedData(JSONObject json) {
		this.json = copy(json);
	}

	/** A copy of the object; an empty one for none. */
	static JSONObject copy(JSONObject json) {
		try {
			return json == null ? new JSONObject() : new JSONObject(json.toString());
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** Makes an entity of one item of a list reply. */
	interface Maker<T> {
		T make(JSONObject item);
	}

	/** An entity of each item under "items" of a reply, in order. */
	static <T> List<T> parseItems(JSONObject reply, Maker<T> maker) {
		List<T> list = new ArrayList<T>();
		JSONArray items = JsonUtils.getJsonArray(reply, "items");
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(maker.make(items.optJSONObject(i)));
		}
		return list;
	}
}
