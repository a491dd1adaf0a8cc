/*
 * Stand-in for the GPS platform on port 89: the web app gpsonline with its NBAPI method
 * getGroupPhonebyVhcId and the daily mileage report. It answers from the vehicles and daily
 * distances that were added to it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class GpsPlatform {
	private final Map<Integer, String[]> vehicles = new ConcurrentHashMap<>();
	private final Map<Integer, TreeMap<String, Double>> distances = new ConcurrentHashMap<>();
	private HttpServer server;

	/** A vehicle with its name and the phone of its group. */
	public void addVehicle(int vid, String name, String groupPhone) {
		vehicles.put(vid, new String[] { name, groupPhone });
		distances.putIfAbsent(vid, new TreeMap<>());
	}

	/** The distance a vehicle drove on a day (yyyy-MM-dd). */
	public synchronized void addDistance(int vid, String date, double km) {
		distances.get(vid).put(date, km);
	}

	public GpsPlatform start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/gpsonline/NBAPI", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> form = form(ex);
				String[] vehicle = "getGroupPhonebyVhcId".equals(form.get("method"))
						? vehicles.get(Integer.valueOf(form.get("vhcid"))) : null;
				reply(ex, "{\"data\":{\"phone\":\"" + (vehicle == null ? "" : vehicle[1]) + "\"}}");
			}
		});
		server.createContext("/gpsonline/phoneVehicleAction_dailyReportByIds.action", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, report(form(ex)));
			}
		});
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String report(Map<String, String> form) {
		String from = form.get("btime").substring(0, 10);
		String to = form.get("etime").substring(0, 10);
		StringBuilder json = new StringBuilder("{\"drListAll\":[");
		for (String pid : form.get("pids").split(",")) {
			String[] vehicle = pid.isEmpty() ? null : vehicles.get(Integer.valueOf(pid));
			if (vehicle == null) {
				continue;
			}
			StringBuilder days = new StringBuilder();
			double total = 0;
			// newest day first, as the app lists its own dates
			for (Map.Entry<String, Double> day : distances.get(Integer.valueOf(pid))
					.subMap(from, true, to, true).descendingMap().entrySet()) {
				days.append(days.length() > 0 ? "," : "").append("{\"date\":\"").append(day.getKey())
						.append("\",\"daydis\":").append(day.getValue()).append('}');
				total += day.getValue();
			}
			json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"vid\":").append(pid)
					.append(",\"vname\":\"").append(vehicle[0]).append("\",\"totaldis\":")
					.append(Math.round(total * 100) / 100.0).append(",\"drList\":[").append(days).append("]}");
		}
		return json.append("]}").toString();
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	static void reply(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
