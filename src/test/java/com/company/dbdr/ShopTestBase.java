package com.company.dbdr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.api.OrderAPI;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.User;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import shopserver.ShopServer;

/** The tests' shared set-up: the shop server's replacement, started once for the run and reset for each test. */
public abstract class ShopTestBase {

	/**
	 * Static, so one server serves every test class of the run. Tests share it and rely on reset()
	 * between them.
	 */
	protected static final ShopServer server = ShopServer.start();

	@Before
	public void pointAtServer() {
		// Set before any screen or request reads the address.
		ConstantUrl.IP = server.url();
		server.reset();
	}

	/** Runs the main looper until the server has answered no request for 300 ms, so the answers the app waits for have arrived. */
	public static void settle() {
		// Slot 0 holds the last count seen and slot 1 the time it changed. Starting at -1 makes
		// the first read count as a change, so the quiet time runs from the first look.
		long[] last = {-1, 0};
		waitFor(() -> {
			int answered = server.answered();
			if (answered != last[0]) {
				last[0] = answered;
				last[1] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - last[1] >= 300;
		});
	}

	/** Sends a request through the app's API and waits for its answer's text. */
	public static String call(java.util.function.Consumer<IAsyncHttpResponseHandler> request) {
		// Null means no answer yet, so a success that hands in null content waits until waitFor
		// times out.
		final String[] answer = new String[1];
		request.accept(new IAsyncHttpResponseHandler() {
			public void success(int type, String content) { answer[0] = content; }
			// Failures become text too, so waitFor ends and callers can match on it.
			public void failed(String error) { answer[0] = "failed: " + error; }
			public void start(int type) {}
			public void finish(int type) {}
		});
		waitFor(() -> answer[0] != null);
		return answer[0];
	}

	/** A new account made through the app's own requests, signed in as the login screen keeps it; gives its user id. */
	public static String signUp(String phone, String password) {
		call(h -> UserAPI.validatePhone(phone, "0", h, null));
		// The answer's "result" field holds JSON as a string, so it is parsed a second time.
		JSONObject result = JSON.parseObject(JSON.parseObject(call(h -> UserAPI.userRegister("u" + phone, password, phone, server.smsCode(phone), h, null))).getString("result"));
		User user = result.getObject("user", User.class);
		UserAPI.setUser(user);
		UserAPI.setUserId(user.user_id + "");
		UserAPI.setUserToken(result.getJSONObject("oauth").getString("access_token"));
		return user.user_id + "";
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A list's own adapter, without the pull-to-refresh header and footer. */
	static ListAdapter own(ListAdapter adapter) {
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Buys n shares of a one-yuan period for the signed-in user through the app's requests, paid with the balance. */
	static void buy(long prizeId, int n) {
		// The order maps the prize id as text to n + "-1", e.g. 3 shares gives "3-1".
		String order = JSON.parseObject(JSON.parseObject(call(h -> OrderAPI.createOrder(Collections.singletonMap(prizeId + "", n + "-1"), h, null)))
				.getString("result")).getJSONObject("orderData").getString("order_number");
		// Any payment that is not answered with "success" fails the calling test here.
		assertTrue(call(h -> OrderAPI.payOrder(order, "Y", order, h, null)).contains("success"));
	}

	/** Buys n shares as another account made by signUp, then goes back to the account signed in. */
	static void buyAs(String userId, String token, long prizeId, int n) {
		// Only the id and token are swapped; the User object set by signUp stays as it was.
		String me = UserAPI.getUserId(), myToken = UserAPI.getUserToken();
		UserAPI.setUserId(userId);
		UserAPI.setUserToken(token);
		buy(prizeId, n);
		UserAPI.setUserId(me);
		UserAPI.setUserToken(myToken);
	}

	/** Runs the main looper, where the answers arrive, until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier done) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// 500 rounds of 20 ms make the 10 s. The looper runs before each sleep so answers already
		// posted are handled.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			looper.idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last run, so an answer posted during the final sleep still counts.
		looper.idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Presses the view at (x, y) past the long-press time and lets go, as a finger does. */
	static void longPress(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves the main looper's clock past the long-press timeout, so its callback fires before
		// the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
