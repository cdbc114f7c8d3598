/* Stand-in back end: the member centre: profile, avatar, mobile and relatives (the order lists are in other files). */
package yy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Map;

import static yy.server.StandInServer.ok;
import static yy.server.StandInServer.page;
import static yy.server.StandInServer.param;
import static yy.server.StandInServer.refuse;

class Members {

	/** Where the user lives, kept beside Users.PROFILE (EditUserInfo sends them with Address). */
	static final String[] PLACE = { "ProvinceId", "CityId", "Longitude", "Latitude" };

	/** A relative as the app's FriendDetail. */
	static final String[] RELATIVE = { "UserId", "FriendId", "TrueName", "CertificateType", "CertificateCode", "Mobile",
			"Birthday", "Sex" };

	static void register(Map<String, StandInServer.Command> commands) {
		commands.put("QueryUserInfo", Members::userInfo);
		commands.put("EditUserInfo", Members::editUserInfo);
		commands.put("ModifyMobile", Members::modifyMobile);
		commands.put("QueryFriendsList", Members::relatives);
		commands.put("AddFriends", Members::addRelative);
		commands.put("ModifyFriends", Members::modifyRelative);
		commands.put("DelFriendsInfo", Members::deleteRelative);
		avatar(commands);
	}

	// ---- helpers ----

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-M-d")
			.withResolverStyle(ResolverStyle.STRICT);

	/** The day as yyyy-MM-dd, or null when it is no day or lies in the future. */
	static String day(String text) {
		try {
			LocalDate day = LocalDate.parse(text.trim(), DAY);
			return day.isAfter(LocalDate.now()) ? null : day.toString();
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static boolean isSex(String sex) {
		return sex.equals("0") || sex.equals("1");
	}

	private static boolean isNumber(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The resident-ID format: 15 digits, or 17 digits and a check digit or X. */
	private static boolean isIdCard(String code) {
		return code.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	// ---- profile ----

	/** The profile as MemberUserInfoDetail, with the address's place. */
	private static JsonObject userInfo(Store store, JsonObject p) {
		JsonObject user = Users.byId(store, param(p, "UserId"));
		if (user == null)
			return refuse("-1", "用户不存在");
		JsonObject data = Users.profile(user);
		for (String key : PLACE)
			data.addProperty(key, Forum.str(user, key));
		return ok(data);
	}

	/** Changes only the sent fields; NickName, TrueName and Address come URL-encoded. */
	private static JsonObject editUserInfo(Store store, JsonObject p) {
		JsonObject user = Users.byId(store, param(p, "UserId"));
		if (user == null)
			return refuse("-1", "用户不存在");
		if (p.has("Email") && param(p, "Email").length() > 0 && !param(p, "Email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return refuse("-1", "邮箱格式错误");
		if (p.has("NickName") && Users.decode(param(p, "NickName")).length() > 20)
			return refuse("-1", "昵称不能超过20个字");
		if (p.has("Sex") && !isSex(param(p, "Sex")))
			return refuse("-1", "性别错误");
		if (p.has("Birthday") && param(p, "Birthday").length() > 0 && day(param(p, "Birthday")) == null)
			return refuse("-1", "出生日期错误");
		for (String key : new String[] { "Longitude", "Latitude" })
			if (p.has(key) && param(p, key).length() > 0 && !isNumber(param(p, key)))
				return refuse("-1", "位置坐标错误");
		if (p.has("Email"))
			user.addProperty("Email", param(p, "Email"));
		if (p.has("NickName"))
			user.addProperty("NickName", Users.decode(param(p, "NickName")));
		if (p.has("TrueName"))
			user.addProperty("TruthName", Users.decode(param(p, "TrueName")));
		if (p.has("Sex"))
			user.addProperty("Sex", param(p, "Sex"));
		if (p.has("Birthday"))
			user.addProperty("Birthday", param(p, "Birthday").length() == 0 ? "" : day(param(p, "Birthday")));
		if (p.has("SocialInsuranceCode"))
			user.addProperty("SocialInsuranceCode", param(p, "SocialInsuranceCode").trim());
		if (p.has("Address"))
			user.addProperty("Address", Users.decode(param(p, "Address")));
		for (String key : PLACE)
			if (p.has(key))
				user.addProperty(key, param(p, key));
		return ok(null);
	}

	/** Moves the user to a new mobile once its SMS code (GetValideCode) is right; a taken mobile is refused. */
	private static JsonObject modifyMobile(Store store, JsonObject p) {
		JsonObject user = Users.byId(store, param(p, "UserId"));
		String mobile = param(p, "Mobile");
		if (user == null)
			return refuse("-1", "用户不存在");
		if (!Users.isMobile(mobile))
			return refuse("-1", "手机号码格式错误");
		if (mobile.equals(Forum.str(user, "Mobile")))
			return refuse("-1", "新手机号与当前手机号相同");
		if (Users.byMobile(store, mobile) != null)
			return refuse("-1", "该手机号已被其他账号使用");
		if (!store.checkCode(mobile, param(p, "ValideCode")))
			return refuse("-1", "验证码错误");
		if (Forum.str(user, "UserName").equals(Forum.str(user, "Mobile")))
			user.addProperty("UserName", mobile); // the log-in name follows the mobile
		user.addProperty("Mobile", mobile);
		return ok(null);
	}

	/** UploadFile (Forum's) with Type "3" is the user's avatar: its address becomes the profile's ImgUrl. */
	private static void avatar(Map<String, StandInServer.Command> commands) {
		StandInServer.Command upload = commands.get("UploadFile");
		if (upload == null)
			return;
		commands.put("UploadFile", (store, p) -> {
			if (!param(p, "Type").equals("3"))
				return upload.run(store, p);
			JsonObject user = Users.byId(store, param(p, "UserId"));
			if (user == null)
				return refuse("-1", "请先登录");
			JsonObject answer = upload.run(store, p);
			if (Forum.str(answer, "Code").equals("0"))
				user.add("ImgUrl", answer.getAsJsonObject("Data").get("ImgUrl"));
			return answer;
		});
	}

	// ---- relatives ("relatives": FriendId, UserId, TrueName, CertificateType, CertificateCode, Mobile, Birthday, Sex, AddTime) ----

	private static JsonObject relative(Store store, String friendId) {
		for (JsonElement e : store.list("relatives"))
			if (Forum.str(e.getAsJsonObject(), "FriendId").equals(friendId))
				return e.getAsJsonObject();
		return null;
	}

	private static JsonObject row(JsonObject relative) {
		JsonObject row = new JsonObject();
		for (String key : RELATIVE)
			row.addProperty(key, Forum.str(relative, key));
		return row;
	}

	/** The user's relatives in the order they were added. */
	private static JsonObject relatives(Store store, JsonObject p) {
		if (Users.byId(store, param(p, "UserId")) == null)
			return refuse("-1", "请先登录");
		JsonArray list = new JsonArray();
		for (JsonElement e : store.list("relatives"))
			if (Forum.str(e.getAsJsonObject(), "UserId").equals(param(p, "UserId")))
				list.add(row(e.getAsJsonObject()));
		return page(list, p);
	}

	/** What is wrong with the sent relative (null: nothing); skip is the relative being changed. */
	private static String check(Store store, JsonObject p, JsonObject skip) {
		String name = Users.decode(param(p, "FriendName")).trim();
		String type = Users.decode(param(p, "CertificateType"));
		String code = Users.decode(param(p, "CertificateCode")).trim();
		if (name.length() == 0)
			return "请输入亲友姓名";
		if (code.length() == 0)
			return "请输入证件号码";
		if ((type.length() == 0 || type.equals("身份证")) && !isIdCard(code))
			return "身份证号码格式错误";
		if (!Users.isMobile(Users.decode(param(p, "Mobile")).trim()))
			return "手机号码格式错误";
		if (day(param(p, "Birthday")) == null)
			return "出生日期错误";
		if (!isSex(param(p, "Sex")))
			return "性别错误";
		for (JsonElement e : store.list("relatives")) {
			JsonObject other = e.getAsJsonObject();
			if (other != skip && Forum.str(other, "UserId").equals(param(p, "UserId"))
					&& Forum.str(other, "CertificateCode").equalsIgnoreCase(code))
				return "该亲友已添加";
		}
		return null;
	}

	private static void fill(JsonObject relative, JsonObject p) {
		String type = Users.decode(param(p, "CertificateType"));
		relative.addProperty("TrueName", Users.decode(param(p, "FriendName")).trim());
		relative.addProperty("CertificateType", type.length() == 0 ? "身份证" : type);
		relative.addProperty("CertificateCode", Users.decode(param(p, "CertificateCode")).trim().toUpperCase());
		relative.addProperty("Mobile", Users.decode(param(p, "Mobile")).trim());
		relative.addProperty("Birthday", day(param(p, "Birthday")));
		relative.addProperty("Sex", param(p, "Sex"));
	}

	private static JsonObject addRelative(Store store, JsonObject p) {
		if (Users.byId(store, param(p, "UserId")) == null)
			return refuse("-1", "请先登录");
		String wrong = check(store, p, null);
		if (wrong != null)
			return refuse("-1", wrong);
		JsonObject relative = new JsonObject();
		relative.addProperty("FriendId", store.nextId("relatives", "FriendId"));
		relative.addProperty("UserId", param(p, "UserId"));
		fill(relative, p);
		relative.addProperty("AddTime", Forum.now());
		store.list("relatives").add(relative);
		return ok(null);
	}

	/** Changes a relative of UserId (the row's own UserId, as the app sends it). */
	private static JsonObject modifyRelative(Store store, JsonObject p) {
		JsonObject relative = relative(store, Users.decode(param(p, "FriendId")));
		if (relative == null)
			return refuse("-1", "该亲友不存在");
		if (!Forum.str(relative, "UserId").equals(param(p, "UserId")))
			return refuse("-1", "不能修改他人的亲友");
		String wrong = check(store, p, relative);
		if (wrong != null)
			return refuse("-1", wrong);
		fill(relative, p);
		return ok(null);
	}

	/** Deletes a relative of UserId (both come URL-encoded). */
	private static JsonObject deleteRelative(Store store, JsonObject p) {
		JsonObject relative = relative(store, Users.decode(param(p, "FriendId")));
		if (relative == null)
			return refuse("-1", "该亲友不存在");
		if (!Forum.str(relative, "UserId").equals(Users.decode(param(p, "UserId"))))
			return refuse("-1", "不能删除他人的亲友");
		store.list("relatives").remove(relative);
		return ok(null);
	}
}
