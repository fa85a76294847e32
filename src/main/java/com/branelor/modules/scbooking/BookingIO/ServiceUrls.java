/*
 * Builds GET request URLs for the booking server from an action name plus percent-encoded query
 * values.
 */
package com.branelor.modules.scbooking.BookingIO;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** The booking server's URLs: the base URL (system property scbooking.base_url), the action, its values. */
public final class ServiceUrls {
	public enum Action {
		GET_SERVICES,
		GET_ENTRIES_FOR_DEVICE
	}

	private static String actionUrl(Action action) {
		// The property is read on every call, so setting it later still takes effect. When it is
		// unset, the URL falls back to localhost port 8080.
		return System.getProperty("scbooking.base_url", "http://localhost:8080/") + "?action=" + action.name();
	}

	public static String buildUrl(Action action, HashMap<String, String> tokens) {
		StringBuilder url = new StringBuilder(actionUrl(action));
		// HashMap order is unspecified, so the parameters may come out in any order. Uri.encode
		// turns a space into %20 and & into %26, so a value cannot start a new parameter.
		for (Map.Entry<String, String> token : tokens.entrySet()) {
			url.append('&').append(Uri.encode(token.getKey())).append('=').append(Uri.encode(token.getValue()));
		}
		return url.toString();
	}

	/**
	 * Only the args are encoded. The format is appended as given, so it must supply its own
	 * separators, such as "&booking_id=%s".
	 */
	public static String buildUrlWithQuery(Action action, String format, String... args) {
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = Uri.encode(args[i]);
		}
		return actionUrl(action) + String.format(format, values);
	}
}
