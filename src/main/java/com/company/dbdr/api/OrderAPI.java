/*
 * Builds the order, payment, recharge and comment requests and sends them through BaseAPI's shared
 * client, each tagged with its own type code. Most requests carry the current access_token, and
 * often the user_id, read from UserAPI at call time. Comment creation differs from the rest: the
 * user, goods, periods and text go in the URL query string, while the pictures go in the multipart
 * body.
 */
package com.company.dbdr.api;

import android.os.Handler;

import com.company.dbdr.ConstantUrl;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.utils.L;
import com.loopj.android.http.RequestParams;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderAPI extends BaseAPI {

	/**
	 * Type codes passed back in the listener callbacks; the values 785 to 793 differ from
	 * ProductAPI's codes, including COMMENT_GOODS and COMMENT_ALL, which share names with it.
	 */
	public static final int CREATE_ORDER = 785;
	public static final int CREATE_PAY = 786;

	public static final int COMMENT_GOODS = 787;
	public static final int COMMENT_ALL = 788;
	public static final int COMMENT_USER = 789;
	public static final int COMMENT_ADD = 790;

	public static final int CREATE_RECHARGE = 791;
	public static final int ORDER_RECHARGE = 792;

	public static final int ORDER_PAY_STUTAS = 793;

	public static void createOrder(Map<String, String> prizes, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		RequestParams params = new RequestParams();
		params.put("access_token", UserAPI.getUserToken());
		params.put("user_id", UserAPI.getUserId());
		// Each map value must hold "num-single_price": for example, key 12 with value "3-1.5"
		// sends prize[12][num]=3 and prize[12][single_price]=1.5, and a value with no dash throws
		// when index 1 is read.
		Iterator<Map.Entry<String, String>> iter = prizes.entrySet().iterator();
		int i = 1;
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			params.put("prize[" + key + "][num]", val.split("-")[0]);
			params.put("prize[" + key + "][single_price]", val.split("-")[1]);
			i++;
		}
		post(ConstantUrl.ORDER.CARETE_ORDER, params, handler, CREATE_ORDER, loadingHandler);
	}

	/**
	 * add prize comment
	 * 
	 * @param goodsId
	 * @param periods
	 * @param content
	 * @param pics
	 * @param handler
	 * @param loadingHandler
	 */
	public static void createShareGoods(String goodsId, String periods, String content, List<PhotoModel> pics, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		RequestParams params = new RequestParams();
		// Pictures are sent as pic1, pic2 and so on, in list order; a null list sends none.
		if (pics != null) {
			for (int i = 0; i < pics.size(); i++) {
				// trim strips the whitespace around the stored path before the file is opened.
				File file = new File(pics.get(i).getOriginalPath().trim());
				try {
					L.e(file.exists() + "  file:   " + file.getAbsolutePath());
					params.put("pic" + (i + 1), file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// If any picture file is missing, the listener gets failed and nothing is
					// posted, even when earlier pictures were already added.
					if (handler != null)
						handler.failed(e.getMessage());
					return;
				}
			}
		}

		String encodedContent = "";
		try {
			// The text is URL-encoded as UTF-8 because it goes into the query string; if encoding
			// threw, an empty content would be sent.
			encodedContent = URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// goodsId and periods are added to the query string as given, without encoding.
		post(ConstantUrl.ORDER.COMMENT_ADD + "?user_id=" + UserAPI.getUserId() + "&access_token=" + UserAPI.getUserToken() + "&goods_id=" + goodsId + "&periods=" + periods + "&content=" + encodedContent, params, handler, COMMENT_ADD, loadingHandler);
	}

	/**
	 * pay order
	 * 
	 * @param orderId
	 * @param payType(string)
	 * @param jiaoyihao
	 * @param handler
	 * @param loadingHandler
	 */
	public static void payOrder(String orderId, String payType, String jiaoyihao, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		// Sends only the token and no user_id, together with the order id, the payment method and
		// the transaction number; the result arrives tagged CREATE_PAY.
		RequestParams params = new RequestParams();
		params.put("access_token", UserAPI.getUserToken());
		params.put("order_id", orderId);
		params.put("zhifufangshi", payType);
		params.put("jiaoyihao", jiaoyihao);
		post(ConstantUrl.ORDER.PAY_ORDER, params, handler, CREATE_PAY, loadingHandler);
	}

	/**
	 * create recharge
	 * 
	 * @param amount
	 * @param payway
	 * @param handler
	 * @param loadingHandler
	 */
	public static void createRecharge(String amount, String payway, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		// Creates a recharge order for the current user with the given amount and payment method;
		// the result is tagged CREATE_RECHARGE.
		RequestParams params = new RequestParams();
		params.put("access_token", UserAPI.getUserToken());
		params.put("user_id", UserAPI.getUserId());
		params.put("amount", amount);
		params.put("zhifufangshi", payway);
		post(ConstantUrl.RECHARGE.CREATE_RECHARGE, params, handler, CREATE_RECHARGE, loadingHandler);
	}

	/**
	 * order recharge
	 * 
	 * @param orderId
	 * @param tradeNo
	 * @param handler
	 * @param loadingHandler
	 */
	public static void OrderRecharge(String orderId, String tradeNo, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		// Confirms a recharge order with the trade number returned by the payment; the result is
		// tagged ORDER_RECHARGE.
		RequestParams params = new RequestParams();
		params.put("access_token", UserAPI.getUserToken());
		params.put("order_id", orderId);
		params.put("trade_no", tradeNo);
		post(ConstantUrl.RECHARGE.ORDER_RECHARGE, params, handler, ORDER_RECHARGE, loadingHandler);
	}

	public static void getOrderPayStatus(String amount, String payway, String orderNumber, IAsyncHttpResponseHandler handler, Handler loadingHandler) {

		// Asks for the payment status of an order number, sending the total amount and payment
		// method as well; the result is tagged ORDER_PAY_STUTAS.
		RequestParams params = new RequestParams();
		params.put("access_token", UserAPI.getUserToken());
		params.put("user_id", UserAPI.getUserId());
		params.put("total_amount", amount);
		params.put("order_number", orderNumber);
		params.put("zhifufangshi", payway);
		post(ConstantUrl.ORDER.PAY_ORDER_STATUS, params, handler, ORDER_PAY_STUTAS, loadingHandler);

	}

}
