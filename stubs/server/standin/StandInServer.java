/*
 * Stand-in for the car-wash merchant server that the app talks to (it cannot be had here): the JDK's
 * HttpServer plus Gson, state in memory, seeded from seed.json beside this file. Paths are
 * /carwashing/<endpoint> with the "action" parameter picking the handler; every answer is
 * {"code":1,"message":...,...} or another code with a message. It also serves files under
 * /carwashing/files/ (seeded ones from files/ beside this file, and uploaded ones).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

	/** One server action: the request's text parameters and uploaded files give the answer. */
	public interface Action {
		JsonObject handle(Map<String, String> params, Map<String, byte[]> files);
	}

	private static final String FILES = "/carwashing/files/";
	private static StandInServer sInstance;

	/** The seeded state; actions read and change it. */
	public final JsonObject data;
	private final Map<String, Action> mActions = new HashMap<>();
	private final Map<String, byte[]> mUploads = new ConcurrentHashMap<>();
	private final HttpServer mHttp;

	private StandInServer(int port) throws IOException {
		data = JsonParser.parseReader(new InputStreamReader(
				StandInServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		UserActions.register(this);
		AccountActions.register(this);
		ParkActions.register(this);
		CarWashActions.register(this);
		ValetActions.register(this);
		ScanActions.register(this);
		CouponSaleActions.register(this);
		ChatActions.register(this);
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mHttp.createContext("/carwashing/", this::serve);
		mHttp.start();
	}

	/** Starts the server once per process on the port that carwashing.base_url names. */
	public static synchronized StandInServer start() throws IOException {
		if (sInstance == null) {
			URI base = URI.create(System.getProperty("carwashing.base_url", "http://127.0.0.1:18080/carwashing/"));
			sInstance = new StandInServer(base.getPort());
		}
		return sInstance;
	}

	/** Sets the handler of an action and gives the one it replaces. */
	public Action on(String endpoint, String action, Action handler) {
		return mActions.put(endpoint + "/" + action, handler);
	}

	/** Keeps an uploaded file and gives the path it is served under. */
	public String store(String name, byte[] content) {
		String stored = System.nanoTime() + "_" + name;
		mUploads.put(stored, content);
		return FILES + stored;
	}

	public static JsonObject ok(String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 1);
		answer.addProperty("message", message);
		return answer;
	}

	public static JsonObject fail(int code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		answer.addProperty("message", message);
		return answer;
	}

	/**
	 * The page (from 1) of the rows that the request's "pageIndex" names, under the given name, with
	 * "havemore" 1 while later rows exist.
	 */
	public static JsonObject page(Map<String, String> params, String name, List<JsonObject> rows, int size) {
		int page = Math.max(1, Integer.parseInt(params.getOrDefault("pageIndex", "1")));
		int from = Math.min(rows.size(), (page - 1) * size);
		int to = Math.min(rows.size(), from + size);
		JsonObject answer = ok("获取成功");
		answer.add(name, array(rows.subList(from, to)));
		answer.addProperty("havemore", to < rows.size() ? 1 : 0);
		return answer;
	}

	public static JsonArray array(List<JsonObject> rows) {
		JsonArray array = new JsonArray();
		rows.forEach(array::add);
		return array;
	}

	public JsonArray list(String name) {
		return data.getAsJsonArray(name);
	}

	/** The first object of the list whose field, read as text, equals the value; null if none. */
	public JsonObject find(String list, String field, String value) {
		for (JsonElement e : list(list)) {
			JsonElement v = e.getAsJsonObject().get(field);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		int status = 200;
		try {
			if (path.startsWith(FILES)) {
				body = file(path.substring(FILES.length()));
				if (body == null) {
					status = 404;
					body = new byte[0];
				}
			} else {
				Map<String, String> params = new HashMap<>();
				Map<String, byte[]> files = new HashMap<>();
				parse(ex, params, files);
				Action action = mActions.get(path.substring("/carwashing/".length()) + "/" + params.get("action"));
				JsonObject answer;
				synchronized (this) {
					answer = action == null ? fail(0, "未知请求") : action.handle(params, files);
				}
				String host = "http://" + ex.getRequestHeaders().getFirst("Host");
				body = new Gson().toJson(absolute(answer.deepCopy(), host)).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			body = new byte[0];
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private byte[] file(String name) throws IOException {
		if (mUploads.containsKey(name)) {
			return mUploads.get(name);
		}
		InputStream in = StandInServer.class.getResourceAsStream("files/" + name);
		return in == null ? null : in.readAllBytes();
	}

	/** Turns the served file paths in an answer into full URLs on this server. */
	private static JsonElement absolute(JsonElement e, String host) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
				entry.setValue(absolute(entry.getValue(), host));
			}
		} else if (e.isJsonArray()) {
			JsonArray array = e.getAsJsonArray();
			for (int i = 0; i < array.size(); i++) {
				array.set(i, absolute(array.get(i), host));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith(FILES)) {
			return new JsonPrimitive(host + e.getAsString());
		}
		return e;
	}

	private static void parse(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, boundary, 0);
			while (at >= 0) {
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
				int next = indexOf(body, boundary, at + boundary.length);
				if (headEnd < 0 || next < 0) {
					break;
				}
				String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
				String name = between(head, "name=\"");
				String filename = between(head, "filename=\"");
				byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
				if (filename != null) {
					files.put(name, content);
					params.put(name, filename);
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
				at = next;
			}
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
	}

	private static String between(String head, String start) {
		int i = head.indexOf(start);
		return i < 0 ? null : head.substring(i + start.length(), head.indexOf('"', i + start.length()));
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
