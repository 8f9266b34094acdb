/*
 * Drives each task of the "me" tab end to end under Robolectric: tests build real activities, type
 * into and tap their views, follow the intents they start, and check both the screens and what the
 * test server holds afterwards through UserAPI. The static helpers carry the navigation. next
 * follows a started activity, click taps and drains the main looper, toast waits for the toast an
 * action leads to, and answer hands a finished child's result back to its parent. Most tests call
 * signUp before opening a screen, so the app already holds a signed-in user when the screen loads.
 * The helpers are static and package-visible so other test classes can reuse them.
 */
package com.company.dbdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.company.dbdr.activity.*;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.model.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;

import kankan.wheel.activity.SecondCitiesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each task from the "me" tab, through its screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ShopTestBase {

	/**
	 * The phone number every test here signs up or registers with; the nickname test expects the
	 * server's default nickname to be "u" followed by it.
	 */
	static final String PHONE = "13900000001";

	// ---- shared helpers (AccountRulesTest uses them too) ----

	static <A extends Activity> A next(Activity from, Class<A> expected) {
		// Delegates to StartTest.next so every test follows a started activity the same way, and
		// gets it back typed as the expected class.
		return StartTest.next(from, expected);
	}

	/**
	 * Casts to TextView so EditText fields work too; an id missing from the screen fails here with
	 * an exception rather than later.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the view, then lets the main looper run what the tap posted. */
	static void click(View v) {
		// performClick returns false when the view has no click listener, so the assertion catches
		// a tap on a view that does nothing.
		assertTrue(v.performClick());
		// Runs what the click posted to the main looper, so its effects are visible before the
		// next step reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/** The title bar's right-hand text button (submit, add, update). */
	static void submit(Activity a) {
		// Every form screen submits through this same title-bar id, so one helper serves the
		// nickname, phone, password and address forms.
		click(a, R.id.common_head_right_text);
	}

	/** Does the action and waits for the toast it leads to; gives its text. */
	static String toast(Runnable action) {
		// Clears earlier toasts so the count and the latest text below refer only to this action.
		ShadowToast.reset();
		action.run();
		// Waits instead of reading at once because the toast may come only after a server response
		// is handled.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int res) {
		// Resolves against the application so expected texts follow the app's own resources rather
		// than copies in the test.
		return RuntimeEnvironment.getApplication().getString(res);
	}

	/** Answers the request that `parent` started for `started` with the child's result, as Android would. */
	static void answer(Activity parent, Intent started, Activity child) {
		// The child's result code and intent are final only once it has called finish, so this
		// waits for that first.
		waitFor(child::isFinishing);
		// Passes the exact intent that started the child, so Robolectric can match it to the
		// parent's pending request and call its onActivityResult.
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void clickItem(AdapterView<?> list, int position) {
		// Builds a fresh row view for the position and passes the position as the id too; this
		// calls the list's item listener directly, with no touch events, and needs the adapter to
		// be set already.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The main screen on its "me" tab. */
	static MainActivity meTab() {
		// setup takes the activity through create, start and resume, so its first loads have
		// already been started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Unlike click(), this neither asserts that a listener exists nor idles the looper.
		main.findViewById(R.id.rb_onself).performClick();
		return main;
	}

	static void waitForText(View v, int id, String expected) {
		// expected is the receiver of equals, so a null text simply keeps the wait going.
		waitFor(() -> expected.equals(text(v, id)));
	}

	static User serverUser() {
		// The detail response is an envelope whose "result" entry holds the user, so it is parsed
		// twice: first the envelope, then that entry as a User.
		return JSON.parseObject(JSON.parseObject(call(h -> UserAPI.getUserDetail(h, null))).getString("result"), User.class);
	}

	/** The rows a pull-to-refresh list shows, without its loading header and footer. */
	static ListAdapter rows(Activity a, int id) {
		// The refreshable view is the inner ListView, whose adapter also serves the loading rows,
		// before it is passed to own.
		return own(((PullToRefreshListView) a.findViewById(id)).getRefreshableView().getAdapter());
	}

	/** The picker's answer for a city: the second province's first city. */
	static void pickCity(AddAddressActivity form) {
		// Tapping the city field starts the picker; the picker is then built from that exact
		// intent so it receives the same extras.
		click(form, R.id.add_address_provincial_city);
		Intent started = shadowOf(form).getNextStartedActivity();
		SecondCitiesActivity picker = Robolectric.buildActivity(SecondCitiesActivity.class, started).setup().get();
		// The content frame's first child is the root of the picker's own layout; its first child
		// is the province list and its second child is the city list.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// Province row 1 and then city row 0 give the value that the address test expects to read
		// back as "广东广州".
		clickItem((ListView) root.getChildAt(0), 1);
		clickItem((ListView) root.getChildAt(1), 0);
		answer(form, started, picker);
	}

	// ---- the tasks ----

	@Test
	public void registerSignOutAndSignInFromTheMeTab() {
		// Nobody is signed in yet, so the tab shows its signed-out layout.
		MainActivity main = meTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.self_nonregis_layout).getVisibility());
		click(main, R.id.nonregis_btn_regis);
		RegisActivity regis = next(main, RegisActivity.class);
		// The service link opens a dialog instead of a screen, so the check reads the latest
		// dialog's title.
		click(regis, R.id.service_text);
		assertEquals(str(R.string.service_xieyi_title), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title_value));
		type(regis, R.id.regis_phone_edit, PHONE);
		click(regis, R.id.regis_getcode);
		// Waits until the server has issued a code for this number, then types that code as a user
		// would.
		waitFor(() -> server.smsCode(PHONE) != null);
		type(regis, R.id.regis_code_edit, server.smsCode(PHONE));
		type(regis, R.id.regis_name_edit, "小明");
		type(regis, R.id.regis_password_edit, "secret1");
		type(regis, R.id.regis_password_confirmedit, "secret1");
		click(regis, R.id.regis_sucess_btn);
		// Registration completes asynchronously, so this waits for the next screen to be started
		// before following it.
		waitFor(() -> shadowOf(regis).peekNextStartedActivity() != null);
		main = next(regis, MainActivity.class);
		// The new main screen is switched to the "me" tab again before its fields are read.
		main.findViewById(R.id.rb_onself).performClick();
		String id = UserAPI.getUserId();
		// The user's details arrive asynchronously, so this waits for the ID before the name is
		// checked.
		waitForText(main.findViewById(R.id.self_login_layout), R.id.self_login_ID, id);
		assertEquals("小明", text(main, R.id.self_login_name));

		click(main.findViewById(R.id.self_navigation_title).findViewById(R.id.common_head_more));
		SettingActivity setting = next(main, SettingActivity.class);
		settle();
		// Signing out clears the stored user and finishes the main screen before the login screen
		// is started.
		click(setting, R.id.setting_exit_sign);
		assertNull(UserAPI.getUser());
		assertTrue(main.isFinishing());
		LoginActivity login = next(setting, LoginActivity.class);
		type(login, R.id.login_name, PHONE);
		type(login, R.id.login_password, "secret1");
		click(login, R.id.login_btn_login);
		waitFor(login::isFinishing);
		// The gift is made after login but before the new main screen loads, so its first detail
		// request sees 30 and shows "30.00" with two decimals.
		server.gift(id, 30);
		main = next(login, MainActivity.class);
		main.findViewById(R.id.rb_onself).performClick();
		waitForText(main.findViewById(R.id.self_login_layout), R.id.self_login_grab, "30.00");
		assertEquals("30.00", text(main, R.id.mine_btn_free_vlaue));
		assertEquals(id, text(main, R.id.self_login_ID));
	}

	@Test
	public void rechargeIsCreatedUnpaidAndListedWithGifts() {
		// signUp returns the new user's id, which is used here to give a gift of 5 in the server's
		// ledger.
		server.gift(signUp(PHONE, "secret1"), 5);
		MainActivity main = meTab();
		click(main, R.id.mine_btn_recharge);
		RechargeActivity recharge = next(main, RechargeActivity.class);
		click(recharge, R.id.recharge_money_fifty);
		// Paying cannot complete in the test, so the screen reports "支付失败"; the order it created
		// is still listed below as unpaid.
		assertEquals("支付失败", toast(() -> click(recharge, R.id.recharge_go_recharge)));

		// Position 2 of the menu list is the recharge history.
		clickItem((ListView) main.findViewById(R.id.self_listview), 2);
		RechargeListActivity list = next(main, RechargeListActivity.class);
		// Waits for more than one row, which means both the gift and the new order have arrived.
		waitFor(() -> rows(list, R.id.rechargehistory_listview).getCount() > 1);
		ListAdapter rows = rows(list, R.id.rechargehistory_listview);
		// The newest row comes first: row 0 is the unpaid 50 order and the last row is the paid
		// gift of 5.
		View last = rows.getView(rows.getCount() - 1, null, null), first = rows.getView(0, null, null);
		assertEquals("系统赠送(充值)", text(last, R.id.recharge_item_title));
		assertEquals("已付款", text(last, R.id.recharge_item_state));
		assertEquals("支付宝充值", text(first, R.id.recharge_item_title));
		assertEquals("50.00", text(first, R.id.recharge_item_money));
		assertEquals("未付款", text(first, R.id.recharge_item_state));
	}

	@Test
	public void theAvatarIsPickedCroppedByTheGalleryAndUploaded() throws Exception {
		signUp(PHONE, "secret1");
		// Writes a 40x40 PNG into external storage so the photo selector has a file to list and
		// return.
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"))) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MainActivity main = meTab();
		click(main, R.id.self_login_layout);
		UserCenterActivity centre = next(main, UserCenterActivity.class);
		LinearLayout rows = (LinearLayout) centre.findViewById(R.id.usercenter_user_list);
		// Child 0 of the user centre list is the avatar row.
		click(rows.getChildAt(0));
		Intent started = shadowOf(centre).getNextStartedActivity();
		PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, started).setup().get();
		click(((ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0));
		answer(centre, started, selector);

		// After the selection result comes back, the screen asks for a crop of the picked file,
		// which is why the data path ends in photo.png.
		Intent crop = shadowOf(centre).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(crop.getData().getPath().endsWith("photo.png"));
		Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// The crop result carries a Bitmap under "data"; the screen should upload it and show a
		// success toast.
		assertEquals(str(R.string.usercenter_upload_sucess),
				toast(() -> shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped))));
		ImageView head = (ImageView) rows.getChildAt(0).findViewById(R.id.item_usercenter_image);
		// assertSame checks that the avatar row shows the very Bitmap returned by the crop.
		assertSame(cropped, ((BitmapDrawable) head.getDrawable()).getBitmap());
		// The server stores the uploaded avatar under an "upload/" path.
		assertTrue(serverUser().face.startsWith("upload/"));
	}

	@Test
	public void nicknamePhoneAndPasswordChangesReachTheServer() {
		signUp(PHONE, "secret1");
		// The screen is built directly, without going through the main screen, and relies on the
		// user stored by signUp.
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) centre.findViewById(R.id.usercenter_user_list);

		click(rows.getChildAt(2));
		Intent started = shadowOf(centre).getNextStartedActivity();
		ChangeNickNameActivity nick = Robolectric.buildActivity(ChangeNickNameActivity.class, started).setup().get();
		assertEquals("u" + PHONE, text(nick, R.id.change_username_edit));
		type(nick, R.id.change_username_edit, "新昵称ab");
		submit(nick);
		answer(centre, started, nick);
		assertEquals("新昵称ab", text(rows.getChildAt(2), R.id.item_uesrcenter_titleinfo));
		assertEquals("新昵称ab", serverUser().nickname);

		click(rows.getChildAt(6));
		started = shadowOf(centre).getNextStartedActivity();
		ChangeUserInfoActivity phone = Robolectric.buildActivity(ChangeUserInfoActivity.class, started).setup().get();
		// Ten digits keep the code button disabled; the 11-digit number typed next is what lets it
		// be tapped.
		type(phone, R.id.change_userinfo_phone_edit, "1390000000");
		assertFalse(phone.findViewById(R.id.change_userinfo_getcode).isEnabled());
		type(phone, R.id.change_userinfo_phone_edit, "13900000002");
		click(phone, R.id.change_userinfo_getcode);
		waitFor(() -> server.smsCode("13900000002") != null);
		type(phone, R.id.change_userinfo_code_edit, server.smsCode("13900000002"));
		submit(phone);
		answer(centre, started, phone);
		assertEquals("13900000002", text(rows.getChildAt(6), R.id.item_uesrcenter_titleinfo));
		assertEquals("13900000002", serverUser().phone_number);

		click(rows.getChildAt(8));
		SettingPasswordActivity password = next(centre, SettingPasswordActivity.class);
		type(password, R.id.old_password_edit, "secret1");
		type(password, R.id.new_password_edit, "secret2");
		type(password, R.id.confirm_password_edit, "secret2");
		submit(password);
		waitFor(password::isFinishing);
		// Logging in with the new number and the new password proves that both changes reached the
		// server.
		assertTrue(call(h -> UserAPI.userLogin("13900000002", "secret2", h, null)).contains("access_token"));
	}

	@Test
	public void anAddressIsAddedEditedAndDeleted() {
		signUp(PHONE, "secret1");
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		click(((LinearLayout) centre.findViewById(R.id.usercenter_user_list)).getChildAt(10));
		// The controller is kept so the test can pause and resume the screen later, as happens
		// when the form closes.
		ActivityController<AddressActivity> ctrl = Robolectric.buildActivity(AddressActivity.class,
				shadowOf(centre).getNextStartedActivity()).setup();
		AddressActivity addresses = ctrl.get();
		View add = addresses.findViewById(R.id.address_add_btn);
		// The add button appears only once the first load has found no address.
		waitFor(() -> add.getVisibility() == View.VISIBLE);
		click(add);
		AddAddressActivity form = next(addresses, AddAddressActivity.class);
		type(form, R.id.add_address_consignee, "张三");
		type(form, R.id.add_address_phone, "13912345678");
		pickCity(form);
		assertEquals("广东广州", text(form, R.id.add_address_provincial_city));
		type(form, R.id.add_address_detailed, "天河路1号");
		type(form, R.id.add_address_postcode, "510000");
		submit(form);
		waitFor(form::isFinishing);
		ListView list = (ListView) addresses.findViewById(R.id.address_listviw);
		// The test relies on the pause and resume cycle to make the screen load its list again.
		ctrl.pause().resume();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// With one address in the list, the add button is hidden.
		assertEquals(View.GONE, add.getVisibility());
		assertEquals("天河路1号", text(list.getAdapter().getView(0, null, list), R.id.item_address_address));

		// Tapping a row reopens the form in edit mode: its fields are filled in and its right-hand
		// button reads the update text.
		clickItem(list, 0);
		form = next(addresses, AddAddressActivity.class);
		assertEquals("张三", text(form, R.id.add_address_consignee));
		assertEquals(str(R.string.update_text), text(form, R.id.common_head_right_text));
		type(form, R.id.add_address_detailed, "天河路2号");
		submit(form);
		waitFor(form::isFinishing);
		ctrl.pause().resume();
		waitFor(() -> "天河路2号".equals(text(list.getAdapter().getView(0, null, list), R.id.item_address_address)));
		assertEquals(1, list.getAdapter().getCount());

		// The long-press listener is called directly with a null view; item 0 of the dialog it
		// opens is the delete choice.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> add.getVisibility() == View.VISIBLE);
		// After the last address is deleted, the list may be left without an adapter or with an
		// empty one; either is accepted.
		assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
		assertTrue(call(h -> UserAPI.addressList(h, null)).contains("暂无收货地址"));
	}

	@Test
	public void settingsShowAboutUsFromTheAssetsTheVersionAndClearTheCache() {
		MainActivity main = meTab();
		click(main.findViewById(R.id.self_navigation_title).findViewById(R.id.common_head_more));
		SettingActivity setting = next(main, SettingActivity.class);
		LinearLayout first = (LinearLayout) setting.findViewById(R.id.setting_layout_first);
		// The third row of the first block shows the app's version.
		assertEquals("1.0", text(first.getChildAt(2), R.id.item_self_right_text));
		// The first row of the second block clears the cache and confirms it with a toast.
		assertEquals("缓存已清空", toast(() -> click(((LinearLayout) setting.findViewById(R.id.setting_layout_second)).getChildAt(0))));

		click(first.getChildAt(0));
		AboutUsActivity about = next(setting, AboutUsActivity.class);
		LinearLayout questions = (LinearLayout) about.findViewById(R.id.about_us_layout);
		// The about-us screen lists seven children; the fifth, at index 4, is the account and
		// recharge topic.
		assertEquals(7, questions.getChildCount());
		assertEquals("账户与充值", ((TextView) questions.getChildAt(4)).getText().toString());
		click(questions.getChildAt(4));
		AboutUsSecondActivity second = next(about, AboutUsSecondActivity.class);
		assertEquals("账户与充值", text(second, R.id.common_head_title_mid));
		LinearLayout answers = (LinearLayout) second.findViewById(R.id.aboutus_second_layout);
		assertEquals("如何充值?", ((TextView) answers.getChildAt(0)).getText().toString());
		// Each answer stays hidden until its question is tapped, and the tap shows it.
		assertEquals(View.GONE, answers.getChildAt(1).getVisibility());
		click(answers.getChildAt(0));
		assertEquals(View.VISIBLE, answers.getChildAt(1).getVisibility());
	}

	/**
	 * Switches to the home tab and back so the "me" tab shows again and reloads; settle waits for
	 * what that started.
	 */
	static void reopenMe(MainActivity main) {
		RecordsTest.tabOf(main, R.id.rb_index);
		RecordsTest.tabOf(main, R.id.rb_onself);
		settle();
	}

	@Test
	public void theMeTabShowsWhoSignedInAfterItWasOpenedAndTakesAnEmptyAnswerAsARefusal() {
		MainActivity main = meTab();
		// Signs up after the tab has opened, so only reopening the tab can show the user.
		String id = signUp(PHONE, "secret1");
		reopenMe(main);
		assertEquals(id, text(main, R.id.self_login_ID));

		// A successful detail answer without a result leaves both the shown ID and the stored user
		// as they were.
		server.breakPath("/api/user/detail", 200, "{\"status\":\"success\"}");
		reopenMe(main);
		assertEquals(id, text(main, R.id.self_login_ID));
		assertEquals(id, UserAPI.getUser().user_id + "");
		// An empty body is taken as a refusal, so the tab falls back to its signed-out layout.
		server.breakPath("/api/user/detail", 200, "");
		reopenMe(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.self_nonregis_layout).getVisibility());
	}
}
