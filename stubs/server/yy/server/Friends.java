/* Stand-in back end: patients' tags, finding people by name or tag, and the profiles of a user's IM friends. */
package yy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static yy.server.StandInServer.ok;
import static yy.server.StandInServer.page;
import static yy.server.StandInServer.param;
import static yy.server.StandInServer.refuse;

class Friends {

	static void register(Map<String, StandInServer.Command> commands) {
		commands.put("QueryPatientTagList", (store, p) -> {
			JsonObject user = Users.byId(store, param(p, "UserId"));
			if (user == null)
				return refuse("-1", "请先登录");
			JsonObject data = new JsonObject();
			JsonArray tags = tags(user);
			data.addProperty("Count", String.valueOf(tags.size()));
			data.add("List", tags);
			return ok(data);
		});
		commands.put("EditPatientTagList", (store, p) -> {
			JsonObject user = Users.byId(store, param(p, "UserId"));
			if (user == null)
				return refuse("-1", "请先登录");
			List<String> ids = Arrays.asList(param(p, "TagIds").split(","));
			JsonArray tags = new JsonArray();
			for (JsonElement tag : store.list("tags"))
				if (ids.contains(tag.getAsJsonObject().get("TagId").getAsString()))
					tags.add(tag);
			if (tags.size() == 0)
				return refuse("-1", "请至少选择一个标签");
			user.add("TagList", tags);
			return ok(null);
		});
		commands.put("QueryFriends", (store, p) -> people(store, p,
				u -> param(p, "UserName").length() > 0 && (Forum.str(u, "UserName").contains(param(p, "UserName"))
						|| Forum.str(u, "NickName").contains(param(p, "UserName")))));
		commands.put("QueryFriendByTagId", (store, p) -> people(store, p, u -> {
			for (JsonElement tag : tags(u))
				if (tag.getAsJsonObject().get("TagId").getAsString().equals(param(p, "TagId")))
					return true;
			return false;
		}));
		commands.put("QueryIMFriendsList", (store, p) -> {
			JsonObject me = Users.byId(store, param(p, "UserId"));
			if (me == null)
				return refuse("-1", "请先登录");
			JsonArray list = new JsonArray();
			for (String friendId : Im.friends(Forum.str(me, "UserId"), Forum.str(me, "PassWord"))) {
				JsonObject friend = Users.byId(store, friendId);
				if (friend == null)
					continue;
				JsonObject row = row(friend);
				row.addProperty("Jid", friendId + "@" + System.getProperty("yy.xmpp.domain", "localhost"));
				list.add(row);
			}
			return page(list, p);
		});
	}

	private static JsonArray tags(JsonObject user) {
		return user.has("TagList") ? user.getAsJsonArray("TagList") : new JsonArray();
	}

	private static JsonObject row(JsonObject user) {
		JsonObject row = new JsonObject();
		for (String key : new String[] { "UserId", "UserName", "NickName", "Sex", "ImgUrl", "LastLoginTime" })
			row.addProperty(key, Forum.str(user, key));
		return row;
	}

	private static JsonObject people(Store store, JsonObject p, Predicate<JsonObject> test) {
		JsonArray list = new JsonArray();
		for (JsonElement user : store.list("users"))
			if (test.test(user.getAsJsonObject()))
				list.add(row(user.getAsJsonObject()));
		return list.size() == 0 ? refuse("-2", "暂无数据") : page(list, p);
	}
}
