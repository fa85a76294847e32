// Booking server stand-in: answers ServiceUrls' two actions from stubs/bookings.json and serves stubs/photo.png.
package com.branelor.bookingserver;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingServer {
	private final JSONObject bookings;
	public final String baseUrl;

	public BookingServer() throws IOException, JSONException {
		bookings = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/bookings.json")), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (OutputStream out = exchange.getResponseBody()) {
			byte[] body = exchange.getRequestURI().getPath().equals("/photo.png") ? Files.readAllBytes(Paths.get("stubs/photo.png"))
					: answer(Uri.parse(exchange.getRequestURI().toString())).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			out.write(body);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private String answer(Uri request) throws JSONException {
		JSONObject booking = bookings.optJSONObject(String.valueOf(request.getQueryParameter("booking_id")));
		booking = booking != null ? booking : new JSONObject("{services: [], calendar: {}, entries: {}}");
		JSONArray services = new JSONArray();
		for (int i = 0; i < booking.getJSONArray("services").length(); i++) {
			JSONObject service = new JSONObject(booking.getJSONArray("services").getJSONObject(i).toString());
			services.put(service.put("photo_url", baseUrl + service.getString("photo_url")));
		}
		if ("GET_SERVICES".equals(request.getQueryParameter("action"))) {
			return services.toString();
		} else if (!"GET_ENTRIES_FOR_DEVICE".equals(request.getQueryParameter("action"))) {
			throw new IllegalArgumentException("Unknown action " + request.getQueryParameter("action"));
		}
		JSONArray stored = booking.getJSONObject("entries").optJSONArray(String.valueOf(request.getQueryParameter("device_id")));
		JSONArray entries = new JSONArray();
		for (int i = 0; stored != null && i < stored.length(); i++) {
			JSONObject entry = stored.getJSONObject(i);
			entries.put(new JSONObject().put("booking", entry.get("booking")).put("service", services.get(entry.getInt("service"))));
		}
		return new JSONObject().put("calendar", booking.get("calendar")).put("entries", entries).toString();
	}
}
