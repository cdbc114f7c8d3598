/*
 * Stand-in for the app's back end (WebServiceMobileClientApi.asmx): POST Excute / ExecuteNurseService with the form
 * field Data = {"Ver","Info","Uid","Cmd","Sign","Param":{...}}, answered with {"Code","Msg","Data"} computed from an
 * in-memory store loaded from a JSON data file (stubs/server/data.json by default).
 * Start: mvn -q test-compile exec:java -Dexec.args="8089 [data file]"  (binds 127.0.0.1 only)
 */
package yy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

	/** One command of the back end: the request's Param in, the whole answer out. */
	public interface Command {
		JsonObject run(Store store, JsonObject param);
	}

	private final Store store;
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private HttpServer http;

	public StandInServer(Store store) {
		this.store = store;
		for (JsonElement user : store.list("users"))
			Im.register(user.getAsJsonObject().get("UserId").getAsString(),
					user.getAsJsonObject().get("PassWord").getAsString());
		StartData.register(commands);
		Users.register(commands);
		Forum.register(commands);
		Friends.register(commands);
		News.register(commands);
		Query.register(commands);
		Tel.register(commands);
		Nurse.register(commands);
		Members.register(commands);
	}

	public Store store() {
		return store;
	}

	/** Starts on 127.0.0.1:port (0: a free port) with the store read from dataFile. */
	public static StandInServer start(int port, String dataFile) throws IOException {
		// The whole store lives in this process's memory: questions, orders, favourites and
		// uploaded files added while it runs are never written back to the data file, so each
		// start begins again from the file's contents.
		StandInServer server = new StandInServer(Store.load(dataFile));
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		HttpHandler handler = new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				server.handle(exchange);
			}
		};
		server.http.createContext("/WebServiceMobileClientApi.asmx/Excute", handler);
		server.http.createContext("/WebServiceMobileClientApi.asmx/ExecuteNurseService", handler);
		server.http.createContext("/upload/", exchange -> {
			byte[] file = server.store.files().get(exchange.getRequestURI().getPath().substring("/upload/".length()));
			exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
			if (file != null)
				exchange.getResponseBody().write(file);
			exchange.close();
		});
		server.http.start();
		server.store.setBaseUrl("http://127.0.0.1:" + server.port());
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		JsonObject answer;
		try {
			JsonObject request = JsonParser.parseString(formField(read(exchange.getRequestBody()), "Data"))
					.getAsJsonObject();
			answer = execute(request.get("Cmd").getAsString(),
					request.has("Param") ? request.getAsJsonObject("Param") : new JsonObject());
		} catch (RuntimeException e) {
			answer = refuse("-1", "请求格式错误");
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Runs one command; an unknown one is refused. */
	public JsonObject execute(String cmd, JsonObject param) {
		Command command = commands.get(cmd);
		if (command == null)
			return refuse("-1", "未知的命令: " + cmd);
		synchronized (store) {
			return command.run(store, param);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}

	private static String formField(String body, String name) throws IOException {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name))
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
		}
		throw new IllegalArgumentException("no form field " + name);
	}

	// ---- answers ----

	public static JsonObject refuse(String code, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("Code", code);
		answer.addProperty("Msg", msg);
		return answer;
	}

	public static JsonObject ok(JsonObject data) {
		JsonObject answer = refuse("0", "success");
		if (data != null)
			answer.add("Data", data);
		return answer;
	}

	/** {Count, List} of one page: PageIndex from 1, PageSize (10 when not given); "-2" when nothing matched. */
	public static JsonObject page(JsonArray all, JsonObject param) {
		if (all.size() == 0)
			return refuse("-2", "暂无数据");
		int size = intParam(param, "PageSize", 10);
		int index = intParam(param, "PageIndex", 1);
		JsonArray list = new JsonArray();
		for (int i = (index - 1) * size; i >= 0 && i < all.size() && i < index * size; i++)
			list.add(all.get(i));
		JsonObject data = new JsonObject();
		data.addProperty("Count", String.valueOf(all.size()));
		data.add("List", list);
		return ok(data);
	}

	/** The objects as a JSON array. */
	public static JsonArray array(List<JsonObject> list) {
		JsonArray array = new JsonArray();
		for (JsonObject o : list)
			array.add(o);
		return array;
	}

	public static String param(JsonObject param, String key) {
		JsonElement value = param.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	public static int intParam(JsonObject param, String key, int fallback) {
		try {
			return Integer.parseInt(param(param, key));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		StandInServer server = start(port, args.length > 1 ? args[1] : Store.DEFAULT_FILE);
		System.out.println("stand-in back end on http://127.0.0.1:" + server.port() + " (set -Dyy.api to it)");
	}
}
