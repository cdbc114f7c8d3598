/* Stand-in back end: the carer tab (home, packages, carers, TCM practitioners, bookings, company sign-up) and the member centre's nursing orders. */
package yy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import static yy.server.Forum.now;
import static yy.server.Forum.str;
import static yy.server.StandInServer.intParam;
import static yy.server.StandInServer.ok;
import static yy.server.StandInServer.page;
import static yy.server.StandInServer.param;
import static yy.server.StandInServer.refuse;

/*
 * Store: "nurses" (carers of types 1/2, monthly nannies of type 3, TCM practitioners of type 4; TypeIds, PackageIds,
 * TagIds, Auths, Photos, WorkFrom/WorkTo for TCM), "packages" (PackageId, TypeId, ParentId "" or the package a
 * sub-package belongs to, Price/Duration/Unit/PeopleLimit, Recommend, IntroList), "ads", "nurseOrders", "evaluations",
 * "zhongyiSlots" (one row per booked half hour of a practitioner: NurseId, WorkTime, OrderId), "companies" (sign-ups)
 * and the object "companyActivity". Order states as the app shows them: 10 unpaid, 0 waiting to be taken, 1 waiting
 * for service, 2 in service, 3 done, 4 cancelled by the user (5/6 cancelled otherwise).
 */
class Nurse {

	static void register(Map<String, StandInServer.Command> commands) {
		commands.put("HomeInfo", Nurse::home);
		commands.put("PackageInfo", Nurse::packageInfo);
		commands.put("NearbyNurseList2", Nurse::nearby);
		commands.put("NurseDetail", (store, p) -> detail(store, p, false));
		commands.put("ZhongyiNurseDetail", (store, p) -> detail(store, p, true));
		commands.put("NurseAuth", Nurse::auths);
		commands.put("NurseCustomerEvaluationList", Nurse::evaluationList);
		commands.put("ZhongyiNurseList", Nurse::zhongyiList);
		commands.put("ZhongyiSchedul", Nurse::schedule);
		commands.put("GetSecurityCode", Nurse::securityCode);
		commands.put("UserCreateOrder", Nurse::createCarerOrder);
		commands.put("CreateMonthNurseOrder", Nurse::createNannyOrder);
		commands.put("CreateZhongyiNurseOrder", Nurse::createZhongyiOrder);
		commands.put("CompanyApplyInfo", Nurse::companyInfo);
		commands.put("CompanyApply", Nurse::companyApply);
		commands.put("UserOrderList", Nurse::orderList);
		commands.put("OrderInfo", Nurse::orderInfo);
		commands.put("UserOrderOperation", Nurse::orderOperation);
		commands.put("AddOrderEvaluate", Nurse::evaluate);
		commands.put("UserNurseList", Nurse::myNurses);
	}

	static final String TCM = "4";
	static final long DAY = 86400L;
	/** A practitioner's schedule is cut into slots of this many seconds. */
	static final long SLOT = 1800L;
	static final List<String> CANCELLED = Arrays.asList("4", "5", "6", "14", "15", "16");

	// ---- helpers ----

	private static List<String> strings(JsonObject o, String key) {
		List<String> list = new ArrayList<String>();
		if (o.has(key) && o.get(key).isJsonArray())
			for (JsonElement e : o.getAsJsonArray(key))
				list.add(e.getAsString());
		return list;
	}

	private static long toLong(String s, long fallback) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static double toDouble(String s, double fallback) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** A sum of money as text: "260", "98.5". */
	private static String money(double value) {
		double cents = Math.round(value * 100) / 100.0;
		return cents == Math.rint(cents) ? String.valueOf((long) cents) : String.valueOf(cents);
	}

	private static JsonObject copy(JsonObject from, String... keys) {
		JsonObject to = new JsonObject();
		for (String key : keys)
			to.addProperty(key, str(from, key));
		return to;
	}

	// ---- types, packages ----

	private static JsonObject type(Store store, String typeId) {
		return store.find("nurseTypes", "TypeId", typeId);
	}

	private static String typeName(Store store, String typeId) {
		JsonObject type = type(store, typeId);
		return type == null ? "" : str(type, "TypeName");
	}

	private static JsonObject pkg(Store store, String packageId) {
		return packageId.length() == 0 ? null : store.find("packages", "PackageId", packageId);
	}

	private static List<JsonObject> subPackages(Store store, String parentId) {
		return store.all("packages", p -> str(p, "ParentId").equals(parentId));
	}

	private static List<JsonObject> topPackages(Store store, String typeId) {
		return store.all("packages", p -> str(p, "TypeId").equals(typeId) && str(p, "ParentId").length() == 0);
	}

	/** PackageDetail: a package with the sub-packages that the test lets through. */
	private static JsonObject packageView(Store store, JsonObject pkg, Predicate<JsonObject> subTest) {
		JsonObject view = copy(pkg, "PackageName", "PackageId", "PackageUrl", "Price", "Duration", "PeopleLimit", "Unit");
		JsonArray subs = new JsonArray();
		for (JsonObject sub : subPackages(store, str(pkg, "PackageId")))
			if (subTest.test(sub)) {
				JsonObject row = new JsonObject();
				row.addProperty("SubPackageName", str(sub, "PackageName"));
				row.addProperty("SubPackageId", str(sub, "PackageId"));
				row.addProperty("SubPackageUrl", str(sub, "PackageUrl"));
				row.addProperty("SubImgWidth", "0");
				row.addProperty("SubImgHeight", "0");
				row.addProperty("SubPrice", str(sub, "Price"));
				row.addProperty("SubDuration", str(sub, "Duration"));
				row.addProperty("SubUnit", str(sub, "Unit"));
				row.addProperty("SubPeopleLimit", str(sub, "PeopleLimit"));
				subs.add(row);
			}
		view.add("SubPackageList", subs);
		return view;
	}

	/** Whether the nurse offers the type, the package, or a sub-package of it. */
	private static boolean offers(Store store, JsonObject nurse, String id) {
		if (id.length() == 0)
			return true;
		if (type(store, id) != null)
			return strings(nurse, "TypeIds").contains(id);
		for (String own : strings(nurse, "PackageIds")) {
			JsonObject pkg = pkg(store, own);
			if (own.equals(id) || (pkg != null && str(pkg, "ParentId").equals(id)))
				return true;
		}
		return false;
	}

	// ---- nurses ----

	private static JsonObject nurse(Store store, String nurseId) {
		return nurseId.length() == 0 ? null : store.find("nurses", "NurseId", nurseId);
	}

	private static boolean isTcm(JsonObject nurse) {
		return strings(nurse, "TypeIds").contains(TCM);
	}

	private static String mainType(JsonObject nurse) {
		List<String> types = strings(nurse, "TypeIds");
		return types.isEmpty() ? "" : types.get(0);
	}

	private static boolean inCity(JsonObject nurse, String cityId) {
		return cityId.length() == 0 || str(nurse, "CityId").equals(cityId);
	}

	/** The price of one day (carers and nannies) or of one session (TCM). */
	private static double unitPrice(JsonObject nurse) {
		double price = toDouble(str(nurse, "Price"), 0);
		return isTcm(nurse) ? price : price / Math.max(1, toLong(str(nurse, "Duration"), 1));
	}

	/** The nurse's reviews, newest first. */
	private static List<JsonObject> evaluations(Store store, String nurseId) {
		List<JsonObject> list = store.all("evaluations", e -> str(e, "NurseId").equals(nurseId));
		list.sort(Comparator.comparing((JsonObject e) -> toLong(str(e, "AddTime"), 0))
				.thenComparing(e -> toLong(str(e, "EvaluationId"), 0)).reversed());
		return list;
	}

	/** The mean score of the reviews, "5" with none. */
	private static double grade(Store store, String nurseId) {
		List<JsonObject> list = evaluations(store, nurseId);
		if (list.isEmpty())
			return 5;
		double sum = 0;
		for (JsonObject e : list)
			sum += toDouble(str(e, "Score"), 0);
		return sum / list.size();
	}

	/** Reviews of 4 or 5 stars. */
	private static int goodReviews(Store store, String nurseId) {
		return store.all("evaluations", e -> str(e, "NurseId").equals(nurseId) && toLong(str(e, "Score"), 0) >= 4).size();
	}

	private static int doneOrders(Store store, String nurseId) {
		return store.all("nurseOrders", o -> str(o, "NurseId").equals(nurseId)
				&& (str(o, "OrderState").equals("3") || str(o, "OrderState").equals("13"))).size();
	}

	/** Metres between the nurse and the point; the point is the city's centre when lat/lng are not given. */
	private static String distance(Store store, JsonObject nurse, String lat, String lng) {
		double la = toDouble(lat, 0), lo = toDouble(lng, 0);
		if (la == 0 && lo == 0) {
			JsonObject city = store.find("cities", "CityId", str(nurse, "CityId"));
			if (city == null)
				return "";
			la = toDouble(str(city, "Latitude"), 0);
			lo = toDouble(str(city, "Longitude"), 0);
		}
		double nla = Math.toRadians(toDouble(str(nurse, "Latitude"), 0)), nlo = Math.toRadians(toDouble(str(nurse, "Longitude"), 0));
		double pla = Math.toRadians(la), plo = Math.toRadians(lo);
		double h = Math.pow(Math.sin((nla - pla) / 2), 2) + Math.cos(nla) * Math.cos(pla) * Math.pow(Math.sin((nlo - plo) / 2), 2);
		return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
	}

	private static JsonArray authList(JsonObject nurse) {
		return nurse.has("Auths") ? nurse.getAsJsonArray("Auths").deepCopy() : new JsonArray();
	}

	/** NurseDetail as a list row. */
	private static JsonObject listItem(Store store, JsonObject nurse, String lat, String lng) {
		JsonObject view = copy(nurse, "NurseId", "NurseName", "PortraitUrl", "Price", "Duration", "Unit", "Gender", "Age",
				"NativePlace", "NurseLevel", "WorkAge", "IsTJ", "Address", "Latitude", "Longitude", "LoveNum");
		view.addProperty("NursePhoto", str(nurse, "PortraitUrl"));
		view.addProperty("NurseAge", str(nurse, "Age"));
		view.addProperty("NurseType", mainType(nurse));
		view.addProperty("ServiceCount", String.valueOf(toLong(str(nurse, "ServiceCount"), 0) + doneOrders(store, str(nurse, "NurseId"))));
		view.addProperty("Distance", distance(store, nurse, lat, lng));
		view.addProperty("Grade", money(grade(store, str(nurse, "NurseId"))));
		view.addProperty("NurseAuth", "");
		view.add("NurseAuthList", authList(nurse));
		view.addProperty("State", "0");
		return view;
	}

	/** The days (epoch seconds of their start) taken by the nurse's live day orders. */
	private static Set<Long> busyDays(Store store, String nurseId) {
		Set<Long> days = new TreeSet<Long>();
		for (JsonObject order : store.all("nurseOrders", o -> str(o, "NurseId").equals(nurseId) && live(o)
				&& !str(o, "NurseType").equals(TCM))) {
			long start = toLong(str(order, "StartTime"), 0);
			for (long i = 0; i < toLong(str(order, "ServiceDays"), 1); i++)
				days.add(start + i * DAY);
		}
		return days;
	}

	/** NurseDetail as the detail screens read it. */
	private static JsonObject detailView(Store store, JsonObject nurse) {
		String nurseId = str(nurse, "NurseId");
		JsonObject view = listItem(store, nurse, "", "");
		for (String key : new String[] { "ContactPhone", "Skilled", "Introdution", "VedioUrl" })
			view.addProperty(key, str(nurse, key));
		view.addProperty("LoveNum", String.valueOf(toLong(str(nurse, "LoveNum"), 0)));
		List<JsonObject> reviews = evaluations(store, nurseId);
		JsonObject last = reviews.isEmpty() ? null : reviews.get(0);
		JsonObject reviewer = last == null ? null : Users.byId(store, str(last, "UserId"));
		view.addProperty("EvalUserName", last == null ? "" : reviewerName(reviewer));
		view.addProperty("EvalUserPhoto", reviewer == null ? "" : str(reviewer, "ImgUrl"));
		view.addProperty("Evaluate", last == null ? "" : str(last, "Content"));
		view.addProperty("EvalNum", String.valueOf(reviews.size()));
		JsonArray types = new JsonArray();
		for (String typeId : strings(nurse, "TypeIds")) {
			JsonObject row = new JsonObject();
			row.addProperty("TypeId", typeId);
			row.addProperty("TypeName", typeName(store, typeId));
			row.addProperty("NurseSkillCount", "0");
			row.add("NurseSkillList", new JsonArray());
			row.add("PackageList", ownPackages(store, nurse, typeId));
			types.add(row);
		}
		view.add("NurseTypeList", types);
		view.addProperty("NurseTypeCount", String.valueOf(types.size()));
		view.add("PackageList", ownPackages(store, nurse, ""));
		view.addProperty("NurseAuthCount", String.valueOf(authList(nurse).size()));
		JsonArray tags = new JsonArray();
		for (String tagId : tagIds(store, nurse)) {
			JsonObject tag = store.find("nurseTags", "TagId", tagId);
			if (tag != null)
				tags.add(copy(tag, "TagId", "TagName"));
		}
		view.add("NurseTagList", tags);
		view.addProperty("NurseTagCount", String.valueOf(tags.size()));
		JsonArray photos = new JsonArray();
		int n = 0;
		for (String path : strings(nurse, "Photos")) {
			JsonObject img = new JsonObject();
			img.addProperty("PhotoId", String.valueOf(++n));
			img.addProperty("PhotoPath", path);
			img.addProperty("PhotoPathMin", path);
			photos.add(img);
		}
		view.add("ImgList", photos);
		JsonArray busy = new JsonArray();
		for (long day : busyDays(store, nurseId)) {
			JsonObject row = new JsonObject();
			row.addProperty("WorkDate", String.valueOf(day));
			row.addProperty("APM", "");
			busy.add(row);
		}
		view.add("WorkDateList", busy);
		return view;
	}

	/** The packages (of one type, or all) the nurse offers, each with the sub-packages the nurse offers. */
	private static JsonArray ownPackages(Store store, JsonObject nurse, String typeId) {
		JsonArray list = new JsonArray();
		List<String> own = strings(nurse, "PackageIds");
		for (JsonObject pkg : store.all("packages", p -> str(p, "ParentId").length() == 0
				&& (typeId.length() == 0 || str(p, "TypeId").equals(typeId)))) {
			if (offers(store, nurse, str(pkg, "PackageId")))
				list.add(packageView(store, pkg, sub -> own.contains(str(sub, "PackageId"))));
		}
		return list;
	}

	/** The nurse's own tags, then the tags reviewers gave, once each. */
	private static Set<String> tagIds(Store store, JsonObject nurse) {
		Set<String> ids = new LinkedHashSet<String>(strings(nurse, "TagIds"));
		for (JsonObject e : evaluations(store, str(nurse, "NurseId")))
			for (String id : str(e, "TagIds").split(","))
				if (id.trim().length() > 0)
					ids.add(id.trim());
		return ids;
	}

	private static String reviewerName(JsonObject user) {
		if (user == null)
			return "匿名用户";
		return str(user, "NickName").length() > 0 ? str(user, "NickName") : str(user, "Mobile");
	}

	// ---- home, packages, lists ----

	/** Ads, recommended packages (the last cell is the company sign-up) and the care types with nurses in the city. */
	private static JsonObject home(Store store, JsonObject p) {
		String cityId = param(p, "CityId");
		if (cityId.length() > 0 && store.find("cities", "CityId", cityId) == null)
			cityId = ""; // a city the back end does not know: everything
		final String city = cityId;
		JsonArray ads = new JsonArray();
		for (JsonObject ad : store.all("ads", a -> str(a, "CityId").length() == 0 || str(a, "CityId").equals(city)))
			ads.add(copy(ad, "AdId", "AdUrl", "WebUrl", "AdPhotoUrl"));
		JsonArray recommend = new JsonArray();
		for (JsonObject pkg : store.all("packages", pk -> pk.has("Recommend") && pk.get("Recommend").getAsBoolean())) {
			JsonObject row = new JsonObject();
			row.addProperty("PackageName", str(pkg, "PackageName"));
			row.addProperty("PackageId", str(pkg, "PackageId"));
			row.addProperty("PackageContent", str(pkg, "PackageContent"));
			row.addProperty("PackageUrl", str(pkg, "PackageUrl"));
			row.addProperty("PackagePrice", str(pkg, "Price"));
			row.addProperty("PackageDuration", str(pkg, "Duration"));
			row.addProperty("PackageUnit", str(pkg, "Unit"));
			row.addProperty("PackagePhotoWidth", "0");
			row.addProperty("PackagePhotoHeight", "0");
			recommend.add(row);
		}
		JsonObject activity = store.object("companyActivity");
		JsonObject company = new JsonObject();
		company.addProperty("PackageName", "企业报名");
		company.addProperty("PackageId", "");
		company.addProperty("PackageContent", str(activity, "Tips"));
		company.addProperty("PackageUrl", "");
		company.addProperty("PackagePrice", "0");
		company.addProperty("PackageDuration", "");
		company.addProperty("PackageUnit", "");
		recommend.add(company);
		JsonArray types = new JsonArray();
		for (JsonObject type : store.all("nurseTypes")) {
			String typeId = str(type, "TypeId");
			if (store.all("nurses", n -> inCity(n, city) && strings(n, "TypeIds").contains(typeId)).isEmpty())
				continue;
			JsonObject row = copy(type, "TypeId", "TypeName", "TypeUrl");
			types.add(row);
		}
		JsonObject data = new JsonObject();
		data.add("AdList", ads);
		data.add("RecommendList", recommend);
		data.add("NurseTypeList", types);
		return ok(data);
	}

	/** A care type or a package: head, introduction, the type's package tabs and nurses near the user who offer it. */
	private static JsonObject packageInfo(Store store, JsonObject p) {
		String id = param(p, "Id");
		JsonObject type = type(store, id);
		JsonObject pkg = pkg(store, id);
		if (type == null && pkg == null)
			return refuse("-2", "暂无数据");
		JsonObject data = new JsonObject();
		String typeId;
		JsonArray intro = new JsonArray();
		if (type != null) {
			typeId = id;
			data.addProperty("Name", str(type, "TypeName"));
			data.addProperty("Url", str(type, "TypeUrl"));
			data.addProperty("Price", "");
			data.addProperty("Duration", "");
			data.addProperty("Unit", "");
			for (JsonObject top : topPackages(store, typeId)) {
				JsonObject section = new JsonObject();
				section.addProperty("Title", str(top, "PackageName"));
				section.addProperty("Content", "<p>" + str(top, "PackageContent") + "</p>"
						+ (str(top, "Price").length() > 0 ? "<p>￥" + str(top, "Price") + "/" + str(top, "Duration") + str(top, "Unit") + "</p>" : ""));
				intro.add(section);
			}
		} else {
			typeId = str(pkg, "TypeId");
			data.addProperty("Name", str(pkg, "PackageName"));
			data.addProperty("Url", str(pkg, "PackageUrl"));
			data.addProperty("Price", str(pkg, "Price"));
			data.addProperty("Duration", str(pkg, "Duration"));
			data.addProperty("Unit", str(pkg, "Unit"));
			if (pkg.has("IntroList"))
				intro = pkg.getAsJsonArray("IntroList").deepCopy();
			else {
				JsonObject section = new JsonObject();
				section.addProperty("Title", "服务内容");
				section.addProperty("Content", "<p>" + str(pkg, "PackageContent") + "</p>");
				intro.add(section);
			}
		}
		data.add("IntroList", intro);
		JsonArray tabs = new JsonArray();
		for (JsonObject top : topPackages(store, typeId))
			tabs.add(packageView(store, top, sub -> true));
		data.add("PackageList", tabs);
		String lat = param(p, "Latitude"), lng = param(p, "Longitude");
		List<JsonObject> nurses = store.all("nurses", n -> inCity(n, param(p, "CityId")) && offers(store, n, id));
		nurses.sort(Comparator.comparing((JsonObject n) -> toLong(distance(store, n, lat, lng), Long.MAX_VALUE)));
		JsonArray list = new JsonArray();
		for (JsonObject n : nurses.subList(0, Math.min(10, nurses.size())))
			list.add(listItem(store, n, lat, lng));
		data.add("NurseList", list);
		return ok(data);
	}

	private static boolean inRange(int index, double value, double[][] ranges) {
		return index == 0 || (value >= ranges[index][0] && value < ranges[index][1]);
	}

	/** Carers and nannies of the city offering NurseType (a type or package id), filtered and sorted by the app's DataInfo ids. */
	private static JsonObject nearby(Store store, JsonObject p) {
		int priceType = intParam(p, "PriceType", 0), ageType = intParam(p, "AgeType", 0), sort = intParam(p, "Sort", 0);
		if (priceType < 0 || priceType > 3 || ageType < 0 || ageType > 3 || sort < 0 || sort > 3)
			return refuse("-1", "筛选条件错误");
		// StringUtil.getSortPrice: 不限, 100元以下, 100-200元, 200元以上 (per day)
		double[][] prices = { {}, { 0, 100 }, { 100, 200 }, { 200, Double.MAX_VALUE } };
		// StringUtil.getSortAge: 不限, 40岁以下, 40-50岁, 50岁以上
		double[][] ages = { {}, { 0, 40 }, { 40, 50 }, { 50, Double.MAX_VALUE } };
		String nurseType = param(p, "NurseType");
		List<JsonObject> nurses = store.all("nurses", n -> inCity(n, param(p, "CityId")) && !isTcm(n)
				&& offers(store, n, nurseType) && inRange(priceType, unitPrice(n), prices)
				&& inRange(ageType, toLong(str(n, "Age"), 0), ages));
		// StringUtil.getSortList: 默认排序 (recommended first), 距离最近, 价格最低, 好评最多
		Comparator<JsonObject> order = Comparator.comparing((JsonObject n) -> !str(n, "IsTJ").equals("1"));
		if (sort == 1)
			order = Comparator.comparing((JsonObject n) -> toLong(distance(store, n, "", ""), Long.MAX_VALUE));
		else if (sort == 2)
			order = Comparator.comparing(Nurse::unitPrice);
		else if (sort == 3)
			order = Comparator.comparing((JsonObject n) -> -goodReviews(store, str(n, "NurseId")))
					.thenComparing(n -> -grade(store, str(n, "NurseId")));
		nurses.sort(order.thenComparing(n -> toLong(str(n, "NurseId"), 0)));
		JsonArray list = new JsonArray();
		for (JsonObject n : nurses)
			list.add(listItem(store, n, "", ""));
		return page(list, p);
	}

	/** TCM practitioners of the city offering PackageId, nearest first. */
	private static JsonObject zhongyiList(Store store, JsonObject p) {
		String lat = param(p, "Latitude"), lng = param(p, "Longitude");
		List<JsonObject> nurses = store.all("nurses", n -> inCity(n, param(p, "CityId")) && isTcm(n)
				&& offers(store, n, param(p, "PackageId")));
		nurses.sort(Comparator.comparing((JsonObject n) -> toLong(distance(store, n, lat, lng), Long.MAX_VALUE))
				.thenComparing(n -> toLong(str(n, "NurseId"), 0)));
		JsonArray list = new JsonArray();
		for (JsonObject n : nurses)
			list.add(listItem(store, n, lat, lng));
		return page(list, p);
	}

	private static JsonObject detail(Store store, JsonObject p, boolean tcm) {
		JsonObject nurse = nurse(store, param(p, "NurseId"));
		if (nurse == null)
			return refuse("-2", "暂无数据");
		if (tcm && !isTcm(nurse))
			return refuse("-1", "该护理人员不是中医理疗师");
		return ok(detailView(store, nurse));
	}

	private static JsonObject auths(Store store, JsonObject p) {
		JsonObject nurse = nurse(store, param(p, "NurseId"));
		if (nurse == null)
			return refuse("-2", "暂无数据");
		return page(authList(nurse), p);
	}

	private static JsonObject evaluationList(Store store, JsonObject p) {
		if (nurse(store, param(p, "NurseId")) == null)
			return refuse("-2", "暂无数据");
		JsonArray list = new JsonArray();
		for (JsonObject e : evaluations(store, param(p, "NurseId"))) {
			JsonObject user = Users.byId(store, str(e, "UserId"));
			JsonObject row = new JsonObject();
			row.addProperty("EvaluationId", str(e, "EvaluationId"));
			row.addProperty("UserEvaluateContent", str(e, "Content"));
			row.addProperty("UserEvaluateGrade", str(e, "Score"));
			row.addProperty("UserName", reviewerName(user));
			row.addProperty("UserPhoto", user == null ? "" : str(user, "ImgUrl"));
			row.addProperty("AddTime", str(e, "AddTime"));
			list.add(row);
		}
		return page(list, p);
	}

	// ---- TCM schedule ----

	private static long dayStart(int daysFromToday) {
		ZoneId zone = ZoneId.systemDefault();
		return LocalDate.now(zone).plusDays(daysFromToday).atStartOfDay(zone).toEpochSecond();
	}

	private static long clock(String hhmm, long fallback) {
		String[] parts = hhmm.split(":");
		try {
			return Long.parseLong(parts[0].trim()) * 3600 + Long.parseLong(parts[1].trim()) * 60;
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/** The starts of the practitioner's slots on the day: every half hour from WorkFrom, the last ending at WorkTo. */
	private static List<Long> slots(JsonObject nurse, long dayStart) {
		List<Long> list = new ArrayList<Long>();
		long from = clock(str(nurse, "WorkFrom"), 9 * 3600), to = clock(str(nurse, "WorkTo"), 18 * 3600);
		for (long t = from; t + SLOT <= to; t += SLOT)
			list.add(dayStart + t);
		return list;
	}

	private static Set<Long> booked(Store store, String nurseId) {
		Set<Long> times = new TreeSet<Long>();
		for (JsonObject slot : store.all("zhongyiSlots", s -> str(s, "NurseId").equals(nurseId)))
			times.add(toLong(str(slot, "WorkTime"), 0));
		return times;
	}

	/** Today and the next three days (List1..List4), each slot "0" free or "1" booked. */
	private static JsonObject schedule(Store store, JsonObject p) {
		JsonObject nurse = nurse(store, param(p, "NurseId"));
		if (nurse == null)
			return refuse("-2", "暂无数据");
		if (!isTcm(nurse))
			return refuse("-1", "该护理人员没有排班");
		Set<Long> booked = booked(store, str(nurse, "NurseId"));
		JsonObject data = new JsonObject();
		for (int day = 0; day < 4; day++) {
			JsonArray list = new JsonArray();
			for (long t : slots(nurse, dayStart(day))) {
				JsonObject slot = new JsonObject();
				slot.addProperty("WorkTime", String.valueOf(t));
				slot.addProperty("State", booked.contains(t) ? "1" : "0");
				list.add(slot);
			}
			data.add("List" + (day + 1), list);
		}
		return ok(data);
	}

	// ---- buyers, orders ----

	private static boolean loggedIn(JsonObject p) {
		String userId = param(p, "UserId");
		return userId.length() > 0 && !userId.equals("0");
	}

	/** What is wrong with the buyer's part of an order (user, phone, code given), or null. */
	private static JsonObject buyerProblem(Store store, JsonObject p) {
		if (!Users.isMobile(param(p, "ContactPhone")))
			return refuse("-1", "请输入正确的联系电话");
		if (loggedIn(p))
			return Users.byId(store, param(p, "UserId")) == null ? refuse("-1", "用户不存在") : null;
		return param(p, "SecurityCode").length() == 0 ? refuse("-1", "请输入手机验证码") : null;
	}

	/** The buyer: the logged-in user, or (code checked) the user of ContactPhone, made when new; null for a wrong code. */
	private static JsonObject buyer(Store store, JsonObject p) {
		if (loggedIn(p))
			return Users.byId(store, param(p, "UserId"));
		String mobile = param(p, "ContactPhone");
		if (!store.checkCode(mobile, param(p, "SecurityCode")))
			return null;
		JsonObject user = Users.byMobile(store, mobile);
		if (user == null) {
			user = new JsonObject();
			for (String key : Users.PROFILE)
				user.addProperty(key, "");
			user.addProperty("UserId", store.nextId("users", "UserId"));
			user.addProperty("Mobile", mobile);
			user.addProperty("UserName", mobile);
			user.addProperty("PassWord", store.randomDigits());
			store.list("users").add(user);
			Im.register(str(user, "UserId"), str(user, "PassWord"));
			store.sms(mobile, "已为你注册账号, 初始密码 " + str(user, "PassWord"));
		}
		return user;
	}

	private static boolean live(JsonObject order) {
		return !CANCELLED.contains(str(order, "OrderState"));
	}

	/** A new unpaid order of the buyer with the nurse; the caller fills in the rest. */
	private static JsonObject newOrder(Store store, JsonObject p, JsonObject user, JsonObject nurse) {
		JsonObject order = new JsonObject();
		order.addProperty("OrderId", store.nextId("nurseOrders", "OrderId"));
		order.addProperty("UserId", str(user, "UserId"));
		order.addProperty("NurseId", str(nurse, "NurseId"));
		order.addProperty("ContactPhone", param(p, "ContactPhone"));
		order.addProperty("Address", Users.decode(param(p, "Address")).trim());
		order.addProperty("Remark", Users.decode(param(p, "Remark")).trim());
		for (String key : new String[] { "ProvinceId", "CityId", "Latitude", "Longitude" })
			order.addProperty(key, param(p, key));
		order.addProperty("CreateTime", now());
		order.addProperty("OrderState", "10");
		order.addProperty("UserEvaluateGrade", "");
		order.addProperty("UserEvaluateContent", "");
		order.addProperty("CancelReason", "");
		store.list("nurseOrders").add(order);
		return order;
	}

	/** The answer to a created order: OrderId, with the buyer's profile when they were logged in by the code. */
	private static JsonObject created(JsonObject p, JsonObject user, JsonObject order) {
		JsonObject data = loggedIn(p) ? new JsonObject() : Users.profile(user);
		data.addProperty("OrderId", str(order, "OrderId"));
		return ok(data);
	}

	/** What is wrong with booking the nurse for days from start (epoch seconds of a day's start), or null. */
	private static JsonObject daysProblem(Store store, JsonObject nurse, String start, long days) {
		long from = toLong(start, -1);
		if (from < 0)
			return refuse("-1", "请选择服务开始日期");
		long nowSec = System.currentTimeMillis() / 1000;
		if (from + DAY <= nowSec || from > nowSec + 62 * DAY)
			return refuse("-1", "服务开始日期须在60天以内");
		if (days < 1 || days > 366)
			return refuse("-1", "服务天数不正确");
		Set<Long> busy = busyDays(store, str(nurse, "NurseId"));
		for (long i = 0; i < days; i++)
			if (busy.contains(from + i * DAY))
				return refuse("-1", "所选日期已有预约，请选择其他日期");
		return null;
	}

	private static JsonObject securityCode(Store store, JsonObject p) {
		if (!Users.isMobile(param(p, "Account")))
			return refuse("-1", "手机号码格式错误");
		if (!param(p, "Type").equals("0"))
			return refuse("-1", "验证码类型错误");
		store.sendCode(param(p, "Account"));
		return ok(null);
	}

	/** A carer booked for ServiceTime days from StartTime; NurseType is the type ("1"/"2") or a package of it. */
	private static JsonObject createCarerOrder(Store store, JsonObject p) {
		JsonObject problem = buyerProblem(store, p);
		if (problem != null)
			return problem;
		JsonObject nurse = nurse(store, param(p, "NurseId"));
		if (nurse == null || isTcm(nurse))
			return refuse("-1", "护工不存在");
		String service = param(p, "NurseType");
		String typeId = service.length() > 0 ? service.substring(0, 1) : "";
		JsonObject pkg = service.length() > 1 ? pkg(store, service) : null;
		if (!(typeId.equals("1") || typeId.equals("2")) || (service.length() > 1 && (pkg == null || !str(pkg, "TypeId").equals(typeId))))
			return refuse("-1", "护理类型不正确");
		if (!offers(store, nurse, service))
			return refuse("-1", "该护工不提供此项服务");
		long age = toLong(param(p, "PatientAge"), -1);
		if (age < 0 || age > 150)
			return refuse("-1", "请输入正确的年龄");
		if (!param(p, "PatientGender").equals("0") && !param(p, "PatientGender").equals("1"))
			return refuse("-1", "请选择患者性别");
		if (Users.decode(param(p, "Address")).trim().length() == 0)
			return refuse("-1", "请输入服务地址");
		long days = toLong(param(p, "ServiceTime"), 0);
		problem = daysProblem(store, nurse, param(p, "StartTime"), days);
		if (problem != null)
			return problem;
		JsonObject user = buyer(store, p);
		if (user == null)
			return refuse("-1", "验证码错误");
		JsonObject order = newOrder(store, p, user, nurse);
		order.addProperty("NurseType", typeId);
		order.addProperty("PackageId", service);
		order.addProperty("PackageName", pkg == null ? typeName(store, typeId) : str(pkg, "PackageName"));
		order.addProperty("PatientGender", param(p, "PatientGender"));
		order.addProperty("PatientAge", String.valueOf(age));
		order.addProperty("Price", str(nurse, "Price"));
		order.addProperty("Duration", String.valueOf(days));
		order.addProperty("Unit", "天");
		order.addProperty("Amount", String.valueOf(days));
		order.addProperty("ServiceDays", String.valueOf(days));
		order.addProperty("TotalPrice", money(unitPrice(nurse) * days));
		long start = toLong(param(p, "StartTime"), 0);
		order.addProperty("StartTime", String.valueOf(start));
		order.addProperty("EndTime", String.valueOf(start + (days - 1) * DAY));
		return created(p, user, order);
	}

	/** A monthly nanny booked for her package (type 3) from StartTime. */
	private static JsonObject createNannyOrder(Store store, JsonObject p) {
		JsonObject problem = buyerProblem(store, p);
		if (problem != null)
			return problem;
		JsonObject nurse = nurse(store, param(p, "NurseId"));
		if (nurse == null || !strings(nurse, "TypeIds").contains("3"))
			return refuse("-1", "月嫂不存在");
		JsonObject pkg = pkg(store, param(p, "PackageId"));
		if (pkg == null || !str(pkg, "TypeId").equals("3"))
			return refuse("-1", "套餐不存在");
		if (!offers(store, nurse, param(p, "PackageId")))
			return refuse("-1", "该月嫂不提供此套餐");
		if (Users.decode(param(p, "Address")).trim().length() == 0)
			return refuse("-1", "请输入服务地址");
		long days = toLong(str(pkg, "Duration"), 26);
		problem = daysProblem(store, nurse, param(p, "StartTime"), days);
		if (problem != null)
			return problem;
		JsonObject user = buyer(store, p);
		if (user == null)
			return refuse("-1", "验证码错误");
		JsonObject order = newOrder(store, p, user, nurse);
		order.addProperty("NurseType", "3");
		order.addProperty("PackageId", str(pkg, "PackageId"));
		order.addProperty("PackageName", str(pkg, "PackageName"));
		order.addProperty("PatientGender", "");
		order.addProperty("PatientAge", "");
		order.addProperty("Price", str(pkg, "Price"));
		order.addProperty("Duration", String.valueOf(days));
		order.addProperty("Unit", str(pkg, "Unit"));
		order.addProperty("Amount", "1");
		order.addProperty("ServiceDays", String.valueOf(days));
		order.addProperty("TotalPrice", money(toDouble(str(pkg, "Price"), 0)));
		long start = toLong(param(p, "StartTime"), 0);
		order.addProperty("StartTime", String.valueOf(start));
		order.addProperty("EndTime", String.valueOf(start + (days - 1) * DAY));
		return created(p, user, order);
	}

	/** A TCM session: Amount people of the sub-package PackageId from the slot StartTime; its slots become booked. */
	private static JsonObject createZhongyiOrder(Store store, JsonObject p) {
		JsonObject problem = buyerProblem(store, p);
		if (problem != null)
			return problem;
		JsonObject nurse = nurse(store, param(p, "NurseId"));
		if (nurse == null || !isTcm(nurse))
			return refuse("-1", "理疗师不存在");
		JsonObject pkg = pkg(store, param(p, "PackageId"));
		if (pkg == null || !str(pkg, "TypeId").equals(TCM) || !strings(nurse, "PackageIds").contains(str(pkg, "PackageId")))
			return refuse("-1", "该理疗师不提供此项目");
		long amount = toLong(param(p, "Amount"), 0);
		if (amount < Math.max(1, toLong(str(pkg, "PeopleLimit"), 1)) || amount > 20)
			return refuse("-1", "人数不正确");
		if (Users.decode(param(p, "Address")).trim().length() == 0)
			return refuse("-1", "请输入服务地址");
		long start = toLong(param(p, "StartTime"), -1);
		long end = start + amount * toLong(str(pkg, "Duration"), 60) * 60;
		List<Long> day = null;
		for (int d = 0; d < 4 && day == null; d++)
			if (slots(nurse, dayStart(d)).contains(start))
				day = slots(nurse, dayStart(d));
		if (day == null || start < System.currentTimeMillis() / 1000)
			return refuse("-1", "请选择可预约的时间");
		if (end > day.get(day.size() - 1) + SLOT)
			return refuse("-1", "服务时间超出理疗师当天的工作时间，请选择其他时间段");
		Set<Long> booked = booked(store, str(nurse, "NurseId"));
		List<Long> taken = new ArrayList<Long>();
		for (long t : day)
			if (t >= start && t < end) {
				if (booked.contains(t))
					return refuse("-1", "该时间段已被预约，请选择其他时间段");
				taken.add(t);
			}
		JsonObject user = buyer(store, p);
		if (user == null)
			return refuse("-1", "验证码错误");
		JsonObject order = newOrder(store, p, user, nurse);
		order.addProperty("NurseType", TCM);
		order.addProperty("PackageId", str(pkg, "PackageId"));
		order.addProperty("PackageName", str(pkg, "PackageName"));
		order.addProperty("PatientGender", "");
		order.addProperty("PatientAge", "");
		order.addProperty("Price", str(pkg, "Price"));
		order.addProperty("Duration", str(pkg, "Duration"));
		order.addProperty("Unit", str(pkg, "Unit"));
		order.addProperty("Amount", String.valueOf(amount));
		order.addProperty("TotalPrice", money(toDouble(str(pkg, "Price"), 0) * amount));
		order.addProperty("StartTime", String.valueOf(start));
		order.addProperty("EndTime", String.valueOf(end));
		for (long t : taken) {
			JsonObject slot = new JsonObject();
			slot.addProperty("NurseId", str(nurse, "NurseId"));
			slot.addProperty("WorkTime", String.valueOf(t));
			slot.addProperty("OrderId", str(order, "OrderId"));
			store.list("zhongyiSlots").add(slot);
		}
		return created(p, user, order);
	}

	// ---- company sign-up ----

	private static long signedUp(Store store) {
		long people = 0;
		for (JsonObject c : store.all("companies"))
			people += toLong(str(c, "PeopleCount"), 0);
		return people;
	}

	/** The company experience activity with the people signed up so far. */
	private static JsonObject companyInfo(Store store, JsonObject p) {
		String cityId = param(p, "CityId");
		if (cityId.length() > 0 && store.find("cities", "CityId", cityId) == null)
			return refuse("-1", "该城市暂未开展企业体验活动");
		JsonObject activity = store.object("companyActivity");
		JsonObject data = copy(activity, "CompanyPlaceholder", "Tips", "ActDate");
		data.addProperty("PeopleCount", signedUp(store) + "人（名额" + toLong(str(activity, "Quota"), 0) + "人）");
		return ok(data);
	}

	/** A company signs up its people for the activity; the contact mobile is confirmed by its SMS code (GetMobileCode). */
	private static JsonObject companyApply(Store store, JsonObject p) {
		String company = Users.decode(param(p, "Company")).trim();
		String contact = Users.decode(param(p, "ContactName")).trim();
		String address = Users.decode(param(p, "Address")).trim();
		long people = toLong(param(p, "PeopleCount"), 0);
		if (company.length() == 0)
			return refuse("-1", "请输入企业名称");
		if (people < 1)
			return refuse("-1", "请输入正确的体验人数");
		if (contact.length() == 0)
			return refuse("-1", "请输入联系人");
		if (!Users.isMobile(param(p, "ContactMobile")))
			return refuse("-1", "请输入正确的手机号");
		if (param(p, "CompanyTel").trim().length() == 0)
			return refuse("-1", "请输企业固话");
		if (address.length() == 0)
			return refuse("-1", "请输入企业地址");
		if (store.find("companies", "Company", company) != null)
			return refuse("-1", "该企业已报名");
		long quota = toLong(str(store.object("companyActivity"), "Quota"), Long.MAX_VALUE);
		if (signedUp(store) + people > quota)
			return refuse("-1", "名额不足，剩余" + Math.max(0, quota - signedUp(store)) + "人");
		if (!store.checkCode(param(p, "ContactMobile"), param(p, "ValideCode")))
			return refuse("-1", "验证码错误");
		JsonObject row = new JsonObject();
		row.addProperty("CompanyId", store.nextId("companies", "CompanyId"));
		row.addProperty("Company", company);
		row.addProperty("PeopleCount", String.valueOf(people));
		row.addProperty("ContactName", contact);
		row.addProperty("ContactMobile", param(p, "ContactMobile"));
		row.addProperty("CompanyTel", param(p, "CompanyTel").trim());
		row.addProperty("Address", address);
		row.addProperty("CompanyScale", Users.decode(param(p, "CompanyScale")).trim());
		row.addProperty("AddTime", now());
		store.list("companies").add(row);
		return ok(null);
	}

	// ---- member centre: nursing orders, reviews, my carers ----

	/** OrderDetail as the order screens read it. */
	private static JsonObject orderView(Store store, JsonObject order) {
		JsonObject view = order.deepCopy();
		view.remove("ServiceDays");
		JsonObject nurse = nurse(store, str(order, "NurseId"));
		if (nurse == null)
			nurse = new JsonObject();
		view.addProperty("NurseName", str(nurse, "NurseName"));
		view.addProperty("NurseMobile", str(nurse, "ContactPhone"));
		view.addProperty("NursePortraitUrl", str(nurse, "PortraitUrl"));
		view.addProperty("Photo", str(nurse, "PortraitUrl"));
		view.addProperty("NativePlace", str(nurse, "NativePlace"));
		view.addProperty("NurseAge", str(nurse, "Age"));
		view.addProperty("WorkAge", str(nurse, "WorkAge"));
		view.addProperty("NurseGrade", money(grade(store, str(order, "NurseId"))));
		view.addProperty("Introdution", str(nurse, "Introdution"));
		view.addProperty("DoctorId", str(order, "NurseId"));
		view.addProperty("PackageType", typeName(store, str(order, "NurseType")));
		view.addProperty("NurseItem", str(order, "PackageName"));
		view.addProperty("NurseFee", str(order, "TotalPrice"));
		view.addProperty("OrderServiceFee", str(order, "TotalPrice"));
		view.addProperty("ServiceTime", str(order, "Duration"));
		view.addProperty("Account", str(order, "ContactPhone"));
		view.addProperty("IsEvaluated", str(order, "UserEvaluateContent").length() > 0 ? "T" : "F");
		view.addProperty("CanCancel", str(order, "OrderState").equals("10") ? "T" : "F");
		view.addProperty("ReceiveTime", str(order, "ReceiveTime"));
		return view;
	}

	private static boolean done(JsonObject order) {
		return str(order, "OrderState").equals("3") || str(order, "OrderState").equals("13");
	}

	/** The user's orders, newest first: Category 6 current, 7 history (done or cancelled), 8 done and not reviewed. */
	private static JsonObject orderList(Store store, JsonObject p) {
		String userId = param(p, "UserId");
		if (Users.byId(store, userId) == null)
			return refuse("-1", "请先登录");
		String category = param(p, "Category");
		Predicate<JsonObject> test;
		if (category.equals("6"))
			test = o -> live(o) && !done(o);
		else if (category.equals("7"))
			test = o -> !live(o) || done(o);
		else if (category.equals("8"))
			test = o -> done(o) && str(o, "UserEvaluateContent").length() == 0;
		else
			return refuse("-1", "订单分类错误");
		List<JsonObject> orders = store.all("nurseOrders", o -> str(o, "UserId").equals(userId) && test.test(o));
		orders.sort(Comparator.comparing((JsonObject o) -> toLong(str(o, "CreateTime"), 0))
				.thenComparing(o -> toLong(str(o, "OrderId"), 0)).reversed());
		JsonArray list = new JsonArray();
		for (JsonObject o : orders)
			list.add(orderView(store, o));
		return page(list, p);
	}

	private static JsonObject orderInfo(Store store, JsonObject p) {
		JsonObject order = store.find("nurseOrders", "OrderId", param(p, "OrderId"));
		if (order == null)
			return refuse("-2", "订单不存在");
		return ok(orderView(store, order));
	}

	/** The user's action on an order: OrderState "4" cancels an unpaid one (its TCM slots are freed). */
	private static JsonObject orderOperation(Store store, JsonObject p) {
		JsonObject order = store.find("nurseOrders", "OrderId", param(p, "OrderId"));
		if (order == null)
			return refuse("-1", "订单不存在");
		if (!str(order, "UserId").equals(param(p, "UserId")))
			return refuse("-1", "不能操作他人的订单");
		if (!param(p, "OrderState").equals("4"))
			return refuse("-1", "不支持的订单操作");
		if (!str(order, "OrderState").equals("10"))
			return refuse("-1", CANCELLED.contains(str(order, "OrderState")) ? "订单已取消"
					: done(order) ? "订单已完成，不能取消" : "订单已支付，不能取消");
		order.addProperty("OrderState", "4");
		order.addProperty("CancelReason", "用户取消");
		JsonArray slots = store.list("zhongyiSlots");
		for (int i = slots.size() - 1; i >= 0; i--)
			if (str(slots.get(i).getAsJsonObject(), "OrderId").equals(str(order, "OrderId")))
				slots.remove(i);
		return ok(null);
	}

	/** A review of a done order: Score 1-5, Content, optional TagIds (review tags); once an order. */
	private static JsonObject evaluate(Store store, JsonObject p) {
		JsonObject order = store.find("nurseOrders", "OrderId", param(p, "OrderId"));
		if (order == null)
			return refuse("-1", "订单不存在");
		if (!str(order, "UserId").equals(param(p, "UserId")))
			return refuse("-1", "不能评价他人的订单");
		if (param(p, "NurseId").length() > 0 && !param(p, "NurseId").equals(str(order, "NurseId")))
			return refuse("-1", "护理人员与订单不符");
		if (!done(order))
			return refuse("-1", "服务完成后才能评价");
		if (str(order, "UserEvaluateContent").length() > 0)
			return refuse("-1", "该订单已评价");
		long score = toLong(param(p, "Score"), 0);
		if (score < 1 || score > 5)
			return refuse("-1", "请选择评分");
		String content = Users.decode(param(p, "Content")).trim();
		if (content.length() == 0)
			return refuse("-1", "请输入评价内容");
		List<String> tags = new ArrayList<String>();
		for (String id : param(p, "TagIds").split(","))
			if (id.trim().length() > 0) {
				if (store.find("nurseTags", "TagId", id.trim()) == null)
					return refuse("-1", "评价标签不存在");
				tags.add(id.trim());
			}
		JsonObject e = new JsonObject();
		e.addProperty("EvaluationId", store.nextId("evaluations", "EvaluationId"));
		e.addProperty("OrderId", str(order, "OrderId"));
		e.addProperty("NurseId", str(order, "NurseId"));
		e.addProperty("UserId", str(order, "UserId"));
		e.addProperty("Score", String.valueOf(score));
		e.addProperty("Content", content);
		e.addProperty("TagIds", String.join(",", tags));
		e.addProperty("AddTime", now());
		store.list("evaluations").add(e);
		order.addProperty("UserEvaluateGrade", String.valueOf(score));
		order.addProperty("UserEvaluateContent", content);
		return ok(null);
	}

	/** The carers and nannies of the user's orders that are not cancelled, latest booking first (the screen opens
	 * the carer page only, so TCM practitioners are left out). */
	private static JsonObject myNurses(Store store, JsonObject p) {
		String userId = param(p, "UserId");
		if (Users.byId(store, userId) == null)
			return refuse("-1", "请先登录");
		List<JsonObject> orders = store.all("nurseOrders", o -> str(o, "UserId").equals(userId) && live(o));
		orders.sort(Comparator.comparing((JsonObject o) -> toLong(str(o, "CreateTime"), 0))
				.thenComparing(o -> toLong(str(o, "OrderId"), 0)).reversed());
		Map<String, JsonObject> nurses = new LinkedHashMap<String, JsonObject>();
		for (JsonObject o : orders) {
			JsonObject nurse = nurse(store, str(o, "NurseId"));
			if (nurse != null && !isTcm(nurse) && !nurses.containsKey(str(nurse, "NurseId")))
				nurses.put(str(nurse, "NurseId"), nurse);
		}
		JsonArray list = new JsonArray();
		for (JsonObject nurse : nurses.values())
			list.add(listItem(store, nurse, "", ""));
		return page(list, p);
	}
}
