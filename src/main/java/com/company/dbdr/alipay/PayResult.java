/*
 * Splits the raw Alipay result into its three known fields with a single regex and ignores any
 * other key.
 */
package com.company.dbdr.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝结果: resultStatus={..};result={..};memo={..}
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		// Each match is a word key, then the text inside braces, which stops lazily at the first }
		// followed by ; or the end of input, and (?s) lets a value span lines. For example,
		// "resultStatus={9000};memo={};result={a}" gives "9000", "" and "a", and a key that is
		// missing stays null.
		Matcher m = Pattern.compile("(?s)(\\w+)=\\{(.*?)\\}(?=;|$)").matcher(rawResult);
		while (m.find()) {
			if (m.group(1).equals("resultStatus"))
				resultStatus = m.group(2);
			else if (m.group(1).equals("result"))
				result = m.group(2);
			else if (m.group(1).equals("memo"))
				memo = m.group(2);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
