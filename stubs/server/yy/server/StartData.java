/* Stand-in back end: the start-up data the app caches (departments, diseases, symptoms, tags, types, cities). */
package yy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StartData {

	static void register(Map<String, StandInServer.Command> commands) {
		commands.put("GetDeptList", versioned("GetDeptList", (store, param) -> store.list("departments")));
		commands.put("GetCommonDiseaseList", versioned("GetCommonDiseaseList", StartData::diseases));
		commands.put("QuerySymptomByPart", versioned("QuerySymptomByPart", StartData::symptomsByPart));
		commands.put("GetSymptomList", versioned("GetSymptomList", StartData::symptomIndex));
		commands.put("GetTagList", versioned("GetTagList", (store, param) -> store.list("tags")));
		commands.put("NewsTypeList", versioned("NewsTypeList", (store, param) -> store.list("newsTypes")));
		commands.put("NurseTypeList", versioned("NurseTypeList", (store, param) -> store.list("nurseTypes")));
		commands.put("NurseTagList", versioned("NurseTagList", (store, param) -> store.list("nurseTags")));
		commands.put("NurseCityList", (store, param) -> {
			String ver = version(store, "NurseCityList");
			if (ver.equals(StandInServer.param(param, "Ver")))
				return StandInServer.refuse("-2", "已是最新数据");
			JsonObject data = new JsonObject();
			JsonArray hot = new JsonArray(), all = new JsonArray();
			for (JsonElement city : store.list("cities")) {
				if (city.getAsJsonObject().has("Hot") && city.getAsJsonObject().get("Hot").getAsBoolean())
					hot.add(city);
				all.add(city);
			}
			data.addProperty("Ver", ver);
			data.add("HotCityList", hot);
			data.add("List", all);
			return StandInServer.ok(data);
		});
	}

	interface ListSource {
		JsonArray list(Store store, JsonObject param);
	}

	private static String version(Store store, String cmd) {
		JsonElement ver = store.object("versions").get(cmd);
		return ver == null ? "1" : ver.getAsString();
	}

	/** The whole list with its version; "-2" when the app already holds that version. */
	private static StandInServer.Command versioned(String cmd, ListSource source) {
		return (store, param) -> {
			String ver = version(store, cmd);
			if (ver.equals(StandInServer.param(param, "Ver")))
				return StandInServer.refuse("-2", "已是最新数据");
			JsonArray list = source.list(store, param);
			JsonObject data = new JsonObject();
			data.addProperty("Ver", ver);
			data.addProperty("Count", String.valueOf(list.size()));
			data.add("List", list);
			return StandInServer.ok(data);
		};
	}

	private static JsonObject byId(JsonArray list, String key, String id) {
		for (JsonElement item : list)
			if (item.getAsJsonObject().get(key).getAsString().equals(id))
				return item.getAsJsonObject();
		return null;
	}

	/** Each disease with the names of its department and of that department's parent. */
	private static JsonArray diseases(Store store, JsonObject param) {
		JsonArray result = new JsonArray();
		for (JsonElement item : store.list("diseases")) {
			JsonObject disease = item.getAsJsonObject().deepCopy();
			JsonObject sub = byId(store.list("departments"), "Id", disease.get("SubDeptId").getAsString());
			JsonObject parent = sub == null ? null : byId(store.list("departments"), "Id", sub.get("Pid").getAsString());
			disease.addProperty("SubDeptName", sub == null ? "" : sub.get("DeptName").getAsString());
			disease.addProperty("ParentDeptId", parent == null ? "" : parent.get("Id").getAsString());
			disease.addProperty("ParentDeptName", parent == null ? "" : parent.get("DeptName").getAsString());
			result.add(disease);
		}
		return result;
	}

	/** Symptoms grouped by body part: {PartName, SubCount, SubList:[{Id, SymptomName}]}. */
	private static JsonArray symptomsByPart(Store store, JsonObject param) {
		Map<String, JsonArray> parts = new LinkedHashMap<String, JsonArray>();
		for (JsonElement item : store.list("symptoms")) {
			JsonObject symptom = item.getAsJsonObject();
			JsonObject sub = new JsonObject();
			sub.add("Id", symptom.get("Id"));
			sub.add("SymptomName", symptom.get("SymptomName"));
			parts.computeIfAbsent(symptom.get("Part").getAsString(), k -> new JsonArray()).add(sub);
		}
		JsonArray result = new JsonArray();
		for (Map.Entry<String, JsonArray> part : parts.entrySet()) {
			JsonObject row = new JsonObject();
			row.addProperty("PartName", part.getKey());
			row.addProperty("SubCount", String.valueOf(part.getValue().size()));
			row.add("SubList", part.getValue());
			result.add(row);
		}
		return result;
	}

	/** Symptoms A-Z: {Id, Name, Code = the first letter}; the app adds a header row for each letter itself. */
	private static JsonArray symptomIndex(Store store, JsonObject param) {
		List<JsonObject> symptoms = new ArrayList<JsonObject>();
		for (JsonElement item : store.list("symptoms"))
			symptoms.add(item.getAsJsonObject());
		symptoms.sort(Comparator.comparing((JsonObject s) -> s.get("Letter").getAsString())
				.thenComparing(s -> s.get("Id").getAsInt()));
		JsonArray result = new JsonArray();
		for (JsonObject symptom : symptoms) {
			JsonObject row = new JsonObject();
			row.add("Id", symptom.get("Id"));
			row.add("Name", symptom.get("SymptomName"));
			row.add("Code", symptom.get("Letter"));
			result.add(row);
		}
		return result;
	}
}
