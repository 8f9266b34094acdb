/*
 * Serializable record of one recharge, with its method code, time, amount as text and payment
 * status.
 */
package com.company.dbdr.model;

import java.io.Serializable;

/** 充值记录 */
public class RechargeItem implements Serializable {

	public String charge;	//方式: z0 支付宝充值, s0 系统赠送...
	public long time;
	public String amount;
	public int status;	//1 已付款

	public String getCharge() {
		return charge;
	}

	public long getTime() {
		return time;
	}

	public String getAmount() {
		return amount;
	}

	public int getStatus() {
		return status;
	}
}
