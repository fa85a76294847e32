/*
 * A date reduced to year, 0-based month and day of month, the three values CalendarView compares
 * to match days.
 */
package com.branelor.modules.scbooking.Calendar;

import java.util.Calendar;

public class CalendarDay {
	final int year;
	final int month;
	final int day;

	public CalendarDay(Calendar calendar) {
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}
}
