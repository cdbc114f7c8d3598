/*
 * Puts two app drawables into the back end's file store, builds a reply whose image list points at
 * them, and opens the gallery on the second photo. It waits for the counter, checks that zooming
 * stops the pager from scrolling, then mounts storage, taps download and expects one saved file
 * and a toast naming its path.
 */
package com.mivotra.yy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mivotra.yy.AppTestBase;
import com.mivotra.yy.R;
import com.mivotra.yy.a.bean.ImageDetail;
import com.mivotra.yy.query.bean.DeptReplyDetail;
import com.mivotra.yy.util.FileUtil;
import com.mivotra.yy.widget.tool.gallery.GalleryActivity;
import com.mivotra.yy.widget.tool.gallery.GalleryViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The image gallery of a reply's photos: pages, the counter, and saving the current photo. */
public class GalleryTest extends AppTestBase {

	@Test
	public void pagesThroughPhotosAndSavesOne() throws Exception {
		// Real PNG bytes from the app's resources, so the gallery gets decodable images.
		server.store().files().put("a.png", Files.readAllBytes(Paths.get("src/main/res/drawable/face_01.png")));
		server.store().files().put("b.png", Files.readAllBytes(Paths.get("src/main/res/drawable/face_02.png")));
		DeptReplyDetail reply = new DeptReplyDetail();
		for (String name : new String[] { "a.png", "b.png" }) {
			ImageDetail image = new ImageDetail();
			image.setPhotoPath(server.store().baseUrl() + "/upload/" + name);
			reply.imgList.add(image);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
		intent.putExtra("imageurls", reply);
		// The index is zero-based: 1 opens the second of two photos, so the counter reads 2/2.
		intent.putExtra("index", 1);
		GalleryActivity gallery = launch(intent);
		waitFor("counter", () -> text(gallery, R.id.show_img_text).equals("2/2"));
		GalleryViewPager pager = (GalleryViewPager) gallery.findViewById(R.id.viewer);
		assertNotNull(pager.mCurrentView);
		assertTrue(pager.mCurrentView.pagerCanScroll());
		// A 2x zoom at the view's origin; afterwards the view must refuse pager scrolling.
		pager.mCurrentView.zoom(2f, 0, 0);
		assertTrue(!pager.mCurrentView.pagerCanScroll());

		// the device has its storage card in
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		click(gallery, R.id.download_img);
		File dir = new File(FileUtil.IMAGE_DL);
		// Saving is polled for; listFiles gives null while the folder is absent.
		waitFor("saved", () -> dir.listFiles() != null && dir.listFiles().length == 1);
		assertEquals("图片已保存至" + dir.listFiles()[0].getAbsolutePath(), lastToast());
	}
}
