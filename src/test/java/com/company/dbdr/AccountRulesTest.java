/*
 * Drives the account screens under Robolectric against the test's server, checking what each
 * screen refuses, which message it shows and which way it branches. Most tests sign up first, open
 * a screen, type into its fields and compare the toast an action produces. UserAPI calls made
 * directly through call seed data or read back what the server stored. breakPath makes the server
 * answer one path with a chosen status and body, and a status of 0 with a null body restores it.
 * PayTask.answer is static, so the test that sets it clears it in finally for later tests.
 */
package com.company.dbdr;

import static com.company.dbdr.AccountTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.company.dbdr.activity.*;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.model.Address;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the account screens rest on: their refusals, messages and branches. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends ShopTestBase {

	static <A extends Activity> A open(Class<A> screen) {
		// setup runs the activity through create, start, resume and becoming visible, so its views
		// are laid out and its first requests have started.
		return Robolectric.buildActivity(screen).setup().get();
	}

	static String signIn(String phone, String password) {
		// Returns the raw login answer. The tests search it for access_token on success or for the
		// wrong-password message on refusal.
		return call(h -> UserAPI.userLogin(phone, password, h, null));
	}

	@Test
	public void theSignedOutMeTabAsksToSignIn() {
		MainActivity main = meTab();
		// Signed out, the recharge button and the third list item each show a sign-in message and
		// start no screen.
		assertEquals("请登录后重试！", toast(() -> click(main, R.id.mine_btn_recharge)));
		assertEquals("请登录后查看！", toast(() -> clickItem((ListView) main.findViewById(R.id.self_listview), 2)));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		click(main, R.id.nonregis_btn_login);
		// The login button is the one action here that opens a screen, for a result under
		// Constants.REQUEST_CODE.
		assertEquals(Constants.REQUEST_CODE, shadowOf(main).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void registerAndSignInRefuseMismatchedPasswordsAWrongCodeAndAWrongPassword() {
		signUp("13900000009", "secret1");
		// Kept to prove later that the failed login below leaves the stored token as it was.
		String token = UserAPI.getUserToken();
		RegisActivity regis = open(RegisActivity.class);
		type(regis, R.id.regis_phone_edit, "13900000009");
		// Asking for a code for a phone that is already registered is refused before any code is
		// sent.
		assertEquals("该手机号已注册", toast(() -> click(regis, R.id.regis_getcode)));
		type(regis, R.id.regis_phone_edit, PHONE);
		assertEquals("发送成功！", toast(() -> click(regis, R.id.regis_getcode)));
		type(regis, R.id.regis_name_edit, "小明");
		type(regis, R.id.regis_password_edit, "secret1");
		type(regis, R.id.regis_password_confirmedit, "secret2");
		assertEquals(str(R.string.regis_password_error), toast(() -> click(regis, R.id.regis_sucess_btn)));
		type(regis, R.id.regis_password_confirmedit, "secret1");
		type(regis, R.id.regis_code_edit, "x" + server.smsCode(PHONE));
		// A code with an extra leading character is refused even though the passwords now match.
		assertEquals("验证码错误", toast(() -> click(regis, R.id.regis_sucess_btn)));
		((CheckBox) regis.findViewById(R.id.service_checkBox)).setChecked(false);
		// Unticking the service agreement makes the submit button unclickable.
		assertFalse(regis.findViewById(R.id.regis_sucess_btn).isClickable());
		// None of the refused attempts created the account, so signing in with that phone fails.
		assertTrue(signIn(PHONE, "secret1").contains("手机号或密码错误"));

		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_name, "13900000009");
		type(login, R.id.login_password, "secret2");
		assertEquals("手机号或密码错误", toast(() -> click(login, R.id.login_btn_login)));
		assertFalse(login.isFinishing());
		assertEquals(token, UserAPI.getUserToken());
	}

	@Test
	public void aForgottenPasswordIsResetOnlyWithItsSmsCode() {
		signUp(PHONE, "secret1");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_find_password);
		// The forgotten-password link opens ChangePasswordActivity, which this flow uses for the
		// reset.
		ChangePasswordActivity reset = next(login, ChangePasswordActivity.class);
		// The checks run in order: phone, then password, then code. Each empty field gives its own
		// message.
		assertEquals(str(R.string.address_inputphone), toast(() -> click(reset, R.id.changepassword_getcode)));
		type(reset, R.id.changepassword_phone_edit, PHONE);
		assertEquals("发送成功！", toast(() -> click(reset, R.id.changepassword_getcode)));
		assertEquals(str(R.string.address_input_password), toast(() -> submit(reset)));
		type(reset, R.id.changepassword_password_edit, "secret2");
		assertEquals(str(R.string.address_input_code), toast(() -> submit(reset)));
		type(reset, R.id.changepassword_code_edit, "x");
		assertEquals("验证码错误", toast(() -> submit(reset)));
		// After the refused wrong code, the old password still works.
		assertTrue(signIn(PHONE, "secret1").contains("access_token"));
		type(reset, R.id.changepassword_code_edit, server.smsCode(PHONE));
		assertEquals("密码修改成功！", toast(() -> submit(reset)));
		assertTrue(reset.isFinishing());
		assertTrue(signIn(PHONE, "secret2").contains("access_token"));
	}

	@Test
	public void aNicknameIsAtMostTenCharactersStartingWithALetterAndNew() {
		signUp(PHONE, "secret1");
		ChangeNickNameActivity nick = Robolectric.buildActivity(ChangeNickNameActivity.class,
				new Intent().putExtra("name", "小明")).setup().get();
		// Eleven characters is over the limit and gives the length message.
		type(nick, R.id.change_username_edit, "abcdefghijk");
		assertEquals(str(R.string.length_hint_nickname), toast(() -> submit(nick)));
		// Each of these gets the same message: a leading digit, one character, an underscore,
		// empty, and the current name passed in the intent.
		for (String refused : new String[] { "1abc", "a", "ab_c", "", "小明" }) {
			type(nick, R.id.change_username_edit, refused);
			assertEquals(refused, str(R.string.plese_input_new_nickname), toast(() -> submit(nick)));
		}
		// The server still holds its default nickname, so none of the refused names was sent.
		assertEquals("u" + PHONE, serverUser().nickname);
		// Surrounding spaces are trimmed, leaving 10 characters starting with a non-digit, which
		// is accepted and stored trimmed on the server and locally.
		type(nick, R.id.change_username_edit, "  中abcdefghi ");
		assertEquals("修改成功", toast(() -> submit(nick)));
		assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
		assertEquals("中abcdefghi", serverUser().nickname);
		assertEquals("中abcdefghi", UserAPI.getUser().nickname);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aNewPasswordNeedsTheOldOneAndTheSameConfirmation() {
		signUp(PHONE, "secret1");
		SettingPasswordActivity password = open(SettingPasswordActivity.class);
		// Each field is checked in turn, and mismatched new and confirm passwords are refused
		// before any request.
		assertEquals(str(R.string.input_old_password), toast(() -> submit(password)));
		type(password, R.id.old_password_edit, "wrong1");
		assertEquals(str(R.string.input_new_password), toast(() -> submit(password)));
		type(password, R.id.new_password_edit, "secret2");
		assertEquals(str(R.string.input_confirm_password), toast(() -> submit(password)));
		type(password, R.id.confirm_password_edit, "secret3");
		assertEquals(str(R.string.input_unsame_password), toast(() -> submit(password)));
		type(password, R.id.confirm_password_edit, "secret2");
		assertEquals("原密码错误", toast(() -> submit(password)));
		assertFalse(password.isFinishing());
		// The wrong old password was refused by the server, so the original password still signs
		// in.
		assertTrue(signIn(PHONE, "secret1").contains("access_token"));
		View back = password.findViewById(R.id.common_head_back);
		int[] at = new int[2];
		back.getLocationInWindow(at);
		// The tap point is the center of the back view in window coordinates; for a 96 by 96 view
		// at (0, 0) it is (48, 48). The server's answer count is taken before the tap.
		int x = at[0] + back.getWidth() / 2, y = at[1] + back.getHeight() / 2, answered = server.answered();
		long t = SystemClock.uptimeMillis();
		password.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A real down-and-up touch reaches NavigationView's click handler, which finishes the
		// screen.
		password.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
		assertTrue(password.isFinishing());
		// An unchanged answer count shows that leaving the screen sent no request.
		assertEquals(answered, server.answered());
	}

	@Test
	public void eachAddressFieldHasItsMessageAndNoFourthAddressCanBeAdded() {
		signUp(PHONE, "secret1");
		AddAddressActivity form = open(AddAddressActivity.class);
		assertEquals(str(R.string.address_inputphone), toast(() -> submit(form)));
		// A 10-digit phone is refused with the phone message, while 11 digits passes to the next
		// check.
		type(form, R.id.add_address_phone, "1391234567");
		assertEquals(str(R.string.address_inputphone), toast(() -> submit(form)));
		type(form, R.id.add_address_phone, "13912345678");
		assertEquals(str(R.string.address_inputname), toast(() -> submit(form)));
		type(form, R.id.add_address_consignee, "张三");
		assertEquals(str(R.string.address_selectcity), toast(() -> submit(form)));
		pickCity(form);
		assertEquals(str(R.string.address_inputdetail), toast(() -> submit(form)));
		type(form, R.id.add_address_detailed, "天河路1号");
		assertEquals(str(R.string.address_inputpostcode), toast(() -> submit(form)));
		// The clear button empties the phone field, so the first check fails again.
		click(form, R.id.add_address_phone_clear);
		assertEquals(str(R.string.address_inputphone), toast(() -> submit(form)));

		Address a = new Address();
		a.setName("张三");
		for (int i = 0; i < 2; i++)
			call(h -> UserAPI.addAddress(a, "", h, null));
		ActivityController<AddressActivity> ctrl = Robolectric.buildActivity(AddressActivity.class).setup();
		View add = ctrl.get().findViewById(R.id.common_head_right_text);
		View list = ctrl.get().findViewById(R.id.address_listviw);
		waitFor(() -> ((ListView) list).getAdapter() != null);
		assertEquals(View.VISIBLE, add.getVisibility());
		call(h -> UserAPI.addAddress(a, "", h, null));
		// Pausing and resuming the screen is expected to reload the list, which now has three
		// rows; at three, both add buttons are hidden.
		ctrl.pause().resume();
		waitFor(() -> ((ListView) list).getAdapter().getCount() == 3);
		assertEquals(View.GONE, add.getVisibility());
		assertEquals(View.GONE, ctrl.get().findViewById(R.id.address_add_btn).getVisibility());
	}

	@Test
	public void aRechargeGoesOnlyThroughAlipayForTheChosenOrTypedAmountAndStaysUnpaid() {
		signUp(PHONE, "secret1");
		RechargeActivity recharge = open(RechargeActivity.class);
		click(recharge, R.id.recharge_radio_wxpay);
		// WeChat Pay and the other non-Alipay option only show the apology and create no recharge
		// order.
		assertEquals(str(R.string.recharge_sorry), toast(() -> click(recharge, R.id.recharge_go_recharge)));
		click(recharge, R.id.recharge_radio_yinlianpay);
		assertEquals(str(R.string.recharge_sorry), toast(() -> click(recharge, R.id.recharge_go_recharge)));
		// The empty result list shows that the refused methods made no order.
		assertTrue(call(h -> UserAPI.rechargeHistory(1, h, null)).contains("\"result\":[]"));

		click(recharge, R.id.recharge_radio_alipay);
		click(recharge, R.id.recharge_money_edit);
		type(recharge, R.id.recharge_money_edit, "8");
		// With no PayTask answer set, payment fails and the screen stays open.
		assertEquals("支付失败", toast(() -> click(recharge, R.id.recharge_go_recharge)));
		assertFalse(recharge.isFinishing());
		String records = call(h -> UserAPI.rechargeHistory(1, h, null));
		assertTrue(records, records.contains("\"amount\":\"8.00\""));
		// The typed amount made an order of 8.00 that is not marked paid, and the balance stays
		// 0.00.
		assertFalse(records, records.contains("\"status\":1"));
		assertEquals("0.00", serverUser().amount);

		// With this answer set, the same button is expected to succeed and close the screen.
		PayTask.answer = "resultStatus={9000};memo={};result={}";
		try {
			assertEquals("充值成功", toast(() -> click(recharge, R.id.recharge_go_recharge)));
			assertTrue(recharge.isFinishing());
		} finally {
			PayTask.answer = null;
		}
	}

	@Test
	public void rechargeRecordsPageAndShowAnEmptyViewWithRecommendations() {
		String id = signUp(PHONE, "secret1");
		RechargeListActivity empty = open(RechargeListActivity.class);
		View emptyView = empty.findViewById(R.id.rechargehistory_empty_parent);
		LinearLayout recommended = (LinearLayout) empty.findViewById(R.id.rechargehistory_scorll_child);
		waitFor(() -> recommended.getChildCount() > 0);
		assertEquals(View.VISIBLE, emptyView.getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.rechargehistory_listview).getVisibility());
		// The empty view lists at most nine recommended items, and tapping one opens the product
		// detail screen.
		assertTrue(recommended.getChildCount() <= 9);
		click(recommended.getChildAt(0));
		assertEquals(ProductDetailActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

		for (int i = 1; i <= 12; i++)
			server.gift(id, i);
		RechargeListActivity list = open(RechargeListActivity.class);
		// Twelve records load as a first page of 10; pulling up loads the remaining 2.
		waitFor(() -> rows(list, R.id.rechargehistory_listview).getCount() == 10);
		list.onPullUpToRefresh(null);
		waitFor(() -> rows(list, R.id.rechargehistory_listview).getCount() == 12);
		ListAdapter rows = rows(list, R.id.rechargehistory_listview);
		assertEquals("1.00", text(rows.getView(11, null, null), R.id.recharge_item_money));
		// Pulling up after the last record shows the no-more-data message. Pulling down starts
		// again from the first page of 10.
		assertEquals("已没有更多数据！", toast(() -> list.onPullUpToRefresh(null)));
		list.onPullDownToRefresh(null);
		waitFor(() -> rows.getCount() == 10);
		list.onPullUpToRefresh(null);
		waitFor(() -> rows.getCount() == 12);
	}

	@Test
	public void aPageThatIsNoJsonObjectIsAFailedRequest() {
		signUp(PHONE, "secret1");
		server.breakPath("/api/user/login", 200, "<html>502 Bad Gateway</html>");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_name, PHONE);
		type(login, R.id.login_password, "secret1");
		// A 200 answer whose body is not a JSON object is treated as a failure, and its body is
		// shown as the message.
		assertEquals("<html>502 Bad Gateway</html>", toast(() -> click(login, R.id.login_btn_login)));
		assertFalse(login.isFinishing());
		server.breakPath("/api/user/login", 0, null);
		click(login, R.id.login_btn_login);
		waitFor(login::isFinishing);

		server.breakPath("/api/user/detail", 200, "[]");
		// A JSON array from the detail request is also shown as a failure when the me tab loads.
		assertEquals("[]", toast(() -> meTab()));
	}

	@Test
	public void aRechargeMakesOneOrderAndAnEmptyAnswerIsRefused() {
		signUp(PHONE, "secret1");
		RechargeActivity recharge = open(RechargeActivity.class);
		click(recharge, R.id.recharge_money_fifty);
		assertEquals("支付失败", toast(() -> click(recharge, R.id.recharge_go_recharge)));
		// A failed payment still leaves exactly one recharge order.
		assertEquals(1, JSON.parseObject(call(h -> UserAPI.rechargeHistory(1, h, null))).getJSONArray("result").size());
		server.breakPath("/api/recharge/recharge", 200, "");
		// An empty body from the recharge request gives the shared failure message and keeps the
		// screen open.
		assertEquals(ShoppingRulesTest.FAILED, toast(() -> click(recharge, R.id.recharge_go_recharge)));
		assertFalse(recharge.isFinishing());
	}

	@Test
	public void aRechargeRecordsRefreshAtTheEndPagesAgain() {
		String id = signUp(PHONE, "secret1");
		for (int i = 1; i <= 12; i++)
			server.gift(id, i);
		RechargeListActivity list = open(RechargeListActivity.class);
		PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.rechargehistory_listview);
		waitFor(() -> rows(list, R.id.rechargehistory_listview).getCount() == 10);
		list.onPullUpToRefresh(view);
		waitFor(() -> rows(list, R.id.rechargehistory_listview).getCount() == 12);
		assertEquals("已没有更多数据！", toast(() -> list.onPullUpToRefresh(view)));
		// After the last page, the list allows only pulling down; refreshing from the start allows
		// pulling up again.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, view.getMode());
		list.onPullDownToRefresh(view);
		waitFor(() -> rows(list, R.id.rechargehistory_listview).getCount() == 10);
		assertEquals(PullToRefreshBase.Mode.BOTH, view.getMode());
	}

	@Test
	public void aLongPressOnAnAddressOnlyAsksToDeleteItAndAnEmptyAnswerKeepsIt() {
		signUp(PHONE, "secret1");
		Address a = new Address();
		a.setName("张三");
		call(h -> UserAPI.addAddress(a, "", h, null));
		AddressActivity addresses = open(AddressActivity.class);
		ListView list = (ListView) addresses.findViewById(R.id.address_listviw);
		waitFor(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		longPress(list, row.getWidth() / 2, row.getTop() + row.getHeight() / 2);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// A long press opens only the delete dialog and starts no screen.
		assertEquals(null, shadowOf(addresses).getNextStartedActivity());

		server.breakPath("/api/address/delete", 200, "");
		assertEquals(ShoppingRulesTest.FAILED, toast(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)));
		// The delete request got an empty answer, so the address is still on the server.
		assertTrue(call(h -> UserAPI.addressList(h, null)).contains("张三"));
	}

	@Test
	public void anAnswersScreenRestoredWithoutItsQuestionsCloses() {
		// With the question list null, as after a restore in a new process, the answers screen
		// finishes at once instead of reading position 4.
		AboutUsActivity.mList = null;
		Bundle b = new Bundle();
		b.putInt("position", 4);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutUsSecondActivity.class).putExtra(Constants.BUNDLE_KEY, b);
		assertTrue(Robolectric.buildActivity(AboutUsSecondActivity.class, intent).setup().get().isFinishing());
	}
}
