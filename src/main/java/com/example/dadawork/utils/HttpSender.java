package com.example.dadawork.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Talks to the app's server. cookieManager is the default CookieHandler, so the session cookie set
 * at login goes with every later request; cookie is the one saved for the worker threads.
 */
public class HttpSender {
	public static CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	public static HttpCookie cookie;

	static {
		CookieHandler.setDefault(cookieManager);
	}

	/**
	 * Sends the parameters form-encoded and returns the reply's text.
	 */
	public static String send(String url, String method, Map<String, ?> params) throws IOException {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		HttpURLConnection conn = open(url, null);
		conn.setRequestMethod(method);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		copy(in, reply);
		return reply.toString("UTF-8");
	}

	/**
	 * Opens the address, sending the given cookie when there is one.
	 */
	public static HttpURLConnection open(String url, HttpCookie cookie) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		if (cookie != null) {
			conn.setRequestProperty("cookie", cookie.toString());
		}
		return conn;
	}

	/**
	 * Saves what the address answers into the file.
	 */
	public static void download(String url, File file, HttpCookie cookie) throws IOException {
		HttpURLConnection conn = open(url, cookie);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		try (OutputStream out = new FileOutputStream(file)) {
			copy(conn.getInputStream(), out);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try (InputStream input = in) {
			byte[] buffer = new byte[8192];
			int size;
			while (input != null && (size = input.read(buffer)) != -1) {
				out.write(buffer, 0, size);
			}
		}
	}
}
