package com.wellebex.ytyhdyy.activity.selfpayment.event;

/**
* 挂号缴费完成事件
*/
public class RegisterPayEvent {

}
