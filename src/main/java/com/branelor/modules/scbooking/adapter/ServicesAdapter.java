/*
 * Shows each service of a ServiceList as one line of the platform's simple list item, whose text
 * is BookingService.toString, the title.
 */
package com.branelor.modules.scbooking.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.branelor.modules.scbooking.BookingIO.BookingService;
import com.branelor.modules.scbooking.BookingIO.ServiceList;

public class ServicesAdapter extends ArrayAdapter<BookingService> {
	public ServicesAdapter(Context context, ServiceList services) {
		super(context, android.R.layout.simple_list_item_1, services);
	}
}
