package com.mivotra.yy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.os.SystemClock;
import android.widget.ListView;

import com.mivotra.yy.AppTestBase;
import com.mivotra.yy.R;
import com.mivotra.yy.query.QueryBySelfActivity;
import com.mivotra.yy.widget.heartrate.HeartRateActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/**
 * The heart-rate test. The camera is the host's (Robolectric's): it delivers the NV21 preview frames made here, 30 a
 * second of the host's clock, which the measuring code reads too (its package is instrumented for that).
 */
@Config(instrumentedPackages = "com.mivotra.yy.widget.heartrate")
public class HeartRateTest extends AppTestBase {

	private static final int W = 32, H = 24;

	private static Camera camera() {
		return ReflectionHelpers.getStaticField(HeartRateActivity.class, "camera");
	}

	/** A uniform NV21 frame of luma y and chroma u, v. */
	private static byte[] frame(int y, int u, int v) {
		byte[] frame = new byte[W * H * 3 / 2];
		Arrays.fill(frame, 0, W * H, (byte) y);
		for (int i = W * H; i < frame.length; i += 2) {
			frame[i] = (byte) v;
			frame[i + 1] = (byte) u;
		}
		return frame;
	}

	/**
	 * Frames for the given time: a fingertip lit red whose brightness pulses at bpm, or (bpm 0) a grey scene with no
	 * finger. Stops when the camera has been released.
	 */
	private static void frames(int millis, int bpm) {
		for (int t = 0; t < millis && camera() != null; t += 33) {
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(33));
			if (camera() == null)
				return;
			double beats = SystemClock.uptimeMillis() / 60000.0 * bpm;
			byte[] frame = bpm == 0 ? frame(128, 128, 128) : frame(80 + (int) Math.round(6 * Math.sin(2 * Math.PI * beats)), 101, 207);
			Shadows.shadowOf(camera()).invokePreviewCallback(frame);
		}
	}

	private org.robolectric.android.controller.ActivityController<HeartRateActivity> screen;

	/** The tile opens the test; the host's camera gives W x H frames; start. */
	private HeartRateActivity start() throws Exception {
		QueryBySelfActivity home = tab("query");
		click(home, R.id.hearttest);
		screen = org.robolectric.Robolectric.buildActivity(HeartRateActivity.class, Shadows.shadowOf(home).getNextStartedActivity())
				.setup().windowFocusChanged(true);
		HeartRateActivity heart = screen.get();
		assertEquals("心率测试", text(heart, R.id.activity_title_content));
		Camera.Parameters parameters = camera().getParameters();
		parameters.setPreviewSize(W, H);
		camera().setParameters(parameters);
		click(heart, R.id.startButton);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		waitFor("frames taken", () -> ReflectionHelpers.getField(Shadows.shadowOf(camera()), "previewCallback") != null);
		return heart;
	}

	private static ListView history(HeartRateActivity heart) {
		return (ListView) heart.findViewById(R.id.test_history);
	}

	/** The one record's rate, after checking that the screen showed the same. */
	private static int recorded(HeartRateActivity heart) {
		assertEquals(1, history(heart).getAdapter().getCount());
		int rate = ((com.mivotra.yy.widget.heartrate.History) history(heart).getAdapter().getItem(0)).getHeartrate();
		assertEquals(String.format("%03d", rate), text(heart, R.id.heartrate));
		assertEquals(rate + " 次/分", text(row(history(heart), 0), R.id.history_heartrate));
		return rate;
	}

	@Test
	public void aPulsingFingertipGivesItsRateAndARecordThatALongPressDeletes() throws Exception {
		HeartRateActivity heart = start();
		assertEquals(android.view.View.GONE, history(heart).getVisibility());
		frames(25000, 75);
		// measured for 20 s, then the camera is let go
		assertEquals(null, camera());
		int rate = recorded(heart);
		assertTrue("rate " + rate, rate >= 70 && rate <= 80);
		assertEquals(android.view.View.VISIBLE, history(heart).getVisibility());

		ListView list = history(heart);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, list.getAdapter().getItemId(0));
		android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, history(heart).getAdapter().getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, list.getAdapter().getItemId(0));
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, history(heart).getAdapter().getCount());
		assertEquals(android.view.View.GONE, history(heart).getVisibility());
	}

	@Test
	public void aLostFingerEarlyBringsBackTheGuideAndTheTestStartsOver() throws Exception {
		HeartRateActivity heart = start();
		frames(5000, 90);
		frames(300, 0);
		android.widget.PopupWindow guide = ReflectionHelpers.getField(heart, "myimgpopupwindow");
		assertTrue(guide.isShowing());
		assertEquals(0, history(heart).getAdapter().getCount());
		// the finger is back: the guide goes, and after a pause the whole 20 s run again
		frames(2500, 90);
		assertTrue(!guide.isShowing());
		frames(20000, 90);
		assertTrue(camera() != null);
		frames(5000, 90);
		assertEquals(null, camera());
		int rate = recorded(heart);
		assertTrue("rate " + rate, rate >= 84 && rate <= 96);
	}

	@Test
	public void stoppingKeepsNothingAndALateLossEndsWithWhatWasMeasured() throws Exception {
		HeartRateActivity heart = start();
		frames(6000, 75);
		click(heart, R.id.startButton);
		assertEquals("000", text(heart, R.id.heartrate));
		assertEquals(null, camera());
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(30));
		assertEquals(0, history(heart).getAdapter().getCount());
		// again; the finger leaves after half the time: the test ends with the beats counted so far
		Camera.Parameters parameters;
		click(heart, R.id.startButton);
		parameters = camera().getParameters();
		parameters.setPreviewSize(W, H);
		camera().setParameters(parameters);
		waitFor("frames taken", () -> ReflectionHelpers.getField(Shadows.shadowOf(camera()), "previewCallback") != null);
		frames(17000, 60);
		frames(300, 0);
		assertEquals(null, camera());
		int rate = recorded(heart);
		assertTrue("rate " + rate, rate >= 55 && rate <= 65);
	}

	@Test
	public void leavingWhileTheGuideShowsEndsTheTestQuietly() throws Exception {
		HeartRateActivity heart = start();
		frames(5000, 90);
		frames(300, 0);
		android.widget.PopupWindow guide = ReflectionHelpers.getField(heart, "myimgpopupwindow");
		assertTrue(guide.isShowing());
		screen.pause();
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(3));
		assertTrue(!guide.isShowing());
		assertEquals(null, camera());
	}
}
