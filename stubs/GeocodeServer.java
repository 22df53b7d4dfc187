/*
 * Stand-in for the reverse-geocoding server that the app asks for the address of a location.
 * GET /geocode/json?latlng=LAT,LNG answers, as JSON, the address of the nearest place in its own
 * small table of places in Cairo when one is within 500 m, and no result when none is; a latlng it
 * can't read is refused with 400. It listens on a free loopback port, or the port given, and
 * prints the address to ask.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class GeocodeServer {

	static final Object[][] PLACES = {
			{ "Tahrir Square, Downtown, Cairo", 30.0444, 31.2357 },
			{ "Cairo Tower, Zamalek, Cairo", 30.0459, 31.2243 },
			{ "Ramses Station, Ramses Square, Cairo", 30.0626, 31.2467 },
			{ "Khan el-Khalili, El-Gamaleya, Cairo", 30.0477, 31.2623 },
			{ "Cairo International Airport, Heliopolis, Cairo", 30.1219, 31.4056 } };

	static final double NEAR_METRES = 500;

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				args.length > 0 ? Integer.parseInt(args[0]) : 0), 0);
		server.createContext("/geocode/json", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			double lat, lng;
			try {
				String[] latlng = query.substring(query.indexOf("latlng=") + 7).split("&")[0].split(",");
				lat = Double.parseDouble(latlng[0]);
				lng = Double.parseDouble(latlng[1]);
			} catch (RuntimeException e) {
				FareServer.respond(exchange, 400, "{\"status\":\"INVALID_REQUEST\",\"results\":[]}");
				return;
			}
			String nearest = null;
			double nearestMetres = NEAR_METRES;
			for (Object[] place : PLACES) {
				double metres = metres(lat, lng, (Double) place[1], (Double) place[2]);
				if (metres <= nearestMetres) {
					nearest = (String) place[0];
					nearestMetres = metres;
				}
			}
			FareServer.respond(exchange, 200, nearest == null ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"
					: "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + nearest + "\"}]}");
		});
		server.start();
		System.out.println("http://" + server.getAddress().getHostString() + ":"
				+ server.getAddress().getPort() + "/geocode/json");
	}

	/** Great-circle distance in metres. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
