/*
 * Tests start-up and a few reactions to the server under Robolectric: the launcher and first-run
 * guide, the welcome delay on a later run, the update dialog, the login screen after tokens
 * expire, and a recreated main screen. StartApp also uses the static helpers launcher, next and
 * swipeLeft. Each move from one screen to the next goes through next, which takes the intent the
 * current screen queued and builds that activity as Android would.
 */
package com.company.dbdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.company.dbdr.activity.LoginActivity;
import com.company.dbdr.activity.MainActivity;
import com.company.dbdr.activity.Welcome2Activity;
import com.company.dbdr.activity.WelcomeActivity;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.weight.NoScorllerGridView;
import com.company.dbdr.weight.dialog.UpdateDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher, the guide on the first run, the welcome's delay on the next, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ShopTestBase {

	/** The launcher activity, as Android finds it in the manifest. */
	public static Intent launcher() {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent resolves the manifest's MAIN/LAUNCHER activity, so the tests follow
		// whatever the manifest names instead of a fixed class.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Starts the activity that the screen asked for, as Android would. */
	public static <A extends Activity> A next(Activity from, Class<A> expected) {
		// This removes the intent from the queue, so each started screen can be taken only once.
		// If nothing was started, intent is null and the next line throws before comparing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, postCreate, resume and visible, so the returned activity has
		// laid out its views.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Drags the pager to the left by its width, as a finger does. */
	public static void swipeLeft(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		// The drag starts 10 px from the right edge at mid-height and moves in ten steps of w/12,
		// 10 ms apart. With w = 480 the last move is at 480 - 10 - 400 = 70, and the up event
		// lands at x = 10, 120 ms after the down event.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
		for (int i = 1; i <= 10; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * w / 12, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, y, 0));
		// Advancing the main looper by one second runs the pager's scroll and any work it posted,
		// such as starting the next screen, before the caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void firstRunShowsTheGuideNextRunsTheWelcomeThenTheMainScreen() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
		Welcome2Activity guide = next(welcome, Welcome2Activity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager_welcome);
		for (int i = 0; i < 3; i++)
			swipeLeft(pager);
		MainActivity main = next(guide, MainActivity.class);
		assertEquals(5, ((RadioGroup) main.findViewById(R.id.bottom_parent)).getChildCount());
		swipeLeft(pager);
		assertNull("dragging again on the last page starts no second main screen", shadowOf(guide).getNextStartedActivity());
		// Clears the intents still queued on the application, so the null check on the second
		// launch sees only what that launch starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
		// No screen is started at once on this second launch. Two seconds of looper time let the
		// welcome screen's delayed start run; a longer delay would leave next with no intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		next(again, MainActivity.class);
	}

	/** Opens the main screen and waits for the home grid's products, so that the update check has been answered too. */
	static MainActivity openMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		NoScorllerGridView grid = (NoScorllerGridView) main.findViewById(R.id.home_bottom_grid);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		return main;
	}

	static boolean updateShown() {
		// Every dialog recorded as shown is checked, but only an UpdateDialog that is still
		// showing counts, so one that was dismissed earlier does not.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateDialog && d.isShowing());
	}

	@Test
	public void theUpdateDialogShowsOnlyWhenTheServerHasANewerVersion() {
		openMain();
		assertFalse(updateShown());
		// Only after a newer version is set should the next main screen's check show the dialog.
		// The download URL points back at the same server.
		server.setNewVersion("2.0", "8.6M", "新版本", server.url() + "/app.apk");
		openMain();
		assertTrue(updateShown());
	}

	@Test
	public void aStaleTokenOpensTheLogin() {
		signUp("13800000017", "secret1");
		server.expireTokens();
		// The call's own result is not read here. What is checked is that the app answers the
		// expired-login reply by starting LoginActivity.
		UserAPI.getUserDetail(null, null);
		// The reply arrives later, so the test waits until an intent is queued on the application.
		// Peeking leaves it in place for the next line to take.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void theMainScreenComesBackAfterARotation() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		// recreate() destroys the activity and builds a new one from its saved state, as a
		// rotation does, so views must be looked up again on the new instance.
		MainActivity main = screen.recreate().get();
		NoScorllerGridView grid = (NoScorllerGridView) main.findViewById(R.id.home_bottom_grid);
		// Waiting for exactly 8 rather than any positive count asks for the full product list
		// after recreation, not a partial or repeated one.
		waitFor(() -> grid.getAdapter().getCount() == 8);
		ShoppingTest.row(grid, 0).findViewById(R.id.item_home_addList).performClick();
		// A click on the first row's add button must still reach the cart of the new instance and
		// leave exactly one item there.
		assertEquals(1, ShoppingTest.items(ShoppingTest.cart(main).getAdapter()).size());
	}
}
