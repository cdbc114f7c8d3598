package com.mivotra.yy.nurse;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivotra.yy.AppTestBase;
import com.mivotra.yy.R;
import com.mivotra.yy.a.IndexMainActivity;

import org.junit.After;
import org.robolectric.Robolectric;

import java.io.File;

/** The carer tab, found by a location fix in Shenzhen (CityId 340) once the start-up data (city.txt) is in. */
abstract class NurseTestBase extends AppTestBase {

	@After
	public void clearFix() {
		System.clearProperty("yy.lat");
		System.clearProperty("yy.lng");
	}

	protected PeihuMainActivity home() throws Exception {
		IndexMainActivity index = Robolectric.buildActivity(IndexMainActivity.class).setup().get();
		waitFor("cities", () -> new File(index.getFilesDir(), "city.txt").exists());
		System.setProperty("yy.lat", "22.5431");
		System.setProperty("yy.lng", "114.0579");
		PeihuMainActivity home = tab("nurse");
		waitFor("home", () -> group(home, R.id.hulitype_layout).getChildCount() > 0);
		return home;
	}

	protected static ViewGroup group(Activity activity, int id) {
		return (ViewGroup) activity.findViewById(id);
	}

	/** A care type (0 医院护理, 1 老人护理, 2 母婴护理, 3 中医推拿) or a recommended package cell of the home. */
	protected PackageIntroduceActivity open(PeihuMainActivity home, int layout, int index) throws Exception {
		group(home, layout).getChildAt(index).performClick();
		PackageIntroduceActivity page = next(home);
		waitFor("package", () -> ((ListView) page.findViewById(R.id.listview_push_nurse)).getAdapter() != null);
		return page;
	}

	protected static int rows(android.widget.AdapterView<?> list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	protected JsonObject row(String list, String key, String value) {
		for (JsonElement e : server.store().list(list))
			if (e.getAsJsonObject().get(key).getAsString().equals(value))
				return e.getAsJsonObject();
		return null;
	}

	/** The newest nursing order. */
	protected JsonObject lastOrder() {
		com.google.gson.JsonArray orders = server.store().list("nurseOrders");
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	/** Local midnight of the day n days from today, in epoch seconds. */
	protected static long day(int n) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		c.add(java.util.Calendar.DAY_OF_MONTH, n);
		return c.getTimeInMillis() / 1000;
	}

}
