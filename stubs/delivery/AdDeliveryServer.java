/*
 * Stand-in for the ad delivery server that LGUDMPAdView asks for its ad (main.xml's deliveryURL),
 * and for the log server its ads' log URLs point at. A plain HTTP server on localhost:
 *   GET /log/...         200, and the path asked (with its query) is kept: getLogPaths()
 *   GET ...?slotID=X     the ad JSON kept as <data dir>/X.json, 404 when there is none
 *   GET /NAME            the file kept as <data dir>/NAME (a banner image, a landing page), or 404
 * The game's data is in stubs/delivery/ads/.
 */
package delivery;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AdDeliveryServer {
	// main.xml 의 deliveryURL 과 같은 포트
	public static final int DEFAULT_PORT = 18080;

	private final HttpServer mServer;
	private final File mDataDir;
	private final List<String> mLogPaths = new ArrayList<String>();

	/** port 0 이면 빈 포트를 고른다 */
	public AdDeliveryServer(int port, File dataDir) throws IOException {
		mDataDir = dataDir;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				String query = ex.getRequestURI().getRawQuery();
				String slotID = param(query, "slotID");
				if (path.startsWith("/log/")) {
					synchronized (mLogPaths) {
						mLogPaths.add(query == null ? path : path + "?" + query);
					}
					answer(ex, 200, null, new byte[0]);
				} else if (slotID != null) {
					answerFile(ex, new File(mDataDir, slotID + ".json"), "application/json; charset=utf-8");
				} else {
					File file = new File(mDataDir, path);
					answerFile(ex, file, URLConnection.guessContentTypeFromName(file.getName()));
				}
			}
		});
	}

	public void start() {
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/** 지금까지 받은 로그 요청의 경로(쿼리 포함), 받은 순서대로 */
	public List<String> getLogPaths() {
		synchronized (mLogPaths) {
			return new ArrayList<String>(mLogPaths);
		}
	}

	private static String param(String query, String name) throws IOException {
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(name)) {
					return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				}
			}
		}
		return null;
	}

	private static void answerFile(HttpExchange ex, File file, String type) throws IOException {
		if (file.isFile()) {
			answer(ex, 200, type, Files.readAllBytes(file.toPath()));
		} else {
			answer(ex, 404, null, new byte[0]);
		}
	}

	private static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
