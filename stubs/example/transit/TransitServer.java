package example.transit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the transit API at http://api.transit.example/, which can't be had here.
 * GET /location/{lon}/{lat} answers a JSON array with one object a route at each stop within
 * RADIUS_METRES of the point, nearest stop first, each with the route's next arrivals worked out
 * from its headway and the clock. The table (stubs/transit.csv) has two kinds of lines:
 * stop,id,tag,lat,lon,title and route,stop tag,agency,branch,route title,bus title,direction,
 * headway minutes,first minute past midnight UTC.
 */
public class TransitServer implements HttpHandler {

	static final double RADIUS_METRES = 1000;
	static final int ARRIVALS = 3;

	private final List<String[]> stops = new ArrayList<String[]>();
	private final List<String[]> routes = new ArrayList<String[]>();

	public TransitServer(File table) throws IOException {
		for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
			String[] cells = line.split(",");
			if (cells[0].equals("stop")) {
				stops.add(cells);
			} else if (cells[0].equals("route")) {
				routes.add(cells);
			}
		}
	}

	/** Listens on this machine's loopback address. */
	public HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/location/", this);
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		byte[] body;
		int status = 200;
		try {
			body = answer(Double.parseDouble(path[3]), Double.parseDouble(path[2]), System.currentTimeMillis())
					.getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 400;
			body = "expected /location/{lon}/{lat}".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	String answer(final double lat, final double lon, long now) throws JSONException {
		List<String[]> near = new ArrayList<String[]>();
		for (String[] stop : stops) {
			if (metres(lat, lon, stop) <= RADIUS_METRES) {
				near.add(stop);
			}
		}
		Collections.sort(near, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return Double.compare(metres(lat, lon, a), metres(lat, lon, b));
			}
		});
		JSONArray answer = new JSONArray();
		for (String[] stop : near) {
			for (String[] route : routes) {
				if (route[1].equals(stop[2])) {
					answer.put(new JSONObject().put("agency", route[2]).put("branch", route[3])
							.put("realBranch", route[3]).put("bustitle", route[5]).put("direction", route[6])
							.put("stopid", stop[1]).put("stoptag", stop[2]).put("stoptitle", stop[5])
							.put("predictions", new JSONObject().put("routeTitle", route[4])
									.put("predictions", arrivals(Integer.parseInt(route[7]), Integer.parseInt(route[8]), now))));
				}
			}
		}
		return answer.toString();
	}

	/** The next arrivals of a bus that leaves every headway minutes from offset past midnight UTC. */
	private static JSONArray arrivals(int headway, int offset, long now) throws JSONException {
		long period = headway * 60000L;
		long next = now - Math.floorMod(now - offset * 60000L, period) + period;
		JSONArray arrivals = new JSONArray();
		for (int i = 0; i < ARRIVALS; i++, next += period) {
			long seconds = (next - now) / 1000;
			arrivals.put(new JSONObject().put("$", new JSONObject().put("minutes", seconds / 60)
					.put("seconds", seconds).put("epochTime", next).put("isDeparture", false)));
		}
		return arrivals;
	}

	/** Great-circle distance from the point to a stop row. */
	private static double metres(double lat, double lon, String[] stop) {
		double lat2 = Math.toRadians(Double.parseDouble(stop[3]));
		double dLat = lat2 - Math.toRadians(lat);
		double dLon = Math.toRadians(Double.parseDouble(stop[4]) - lon);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	public static void main(String[] args) throws IOException {
		new TransitServer(new File(args.length > 0 ? args[0] : "stubs/transit.csv")).start(80);
	}
}
