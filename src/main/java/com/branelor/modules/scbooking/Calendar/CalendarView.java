/*
 * A vertical layout that draws a month as rows of seven day cells under a header with previous and
 * next buttons, or hides them and shows one day's entries as text. drawMonth rebuilds the whole
 * grid from shared state: the shown month, the selected day, the days with entries, and the closed
 * weekdays in calendarData. Each setter of that state redraws. Taps on a day or a month button
 * change the state and redraw before calling their listener, so listeners see the new state.
 * showEntries switches to the day view, and setView(2) switches back.
 */
package com.branelor.modules.scbooking.Calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branelor.modules.scbooking.BookingIO.BookingEntries;
import com.branelor.modules.scbooking.R;
import com.branelor.modules.scbooking.ServicesActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/** A month of days (view 2) or one day's entries (view 3). */
public class CalendarView extends LinearLayout {
	public static final int COLOUR_DAY = Color.WHITE;
	/**
	 * The test driver reads these cell backgrounds and prints * for marked, - for closed and ! for
	 * selected.
	 */
	public static final int COLOUR_MARKED = 0xFFFFB74D;
	public static final int COLOUR_CLOSED = 0xFFDDDDDD;
	public static final int COLOUR_SELECTED = 0xFF1976D2;

	public interface OnSelectedDayChangedListener {
		void onSelectedDayChanged(CalendarView calendarView);
	}

	public interface OnMonthChangedListener {
		void onMonthChanged(CalendarView calendarView);
	}

	/**
	 * Set it through setView, which also sets which parts are visible; writing the field directly
	 * changes nothing on screen.
	 */
	public int viewMode;

	/** The first day of the month shown. */
	private final Calendar month = Calendar.getInstance();
	/**
	 * Null until a day is tapped, then the tapped cell's own Calendar.
	 */
	private Calendar selectedDay;
	/**
	 * Starts empty so that hasEvents works before any days are set.
	 */
	private CalendarDay[] daysWithEvents = {};
	private JSONObject calendarData;
	private String pageId;
	private OnSelectedDayChangedListener onSelectedDayChangedListener;
	private OnMonthChangedListener onMonthChangedListener;

	private final LinearLayout header;
	private final TextView monthTitle;
	private final LinearLayout grid;
	private final TextView dayView;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Day 1 makes the clone in drawMonth begin at the month's first weekday, and adding months
		// keeps day 1.
		month.set(Calendar.DAY_OF_MONTH, 1);

		header = new LinearLayout(context);
		monthTitle = new TextView(context);
		header.addView(monthButton("<", -1));
		header.addView(monthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		header.addView(monthButton(">", 1));
		grid = new LinearLayout(context);
		grid.setOrientation(VERTICAL);
		dayView = new TextView(context);
		addView(header);
		addView(grid);
		addView(dayView);
		// setView and drawMonth run only after all child views exist, because both use them.
		setView(2);
		drawMonth();
	}

	private Button monthButton(String text, final int step) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Calendar.add carries into the year, so < from January shows December of the
				// previous year.
				month.add(Calendar.MONTH, step);
				drawMonth();
				if (onMonthChangedListener != null) {
					onMonthChangedListener.onMonthChanged(CalendarView.this);
				}
			}
		});
		return button;
	}

	private void addCell(TextView cell) {
		// The last child of the grid is the week being filled; with no rows yet getChildAt gives
		// null. A week that already holds 7 cells starts a new row.
		LinearLayout week = (LinearLayout) grid.getChildAt(grid.getChildCount() - 1);
		if (week == null || week.getChildCount() == 7) {
			week = new LinearLayout(getContext());
			grid.addView(week);
		}
		week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	private boolean isClosed(Calendar day) {
		// closed_days holds DAY_OF_WEEK values, 1 for Sunday to 7 for Saturday. Without
		// calendarData or that array, no day is closed.
		JSONArray closedDays = calendarData == null ? null : calendarData.optJSONArray("closed_days");
		for (int i = 0; closedDays != null && i < closedDays.length(); i++) {
			if (closedDays.optInt(i) == day.get(Calendar.DAY_OF_WEEK)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isDay(CalendarDay calendarDay, Calendar day) {
		return calendarDay.year == day.get(Calendar.YEAR) && calendarDay.month == day.get(Calendar.MONTH)
				&& calendarDay.day == day.get(Calendar.DAY_OF_MONTH);
	}

	private boolean hasEvents(Calendar day) {
		for (CalendarDay event : daysWithEvents) {
			if (isDay(event, day)) {
				return true;
			}
		}
		return false;
	}

	private void drawMonth() {
		monthTitle.setText(DateFormat.format("MMMM yyyy", month));
		grid.removeAllViews();
		Calendar day = (Calendar) month.clone();
		// Counts the blank cells before day 1. With weeks starting Sunday (1) and a month starting
		// Tuesday (3), (3 - 1 + 7) % 7 gives 2. The + 7 keeps the count non-negative: with a
		// Monday start and a Sunday first, (1 - 2 + 7) % 7 gives 6.
		for (int i = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7; i > 0; i--) {
			addCell(new TextView(getContext()));
		}
		// Steps a clone forward one day at a time until its month changes, so the shown month
		// itself never moves.
		while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
			// Each cell keeps its own clone, because day keeps moving after the listener is
			// created.
			final Calendar thisDay = (Calendar) day.clone();
			boolean selected = selectedDay != null && isDay(new CalendarDay(selectedDay), thisDay);
			TextView cell = new TextView(getContext());
			cell.setText(String.valueOf(thisDay.get(Calendar.DAY_OF_MONTH)));
			// Colour priority is selected, then has entries, then closed weekday, then a plain
			// day.
			cell.setBackgroundColor(selected ? COLOUR_SELECTED : hasEvents(thisDay) ? COLOUR_MARKED
					: isClosed(thisDay) ? COLOUR_CLOSED : COLOUR_DAY);
			cell.setTextColor(selected ? Color.WHITE : Color.BLACK);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The grid is redrawn before the listener runs, so a listener calling
					// getSelectedDay gets the new day.
					selectedDay = thisDay;
					drawMonth();
					if (onSelectedDayChangedListener != null) {
						onSelectedDayChangedListener.onSelectedDayChanged(CalendarView.this);
					}
				}
			});
			addCell(cell);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/** 2 shows the month, 3 the day's entries. */
	public void setView(int viewMode) {
		this.viewMode = viewMode;
		// Mode 3 hides the header and grid and shows only the entries text; any other value shows
		// the month.
		header.setVisibility(viewMode == 3 ? GONE : VISIBLE);
		grid.setVisibility(viewMode == 3 ? GONE : VISIBLE);
		dayView.setVisibility(viewMode == 3 ? VISIBLE : GONE);
	}

	public Calendar getSelectedDay() {
		return selectedDay;
	}

	public void showEntries(BookingEntries entries, Context context) {
		StringBuilder lines = new StringBuilder();
		for (BookingEntries.Entry entry : entries) {
			// Each line is the time, two spaces, then the service title, for example "10:00
			// Haircut".
			lines.append(entry.booking.time).append("  ").append(entry.service.title).append('\n');
		}
		// An empty list shows the no-entries string instead of an empty text.
		dayView.setText(entries.isEmpty() ? context.getString(R.string.scbooking_no_entries) : lines);
		setView(3);
	}

	public void setDaysWithEvents(CalendarDay[] daysWithEvents) {
		// The array is kept by reference, and the grid is redrawn at once so the marks appear.
		this.daysWithEvents = daysWithEvents;
		drawMonth();
	}

	public void setCalendarData(JSONObject calendarData) {
		// Redraws so that closed weekdays take their colour at once.
		this.calendarData = calendarData;
		drawMonth();
	}

	public void setOnSelectedDayChangedListener(OnSelectedDayChangedListener listener) {
		onSelectedDayChangedListener = listener;
	}

	public void setOnMonthChangedListener(OnMonthChangedListener listener) {
		onMonthChangedListener = listener;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	/** The button opens the services of the booking id kept in the "booking_id" preferences. */
	public void setBookListenerForButton(FloatingActionButton button) {
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Context context = getContext();
				Intent intent = new Intent(context, ServicesActivity.class);
				// The id comes from the private "booking_id" preferences file, not from this view.
				// With nothing stored, the extra is null.
				intent.putExtra("booking_id", context.getSharedPreferences("booking_id", Context.MODE_PRIVATE).getString("booking_id", null));
				// This is the id from setPageId, or null if it was never called.
				intent.putExtra("PAGE_ID", pageId);
				context.startActivity(intent);
			}
		});
	}
}
