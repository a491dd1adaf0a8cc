/*
 * Stand-in for the square-path service behind www.squarehost.example (port 80, reached through
 * the test run's hosts file): a POST with serverid gets the page path held for that server id,
 * or "" for an unknown one.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SquareService {
	public final Map<String, String> paths = new ConcurrentHashMap<>();
	private HttpServer server;

	public SquareService start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/synthReports/home/square.jsp", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = paths.get(String.valueOf(GpsPlatform.form(ex).get("serverid")));
				GpsPlatform.reply(ex, path == null ? "" : path);
			}
		});
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}
}
