/* Stand-in back end: asking doctors, doctors' pages, phone, private-doctor, referral and appointment orders. */
package yy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static yy.server.Forum.now;
import static yy.server.Forum.str;
import static yy.server.StandInServer.array;
import static yy.server.StandInServer.ok;
import static yy.server.StandInServer.page;
import static yy.server.StandInServer.param;
import static yy.server.StandInServer.refuse;

/*
 * Collections (besides the shared "doctors", "hospitals", "departments", "users"; questions, replies and
 * favourites are seeded in data-query.json and read by Query.java too):
 *   questions {QuestionId, UserId, DeptId, DoctorId, Content, AskTime, ImgUrl, ImgMinUrl, AudioUrl, AudioTime,
 *              State, IsRead ("0" once a doctor answered and the asker has not opened it)}
 *   questionReplies {ReplyId, QuestionId, IsDoctor ("1" doctor), DoctorId, Content, ReplyTime, AudioUrl, AudioTime,
 *              ImgUrl, ImgMinUrl, IsRead}
 *   doctorFavorites {UserId, DoctorId, AddTime}
 *   workTimes {DoctorId, Service ("tel" | "zz" | "yuyue"), WeekDay (1 Monday .. 7 Sunday), then
 *              tel: BookTime; zz: APM (1 am, 2 pm), CanBookNum, Description; yuyue: TimeFlag (0 am, 1 pm, 2 evening),
 *              CanBookNum, BookTime} - weekly; the slots offered are those of the coming 7 days
 *   telPackages {Id, DoctorId, ServiceCharge, ServiceTime}
 *   cardTypes {Id, DoctorId, Name, Introduce, Num (money), ServiceType (1 month, 2 season, 3 year), CallNum}
 *   zzRequirements {DoctorId, AddressReq, SicknessReq, PatientReq}
 *   telOrders {OrderId, UserId, DoctorId, PackageId, ServerFee, Duration, Mobile, OrderState, AddTime}
 *              OrderState 1 unpaid, 2 paid (waiting for the call), 3 cancelled, 4 called
 *   cardOrders {OrderId, UserId, DoctorId, CardId, Mobile, OrderState, BookingNum, BeginDate, EndDate, AddTime}
 *              OrderState 1 unpaid, 2 paid, 3 cancelled
 *   zzOrders {OrderId, UserId, DoctorId, WorkDate, WeekDay, APM, Purpose, Result, NickName, Mobile, CertificateType,
 *              CertificateCode, Sex, Birthday, OrderState, CreateTime}
 *              OrderState 1 waiting for review, 2 cancelled, 3 invalid, 4 accepted
 *   yuyueOrders {OrderId, UserId, DoctorId, DoctorDate, TimeFlag, CertificateType, CertificateCode, Insurance, Age,
 *              Sex, Mobile, TrueName, State, AddTime}  State 1 booked, 3 cancelled
 */
class Tel {

	private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	private static final String[] WEEK = { "", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	private static final String[] TIME_FLAG = { "上午", "下午", "晚上" };
	private static final String[] APM = { "", "上午", "下午" };
	private static final int[] CARD_DAYS = { 0, 30, 90, 365 };

	static void register(Map<String, StandInServer.Command> commands) {
		// questions
		commands.put("AskQuestion", Tel::ask);
		commands.put("QueryQuestionByIdList", Tel::myQuestions);
		commands.put("QueryQuestionInfo", Tel::thread);
		commands.put("ReplyQuestion", Tel::reply);
		commands.put("QueryQuestionListByDoctorId", Tel::answeredBy);
		// doctors' pages
		commands.put("GetDoctorInfo", Tel::doctorInfo);
		commands.put("EditFavorite", Tel::favorite);
		commands.put("GetHospitalDoctorInfo", Tel::hospitalDoctorInfo);
		// phone consultation
		commands.put("GetDoctorYyWorkTime", Tel::telTimes);
		commands.put("AddConsultOrder", Tel::addTelOrder);
		commands.put("QueryPatientOrderTelList", (store, p) -> orders(store, p, "telOrders", "OrderState",
				param(p, "OrderState"), o -> telView(store, o)));
		commands.put("UpdateOrderTelState", (store, p) -> cancel(store, p, "telOrders", "OrderState", "3", true));
		// private doctor (family card)
		commands.put("GetDoctorCardType", Tel::cardTypes);
		commands.put("AddFamilyCardOrder", Tel::addCardOrder);
		commands.put("QueryFamilyCardOrderList", (store, p) -> orders(store, p, "cardOrders", "OrderState",
				param(p, "OrderState"), o -> cardView(store, o)));
		commands.put("CancelVIPCard", (store, p) -> cancel(store, p, "cardOrders", "OrderState", "3", true));
		// referral
		commands.put("GetDoctorZzWorkTime", Tel::zzTimes);
		commands.put("AddZzOrder", Tel::addZzOrder);
		commands.put("QueryOrderZZList", (store, p) -> orders(store, p, "zzOrders", "OrderState",
				param(p, "OrderState"), o -> zzView(store, o)));
		commands.put("QueryOrderZZInfo", Tel::zzInfo);
		commands.put("UpdateOrderZZState", Tel::zzState);
		// hospital appointment
		commands.put("GetDoctorWorkTimeList", Tel::yuyueTimes);
		commands.put("AddOrder", Tel::addYuyueOrder);
		commands.put("QueryOrderList", (store, p) -> orders(store, p, "yuyueOrders", "State", param(p, "State"),
				o -> yuyueView(store, o)));
		commands.put("QueryOrderInfo", Tel::yuyueInfo);
		commands.put("CancelOrder", (store, p) -> cancel(store, p, "yuyueOrders", "State", "3", true));
	}

	// ---- helpers ----

	/** As Store.find, but nothing for an empty value. */
	private static JsonObject find(Store store, String name, String key, String value) {
		return value.length() > 0 ? store.find(name, key, value) : null;
	}

	static JsonObject doctor(Store store, String doctorId) {
		return find(store, "doctors", "DoctorId", doctorId);
	}

	/** The first non-empty value of the keys (the doctor lists use two name sets). */
	private static String either(JsonObject o, String... keys) {
		for (String key : keys)
			if (str(o, key).length() > 0)
				return str(o, key);
		return "";
	}

	private static String deptOf(JsonObject doctor) {
		return either(doctor, "DeptName", "DepartmentName");
	}

	private static String hospitalOf(JsonObject doctor) {
		return either(doctor, "Hospital", "HospitalName");
	}

	private static String postOf(JsonObject doctor) {
		return either(doctor, "Post", "DoctorTitle");
	}

	private static int number(String text) {
		try {
			return (int) Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean sameAmount(String a, String b) {
		try {
			return Double.parseDouble(a) == Double.parseDouble(b);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String sexText(String code) {
		return code.equals("1") ? "男" : code.equals("0") ? "女" : code;
	}

	/** The user of the Param's UserId, or null. */
	private static JsonObject user(Store store, JsonObject p) {
		return Users.byId(store, param(p, "UserId"));
	}

	/** Photos of a question or reply (ImgUrl / ImgMinUrl comma-separated) as the app's ImageDetail list. */
	private static JsonArray images(JsonObject o) {
		JsonArray list = new JsonArray();
		if (str(o, "ImgUrl").length() == 0)
			return list;
		String[] big = str(o, "ImgUrl").split(","), small = str(o, "ImgMinUrl").split(",");
		for (int i = 0; i < big.length; i++) {
			JsonObject img = new JsonObject();
			String min = i < small.length && small[i].length() > 0 ? small[i] : big[i];
			img.addProperty("PhotoPath", big[i]);
			img.addProperty("PhotoPathMin", min);
			img.addProperty("ImgUrl", big[i]);
			img.addProperty("ImgUrlMin", min);
			list.add(img);
		}
		return list;
	}

	// ---- questions ----

	private static List<JsonObject> replies(Store store, String questionId) {
		return store.all("questionReplies", r -> str(r, "QuestionId").equals(questionId));
	}

	/** The doctor's first answer to the question, or null. */
	private static JsonObject firstAnswer(Store store, String questionId) {
		for (JsonObject r : replies(store, questionId))
			if (str(r, "IsDoctor").equals("1"))
				return r;
		return null;
	}

	/** The doctor of a question: the one it was put to, else the one who answered. */
	private static JsonObject doctorOf(Store store, JsonObject question) {
		JsonObject answer = firstAnswer(store, str(question, "QuestionId"));
		String doctorId = str(question, "DoctorId").length() > 0 ? str(question, "DoctorId")
				: answer == null ? "" : str(answer, "DoctorId");
		return doctor(store, doctorId);
	}

	private static JsonObject ask(Store store, JsonObject p) {
		if (user(store, p) == null)
			return refuse("-1", "请先登录");
		String content = Users.decode(param(p, "Content"));
		if (content.trim().length() == 0)
			return refuse("-1", "请输入问题内容");
		String doctorId = param(p, "DoctorId"), deptId = param(p, "DeptId");
		if (doctorId.length() > 0) {
			JsonObject doctor = doctor(store, doctorId);
			if (doctor == null)
				return refuse("-1", "医生不存在");
			if (deptId.length() == 0 || deptId.equals("0"))
				deptId = str(doctor, "DeptId");
		}
		if (deptId.length() == 0)
			deptId = "0";
		if (!deptId.equals("0") && find(store, "departments", "Id", deptId) == null)
			return refuse("-1", "科室不存在");
		JsonObject question = new JsonObject();
		question.addProperty("QuestionId", store.nextId("questions", "QuestionId"));
		question.addProperty("UserId", param(p, "UserId"));
		question.addProperty("DeptId", deptId);
		question.addProperty("DoctorId", doctorId);
		question.addProperty("Content", content);
		question.addProperty("AskTime", now());
		question.addProperty("ImgUrl", param(p, "ImgUrl"));
		question.addProperty("ImgMinUrl", param(p, "ImgMinUrl"));
		question.addProperty("AudioUrl", param(p, "AudioUrl"));
		question.addProperty("AudioTime", param(p, "AudioTime"));
		question.addProperty("State", "0");
		question.addProperty("IsRead", "1");
		store.list("questions").add(question);
		JsonObject data = new JsonObject();
		data.add("QuestionId", question.get("QuestionId"));
		return ok(data);
	}

	/** The asker's questions, newest first, with reply and unread marks (TelAskDetail). */
	private static JsonObject myQuestions(Store store, JsonObject p) {
		List<JsonObject> mine = store.all("questions", q -> str(q, "UserId").equals(param(p, "UserId")));
		JsonArray list = new JsonArray();
		for (int i = mine.size() - 1; i >= 0; i--) {
			JsonObject q = mine.get(i), row = new JsonObject();
			for (String key : new String[] { "QuestionId", "Content", "DeptId", "AskTime", "State", "IsRead" })
				row.addProperty(key, str(q, key));
			row.addProperty("HasReply", firstAnswer(store, str(q, "QuestionId")) == null ? "0" : "1");
			list.add(row);
		}
		return page(list, p);
	}

	/** One thread item (DeptReplyDetail): the question itself first, then the replies. */
	private static JsonObject threadItem(JsonObject o, boolean isQuestion) {
		JsonObject item = new JsonObject();
		item.addProperty("ReplyId", isQuestion ? "" : str(o, "ReplyId"));
		item.addProperty("Content", str(o, "Content"));
		item.addProperty("IsDoctor", isQuestion ? "0" : str(o, "IsDoctor"));
		item.addProperty("ReplyTime", str(o, isQuestion ? "AskTime" : "ReplyTime"));
		item.addProperty("AudioUrl", str(o, "AudioUrl"));
		item.addProperty("AudioTime", str(o, "AudioUrl").length() == 0 ? "0" : either(o, "AudioTime"));
		item.addProperty("IsRead", isQuestion ? "1" : either(o, "IsRead").length() == 0 ? "1" : str(o, "IsRead"));
		item.add("ImgList", images(o));
		return item;
	}

	/** The thread of a question; IsRead "1" marks the doctor's answers as seen by the asker. */
	private static JsonObject thread(Store store, JsonObject p) {
		JsonObject question = find(store, "questions", "QuestionId", param(p, "QuestionId"));
		if (question == null)
			return refuse("-1", "问题不存在");
		if (param(p, "IsRead").equals("1"))
			question.addProperty("IsRead", "1");
		JsonArray items = new JsonArray();
		items.add(threadItem(question, true));
		for (JsonObject r : replies(store, str(question, "QuestionId")))
			items.add(threadItem(r, false));
		JsonObject answer = page(items, p);
		if (!str(answer, "Code").equals("0"))
			return answer;
		JsonObject data = answer.getAsJsonObject("Data"), doctor = doctorOf(store, question);
		data.addProperty("DoctorId", doctor == null ? "" : str(doctor, "DoctorId"));
		data.addProperty("DoctorName", doctor == null ? "" : str(doctor, "DoctorName"));
		data.addProperty("DoctorImg", doctor == null ? "" : str(doctor, "PhotoPath"));
		return answer;
	}

	/** The asker's follow-up: text, voice or photos. */
	private static JsonObject reply(Store store, JsonObject p) {
		JsonObject question = find(store, "questions", "QuestionId", param(p, "QuestionId"));
		if (question == null)
			return refuse("-1", "问题不存在");
		String content = Users.decode(param(p, "Content"));
		if (content.trim().length() == 0 && param(p, "AudioUrl").length() == 0 && param(p, "ImgUrl").length() == 0)
			return refuse("-1", "请输入回复内容");
		JsonObject reply = new JsonObject();
		reply.addProperty("ReplyId", store.nextId("questionReplies", "ReplyId"));
		reply.addProperty("QuestionId", str(question, "QuestionId"));
		reply.addProperty("UserId", str(question, "UserId"));
		reply.addProperty("IsDoctor", "0");
		reply.addProperty("DoctorId", "");
		reply.addProperty("Content", content);
		reply.addProperty("ReplyTime", now());
		reply.addProperty("AudioUrl", param(p, "AudioUrl"));
		reply.addProperty("AudioTime", param(p, "AudioTime"));
		reply.addProperty("ImgUrl", param(p, "ImgUrl"));
		reply.addProperty("ImgMinUrl", param(p, "ImgMinUrl"));
		reply.addProperty("IsRead", "1");
		store.list("questionReplies").add(reply);
		JsonObject data = new JsonObject();
		data.add("ReplyId", reply.get("ReplyId"));
		return ok(data);
	}

	/** Questions the doctor answered, latest answer first (DeptQuestionDetail). */
	private static JsonObject answeredBy(Store store, JsonObject p) {
		JsonObject doctor = doctor(store, param(p, "DoctorId"));
		if (doctor == null)
			return refuse("-1", "医生不存在");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject q : store.all("questions")) {
			JsonObject answer = null;
			for (JsonObject r : replies(store, str(q, "QuestionId")))
				if (str(r, "IsDoctor").equals("1") && str(r, "DoctorId").equals(str(doctor, "DoctorId"))) {
					answer = r;
					break;
				}
			if (answer == null)
				continue;
			JsonObject row = new JsonObject();
			row.addProperty("QuestionId", str(q, "QuestionId"));
			row.addProperty("Content", str(q, "Content"));
			row.addProperty("DeptId", str(q, "DeptId"));
			row.addProperty("DoctorName", str(doctor, "DoctorName"));
			row.addProperty("DoctorPost", postOf(doctor));
			row.addProperty("DoctorImg", str(doctor, "PhotoPath"));
			row.addProperty("Hospital", hospitalOf(doctor));
			row.addProperty("DoctorContent", str(answer, "Content"));
			row.addProperty("ReplyTime", str(answer, "ReplyTime"));
			row.addProperty("AskTime", str(q, "AskTime"));
			rows.add(row);
		}
		rows.sort((a, b) -> Long.compare(number(str(b, "ReplyTime")), number(str(a, "ReplyTime"))));
		return page(array(rows), p);
	}

	// ---- doctors' pages ----

	private static boolean isFavorite(Store store, String userId, String doctorId) {
		for (JsonObject f : store.all("doctorFavorites"))
			if (str(f, "UserId").equals(userId) && str(f, "DoctorId").equals(doctorId))
				return true;
		return false;
	}

	/** Followers: the users following the doctor. */
	static int fans(Store store, JsonObject doctor) {
		String id = str(doctor, "DoctorId");
		return store.all("doctorFavorites", f -> str(f, "DoctorId").equals(id)).size();
	}

	private static List<JsonObject> ofDoctor(Store store, String name, String doctorId) {
		return store.all(name, o -> str(o, "DoctorId").equals(doctorId));
	}

	private static JsonObject doctorInfo(Store store, JsonObject p) {
		JsonObject doctor = doctor(store, param(p, "DoctorId"));
		if (doctor == null)
			return refuse("-1", "医生不存在");
		String id = str(doctor, "DoctorId");
		JsonObject hospital = find(store, "hospitals", "HospitalId", str(doctor, "HospitalId"));
		List<JsonObject> packages = ofDoctor(store, "telPackages", id), cards = ofDoctor(store, "cardTypes", id);
		JsonObject data = new JsonObject();
		data.addProperty("DoctorId", id);
		data.addProperty("DoctorName", str(doctor, "DoctorName"));
		data.addProperty("DeptId", str(doctor, "DeptId"));
		data.addProperty("Dept", deptOf(doctor));
		data.addProperty("Post", postOf(doctor));
		data.addProperty("Expertise", either(doctor, "Expertise", "Feature"));
		data.addProperty("Hospital", hospitalOf(doctor));
		data.addProperty("HospitalAddress", hospital == null ? str(doctor, "HospitalAddress") : str(hospital, "Address"));
		data.addProperty("PhotoPath", str(doctor, "PhotoPath"));
		data.addProperty("Summary", either(doctor, "Summary", "Introduce"));
		for (String key : new String[] { "BankAccount", "BankName", "BankUserName" })
			data.addProperty(key, str(doctor, key));
		data.addProperty("IsOpenYy", packages.isEmpty() ? "0" : "1");
		data.addProperty("ServiceCharge", packages.isEmpty() ? "" : str(packages.get(0), "ServiceCharge"));
		data.addProperty("ServiceTime", packages.isEmpty() ? "" : str(packages.get(0), "ServiceTime"));
		data.addProperty("IsOpenZz", ofDoctor(store, "workTimes", id).stream()
				.anyMatch(w -> str(w, "Service").equals("zz")) ? "1" : "0");
		data.addProperty("IsOpenVIPCard", cards.isEmpty() ? "0" : "1");
		data.addProperty("CardInfo", cards.isEmpty() ? "" : str(doctor, "CardInfo").length() > 0
				? str(doctor, "CardInfo") : str(cards.get(0), "Num") + "元/" + serviceType(str(cards.get(0), "ServiceType")));
		data.addProperty("IsFavorite", isFavorite(store, param(p, "UserId"), id) ? "1" : "0");
		data.addProperty("Fans", String.valueOf(fans(store, doctor)));
		return ok(data);
	}

	private static String serviceType(String type) {
		int i = number(type);
		return i == 1 ? "月" : i == 2 ? "季" : i == 3 ? "年" : "";
	}

	/** IsFavorite "1" follows the doctor, "0" stops following. */
	private static JsonObject favorite(Store store, JsonObject p) {
		String userId = param(p, "UserId"), doctorId = param(p, "DoctorId");
		if (user(store, p) == null)
			return refuse("-1", "请先登录");
		if (doctor(store, doctorId) == null)
			return refuse("-1", "医生不存在");
		String action = param(p, "IsFavorite");
		if (!action.equals("1") && !action.equals("0"))
			return refuse("-1", "参数错误");
		boolean follow = action.equals("1");
		if (follow == isFavorite(store, userId, doctorId))
			return refuse("-1", follow ? "已经关注了该医生" : "还没有关注该医生");
		JsonArray list = store.list("doctorFavorites");
		if (follow) {
			JsonObject row = new JsonObject();
			row.addProperty("UserId", userId);
			row.addProperty("DoctorId", doctorId);
			row.addProperty("AddTime", now());
			list.add(row);
		} else {
			for (int i = list.size() - 1; i >= 0; i--) {
				JsonObject row = list.get(i).getAsJsonObject();
				if (str(row, "UserId").equals(userId) && str(row, "DoctorId").equals(doctorId))
					list.remove(i);
			}
		}
		return ok(null);
	}

	/** A hospital doctor's profile (TelYuyueDocInfo). */
	private static JsonObject hospitalDoctorInfo(Store store, JsonObject p) {
		JsonObject doctor = doctor(store, param(p, "DoctorId"));
		if (doctor == null)
			return refuse("-1", "医生不存在");
		JsonObject data = new JsonObject();
		data.addProperty("DoctorId", str(doctor, "DoctorId"));
		data.addProperty("DoctorName", str(doctor, "DoctorName"));
		data.addProperty("Introduce", either(doctor, "Introduce", "Summary"));
		data.addProperty("DoctorTitle", either(doctor, "DoctorTitle", "Post"));
		data.addProperty("Feature", either(doctor, "Feature", "Expertise"));
		data.addProperty("DepartmentName", deptOf(doctor));
		data.addProperty("HospitalName", hospitalOf(doctor));
		data.addProperty("PhotoPath", str(doctor, "PhotoPath"));
		return ok(data);
	}

	// ---- weekly work times and the slots of the coming week ----

	/** The doctor's work times of a service, Monday first. */
	private static List<JsonObject> workTimes(Store store, String doctorId, String service) {
		List<JsonObject> list = store.all("workTimes",
				w -> str(w, "DoctorId").equals(doctorId) && str(w, "Service").equals(service));
		list.sort((a, b) -> Integer.compare(number(str(a, "WeekDay")), number(str(b, "WeekDay"))));
		return list;
	}

	/** The dates of the coming 7 days (from tomorrow) with the work time rows that fall on them. */
	private static List<Object[]> coming(Store store, String doctorId, String service) {
		List<Object[]> slots = new ArrayList<Object[]>();
		LocalDate today = LocalDate.now(ZONE);
		for (int d = 1; d <= 7; d++) {
			LocalDate date = today.plusDays(d);
			for (JsonObject w : workTimes(store, doctorId, service))
				if (number(str(w, "WeekDay")) == date.getDayOfWeek().getValue())
					slots.add(new Object[] { date, w });
		}
		return slots;
	}

	/** Noon of the date in seconds (so the day reads the same in any time zone). */
	private static String seconds(String date) {
		try {
			return String.valueOf(LocalDate.parse(date).atTime(12, 0).atZone(ZONE).toEpochSecond());
		} catch (RuntimeException e) {
			return "0";
		}
	}

	private static String label(String[] labels, String code) {
		int i = number(code);
		return code.length() > 0 && i >= 0 && i < labels.length ? labels[i] : "";
	}

	private static JsonObject telTimes(Store store, JsonObject p) {
		String doctorId = param(p, "DoctorId");
		if (doctor(store, doctorId) == null)
			return refuse("-1", "医生不存在");
		List<JsonObject> packages = ofDoctor(store, "telPackages", doctorId);
		if (packages.isEmpty())
			return refuse("-2", "该医生暂未开通电话咨询");
		JsonArray times = new JsonArray(), items = new JsonArray();
		for (JsonObject w : workTimes(store, doctorId, "tel")) {
			JsonObject row = new JsonObject();
			row.addProperty("Content", label(WEEK, str(w, "WeekDay")) + " " + str(w, "BookTime"));
			times.add(row);
		}
		for (JsonObject pack : packages) {
			JsonObject row = new JsonObject();
			row.addProperty("id", str(pack, "Id"));
			row.addProperty("ServiceCharge", str(pack, "ServiceCharge"));
			row.addProperty("ServiceTime", str(pack, "ServiceTime"));
			items.add(row);
		}
		JsonObject data = new JsonObject();
		data.addProperty("WorkTimeCount", String.valueOf(times.size()));
		data.add("WorkTimeList", times);
		data.addProperty("ServiceItemCount", String.valueOf(items.size()));
		data.add("ServiceItemList", items);
		return ok(data);
	}

	/** Referral slots of the coming week with their bookings (TelDocZZTimeDetail). */
	private static List<JsonObject> zzSlots(Store store, String doctorId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Object[] slot : coming(store, doctorId, "zz")) {
			String date = slot[0].toString();
			JsonObject w = (JsonObject) slot[1];
			int booked = store.all("zzOrders", o -> str(o, "DoctorId").equals(doctorId)
					&& str(o, "WorkDate").equals(date) && str(o, "APM").equals(str(w, "APM"))
					&& (str(o, "OrderState").equals("1") || str(o, "OrderState").equals("4"))).size();
			JsonObject row = new JsonObject();
			row.addProperty("WorkDate", date);
			row.addProperty("WeekDay", label(WEEK, str(w, "WeekDay")));
			row.addProperty("APM", label(APM, str(w, "APM")));
			row.addProperty("CanBookNum", str(w, "CanBookNum"));
			row.addProperty("BookNum", String.valueOf(booked));
			row.addProperty("Description", str(w, "Description"));
			list.add(row);
		}
		return list;
	}

	private static JsonObject zzTimes(Store store, JsonObject p) {
		String doctorId = param(p, "DoctorId");
		if (doctor(store, doctorId) == null)
			return refuse("-1", "医生不存在");
		List<JsonObject> slots = zzSlots(store, doctorId);
		if (slots.isEmpty())
			return refuse("-2", "该医生暂未开通转诊预约");
		JsonObject req = find(store, "zzRequirements", "DoctorId", doctorId);
		JsonObject data = new JsonObject();
		for (String key : new String[] { "AddressReq", "SicknessReq", "PatientReq" })
			data.addProperty(key, req == null ? "" : str(req, key));
		data.addProperty("Count", String.valueOf(slots.size()));
		data.add("List", array(slots));
		return ok(data);
	}

	/** Appointment slots of the coming week (YuyueTimeDetail); State "1" once full. */
	private static List<JsonObject> yuyueSlots(Store store, String doctorId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Object[] slot : coming(store, doctorId, "yuyue")) {
			String date = slot[0].toString();
			JsonObject w = (JsonObject) slot[1];
			int booked = store.all("yuyueOrders", o -> str(o, "DoctorId").equals(doctorId)
					&& str(o, "DoctorDate").equals(date) && str(o, "TimeFlag").equals(str(w, "TimeFlag"))
					&& str(o, "State").equals("1")).size();
			JsonObject row = new JsonObject();
			row.addProperty("WorkDate", date);
			row.addProperty("TimeFlag", str(w, "TimeFlag"));
			row.addProperty("CanBookNum", str(w, "CanBookNum"));
			row.addProperty("BookNum", String.valueOf(booked));
			row.addProperty("State", booked < number(str(w, "CanBookNum")) ? "0" : "1");
			row.addProperty("BookTime", label(TIME_FLAG, str(w, "TimeFlag")) + " " + str(w, "BookTime"));
			list.add(row);
		}
		return list;
	}

	private static JsonObject yuyueTimes(Store store, JsonObject p) {
		String doctorId = param(p, "DoctorId");
		if (doctor(store, doctorId) == null)
			return refuse("-1", "医生不存在");
		List<JsonObject> slots = yuyueSlots(store, doctorId);
		if (slots.isEmpty())
			return refuse("-2", "该医生暂未开通预约挂号");
		JsonObject data = new JsonObject();
		data.addProperty("Count", String.valueOf(slots.size()));
		data.add("List", array(slots));
		return ok(data);
	}

	// ---- orders: shared ----

	private static JsonObject newOrder(Store store, String collection, JsonObject p) {
		JsonObject order = new JsonObject();
		order.addProperty("OrderId", store.nextId(collection, "OrderId"));
		order.addProperty("UserId", param(p, "UserId"));
		order.addProperty("DoctorId", param(p, "DoctorId"));
		return order;
	}

	private static JsonObject orderIdData(JsonObject order) {
		JsonObject data = new JsonObject();
		data.add("OrderId", order.get("OrderId"));
		return data;
	}

	/** The user's orders of one state ("0" or none: all), newest first, as the app reads them. */
	private static JsonObject orders(Store store, JsonObject p, String collection, String stateKey, String state,
			Function<JsonObject, JsonObject> view) {
		JsonArray list = new JsonArray();
		List<JsonObject> mine = store.all(collection, o -> str(o, "UserId").equals(param(p, "UserId"))
				&& (state.length() == 0 || state.equals("0") || str(o, stateKey).equals(state)));
		for (int i = mine.size() - 1; i >= 0; i--)
			list.add(view.apply(mine.get(i)));
		return page(list, p);
	}

	/** Cancels an order of the user: only from state "1" (unpaid / waiting). */
	private static JsonObject cancel(Store store, JsonObject p, String collection, String stateKey, String to,
			boolean ownerOnly) {
		JsonObject order = find(store, collection, "OrderId", param(p, "OrderId"));
		if (order == null)
			return refuse("-1", "订单不存在");
		if (ownerOnly && !str(order, "UserId").equals(param(p, "UserId")))
			return refuse("-1", "不能操作他人的订单");
		if (str(order, stateKey).equals(to))
			return refuse("-1", "订单已取消");
		if (!str(order, stateKey).equals("1"))
			return refuse("-1", "订单当前状态不能取消");
		order.addProperty(stateKey, to);
		return ok(null);
	}

	private static void addDoctor(Store store, JsonObject view, JsonObject order, String deptKey, String hospitalKey) {
		JsonObject doctor = doctor(store, str(order, "DoctorId"));
		if (doctor == null)
			doctor = new JsonObject();
		view.addProperty("DoctorName", str(doctor, "DoctorName"));
		view.addProperty(deptKey, deptOf(doctor));
		view.addProperty(hospitalKey, hospitalOf(doctor));
		view.addProperty("ImgUrl", str(doctor, "PhotoPath"));
	}

	// ---- phone consultation orders ----

	private static JsonObject addTelOrder(Store store, JsonObject p) {
		if (user(store, p) == null)
			return refuse("-1", "请先登录");
		if (doctor(store, param(p, "DoctorId")) == null)
			return refuse("-1", "医生不存在");
		if (!Users.isMobile(param(p, "Mobile")))
			return refuse("-1", "请输入有效的手机号");
		JsonObject pack = null;
		for (JsonObject o : ofDoctor(store, "telPackages", param(p, "DoctorId")))
			if (sameAmount(str(o, "ServiceCharge"), param(p, "ServerFee"))
					&& sameAmount(str(o, "ServiceTime"), param(p, "Duration")))
				pack = o;
		if (pack == null)
			return refuse("-1", "该医生没有这个咨询套餐");
		JsonObject order = newOrder(store, "telOrders", p);
		order.addProperty("PackageId", str(pack, "Id"));
		order.addProperty("ServerFee", str(pack, "ServiceCharge"));
		order.addProperty("Duration", str(pack, "ServiceTime"));
		order.addProperty("Mobile", param(p, "Mobile"));
		order.addProperty("OrderState", "1");
		order.addProperty("AddTime", now());
		store.list("telOrders").add(order);
		return ok(orderIdData(order));
	}

	private static JsonObject telView(Store store, JsonObject order) {
		JsonObject view = new JsonObject();
		for (String key : new String[] { "OrderId", "OrderState", "Mobile", "ServerFee", "Duration", "AddTime" })
			view.addProperty(key, str(order, key));
		addDoctor(store, view, order, "DeptName", "HospitalName");
		return view;
	}

	// ---- private doctor (family card) orders ----

	private static JsonObject cardTypes(Store store, JsonObject p) {
		String doctorId = param(p, "DoctorId");
		if (doctor(store, doctorId) == null)
			return refuse("-1", "医生不存在");
		List<JsonObject> cards = ofDoctor(store, "cardTypes", doctorId);
		if (cards.isEmpty())
			return refuse("-2", "该医生暂未开通私人医生服务");
		JsonArray list = new JsonArray();
		for (JsonObject card : cards) {
			JsonObject row = new JsonObject();
			for (String key : new String[] { "Id", "Name", "Introduce", "Num", "ServiceType", "CallNum" })
				row.addProperty(key, str(card, key));
			list.add(row);
		}
		JsonObject data = new JsonObject();
		data.addProperty("Count", String.valueOf(list.size()));
		data.add("List", list);
		return ok(data);
	}

	private static JsonObject addCardOrder(Store store, JsonObject p) {
		if (user(store, p) == null)
			return refuse("-1", "请先登录");
		if (doctor(store, param(p, "DoctorId")) == null)
			return refuse("-1", "医生不存在");
		if (!Users.isMobile(param(p, "Mobile")))
			return refuse("-1", "请输入有效的手机号");
		JsonObject card = find(store, "cardTypes", "Id", param(p, "CardId"));
		if (card == null || !str(card, "DoctorId").equals(param(p, "DoctorId")))
			return refuse("-1", "该医生没有这个套餐");
		long start = Long.parseLong(now());
		int days = CARD_DAYS[Math.max(0, Math.min(3, number(str(card, "ServiceType"))))];
		JsonObject order = newOrder(store, "cardOrders", p);
		order.addProperty("CardId", str(card, "Id"));
		order.addProperty("Mobile", param(p, "Mobile"));
		order.addProperty("OrderState", "1");
		order.addProperty("BookingNum", "0");
		order.addProperty("BeginDate", String.valueOf(start));
		order.addProperty("EndDate", String.valueOf(start + days * 86400L));
		order.addProperty("AddTime", String.valueOf(start));
		store.list("cardOrders").add(order);
		return ok(orderIdData(order));
	}

	private static JsonObject cardView(Store store, JsonObject order) {
		JsonObject card = find(store, "cardTypes", "Id", str(order, "CardId"));
		if (card == null)
			card = new JsonObject();
		JsonObject view = new JsonObject();
		for (String key : new String[] { "OrderId", "OrderState", "Mobile", "BookingNum", "BeginDate", "EndDate",
				"AddTime" })
			view.addProperty(key, str(order, key));
		view.addProperty("ServiceCharge", str(card, "Num"));
		view.addProperty("ServiceType", either(card, "ServiceType").length() == 0 ? "0" : str(card, "ServiceType"));
		view.addProperty("CanBookingNum", str(card, "CallNum"));
		view.addProperty("CardName", str(card, "Name"));
		addDoctor(store, view, order, "Department", "Hospital");
		return view;
	}

	// ---- referral orders ----

	private static JsonObject addZzOrder(Store store, JsonObject p) {
		if (user(store, p) == null)
			return refuse("-1", "请先登录");
		String doctorId = param(p, "DoctorId");
		if (doctor(store, doctorId) == null)
			return refuse("-1", "医生不存在");
		String name = Users.decode(param(p, "NickName")).trim();
		if (name.length() == 0)
			return refuse("-1", "请输入称呼");
		if (!Users.isMobile(param(p, "Mobile")))
			return refuse("-1", "请输入有效的手机号");
		if (param(p, "CertificateCode").trim().length() == 0)
			return refuse("-1", "请输入证件号码");
		if (param(p, "Birthday").length() == 0)
			return refuse("-1", "请选择出生日期");
		int purpose = number(param(p, "Purpose"));
		if (purpose < 1 || purpose > 3)
			return refuse("-1", "请选择就诊目的");
		String date = param(p, "AppointmentTime"), apm = param(p, "APM");
		JsonObject slot = null;
		for (JsonObject s : zzSlots(store, doctorId))
			if (str(s, "WorkDate").equals(date) && str(s, "APM").equals(label(APM, apm)))
				slot = s;
		if (slot == null)
			return refuse("-1", "该时间段不可预约");
		if (number(str(slot, "BookNum")) >= number(str(slot, "CanBookNum")))
			return refuse("-1", "该时间段已约满");
		for (JsonObject o : ofDoctor(store, "zzOrders", doctorId))
			if (str(o, "UserId").equals(param(p, "UserId")) && str(o, "WorkDate").equals(date)
					&& str(o, "APM").equals(apm) && str(o, "OrderState").equals("1"))
				return refuse("-1", "您已预约该时间段");
		JsonObject order = newOrder(store, "zzOrders", p);
		order.addProperty("WorkDate", date);
		order.addProperty("WeekDay", String.valueOf(LocalDate.parse(date).getDayOfWeek().getValue()));
		order.addProperty("APM", apm);
		order.addProperty("Purpose", String.valueOf(purpose));
		order.addProperty("Result", Users.decode(param(p, "Result")));
		order.addProperty("NickName", name);
		order.addProperty("Mobile", param(p, "Mobile"));
		order.addProperty("CertificateType", Users.decode(param(p, "CertificateType")));
		order.addProperty("CertificateCode", param(p, "CertificateCode"));
		order.addProperty("Sex", param(p, "Sex"));
		order.addProperty("Birthday", param(p, "Birthday"));
		order.addProperty("OrderState", "1");
		order.addProperty("CreateTime", now());
		store.list("zzOrders").add(order);
		return ok(orderIdData(order));
	}

	/** A referral order as the app's ZZOrderDetail (its id key is "orderId"). */
	private static JsonObject zzView(Store store, JsonObject order) {
		JsonObject view = new JsonObject();
		view.addProperty("orderId", str(order, "OrderId"));
		view.addProperty("OrderId", str(order, "OrderId"));
		for (String key : new String[] { "UserId", "Mobile", "Birthday", "NickName", "OrderState", "CreateTime",
				"Result", "CertificateType", "CertificateCode", "Purpose" })
			view.addProperty(key, str(order, key));
		view.addProperty("Sex", sexText(str(order, "Sex")));
		view.addProperty("AppoinmentTime", seconds(str(order, "WorkDate")));
		view.addProperty("Weekday", label(WEEK, str(order, "WeekDay")));
		view.addProperty("APM", label(APM, str(order, "APM")));
		JsonObject doctor = doctor(store, str(order, "DoctorId"));
		view.addProperty("Post", doctor == null ? "" : postOf(doctor));
		addDoctor(store, view, order, "DeptName", "HospitalName");
		return view;
	}

	/** One referral order; the app reads it from Data.List as an object. */
	private static JsonObject zzInfo(Store store, JsonObject p) {
		JsonObject order = find(store, "zzOrders", "OrderId", param(p, "OrderId"));
		if (order == null)
			return refuse("-1", "订单不存在");
		JsonObject data = new JsonObject();
		data.add("List", zzView(store, order));
		return ok(data);
	}

	/** The patient may only cancel (OrderState "2") an order still waiting for review. */
	private static JsonObject zzState(Store store, JsonObject p) {
		if (!param(p, "OrderState").equals("2"))
			return refuse("-1", "不能修改为该状态");
		return cancel(store, p, "zzOrders", "OrderState", "2", false);
	}

	// ---- hospital appointment orders ----

	private static JsonObject addYuyueOrder(Store store, JsonObject p) {
		if (user(store, p) == null)
			return refuse("-1", "请先登录");
		String doctorId = param(p, "DoctorId");
		if (doctor(store, doctorId) == null)
			return refuse("-1", "医生不存在");
		String name = Users.decode(param(p, "TrueName")).trim();
		if (name.length() == 0)
			return refuse("-1", "请输入姓名");
		String mobile = param(p, "Mobile");
		if (!Users.isMobile(mobile))
			return refuse("-1", "请输入有效的手机号");
		if (param(p, "InsuranceCard").trim().length() == 0)
			return refuse("-1", "请输入社保卡号");
		if (param(p, "CertificateCode").trim().length() == 0)
			return refuse("-1", "请输入证件号码");
		int age = number(param(p, "Age"));
		if (!param(p, "Age").matches("\\d{1,3}") || age < 1 || age > 150)
			return refuse("-1", "请输入正确的年龄");
		String date = param(p, "DoctorDate"), flag = param(p, "TimeFlag");
		JsonObject slot = null;
		for (JsonObject s : yuyueSlots(store, doctorId))
			if (str(s, "WorkDate").equals(date) && str(s, "TimeFlag").equals(flag))
				slot = s;
		if (slot == null)
			return refuse("-1", "该时间段不可预约");
		if (!str(slot, "State").equals("0"))
			return refuse("-1", "该时间段号源已满");
		for (JsonObject o : ofDoctor(store, "yuyueOrders", doctorId))
			if (str(o, "UserId").equals(param(p, "UserId")) && str(o, "DoctorDate").equals(date)
					&& str(o, "TimeFlag").equals(flag) && str(o, "State").equals("1"))
				return refuse("-1", "您已预约该时间段");
		// The code checked here is the one Store.sendCode made and printed on the server's output,
		// not one delivered by SMS, so a client has to read it there or through Store.lastCode; a
		// code passes once and is then removed.
		if (!store.checkCode(mobile, param(p, "Validecode")))
			return refuse("-1", "验证码错误");
		JsonObject order = newOrder(store, "yuyueOrders", p);
		order.addProperty("DoctorDate", date);
		order.addProperty("TimeFlag", flag);
		order.addProperty("CertificateType", Users.decode(param(p, "CertificateType")));
		order.addProperty("CertificateCode", param(p, "CertificateCode"));
		order.addProperty("Insurance", param(p, "InsuranceCard"));
		order.addProperty("Age", String.valueOf(age));
		order.addProperty("Sex", param(p, "Sex"));
		order.addProperty("Mobile", mobile);
		order.addProperty("TrueName", name);
		order.addProperty("State", "1");
		order.addProperty("AddTime", now());
		store.list("yuyueOrders").add(order);
		return ok(orderIdData(order));
	}

	/** An appointment as the app's YuyueOrderDetail (time of day and sex as text). */
	private static JsonObject yuyueView(Store store, JsonObject order) {
		JsonObject view = new JsonObject();
		for (String key : new String[] { "OrderId", "UserId", "DoctorDate", "CertificateType", "CertificateCode",
				"Insurance", "Age", "Mobile", "TrueName", "State", "AddTime" })
			view.addProperty(key, str(order, key));
		view.addProperty("TimeFlag", label(TIME_FLAG, str(order, "TimeFlag")));
		view.addProperty("Sex", sexText(str(order, "Sex")));
		addDoctor(store, view, order, "Department", "Hospital");
		return view;
	}

	private static JsonObject yuyueInfo(Store store, JsonObject p) {
		JsonObject order = find(store, "yuyueOrders", "OrderId", param(p, "OrderId"));
		if (order == null)
			return refuse("-1", "订单不存在");
		return ok(yuyueView(store, order));
	}
}
