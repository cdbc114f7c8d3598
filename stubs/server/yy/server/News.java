/* Stand-in back end: health news by type, the slider's news and one article. */
package yy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static yy.server.StandInServer.ok;
import static yy.server.StandInServer.page;
import static yy.server.StandInServer.param;
import static yy.server.StandInServer.refuse;

class News {

	static void register(Map<String, StandInServer.Command> commands) {
		commands.put("NewsList", (store, p) -> page(list(store, p, false), p));
		commands.put("NewsScrollList", (store, p) -> {
			JsonArray list = list(store, p, true);
			if (list.size() == 0)
				return refuse("-2", "暂无数据");
			JsonObject data = new JsonObject();
			data.addProperty("Count", String.valueOf(list.size()));
			data.add("List", list);
			return ok(data);
		});
		commands.put("QueryHealthInfo", (store, p) -> {
			for (JsonElement e : store.list("news")) {
				JsonObject news = e.getAsJsonObject();
				if (Forum.str(news, "NewsId").equals(param(p, "HealthId"))) {
					JsonObject data = new JsonObject();
					data.addProperty("HealthTitle", Forum.str(news, "NewsTitle"));
					data.addProperty("HealthUpdateTime", Forum.str(news, "NewsTime"));
					data.addProperty("HealthContent", Forum.str(news, "Content"));
					return ok(data);
				}
			}
			return refuse("-2", "暂无数据");
		});
	}

	/** The news of the type (TypeId), newest first; only the slider's when scroll. */
	private static JsonArray list(Store store, JsonObject p, boolean scroll) {
		JsonArray list = new JsonArray();
		for (int i = store.list("news").size() - 1; i >= 0; i--) {
			JsonObject news = store.list("news").get(i).getAsJsonObject();
			if (!Forum.str(news, "TypeId").equals(param(p, "TypeId")))
				continue;
			if (scroll && !(news.has("Scroll") && news.get("Scroll").getAsBoolean()))
				continue;
			JsonObject row = new JsonObject();
			for (String key : new String[] { "NewsId", "NewsTitle", "NewsImgUrl", "NewsTime" })
				row.addProperty(key, Forum.str(news, key));
			list.add(row);
		}
		return list;
	}
}
