/*
 * Keeps one patient as plain mutable fields, filled from a reply item where missing texts become
 * "" and a missing sex becomes 0. toJson turns the patient back into JSON under the same keys, and
 * parseToList builds the patients of a reply's "items" array in order. It implements Serializable,
 * so Java serialization can write it whole.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A patient of the signed-in user, with the hospital card bound to it. */
public class PatientDataNew implements Serializable {
	/**
	 * Fixing the version keeps streams that were written before a compatible field change
	 * readable.
	 */
	private static final long serialVersionUID = 1L;
	private String patId;
	private String patientName;
	private int sex;
	private String cardNo;
	private String phoneNo;
	private String hosPatCardNo;
	private String cardName;
	private String hosMedCard;
	private String hasMarry;
	private String defaultPatFlag;

	/**
	 * Leaves every text field null and sex 0, for callers that fill the patient through its
	 * setters.
	 */
	public PatientDataNew() {
	}

	public PatientDataNew(JSONObject json) {
		patId = JsonUtils.getStr(json, "patId");
		patientName = JsonUtils.getStr(json, "patientName");
		sex = JsonUtils.getInt(json, "sex");
		cardNo = JsonUtils.getStr(json, "cardNo");
		phoneNo = JsonUtils.getStr(json, "phoneNo");
		// Goes through the setter so that an empty card number is stored as null, not as "" like
		// the other texts.
		setHosPatCardNo(JsonUtils.getStr(json, "hosPatCardNo"));
		cardName = JsonUtils.getStr(json, "cardName");
		hosMedCard = JsonUtils.getStr(json, "hosMedCard");
		hasMarry = JsonUtils.getStr(json, "hasMarry");
		defaultPatFlag = JsonUtils.getStr(json, "defaultPatFlag");
	}

	/** The patients under "items", or null when there is none. */
	public static List<PatientDataNew> parseToList(JSONObject json) {
		JSONArray items = JsonUtils.getJsonArray(json, "items");
		// A reply with no items array gives null, while an empty array gives an empty list, so
		// callers must tell the two apart.
		if (items == null) {
			return null;
		}
		List<PatientDataNew> list = new ArrayList<PatientDataNew>();
		for (int i = 0; i < items.length(); i++) {
			// Entries that aren't objects come back from optJSONObject as null, and the
			// constructor reads null as an all-empty patient, so every entry yields one patient.
			list.add(new PatientDataNew(items.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * JSONObject.put with a null value removes the key, so a patient with no hospital card, or one
	 * built by the empty constructor, has no such keys in the result.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "patId", patId);
		JsonUtils.put(json, "patientName", patientName);
		JsonUtils.put(json, "sex", sex);
		JsonUtils.put(json, "cardNo", cardNo);
		JsonUtils.put(json, "phoneNo", phoneNo);
		JsonUtils.put(json, "hosPatCardNo", hosPatCardNo);
		JsonUtils.put(json, "cardName", cardName);
		JsonUtils.put(json, "hosMedCard", hosMedCard);
		JsonUtils.put(json, "hasMarry", hasMarry);
		JsonUtils.put(json, "defaultPatFlag", defaultPatFlag);
		return json;
	}

	public String getPatId() {
		return patId;
	}

	public void setPatId(String patId) {
		this.patId = patId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getHosPatCardNo() {
		return hosPatCardNo;
	}

	/** A patient with no hospital card has none (null, also for ""), which the booking screens check for. */
	public void setHosPatCardNo(String hosPatCardNo) {
		this.hosPatCardNo = hosPatCardNo == null || hosPatCardNo.isEmpty() ? null : hosPatCardNo;
	}

	public String getCardName() {
		return cardName;
	}

	public String getHosMedCard() {
		return hosMedCard;
	}

	public void setHosMedCard(String hosMedCard) {
		this.hosMedCard = hosMedCard;
	}

	public String getHasMarry() {
		return hasMarry;
	}

	public String getDefaultPatFlag() {
		return defaultPatFlag;
	}
}
