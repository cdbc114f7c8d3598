/* Stand-in back end: the in-memory store, loaded from the JSON data file at start. */
package yy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Store {
	public static final String DEFAULT_FILE = "stubs/server/data.json";

	private final JsonObject root;

	private Store(JsonObject root) {
		this.root = root;
	}

	public static Store load(String file) throws IOException {
		return new Store(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
				.getAsJsonObject());
	}

	/** A collection of the store (an empty one when the file has none). */
	public JsonArray list(String name) {
		if (!root.has(name))
			root.add(name, new JsonArray());
		return root.getAsJsonArray(name);
	}

	public JsonObject object(String name) {
		if (!root.has(name))
			root.add(name, new JsonObject());
		return root.getAsJsonObject(name);
	}
}
