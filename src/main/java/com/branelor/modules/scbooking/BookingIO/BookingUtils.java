/*
 * Static helpers for the booking screens: a connectivity check, price formatting by numeric
 * currency code, and asynchronous image loading through the shared Volley queue.
 */
package com.branelor.modules.scbooking.BookingIO;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.branelor.modules.scbooking.BookingRequestQueue;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Locale;

public final class BookingUtils {
	/**
	 * SimpleDateFormat is not thread-safe, and this one instance is shared by every caller.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	/**
	 * The argument must be a ConnectivityManager, or the cast throws ClassCastException. No active
	 * network, or one that is not connected, gives false.
	 */
	public static boolean isNetworkAvailable(Object connectivityManager) {
		NetworkInfo network = ((ConnectivityManager) connectivityManager).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/** The amount in the currency of the ISO 4217 numeric code. */
	public static String formatPrice(BigDecimal price, int currencyCode) {
		// The number pattern follows the default locale; the currency and its symbol come from the
		// loop below.
		NumberFormat format = NumberFormat.getCurrencyInstance();
		// Every available currency is scanned. When none has the code, as with 0, the locale's
		// default currency stays.
		for (Currency currency : Currency.getAvailableCurrencies()) {
			if (currency.getNumericCode() == currencyCode) {
				format.setCurrency(currency);
			}
		}
		return format.format(price);
	}

	public static void loadImage(final ImageView imageView, String url, Context context) {
		// init builds the queue only on its first call, so calling it before every request makes
		// sure add has a queue. The application context keeps the long-lived queue from
		// referencing the calling activity.
		BookingRequestQueue.getInstance().init(context.getApplicationContext());
		// Width and height 0 ask for the full-size bitmap. With a null error listener, a failed
		// load leaves the view unchanged. Volley runs the listener on the main thread, so it can
		// set the bitmap directly.
		BookingRequestQueue.getInstance().add(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, null));
	}
}
