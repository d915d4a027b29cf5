/*
 * Wraps its own copy of a registration reply and reads each value on demand through its getters.
 * toJson returns a further copy, which callers may change without touching this registration.
 */
package com.wellebex.medclientengine.object;

import org.json.JSONObject;

/**
 * A registration (booking) as the server gives it in 1024, 1025 items and 1026. Each value is kept
 * under the key its getter names; accessId and patientId are the keys that flag 1028 reads.
 * A missing text value is null.
 */
public class RegisterData extends JsonBackedData {
	/**
	 * Starts from an empty object, so every text getter returns null and getShift returns -1.
	 */
	public RegisterData() {
		this(null);
	}

	public RegisterData(JSONObject json) {
		super(json);
	}

	/**
	 * isNull is true both for a missing key and for a JSON null, and both give null here; a number
	 * comes back as its text.
	 */
	private String str(String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	public JSONObject toJson() {
		return copy(json);
	}

	public String getID() {
		return str("id");
	}

	public String getAccRegId() {
		return str("accessId");
	}

	public String getPatientId() {
		return str("patientId");
	}

	public String getPatId() {
		return str("patId");
	}

	public String getPassword() {
		return str("password");
	}

	public String getHospName() {
		return str("hospName");
	}

	public String getDate() {
		return str("date");
	}

	public String getDay() {
		return str("day");
	}

	public int getShift() {
		// Defaults to -1 rather than 0, so a missing shift reads differently from a shift of 0.
		return json.optInt("shift", -1);
	}

	public String getTime() {
		return str("time");
	}

	public String getXdTime() {
		return str("xdTime");
	}

	public String getName() {
		return str("name");
	}

	public String getPhone() {
		return str("phone");
	}

	public String getCard() {
		return str("card");
	}

	public String getSex() {
		return str("sex");
	}

	public String getDepName() {
		return str("depName");
	}

	public String getDrName() {
		return str("drName");
	}

	public int getStatus() {
		// A missing status reads as 0 here, unlike getShift; order_status and index behave the
		// same way.
		return json.optInt("status");
	}

	public int getorder_status() {
		return json.optInt("order_status");
	}

	public String getCost() {
		return str("cost");
	}

	public String getService_fee() {
		return str("service_fee");
	}

	public String getInsuranceCard() {
		return str("insuranceCard");
	}

	public int getIndex() {
		return json.optInt("index");
	}

	public String getSignalId() {
		return str("signalId");
	}
}
