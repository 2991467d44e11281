// Stand-in for the plug-in's stats API, which can't be had here: a small HTTP server on loopback
// that the plug-in reaches through Java's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort).
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers action=apikey with a new key each time; any other post has its fields recorded under
 * its APIKey field, and the answer is what was recorded.
 */
public class StatsApi {
	public final Map<String, List<Map<String, String>>> recorded = new LinkedHashMap<String, List<Map<String, String>>>();
	private final HttpServer http;

	public StatsApi(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::answer);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Stats API stand-in on 127.0.0.1:" + new StatsApi(Integer.parseInt(args[0])).getPort());
	}

	private void answer(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		String reply;
		if ("apikey".equals(fields.get("action"))) {
			reply = UUID.randomUUID().toString();
		} else {
			synchronized (recorded) {
				recorded.computeIfAbsent(fields.get("APIKey"), k -> new ArrayList<Map<String, String>>()).add(fields);
			}
			reply = "Recorded " + fields;
		}
		System.out.println("Stats API stand-in: " + exchange.getRequestURI() + " " + body.replace('\n', ' ') + " -> " + reply);
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream o = exchange.getResponseBody()) {
			o.write(out);
		}
	}
}
