package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Billing stand-in (not the payment SDK): the payment SDK behind pay.PayUtils can't be had, so
 * this answers every payment as not paid ("6001", cancelled). Only a test's own call to
 * {@link #setAnswerPaid} makes it answer paid ("9000").
 */
public class PayTask {
	private static boolean answerPaid;

	public PayTask(Activity activity) {
	}

	/** For tests only. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", answerPaid ? "9000" : "6001");
		result.put("result", answerPaid ? orderInfo : "");
		result.put("memo", answerPaid ? "" : "用户中途取消");
		return result;
	}
}
