/*
 * Holds one record of a past payment, built from a JSON object, with its order id, payment number,
 * subject, order and payment times, and total. parseToList maps the object's items array to a list
 * in array order.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.entity;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 缴费历史记录
*/
public class FeeHistroyObj {
	private String orderId;
	private String accPayNo; //缴费单号
	private String subject;
	private String payTime; //支付时间
	private String orderTime;
	private float amount; //总金额

	public String getOrderId() {
		return orderId;
	}
	public String getAccPayNo() {
		return accPayNo;
	}
	public String getSubject() {
		return subject;
	}
	public String getPayTime() {
		return payTime;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public float getAmount() {
		return amount;
	}

	/** 批量解析json */
	public static List<FeeHistroyObj> parseToList(JSONObject json){
		List<FeeHistroyObj> list = new ArrayList<FeeHistroyObj>();
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		// A missing items array yields an empty list, so a reply without records is not an error
		// here.
		if(jsonArray != null){
			for(int i=0;i<jsonArray.length();i++){
				list.add(new FeeHistroyObj(jsonArray.optJSONObject(i)));
			}
		}
		return list;
	}

	/** 解析json */
	public FeeHistroyObj(JSONObject json){
		orderId = JsonUtils.getStr(json, "orderId");
		accPayNo = JsonUtils.getStr(json, "accPayNo");
		subject = JsonUtils.getStr(json, "subject");
		payTime = JsonUtils.getStr(json, "payTime");
		orderTime = JsonUtils.getStr(json, "orderTime");
		// The total is the one numeric field; all the others are kept as the strings JsonUtils
		// returns.
		amount = JsonUtils.getFloat(json, "amount");
	}
}
