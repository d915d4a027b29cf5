/*
 * Holds one check appointment record as twelve string fields and builds it from a JSON object,
 * with parseToList turning the "items" array of a response into a list of records. Each field is
 * read through JsonUtils.getStr from the key with the same name as the field and exposed by plain
 * getters and setters. CheckListAdapter reads the date, week, time, item, patient and state fields
 * to fill its rows. The only constructor takes a JSONObject, so every instance starts from parsed
 * data.
 */
package com.wellebex.ytyhdyy.activity.report.entity;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检查记录
 * 
 */

public class CheckRecordObj {
	
	private String id;             //预约ID ,
	private String patName;      //就诊人姓名
	private String checkType;    //检查类型
	private String checkItem;      //检查项目
	private String checkPosition;    //检查部位
	private String checkDate;        //检查日
	private String checkTime;        //检查时间
	private String checkRoom;        //检查地点
	private String checkState;       //检查状态
	private String tip;			  //温馨提示
	private String checkNotes;    //检查说明
	private String week;          //星期

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}	

	public String getPatName() {
		return patName;
	}

	public void setPatName(String patName) {
		this.patName = patName;
	}

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}	

	public String getCheckPosition() {
		return checkPosition;
	}

	public void setCheckPosition(String checkPosition) {
		this.checkPosition = checkPosition;
	}
	
	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}
	
	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getCheckRoom() {
		return checkRoom;
	}

	public void setCheckRoom(String checkRoom) {
		this.checkRoom = checkRoom;
	}
	
	public String getCheckState() {
		return checkState;
	}

	public void setCheckState(String checkState) {
		this.checkState = checkState;
	}	

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getCheckNotes() {
		return checkNotes;
	}

	public void setCheckNotes(String checkNotes) {
		this.checkNotes = checkNotes;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getCheckItem() {
		return checkItem;
	}

	public void setCheckItem(String checkItem) {
		this.checkItem = checkItem;
	}
	
	/**
	 * 根据json对象封装CheckRecordObj
	 * 
	 * @param json
	 * @return
	 */
	public static List<CheckRecordObj> parseToList(JSONObject json) {
		// The list is created up front so callers get a non-null list even when getJsonArray
		// returns null, in which case the empty list is returned.
		List<CheckRecordObj> list = new ArrayList<CheckRecordObj>();
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is cast to JSONObject, so an element that is a string, a number or
				// JSON null throws ClassCastException and aborts the whole parse.
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				CheckRecordObj item = new CheckRecordObj(jsonObject);
				list.add(item);
			}
			return list;
		} else {
			return list;
		}
	}
	
	/**
	 * JSON keys and field names match one to one, so a new field needs its getter, its setter and
	 * a line here reading the same key.
	 */
	public CheckRecordObj(JSONObject json) {
		this.id = JsonUtils.getStr(json, "id");		
		this.patName = JsonUtils.getStr(json, "patName");
		this.checkType = JsonUtils.getStr(json, "checkType");	
		this.checkItem = JsonUtils.getStr(json, "checkItem");
		this.checkPosition = JsonUtils.getStr(json, "checkPosition");
		this.checkDate = JsonUtils.getStr(json, "checkDate");
		this.checkTime = JsonUtils.getStr(json, "checkTime");		
		this.checkRoom= JsonUtils.getStr(json, "checkRoom");		
		this.checkState= JsonUtils.getStr(json, "checkState");
		this.tip= JsonUtils.getStr(json, "tip");
		this.checkNotes= JsonUtils.getStr(json, "checkNotes");
		this.week= JsonUtils.getStr(json, "week");		
	}

	@Override
	public String toString() {
		// Lists all twelve fields in declaration order with their raw values, so a null field
		// prints as "null".
		return "CheckRecordObj [id=" + id + ", patName=" + patName
				+ ", checkType=" + checkType + ", checkItem=" + checkItem
				+ ", checkPosition=" + checkPosition + ", checkDate="
				+ checkDate + ", checkTime=" + checkTime + ", checkRoom="
				+ checkRoom + ", checkState=" + checkState + ", tip=" + tip
				+ ", checkNotes=" + checkNotes + ", week=" + week + "]";
	}	
	
}
