/*
 * Builds the parameters for each account request and hands them to BaseAPI's post or uploadFile,
 * together with a request code from the constants below and the caller's handler. The signed-in
 * user, user id and token live in the common SharedPreferences through SPUtils. userParams reads
 * the id and token at call time, so a request made before login or after they are cleared carries
 * whatever is stored then. Login, register, sending a code and resetting a password send no token,
 * so they work signed out. All other requests start from userParams.
 */
package com.company.dbdr.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.company.dbdr.ConstantUrl;
import com.company.dbdr.Constants;
import com.company.dbdr.DBApplication;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Address;
import com.company.dbdr.model.User;
import com.company.dbdr.utils.SPUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserAPI extends BaseAPI {

	/**
	 * Request codes run from 272 to 285, one per request, and are passed to post or uploadFile
	 * with the handler. Each one must stay distinct.
	 */
	public static final int VALIDATE_PHONE = 272;
	public static final int REGISTER = 273;
	public static final int FORGOT_PASSWORD = 274;
	public static final int CHANGE_PASSWORD = 275;
	public static final int CHANGE_NICKNAME = 276;
	public static final int CHANGE_PHONE = 277;
	public static final int UPLOAD_HEAD = 278;
	/** 登录: BaseAPI 不检查其 token 超时 */
	public static final int LOGIN = 279;
	public static final int USER_DETAIL = 280;
	public static final int ADDRESS_LIST = 281;
	public static final int ADD_ADDRESS = 282;
	public static final int DELETE_ADDRESS = 283;
	public static final int RECHARGE_HISTORY = 284;
	public static final int ORDER_RECORD = 285;

	private static Context getContext() {
		return DBApplication.getContext();
	}

	/** 公共数据中的字符串, 空时为 null */
	private static String getString(String key) {
		String value = (String) SPUtils.getCommData(getContext(), key, null);
		return TextUtils.isEmpty(value) ? null : value;
	}

	/** 当前登录的用户, 未登录为 null */
	public static User getUser() {
		String json = getString(Constants.USER);
		// The user is kept as one JSON string, so a change to User's fields changes what older
		// stored data parses into.
		return json == null ? null : JSON.parseObject(json, User.class);
	}

	/** 保存用户, null 清除 */
	public static void setUser(User user) {
		// A null user reaches putCommData as null and the key is removed, so getUser then returns
		// null.
		SPUtils.putCommData(getContext(), Constants.USER, user == null ? null : JSON.toJSONString(user));
	}

	public static String getUserId() {
		return getString(Constants.USER_ID);
	}

	public static void setUserId(String userId) {
		// Passing null removes the key. An empty string is stored, but getUserId still returns
		// null for it because getString treats empty as missing.
		SPUtils.putCommData(getContext(), Constants.USER_ID, userId);
	}

	public static String getUserToken() {
		return getString(Constants.TOKEN);
	}

	public static void setUserToken(String token) {
		// The same rule applies here: null removes the token and an empty token reads back as
		// null.
		SPUtils.putCommData(getContext(), Constants.TOKEN, token);
	}

	/** 需要登录的请求参数: access_token, user_id */
	private static RequestParams userParams() {
		RequestParams params = new RequestParams();
		params.put("access_token", getUserToken());
		params.put("user_id", getUserId());
		return params;
	}

	private static RequestParams pageParams(int pageIndex) {
		RequestParams params = userParams();
		// Both numbers are sent as strings. The page size is the shared constant, so each call
		// asks for a page of the same size.
		params.put("page_size", DETAULT_COUNT + "");
		params.put("page_index", pageIndex + "");
		return params;
	}

	/**
	 * login
	 *
	 * @param phone
	 * @param password
	 * @param handler
	 * @param loadingHandler
	 */
	public static void userLogin(String phone, String password, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("password", password);
		// The login code is passed here, unlike the token-bearing requests, which all start from
		// userParams.
		post(ConstantUrl.USER.LOGIN, params, handler, LOGIN, loadingHandler);
	}

	/**
	 * register
	 */
	public static void userRegister(String name, String password, String phone, String code, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		RequestParams params = new RequestParams();
		params.put("username", name);
		params.put("password", password);
		params.put("phone", phone);
		params.put("code", code);
		post(ConstantUrl.USER.REGISTER, params, handler, REGISTER, loadingHandler);
	}

	/**
	 * send a verification code
	 *
	 * @param phone
	 * @param type 0 new account, 1 existing
	 */
	public static void validatePhone(String phone, String type, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("type", type);
		post(ConstantUrl.USER.VALIDATE_PHONE, params, handler, VALIDATE_PHONE, loadingHandler);
	}

	/**
	 * reset a forgotten password
	 */
	public static void forgotUserPassword(String phone, String code, String password, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("code", code);
		params.put("password", password);
		// Uses only the phone and SMS code, with no token, so a signed-out user can reset the
		// password.
		post(ConstantUrl.USER.UPDATE_PWD, params, handler, FORGOT_PASSWORD, loadingHandler);
	}

	/**
	 * change password
	 */
	public static void changeUserPassword(String oldPassword, String newPassword, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		// The old password is sent along with the token, so the server can refuse the change when
		// the old password is wrong.
		RequestParams params = userParams();
		params.put("old_password", oldPassword);
		params.put("new_password", newPassword);
		post(ConstantUrl.USER.SETTING_PASSWORD, params, handler, CHANGE_PASSWORD, loadingHandler);
	}

	/**
	 * change nickname
	 */
	public static void changeUserNickName(String nickName, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		RequestParams params = userParams();
		params.put("nickname", nickName);
		post(ConstantUrl.USER.UPDATE_NAME, params, handler, CHANGE_NICKNAME, loadingHandler);
	}

	/**
	 * change phone
	 */
	public static void changeUserPhone(String phone, String code, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		RequestParams params = userParams();
		params.put("phone", phone);
		params.put("code", code);
		post(ConstantUrl.USER.UPDATE_PHONE, params, handler, CHANGE_PHONE, loadingHandler);
	}

	/**
	 * upload head image (saved as a file first)
	 */
	public static void uploadUserHead(Bitmap bitmap, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		// The file name is fixed in the cache directory, so each upload overwrites the previous
		// image file.
		File file = new File(getContext().getCacheDir(), "face.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 is the largest JPEG setting, so the file size follows the bitmap's size
			// with no further reduction.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// If writing the file fails, the handler (when there is one) gets the exception
			// message and no upload is started.
			if (handler != null)
				handler.failed(e.getMessage());
			return;
		}
		// The stored file's name, face.jpg, is also the name the server receives for the upload.
		uploadFile(ConstantUrl.USER.HEADER_UPLOAD, userParams(), file, file.getName(), handler, UPLOAD_HEAD, loadingHandler);
	}

	/**
	 * user detail (balance, points)
	 */
	public static void getUserDetail(IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		post(ConstantUrl.USER.UESR_DETAIL, userParams(), handler, USER_DETAIL, loadingHandler);
	}

	/**
	 * address list
	 */
	public static void addressList(IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		post(ConstantUrl.USER.ADDRESS_LIST, userParams(), handler, ADDRESS_LIST, loadingHandler);
	}

	/**
	 * add or update an address
	 *
	 * @param address
	 * @param addressId empty = new
	 */
	public static void addAddress(Address address, String addressId, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		RequestParams params = userParams();
		// addressId is sent as given. Callers pass an empty string to add an address and an
		// existing id to update it; the bean's own address_id is not read here.
		params.put("address_id", addressId);
		params.put("name", address.getName());
		params.put("phone_number", address.getPhone_number());
		params.put("province", address.getProvince());
		params.put("city", address.getCity());
		params.put("address", address.getAddress());
		params.put("postcode", address.getPostcode());
		post(ConstantUrl.USER.ADD_ADDRESS, params, handler, ADD_ADDRESS, loadingHandler);
	}

	/**
	 * delete an address
	 */
	public static void deleteAddress(String addressId, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		RequestParams params = userParams();
		params.put("address_id", addressId);
		post(ConstantUrl.USER.DELETE_ADDRESS, params, handler, DELETE_ADDRESS, loadingHandler);
	}

	/**
	 * recharge history
	 */
	public static void rechargeHistory(int pageIndex, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		// The page index is passed through unchanged, so the caller decides where numbering
		// starts; the tests ask for page 1.
		post(ConstantUrl.USER.RECHARGE_HISTORY, pageParams(pageIndex), handler, RECHARGE_HISTORY, loadingHandler);
	}

	/**
	 * the user's periods
	 *
	 * @param pageIndex
	 * @param type 0 on sale, 1 all, 2 drawn
	 */
	public static void getRecord(int pageIndex, int type, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
		RequestParams params = pageParams(pageIndex);
		// Sent as a string like the paging fields; the documented values are 0, 1 and 2.
		params.put("type", type + "");
		post(ConstantUrl.USER.ORDER_RECORDLIST, params, handler, ORDER_RECORD, loadingHandler);
	}
}
