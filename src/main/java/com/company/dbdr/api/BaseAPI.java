/*
 * Wraps one shared asynchronous HTTP client so that the API classes send their requests through a
 * single worker thread and get results back through BaseAsyncHttpResponseHandler. Callers pass a
 * request type code, an optional result listener and an optional UI Handler. The wrapper posts
 * dialog create and cancel messages to that Handler, and forwards start, success, failure and
 * finish to the listener together with the type. A successful body must first parse as a JSON
 * object. Except for login, it is then checked for a token-timeout code, which opens the login
 * screen instead of delivering the result.
 */
package com.company.dbdr.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.Constants;
import com.company.dbdr.DBApplication;
import com.company.dbdr.activity.LoginActivity;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.utils.L;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.impl.cookie.BasicClientCookie;

public class BaseAPI {

	private static final String TAG = "BaseAPI";
	/**
	 * Used by the static request methods here and in the subclasses; setCookieStore swaps the
	 * cookie store on this same instance.
	 */
	public static AsyncHttpClient client = new AsyncHttpClient();
	static {
		// android-async-http runs every request in one shared HttpContext: run them one at a time
		client.setThreadPool((ThreadPoolExecutor) Executors.newFixedThreadPool(1));
	}

	/**
	 * Default page size, sent as page_size text by the paging requests in ProductAPI.
	 */
	public final static int DETAULT_COUNT = 10;

	/**
	 * Each call wraps the listener in a new BaseAsyncHttpResponseHandler, so the type and loading
	 * Handler belong to that one request and are not shared.
	 */
	public static void get(String url, RequestParams params, IAsyncHttpResponseHandler handler, int type, Handler loadingHandler) {
		client.get(url, params, new BaseAsyncHttpResponseHandler(handler, type, loadingHandler));
	}

	public static void get(String url, IAsyncHttpResponseHandler handler, int type, Handler loadingHandler) {
		client.get(url, new BaseAsyncHttpResponseHandler(handler, type, loadingHandler));
	}

	public static void post(String url, RequestParams params, IAsyncHttpResponseHandler handler, int type, Handler loadingHandler) {
		client.post(url, params, new BaseAsyncHttpResponseHandler(handler, type, loadingHandler));
	}

	/**
	 * Builds a separate client rather than the shared one; it sends an HTTP Basic Authorization
	 * header made from the Base64 of the fixed key string on every request, and NO_WRAP keeps the
	 * encoded value on one line so the header has no line break.
	 */
	public static AsyncHttpClient getOauthClient() {
		AsyncHttpClient client = new AsyncHttpClient();
		String key = "CLIENT_ID:CLIENT_SECRET";
		String base64Value = Base64.encodeToString(key.getBytes(), Base64.NO_WRAP);
		client.addHeader("Authorization", "Basic " + base64Value);
		return client;
	}

	/**
	 * 设置cookie
	 * 
	 * @param context
	 */
	public static void setCookieStore(Context context) {
		// Replaces the shared client's cookie store with a persistent one tied to the given
		// context, then adds one fixed cookie for path "/".
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		BasicClientCookie newCookie = new BasicClientCookie("cookiesare", "awesome");
		newCookie.setVersion(1);
		newCookie.setDomain("mydomain.com");
		newCookie.setPath("/");
		myCookieStore.addCookie(newCookie);
	}

	/**
	 * 上传文件
	 * 
	 * @param url
	 * @param params
	 * @param file
	 * @param fileName
	 * @param handler
	 * @param type
	 * @param loadingHandler
	 */
	public static void uploadFile(String url, RequestParams params, File file, String fileName, IAsyncHttpResponseHandler handler, int type, Handler loadingHandler) {
		// With a null file the request is still posted with params unchanged; otherwise the opened
		// stream is attached under the "face" field with the given file name.
		if (file != null) {
			FileInputStream myInputStream;
			try {
				myInputStream = new FileInputStream(file);
				params.put("face", myInputStream, fileName);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A missing file reports failed with the exception message and sends no request,
				// so start and finish are never reported for it.
				if (handler != null)
					handler.failed(e.getMessage());
				return;
			}

		}
		client.post(url, params, new BaseAsyncHttpResponseHandler(handler, type, loadingHandler));
	}

	/**
	 * Returns true only when the body parses to an object whose code equals
	 * Constants.TIME_OUT_CODE, and in that case it also starts LoginActivity; a body without code,
	 * or with a null code, returns false.
	 */
	public static boolean isTimeOutAboutToken(String json) {
		JSONObject job = JSON.parseObject(json);
		if (job == null || !job.containsKey("code") || job.getString("code") == null || job.getIntValue("code") != Constants.TIME_OUT_CODE)
			return false;
		Context context = DBApplication.getContext();
		Intent it = new Intent(context, LoginActivity.class);
		// The application context is not an activity, so NEW_TASK is required to start one from
		// it; CLEAR_TOP removes the activities above an existing LoginActivity.
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
		return true;
	}

	/**
	 * Adapts the library callbacks to IAsyncHttpResponseHandler and tags each one with the request
	 * type, so one listener can tell several requests apart.
	 */
	public static class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		private IAsyncHttpResponseHandler handler;
		private int type;
		private Handler loadingHandler;

		public BaseAsyncHttpResponseHandler(IAsyncHttpResponseHandler handler, int type, Handler loadingHandler) {
			this.handler = handler;
			this.type = type;
			this.loadingHandler = loadingHandler;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			L.d(TAG, "onFailure " + content);
			// Both the failure path and onFinish send the dialog cancel message, so the dialog is
			// dismissed whichever callback runs.
			if (loadingHandler != null)
				loadingHandler.sendEmptyMessage(Constants.CANCLE_DIALOG);
			if (handler != null)
				handler.failed(content);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			if (loadingHandler != null)
				loadingHandler.sendEmptyMessage(Constants.CANCLE_DIALOG);
			if (handler != null)
				handler.finish(type);
		}

		@Override
		public void onStart() {
			super.onStart();
			if (loadingHandler != null)
				loadingHandler.sendEmptyMessage(Constants.CREATE_DIALOG);
			if (handler != null)
				handler.start(type);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			L.d(TAG, content);
			if (loadingHandler != null)
				loadingHandler.sendEmptyMessage(Constants.CANCLE_DIALOG);
			try {
				JSON.parseObject(content);
			} catch (JSONException e) {
				// not a JSON object (an error page, an array): a failed request
				onFailure(e, content);
				return;
			}
			// a login skips the token timeout check
			if (type != UserAPI.LOGIN && isTimeOutAboutToken(content))
				return;
			// When the token check returns true, the listener gets no success call, because the
			// login screen has been started instead.
			if (handler != null)
				handler.success(type, content);
		}
	}
}
