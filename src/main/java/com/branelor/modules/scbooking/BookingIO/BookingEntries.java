/*
 * Parses the GET_ENTRIES_FOR_DEVICE reply into a list of entries, each pairing a booking's date
 * and time with the service booked, and keeps the reply's calendar object beside them. The public
 * constructor fills the list from the reply's entries array. getEntriesForDate copies one day's
 * entries into a new list that shares the same calendar object.
 */
package com.branelor.modules.scbooking.BookingIO;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** This device's entries for a booking, from the GET_ENTRIES_FOR_DEVICE reply. */
public class BookingEntries extends ArrayList<BookingEntries.Entry> {
	public static class Booking {
		public final String date;
		public final String time;

		Booking(JSONObject json) throws JSONException {
			date = json.getString("date");
			// optString gives an empty string when time is absent, while a missing date makes
			// getString throw JSONException.
			time = json.optString("time");
		}
	}

	public static class Entry {
		public final Booking booking;
		public final BookingService service;

		Entry(JSONObject json) throws JSONException {
			booking = new Booking(json.getJSONObject("booking"));
			service = new BookingService(json.getJSONObject("service"));
		}
	}

	/** The booking's calendar data: its "closed_days" are Calendar.DAY_OF_WEEK numbers. */
	public JSONObject calendarData;

	/**
	 * Used only by getEntriesForDate, which sets the calendar data and fills the list itself.
	 */
	private BookingEntries() {
	}

	public BookingEntries(JSONObject reply) throws JSONException {
		calendarData = reply.optJSONObject("calendar");
		// getJSONArray throws when entries is missing, so such a reply fails the whole parse;
		// calendar alone may be absent, which leaves calendarData null.
		JSONArray entries = reply.getJSONArray("entries");
		for (int i = 0; i < entries.length(); i++) {
			add(new Entry(entries.getJSONObject(i)));
		}
	}

	/** The entries of one day; month is 0-based, as Calendar.MONTH. */
	public BookingEntries getEntriesForDate(int dayOfMonth, int month, int year) {
		BookingEntries entries = new BookingEntries();
		entries.calendarData = calendarData;
		// Builds the zero-padded text that booking dates are compared with: day 5 of month 11 in
		// 2026 gives 2026-12-05. Locale.US keeps the digits ASCII.
		String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
		for (Entry entry : this) {
			// This is an exact string match, so a stored date only matches when it has the same
			// yyyy-MM-dd form.
			if (entry.booking.date.equals(date)) {
				entries.add(entry);
			}
		}
		return entries;
	}
}
