/*
 * Holds one bookable service parsed from a JSON object and passes it between Android components as
 * a Parcelable. The parcel carries only the JSON text, and createFromParcel reparses it through
 * the same constructor, so every field is rebuilt by one parsing path.
 */
package com.branelor.modules.scbooking.BookingIO;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingService implements Parcelable {
	private final String json;
	public final String title;
	public final String description;
	public final String photoUrl;
	public final BigDecimal unitPrice;
	/** ISO 4217 numeric code; 0 when the service is free. */
	public final int currencyCode;

	public BookingService(JSONObject json) throws JSONException {
		// The raw JSON is kept so that writeToParcel can send the whole service as a single
		// string.
		this.json = json.toString();
		title = json.getString("title");
		description = json.optString("description");
		photoUrl = json.optString("photo_url");
		// A missing unit_price becomes zero; a non-numeric one makes BigDecimal throw
		// NumberFormatException.
		unitPrice = new BigDecimal(json.optString("unit_price", "0"));
		// optInt gives 0 when currency_code is absent or not a number.
		currencyCode = json.optInt("currency_code");
	}

	@Override
	public String toString() {
		return title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(json);
	}

	public static final Creator<BookingService> CREATOR = new Creator<BookingService>() {
		@Override
		public BookingService createFromParcel(Parcel in) {
			try {
				// A string that is not valid JSON, or that lacks a title, surfaces as
				// IllegalArgumentException, because createFromParcel cannot throw checked
				// exceptions.
				return new BookingService(new JSONObject(in.readString()));
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		public BookingService[] newArray(int size) {
			return new BookingService[size];
		}
	};
}
