/*
 * Fetches web pages with HttpURLConnection and picks values out of the replies. getPublicIP sends
 * a GET for the host's /ip page through getResult and scans the body with IP_PATTERN. getAddresses
 * only parses a reply json that the caller passes in, and uses content just for its log line. No
 * state is kept between calls.
 */
package com.sylato.calvanix.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address look-ups over HTTP: the public IP of this network and the city an IP belongs to. The
 * services run on the host the setting "calvanix.host" names, this machine by default.
 */
public class IPUtils {
	public static final String HOST_SETTING = "calvanix.host";
	/**
	 * Matches four dot-separated groups of one to three digits; the groups are not checked against
	 * 255.
	 */
	private static final Pattern IP_PATTERN = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

	/** The host the app's web services run on: the setting "calvanix.host", else 127.0.0.1. */
	public static String getHost() {
		return System.getProperty(HOST_SETTING, "127.0.0.1");
	}

	/** The first IPv4 address in the reply of the host's "/ip" page, or null when none comes. */
	public static String getPublicIP() {
		// getResult is an instance method, hence the throwaway instance; the null content makes
		// this a GET.
		String reply = new IPUtils().getResult("http://" + getHost() + "/ip", null, "utf-8");
		if (reply == null) {
			return null;
		}
		Matcher matcher = IP_PATTERN.matcher(reply);
		return matcher.find() ? matcher.group() : null;
	}

	/**
	 * The body of urlStr, read in encoding. With content the request is a form POST of it,
	 * otherwise a GET. Any network error gives null.
	 */
	public String getResult(String urlStr, String content, String encoding) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urlStr).openConnection();
			// Connecting and reading each give up after 5 seconds, and the resulting exception
			// ends in null below.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			if (content != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				DataOutputStream out = new DataOutputStream(connection.getOutputStream());
				out.write(content.getBytes(encoding));
				out.flush();
				out.close();
			}
			// A status of 400 or more makes getInputStream throw an IOException, so error pages
			// also give null.
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), encoding));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line ends, so a body of several lines comes back joined without
				// separators.
				sb.append(line);
			}
			reader.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The city of the IP look-up reply json ({"code":0,"data":{"city":...}}), URL-decoded in
	 * encoding. A missing reply or a failed look-up (code not 0) gives null.
	 */
	public String getAddresses(String content, String encoding, String json) throws UnsupportedEncodingException {
		if (json == null) {
			return null;
		}
		try {
			JSONObject reply = new JSONObject(json);
			// A reply without "code" counts as -1 and is treated as a failed look-up.
			if (reply.optInt("code", -1) != 0) {
				LogHelper.d("IPUtils", "no address for " + content + ": " + json);
				return null;
			}
			// A missing "data" object throws a JSONException and gives null; a missing city gives
			// null through optString's fallback.
			String city = reply.getJSONObject("data").optString("city", null);
			return city == null ? null : URLDecoder.decode(city, encoding);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
