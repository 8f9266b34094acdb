package com.company.dbdr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import shopserver.ShopServer;

/** The tests' shared set-up: the shop server's replacement, started once for the run and reset for each test. */
public abstract class ShopTestBase {

	protected static final ShopServer server = ShopServer.start();

	@Before
	public void pointAtServer() {
		ConstantUrl.IP = server.url();
		server.reset();
	}

	/** Runs the main looper, where the answers arrive, until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier done) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			looper.idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		looper.idle();
		assertTrue("timed out", done.getAsBoolean());
	}
}
