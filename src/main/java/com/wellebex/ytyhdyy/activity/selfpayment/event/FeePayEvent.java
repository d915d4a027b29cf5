package com.wellebex.ytyhdyy.activity.selfpayment.event;

/**
* 缴费完成事件
*/
public class FeePayEvent {

}
