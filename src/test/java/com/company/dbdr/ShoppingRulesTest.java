/*
 * Drives the shopping screens in Robolectric against the shared test server to check the rules
 * behind them: the home grid's sort orders, checkouts and detail-page buys that ask for more
 * shares than remain, refused balance and Alipay payments, paging of participants, search results
 * and drawn history, and how a screen ends its refresh when a request fails. Accounts, gifts and
 * purchases are set up through the app's own API with the base class helpers. Screens are then
 * opened and driven with the helpers shared from ShoppingTest. Server paths are broken per test
 * with breakPath, relying on the base class to reset the server before each test.
 */
package com.company.dbdr;

import static com.company.dbdr.ShoppingTest.cart;
import static com.company.dbdr.ShoppingTest.cartText;
import static com.company.dbdr.ShoppingTest.detail;
import static com.company.dbdr.ShoppingTest.grid;
import static com.company.dbdr.ShoppingTest.indexOf;
import static com.company.dbdr.ShoppingTest.items;
import static com.company.dbdr.ShoppingTest.open;
import static com.company.dbdr.ShoppingTest.row;
import static com.company.dbdr.ShoppingTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.company.dbdr.activity.CategoryListActivity;
import com.company.dbdr.activity.HistoryAnnouncedActivity;
import com.company.dbdr.activity.LoginActivity;
import com.company.dbdr.activity.MainActivity;
import com.company.dbdr.activity.OrderPayActivity;
import com.company.dbdr.activity.ProductDetailActivity;
import com.company.dbdr.activity.SearchActivity;
import com.company.dbdr.api.LitePalAPI;
import com.company.dbdr.api.OrderAPI;
import com.company.dbdr.api.ProductAPI;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.model.Prize;
import com.company.dbdr.model.UserTake;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.time.Duration;
import java.util.List;
import java.util.function.ToDoubleFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the shopping screens rest on: sort orders, checkout over what is left, refused payments, paging. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingRulesTest extends ShopTestBase {

	/** Drags the scroll view from its start down (dir 1) or from its end up (dir -1) by 600 pixels and lets go, as a finger does. */
	static void pull(PullToRefreshScrollView v, int dir) {
		// For an upward drag the content is first scrolled to its end, and for a downward one to
		// its start, so the gesture begins at the edge it pulls from.
		ScrollView scroll = v.getRefreshableView();
		scroll.scrollTo(0, dir < 0 ? scroll.getChildAt(0).getHeight() : 0);
		long t = SystemClock.uptimeMillis();
		// The touch starts one pixel inside that edge at the horizontal middle: y is 1 for dir 1
		// and height - 1 for dir -1.
		int x = v.getWidth() / 2, y = dir < 0 ? v.getHeight() - 1 : 1;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Sixty moves of 10 px, 10 ms apart, carry the finger 600 px; with dir -1 and a height of
		// 800 it goes from 799 to 199.
		for (int i = 1; i <= 60; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dir * i * 10, 0));
		// The release lands 10 px further on and 610 ms after the press, at 799 - 610 = 189 in
		// that example.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, x, y + dir * 610, 0));
	}

	/** Whether the grid holds all eight periods on sale, ordered by the key (down, or up). */
	static boolean sorted(MainActivity main, ToDoubleFunction<Prize> key, boolean down) {
		// The rows are read from the grid's own adapter, so the pull-to-refresh wrapper adds
		// nothing to the count.
		List<Prize> prizes = items(grid(main).getAdapter());
		// Equal neighbours pass in either direction, and a single pair out of order fails the
		// whole check.
		for (int i = 1; i < prizes.size(); i++) {
			double a = key.applyAsDouble(prizes.get(i - 1)), b = key.applyAsDouble(prizes.get(i));
			if (down ? a < b : a > b)
				return false;
		}
		// Order alone is not enough: the check also fails until exactly eight periods are shown,
		// so a half-loaded grid is never taken as sorted.
		return prizes.size() == 8;
	}

	/**
	 * Clicks a sort button, waits for the grid to match, and checks again after settle so that a
	 * reordering by a later answer is still caught.
	 */
	static void sortBy(MainActivity main, int button, ToDoubleFunction<Prize> key, boolean down) {
		main.findViewById(button).performClick();
		waitFor(() -> sorted(main, key, down));
		settle();
		assertTrue(sorted(main, key, down));
	}

	@Test
	public void theHomeGridSortsByPopularityNewnessProgressAndTotalBothWays() {
		MainActivity main = StartTest.openMain();
		ToDoubleFunction<Prize> sold = Prize::getAmount, total = Prize::getTotal_amount;
		// A pull down loads the grid first, and its starting order must be by shares sold, highest
		// first.
		pull((PullToRefreshScrollView) main.findViewById(R.id.home_pull_refresh_scrollview), 1);
		settle();
		assertTrue(sorted(main, sold, true));
		sortBy(main, R.id.newest_tv, Prize::getPrize_id, true);
		// Progress is the fraction sold, the amount divided by the total amount.
		sortBy(main, R.id.progress_tv, p -> p.getAmount() / p.getTotal_amount(), true);
		// The assertions expect descending order after the first two clicks on the total button,
		// ascending after the third, and descending after the fourth.
		sortBy(main, R.id.need_pople_tv, total, true);
		sortBy(main, R.id.need_pople_tv, total, true);
		sortBy(main, R.id.need_pople_tv, total, false);
		sortBy(main, R.id.need_pople_tv, total, true);
		sortBy(main, R.id.popularity_tv, sold, true);
	}

	@Test
	public void aCheckoutOverWhatIsLeftUpdatesTheLocalCart() {
		// The other account is made first and its token kept so that buyAs can act for it later;
		// the second signUp leaves that second account signed in.
		String other = signUp("13800000202", "secret1"), token = UserAPI.getUserToken();
		server.gift(other, 10);
		signUp("13800000201", "secret1");
		MainActivity main = StartTest.openMain();
		// Period 111 is added from its grid row, then the cart row's baowei button is pressed,
		// after which the total reads 5.00.
		row(grid(main), indexOf(items(grid(main).getAdapter()), 111)).findViewById(R.id.item_home_addList).performClick();
		ListView cart = cart(main);
		row(cart, 0).findViewById(R.id.baowei).performClick();
		assertEquals("总计:5.00元", cartText(main, R.id.cart_price_total));

		// The other account buys 3 shares, so the balance checkout below asks for more than the
		// period has left and is refused with a toast.
		buyAs(other, token, 111, 3);
		main.findViewById(R.id.cart_btn_balance).performClick();
		waitFor(() -> "购买数量超出剩余人次".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the saved cart entry holds buy count 1 and sold amount 3, the total
		// falls to 1.00, the row shows 2 still needed, and no screen is started.
		Prize left = LitePalAPI.selectAll().get(0);
		assertEquals(List.of(1, 3f), List.of(left.getBuyNum(), left.getAmount()));
		assertEquals("总计:1.00元", cartText(main, R.id.cart_price_total));
		assertEquals("2", text(row(cart, 0), R.id.cart_item_neednumber));
		assertNull(started());

		// A second checkout over the reduced cart goes through and opens the pay screen for 1.00.
		main.findViewById(R.id.cart_btn_balance).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals("1.00", text(open(started(), OrderPayActivity.class), R.id.orderpay_totalprice));
	}

	@Test
	public void aBuyOverWhatIsLeftOnTheDetailShowsMyNumbersOnceAndTheParticipantsAgainFromPageOne() {
		// The other account gets 85 to spend and the signed-in one gets 3, which it spends on 3
		// shares of period 105, so the detail shows 87 left.
		String other = signUp("13800000206", "secret1"), token = UserAPI.getUserToken();
		server.gift(other, 85);
		server.gift(signUp("13800000205", "secret1"), 3);
		buy(105, 3);
		ProductDetailActivity d = detail(StartTest.openMain(), 105);
		assertEquals("剩余87", text(d, R.id.product_detail_before_surplus_pople));

		// The other account takes 85 of the 87, leaving 2, and the detail's buy then asks for more
		// through the count popup.
		buyAs(other, token, 105, 85);
		d.findViewById(R.id.product_detail_now_go).performClick();
		ShoppingTest.choose(2);
		waitFor(() -> "购买数量超出剩余人次".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertNull(started());
		// After the refusal the detail has reloaded: 2 left, this account's three numbers shown
		// once, and a participant list equal to page one as the API returns it.
		assertEquals("剩余2", text(d, R.id.product_detail_before_surplus_pople));
		assertEquals("10000011, 10000012, 10000013", text(d, R.id.logined_number_value));
		List<UserTake> held = JSON.parseArray(JSON.parseObject(call(h -> ProductAPI.getPrizeTake("105", 1, h, null))).getString("result"), UserTake.class);
		// Page one lists the newest take first: the other account's 85, this account's 3, then a
		// take of 10 already on the server.
		assertEquals(List.of(85, 3, 10), held.stream().map(t -> t.number).toList());
		assertEquals(held.toString(), items(((ListView) d.findViewById(R.id.product_detail_history_list)).getAdapter()).toString());
	}

	@Test
	public void aShortBalanceIsRefusedAndAlipayAnswersUnpaid() {
		signUp("13800000203", "secret1");
		MainActivity main = StartTest.openMain();
		ProductDetailActivity d = detail(main, 106);
		d.findViewById(R.id.product_detail_now_go).performClick();
		ShoppingTest.choose(1);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		OrderPayActivity pay = open(started(), OrderPayActivity.class);
		assertEquals("2.00", text(pay, R.id.orderpay_totalprice));
		pay.findViewById(R.id.orderpay_go_pay).performClick();
		waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));

		pay.findViewById(R.id.orderpay_radio_alipay).performClick();
		pay.findViewById(R.id.orderpay_go_pay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertNull(started());
		// The order number is taken from the pay screen's own intent, so that its status can be
		// asked of the server directly.
		String order = pay.getIntent().getBundleExtra("orderInfo").getLong("order_number") + "";
		assertTrue(call(h -> OrderAPI.getOrderPayStatus("2.00", "Z", order, h, null)).contains("订单未支付"));
		assertEquals("剩余8", text(detail("106"), R.id.product_detail_before_surplus_pople));
	}

	@Test
	public void theParticipantsPageByTen() {
		// The gift covers 11 one-share buys. Page one of the participants shows 10 rows, and a
		// pull from the end brings the list to 13.
		signUp("13800000204", "secret1");
		server.gift(UserAPI.getUserId(), 20);
		for (int i = 0; i < 11; i++)
			buy(101, 1);
		ProductDetailActivity d = detail("101");
		ListView takes = (ListView) d.findViewById(R.id.product_detail_history_list);
		waitFor(() -> items(takes.getAdapter()).size() == 10);
		pull((PullToRefreshScrollView) d.findViewById(R.id.scorll_view), -1);
		waitFor(() -> items(takes.getAdapter()).size() == 13);
	}

	/** The message a screen shows when a request fails. */
	static final String FAILED = "请求失败，请稍后重试！";

	/** Waits for the failed-request message, then checks that the pull-to-refresh spinner has stopped. */
	static void failedAndStopped(View list) {
		waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		// The view is cast to PullToRefreshBase, so callers must pass the pull-to-refresh wrapper
		// and not its inner ListView.
		assertFalse(((PullToRefreshBase<?>) list).isRefreshing());
	}

	@Test
	public void aNewSearchAfterMoreStartsAgainFromPageOneAndAFailedOneEndsTheRefresh() {
		// A new keyword searched after a pull up for more must replace the list, not extend it:
		// only one result, and one that starts with the new keyword.
		MainActivity main = StartTest.openMain();
		SearchActivity search = ShoppingTest.click(main.findViewById(R.id.home_head_back), SearchActivity.class);
		EditText keyword = search.findViewById(R.id.search_content);
		View list = search.findViewById(R.id.content_listView);
		ListView found = ((PullToRefreshListView) list).getRefreshableView();
		keyword.setText("apple");
		search.findViewById(R.id.ic_search).performClick();
		waitFor(() -> items(found.getAdapter()).size() == 2);
		RecordsTest.pull(list, true);
		settle();
		keyword.setText("小米");
		search.findViewById(R.id.ic_search).performClick();
		settle();
		List<Prize> prizes = items(found.getAdapter());
		assertEquals(1, prizes.size());
		assertTrue(prizes.get(0).getTitle().startsWith("小米"));

		// With the list path answering 500, a freshly opened search screen must show the failure
		// toast and stop its refresh.
		server.breakPath("/api/prize/list", 500, "");
		search = ShoppingTest.click(main.findViewById(R.id.home_head_back), SearchActivity.class);
		search.<EditText>findViewById(R.id.search_content).setText("apple");
		search.findViewById(R.id.ic_search).performClick();
		failedAndStopped(search.findViewById(R.id.content_listView));
	}

	@Test
	public void aFailedCategoryPageEndsTheRefreshAndSaysSo() {
		ListView categories = ShoppingTest.categories();
		// The path is broken before the category is opened, so the first page request of that
		// category already fails.
		server.breakPath("/api/prize/list", 500, "");
		CategoryListActivity list = ShoppingTest.clickItem(categories, 2, CategoryListActivity.class);
		failedAndStopped(list.findViewById(R.id.category_list_refresh_listView));
	}

	@Test
	public void theDrawnHistoryStopsAtItsLastPartialPageAndAFailedOneEndsTheRefresh() {
		// The gift of 50 pays for 5 shares in each of ten periods, starting at
		// RecordsTest.NEXT_OF_GOODS_7.
		server.gift(signUp("13800000207", "secret1"), 50);
		for (int i = 0; i < 10; i++)
			buy(RecordsTest.NEXT_OF_GOODS_7 + i, 5);
		ProductDetailActivity d = detail(RecordsTest.NEXT_OF_GOODS_7 + "");
		View list = ShoppingTest.click(d.findViewById(R.id.history_winner_parent), HistoryAnnouncedActivity.class).findViewById(R.id.history_listView);
		ListView drawn = ((PullToRefreshListView) list).getRefreshableView();
		// The history first shows 10 rows, a pull up adds a last page of 2, and then the list
		// allows a pull only from its start.
		waitFor(() -> items(drawn.getAdapter()).size() == 10);
		RecordsTest.pull(list, true);
		waitFor(() -> items(drawn.getAdapter()).size() == 12);
		settle();
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ((PullToRefreshListView) list).getMode());

		// A history screen opened again with the before path broken must report the failure and
		// stop refreshing.
		server.breakPath("/api/prize/before", 500, "");
		failedAndStopped(ShoppingTest.click(d.findViewById(R.id.history_winner_parent), HistoryAnnouncedActivity.class).findViewById(R.id.history_listView));
	}

	@Test
	public void signingInFromTheDetailShowsMyNumbersAndAFailedPullUpEndsTheRefresh() {
		server.gift(signUp("13800000208", "secret1"), 2);
		buy(101, 2);
		// The three values that signUp stored are cleared, so the detail opens with no user and
		// offers its login check.
		UserAPI.setUser(null);
		UserAPI.setUserId(null);
		UserAPI.setUserToken(null);
		ProductDetailActivity d = detail("101");
		d.findViewById(R.id.product_detail_login_check).performClick();
		Intent started = started();
		LoginActivity login = open(started, LoginActivity.class);
		login.<EditText>findViewById(R.id.login_name).setText("13800000208");
		login.<EditText>findViewById(R.id.login_password).setText("secret1");
		login.findViewById(R.id.login_btn_login).performClick();
		AccountTest.answer(d, started, login);
		waitFor(() -> d.findViewById(R.id.logined_number_parent).getVisibility() == View.VISIBLE);
		assertEquals("您参与了：2人次", text(d, R.id.logined_number));

		// settle lets the detail's own requests finish before the partake path is broken, so that
		// only the pull up meets the failure.
		settle();
		server.breakPath("/api/prize/partake", 500, "");
		pull((PullToRefreshScrollView) d.findViewById(R.id.scorll_view), -1);
		failedAndStopped(d.findViewById(R.id.scorll_view));
	}

	@Test
	public void aPaymentWhoseRequestFailsSaysSoAndAPayScreenWithoutItsOrderCloses() {
		signUp("13800000209", "secret1");
		ProductDetailActivity d = detail("106");
		d.findViewById(R.id.product_detail_now_go).performClick();
		ShoppingTest.choose(1);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		OrderPayActivity pay = open(started(), OrderPayActivity.class);
		server.breakPath("/api/order/pay", 500, "");
		pay.findViewById(R.id.orderpay_go_pay).performClick();
		waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));

		server.breakPath("/api/order/paystatus", 500, "");
		// PayTask.answer is static, so it is set only around the Alipay attempt and cleared in
		// finally to keep it out of later tests.
		PayTask.answer = "resultStatus={9000};memo={};result={}";
		try {
			pay.findViewById(R.id.orderpay_radio_alipay).performClick();
			pay.findViewById(R.id.orderpay_go_pay).performClick();
			// The wait holds until the latest dialog is showing and its progress text is the
			// order-status waiting text.
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.progressbar_text).equals(pay.getString(R.string.watting_order_status_text)));
		} finally {
			PayTask.answer = null;
		}
		Dialog waiting = ShadowDialog.getLatestDialog();
		// The toast from the first failed payment is cleared, so the wait below can only pass on a
		// new failure toast.
		ShadowToast.reset();
		// Five seconds of looper time let delayed order-status work run against the broken
		// paystatus path.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(waiting.isShowing());

		// An OrderPayActivity built with no order in its intent is expected to be finishing right
		// after setup.
		assertTrue(Robolectric.buildActivity(OrderPayActivity.class).setup().get().isFinishing());
	}

	/**
	 * The prize ids of the home grid in the order shown, used to compare one page with another.
	 */
	static List<Long> ids(MainActivity main) {
		return ShoppingTest.<Prize>items(grid(main).getAdapter()).stream().map(Prize::getPrize_id).toList();
	}

	@Test
	public void aPullDownAfterALaterPageShowsThePeriodsOfPageOneAlone() {
		MainActivity main = StartTest.openMain();
		List<Long> firstPage = ids(main);
		// Page one of the hot list is fetched through the API, cut to its first period, and served
		// for every list request, so a pull up appends one row to the eight already shown.
		JSONObject later = JSON.parseObject(call(h -> ProductAPI.getPrizeList(1, null, "hot", 1, -1, h, null)));
		later.put("result", later.getJSONArray("result").subList(0, 1));
		server.breakPath("/api/prize/list", 200, later.toJSONString());
		PullToRefreshScrollView home = (PullToRefreshScrollView) main.findViewById(R.id.home_pull_refresh_scrollview);
		pull(home, -1);
		waitFor(() -> items(grid(main).getAdapter()).size() == 9);
		// The override is lifted before the pull down, which must then show the original first
		// page alone, without the appended row.
		server.breakPath("/api/prize/list", 0, null);
		pull(home, 1);
		settle();
		assertEquals(firstPage, ids(main));
	}
}
