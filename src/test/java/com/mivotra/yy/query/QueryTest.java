/*
 * Robolectric tests that drive the query tab's screens end to end. Each test opens the tab through
 * home(), taps tiles, rows, dialog entries and map markers, and follows each started screen with
 * next(). It then asserts titles, list texts, marker counts and dial intents. Lists fill
 * asynchronously, so checks on them go through waitFor with a condition rather than reading once.
 * names() reads only the rows between a list's header and footer, which is why many counts are
 * written as 1 + n + 1.
 */
package com.mivotra.yy.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivotra.yy.AppTestBase;
import com.mivotra.yy.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The query tab (就医120): symptom self-check, diseases, questions by department, nearby care, search. */
public class QueryTest extends AppTestBase {

	/** The device is in Shenzhen (the Baidu location stand-in reports these settings). */
	@org.junit.Before
	public void inShenzhen() {
		// Setting both before every test fixes the reference point, so the distances and
		// nearest-first orders asserted below, such as 383m for the first hospital, stay the same
		// on each run.
		System.setProperty("yy.lat", "22.5431");
		System.setProperty("yy.lng", "114.0579");
	}

	@org.junit.After
	public void nowhere() {
		// System properties are process-wide, so clearing them after each test keeps this location
		// out of later tests in the same JVM.
		System.clearProperty("yy.lat");
		System.clearProperty("yy.lng");
	}

	private static com.baidu.mapapi.map.BaiduMap map(Activity screen) {
		// The screens' map view is looked up by id; tests count and click the markers on the map
		// it returns.
		return ((com.baidu.mapapi.map.MapView) screen.findViewById(R.id.bmapView)).getMap();
	}

	/** The tab, once the start-up data it reads is in the cache. */
	private QueryBySelfActivity home() throws Exception {
		QueryBySelfActivity home = tab("query");
		// The files are checked in turn, and home() returns only once all five exist in the
		// activity's files directory.
		for (String file : new String[] { "dept.txt", "desease.txt", "part.txt", "index.txt", "city.txt" })
			waitFor(file, () -> new File(home.getFilesDir(), file).exists());
		return home;
	}

	private static <T extends Activity> T open(Activity from, int tile) throws Exception {
		// The returned screen's type is inferred from the caller's variable, so each test names
		// the screen it expects the tile to start.
		click(from, tile);
		return next(from);
	}

	private static void tapDialogRow(int position) {
		// The latest dialog is the one most recently shown, so this must run right after the tap
		// that opened the chooser.
		Dialog dialog = ShadowDialog.getLatestDialog();
		tapRow((AdapterView<?>) dialog.findViewById(R.id.dlg_listview), position);
	}

	/** The text of the self-check result dialog on screen. */
	private static String resultShown() {
		Dialog result = ShadowDialog.getLatestDialog();
		assertTrue(result.isShowing());
		// The root view is passed so the lookup searches the dialog's whole window.
		return text(result.findViewById(R.id.result_textView).getRootView(), R.id.result_textView);
	}

	/** "查看相关医生" in the result dialog: the doctors it lists (names, in order). */
	private QueryNearHospitalDoctor relatedDoctors(Activity detail, String names) throws Exception {
		// This reads the latest dialog, so it must follow resultShown() before any other dialog
		// opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
		QueryNearHospitalDoctor doctors = next(detail);
		assertEquals("相关医生", text(doctors, R.id.activity_title_content));
		ListView list = (ListView) doctors.findViewById(R.id.activity_listivew);
		// Each name is followed by a space, so the expected string carries a trailing space, as in
		// "张明 周强 ".
		waitFor("doctors", () -> names(list, R.id.doctor_name).equals(names));
		return doctors;
	}

	/** The texts of a view in each row between the list's header and footer. */
	private static String names(ListView list, int id) {
		StringBuilder names = new StringBuilder();
		// With one header, one footer and four doctors the adapter count is 6, so i runs from 1 to
		// 4.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			names.append(text(row(list, i), id)).append(' ');
		return names.toString();
	}

	@Test
	public void symptomByBodyPartYesGivesItsResultAndDoctors() throws Exception {
		QuerySymptomsSelf self = open(home(), R.id.symptoms_query_self);
		AdapterView<?> parts = (AdapterView<?>) self.findViewById(R.id.part_gridview);
		assertEquals("头部", text(row(parts, 0), R.id.part_name));
		// Grid position 0 is 头部; the dialog it opens lists that part's symptoms, and entry 0 leads
		// to 头痛.
		tapRow(parts, 0);
		tapDialogRow(0);
		QuerySymptomsSelfDetail detail = next(self);
		assertEquals("症状自测-头痛", text(detail, R.id.activity_title_content));
		waitFor("question", () -> text(detail, R.id.question).startsWith("头痛是否伴有血压升高"));
		// The description is loaded through loadDataWithBaseURL; the shadow's record stays null
		// until that call has happened.
		waitFor("description", () -> Shadows.shadowOf((android.webkit.WebView) detail.findViewById(R.id.sympton_content))
				.getLastLoadDataWithBaseURL() != null);
		assertTrue(Shadows.shadowOf((android.webkit.WebView) detail.findViewById(R.id.sympton_content))
				.getLastLoadDataWithBaseURL().data.startsWith("<p>头痛是指头颅上半部的疼痛"));
		// Yes on the first question ends the check at once with that question's result.
		click(detail, R.id.yes);
		assertEquals("可能是高血压引起的头痛，建议心血管内科就诊并监测血压。", resultShown());
		QueryNearHospitalDoctor doctors = relatedDoctors(detail, "张明 周强 ");
		// Position 1 is the first doctor after the header, 张明.
		tapRow((ListView) doctors.findViewById(R.id.activity_listivew), 1);
		assertTrue(next(doctors) instanceof com.mivotra.yy.tel.TelYuyueDocInfo);
	}

	@Test
	public void symptomFromTheLetterListNoToEveryQuestionGivesTheGeneralResult() throws Exception {
		QuerySymptomsSelf self = open(home(), R.id.symptoms_query_self);
		ListView letters = (ListView) self.findViewById(R.id.symptom_listview);
		waitFor("letters", () -> letters.getAdapter() != null);
		StringBuilder shown = new StringBuilder();
		// The adapter mixes letter headings with symptoms, and every item, heading or not, is read
		// as a SymptomLetterDetail name.
		for (int i = 0; i < letters.getAdapter().getCount(); i++)
			shown.append(((com.mivotra.yy.query.bean.SymptomLetterDetail) letters.getAdapter().getItem(i)).getName()).append(' ');
		assertEquals("F 乏力 发热 腹泻 腹痛 K 咳嗽 T 头晕 头痛 X 胸痛 Y 腰痛 ", shown.toString());
		// Position 0 is the heading "F", which the adapter reports as disabled.
		assertTrue(!letters.getAdapter().isEnabled(0));
		// Counting from 0 in the list above (F, 乏力, 发热, 腹泻, 腹痛, K, 咳嗽, T, 头晕, 头痛), position 9 is
		// 头痛.
		tapRow(letters, 9);
		QuerySymptomsSelfDetail detail = next(self);
		waitFor("question", () -> text(detail, R.id.question).startsWith("头痛是否伴有血压升高"));
		click(detail, R.id.no);
		assertEquals("头痛是否伴有发热、鼻塞、咳嗽？", text(detail, R.id.question));
		// After the first no moves to the second question, two more no answers exhaust the path
		// and show the general result.
		click(detail, R.id.no);
		click(detail, R.id.no);
		assertEquals("多为紧张性头痛，注意休息、规律作息；若反复发作请到内科就诊。", resultShown());
		relatedDoctors(detail, "张明 李华 王芳 周强 ");
	}

	@Test
	public void noPastTheLastEntryStaysOnTheLastResult() throws Exception {
		QuerySymptomsSelf self = open(home(), R.id.symptoms_query_self);
		tapRow((AdapterView<?>) self.findViewById(R.id.part_gridview), 0);
		tapDialogRow(0);
		QuerySymptomsSelfDetail detail = next(self);
		waitFor("question", () -> text(detail, R.id.question).startsWith("头痛是否伴有血压升高"));
		// Twenty taps are far more than the questions in this path; the extra taps must neither
		// change the shown result nor finish the screen.
		for (int i = 0; i < 20; i++)
			click(detail, R.id.no);
		assertEquals("可能是颈源性头痛，建议骨科就诊。", resultShown());
		assertTrue(!detail.isFinishing());
	}

	@Test
	public void commonDiseasesByLetterOpenTheirDepartmentsQuestions() throws Exception {
		QueryCommonDesease diseases = open(home(), R.id.common_desease);
		ListView list = (ListView) diseases.findViewById(R.id.desease_listview);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			shown.append(((com.mivotra.yy.query.bean.DeseaseDetail) list.getAdapter().getItem(i)).getDiseaseName()).append(' ');
		assertEquals("G 冠心病 高血压 J 颈椎病 W 胃炎 X 小儿感冒 Z 支气管炎 ", shown.toString());
		// Position 2 is 高血压 (0 is G, 1 is 冠心病), whose department is 心血管内科.
		tapRow(list, 2);
		QueryByDeptQuestionList questions = next(diseases);
		assertEquals("心血管内科", text(questions, R.id.activity_title_content));
		ListView rows = (ListView) questions.findViewById(R.id.activity_listivew);
		waitFor("questions", () -> names(rows, R.id.question_content).equals("胸口偶尔闷痛，几分钟就好了，要紧吗？ 最近经常头晕，量血压150/95，需要吃药吗？ "));
		// Row 1 is the first question after the header.
		assertEquals("周强", text(row(rows, 1), R.id.doctor_name));
	}

	@Test
	public void questionsByDepartmentChooserKeywordAndADetail() throws Exception {
		QueryByDeptQuestionList questions = open(home(), R.id.dept_query_self);
		assertEquals("全部", text(questions, R.id.activity_title_content));
		ListView rows = (ListView) questions.findViewById(R.id.activity_listivew);
		// The count is the header, eight answered questions and the footer.
		waitFor("all answered", () -> rows.getAdapter().getCount() == 1 + 8 + 1);
		// the department chooser: 全部 then the departments; 呼吸内科 (13) has two answered questions
		click(questions, R.id.activity_title_content);
		// The department popup is only reachable through the activity's private field, so it is
		// read by reflection.
		android.widget.PopupWindow pop = org.robolectric.util.ReflectionHelpers.getField(questions, "myihuan_pop");
		ListView depts = (ListView) pop.getContentView().findViewById(R.id.order_listview);
		// Row 0 is 全部, so the department rows start at 1.
		assertEquals("呼吸内科", ((android.widget.TextView) row(depts, 7)).getText().toString());
		tapRow(depts, 7);
		assertEquals("呼吸内科", text(questions, R.id.activity_title_content));
		waitFor("呼吸内科", () -> rows.getAdapter().getCount() == 1 + 2 + 1);
		// a keyword within the department
		click(questions, R.id.serarch);
		QueryYihuanSearch search = next(questions);
		type(search, R.id.desease_search, "过敏");
		click(search, R.id.desease_search_btn);
		// The search screen's result must be handed back to the list screen before the keyword can
		// filter it.
		returnResult(questions, search);
		waitFor("keyword", () -> names(rows, R.id.question_content).equals("换季就打喷嚏、流鼻涕，还有点喘，是过敏吗？ "));
		// a refresh keeps the keyword
		pull(rows);
		// The private refreshing flag is polled until it clears, so the assertion below reads the
		// rows after the refresh rather than before it.
		waitFor("refresh", () -> !(Boolean) org.robolectric.util.ReflectionHelpers.getField(rows, "isRefreshing"));
		assertEquals("换季就打喷嚏、流鼻涕，还有点喘，是过敏吗？ ", names(rows, R.id.question_content));
		// a question's detail
		tapRow(rows, 1);
		com.mivotra.yy.tel.TelQuestionDetail detail = next(questions);
		ListView replies = (ListView) detail.findViewById(R.id.query_dept_listview);
		// Between header and footer sit four replies: the question, an answer, a follow-up and its
		// answer.
		waitFor("replies", () -> replies.getAdapter().getCount() == 1 + 4 + 1);
		assertEquals("换季就打喷嚏、流鼻涕，还有点喘，是过敏吗？ 可能是过敏性鼻炎合并哮喘，建议查过敏原和肺功能，避免接触花粉、尘螨。 需要一直用药吗？ "
				+ "症状控制后可在医生指导下逐步减量，不要自行停药。 ", names(replies, R.id.replycontent));
	}

	@Test
	public void theQuestionSearchKeepsItsHistoryAndRefusesAnEmptyKeyword() throws Exception {
		QueryByDeptQuestionList questions = open(home(), R.id.dept_query_self);
		ListView rows = (ListView) questions.findViewById(R.id.activity_listivew);
		waitFor("all answered", () -> rows.getAdapter().getCount() == 1 + 8 + 1);
		click(questions, R.id.serarch);
		QueryYihuanSearch search = next(questions);
		// With nothing typed, the button only shows the empty-text toast and starts nothing.
		click(search, R.id.desease_search_btn);
		assertEquals(search.getString(R.string.text_is_empty), lastToast());
		type(search, R.id.desease_search, "血压");
		click(search, R.id.desease_search_btn);
		returnResult(questions, search);
		// Only one answered question holds 血压, giving header, one row, footer.
		waitFor("血压", () -> rows.getAdapter().getCount() == 1 + 1 + 1);
		// the next search offers the keyword again; back leaves the list as it is
		click(questions, R.id.serarch);
		search = next(questions);
		ListView history = (ListView) search.findViewById(R.id.history_listview);
		// The history holds the one saved keyword plus one more row.
		assertEquals(1 + 1, history.getAdapter().getCount());
		// Back is sent with a null event; only the key code is passed.
		search.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(search).getResultCode());
		// The cancelled result is still delivered, and the list must keep its 血压 rows.
		returnResult(questions, search);
		click(questions, R.id.serarch);
		search = next(questions);
		// Tapping a history row puts that keyword straight into the result intent, with no button
		// press.
		tapRow((ListView) search.findViewById(R.id.history_listview), 0);
		assertEquals("血压", Shadows.shadowOf(search).getResultIntent().getStringExtra("keyword"));
		// a word no answered question holds
		click(questions, R.id.serarch);
		search = next(questions);
		type(search, R.id.desease_search, "骨折");
		click(search, R.id.desease_search_btn);
		returnResult(questions, search);
		// A keyword with no matches shows the no-data text instead of rows.
		waitFor("empty", () -> questions.findViewById(R.id.no_data_txt).getVisibility() == android.view.View.VISIBLE);
	}

	@Test
	public void nearbyHospitalsListMapCardAndDoctors() throws Exception {
		QueryNearHospital near = open(home(), R.id.near_hospital);
		ListView list = (ListView) near.findViewById(R.id.activity_listivew);
		// located first (Shenzhen, city 340: the Guangzhou hospital is left out), nearest first
		waitFor("hospitals", () -> names(list, R.id.HospitalName).equals("福田中心医院 深南妇儿医院 罗湖人民医院 南山科技园医院 "));
		// The expected distances show metres below a kilometre and kilometres with one decimal
		// above.
		assertEquals("383m 892m 6.9km 13.1km ", names(list, R.id.address_distance_textview));
		click(near, R.id.activity_title_rigthbtn);
		QueryNearHospitalMap map = next(near);
		assertEquals("附近医院", text(map, R.id.activity_title_content));
		// The map holds one marker per listed hospital, in list order without the header, so
		// marker 1 is the second hospital.
		assertEquals(4, map(map).getMarkers().size());
		map(map).performMarkerClick(map(map).getMarkers().get(1));
		QueryNearHospitalDetail card = next(map);
		assertEquals("深南妇儿医院", text(card, R.id.hospitalname_textView));

		// This taps the list on the first screen again; row 1 is the first hospital after the
		// header, 福田中心医院.
		tapRow(list, 1);
		card = next(near);
		assertEquals("级别：三级甲等", text(card, R.id.leve_textView));
		assertEquals("类别：综合医院", text(card, R.id.grade_textView));
		// card is reassigned later, so the lambda needs this final copy.
		QueryNearHospitalDetail shown = card;
		waitFor("introduction", () -> text(shown, R.id.hospital_introduce).contains("心血管内科与消化内科为重点专科"));
		click(card, R.id.hospital_number);
		// getNextStartedActivity removes the recorded intent, so each started screen can be read
		// only once.
		android.content.Intent dial = Shadows.shadowOf(card).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-83000001", dial.getDataString());
		click(card, R.id.hospital_adress);
		QueryNearHospitalMap place = next(card);
		assertEquals("医院位置", text(place, R.id.activity_title_content));
		// Opened from the address, the map shows only this hospital.
		assertEquals(1, map(place).getMarkers().size());
		click(card, R.id.hospital_doc);
		QueryNearHospitalDoctor doctors = next(card);
		assertEquals("医院医生", text(doctors, R.id.activity_title_content));
		ListView rows = (ListView) doctors.findViewById(R.id.activity_listivew);
		waitFor("its doctors", () -> names(rows, R.id.doctor_name).equals("张明 李华 "));
	}

	@Test
	public void nearbyDoctorsListAndMap() throws Exception {
		QueryNearDoctor near = open(home(), R.id.near_doctor);
		assertEquals("附近医生", text(near, R.id.activity_title_content));
		ListView list = (ListView) near.findViewById(R.id.activity_listivew);
		waitFor("doctors", () -> names(list, R.id.doctor_name).equals("张明 李华 赵敏 孙丽 王芳 刘洋 陈刚 "));
		// Row 3 is the third doctor after the header, 赵敏.
		assertEquals("深南妇儿医院", text(row(list, 3), R.id.doctor_hospital_address));
		click(near, R.id.activity_title_rigthbtn);
		QueryNearDoctorMap map = next(near);
		assertEquals(7, map(map).getMarkers().size());
		// Markers have no header row, so marker 2 is also 赵敏, the same doctor as list row 3.
		map(map).performMarkerClick(map(map).getMarkers().get(2));
		com.mivotra.yy.tel.TelDoctorInfo doctor = next(map);
		assertEquals("赵敏", ((com.mivotra.yy.tel.bean.DoctorDetail) doctor.getIntent().getSerializableExtra("mDoctorDetail")).getDoctorName());
		tapRow(list, 1);
		assertTrue(next(near) instanceof com.mivotra.yy.tel.TelDoctorInfo);
	}

	/** "我的医生" as the member tab opens it (queryTag 1). */
	private QueryNearDoctor myDoctors() throws Exception {
		home();
		// home() runs first so the cached start-up files exist before the screen is launched
		// directly with the extra.
		return launch(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), QueryNearDoctor.class)
				.putExtra("queryTag", 1));
	}

	@Test
	public void myDoctorsAreTheFavouritesLatestFirst() throws Exception {
		logIn("13800138000", "123456");
		QueryNearDoctor mine = myDoctors();
		assertEquals("我的医生", text(mine, R.id.activity_title_content));
		// In this mode the map button is hidden.
		assertEquals(android.view.View.GONE, mine.findViewById(R.id.activity_title_rigthbtn).getVisibility());
		ListView list = (ListView) mine.findViewById(R.id.activity_listivew);
		waitFor("favourites", () -> names(list, R.id.doctor_name).equals("赵敏 张明 "));
		// Row 2 is the second favourite, 张明.
		assertEquals("福田中心医院", text(row(list, 2), R.id.doctor_hospital_address));
		tapRow(list, 2);
		assertTrue(next(mine) instanceof com.mivotra.yy.tel.TelDoctorInfo);
	}

	@Test
	public void myDoctorsNeedALogIn() throws Exception {
		// Without logIn the screen only shows the log-in toast.
		myDoctors();
		waitToast("请先登录");
	}

	@Test
	public void nearbyPharmaciesPagedWithMapAndDialButtons() throws Exception {
		// Six extra pharmacies are added north of the fixed point at latitudes 22.70 to 22.75 with
		// city 340, so they stay in the city and sort last by distance.
		for (int i = 0; i < 6; i++) {
			com.google.gson.JsonObject far = new com.google.gson.JsonObject();
			far.addProperty("PharmacyId", String.valueOf(100 + i));
			far.addProperty("Name", "龙岗药店" + i);
			far.addProperty("Address", "深圳市龙岗区");
			far.addProperty("Tel", "0755-8900000" + i);
			far.addProperty("Latitude", String.valueOf(22.70 + i * 0.01));
			far.addProperty("Longitude", "114.25");
			far.addProperty("CityId", "340");
			server.store().list("pharmacies").add(far);
		}
		QueryNearPharmacy near = open(home(), R.id.near_pharmacy);
		assertEquals("附近药店", text(near, R.id.activity_title_content));
		ListView list = (ListView) near.findViewById(R.id.near_pharmacy_listview);
		// The first page shows ten pharmacies plus the waiting row.
		waitFor("page 1", () -> list.getAdapter().getCount() == 10 + 1);
		StringBuilder nearest = new StringBuilder();
		for (int i = 0; i < 4; i++)
			nearest.append(text(row(list, i), R.id.HospitalName)).append(' ');
		assertEquals("福田健民大药房 深南老百姓大药房 莲花山海王星辰药店 华强北一心堂药店 ", nearest.toString());
		assertEquals("151m", text(row(list, 0), R.id.address_distance_textview));
		// the waiting row at the end loads the next page once it shows
		row(list, 10);
		waitFor("page 2", () -> list.getAdapter().getCount() == 12);
		// Row 11 is the last of the six added pharmacies, the farthest at latitude 22.75.
		assertEquals("龙岗药店5", text(row(list, 11), R.id.HospitalName));

		// a row's buttons show when it is tapped: its place on the map, and a call
		View first = row(list, 0);
		assertEquals(View.GONE, first.findViewById(R.id.buttonA).getVisibility());
		tapRow(list, 0);
		// The row is fetched again after the tap so the check reads its current view.
		first = row(list, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.buttonA).getVisibility());
		first.findViewById(R.id.buttonA).performClick();
		QueryNearPharmacyMap place = next(near);
		assertEquals("药店位置", text(place, R.id.activity_title_content));
		assertEquals(1, map(place).getMarkers().size());
		first.findViewById(R.id.buttonB).performClick();
		android.content.Intent dial = Shadows.shadowOf(near).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-82000001", dial.getDataString());

		click(near, R.id.activity_title_rigthbtn);
		QueryNearPharmacyMap all = next(near);
		assertEquals("附近药店", text(all, R.id.activity_title_content));
		// The full map shows all twelve pharmacies from both pages.
		assertEquals(12, map(all).getMarkers().size());
		map(all).performMarkerClick(map(all).getMarkers().get(0));
		// A marker tap on this map finishes the map screen.
		assertTrue(all.isFinishing());
	}

	/** The list of the search result's tab at a position (as FragmentPagerAdapter tags its pages). */
	private static ListView resultList(QuerySearchResult result, int page, int id) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) result.findViewById(R.id.pager);
		// Idling the main looper lets the pager create and attach the page's fragment before it is
		// looked up.
		pager.setCurrentItem(page);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the
		// position.
		android.support.v4.app.Fragment tab = result.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
		return (ListView) tab.getView().findViewById(id);
	}

	@Test
	public void searchDoctorsHospitalsAndPharmaciesWithHistory() throws Exception {
		QueryBySelfActivity home = home();
		QuerySearch search = open(home, R.id.search_layout);
		click(search, R.id.desease_search_btn);
		assertEquals(search.getString(R.string.text_is_empty), lastToast());
		type(search, R.id.desease_search, "福田");
		click(search, R.id.desease_search_btn);
		QuerySearchResult result = next(search);
		assertEquals("搜索结果-福田", text(result, R.id.activity_title_content));
		ListView doctors = resultList(result, 0, R.id.list);
		waitFor("doctors", () -> names(doctors, R.id.doctor_name).equals("张明 李华 "));
		ListView hospitals = resultList(result, 1, R.id.list);
		waitFor("hospitals", () -> names(hospitals, R.id.HospitalName).equals("福田中心医院 深南妇儿医院 "));
		// Row 2 is the second hospital after the header, 深南妇儿医院.
		tapRow(hospitals, 2);
		assertEquals("深南妇儿医院", text(next(result), R.id.hospitalname_textView));
		ListView pharmacies = resultList(result, 2, R.id.pharmacy_listview);
		waitFor("pharmacies", () -> pharmacies.getAdapter().getCount() == 4);
		assertEquals("华强北一心堂药店", text(row(pharmacies, 3), R.id.HospitalName));
		// The tap shows the row's buttons; buttonB then dials that pharmacy.
		tapRow(pharmacies, 3);
		row(pharmacies, 3).findViewById(R.id.buttonB).performClick();
		assertEquals("tel:0755-82000004", Shadows.shadowOf(result).getNextStartedActivity().getDataString());
		tapRow(doctors, 1);
		assertTrue(next(result) instanceof com.mivotra.yy.tel.TelDoctorInfo);

		// the next search offers the keyword, newest first; the link clears the history
		type(search, R.id.desease_search, "南山");
		// This second keyword is searched from the same search screen and becomes the newest
		// history entry.
		click(search, R.id.desease_search_btn);
		next(search);
		search = open(home, R.id.search_layout);
		ListView history = (ListView) search.findViewById(R.id.history_listview);
		// Newest first: 南山 at 0, 福田 at 1, then the footer row at 2.
		assertEquals("南山", ((android.widget.TextView) row(history, 0)).getText().toString());
		tapRow(history, 1);
		assertEquals("福田", next(search).getIntent().getStringExtra("keyword"));
		// the footer row, beside its link, opens nothing
		tapRow(history, 2);
		// next() gives null here because tapping the footer started no screen.
		assertEquals(null, next(search));
		row(history, 2).findViewById(R.id.delete_search_history).performClick();
		// Clearing hides the history list, and a newly opened search shows no saved keywords.
		assertEquals(View.GONE, history.getVisibility());
		assertEquals(0, open(home, R.id.search_layout).<ListView> findViewById(R.id.history_listview).getCount());
	}

	@Test
	public void theTabsOtherTilesNewsAndCarersAndBack() throws Exception {
		QueryBySelfActivity home = home();
		assertEquals("就医120", text(home, R.id.activity_title_content));
		assertTrue(open(home, R.id.near_layout) instanceof com.mivotra.yy.news.NewsActivity);
		click(home, R.id.near_huli_layout);
		// The carers tile switches the main tab host to tab 3 and starts no screen of its own.
		assertEquals(3, com.mivotra.yy.a.IndexMainActivity.mTabHost.getCurrentTab());
		// one back only warns (a second one within 2 s would end the process)
		home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(home.getString(R.string.one_more_exit_app), lastToast());
	}

	@Test
	public void offlineListsOfferARetry() throws Exception {
		QueryBySelfActivity home = home();
		android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) home
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored for the retry.
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the screen shows its error view instead of loading.
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
		QueryNearHospital near = open(home, R.id.near_hospital);
		assertEquals(View.VISIBLE, near.findViewById(R.id.network_error).getVisibility());
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
		// The click on the error view retries the load once the network is back.
		click(near, R.id.network_error);
		ListView list = (ListView) near.findViewById(R.id.activity_listivew);
		waitFor("hospitals", () -> list.getAdapter().getCount() == 1 + 4 + 1);
		assertEquals(View.GONE, near.findViewById(R.id.network_error).getVisibility());
	}
}
