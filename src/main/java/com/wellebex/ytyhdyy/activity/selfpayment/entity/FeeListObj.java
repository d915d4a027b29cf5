/*
 * Holds one payment record, built from a JSONObject: a payment number, total amount, payment time
 * and a list of FeeChildObj sub-items. The constructor reads the scalar keys, then turns each
 * element of the childs array into a FeeChildObj. parseToList only wraps that constructor and
 * returns a single object.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.entity;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 费用列表对象，包含费用子项
*/
public class FeeListObj {
	private String accPayNo;
	private float amount; //总金额
	private String orderTime ; //支付时间
	/**
	 * Stays null, not empty, when the JSON gives no childs array, so callers of getChilds need a
	 * null check.
	 */
	private List<FeeChildObj> childs;
	public String getAccPayNo() {
		return accPayNo;
	}
	public void setAccPayNo(String accPayNo) {
		this.accPayNo = accPayNo;
	}
	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public List<FeeChildObj> getChilds() {
		return childs;
	}
	public void setChilds(List<FeeChildObj> childs) {
		this.childs = childs;
	}

	
	@Override
	public String toString() {
		return "FeeListObj [accPayNo=" + accPayNo + ", amount=" + amount
				+ ", orderTime=" + orderTime + ", childs=" + childs + "]";
	}
	
	
	/** 解析json */
	public  static FeeListObj parseToList(JSONObject json){
		return new FeeListObj(json);
	}
	
	/** 解析json */
	public FeeListObj(JSONObject json){
		accPayNo = JsonUtils.getStr(json, "accPayNo");
		// Read as float through JsonUtils.getFloat; the sub-item amounts are never summed or
		// checked against it.
		amount  = JsonUtils.getFloat(json, "amount");
		orderTime  = JsonUtils.getStr(json, "orderTime");
		JSONArray jsonArray  = JsonUtils.getJsonArray(json, "childs");
		if(jsonArray !=null){
			childs =new ArrayList<FeeChildObj>();
			for(int i=0;i<jsonArray.length();i++){
				// An element that is not a JSON object makes this cast throw ClassCastException,
				// and the FeeListObj is never constructed.
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				FeeChildObj customerObj = new FeeChildObj(jsonObject);
				childs.add(customerObj);
			}
		}
		
	}
	
	
	
}
