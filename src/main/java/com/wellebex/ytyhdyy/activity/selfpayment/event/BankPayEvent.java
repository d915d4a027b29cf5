package com.wellebex.ytyhdyy.activity.selfpayment.event;

/**
* 银行卡缴费事件
*/
public class BankPayEvent {

}
