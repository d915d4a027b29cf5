package com.medutilities;

import android.graphics.PointF;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class CommonUtils {

    /**
     * Writes a screen's header style into json: the module type, the title, and the left and right
     * buttons' types and texts. The third argument is unused.
     */
    public static JSONObject makeHeaderStyle(int moduleType, String title, Object unused, String leftType,
            String leftText, String rightType, String rightText, JSONObject json) throws JSONException {
        json.put("moduleType", moduleType);
        json.putOpt("title", title);
        json.putOpt("leftType", leftType);
        json.putOpt("leftText", leftText);
        json.putOpt("rightType", rightType);
        json.putOpt("rightText", rightText);
        return json;
    }

    /** Whether the point lies inside the polygon (even-odd rule: a ray from it crosses the edges an odd number of times). */
    public static boolean isPointInPolygon(PointF point, ArrayList<PointF> polygon) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get(j);
            if ((a.y > point.y) != (b.y > point.y) && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
