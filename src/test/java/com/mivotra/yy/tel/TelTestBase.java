package com.mivotra.yy.tel;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivotra.yy.AppTestBase;
import com.mivotra.yy.R;
import com.mivotra.yy.tel.bean.DoctorDetail;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the doctor tab's tests: its lists, a doctor's page and the list dialogs it uses. */
abstract class TelTestBase extends AppTestBase {

	/** The tab's hub, once the app's start-up data (the cached departments its screens read) is in. */
	static TelDoctorActivity hub() throws Exception {
		TelDoctorActivity hub = tab("tel");
		waitFor("departments", () -> {
			try {
				return com.mivotra.yy.util.CachePreference.getDepartmentInfo(hub).size() > 0;
			} catch (RuntimeException notYet) {
				return false;
			}
		});
		return hub;
	}

	/** A doctor list of the tab (an entry of the hub), loaded. */
	static TelDocList doctorList(int entry) throws Exception {
		TelDoctorActivity hub = hub();
		click(hub, entry);
		TelDocList list = next(hub);
		ListView rows = (ListView) list.findViewById(R.id.tel_phone_listview);
		waitFor("doctors", () -> rows.getAdapter().getCount() > 2);
		return list;
	}

	/** The names of the doctors a list shows, in order. */
	static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof DoctorDetail)
				names.append(names.length() > 0 ? "," : "").append(((DoctorDetail) list.getAdapter().getItem(i)).getDoctorName());
		return names.toString();
	}

	/** The page of a doctor, tapped in a doctor list of the hub. */
	static TelDoctorInfo doctorPage(int entry, String name) throws Exception {
		TelDocList list = doctorList(entry);
		ListView rows = (ListView) list.findViewById(R.id.tel_phone_listview);
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (rows.getAdapter().getItem(i) instanceof DoctorDetail
					&& ((DoctorDetail) rows.getAdapter().getItem(i)).getDoctorName().equals(name))
				tapRow(rows, i);
		TelDoctorInfo page = next(list);
		ExpandableListView groups = (ExpandableListView) page.findViewById(R.id.doc_detail_listview);
		waitFor("doctor page", () -> groups.getExpandableListAdapter() != null);
		return page;
	}

	/** A part of a doctor's page: 0 the header, 1 the services, 2 the first answered question. */
	static View part(TelDoctorInfo page, int group) {
		ExpandableListView groups = (ExpandableListView) page.findViewById(R.id.doc_detail_listview);
		return groups.getAdapter().getView(2 * group + 1, null, groups);
	}

	/** Taps a service of the doctor's page and returns the screen it opens (null: none). */
	static <T extends Activity> T service(TelDoctorInfo page, int id) throws Exception {
		part(page, 1).findViewById(id).performClick();
		return next(page);
	}

	/** The list of the list dialog shown last. */
	static ListView dialogList() {
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview);
	}

	static boolean started(Activity from) {
		return Shadows.shadowOf(from).peekNextStartedActivity() != null;
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The last item of a collection of the back end. */
	JsonObject last(String collection) {
		return server.store().list(collection).get(server.store().list(collection).size() - 1).getAsJsonObject();
	}

	static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	/** Photos in the device's album (DCIM). */
	static void albumPhotos(String... names) throws Exception {
		java.io.File dcim = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		for (String name : names)
			java.nio.file.Files.write(new java.io.File(dcim, name).toPath(), new byte[] { 1, 2, 3 });
	}
}
