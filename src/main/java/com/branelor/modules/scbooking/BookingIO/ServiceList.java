/*
 * Parses the GET_SERVICES reply, a JSON array, into BookingService objects in array order. A
 * string that is not an array, such as an object, throws JSONException.
 */
package com.branelor.modules.scbooking.BookingIO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ServiceList extends ArrayList<BookingService> {
	public ServiceList(String json) throws JSONException {
		JSONArray services = new JSONArray(json);
		for (int i = 0; i < services.length(); i++) {
			add(new BookingService(services.getJSONObject(i)));
		}
	}
}
