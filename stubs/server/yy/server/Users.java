/* Stand-in back end: users, SMS codes, log-in, register, passwords and mobile binding. */
package yy.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.Map;

import static yy.server.StandInServer.ok;
import static yy.server.StandInServer.param;
import static yy.server.StandInServer.refuse;

class Users {

	/** The profile keys the app reads (MemberUserInfoDetail). */
	static final String[] PROFILE = { "UserId", "ImgUrl", "Mobile", "UserName", "NickName", "TruthName", "Sex", "Email",
			"Birthday", "CertificateType", "CertificateCode", "SocialInsuranceCode", "Address" };

	static void register(Map<String, StandInServer.Command> commands) {
		commands.put("GetRegValideCode", (store, p) -> {
			if (!isMobile(param(p, "Mobile")))
				return refuse("-1", "手机号码格式错误");
			if (byMobile(store, param(p, "Mobile")) != null)
				return refuse("-1", "该手机号已注册");
			store.sendCode(param(p, "Mobile"));
			return ok(null);
		});
		StandInServer.Command sendCode = (store, p) -> {
			if (!isMobile(param(p, "Mobile")))
				return refuse("-1", "手机号码格式错误");
			store.sendCode(param(p, "Mobile"));
			return ok(null);
		};
		commands.put("GetValideCode", sendCode);
		commands.put("GetMobileCode", sendCode);
		commands.put("UserRegister", (store, p) -> {
			String mobile = param(p, "UserName");
			if (byMobile(store, mobile) != null)
				return refuse("-1", "该手机号已注册");
			if (!store.checkCode(mobile, param(p, "ValideCode")))
				return refuse("-1", "验证码错误");
			JsonObject user = newUser(store, mobile);
			user.addProperty("PassWord", param(p, "ValideCode")); // the code is the first password
			Im.register(user.get("UserId").getAsString(), param(p, "ValideCode"));
			JsonObject data = new JsonObject();
			data.add("UserId", user.get("UserId"));
			return ok(data);
		});
		commands.put("UserLogin", (store, p) -> {
			JsonObject user = byMobile(store, param(p, "UserName"));
			if (user == null || !user.get("PassWord").getAsString().equals(param(p, "Password")))
				return refuse("-1", "手机号或密码错误");
			return ok(profile(user));
		});
		commands.put("EditPassword", (store, p) -> {
			JsonObject user = byId(store, param(p, "UserId"));
			if (user == null)
				return refuse("-1", "用户不存在");
			if (!user.get("PassWord").getAsString().equals(param(p, "OldPassword")))
				return refuse("-1", "原密码错误");
			if (param(p, "NewPassword").length() < 6)
				return refuse("-1", "密码至少6位");
			Im.changePassword(param(p, "UserId"), user.get("PassWord").getAsString(), param(p, "NewPassword"));
			user.addProperty("PassWord", param(p, "NewPassword"));
			return ok(null);
		});
		commands.put("FindPwd", (store, p) -> {
			String mobile = param(p, "UserName");
			JsonObject user = byMobile(store, mobile);
			if (user == null)
				return refuse("-1", "该手机号未注册");
			if (!store.checkCode(mobile, param(p, "ValideCode")))
				return refuse("-1", "验证码错误");
			String password = store.randomDigits();
			Im.changePassword(user.get("UserId").getAsString(), user.get("PassWord").getAsString(), password);
			user.addProperty("PassWord", password);
			store.sms(mobile, "你的新密码 " + password);
			JsonObject data = profile(user);
			data.addProperty("PassWord", password);
			return ok(data);
		});
		commands.put("LoginMobileBanding", (store, p) -> {
			String mobile = param(p, "Mobile");
			if (!store.checkCode(mobile, param(p, "ValideCode")))
				return refuse("-1", "验证码错误");
			JsonObject user = byMobile(store, mobile);
			if (user == null) {
				user = newUser(store, mobile);
				user.addProperty("PassWord", store.randomDigits());
				Im.register(user.get("UserId").getAsString(), user.get("PassWord").getAsString());
				user.addProperty("NickName", decode(param(p, "UserName")));
				user.addProperty("ImgUrl", param(p, "PhotoPath"));
			}
			user.addProperty("Bind" + param(p, "Type"), param(p, "Uid"));
			JsonObject data = new JsonObject();
			data.add("UserId", user.get("UserId"));
			data.add("Email", user.get("Email"));
			data.add("MobilePhone", user.get("Mobile"));
			data.add("Name", user.get("UserName"));
			data.add("Gender", user.get("Sex"));
			data.add("Birthday", user.get("Birthday"));
			data.add("PortraitUrl", user.get("ImgUrl"));
			data.add("Address", user.get("Address"));
			return ok(data);
		});
		commands.put("UserLogout", (store, p) -> {
			JsonObject user = byId(store, param(p, "UserId"));
			if (user == null)
				return refuse("-1", "用户未登录");
			user.addProperty("DeviceToken", "");
			return ok(null);
		});
		commands.put("AddFeedback", (store, p) -> {
			String content = decode(param(p, "Content"));
			if (content.trim().length() == 0)
				return refuse("-1", "请输入你的建议");
			JsonObject feedback = new JsonObject();
			feedback.addProperty("UserId", param(p, "UserId"));
			feedback.addProperty("Content", content);
			feedback.addProperty("Contact", decode(param(p, "Contact")));
			store.list("feedback").add(feedback);
			return ok(null);
		});
		commands.put("AddDeviceToken", (store, p) -> {
			JsonObject user = byId(store, param(p, "UserId"));
			if (user != null)
				user.addProperty("DeviceToken", param(p, "DeviceToken"));
			return ok(null);
		});
	}

	static boolean isMobile(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}

	static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	static JsonObject byMobile(Store store, String mobile) {
		for (JsonElement user : store.list("users"))
			if (user.getAsJsonObject().get("Mobile").getAsString().equals(mobile))
				return user.getAsJsonObject();
		return null;
	}

	static JsonObject byId(Store store, String userId) {
		for (JsonElement user : store.list("users"))
			if (user.getAsJsonObject().get("UserId").getAsString().equals(userId))
				return user.getAsJsonObject();
		return null;
	}

	private static JsonObject newUser(Store store, String mobile) {
		JsonObject user = new JsonObject();
		for (String key : PROFILE)
			user.addProperty(key, "");
		user.addProperty("UserId", store.nextId("users", "UserId"));
		user.addProperty("Mobile", mobile);
		user.addProperty("UserName", mobile);
		store.list("users").add(user);
		return user;
	}

	static JsonObject profile(JsonObject user) {
		JsonObject data = new JsonObject();
		for (String key : PROFILE)
			data.add(key, user.has(key) ? user.get(key) : new com.google.gson.JsonPrimitive(""));
		return data;
	}
}
