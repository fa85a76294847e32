/*
 * Robolectric tests that drive the booking page through StartPage.play and match the printed
 * screen text against what each step should show, using the salon and device data of the stub
 * server. Printed days carry * for entries, - for closed weekdays and ! for the selected day.
 */
package com.branelor;

import static com.branelor.StartPage.play;
import static org.junit.Assert.*;

import com.branelor.modules.scbooking.BookingIO.*;

import java.util.HashMap;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
	/**
	 * Every page call uses salon-1 and device-1.
	 */
	private static String page(String steps) throws Exception {
		return play("salon-1", "device-1", steps);
	}

	@Test
	public void bookingPageMarksTheDeviceEntriesAndClosedDays() throws Exception {
		// For device-1, the 13th and 20th print as closed and the 18th and 22nd as marked.
		// device-2 gets no mark on the 18th.
		assertTrue(page("month:2026-12").matches("(?s).*\n13- 14 15 16 17 18\\* 19\n20- 21 22\\* .*My bookings\n.*"));
		assertTrue(play("salon-1", "device-2", "month:2026-12").contains("\n13- 14 15 16 17 18 19\n"));
	}

	@Test
	public void offlinePageRetries() throws Exception {
		// Opening while offline shows the load error and Retry. After going online, Retry loads
		// the month header.
		assertTrue(page("offline,open,online,tap:Retry")
				.matches("(?s)> offline\n> open\nThe calendar could not load\nRetry\n.*> tap:Retry\n< \\w+ \\d+ >\n.*"));
	}

	@Test
	public void failedPageLoadShowsRetry() throws Exception {
		assertTrue(play("salon-3", "device-1", "").contains("> open\nThe calendar could not load\nRetry\n"));
	}

	@Test
	public void dayShowsItsBookingsAndBackTheMonth() throws Exception {
		// Tapping a day lists its entries. back returns to the month with that day selected, and a
		// day without entries shows the empty text.
		assertTrue(page("month:2026-12,tap:18,back,tap:19").matches(
				"(?s).*> tap:18\n10:00  Haircut\n\n.*> back\n< December 2026 >\n.* 18! .*> tap:19\nNo bookings on this day\n.*"));
	}

	@Test
	public void anotherMonthMarksItsDays() throws Exception {
		// After moving to January 2027, the 28th is marked.
		assertTrue(page("month:2027-01").contains("\n17- 18 19 20 21 22 23\n24- 25 26 27 28* 29 30\n"));
	}

	@Test
	public void servicesListAndTheirErrors() throws Exception {
		// An empty list and a failed load give different messages. A refresh after reconnecting
		// reloads the list, and a refresh while offline reports no connection even though services
		// were shown.
		assertTrue(play("salon-2", "device-1", "services").endsWith("> services\nNo services to show\nServices\n"));
		assertTrue(play("salon-3", "device-1", "services").endsWith("> services\nNo network connection\nServices\n"));
		assertTrue(page("offline,services,online,refresh").contains("> refresh\nFirst visit\nHaircut\nMassage\n"));
		assertTrue(page("services,offline,refresh")
				.matches("(?s).*> services\nFirst visit\nHaircut\nMassage\n.*> refresh\nNo network connection\n.*"));
		// A JSON object is not an array, so ServiceList rejects it.
		assertThrows(JSONException.class, () -> new ServiceList("{}"));
	}

	@Test
	public void serviceDetails() throws Exception {
		assertTrue(page("services,tap:Haircut").endsWith("[image]\nHaircut\nWash, cut and dry.\n€25.00\nService details\n"));
		// The free service prints Free instead of a price.
		assertTrue(page("services,tap:First visit").contains("\nFree\n"));
	}

	@Test
	public void bookOpensTheServicesOfTheFirstBooking() throws Exception {
		// The salon-1 page is opened first, then Book on a salon-2 page is expected to list three
		// services.
		page("");
		assertTrue(play("salon-2", "device-1", "tap:Book").endsWith("> tap:Book\nFirst visit\nHaircut\nMassage\nServices\n"));
	}

	@Test
	public void comingBackReloads() throws Exception {
		// Pausing and resuming while offline shows the load error again.
		assertTrue(page("offline,pause").contains("> pause\nThe calendar could not load\nRetry\n"));
	}

	@Test
	public void urlsEncodeTheirValues() throws Exception {
		HashMap<String, String> tokens = new HashMap<>();
		tokens.put("booking_id", "a b&c");
		// The space and & in the value must come out percent-encoded.
		assertTrue(ServiceUrls.buildUrl(ServiceUrls.Action.GET_SERVICES, tokens).endsWith("/?action=GET_SERVICES&booking_id=a%20b%26c"));
	}
}
