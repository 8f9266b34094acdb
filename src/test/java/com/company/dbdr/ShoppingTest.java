/*
 * Walks through the main screen's tasks in Robolectric against the shared test server: the home
 * banners, ticker and grid, categories, search, product detail, drawn periods with their draw
 * details and history, the cart, and paying with the balance. Static helpers start activities from
 * the intents the app fires, read rows from adapters with any header wrapper removed, and wait for
 * a detail screen to load; ShoppingRulesTest imports and reuses them. A test usually signs up and
 * buys through the API first, then opens MainActivity through StartTest.openMain and drives the
 * screens, running the main looper until the server's answers arrive.
 */
package com.company.dbdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.company.dbdr.activity.BrowserImageActivity;
import com.company.dbdr.activity.CategoryListActivity;
import com.company.dbdr.activity.CommonWebView;
import com.company.dbdr.activity.ComputeResultActivity;
import com.company.dbdr.activity.HistoryAnnouncedActivity;
import com.company.dbdr.activity.ImgTextDetailActivity;
import com.company.dbdr.activity.IndianaRecordActivity;
import com.company.dbdr.activity.MainActivity;
import com.company.dbdr.activity.OrderPayActivity;
import com.company.dbdr.activity.OrderPayResultActivity;
import com.company.dbdr.activity.ProductDetailActivity;
import com.company.dbdr.activity.SearchActivity;
import com.company.dbdr.activity.ShareOrderGoodsActivity;
import com.company.dbdr.api.LitePalAPI;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.model.Comment;
import com.company.dbdr.model.ComputeItem;
import com.company.dbdr.model.HistoryAnnounced;
import com.company.dbdr.model.ImageInfo;
import com.company.dbdr.model.Prize;
import com.company.dbdr.weight.dialog.NumberDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Each task from the main screen as a user reaches it: home, categories, search, product, draw details, cart, buy and pay. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest extends ShopTestBase {

	static Intent started() {
		// The looper is idled first so that a start posted by a click has run.
		// getNextStartedActivity then removes the intent it returns, so a second call gives the
		// next one, or null when nothing else was started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static <A extends Activity> A open(Intent intent, Class<A> expected) {
		// The test fails, naming both classes, when the app started a different screen; a null
		// intent throws here.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume with the intent the app built,
		// so it reads the same extras.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static <A extends Activity> A click(View v, Class<A> expected) {
		v.performClick();
		return open(started(), expected);
	}

	static <A extends Activity> A clickItem(AdapterView<?> list, int position, Class<A> expected) {
		// The item is clicked with no row view and an id of 0, so the app's item listener has only
		// the position to act on.
		list.performItemClick(null, position, 0);
		return open(started(), expected);
	}

	/** The rows of a list as its own adapter holds them. */
	@SuppressWarnings("unchecked")
	static <T> List<T> items(ListAdapter adapter) {
		// The header wrapper is removed first, so index 0 is the first data row. The cast is
		// unchecked, and a wrong T fails only where an element is used.
		adapter = own(adapter);
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < adapter.getCount(); i++)
			list.add((T) adapter.getItem(i));
		return list;
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static GridView grid(MainActivity main) {
		return (GridView) main.findViewById(R.id.home_bottom_grid);
	}

	/** The view of the given row, as the list's adapter makes it. */
	static View row(AdapterView<?> list, int i) {
		// The row is built with no view to recycle and is not on screen, yet a click on its
		// children still runs the listeners the adapter set for position i.
		return own((ListAdapter) list.getAdapter()).getView(i, null, list);
	}

	static int indexOf(List<Prize> prizes, long prizeId) {
		for (int i = 0; i < prizes.size(); i++)
			if (prizes.get(i).getPrize_id() == prizeId)
				return i;
		// A missing id fails the test with that id instead of giving -1.
		throw new AssertionError("no prize " + prizeId);
	}

	/** Opens the detail of a period from the home grid. */
	static ProductDetailActivity detail(MainActivity main, long prizeId) {
		ProductDetailActivity d = clickItem(grid(main), indexOf(items(grid(main).getAdapter()), prizeId), ProductDetailActivity.class);
		// Waits for the title and for at least one participant row, since tests read both straight
		// after.
		waitFor(() -> loaded(d) && items(((ListView) d.findViewById(R.id.product_detail_history_list)).getAdapter()).size() > 0);
		return d;
	}

	/** Opens a period by its id alone, as a banner of type prize and the next-period button do. */
	static ProductDetailActivity detail(String prizeId) {
		Bundle b = new Bundle();
		// The id travels as a string inside a Bundle under BUNDLE_KEY, the form in which the
		// detail screen receives it.
		b.putString("id", prizeId);
		ProductDetailActivity d = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("BUNDLE_KEY", b)).setup().get();
		waitFor(() -> loaded(d));
		return d;
	}

	/** Whether the period's detail has arrived: its title replaces the 中奖即发 label the screen starts with. */
	static boolean loaded(ProductDetailActivity d) {
		// The title is compared by prefix against the resource string, so the check holds whatever
		// that resource contains.
		return !text(d, R.id.product_title).startsWith(d.getString(R.string.zhongjiang_jifa_text));
	}

	/** Chooses a count in the open EditPopupWindow with its + button, then confirms. */
	static void choose(int plus) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup must already be open, as the detail's buy and add-to-cart buttons leave it.
		assertTrue(popup.isShowing());
		for (int i = 0; i < plus; i++)
			popup.getContentView().findViewById(R.id.img_jia).performClick();
		popup.getContentView().findViewById(R.id.edit_popup_go).performClick();
	}

	/** Opens the main screen's cart tab; gives its list. */
	static ListView cart(MainActivity main) {
		// The cart tab is clicked before the list is looked up.
		main.findViewById(R.id.rb_goods_car).performClick();
		return ((PullToRefreshListView) main.findViewById(R.id.cart_listview)).getRefreshableView();
	}

	static String cartText(MainActivity main, int id) {
		// The looper is idled first so that changes posted by a click show in the totals. The
		// search starts at the parent of cart_list_parent so that views beside the list, such as
		// the totals, are found.
		shadowOf(Looper.getMainLooper()).idle();
		return text((View) main.findViewById(R.id.cart_list_parent).getParent(), id);
	}

	@Test
	public void homeBannersTickerAndGridLeadToTheirScreensAndTheCart() {
		MainActivity main = StartTest.openMain();
		// The grid holds eight periods, the ticker's text must match its pattern once loaded, and
		// clicking the ticker opens a detail screen.
		assertEquals(8, grid(main).getCount());
		TextView ticker = (TextView) main.findViewById(R.id.home_notice_text);
		waitFor(() -> ticker.getText().length() > 0);
		assertTrue(ticker.getText().toString().matches("恭喜.+获得.+"));
		click(ticker, ProductDetailActivity.class);

		ViewPager banners = (ViewPager) main.findViewById(R.id.banner_vwp);
		// Moving to page 1 and idling lays out its neighbours; each banner child is then clicked
		// and its intent kept by target class, a later intent replacing an earlier one for the
		// same class.
		banners.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		Map<String, Intent> opened = new HashMap<String, Intent>();
		for (int i = 0; i < banners.getChildCount(); i++) {
			banners.getChildAt(i).performClick();
			Intent intent = started();
			opened.put(intent.getComponent().getClassName(), intent);
		}
		SearchActivity search = open(opened.get(SearchActivity.class.getName()), SearchActivity.class);
		waitFor(() -> items(list(search, R.id.content_listView).getAdapter()).size() == 2);
		CommonWebView web = open(opened.get(CommonWebView.class.getName()), CommonWebView.class);
		assertEquals(server.url() + "/web/event.html", shadowOf((WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl());
		assertEquals("活动", text(web, R.id.common_head_title_mid));
		ProductDetailActivity prize = open(opened.get(ProductDetailActivity.class.getName()), ProductDetailActivity.class);
		waitFor(() -> text(prize, R.id.product_title).equals("Apple iPhone 6 16G 手机 金色"));

		// Adding row 1 twice keeps a single cart entry with buy count 2, so the badge beside bt
		// shows 1.
		for (int i = 0; i < 2; i++)
			row(grid(main), 1).findViewById(R.id.item_home_addList).performClick();
		TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.bt).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		assertEquals(2, LitePalAPI.selectAll().get(0).getBuyNum());
	}

	/** The category tab of a main screen just opened, once its four categories are listed. */
	static ListView categories() {
		MainActivity main = StartTest.openMain();
		main.findViewById(R.id.rb_watting_pay).performClick();
		ListView categories = ((PullToRefreshListView) main.findViewById(R.id.category_listview)).getRefreshableView();
		waitFor(() -> items(categories.getAdapter()).size() == 4);
		return categories;
	}

	@Test
	public void aCategoryListsOnlyItsProducts() {
		ListView categories = categories();
		// The category at position 2 holds goods 3 and 4 only; the ids are sorted because the list
		// order is not what is being checked.
		CategoryListActivity list = clickItem(categories, 2, CategoryListActivity.class);
		ListView prizes = list(list, R.id.category_list_refresh_listView);
		waitFor(() -> items(prizes.getAdapter()).size() > 0);
		List<Long> goods = new ArrayList<Long>();
		for (Object p : items(prizes.getAdapter()))
			goods.add(((Prize) p).getGoods_id());
		Collections.sort(goods);
		assertEquals(List.of(3L, 4L), goods);
		// The row's total text is built from total_amount cast to int.
		int total = (int) ((Prize) items(prizes.getAdapter()).get(0)).getTotal_amount();
		assertEquals("总需" + total + "人次", text(row(prizes, 0), R.id.item_second_category_surplus));
		// Adding the first row saves exactly one entry, and clicking the second row opens its
		// detail.
		row(prizes, 0).findViewById(R.id.item_second_category_add).performClick();
		assertEquals(1, LitePalAPI.selectAll().size());
		ProductDetailActivity d = clickItem(prizes, 1, ProductDetailActivity.class);
		waitFor(() -> text(d, R.id.product_title).contains("Apple iPad mini"));
	}

	@Test
	public void searchShowsTheMatchingProductsAndSendsNothingForAnEmptyKeyword() {
		MainActivity main = StartTest.openMain();
		SearchActivity search = click(main.findViewById(R.id.home_head_back), SearchActivity.class);
		EditText keyword = (EditText) search.findViewById(R.id.search_content);
		keyword.setText("apple");
		search.findViewById(R.id.ic_search).performClick();
		ListView found = list(search, R.id.content_listView);
		waitFor(() -> items(found.getAdapter()).size() == 2);
		// After a keyword of a single space is searched, the list must still hold the two Apple
		// results.
		keyword.setText(" ");
		search.findViewById(R.id.ic_search).performClick();
		settle();
		List<Prize> prizes = items(found.getAdapter());
		assertEquals(2, prizes.size());
		for (Prize p : prizes)
			assertTrue(p.getTitle().startsWith("Apple"));
	}

	@Test
	public void productDetailShowsThePeriodTheUsersNumbersPicturesAndItsParts() {
		signUp("13800000105", "secret1");
		// A gift of 10 pays for 5 shares of 101. The detail then shows 200 needed and 145 left, so
		// 55 are sold in all, and the numbers dialog lists five numbers, one for each share this
		// account bought.
		server.gift(UserAPI.getUserId(), 10);
		buy(101, 5);
		MainActivity main = StartTest.openMain();
		ProductDetailActivity d = detail(main, 101);
		assertEquals(View.VISIBLE, d.findViewById(R.id.product_detail_winner_before).getVisibility());
		assertEquals("总需200人次", text(d, R.id.product_detail_before_need_total_x_pople));
		assertEquals("剩余145", text(d, R.id.product_detail_before_surplus_pople));
		assertEquals(3, items(((ListView) d.findViewById(R.id.product_detail_history_list)).getAdapter()).size());
		assertEquals("您参与了：5人次", text(d, R.id.logined_number));
		d.findViewById(R.id.logined_number_look_more).performClick();
		NumberDialog numbers = (NumberDialog) ShadowDialog.getLatestDialog();
		assertEquals("10000051, 10000052, 10000053, 10000054, 10000055", text(numbers.getWindow().getDecorView(), R.id.dialog_number_value));

		// The first banner picture opens the browser with the period's two pictures, the
		// picture-and-text page must load HTML containing the screen size, and the share list of
		// this period shows its empty view.
		ViewPager pictures = (ViewPager) d.findViewById(R.id.product_detail_banner).findViewById(R.id.banner_vwp);
		BrowserImageActivity browser = click(pictures.getChildAt(0), BrowserImageActivity.class);
		assertEquals(2, ((ViewPager) browser.findViewById(R.id.browser_viewpager)).getAdapter().getCount());
		ImgTextDetailActivity imgText = click(d.findViewById(R.id.image_text_detail_parent), ImgTextDetailActivity.class);
		assertTrue(shadowOf((WebView) imgText.findViewById(R.id.common_webview)).getLastLoadDataWithBaseURL().data.contains("4.7 英寸"));
		ShareOrderGoodsActivity shares = click(d.findViewById(R.id.share_order_parent), ShareOrderGoodsActivity.class);
		waitFor(() -> shares.findViewById(R.id.empty_parent).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aDrawnPeriodShowsItsWinnerDrawDetailsHistorySharesAndNextPeriod() {
		ProductDetailActivity d = detail("107");
		// Period 107 is already drawn, so its winner block, winner number and bottom winner bar
		// are shown.
		assertEquals(View.VISIBLE, d.findViewById(R.id.product_detail_winner_parent).getVisibility());
		assertEquals("李四", text(d, R.id.product_detail_winner_name_value));
		String lucky = text(d, R.id.product_detail_winner_number_value);
		assertEquals("10000004", lucky);
		assertEquals(View.VISIBLE, d.findViewById(R.id.product_detail_bottom_winner).getVisibility());

		ComputeResultActivity compute = click(d.findViewById(R.id.product_detail_winner_calculate_detail), ComputeResultActivity.class);
		waitFor(() -> text(compute, R.id.last_time).length() > 0);
		assertTrue(text(compute, R.id.last_time).contains("2015-06-01 10:05:02.202"));
		List<ComputeItem> used = items(((ListView) compute.findViewById(R.id.compute_listview)).getAdapter());
		// The lucky number is recomputed from the three time records. Each time's clock part, with
		// colons and dots removed, is read as a number (10:05:02.202 gives 100502202), and the sum
		// mod 5 plus 10000001 must equal the winner's number, 10000004.
		long sum = 0;
		for (ComputeItem c : used)
			sum += Long.parseLong(c.time.split(" ")[1].replaceAll("[:.]", ""));
		assertEquals(3, used.size());
		assertEquals(Long.parseLong(lucky), sum % 5 + 10000001);

		HistoryAnnouncedActivity history = click(d.findViewById(R.id.history_winner_parent), HistoryAnnouncedActivity.class);
		ListView drawn = list(history, R.id.history_listView);
		waitFor(() -> items(drawn.getAdapter()).size() == 2);
		// The first history entry is period 2, and a pull from the end leaves the count at 2.
		assertEquals(2, ((HistoryAnnounced) items(drawn.getAdapter()).get(0)).periods);
		RecordsTest.pull(history.findViewById(R.id.history_listView), false);
		settle();
		assertEquals(2, items(drawn.getAdapter()).size());
		history.findViewById(R.id.common_head_more).performClick();
		// The more popup's list entry opens MainActivity on page 3 of its pager.
		View toCart = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.more_popup_list);
		assertEquals(3, ((ViewPager) click(toCart, MainActivity.class).findViewById(R.id.container)).getCurrentItem());
		ShareOrderGoodsActivity shares = click(d.findViewById(R.id.share_order_parent), ShareOrderGoodsActivity.class);
		ListView comments = list(shares, R.id.share_order_listView);
		waitFor(() -> items(comments.getAdapter()).size() == 1);
		assertEquals("第一次参与就中了，话费已到账！", ((Comment) items(comments.getAdapter()).get(0)).getContent());

		// The next-period button leads from 107 to a second drawn period, and from there to one
		// still on sale with 5 left.
		ProductDetailActivity second = click(d.findViewById(R.id.product_detail_now_go_winner), ProductDetailActivity.class);
		waitFor(() -> second.findViewById(R.id.product_detail_winner_parent).getVisibility() == View.VISIBLE);
		ProductDetailActivity third = click(second.findViewById(R.id.product_detail_now_go_winner), ProductDetailActivity.class);
		waitFor(() -> third.findViewById(R.id.product_detail_winner_before).getVisibility() == View.VISIBLE);
		assertEquals("剩余5", text(third, R.id.product_detail_before_surplus_pople));
	}

	@Test
	public void theCartFollowsEveryChange() {
		signUp("13800000107", "secret1");
		MainActivity main = StartTest.openMain();
		// Rows 0 and 1 add one share each, and 102 adds 3 through the popup's + pressed twice, so
		// the cart holds 3 entries totalling 1 + 1 + 3 = 5.00.
		row(grid(main), 0).findViewById(R.id.item_home_addList).performClick();
		row(grid(main), 1).findViewById(R.id.item_home_addList).performClick();
		ProductDetailActivity d = detail(main, 102);
		d.findViewById(R.id.product_detail_now_injion_cart).performClick();
		choose(2);
		ListView cart = cart(main);
		assertEquals(3, items(cart.getAdapter()).size());
		assertEquals("共3件商品", cartText(main, R.id.cart_total));
		assertEquals("总计:5.00元", cartText(main, R.id.cart_price_total));

		// Row 0 goes 1 → 3 → 2, making 2 + 1 + 3 = 6.00; baowei then sets row 1 to 90, making 2 +
		// 90 + 3 = 95.00.
		row(cart, 0).findViewById(R.id.img_jia).performClick();
		row(cart, 0).findViewById(R.id.img_jia).performClick();
		row(cart, 0).findViewById(R.id.img_jian).performClick();
		assertEquals("总计:6.00元", cartText(main, R.id.cart_price_total));
		row(cart, 1).findViewById(R.id.baowei).performClick();
		assertEquals("总计:95.00元", cartText(main, R.id.cart_price_total));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The first data row's EditText is found among the list's children by skipping the header
		// views and the scroll offset, and it is focused first, as a user's typing would do.
		EditText count = (EditText) cart.getChildAt(cart.getHeaderViewsCount() - cart.getFirstVisiblePosition()).findViewById(R.id.edit_num);
		assertTrue(count.requestFocus());
		// Typing 9 gives 9 + 90 + 3 = 102.00. Typing 500 is cut back to 150, giving 150 + 90 + 3 =
		// 243.00, and the saved buy counts follow in cart order.
		count.setText("9");
		assertEquals("总计:102.00元", cartText(main, R.id.cart_price_total));
		count.setText("500");
		assertEquals("150", count.getText().toString());
		assertEquals("总计:243.00元", cartText(main, R.id.cart_price_total));
		List<Integer> saved = new ArrayList<Integer>();
		for (Prize p : LitePalAPI.selectAll())
			saved.add(p.getBuyNum());
		assertEquals(List.of(150, 90, 3), saved);

		View head = (View) main.findViewById(R.id.cart_list_parent).getParent();
		// Once the head's right text is pressed, the bottom button acts on checked rows. Checking
		// row 1 leaves two saved entries, and checking the remaining two empties the cart.
		head.findViewById(R.id.common_head_right_text).performClick();
		row(cart, 1).findViewById(R.id.check_edit).performClick();
		main.findViewById(R.id.cart_btn_balance).performClick();
		assertEquals(2, LitePalAPI.selectAll().size());
		row(cart, 0).findViewById(R.id.check_edit).performClick();
		row(cart, 1).findViewById(R.id.check_edit).performClick();
		main.findViewById(R.id.cart_btn_balance).performClick();
		// An empty cart shows its empty view, fills the recommendation strip with eight periods
		// and hides the tab badge.
		assertEquals(View.VISIBLE, main.findViewById(R.id.cart_empty_parent).getVisibility());
		ViewGroup recommended = (ViewGroup) main.findViewById(R.id.cart_recommend_scorll_child);
		waitFor(() -> recommended.getChildCount() == 8);
		assertEquals(View.GONE, ((ViewGroup) main.findViewById(R.id.bt).getParent()).getChildAt(1).getVisibility());
	}

	@Test
	public void aCheckedOutCartPaidWithTheBalanceGivesLuckyNumbers() {
		signUp("13800000108", "secret1");
		// The gift must reach the app's stored user before the pay screen reads the balance.
		server.gift(UserAPI.getUserId(), 50);
		MainActivity main = StartTest.openMain();
		waitFor(() -> "50.00".equals(UserAPI.getUser().amount));
		row(grid(main), 0).findViewById(R.id.item_home_addList).performClick();
		row(grid(main), 1).findViewById(R.id.item_home_addList).performClick();
		ListView cart = cart(main);
		// Row 0 gets a second share, so 2 + 1 = 3.00 is to be paid.
		row(cart, 0).findViewById(R.id.img_jia).performClick();
		main.findViewById(R.id.cart_btn_balance).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		OrderPayActivity pay = open(started(), OrderPayActivity.class);
		assertEquals("3.00", text(pay, R.id.orderpay_totalprice));
		assertEquals("余额支付(余额:50.00元)", text(pay, R.id.orderpay_balance));
		pay.findViewById(R.id.orderpay_go_pay).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent result = started();
		OrderPayResultActivity done = open(result, OrderPayResultActivity.class);
		Map<Long, String> lucky = new HashMap<Long, String>();
		lucky.put(101L, "10000051,10000052");
		lucky.put(105L, "10000011");
		// Each period maps to its new numbers as one comma-joined string: 101 gets two numbers and
		// 105 gets one.
		assertEquals(lucky, result.getBundleExtra("value").getSerializable("ids"));
		assertEquals(0, LitePalAPI.selectAll().size());
		// Paying empties the saved cart and leaves 50 - 3 = 47.00. Period 101 then shows 148 left,
		// two fewer than the 150 it starts a test with.
		assertTrue(call(h -> UserAPI.getUserDetail(h, null)).contains("\"amount\":\"47.00\""));
		ProductDetailActivity d = detail(main, 101);
		assertEquals("剩余148", text(d, R.id.product_detail_before_surplus_pople));
		// The result screen's two buttons lead to the purchase records and back to the main
		// screen.
		done.findViewById(R.id.look_pay_history).performClick();
		assertEquals(IndianaRecordActivity.class.getName(), started().getComponent().getClassName());
		done.findViewById(R.id.go_shopping).performClick();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void theTickerOpensTheShownWinnersPeriodAndTheBannersKeepOnlyThePagesBesideTheShownOne() {
		MainActivity main = StartTest.openMain();
		TextView ticker = (TextView) main.findViewById(R.id.home_notice_text);
		waitFor(() -> ticker.getText().length() > 0);
		String shown = ticker.getText().toString();
		ProductDetailActivity d = click(ticker, ProductDetailActivity.class);
		waitFor(() -> loaded(d));
		// The ticker's text must end with its winner wording followed by the title of the period
		// it opens, and that period must be drawn.
		assertTrue(shown, shown.endsWith("获得" + text(d, R.id.product_title)));
		assertEquals(View.VISIBLE, d.findViewById(R.id.product_detail_winner_parent).getVisibility());

		ViewPager banners = (ViewPager) main.findViewById(R.id.banner_vwp);
		// After six forward moves the pager holds three pages: the shown one and one on each side.
		for (int i = 0; i < 6; i++)
			banners.setCurrentItem(banners.getCurrentItem() + 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, banners.getChildCount());
	}

	@Test
	public void thePictureBrowserKeepsOnlyThePagesBesideTheShownOne() {
		List<ImageInfo> pictures = new ArrayList<ImageInfo>();
		// Four pictures are paged to the last one, after which only it and its single neighbour
		// remain as children.
		for (int i = 1; i <= 4; i++)
			pictures.add(new ImageInfo(i, "img/g" + i + ".png", i + ""));
		BrowserImageActivity.startActivity(RuntimeEnvironment.getApplication(), pictures);
		ViewPager pager = (ViewPager) open(started(), BrowserImageActivity.class).findViewById(R.id.browser_viewpager);
		for (int i = 1; i < 4; i++) {
			pager.setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, pager.getChildCount());
	}

	@Test
	public void aCategoryRowFillsItsBarWithTheSharesSold() {
		// Buying 51 shares of 101 raises its bar to 101 of 200, so 50 had been sold before.
		server.gift(signUp("13800000109", "secret1"), 51);
		buy(101, 51);
		ListView categories = categories();
		ListView prizes = list(clickItem(categories, 1, CategoryListActivity.class), R.id.category_list_refresh_listView);
		waitFor(() -> items(prizes.getAdapter()).size() > 0);
		ProgressBar bar = (ProgressBar) row(prizes, indexOf(items(prizes.getAdapter()), 101)).findViewById(R.id.item_second_category_progress);
		assertEquals(List.of(200, 101), List.of(bar.getMax(), bar.getProgress()));
	}
}
