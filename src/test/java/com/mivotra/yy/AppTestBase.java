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
	private Process xmpp;
	private XXService imService;

	/** Tests that use instant messaging start the XMPP server (Debian's prosody, stubs/xmpp) too. */
	protected boolean needsIm() {
		return false;
	}

	@Before
	public void startServer() throws Exception {
		if (needsIm())
			startXmpp();
		server = StandInServer.start(0, Store.DEFAULT_FILE);
		System.setProperty("yy.api", "http://127.0.0.1:" + server.port());
		// the host binds the IM service, as the system would
		imService = Robolectric.setupService(XXService.class);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), XXService.class), imService.onBind(null));
	}

	/** prosody on a free loopback port with a new data folder; yy.xmpp.port points the app and the back end at it. */
	private void startXmpp() throws Exception {
		java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		int port = socket.getLocalPort();
		socket.close();
		java.io.File dir = java.nio.file.Files.createTempDirectory("yy-xmpp").toFile();
		ProcessBuilder builder = new ProcessBuilder("prosody", "-F", "--config",
				new java.io.File("stubs/xmpp/prosody.cfg.lua").getAbsolutePath());
		builder.environment().put("YY_XMPP_DIR", dir.getAbsolutePath());
		builder.environment().put("YY_XMPP_PORT", String.valueOf(port));
		xmpp = builder.redirectErrorStream(true).redirectOutput(new java.io.File(dir, "out.log")).start();
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			try (java.net.Socket probe = new java.net.Socket("127.0.0.1", port)) {
				break;
			} catch (java.io.IOException e) {
				if (System.currentTimeMillis() > deadline)
					fail("prosody did not start: see " + dir);
				Thread.sleep(50);
			}
		}
		System.setProperty("yy.xmpp.port", String.valueOf(port));
	}

	@After
	public void stopServer() {
		imService.logout();
		com.mivotra.yy.a.IndexMainActivity.mXxService = null;
		server.stop();
		if (xmpp != null) {
			xmpp.destroy();
			System.clearProperty("yy.xmpp.port");
		}
		System.clearProperty("yy.api");
		ImageLoader.getInstance().destroy();
	}

	/** The app's start (IndexMainActivity) with the tab of the tag shown: that tab's screen. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T tab(String tag) {
		android.app.TabActivity index = Robolectric.buildActivity(com.mivotra.yy.a.IndexMainActivity.class).setup().get();
		index.getTabHost().setCurrentTabByTag(tag);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		return (T) index.getLocalActivityManager().getCurrentActivity();
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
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

	/** Logs in through the real login screen. */
	protected static void logIn(String mobile, String password) throws Exception {
		com.mivotra.yy.member.MemberUserLoginActivity login = Robolectric
				.buildActivity(com.mivotra.yy.member.MemberUserLoginActivity.class).setup().get();
		type(login, R.id.login_mobile, mobile);
		type(login, R.id.login_password, password);
		click(login, R.id.login_btn);
		waitFor("login", login::isFinishing);
	}

	/** The row view that a list shows at a position (header rows counted). */
	protected static View row(android.widget.AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, (android.view.ViewGroup) list);
	}

	/** Taps the row at a position (header rows counted), as a user would. */
	protected static void tapRow(android.widget.AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	/** Taps the list's "load more" footer (the last row). */
	protected static void loadMore(android.widget.ListView list) {
		((android.view.ViewGroup) row(list, list.getAdapter().getCount() - 1)).getChildAt(0).performClick();
	}

	/** A mounted card, with the host's media scanner, which Android asks about a camera's file (the app targets SDK 19). */
	protected static void mountStorage() {
		Robolectric.buildContentProvider(MediaScanner.class).create("media");
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	/** Answers Android's scan of a file with the file's own address. */
	public static class MediaScanner extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(path)));
			return out;
		}

		public boolean onCreate() { return true; }
		public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(android.net.Uri u) { return null; }
		public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
		public int delete(android.net.Uri u, String s, String[] a) { return 0; }
		public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	/** Pulls the list down, as a user does to refresh it. */
	protected static void pull(android.widget.ListView list) {
		long t = android.os.SystemClock.uptimeMillis();
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 10, 300, 0));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String lastToast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	protected static void waitToast(String expected) throws Exception {
		waitFor(expected, () -> expected.equals(lastToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// the window reports its focused view, as on a device
		Shadows.shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
		view.performClick();
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline)
				fail("timed out waiting for " + what);
			// the main looper's clock moves on with the real time waited, so delayed posts run too
			ShadowLooper.shadowMainLooper().idleFor(java.time.Duration.ofMillis(10));
			Thread.sleep(10);
		}
		ShadowLooper.shadowMainLooper().idle();
	}
}
