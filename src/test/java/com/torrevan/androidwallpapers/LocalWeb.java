package com.torrevan.androidwallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A local HTTP server that answers the app's fixed hosts: the JVM's proxy setting sends every
 * http URL here, and each is answered by its whole URL. Also names the host's networks, which the
 * screens' connection checks read.
 */
final class LocalWeb implements AutoCloseable {
	private final HttpServer server;
	private final Map<String, byte[]> bodies = new HashMap<String, byte[]>();
	private final Map<String, String> types = new HashMap<String, String>();
	private final Map<String, Integer> asked = new HashMap<String, Integer>();
	/** Held: after its first answer, the URL's body stops halfway until resume opens. */
	private String held;
	final CountDownLatch halfway = new CountDownLatch(1);
	final CountDownLatch resume = new CountDownLatch(1);

	LocalWeb() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String url = exchange.getRequestURI().toString();
			byte[] body = bodies.get(url);
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Type", types.get(url));
				// numbered before the headers go, so answers count in the order the requests came
				int answer = url.equals(held) ? asked.merge(url, 1, Integer::sum) : 0;
				// a held body goes chunked, so a connection that drops ends it with an error, as on a device
				exchange.sendResponseHeaders(200, url.equals(held) ? 0 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					int half = answer > 1 ? body.length / 2 : 0;
					out.write(body, 0, half);
					out.flush();
					if (half > 0) {
						halfway.countDown();
						resume.await();
					}
					out.write(body, half, body.length - half);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			exchange.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		network(true);
	}

	LocalWeb serve(String url, String type, byte[] body) {
		bodies.put(url, body);
		types.put(url, type);
		return this;
	}

	LocalWeb hold(String url) {
		held = url;
		return this;
	}

	@Override
	public void close() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** Names the host's two networks MOBILE and WIFI; connected false takes both down. */
	static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo ni : cm.getAllNetworkInfo()) {
			boolean wifi = ni.getType() == ConnectivityManager.TYPE_WIFI;
			ReflectionHelpers.setField(ni, "mTypeName", wifi ? "WIFI" : "MOBILE");
			if (!connected) {
				shadowOf(ni).setConnectionStatus(false);
			}
		}
	}
}
