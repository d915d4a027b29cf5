/*
 * Holds one transaction detail row (card type, card number, charge, serial number, time, bank
 * name, operator) as Strings read from JSON. parseToList walks the items array of a response
 * object and builds one instance per element through the JSONObject constructor. After that the
 * getters and setters give plain access, and toString prints all fields.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.entity;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 交易明细Item
*/
public class DetailItemObj {
	/**
	 * Every field, charge included, is a String exactly as JsonUtils.getStr returns it, so callers
	 * must parse amounts and times themselves.
	 */
	private String cardType ; //卡类型
	private String card_no ; //诊疗卡号
	private String charge ;//充值金额
	private String ampleno ; //流水号
	private String orderTime ; //充值时间
	private String cheque_name ; //银行名称
	private String optName; //操作员名称
	
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getCard_no() {
		return card_no;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	public String getCharge() {
		return charge;
	}
	public void setCharge(String charge) {
		this.charge = charge;
	}
	public String getAmpleno() {
		return ampleno;
	}
	public void setAmpleno(String ampleno) {
		this.ampleno = ampleno;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getCheque_name() {
		return cheque_name;
	}
	public void setCheque_name(String cheque_name) {
		this.cheque_name = cheque_name;
	}
	
	public String getOptName() {
		return optName;
	}
	public void setOptName(String optName) {
		this.optName = optName;
	}
	@Override
	public String toString() {
		return "DetailItemObj [cardType=" + cardType + ", card_no=" + card_no
				+ ", charge=" + charge + ", ampleno=" + ampleno
				+ ", orderTime=" + orderTime + ", cheque_name=" + cheque_name
				+ ", optName=" + optName + "]";
	}
	
	/** 批量解析json */
	public static List<DetailItemObj> parseToList(JSONObject json){
		List<DetailItemObj> list = new ArrayList<DetailItemObj>();
		// When the items key yields null, the method returns an empty list rather than null, so
		// callers can iterate the result directly.
		JSONArray jsonArray  = JsonUtils.getJsonArray(json, "items");
		if(jsonArray !=null){
			for(int i=0;i<jsonArray.length();i++){
				// An element that is not a JSON object makes this cast throw ClassCastException
				// and abort the whole parse; this includes JSON null, which opt returns as
				// JSONObject.NULL.
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				DetailItemObj customerObj = new DetailItemObj(jsonObject);
				list.add(customerObj);
			}
		}else{
			return list ;
		}
		
		return list;
	}
	
	/** 解析json */
	public DetailItemObj(JSONObject json){
		// Each field is read under its own key, and the JSON key names must match these spellings
		// exactly, e.g. card_no with an underscore.
		cardType =JsonUtils.getStr(json, "cardType");
		card_no =JsonUtils.getStr(json, "card_no");
		charge =JsonUtils.getStr(json, "charge");
		ampleno =JsonUtils.getStr(json, "ampleno");
		orderTime =JsonUtils.getStr(json, "orderTime");
		cheque_name =JsonUtils.getStr(json, "cheque_name");
		optName =JsonUtils.getStr(json, "optName");
	}
	
	
	
}
