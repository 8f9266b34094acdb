/*
 * Tests the purchase-record tabs, share orders and winning records against the test server's seed
 * data. Purchases made through buy decide what each tab shows: the seed has already drawn periods
 * 1 and 2 of goods 7, so buying all five shares of a later period makes the buyer win that period.
 * Small helpers read pull-to-refresh lists past their header, fetch a record tab's fragment view
 * from the pager, write and pick pictures through the photo selector, and fire a list's refresh
 * listener by reflection. Tests then compare screen rows, toasts and server data, including the
 * picture bytes the server stored for a share.
 */
package com.company.dbdr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.activity.IndianaRecordActivity;
import com.company.dbdr.activity.MainActivity;
import com.company.dbdr.activity.MyShareListActivity;
import com.company.dbdr.activity.ShareOrderAllActivity;
import com.company.dbdr.activity.ShareOrderCreateActivity;
import com.company.dbdr.activity.ShareOrderDetailActivity;
import com.company.dbdr.activity.ShareOrderUserActivity;
import com.company.dbdr.adapter.MyFragmentPagerAdapter;
import com.company.dbdr.api.OrderAPI;
import com.company.dbdr.api.ProductAPI;
import com.company.dbdr.model.Prize;
import com.company.dbdr.weight.popup.DeletePopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Records, share orders and winning records. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends ShopTestBase {

	/** Goods 7 has 5 shares of 1 yuan; the seed draws its periods 1 and 2, so its period 3 (prize 111) is on sale, empty. */
	static final int NEXT_OF_GOODS_7 = 111;

	/** The rows a pull-to-refresh list holds (its own header and footer left out). */
	static int rows(View list) {
		// The inner ListView's adapter is a HeaderViewListAdapter; the count of the adapter it
		// wraps leaves out the header and footer rows.
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		// The cast fails if the list has no header or footer adapter around its own.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The row view the list makes for item i. */
	static View row(View list, int i) {
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		// Positions in the outer adapter include the header views, so their count is added: i = 0
		// is the first data row.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	static View tab(IndianaRecordActivity records, int i) {
		ViewPager pager = records.findViewById(R.id.indiana_record_pager);
		// getItem returns the tab's fragment, whose view stays null until the pager has created
		// that page.
		return ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	static boolean shown(View parent, int id) {
		// Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
		return parent.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Writes n small pictures of different sizes on the device's storage, then picks them with the photo selector stand-in; gives their bytes. */
	static List<byte[]> pickPictures(ShareOrderCreateActivity create, int n) throws Exception {
		// Widths 8, 16, 24, ... make each PNG's bytes differ, so the byte compare at the end can
		// tell the pictures apart by their order.
		List<byte[]> picked = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			File file = new File(Environment.getExternalStorageDirectory(), "p" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(8 + 8 * i, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			picked.add(Files.readAllBytes(file.toPath()));
		}
		// This tap starts the selector, which is then built from that exact intent.
		create.findViewById(R.id.pick_good).performClick();
		Intent pick = shadowOf(create).getNextStartedActivity();
		Activity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, pick).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
		// Taps rows 0 to n-1 of the selector's second child list, passing a null view.
		for (int i = 0; i < n; i++)
			((ListView) root.getChildAt(1)).performItemClick(null, i, i);
		// Tapping the root's first child ends the selection; its result is then handed to the
		// create screen directly.
		root.getChildAt(0).performClick();
		shadowOf(create).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		return picked;
	}

	static MainActivity tabOf(MainActivity main, int radio) {
		// Checking the radio button makes the group's listener switch the tab; main is returned so
		// calls can be chained.
		main.<RadioGroup>findViewById(R.id.bottom_parent).check(radio);
		return main;
	}

	@Test
	public void aWinnerSeesHisPeriodsByKindSharesTheWonOneAndFindsTheShareInTheLists() throws Exception {
		String uid = signUp("13800000111", "secret1");
		// A gift of 6 pays for 1 share of prize 102 plus all 5 shares of goods 7 period 3, so this
		// user wins that period.
		server.gift(uid, 6);
		buy(102, 1);
		buy(NEXT_OF_GOODS_7, 5);
		MainActivity main = tabOf(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.rb_onself);
		ListView menu = main.findViewById(R.id.self_listview);
		menu.performItemClick(null, 0, 0);
		IndianaRecordActivity records = StartTest.next(main, IndianaRecordActivity.class);
		// Tab 0 (on sale) holds only prize 102, and its row has no share button.
		waitFor(() -> rows(tab(records, 0).findViewById(R.id.fragment_indiana_list)) == 1);
		View onSale = row(tab(records, 0).findViewById(R.id.fragment_indiana_list), 0);
		assertEquals("小米手环", text(onSale, R.id.item_indiana_list_name));
		assertFalse(shown(onSale, R.id.item_indiana_list_share));
		// Tab 1 holds both purchases.
		waitFor(() -> rows(tab(records, 1).findViewById(R.id.fragment_indiana_list)) == 2);
		((ViewGroup) records.findViewById(R.id.indiana_record_topbanner)).getChildAt(2).performClick();
		// The third tab's fragment may not exist until its banner entry is tapped, so null is
		// waited out as well.
		waitFor(() -> tab(records, 2) != null && rows(tab(records, 2).findViewById(R.id.fragment_indiana_list)) == 1);
		View won = row(tab(records, 2).findViewById(R.id.fragment_indiana_list), 0);
		assertEquals("5元话费", text(won, R.id.item_indiana_list_name));
		assertTrue(shown(won, R.id.item_indiana_list_share));
		won.findViewById(R.id.item_indiana_list_share).performClick();

		ShareOrderCreateActivity create = StartTest.next(records, ShareOrderCreateActivity.class);
		List<byte[]> picked = pickPictures(create, 4);
		LinearLayout pictures = create.findViewById(R.id.scorll_child);
		// Four pictures give five children in the strip, one more than the number picked.
		assertEquals(5, pictures.getChildCount());
		pictures.getChildAt(0).performClick();
		// Tapping a thumbnail opens the preview with all four pictures.
		assertEquals(4, ((List<?>) StartTest.next(create, PhotoPreviewActivity.class).getIntent().getSerializableExtra("photos")).size());
		pictures.getChildAt(0).performLongClick();
		DeletePopupWindow delete = (DeletePopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		delete.getContentView().findViewById(R.id.delete).performClick();
		// The long-press popup's delete removes one picture, leaving three.
		assertEquals(4, pictures.getChildCount());
		create.<EditText>findViewById(R.id.share_content).setText("中了 5 元话费");
		create.findViewById(R.id.submit_share_create).performClick();
		waitFor(create::isFinishing);

		tabOf(main, R.id.rb_watting_revice).findViewById(R.id.found_share_parent).performClick();
		ShareOrderAllActivity all = StartTest.next(main, ShareOrderAllActivity.class);
		View list = all.findViewById(R.id.share_order_listView);
		// The share list shows three rows, with the new share first.
		waitFor(() -> rows(list) == 3);
		View mine = row(list, 0);
		assertEquals("中了 5 元话费", text(mine, R.id.item_content));
		assertTrue(shown(mine, R.id.imageView4));
		((PullToRefreshListView) list).getRefreshableView().performItemClick(mine, 1, 1);
		View detail = StartTest.next(all, ShareOrderDetailActivity.class).getWindow().getDecorView();
		assertEquals("中了 5 元话费", text(detail, R.id.share_detail_content));
		assertEquals("5元话费", text(detail, R.id.share_detail_product_title_value));
		assertTrue(shown(detail, R.id.imageView3));
		assertFalse(shown(detail, R.id.imageView4));

		tabOf(main, R.id.rb_onself);
		menu.performItemClick(null, 1, 1);
		ShareOrderUserActivity own = StartTest.next(main, ShareOrderUserActivity.class);
		waitFor(() -> rows(own.findViewById(R.id.share_order_listView)) == 1);
		// Reads the server's first share for goods 7, which is the one just made.
		JSONObject share = JSON.parseObject(call(h -> ProductAPI.getGoodsOrderShare(1, "7", h, null))).getJSONArray("result").getJSONObject(0);
		assertEquals("中了 5 元话费", share.getString("content"));
		JSONArray stored = share.getJSONArray("pic");
		assertEquals(3, stored.size());
		for (int i = 0; i < 3; i++) // the first thumbnail, long-pressed away, was the last picked
			try (InputStream in = new URL(server.url() + "/" + stored.getString(i)).openStream()) {
				assertArrayEquals(picked.get(i), in.readAllBytes());
			}
	}

	/** Pulls the list down (refresh) or up (more) through the listener its screen set on it. */
	static void pull(View list, boolean up) {
		// Takes the listener the screen registered from the library's private field, so the
		// screen's own load code runs without a touch gesture.
		PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		if (up)
			l.onPullUpToRefresh((PullToRefreshListView) list);
		else
			l.onPullDownToRefresh((PullToRefreshListView) list);
	}

	@Test
	public void recordsAndSharesComeTenAPageAndARefreshStartsAgainFromTheFirst() {
		String uid = signUp("13800000112", "secret1");
		// 51 = 1 for prize 102 plus 5 for each of ten periods of goods 7.
		server.gift(uid, 51);
		buy(102, 1);
		for (int i = 0; i < 10; i++) {
			buy(NEXT_OF_GOODS_7 + i, 5);
			// 3 + i is added before the string is appended, so the periods run "3" to "12".
			String periods = 3 + i + "";
			assertTrue(call(h -> OrderAPI.createShareGoods("7", periods, "第" + periods + "期", null, h, null)).contains("success"));
		}
		IndianaRecordActivity records = Robolectric.buildActivity(IndianaRecordActivity.class).setup().get();
		PullToRefreshListView all = tab(records, 1).findViewById(R.id.fragment_indiana_list);
		// Ten periods plus prize 102 make 11 records: the first page shows 10, and pulling up adds
		// the 11th.
		waitFor(() -> rows(all) == 10);
		pull(all, true);
		waitFor(() -> rows(all) == 11);
		pull(all, true);
		// A further pull finds nothing more, so the list is left pullable only from the start and
		// keeps its 11 rows.
		waitFor(() -> all.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		assertEquals(11, rows(all));
		// A pull down starts again from page 1, leaving 10 rows.
		pull(all, false);
		waitFor(() -> rows(all) == 10);

		PullToRefreshListView shares = Robolectric.buildActivity(ShareOrderAllActivity.class).setup().get().findViewById(R.id.share_order_listView);
		waitFor(() -> rows(shares) == 10);
		pull(shares, true);
		// Ten own shares plus the seed's shares come to 12; the newest, "第12期", comes first.
		waitFor(() -> rows(shares) == 12);
		pull(shares, false);
		waitFor(() -> rows(shares) == 10);
		assertEquals("第12期", text(row(shares, 0), R.id.item_content));
	}

	@Test
	public void aShareWithoutPicturesOrTextOrOfAPeriodNotWonIsRefused() throws Exception {
		signUp("13800000113", "secret1");
		Prize other = new Prize();
		other.goods_id = 7;
		other.periods = 1; // won by a user of the seed
		// Period 1 of goods 7 belongs to a seed user, so the server must refuse a share of it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareOrderCreateActivity.class).putExtra("shareprize", other);
		ShareOrderCreateActivity create = Robolectric.buildActivity(ShareOrderCreateActivity.class, intent).setup().get();
		EditText content = create.findViewById(R.id.share_content);
		content.setText("晒一晒");
		create.findViewById(R.id.submit_share_create).performClick();
		// The missing-picture and missing-text checks are read without waiting, since they happen
		// before any request is sent.
		assertEquals(create.getString(R.string.must_input_image_text), ShadowToast.getTextOfLatestToast());
		pickPictures(create, 1);
		content.setText("");
		create.findViewById(R.id.submit_share_create).performClick();
		assertEquals(create.getString(R.string.must_input_content_text), ShadowToast.getTextOfLatestToast());
		content.setText("晒一晒");
		create.findViewById(R.id.submit_share_create).performClick();
		// With a picture and text both given, the server's refusal arrives as a toast, and the
		// screen stays open.
		waitFor(() -> "只有获得者才能晒单".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(create.isFinishing());
		assertFalse(call(h -> ProductAPI.getAllShare(1, h, null)).contains("晒一晒"));
	}

	@Test
	public void aNewUserSeesEmptyRecordsAndSharesAndGoesShopping() {
		signUp("13800000114", "secret1");
		IndianaRecordActivity records = Robolectric.buildActivity(IndianaRecordActivity.class).setup().get();
		View onSale = tab(records, 0);
		// A user with no purchases sees the empty layout instead of the list.
		waitFor(() -> shown(onSale, R.id.indiana_fragment_nonlayout));
		assertFalse(shown(onSale, R.id.fragment_indiana_list));
		onSale.findViewById(R.id.indiana_fragment_go).performClick();
		// The go-shopping button starts the main screen and finishes the records screen.
		assertEquals(MainActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
		assertTrue(records.isFinishing());
		View own = Robolectric.buildActivity(ShareOrderUserActivity.class).setup().get().getWindow().getDecorView();
		waitFor(() -> shown(own, R.id.empty_parent));
		assertEquals(own.getContext().getString(R.string.no_has_share_history_text), text(own, R.id.empty_hint));
	}

	@Test
	public void theWinningRecordsShowTheirEmptyViewAndTheProductsOnSale() {
		Bundle type = new Bundle();
		type.putInt(MyShareListActivity.TYPE, MyShareListActivity.WIN);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyShareListActivity.class).putExtra(MyShareListActivity.TYPE, type);
		MyShareListActivity win = Robolectric.buildActivity(MyShareListActivity.class, intent).setup().get();
		ViewGroup products = win.findViewById(R.id.prize_recommend_scorll_child);
		// No one is signed in here; the empty winning list still shows eight recommended products
		// below its notice.
		waitFor(() -> products.getChildCount() == 8);
		assertEquals(win.getString(R.string.no_has_win_history_text), text(win.findViewById(R.id.my_prize_parent), R.id.empty_hint));
		assertEquals("Apple iPhone 6 16G 手机 金色", text(products.getChildAt(0), R.id.item_home_name));
	}

	@Test
	public void aLongPressedPictureOnlyOffersItsDeletionAndAFailedShareListEndsTheRefresh() throws Exception {
		signUp("13800000115", "secret1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareOrderCreateActivity.class).putExtra("shareprize", new Prize());
		ShareOrderCreateActivity create = Robolectric.buildActivity(ShareOrderCreateActivity.class, intent).setup().get();
		pickPictures(create, 1);
		// A long press on a picked picture opens only the delete popup and starts no preview.
		longPress(create.<LinearLayout>findViewById(R.id.scorll_child).getChildAt(0), 1, 1);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof DeletePopupWindow);
		assertNull(shadowOf(create).getNextStartedActivity());

		// Every request for the full share list fails with 500 from the start.
		server.breakPath("/api/comment/all", 500, "");
		PullToRefreshListView shares = Robolectric.buildActivity(ShareOrderAllActivity.class).setup().get().findViewById(R.id.share_order_listView);
		// Lets the screen's first failing load finish, and clears its toast, so only the refresh
		// below is checked.
		settle();
		ShadowToast.reset();
		shares.setRefreshing();
		pull(shares, false);
		ShoppingRulesTest.failedAndStopped(shares);
	}

	@Test
	public void aTapOnTheNoticeOfAFailedPageLoadsEachListAgainFromItsFirstPage() {
		// Ten won periods plus prize 102 give the first pages {1, 10, 10}: on sale holds only 102,
		// and all and won each fill a page.
		server.gift(signUp("13800000115", "secret1"), 51);
		buy(102, 1);
		for (int i = 0; i < 10; i++)
			buy(NEXT_OF_GOODS_7 + i, 5);
		IndianaRecordActivity records = Robolectric.buildActivity(IndianaRecordActivity.class).setup().get();
		// Showing page 1 makes the pager create both neighbouring pages, so all three tabs load.
		records.<ViewPager>findViewById(R.id.indiana_record_pager).setCurrentItem(1);
		int[] firstPage = {1, 10, 10};
		// every tab has its first page before a request is made to fail
		waitFor(() -> IntStream.range(0, 3).allMatch(t -> rows(tab(records, t).findViewById(R.id.fragment_indiana_list)) == firstPage[t]));
		for (int t = 0; t < 3; t++) {
			View tab = tab(records, t);
			PullToRefreshListView list = tab.findViewById(R.id.fragment_indiana_list);
			int first = firstPage[t];
			// The second tab first loads its second page, so reloading it must drop back to 10
			// rows.
			if (t == 1) {
				pull(list, true);
				waitFor(() -> rows(list) == 11);
			}
			// The next page request fails, which shows the tab's notice over its list.
			server.breakPath("/api/order/record", 500, "");
			pull(list, true);
			waitFor(() -> shown(tab, R.id.indiana_fragment_nonlayout));
			// Undoes the break before the tap, so the reload can succeed.
			server.breakPath("/api/order/record", 0, null);
			tab.findViewById(R.id.indiana_fragment_nonlayout).performClick();
			settle();
			assertEquals(first, rows(list));
		}
	}

	@Test
	public void theRecordsComeBackAfterARotation() {
		server.gift(signUp("13800000116", "secret1"), 6);
		buy(102, 1);
		buy(NEXT_OF_GOODS_7, 5);
		ActivityController<IndianaRecordActivity> screen = Robolectric.buildActivity(IndianaRecordActivity.class).setup();
		// Page 1 is current before the rotation, so all three tabs exist when the screen is
		// recreated.
		screen.get().<ViewPager>findViewById(R.id.indiana_record_pager).setCurrentItem(1);
		settle();
		ViewPager pager = screen.recreate().get().findViewById(R.id.indiana_record_pager);
		for (int current : new int[] { 0, 2 }) {
			pager.setCurrentItem(current);
			settle();
			// Each page the pager holds after the switch must load its list again and show periods
			// in its rows.
			for (int i = 0; i < pager.getChildCount(); i++) {
				View list = pager.getChildAt(i).findViewById(R.id.fragment_indiana_list);
				waitFor(() -> rows(list) > 0);
				assertTrue(text(row(list, 0), R.id.item_indiana_list_periods).startsWith("期号"));
			}
		}
	}
}
