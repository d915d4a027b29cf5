/*
 * Carries the amount of a successful top-up as an event.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.event;

/**
* 支付宝充值成功事件
*/
public class AliPayEvent {
	private float money; //充值金额

	public float getMoney() {
		return money;
	}

	public void setMoney(Float money) {
		this.money = money;
	}
}
