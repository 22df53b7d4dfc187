/*
 * Stand-in for the fare server (http://fare-server.example/server/ParseJSON) that the app posts
 * its snaps and trip reports to. It takes form posts with the fields json and type, keeps each
 * one, and refuses a post that lacks either field with 400. GET /server/received lists what it
 * kept, a line each: the type, a tab, the json. It listens on a free loopback port, or the port
 * given, and prints the address to post to.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FareServer {

	public static void main(String[] args) throws IOException {
		final List<String> received = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				args.length > 0 ? Integer.parseInt(args[0]) : 0), 0);
		server.createContext("/server/ParseJSON", exchange -> {
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8));
			if (!"POST".equals(exchange.getRequestMethod()) || !form.containsKey("json")
					|| !form.containsKey("type")) {
				respond(exchange, 400, "a post needs the fields json and type");
				return;
			}
			synchronized (received) {
				received.add(form.get("type") + "\t" + form.get("json"));
			}
			respond(exchange, 200, "OK");
		});
		server.createContext("/server/received", exchange -> {
			synchronized (received) {
				respond(exchange, 200, String.join("\n", received));
			}
		});
		server.start();
		System.out.println("http://" + server.getAddress().getHostString() + ":"
				+ server.getAddress().getPort() + "/server/ParseJSON");
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	static void respond(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
