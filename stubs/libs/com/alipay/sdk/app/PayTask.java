// Stand-in for the Alipay SDK's PayTask (billing): no payment is ever made; pay() answers "not paid" (6001)
// unless a test has set answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** 测试可设置的应答; null 时答未付 */
	public static String answer;

	public PayTask(Activity activity) {
	}

	public boolean checkAccountIfExist() {
		// Always true in this stub, whereas the SDK's version checks the device for an Alipay
		// account.
		return true;
	}

	public String pay(String orderInfo) {
		return answer != null ? answer : "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
