/*
 * Holds one hospital patient card record read from a JSON object. The JSON constructor copies the
 * fields and fills in a display name from the card type code. The two static parsers walk the
 * "items" array of a response. One returns the cards as a flat list and the other groups them by
 * card type. The card-binding screen uses the grouped map to fill its type spinner and its card
 * list.
 */
package com.wellebex.ytyhdyy.activity.patient.entity;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A plain record class. Only the JSON constructor sets hosPatCardName from the type code; the
 * setters do not keep the two in step.
 */
public class PatientCardObj {
	private String hosPatCardNo;
	/**
	 * Type code. The JSON constructor names codes 0, 1 and 2, and praseToMap uses this value as
	 * its grouping key.
	 */
	private int hosPatCardType;
	/**
	 * The card-binding screen compares this with "Y" to decide whether an authentication screen
	 * follows binding.
	 */
	private String needPsvFlag;//是否需要密码认证
	private String canDefaultFlag;//是否可以设置为默认就诊卡  Y、N
	private String hosId;
	/**
	 * Null for type codes other than 0, 1 and 2, unless a caller sets it.
	 */
	private String hosPatCardName;
	
	public String getHosPatCardNo() {
		return hosPatCardNo;
	}
	public void setHosPatCardNo(String hosPatCardNo) {
		this.hosPatCardNo = hosPatCardNo;
	}
	public int getHosPatCardType() {
		return hosPatCardType;
	}
	public void setHosPatCardType(int hosPatCardType) {
		this.hosPatCardType = hosPatCardType;
	}
	public String getHosPatCardName() {
		return hosPatCardName;
	}
	public void setHosPatCardName(String hosPatCardName) {
		this.hosPatCardName = hosPatCardName;
	}
	public String getNeedPsvFlag() {
		return needPsvFlag;
	}
	public void setNeedPsvFlag(String needPsvFlag) {
		this.needPsvFlag = needPsvFlag;
	}
	public String getCanDefaultFlag() {
		return canDefaultFlag;
	}
	public void setCanDefaultFlag(String canDefaultFlag) {
		this.canDefaultFlag = canDefaultFlag;
	}
	public String getHosId() {
		return hosId;
	}
	public void setHosId(String hosId) {
		this.hosId = hosId;
	}
	
	@Override
	public String toString() {
		return "PatientCardObj [hosPatCardNo=" + hosPatCardNo
				+ ", hosPatCardType=" + hosPatCardType + ", hosPatCardName="
				+ hosPatCardName + ", needPsvFlag=" + needPsvFlag
				+ ", canDefaultFlag=" + canDefaultFlag + ", hosId=" + hosId
				+ "]";
	}
	
	/**
	 * Returns an empty list when "items" is absent, so callers get a list in both branches. Each
	 * array element is cast to JSONObject and passed to the JSON constructor.
	 */
	public static List<PatientCardObj> parseToList(JSONObject json){
		List<PatientCardObj> list = new ArrayList<PatientCardObj>();
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		if(jsonArray != null){
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				PatientCardObj cardData = new PatientCardObj(jsonObject);
				list.add(cardData);
			}
			return list;
		}else{
			return list;
		}
	}
	
	/**
	 * Groups cards by type while keeping their order within each group. For example, items of
	 * types [1, 0, 1] give {1: [first, third], 0: [second]}. Key order follows HashMap iteration,
	 * not arrival order. An absent "items" yields an empty map.
	 */
	public static Map<Integer, List<PatientCardObj>> praseToMap(JSONObject json){
		Map<Integer, List<PatientCardObj>> cardMap = new HashMap<Integer, List<PatientCardObj>>();
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		if(jsonArray != null){
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				PatientCardObj cardData = new PatientCardObj(jsonObject);
				// The first card of a type creates that type's list. Later cards of the same type
				// are appended to the existing list.
				if(!cardMap.containsKey(cardData.getHosPatCardType())){
					List<PatientCardObj> list = new ArrayList<PatientCardObj>();
					list.add(cardData);
					cardMap.put(cardData.getHosPatCardType(), list);
				}else {
					List<PatientCardObj> list = cardMap.get(cardData.getHosPatCardType());
					list.add(cardData);
				}
			}
			return cardMap;
		}else{
			return cardMap;
		}
	}
	
	public PatientCardObj(JSONObject json) {
		this.hosPatCardNo = JsonUtils.getStr(json, "hosPatCardNo");
		this.hosPatCardType = JsonUtils.getInt(json,"hosPatCardType");
		// For example, type 1 gives "住院卡", while type 5 leaves the name null.
		switch (hosPatCardType) {
		case 0:
			this.hosPatCardName = "居民健康卡";
			break;
		case 1:
			this.hosPatCardName = "住院卡";
			break;
		case 2:
			this.hosPatCardName = "病历卡";
			break;

		default:
			break;
		}
		this.needPsvFlag = JsonUtils.getStr(json, "needPsvFlag");
		this.canDefaultFlag = JsonUtils.getStr(json, "canDefaultFlag");
		this.hosId = JsonUtils.getStr(json, "hosId");
	}
	
	/**
	 * Leaves every field at its default, so the type reads 0 but the name stays null, unlike a
	 * JSON-built card of type 0.
	 */
	public PatientCardObj() {
		super();
	}
	
}
