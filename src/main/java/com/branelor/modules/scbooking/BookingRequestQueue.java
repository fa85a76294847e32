/*
 * Holds one process-wide Volley RequestQueue. init must run before add, because add uses the queue
 * directly and the queue is null until then; later init calls keep the first queue.
 */
package com.branelor.modules.scbooking;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class BookingRequestQueue {
	private static final BookingRequestQueue instance = new BookingRequestQueue();

	private RequestQueue queue;

	public static BookingRequestQueue getInstance() {
		return instance;
	}

	public void init(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context);
		}
	}

	public <T> Request<T> add(Request<T> request) {
		return queue.add(request);
	}
}
