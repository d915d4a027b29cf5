/*
 * Holds one charge line of a payment order, with every field kept as a string from a JSON object.
 * parseToList turns the object's items array into a list of these, one per element, in array
 * order.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.entity;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 缴费单的收费明细
*/
public class FeeChildItemObj {
	private String itemName; //项目名称
	private String quantity; //数量
	private String itemTotal; //金额
	private String itemCost; //单价

	public String getItemName() {
		return itemName;
	}
	public String getQuantity() {
		return quantity;
	}
	public String getItemTotal() {
		return itemTotal;
	}
	public String getItemCost() {
		return itemCost;
	}

	/** 批量解析json */
	public static List<FeeChildItemObj> parseToList(JSONObject json){
		List<FeeChildItemObj> list = new ArrayList<FeeChildItemObj>();
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		// A missing items array gives an empty list, never null, so callers can test size alone.
		if(jsonArray != null){
			for(int i=0;i<jsonArray.length();i++){
				list.add(new FeeChildItemObj(jsonArray.optJSONObject(i)));
			}
		}
		return list;
	}

	/** 解析json */
	public FeeChildItemObj(JSONObject json){
		// Quantity and amounts stay the strings JsonUtils.getStr returns, with no number parsing.
		itemName = JsonUtils.getStr(json, "itemName");
		quantity = JsonUtils.getStr(json, "quantity");
		itemTotal = JsonUtils.getStr(json, "itemTotal");
		itemCost = JsonUtils.getStr(json, "itemCost");
	}
}
