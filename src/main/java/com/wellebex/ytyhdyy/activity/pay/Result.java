/*
 * Parses a payment result of ;-separated key={value} parts, keeping only resultStatus; a null
 * input leaves it null.
 */
package com.wellebex.ytyhdyy.activity.pay;

/**
 * 支付宝支付结果，解析 resultStatus={…};memo={…};result={…}
 */
public class Result {
	private String resultStatus;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				// For "resultStatus={9000}" the substring runs from 14 to length-1, giving "9000";
				// a later resultStatus part overwrites an earlier one.
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	/** 状态码，如 9000 成功、6001 取消；没有时为 null */
	public String getResultStatus() {
		return resultStatus;
	}
}
