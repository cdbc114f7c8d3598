package com.mivotra.yy;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import com.mivotra.yy.im.service.XXService;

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
		// the host binds the IM service, as the system would
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), XXService.class),
				Robolectric.setupService(XXService.class).onBind(null));
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("yy.api");
		ImageLoader.getInstance().destroy();
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen that the activity started last, for result or not (null: none). */
	protected static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = Shadows.shadowOf(from).peekNextStartedActivity();
		if (intent == null)
			return null;
		Shadows.shadowOf(from).getNextStartedActivity();
		return launch(intent);
	}

	/** Hands the finished child's result back to the screen that started it for a result. */
	protected static void returnResult(Activity parent, Activity child) {
		ShadowActivity shadowChild = Shadows.shadowOf(child);
		Shadows.shadowOf(parent).receiveResult(child.getIntent(), shadowChild.getResultCode(),
				shadowChild.getResultIntent());
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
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
