/*
 * Builds a signed HTTPS request URL. The parameters are sorted by key and percent-encoded into a
 * query. An HMAC-SHA256 of the method, host, path and query is then appended as the Signature
 * parameter.
 */
package com.sybevel.postemobilestore.service.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

public class RequestSigner {

	public static String sign(String secretKey, String serviceHost, String servicePath, String method, Map<String, String> parameters) {
		String url = null;
		try {
			final String algorithm = "HmacSHA256";
			final byte[] secret = secretKey.getBytes("UTF-8");

			SecretKeySpec key = new SecretKeySpec(secret, algorithm);
			Mac mac = Mac.getInstance(algorithm);
			mac.init(key);

			// TreeMap orders keys by String.compareTo, e.g. {b=2, a=1} yields "a=1&b=2", so the
			// signed text does not depend on the caller's map order.
			SortedMap<String, String> sortedParams = new TreeMap<>(parameters);
			// No parameters gives an empty string rather than a URL; any exception, such as a null
			// key or value, makes sign return null.
			if (sortedParams.isEmpty()) return "";

			StringBuilder builder = new StringBuilder();
			for (Iterator<Map.Entry<String, String>> iterator = sortedParams.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, String> entry = iterator.next();

				builder.append(encode(entry.getKey()));
				builder.append("=");
				builder.append(encode(entry.getValue()));

				if (iterator.hasNext()) builder.append("&");
			}
			String query = builder.toString();

			String toSign = method + "\n" + serviceHost + "\n" + servicePath + "\n" + query;
			// the digest is sent Base64-encoded as the Signature parameter
			byte[] digest = mac.doFinal(toSign.getBytes("UTF-8"));
			String signature = Base64.encodeToString(digest, Base64.NO_WRAP);

			url = "https://" + serviceHost + servicePath + "?" + query + "&Signature=" + encode(signature);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return url;
	}

	private static String encode(String value) {
		String encoded;
		try {
			// Adjusts URLEncoder's form encoding: "a b*~" first becomes "a+b*%7E", then
			// "a%20b%2A~"; a literal "+" is already "%2B", so only spaces change.
			encoded = URLEncoder.encode(value, "UTF-8")
					.replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			encoded = value;
		}

		return encoded;
	}
}
