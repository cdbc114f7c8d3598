/*
 * Drives the ask-a-doctor screens end to end through Robolectric: a test opens the hub, picks a
 * department in the forced dialog, fills the text by typing or by the dictation the yy.speech
 * property supplies, attaches album photos, and then checks both what the screens show and what
 * the test server stored. The helpers ask, pickPhotos, history, question9 and thread build the
 * shared paths, while press and hold replay a touch gesture on the voice button and share the
 * static downTime between its events. Conversation tests wait for the detail list to reach a known
 * size and then grow it one reply at a time.
 */
package com.mivotra.yy.tel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.member.MemberUserLoginActivity;
import com.mivotra.yy.query.bean.DeptReplyDetail;
import com.mivotra.yy.util.FileUtil;
import com.mivotra.yy.widget.tool.selectphoto.AlbumActivity;
import com.mivotra.yy.widget.tool.selectphoto.BendiGalleryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Asking a doctor, the question history and a question's conversation (jobs 1 and 2). */
public class AskDoctorTest extends TelTestBase {

	/**
	 * Runs after every test so a phrase set by one test never reaches another; without it, a later
	 * test that expects the speech error would get dictated text instead.
	 */
	@After
	public void noSpeech() {
		System.clearProperty("yy.speech");
	}

	/** The ask screen from the hub, with the department (a row of the forced dialog: 5 = 心血管内科) picked. */
	private TelAskDoctor ask(int dept) throws Exception {
		TelDoctorActivity hub = hub();
		click(hub, R.id.ask_doctor_button);
		TelAskDoctor ask = next(hub);
		assertEquals("全部", dialogList().getAdapter().getItem(0));
		// Department rows follow that first row, and the row picked decides the id sent with the
		// question: row 5 yields deptId 11 in the first test.
		tapRow(dialogList(), dept);
		return ask;
	}

	/** Picks photos (album rows) for a screen that opened the album. */
	private static void pickPhotos(android.app.Activity screen, int... rows) throws Exception {
		// The album must be the activity the screen started last; each tapped row toggles a photo,
		// and the result goes back to the screen as if the album had finished.
		AlbumActivity album = next(screen);
		GridView grid = (GridView) album.findViewById(R.id.album_grid);
		for (int row : rows)
			tapRow(grid, row);
		click(album, R.id.album_done);
		returnResult(screen, album);
	}

	@Test
	public void askWithDictatedTextAndPhotos() throws Exception {
		albumPhotos("a.jpg", "b.jpg");
		System.setProperty("yy.speech", "头痛三天了");
		logIn("13800138000", "123456");
		TelAskDoctor ask = ask(5);
		assertEquals("我要咨询", text(ask, R.id.activity_title_content));
		assertEquals("心血管内科", text(ask, R.id.slect_dept_textview));
		assertEquals("查看'心血管内科'的相关问题>>", text(ask, R.id.see_relative_question));
		click(ask, R.id.see_relative_question);
		android.content.Intent related = org.robolectric.Shadows.shadowOf(ask).getNextStartedActivity();
		assertEquals(com.mivotra.yy.query.QueryByDeptQuestionList.class.getName(), related.getComponent().getClassName());
		// The related-questions link passes the department id as a string extra; 心血管内科 gives "11",
		// the same id the stored question carries below.
		assertEquals("11", related.getStringExtra("deptId"));
		click(ask, R.id.recordingview);
		// Dictation answers asynchronously, so the test polls the edit box until it holds the
		// property's phrase.
		waitFor("dictation", () -> text(ask, R.id.question_askdoctor_text).equals("头痛三天了"));
		click(ask, R.id.slect_photo);
		pickPhotos(ask, 0, 1);
		assertEquals(2, ((GridView) ask.findViewById(R.id.image_gridview)).getAdapter().getCount());
		// the preview of the second photo still holds both after the screen is turned
		row((GridView) ask.findViewById(R.id.image_gridview), 1).findViewById(R.id.imageview).performClick();
		// Builds the preview from the intent the thumbnail click started, runs setup and then
		// recreate to mimic a rotation; the title "2/2" shows that the position and the two-photo
		// list survived.
		org.robolectric.android.controller.ActivityController<BendiGalleryActivity> preview = org.robolectric.Robolectric
				.buildActivity(BendiGalleryActivity.class, org.robolectric.Shadows.shadowOf(ask).getNextStartedActivity()).setup().recreate();
		assertEquals("2/2", text(preview.get(), R.id.activity_title_content));
		preview.get().finish();
		// This preview was built by hand rather than through the start queue, so it is driven to
		// destroyed by hand too.
		preview.pause().stop().destroy();

		click(ask, R.id.activity_title_rigthbtn);
		waitFor("asked", ask::isFinishing);
		JsonObject question = last("questions");
		assertEquals("头痛三天了", str(question, "Content"));
		assertEquals("11", str(question, "DeptId"));
		// ImgUrl is one comma-joined string, so two photos split into two pieces, matching the two
		// files the server stored.
		assertEquals(2, str(question, "ImgUrl").split(",").length);
		assertEquals(2, server.store().files().size());
		TelAskHistory history = next(ask);
		ListView rows = (ListView) history.findViewById(R.id.activity_listivew);
		// The count is one row before and one after the five questions, which is why the newest
		// question sits at row 1.
		waitFor("history", () -> rows.getAdapter().getCount() == 1 + 5 + 1);
		assertEquals("心血管内科", text(row(rows, 1), R.id.dept_name));
		assertEquals("医生未回复", text(row(rows, 1), R.id.has_reply));
	}

	@Test
	public void askingNeedsTextAndLoginAndAtMostThreePhotos() throws Exception {
		albumPhotos("a.jpg", "b.jpg", "c.jpg", "d.jpg");
		TelAskDoctor ask = ask(1);
		click(ask, R.id.recordingview);
		// No yy.speech property is set in this test, so dictation fails and only the toast
		// appears.
		waitFor("speech error", () -> String.valueOf(lastToast()).startsWith("语音识别服务不可用"));
		type(ask, R.id.question_askdoctor_text, "咳嗽");
		click(ask, R.id.activity_title_rigthbtn);
		// The text is typed but the user is logged out, so sending opens the login screen instead
		// of posting.
		assertTrue(next(ask) instanceof MemberUserLoginActivity);

		logIn("13800138000", "123456");
		type(ask, R.id.question_askdoctor_text, "");
		click(ask, R.id.activity_title_rigthbtn);
		assertEquals("请输入内容", lastToast());
		click(ask, R.id.slect_photo);
		AlbumActivity album = next(ask);
		GridView grid = (GridView) album.findViewById(R.id.album_grid);
		// Rows 0 to 3 are tapped; the fourth is refused with the limit toast, leaving three
		// selected.
		for (int row = 0; row < 4; row++)
			tapRow(grid, row);
		assertEquals("最多选择3张图片", lastToast());
		click(album, R.id.album_done);
		returnResult(ask, album);
		click(ask, R.id.slect_photo);
		assertEquals("目前图片限制为三张", lastToast());
		assertEquals(null, next(ask));

		// closing the department dialog leaves the screen
		TelDoctorActivity hub = hub();
		click(hub, R.id.ask_doctor_button);
		TelAskDoctor closed = next(hub);
		// Closing the forced department dialog with its back view finishes the ask screen itself.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dept_back).performClick();
		assertTrue(closed.isFinishing());
	}

	@Test
	public void askADoctorFromTheirPage() throws Exception {
		logIn("13900139000", "654321");
		TelAskDoctor ask = service(doctorPage(R.id.tel_by_phone, "张明"), R.id.tel_tiwen_layout);
		assertEquals("我要咨询-张明医生", text(ask, R.id.activity_title_content));
		tapRow(dialogList(), 0);
		type(ask, R.id.question_askdoctor_text, "降压药要吃一辈子吗？");
		click(ask, R.id.activity_title_rigthbtn);
		waitFor("asked", ask::isFinishing);
		// put to the doctor with "全部": the question goes to the doctor's department
		assertEquals("1", str(last("questions"), "DoctorId"));
		assertEquals("11", str(last("questions"), "DeptId"));
	}

	/** The conversation of a question as the detail screen holds it. */
	private static java.util.List<DeptReplyDetail> thread(TelQuestionDetail detail) {
		// Only DeptReplyDetail items are kept, so any other kind of adapter item is skipped and
		// the size counts messages alone.
		java.util.List<DeptReplyDetail> items = new java.util.ArrayList<DeptReplyDetail>();
		ListView list = (ListView) detail.findViewById(R.id.query_dept_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof DeptReplyDetail)
				items.add((DeptReplyDetail) list.getAdapter().getItem(i));
		return items;
	}

	/** 李姐's history from the hub; her newest question (9) has an answer she has not read. */
	private TelAskHistory history() throws Exception {
		logIn("13900139000", "654321");
		TelDoctorActivity hub = hub();
		click(hub, R.id.history_ask_button);
		TelAskHistory history = next(hub);
		ListView rows = (ListView) history.findViewById(R.id.activity_listivew);
		waitFor("history", () -> rows.getAdapter().getCount() == 1 + 5 + 1);
		return history;
	}

	private TelQuestionDetail question9() throws Exception {
		TelAskHistory history = history();
		tapRow((ListView) history.findViewById(R.id.activity_listivew), 1);
		TelQuestionDetail detail = next(history);
		// Question 9 loads with four messages; the reply tests count up from there.
		waitFor("conversation", () -> thread(detail).size() == 4);
		return detail;
	}

	@Test
	public void theHistoryMarksUnreadAnswersAndOpensTheConversation() throws Exception {
		MyApplication.getInstance().setUnReadQuestionNum(2); // as the push of new answers would
		TelAskHistory history = history();
		ListView rows = (ListView) history.findViewById(R.id.activity_listivew);
		View newest = row(rows, 1);
		assertEquals("呼吸内科", text(newest, R.id.dept_name));
		assertEquals("医生已回复", text(newest, R.id.has_reply));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.image_unread).getVisibility());
		assertEquals("医生未回复", text(row(rows, 2), R.id.has_reply));
		assertEquals(View.GONE, row(rows, 2).findViewById(R.id.image_unread).getVisibility());

		tapRow(rows, 1);
		// Tapping the row hides its unread mark and lowers the app-wide unread count from 2 to 1
		// at once, before the detail screen loads.
		assertEquals(View.GONE, row(rows, 1).findViewById(R.id.image_unread).getVisibility());
		assertEquals(1, MyApplication.getInstance().getUnReadQuestionNum());
		TelQuestionDetail detail = next(history);
		waitFor("conversation", () -> thread(detail).size() == 4);
		assertEquals("问题详情", text(detail, R.id.activity_title_content));
		assertTrue(shown(detail, R.id.bottom_send_answer_layout));
		assertEquals("1", thread(detail).get(1).getIsDoctor());
		assertEquals("需要一直用药吗？", thread(detail).get(2).getContent());
		// opened by the asker, the answers count as read; the hub shows the count left
		assertEquals("1", str(server.store().list("questions").get(8).getAsJsonObject(), "IsRead"));
		TelDoctorActivity hub = hub();
		assertEquals("1", text(hub, R.id.image_newnotice));
		// Resets the app-wide counter so the next test starts with no unread answers.
		MyApplication.getInstance().setUnReadQuestionNum(0);
	}

	@Test
	public void replyWithTextVoiceAndAPicture() throws Exception {
		albumPhotos("a.jpg", "b.jpg");
		TelQuestionDetail detail = question9();
		type(detail, R.id.ask_doctor_edittext, "谢谢医生");
		click(detail, R.id.ask_send_button);
		// Each sent reply adds one message: 4 after loading, 5 after the text, 6 after the voice
		// reply, 7 after the picture reply.
		waitFor("text reply", () -> thread(detail).size() == 5);
		assertEquals("谢谢医生", str(last("questionReplies"), "Content"));

		// voice: hold the button for more than a second; the microphone's recording is the file MyRecorder writes
		click(detail, R.id.voice_switch_btn);
		assertTrue(shown(detail, R.id.voice_input));
		Button voice = (Button) detail.findViewById(R.id.voice_input);
		hold(voice, new byte[] { 1, 2, 3, 4 });
		// The release must belong to the same gesture as the press in hold, since press reuses
		// that down time; y 10 lies inside the button, so the recording is sent.
		press(voice, MotionEvent.ACTION_UP, 10);
		waitFor("voice reply", () -> thread(detail).size() == 6);
		JsonObject reply = last("questionReplies");
		assertEquals("这是音频文件，请到手机客户端收听", str(reply, "Content"));
		// AudioTime counts whole seconds, and hold waited past 1.2, so it is at least 1.
		assertTrue(Integer.parseInt(str(reply, "AudioTime")) >= 1);
		// Stored files are keyed by name: the regex drops everything through the last slash of
		// AudioUrl, and the file holds the four bytes hold wrote.
		assertEquals(4, server.store().files().get(str(reply, "AudioUrl").replaceAll(".*/", "")).length);

		// a picture with a few words, on its own screen; the conversation is read again
		click(detail, R.id.tuwen_btn);
		TelTuwen tuwen = next(detail);
		assertEquals("图文咨询", text(tuwen, R.id.activity_title_content));
		GridView grid = (GridView) tuwen.findViewById(R.id.image_gridview);
		row(grid, 0).findViewById(R.id.imageview).performClick();
		pickPhotos(tuwen, 0, 1);
		assertEquals(2 + 1, grid.getAdapter().getCount());
		row(grid, 1).findViewById(R.id.delete_view).performClick();
		// Deleting one photo leaves one photo plus the album cell, so the reply below carries a
		// single image.
		assertEquals(1 + 1, grid.getAdapter().getCount());
		type(tuwen, R.id.question_askdoctor_text, "这是化验单");
		click(tuwen, R.id.activity_title_rigthbtn);
		waitFor("picture reply", tuwen::isFinishing);
		// Handing the finished picture screen's result back is what starts the new load; the wait
		// expects seven messages.
		returnResult(detail, tuwen);
		waitFor("reloaded", () -> thread(detail).size() == 7);
		assertEquals("这是化验单", thread(detail).get(6).getContent());
		assertEquals(1, thread(detail).get(6).imgList.size());
	}

	/** Holds the voice button for more than a second; the bytes are what the microphone gave MyRecorder. */
	private static void hold(Button voice, byte[] recorded) throws Exception {
		press(voice, MotionEvent.ACTION_DOWN, 10); // held: the button's long press starts the recorder
		waitFor("recording", () -> voice.getText().toString().equals("正在录音"));
		// Written after recording has begun, so the file holds exactly these bytes when the
		// release reads it; an empty array gives a recording with nothing in it.
		java.nio.file.Files.write(new java.io.File(FileUtil.VOICE + FileUtil.VOICE_NAME).toPath(), recorded);
		// recodeTime is a private static float read by reflection; holding until it reaches 1.2
		// keeps the press past the one-second minimum, and a renamed field would break every voice
		// test.
		waitFor("a second recorded", () -> (float) ReflectionHelpers.getStaticField(TelQuestionDetail.class, "recodeTime") >= 1.2f);
	}

	/**
	 * Down time of the last ACTION_DOWN; MOVE and UP events reuse it so the view sees one gesture.
	 * It stays 0 until the first press.
	 */
	private static long downTime;

	private static void press(View view, int action, float y) {
		long now = android.os.SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			downTime = now;
		// x is fixed at 10 and only y varies, so a negative y puts the finger above the button;
		// idling the main looper then runs whatever the touch posted, such as the long-press
		// start.
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, 10, y, 0));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	@Test
	public void emptyShortAndCancelledRepliesSendNothing() throws Exception {
		TelQuestionDetail detail = question9();
		// Counted before the attempts; every attempt below must leave this count and the file
		// store unchanged.
		int replies = server.store().list("questionReplies").size();
		click(detail, R.id.ask_send_button);
		assertEquals("请输入你要回复的内容", lastToast());

		click(detail, R.id.voice_switch_btn);
		Button voice = (Button) detail.findViewById(R.id.voice_input);
		// too short: released before a second
		press(voice, MotionEvent.ACTION_DOWN, 10);
		waitFor("recording", () -> voice.getText().toString().equals("正在录音"));
		press(voice, MotionEvent.ACTION_UP, 10);
		// Released before a second: nothing is sent and the button returns to its idle label.
		assertEquals("长按录音", voice.getText().toString());
		// slid up before release
		hold(voice, new byte[] { 1, 2, 3, 4 });
		// A move to y -100 is above the button, which switches the recording dialog to its cancel
		// hint; releasing there drops the recording.
		press(voice, MotionEvent.ACTION_MOVE, -100);
		assertEquals("松开手指，取消发送", text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.upfling));
		press(voice, MotionEvent.ACTION_UP, -100);
		// nothing recorded (no microphone permission)
		hold(voice, new byte[0]);
		press(voice, MotionEvent.ACTION_UP, 10);
		assertEquals("录音失败，请尝试开启录音权限", lastToast());

		click(detail, R.id.tuwen_btn);
		TelTuwen tuwen = next(detail);
		click(tuwen, R.id.activity_title_rigthbtn);
		assertEquals("请输入内容", lastToast());
		waitFor("settled", () -> true);
		assertEquals(replies, server.store().list("questionReplies").size());
		assertEquals(0, server.store().files().size());
	}

	@Test
	public void anotherUsersQuestionCannotBeAnswered() throws Exception {
		TelDoctorInfo page = doctorPage(R.id.tel_by_phone, "王芳");
		part(page, 2).findViewById(R.id.question_layout).performClick();
		TelQuestionDetail detail = next(page);
		waitFor("conversation", () -> thread(detail).size() == 4);
		// Opened logged out from 王芳's page, the question is not the viewer's own, so the reply bar
		// stays hidden.
		assertFalse(shown(detail, R.id.bottom_send_answer_layout));
	}
}
