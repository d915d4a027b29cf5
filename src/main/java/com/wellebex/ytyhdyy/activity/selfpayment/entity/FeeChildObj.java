/*
 * Holds one unpaid outpatient order built from a JSON object. parseToList maps the object's items
 * array to a list, in array order, and returns an empty list when the array is missing.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.entity;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 费用子项(门诊缴费单)
*/
public class FeeChildObj {
	private String orderId;
	private String subject; //费用名称
	private String orderTime; //开单时间
	private float amount; //金额

	public String getOrderId() {
		return orderId;
	}
	public String getSubject() {
		return subject;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public float getAmount() {
		return amount;
	}

	/** 批量解析json */
	public static List<FeeChildObj> parseToList(JSONObject json){
		List<FeeChildObj> list = new ArrayList<FeeChildObj>();
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		// A missing items array leaves the list empty rather than null.
		if(jsonArray != null){
			for(int i=0;i<jsonArray.length();i++){
				list.add(new FeeChildObj(jsonArray.optJSONObject(i)));
			}
		}
		return list;
	}

	/** 解析json */
	public FeeChildObj(JSONObject json){
		orderId = JsonUtils.getStr(json, "orderId");
		subject = JsonUtils.getStr(json, "subject");
		orderTime = JsonUtils.getStr(json, "orderTime");
		// Only amount is parsed as a number; FeeListFragment sends it on as the cost of the order
		// to pay.
		amount = JsonUtils.getFloat(json, "amount");
	}
}
