/*
 * Runs the app from its launch intent through the welcome screen and three swipes of the guide
 * pager to the main screen, using the StartTest helpers for each step. It then prints the bottom
 * tabs' labels and one line for each product in the home grid. Its only checks are the class-name
 * assertions inside StartTest.next.
 */
package com.company.dbdr;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.company.dbdr.activity.MainActivity;
import com.company.dbdr.activity.Welcome2Activity;
import com.company.dbdr.activity.WelcomeActivity;
import com.company.dbdr.adapter.HomeGridAdapter;
import com.company.dbdr.model.Prize;
import com.company.dbdr.weight.NoScorllerGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): the shop server's replacement, then the launcher from the manifest under
 * Robolectric as Android runs it, through the first run's guide to the main screen; prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ShopTestBase {

	@Test
	public void start() {
		System.out.println("shop server replacement at " + server.url());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, StartTest.launcher()).setup().get();
		Welcome2Activity guide = StartTest.next(welcome, Welcome2Activity.class);
		// The guide starts the main screen only after three left swipes, which is also what the
		// first-run test in StartTest expects.
		for (int i = 0; i < 3; i++)
			StartTest.swipeLeft((ViewPager) guide.findViewById(R.id.viewpager_welcome));
		MainActivity main = StartTest.next(guide, MainActivity.class);
		NoScorllerGridView grid = (NoScorllerGridView) main.findViewById(R.id.home_bottom_grid);
		// The grid is filled from the server's answer, so printing waits until the adapter holds
		// at least one product; earlier it would print an empty list.
		waitFor(() -> grid.getAdapter().getCount() > 0);

		StringBuilder out = new StringBuilder("== " + main.getClass().getSimpleName() + "\ntabs:");
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.bottom_parent);
		for (int i = 0; i < tabs.getChildCount(); i++)
			out.append(" [").append(((RadioButton) tabs.getChildAt(i)).getText()).append(']');
		out.append("\nhome grid (人气):\n");
		HomeGridAdapter adapter = (HomeGridAdapter) grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Prize p = adapter.getItem(i);
			// %d accepts only integral values, so the two share counts are cast; with 3 of 10
			// shares taken, the row reads 3/10人次.
			out.append(String.format("  %s  第%d期  %d/%d人次  %s元/人次%n", p.getTitle(), p.getPeriods(),
					(int) p.getAmount(), (int) p.getTotal_amount(), p.getSingle_price()));
		}
		System.out.println(out);
	}
}
