/*
 * Stand-in for the game's server (not rebuilt): a plain HTTP server on 127.0.0.1 made with the
 * JDK's com.sun.net.httpserver. It answers each request the client makes (form POST in, JSON with
 * status OK in UTF-8 out), keeps accounts in memory, says APP_VER / MST_VER when the client's
 * versions are behind, and serves the small made-up data set of MasterData.
 *
 * On its own: java -cp target/classes gameserver.GameServer [port]   (default port 8080)
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {

	/** The app version the server wants; an older app_ver gets APP_VER. */
	public volatile String appVersion = "1.0.0";

	/** The master version; an older mst_ver gets MST_VER, and version.php tells it. */
	public volatile int masterVersion = 1;

	private final HttpServer server;
	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private final AtomicInteger userIds = new AtomicInteger();
	private final BackupStore backups = new BackupStore();

	/** One player account: its mail box holds a welcome mail from the start. */
	private static class Account {
		final int userId;
		final String token = UUID.randomUUID().toString();
		final String code = token.substring(0, 8).toUpperCase();
		final List<String> mails = new ArrayList<String>();

		Account(int userId) {
			this.userId = userId;
			mails.add("{\"id\":\"1\",\"title\":\"Welcome\",\"comment\":\"A gift for a new ruler.\",\"gold\":\"1000\","
					+ "\"stone_1\":\"0\",\"stone_2\":\"0\",\"stone_3\":\"0\",\"gem\":\"100\",\"buy_gem\":\"0\",\"job_card\":\"1\","
					+ "\"arms_stone_1\":\"0\",\"arms_stone_2\":\"0\",\"material_type\":\"1\",\"material_count\":\"10\"}");
		}
	}

	/** Starts the server on 127.0.0.1 at the port (0 = a free one). */
	public GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", this::handle);
		server.start();
	}

	/** The base address the client's setting must hold. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
	}

	public static void main(String[] args) throws IOException {
		GameServer gameServer = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Game server at " + gameServer.url());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String json;
		try {
			Map<String, String> params = new HashMap<String, String>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
			json = answer(exchange.getRequestURI().getPath().substring("/api/".length()), params);
		} catch (RuntimeException e) {
			json = status("NG", String.valueOf(e.getMessage()));
		}
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String api, Map<String, String> params) {
		if (isOlder(params.get("app_ver"), appVersion)) {
			return status("APP_VER", "");
		}
		switch (api) {
		case "version.php":
			return ok("{\"master\":\"" + masterVersion + "\",\"app_android\":" + quote(appVersion) + "}");
		case "create.php":
			return ok(list(MasterData.startRows()));
		case "master.php":
			return ok(list(MasterData.masterRows()));
		default:
			break;
		}
		if (params.containsKey("mst_ver") && Integer.parseInt(params.get("mst_ver")) < masterVersion) {
			return status("MST_VER", "");
		}
		switch (api) {
		case "user.php":
			return ok(user(params.get("token")));
		case "charge_log.php":
		case "transaction_log.php":
			return status("OK", "");
		case "backup_set.php":
		case "backup_get.php":
			return backups.answer(api, params);
		default:
			return status("NG", "unknown api " + api);
		}
	}

	/** Registers a new account (no token) or answers an existing one with its mail. */
	private String user(String token) {
		Account account;
		boolean isNew = token == null;
		if (isNew) {
			account = new Account(userIds.incrementAndGet());
			accounts.put(account.token, account);
		} else {
			account = accounts.get(token);
			if (account == null) {
				throw new IllegalArgumentException("unknown user");
			}
		}
		return "{\"user_id\":\"" + account.userId + "\",\"token\":" + quote(account.token) + ",\"code\":" + quote(account.code)
				+ ",\"sync_date\":" + quote(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()))
				+ ",\"mail\":[" + (isNew ? "" : String.join(",", account.mails)) + "]}";
	}

	/** Compares dotted versions: true when a is given and lower than b. */
	private static boolean isOlder(String a, String b) {
		if (a == null) {
			return false;
		}
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d < 0;
			}
		}
		return false;
	}

	private static String ok(String result) {
		return "{\"status\":\"OK\",\"message\":\"\",\"result\":" + result + "}";
	}

	private static String status(String status, String message) {
		return "{\"status\":\"" + status + "\",\"message\":" + quote(message) + "}";
	}

	private static String list(List<String> items) {
		StringBuilder sb = new StringBuilder("[");
		for (String item : items) {
			sb.append(sb.length() > 1 ? "," : "").append(quote(item));
		}
		return sb.append("]").toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
