/*
 * Starts the launcher activity under Robolectric and checks the start-up data it caches in the
 * app's files directory. Both tests treat the appearance of the city cache file as the sign that
 * the start-up data has arrived. The second test uses file modification times to tell whether a
 * cached file was fetched again. A file whose time was set to 0 and still reads 0 after a later
 * start was not rewritten.
 */
package com.mivotra.yy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivotra.yy.a.IndexMainActivity;
import com.mivotra.yy.util.CachePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The app's start in its host: the launcher under Robolectric. */
public class LauncherTest extends AppTestBase {

	/**
	 * Resolves a cache file name against the application's files directory, where the start-up
	 * data are written.
	 */
	private File cached(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	@Test
	public void launcherStartsAndCachesTheStartUpData() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		IndexMainActivity index = Robolectric.buildActivity(IndexMainActivity.class).setup().get();
		// The static mTabHost field must refer to the same TabHost that the newly built activity
		// holds.
		assertSame(index.getTabHost(), IndexMainActivity.mTabHost);
		// five tabs; the first shown is the query tab
		assertEquals(5, index.getTabHost().getTabWidget().getTabCount());
		assertTrue(index.getLocalActivityManager().getCurrentActivity() instanceof com.mivotra.yy.query.QueryBySelfActivity);
		// The cached data are read below only after this wait, so they are complete when the
		// assertions run.
		waitFor("start-up data", () -> cached(CachePreference.CityInfoFILE).exists());

		// 11 departments and the "全部" entry; the symptoms by part and A-Z; the cities
		assertEquals(12, CachePreference.getDepartmentInfo(app).size());
		assertEquals("全部", CachePreference.getDepartmentInfo(app).get(0).getDeptName());
		assertEquals("头部", CachePreference.getSymptomPartTask(app).partModel.get(0).getPartName());
		assertEquals("F", CachePreference.getSymptomIndexTask(app).get(0).getCode());
		assertEquals("心血管内科", CachePreference.getDiseaseCategoryInfo(app).get(0).getSubDeptName());
		assertEquals(3, CachePreference.getCityInfo(app).getHotCityList().size());
		assertEquals(6, CachePreference.getTagInfo(app).size());
		assertEquals(4, CachePreference.getNurseTagInfo(app).size());
		assertEquals("母婴护理", CachePreference.getNurseTypeList(app).get(2));
		assertEquals("3", CachePreference.getDepartmentVer(app));
	}

	@Test
	public void startUpDataComeAgainOnlyWhenNewerOrCleared() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(IndexMainActivity.class).setup();
		waitFor("start-up data", () -> cached(CachePreference.CityInfoFILE).exists());

		// same version on the server: the cached file stays as it is
		cached(CachePreference.DEPT_FILE).setLastModified(0);
		// Together with the department file above, a time of 0 marks these files. If the next
		// start rewrote them, their times would change.
		cached(CachePreference.NurseTagFILE).setLastModified(0);
		// The old city file would satisfy the next wait at once, so it is deleted to give the next
		// start a fresh signal.
		cached(CachePreference.CityInfoFILE).delete();
		Robolectric.buildActivity(IndexMainActivity.class).setup();
		waitFor("cities again", () -> cached(CachePreference.CityInfoFILE).exists());
		// Still 0, so the same server version left the department and nurse tag files untouched.
		assertEquals(0, cached(CachePreference.DEPT_FILE).lastModified());
		assertEquals(0, cached(CachePreference.NurseTagFILE).lastModified());

		// a cleared version ("0", as the settings' clear cache leaves it) fetches the file again
		CachePreference.clear_info(app);
		// Deleted for the same reason as before. With the cleared version, the department file
		// must come back with a non-zero modification time.
		cached(CachePreference.CityInfoFILE).delete();
		Robolectric.buildActivity(IndexMainActivity.class).setup();
		waitFor("cities after clearing", () -> cached(CachePreference.CityInfoFILE).exists());
		assertTrue(cached(CachePreference.DEPT_FILE).lastModified() > 0);
	}
}
