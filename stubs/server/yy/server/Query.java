/* Stand-in back end: nearby hospitals, doctors and pharmacies, symptom self-check, questions by department. */
package yy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static yy.server.Forum.str;
import static yy.server.StandInServer.array;
import static yy.server.StandInServer.ok;
import static yy.server.StandInServer.page;
import static yy.server.StandInServer.param;
import static yy.server.StandInServer.refuse;

class Query {

	/** The keys every doctor row carries (the app reads them with getString, so none may be missing). */
	private static final String[] DOCTOR_KEYS = { "DoctorId", "DoctorName", "PhotoPath", "DeptId", "DeptName",
			"ParentDept", "Post", "Expertise", "Hospital", "HospitalId", "HospitalName", "DepartmentName",
			"DoctorTitle", "Feature", "Longitude", "Latitude", "Summary", "IsOpenYy", "IsOpenZz", "IsOpenVIPCard",
			"ServiceCharge", "ServiceTime", "CardInfo" };

	static void register(Map<String, StandInServer.Command> commands) {
		commands.put("QuerySymptomInfo", Query::symptomInfo);
		commands.put("QuerySymptomQuestion", Query::symptomQuestions);
		commands.put("QueryDoctorListBySymptomId", Query::symptomDoctors);
		commands.put("GetHospitalDoctorList", Query::hospitalDoctors);
		commands.put("QueryDoctorList", Query::doctorList);
		commands.put("QueryFavoriteList", Query::favorites);
		commands.put("QueryHospitalList", Query::hospitalList);
		commands.put("QueryHospitalInfo", Query::hospitalInfo);
		commands.put("QueryDrugstoreList", Query::drugstores);
		commands.put("QueryQuestionList", Query::questionList);
		commands.put("SetReplyRead", Query::setReplyRead);
	}

	// ---- helpers ----

	private static long number(String text) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return Long.MAX_VALUE;
		}
	}

	/** The request's position {lat, lng}, or null when it sends none ("0", "" or not a number). */
	private static double[] position(JsonObject p) {
		try {
			double lat = Double.parseDouble(param(p, "Latitude")), lng = Double.parseDouble(param(p, "Longitude"));
			return lat == 0 || lng == 0 ? null : new double[] { lat, lng };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Metres from the position to the object's Latitude/Longitude (great circle); MAX_VALUE when unknown. */
	private static double metres(double[] from, JsonObject o) {
		try {
			double lat = Math.toRadians(Double.parseDouble(str(o, "Latitude")));
			double lng = Math.toRadians(Double.parseDouble(str(o, "Longitude")));
			double lat0 = Math.toRadians(from[0]), lng0 = Math.toRadians(from[1]);
			double h = Math.pow(Math.sin((lat - lat0) / 2), 2)
					+ Math.cos(lat) * Math.cos(lat0) * Math.pow(Math.sin((lng - lng0) / 2), 2);
			return 2 * 6371000 * Math.asin(Math.sqrt(h));
		} catch (NumberFormatException e) {
			return Double.MAX_VALUE;
		}
	}

	/** A copy of the object with Distance (whole metres; "" without a position). */
	private static JsonObject withDistance(JsonObject o, double[] from) {
		JsonObject row = o.deepCopy();
		double d = from == null ? Double.MAX_VALUE : metres(from, o);
		row.addProperty("Distance", d == Double.MAX_VALUE ? "" : String.valueOf(Math.round(d)));
		return row;
	}

	/** Nearest first with a position, else in id order. */
	private static void sortByPlace(List<JsonObject> list, double[] from, String idKey) {
		if (from != null)
			list.sort(Comparator.comparingDouble((JsonObject o) -> metres(from, o)));
		else
			list.sort(Comparator.comparingLong((JsonObject o) -> number(str(o, idKey))));
	}

	/** Whether the CityId filter (none: "" or "0") lets the city through. */
	private static boolean inCity(JsonObject p, String cityId) {
		String wanted = param(p, "CityId");
		return wanted.length() == 0 || wanted.equals("0") || wanted.equals(cityId);
	}

	/** Whether the Keyword (none: "") occurs in one of the keys. */
	private static boolean hasWord(JsonObject p, JsonObject o, String... keys) {
		String word = param(p, "Keyword").trim();
		if (word.length() == 0)
			return true;
		for (String key : keys)
			if (str(o, key).contains(word))
				return true;
		return false;
	}

	/** Whether a department (id) is the wanted one or under it; "" and "0" (全部) take every department. */
	private static boolean inDept(Store store, String deptId, String wanted) {
		if (wanted.length() == 0 || wanted.equals("0") || wanted.equals(deptId))
			return true;
		JsonObject dept = store.find("departments", "Id", deptId);
		return dept != null && str(dept, "Pid").equals(wanted);
	}

	// ---- symptom self-check ----

	/** The symptom's description (HTML) by symptom Id. */
	private static JsonObject symptomInfo(Store store, JsonObject p) {
		JsonObject symptom = store.find("symptoms", "Id", param(p, "Id"));
		JsonObject info = store.find("symptomInfos", "SymptomId", param(p, "Id"));
		if (symptom == null || info == null)
			return refuse("-2", "暂无该症状的介绍");
		JsonObject data = new JsonObject();
		data.addProperty("SymptomName", str(symptom, "SymptomName"));
		data.addProperty("SymptomDesc", str(info, "SymptomDesc"));
		return ok(data);
	}

	/**
	 * The symptom's question chain in stored order: the questions (nType "0", Result ""), then the answer of "no" to
	 * all of them, then for each question the answer of "yes" (nType "1", ParentId = the question's SubId).
	 */
	private static JsonObject symptomQuestions(Store store, JsonObject p) {
		JsonArray list = new JsonArray();
		for (JsonObject entry : store.all("symptomQuestions")) {
			if (!str(entry, "SymptomId").equals(param(p, "Id")))
				continue;
			JsonObject row = new JsonObject();
			for (String key : new String[] { "Id", "Problem", "Result", "nType", "ParentId", "SubId", "Level" })
				row.addProperty(key, str(entry, key));
			list.add(row);
		}
		if (list.size() == 0)
			return refuse("-2", "暂无自测问题");
		JsonObject data = new JsonObject();
		data.addProperty("Count", String.valueOf(list.size()));
		data.add("List", list);
		return ok(data);
	}

	/** The departments an entry of a chain points to: its own, else its "yes" answers', else the whole chain's. */
	private static Set<String> entryDepts(Store store, JsonObject entry) {
		Set<String> depts = new LinkedHashSet<String>();
		if (str(entry, "DeptId").length() > 0)
			depts.add(str(entry, "DeptId"));
		for (int pass = 0; pass < 2 && depts.isEmpty(); pass++)
			for (JsonObject other : store.all("symptomQuestions"))
				if (str(other, "SymptomId").equals(str(entry, "SymptomId")) && str(other, "DeptId").length() > 0
						&& (pass == 1 || str(other, "ParentId").equals(str(entry, "SubId"))))
					depts.add(str(other, "DeptId"));
		return depts;
	}

	/** Doctors of the departments that a self-check entry (question or result Id) points to, most fans first. */
	private static JsonObject symptomDoctors(Store store, JsonObject p) {
		JsonObject entry = store.find("symptomQuestions", "Id", param(p, "Id"));
		if (entry == null)
			return refuse("-1", "自测结果不存在");
		Set<String> depts = entryDepts(store, entry);
		List<JsonObject> doctors = doctors(store, d -> {
			for (String dept : depts)
				if (inDept(store, str(d, "DeptId"), dept))
					return true;
			return false;
		});
		doctors.sort(Comparator.comparingInt((JsonObject d) -> -Tel.fans(store, d))
				.thenComparingLong(d -> number(str(d, "DoctorId"))));
		return page(doctorRows(store, doctors, null), p);
	}

	// ---- doctors ----

	private static List<JsonObject> doctors(Store store, Predicate<JsonObject> test) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject doctor : store.all("doctors"))
			if (test.test(doctor))
				list.add(doctor);
		return list;
	}

	/** Questions the doctor has replied to. */
	private static int answers(Store store, JsonObject doctor) {
		Set<String> questions = new LinkedHashSet<String>();
		for (JsonObject reply : store.all("questionReplies"))
			if (str(reply, "IsDoctor").equals("1") && str(doctorOf(store, reply), "DoctorId").equals(str(doctor, "DoctorId")))
				questions.add(str(reply, "QuestionId"));
		return questions.size();
	}

	private static String cityOf(Store store, JsonObject doctor) {
		JsonObject hospital = store.find("hospitals", "HospitalId", str(doctor, "HospitalId"));
		return hospital == null ? str(doctor, "CityId") : str(hospital, "CityId");
	}

	/** Whether the doctor offers the service of Type: 1 referral, 2 phone consultation, 3 private doctor (0: any). */
	private static boolean offers(JsonObject doctor, String type) {
		switch (type) {
		case "1":
			return str(doctor, "IsOpenZz").equals("1");
		case "2":
			return str(doctor, "IsOpenYy").equals("1");
		case "3":
			return str(doctor, "IsOpenVIPCard").equals("1");
		default:
			return true;
		}
	}

	/** A doctor as the lists send it: every stored key, both name sets filled, Fans counted, Distance. */
	private static JsonObject doctorRow(Store store, JsonObject doctor, double[] from) {
		JsonObject row = withDistance(doctor, from);
		String[][] twins = { { "Hospital", "HospitalName" }, { "DeptName", "DepartmentName" }, { "Post", "DoctorTitle" },
				{ "Expertise", "Feature" } };
		for (String[] twin : twins) {
			if (str(row, twin[0]).length() == 0)
				row.addProperty(twin[0], str(row, twin[1]));
			if (str(row, twin[1]).length() == 0)
				row.addProperty(twin[1], str(row, twin[0]));
		}
		for (String key : DOCTOR_KEYS)
			row.addProperty(key, str(row, key));
		row.addProperty("Fans", String.valueOf(Tel.fans(store, doctor)));
		return row;
	}

	private static JsonArray doctorRows(Store store, List<JsonObject> doctors, double[] from) {
		JsonArray rows = new JsonArray();
		for (JsonObject doctor : doctors)
			rows.add(doctorRow(store, doctor, from));
		return rows;
	}

	/**
	 * Doctors by Keyword, Type (service), DeptId and CityId. Sort 1: most fans, 2: most questions answered,
	 * otherwise nearest to Latitude/Longitude (id order without a position).
	 */
	private static JsonObject doctorList(Store store, JsonObject p) {
		double[] from = position(p);
		List<JsonObject> doctors = doctors(store, d -> offers(d, param(p, "Type"))
				&& inDept(store, str(d, "DeptId"), param(p, "DeptId")) && inCity(p, cityOf(store, d))
				&& hasWord(p, d, "DoctorName", "Hospital", "HospitalName", "DeptName", "Expertise"));
		sortByPlace(doctors, from, "DoctorId");
		if (param(p, "Sort").equals("1"))
			doctors.sort(Comparator.comparingInt((JsonObject d) -> -Tel.fans(store, d)));
		else if (param(p, "Sort").equals("2"))
			doctors.sort(Comparator.comparingInt((JsonObject d) -> -answers(store, d)));
		return page(doctorRows(store, doctors, from), p);
	}

	/** The doctors of one hospital, by DepartmentId ("0": all) and Keyword. */
	private static JsonObject hospitalDoctors(Store store, JsonObject p) {
		if (store.find("hospitals", "HospitalId", param(p, "HospitalId")) == null)
			return refuse("-1", "医院不存在");
		List<JsonObject> doctors = doctors(store, d -> str(d, "HospitalId").equals(param(p, "HospitalId"))
				&& inDept(store, str(d, "DeptId"), param(p, "DepartmentId"))
				&& hasWord(p, d, "DoctorName", "DeptName", "Expertise"));
		doctors.sort(Comparator.comparingLong((JsonObject d) -> number(str(d, "DoctorId"))));
		return page(doctorRows(store, doctors, null), p);
	}

	/** The user's favourite doctors (collection doctorFavorites {UserId, DoctorId}), latest first. */
	private static JsonObject favorites(Store store, JsonObject p) {
		if (Users.byId(store, param(p, "UserId")) == null)
			return refuse("-1", "请先登录");
		List<JsonObject> favourites = store.all("doctorFavorites");
		JsonArray rows = new JsonArray();
		for (int i = favourites.size() - 1; i >= 0; i--) {
			if (!str(favourites.get(i), "UserId").equals(param(p, "UserId")))
				continue;
			JsonObject doctor = store.find("doctors", "DoctorId", str(favourites.get(i), "DoctorId"));
			if (doctor == null)
				continue;
			JsonObject row = doctorRow(store, doctor, null);
			row.addProperty("ImgUrl", str(row, "PhotoPath"));
			rows.add(row);
		}
		return page(rows, p);
	}

	// ---- hospitals and pharmacies ----

	/** Hospitals by CityId and Keyword, nearest to Latitude/Longitude first, each with its Distance. */
	private static JsonObject hospitalList(Store store, JsonObject p) {
		double[] from = position(p);
		List<JsonObject> hospitals = new ArrayList<JsonObject>();
		for (JsonObject hospital : store.all("hospitals"))
			if (inCity(p, str(hospital, "CityId"))
					&& hasWord(p, hospital, "HospitalName", "Address", "HospitalClass", "HospitalLevel"))
				hospitals.add(hospital);
		sortByPlace(hospitals, from, "HospitalId");
		JsonArray rows = new JsonArray();
		for (JsonObject hospital : hospitals)
			rows.add(withDistance(hospital, from));
		return page(rows, p);
	}

	private static JsonObject hospitalInfo(Store store, JsonObject p) {
		JsonObject hospital = store.find("hospitals", "HospitalId", param(p, "HospitalId"));
		if (hospital == null)
			return refuse("-1", "医院不存在");
		return ok(withDistance(hospital, position(p)));
	}

	/** Pharmacies by CityId and Keyword, nearest to Latitude/Longitude first, each with its Distance. */
	private static JsonObject drugstores(Store store, JsonObject p) {
		double[] from = position(p);
		List<JsonObject> pharmacies = new ArrayList<JsonObject>();
		for (JsonObject pharmacy : store.all("pharmacies"))
			if (inCity(p, str(pharmacy, "CityId")) && hasWord(p, pharmacy, "Name", "Address"))
				pharmacies.add(pharmacy);
		sortByPlace(pharmacies, from, "PharmacyId");
		JsonArray rows = new JsonArray();
		for (JsonObject pharmacy : pharmacies)
			rows.add(withDistance(pharmacy, from));
		return page(rows, p);
	}

	// ---- questions by department ----

	/** The doctor of a reply: its DoctorId, else the doctor the question was put to. */
	private static JsonObject doctorOf(Store store, JsonObject reply) {
		String doctorId = str(reply, "DoctorId");
		if (doctorId.length() == 0) {
			JsonObject question = store.find("questions", "QuestionId", str(reply, "QuestionId"));
			doctorId = question == null ? "" : str(question, "DoctorId");
		}
		JsonObject doctor = store.find("doctors", "DoctorId", doctorId);
		return doctor == null ? new JsonObject() : doctor;
	}

	/** The first doctor's reply to a question, or null while it has none. */
	private static JsonObject answer(Store store, JsonObject question) {
		for (JsonObject reply : store.all("questionReplies"))
			if (str(reply, "QuestionId").equals(str(question, "QuestionId")) && str(reply, "IsDoctor").equals("1"))
				return reply;
		return null;
	}

	/** Answered questions of a department (DeptId "0": all, a parent takes its sub-departments) by Keyword, latest answer first. */
	private static JsonObject questionList(Store store, JsonObject p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject question : store.all("questions")) {
			JsonObject reply = answer(store, question);
			if (reply == null || !inDept(store, str(question, "DeptId"), param(p, "DeptId")))
				continue;
			JsonObject doctor = doctorOf(store, reply);
			JsonObject row = new JsonObject();
			for (String key : new String[] { "QuestionId", "Content", "DeptId", "AskTime" })
				row.addProperty(key, str(question, key));
			row.addProperty("DoctorId", str(doctor, "DoctorId"));
			row.addProperty("DoctorName", str(doctor, "DoctorName"));
			row.addProperty("DoctorPost", str(doctor, "Post").length() > 0 ? str(doctor, "Post") : str(doctor, "DoctorTitle"));
			row.addProperty("DoctorImg", str(doctor, "PhotoPath"));
			row.addProperty("Hospital", str(doctor, "Hospital").length() > 0 ? str(doctor, "Hospital") : str(doctor, "HospitalName"));
			row.addProperty("DoctorContent", str(reply, "Content"));
			row.addProperty("ReplyTime", str(reply, "ReplyTime"));
			if (hasWord(p, row, "Content", "DoctorContent"))
				rows.add(row);
		}
		rows.sort(Comparator.comparingLong((JsonObject row) -> number(str(row, "ReplyTime"))).reversed());
		return page(array(rows), p);
	}

	/** Marks a doctor's reply read (its voice has been played). */
	private static JsonObject setReplyRead(Store store, JsonObject p) {
		JsonObject reply = store.find("questionReplies", "ReplyId", param(p, "ReplyId"));
		if (reply == null)
			return refuse("-1", "回复不存在");
		if (!str(reply, "IsDoctor").equals("1"))
			return refuse("-1", "只有医生的回复可以标记已读");
		reply.addProperty("IsRead", "1");
		return ok(null);
	}
}
