/* Stand-in back end: the in-memory store, loaded from the JSON data file at start. */
package yy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
	public static final String DEFAULT_FILE = "stubs/server/data.json";

	private final JsonObject root;
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private String baseUrl = "";

	private Store(JsonObject root) {
		this.root = root;
	}

	/** Loads the file and merges each data-*.json beside it (an area's data: its collections are appended). */
	public static Store load(String file) throws IOException {
		JsonObject root = read(Paths.get(file));
		try (DirectoryStream<Path> more = Files.newDirectoryStream(Paths.get(file).toAbsolutePath().getParent(), "data-*.json")) {
			for (Path path : more) {
				for (Map.Entry<String, JsonElement> e : read(path).entrySet()) {
					if (e.getValue().isJsonArray() && root.has(e.getKey()))
						root.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
					else
						root.add(e.getKey(), e.getValue());
				}
			}
		}
		return new Store(root);
	}

	private static JsonObject read(Path path) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** A collection of the store (an empty one when the file has none). */
	public JsonArray list(String name) {
		if (!root.has(name))
			root.add(name, new JsonArray());
		return root.getAsJsonArray(name);
	}

	/** The next id of a collection: one more than the largest numeric value of key in it. */
	public String nextId(String name, String key) {
		long max = 0;
		for (com.google.gson.JsonElement item : list(name))
			max = Math.max(max, Long.parseLong(item.getAsJsonObject().get(key).getAsString()));
		return String.valueOf(max + 1);
	}

	/** Uploaded files by name. */
	public Map<String, byte[]> files() {
		return files;
	}

	/** A new file name that keeps the upload's extension. */
	public String nextFileName(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return (files.size() + 1) + (dot >= 0 ? fileName.substring(dot) : "");
	}

	/** The origin this server is reached at (for the addresses of uploaded files). */
	public String baseUrl() {
		return baseUrl;
	}

	void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** A random code of six digits. */
	public String randomDigits() {
		return String.format("%06d", random.nextInt(1000000));
	}

	/** "Sends" an SMS: the text is printed on the server's output. */
	public void sms(String mobile, String text) {
		System.out.println("SMS to " + mobile + ": " + text);
	}

	/** Makes a new verification code for the mobile and sends it. */
	public String sendCode(String mobile) {
		String code = randomDigits();
		smsCodes.put(mobile, code);
		sms(mobile, "验证码 " + code);
		return code;
	}

	/** The last code sent to the mobile, as its owner reads it from the SMS. */
	public String lastCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** True once for the code last sent to the mobile. */
	public boolean checkCode(String mobile, String code) {
		if (code == null || !code.equals(smsCodes.get(mobile)))
			return false;
		smsCodes.remove(mobile);
		return true;
	}

	/** The objects of a collection. */
	public List<JsonObject> all(String name) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : list(name))
			list.add(e.getAsJsonObject());
		return list;
	}

	/** The objects of a collection that pass the test. */
	public List<JsonObject> all(String name, Predicate<JsonObject> test) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : all(name))
			if (test.test(o))
				list.add(o);
		return list;
	}

	/** The first object of a collection whose key has the value, or null. */
	public JsonObject find(String name, String key, String value) {
		for (JsonObject o : all(name))
			if (Forum.str(o, key).equals(value))
				return o;
		return null;
	}

	public JsonObject object(String name) {
		if (!root.has(name))
			root.add(name, new JsonObject());
		return root.getAsJsonObject(name);
	}
}
