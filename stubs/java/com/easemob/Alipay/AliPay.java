/*
 * Stand-in for the app's Alipay payment helper and the Alipay SDK behind it: a billing service,
 * not rebuilt. It takes the order and answers that it was not paid; it never marks an order paid.
 */
package com.easemob.Alipay;

import android.app.Activity;
import android.widget.Toast;

public class AliPay {
	private final Activity activity;

	public AliPay(Activity activity) {
		this.activity = activity;
	}

	/** Pays an order (price in yuan): always answers unpaid. */
	public void pay(String subject, String body, double price, String orderId) {
		Toast.makeText(activity, String.format("支付宝未付款：订单%s，%.2f元", orderId, price), Toast.LENGTH_SHORT).show();
	}
}
