/*
 * Performs a blocking HTTP GET: parameters are URL-encoded into a query appended to the URL, and
 * the whole reply is read into memory and decoded as UTF-8.
 */
package com.miredor.alarmclock.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	/** A blocking GET of {@code url} with {@code params} as its query; the reply body as UTF-8. */
	public static String get(String url, Map<String, String> params) throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// The first parameter opens the query with '?', later ones join with '&'; an empty map
			// leaves the URL unchanged, e.g. {a=1, b=x y} gives ?a=1&b=x+y.
			query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		// getInputStream throws IOException for a status of 400 or above, so such replies reach
		// the caller as exceptions.
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
