/*
 * Checks that a request naming a command the back end does not know comes back through
 * AsyncTaskUtil's callback with code 1108, and that the reply's message is shown as the latest
 * toast.
 */
package com.mivotra.yy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mivotra.yy.a.http.AsyncTaskUtil;
import com.mivotra.yy.a.http.DataForApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Requests reach the stand-in back end through the yy.api setting; a refused one shows its Msg. */
public class HttpTest extends AppTestBase {

	@Test
	public void refusedRequestShowsItsMessage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The callback records each code it receives. A non-empty list is what the wait below
		// looks for, so the assertions run only after the answer has arrived.
		final List<Integer> codes = new ArrayList<Integer>();
		new AsyncTaskUtil(activity, (code, list, maxPage) -> codes.add(code),
				new DataForApi(activity, "NoSuchCommand", null).getNameValuePairWithoutSign());
		waitFor("the answer", () -> !codes.isEmpty());
		assertEquals(Integer.valueOf(1108), codes.get(0));
		assertEquals("未知的命令: NoSuchCommand", ShadowToast.getTextOfLatestToast());
	}
}
