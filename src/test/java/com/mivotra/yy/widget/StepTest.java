/*
 * Drives the step counter screen with accelerometer events built here. Before each test, device()
 * registers a sensor and creates a StepService whose binder answers the screen's bind; open() then
 * launches the screen from the query tab. walk() sends samples at 50 a second with a sine on the z
 * axis, one cycle per step, and idles the main looper so the counts reach the screen. The tests
 * read the step and calorie texts and the chart's rows, some of them seeded straight into the step
 * table before the screen opens.
 */
package com.mivotra.yy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.mivotra.yy.AppTestBase;
import com.mivotra.yy.R;
import com.mivotra.yy.query.QueryBySelfActivity;
import com.mivotra.yy.widget.step.ChartView;
import com.mivotra.yy.widget.step.StepActivity;
import com.mivotra.yy.widget.step.StepSharedActivity;
import com.mivotra.yy.widget.step.StepService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** The step counter. The accelerometer is the host's (Robolectric's sensor manager); the events are made here. */
public class StepTest extends AppTestBase {

	/**
	 * The sensor every sample names as its source; it must be the one added to the sensor manager.
	 */
	private Sensor accelerometer;
	private ServiceController<StepService> service;
	/**
	 * Event time shared by all walk calls of a test: starts at 1 s and gains 20 ms a sample, so
	 * timestamps only rise.
	 */
	private long clockNanos = 1_000_000_000L;

	/** The device has an accelerometer; the host runs the step service when the screen starts and binds it. */
	@Before
	public void device() {
		Application app = RuntimeEnvironment.getApplication();
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Added to the shadow sensor manager, so the device reports an accelerometer.
		Shadows.shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		// Only onCreate runs here; the screen reaches the service through the binder registered
		// next.
		service = Robolectric.buildService(StepService.class).create();
		// Any bindService for this intent gets this component and binder, so the screen talks to
		// this very service.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new android.content.Intent(app, StepService.class),
				new ComponentName(app, StepService.class), service.get().onBind(null));
	}

	/** Samples at 50 a second for the given steps, each step a rise and fall of the acceleration (m/s²). */
	private void walk(int steps, float swing, int perSecond) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// One step per sine cycle: 301 steps at 2 a second give 301 * 50 / 2 = 7525 samples;
		// integer division drops any fraction.
		int samples = steps * 50 / perSecond;
		for (int i = 0; i < samples; i++) {
			clockNanos += 20_000_000L;
			// Gravity plus a sine of perSecond cycles a second; at 2 a second one cycle spans 25
			// samples, half a second.
			float g = 9.8f + swing * (float) Math.sin(2 * Math.PI * perSecond * i / 50.0);
			Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 0.3f, 0.2f, g }).setTimestamp(clockNanos).build());
		}
		// Lets whatever was posted to the main thread reach the screen before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private org.robolectric.android.controller.ActivityController<StepActivity> screen;

	/** The tile opens the counter. */
	private StepActivity open() throws Exception {
		QueryBySelfActivity home = tab("query");
		click(home, R.id.steptest);
		// The intent the tile started feeds a controller, so tests can pause and resume this
		// screen later.
		screen = Robolectric.buildActivity(StepActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup();
		// Runs the main thread's pending work before the screen is returned.
		ShadowLooper.idleMainLooper();
		return screen.get();
	}

	/**
	 * Month and day only, the same pattern as the title and the stored rows; it carries no year.
	 */
	private static final java.text.SimpleDateFormat DAY = new java.text.SimpleDateFormat("MM月dd日");

	/** The chart, drawn as the screen would; then a tap on the column of a list position (0: the oldest). */
	private static void tapDay(StepActivity steps, int column) {
		ChartView chart = (ChartView) ((android.view.ViewGroup) steps.findViewById(R.id.tongjilayout)).getChildAt(0);
		chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
		// A tap at mid-column: column 2 lands at xPoint + 2.5 * xScale, halfway down to YPoint.
		chart.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
				chart.xPoint + (column + 0.5f) * chart.xScale, chart.YPoint / 2, 0));
	}

	@Test
	public void walkingCountsTodaysStepsAndCaloriesIntoTheWeekAndTheShareScreen() throws Exception {
		StepActivity steps = open();
		String today = DAY.format(new java.util.Date());
		assertEquals(today, text(steps, R.id.activity_title_content));
		assertEquals("0", text(steps, R.id.step_value));
		// Two-a-second steps with a 2.5 m/s² swing count as walking.
		walk(301, 2.5f, 2);
		// 301 steps of 60 cm by 60 kg: 0.18 km, 8 kcal
		assertEquals("301", text(steps, R.id.step_value));
		assertEquals("8", text(steps, R.id.calories_value));
		ChartView chart = (ChartView) ((android.view.ViewGroup) steps.findViewById(R.id.tongjilayout)).getChildAt(0);
		// A first day gives a single chart row, today's.
		assertEquals(1, chart.Data.size());
		assertEquals("301", chart.Data.get(0).getStepnumber());
		assertEquals(today, chart.Data.get(0).getDate());

		click(steps, R.id.activity_title_rigthbtn);
		StepSharedActivity share = next(steps);
		assertEquals("301", text(share, R.id.stepnumber));
		assertEquals("8", text(share, R.id.carnumber));
		assertEquals(today, text(share, R.id.dateview));
		// No result is checked; each share button only has to be tapped without an exception.
		for (int id : new int[] { R.id.weixin_shareview, R.id.friend_shareview, R.id.qq_shareview, R.id.sina_shareview })
			click(share, id);
		// back from sharing, and on walking
		screen.pause().resume();
		ShadowLooper.idleMainLooper();
		// The count goes on from 301 after pausing and resuming: 301 + 20 = 321.
		walk(20, 2.5f, 2);
		assertEquals("321", text(steps, R.id.step_value));
	}

	@Test
	public void theWeekShowsEachDayAndATapShowsThatDay() throws Exception {
		// the six days before today, walked 1000, 2000 ... 6000 steps
		com.mivotra.yy.a.db.DataBaseOpenHelper helper = new com.mivotra.yy.a.db.DataBaseOpenHelper(RuntimeEnvironment.getApplication());
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.add(java.util.Calendar.DAY_OF_MONTH, -6);
		String[] week = new String[7];
		// Row i holds (i + 1) * 1000 steps and i * 10 calories; six turns leave day on today.
		for (int i = 0; i < 6; i++, day.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
			week[i] = DAY.format(day.getTime());
			helper.getWritableDatabase().execSQL("insert into step(date,step,week,calories) values(?,?,?,?)",
					new Object[] { week[i], (i + 1) * 1000, new ChartView(RuntimeEnvironment.getApplication()).DateToWeek(day.getTime()), String.valueOf(i * 10) });
		}
		// Closed before the screen opens, which reads these rows itself.
		helper.close();
		week[6] = DAY.format(day.getTime());
		StepActivity steps = open();
		// Today's 40 steps make the seventh row.
		walk(40, 2.5f, 2);
		ChartView chart = (ChartView) ((android.view.ViewGroup) steps.findViewById(R.id.tongjilayout)).getChildAt(0);
		assertEquals(7, chart.Data.size());
		assertEquals(week[0], chart.Data.get(0).getDate());
		assertEquals("40", chart.Data.get(6).getStepnumber());
		assertEquals(new ChartView(steps).DateToWeek(new java.util.Date()), chart.XLabel[6]);
		// Column 2 is the third seeded day: 3 * 1000 steps and 2 * 10 = 20 calories.
		tapDay(steps, 2);
		assertEquals(week[2], text(steps, R.id.activity_title_content));
		assertEquals("3000", text(steps, R.id.step_value));
		assertEquals("20", text(steps, R.id.calories_value));
		// The last column is today, with the steps just walked.
		tapDay(steps, 6);
		assertEquals(week[6], text(steps, R.id.activity_title_content));
		assertEquals("40", text(steps, R.id.step_value));
	}

	@Test
	public void shakingIsNoStepAndStoppingEndsTheCount() throws Exception {
		StepActivity steps = open();
		// gentle swaying, and a jitter faster than anyone walks
		walk(30, 0.5f, 2);
		// At 10 a second a cycle is 5 samples, 200 samples here, and none count.
		walk(40, 2.5f, 10);
		assertEquals("0", text(steps, R.id.step_value));
		walk(40, 2.5f, 2);
		assertEquals("40", text(steps, R.id.step_value));
		// With the counter running, this button stops it, which the host logs as a stopped
		// StepService.
		click(steps, R.id.start);
		assertEquals(StepService.class.getName(),
				Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// the host ends the unbound, stopped service
		service.destroy();
		// After the stop, samples no longer change the count.
		walk(40, 2.5f, 2);
		assertEquals("40", text(steps, R.id.step_value));
	}

	@Test
	public void stoppingAndStartingAgainCountsOn() throws Exception {
		StepActivity steps = open();
		walk(40, 2.5f, 2);
		// away and back (the counter was running), then stop
		screen.pause().resume();
		click(steps, R.id.start);
		service.destroy();
		// the host runs the service anew for the next start, and binds it
		Application app = RuntimeEnvironment.getApplication();
		// A new service object, created and bound just as in device(), replaces the destroyed one.
		service = Robolectric.buildService(StepService.class).create();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new android.content.Intent(app, StepService.class),
				new ComponentName(app, StepService.class), service.get().onBind(null));
		click(steps, R.id.start);
		ShadowLooper.idleMainLooper();
		walk(40, 2.5f, 2);
		// The restart counts on from today's 40: 40 + 40 = 80.
		assertEquals("80", text(steps, R.id.step_value));
		click(steps, R.id.start); // and stops again
	}

	@Test
	public void daysAwayAreFilledWithZeroRowsBeforeToday() throws Exception {
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.add(java.util.Calendar.DAY_OF_MONTH, -3);
		// the stored dates carry no year (MM月dd日), so run only where they are 3 days apart in any year
		// (not across a new year or a 29 Feb)
		org.junit.Assume.assumeTrue(DAY.parse(DAY.format(new java.util.Date())).getTime()
				- DAY.parse(DAY.format(day.getTime())).getTime() == 3 * 86400000L);
		// Used only for its weekday labels.
		ChartView week = new ChartView(RuntimeEnvironment.getApplication());
		com.mivotra.yy.a.db.DataBaseOpenHelper helper = new com.mivotra.yy.a.db.DataBaseOpenHelper(RuntimeEnvironment.getApplication());
		// A single stored day, three days back, with 5000 steps.
		helper.getWritableDatabase().execSQL("insert into step(date,step,week,calories) values(?,?,?,?)",
				new Object[] { DAY.format(day.getTime()), 5000, week.DateToWeek(day.getTime()), "50" });
		helper.close();
		StepActivity steps = open();
		// Ten steps today; the chart must then list the two days between as zero rows.
		walk(10, 2.5f, 2);
		ChartView chart = (ChartView) ((android.view.ViewGroup) steps.findViewById(R.id.tongjilayout)).getChildAt(0);
		String shown = "", expected = "";
		for (com.mivotra.yy.widget.step.StepBean row : chart.Data)
			shown += row.getDate() + " " + row.getStepnumber() + " " + row.getWeek() + "; ";
		// Expected: the stored day, two zero days, then today's 10, each with its weekday label.
		for (int i = 0; i < 4; i++, day.add(java.util.Calendar.DAY_OF_MONTH, 1))
			expected += DAY.format(day.getTime()) + " " + new String[] { "5000", "0", "0", "10" }[i] + " " + week.DateToWeek(day.getTime()) + "; ";
		// One string comparison checks the order, dates, counts and labels together.
		assertEquals(expected, shown);
	}
}
