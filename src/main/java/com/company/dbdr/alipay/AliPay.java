/*
 * The handler receives each result on its own looper's thread, so a handler created on the UI
 * thread gets the result there even though PayTask runs on a new background thread for every call.
 */
package com.company.dbdr.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.company.dbdr.ConstantUrl;

/**
 * 支付宝: 在子线程中调用 SDK, 结果以 Handler 消息返回
 * (112: 是否有账户 "true"/"false"; 111: 支付结果字符串, 见 PayResult)
 */
public class AliPay {

	private static final int SDK_PAY_FLAG = 111;
	private static final int SDK_CHECK_FLAG = 112;

	/** 检查是否存在支付宝账户 */
	public static void check(final Activity activity, final Handler handler) {
		new Thread() {
			public void run() {
				boolean exist = new PayTask(activity).checkAccountIfExist();
				handler.obtainMessage(SDK_CHECK_FLAG, String.valueOf(exist)).sendToTarget();
			}
		}.start();
	}

	/** 支付; 订单信息未签名 */
	public static void pay(final Activity activity, final Handler handler, String subject, String price, String orderNumber) {
		// Each value is wrapped in double quotes and the pairs are joined with &. subject is used
		// as both subject and body, and the notify URL is taken from ConstantUrl.
		final String orderInfo = "out_trade_no=\"" + orderNumber + "\"&subject=\"" + subject + "\"&body=\"" + subject
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + ConstantUrl.NOTIFY_URL
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		new Thread() {
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
			}
		}.start();
	}
}
