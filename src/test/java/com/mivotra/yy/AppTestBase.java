package com.mivotra.yy;

import static org.junit.Assert.fail;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import yy.server.StandInServer;
import yy.server.Store;

/** Every test: the stand-in back end on a free loopback port, and the app pointed at it with yy.api. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0, Store.DEFAULT_FILE);
		System.setProperty("yy.api", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("yy.api");
		ImageLoader.getInstance().destroy();
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline)
				fail("timed out waiting for " + what);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.shadowMainLooper().idle();
	}
}
