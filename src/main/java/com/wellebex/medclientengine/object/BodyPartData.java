package com.wellebex.medclientengine.object;

import android.graphics.PointF;

import com.medutilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A part of the body picture: its name and its outline, in the picture's own pixels. */
public class BodyPartData {
	public String name;
	public ArrayList<PointF> listPoints = new ArrayList<PointF>();

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JSONArray points = new JSONArray();
		for (PointF p : listPoints) {
			JSONObject point = new JSONObject();
			JsonUtils.put(point, "x", p.x);
			JsonUtils.put(point, "y", p.y);
			points.put(point);
		}
		JsonUtils.put(json, "name", name);
		JsonUtils.put(json, "points", points);
		return json;
	}
}
