/*
 * Shows a booking calendar for one booking id. It fetches this device's entries from the booking
 * service, marks the days that have entries, and lists a day's entries when that day is selected.
 * loadCalendar does all of this: it checks the network, hides the calendar behind a progress bar,
 * queues a Volley GET on the shared BookingRequestQueue and fills the calendar in the response
 * callback. Failures switch to an error layout whose retry button calls loadCalendar again with
 * the same root view. The static firstLaunch flag is shared by all instances and decides whether
 * I() reloads the calendar.
 */
package com.branelor.modules.scbooking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branelor.BaseFragment;
import com.branelor.modules.scbooking.BookingIO.BookingEntries;
import com.branelor.modules.scbooking.BookingIO.ServiceUrls;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.modules.scbooking.Calendar.CalendarDay;
import com.branelor.modules.scbooking.Calendar.CalendarView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingScheduleFragment extends BaseFragment {

	private static final String TAG = "BookingScheduleFragment";
	/**
	 * Class-wide, not per instance: a successful load or J() clears it, and nothing in this class
	 * sets it back to true.
	 */
	private static boolean firstLaunch = true;

	static boolean isFirstLaunch() {
		return firstLaunch;
	}

	private CalendarView calendar;

	private String pageId;

	private CoordinatorLayout container;
	private ProgressBar progressBar;
	private LinearLayout errorLayout;
	private Button retryButton;

	/**
	 * Needs bindViews to have run first, since the view fields are used right away; root is
	 * captured so the retry handlers and the day listener can reuse it.
	 */
	private void loadCalendar(final View root){
		errorLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		// If r() yields null or no network is reported, no request is made, and the retry listener
		// simply re-enters this method.
		if((r()==null) || !BookingUtils.isNetworkAvailable(r().getSystemService(Context.CONNECTIVITY_SERVICE))){
			progressBar.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			retryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loadCalendar(root);
				}
			});
			return;
		}

		calendar.setPageId(pageId);
		if (container != null) {
			container.setVisibility(View.GONE);
		}

		progressBar.setVisibility(View.VISIBLE);

		if(H()!=null){
			H().setFocusableInTouchMode(true);
			// Only back presses in calendar view 1 or 3 are consumed; in any other mode, returning
			// false lets the back key reach other handlers.
			H().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// Back from calendar views 1 and 3 switches to view 2
						if (calendar.viewMode != 1
								&& calendar.viewMode != 3) {
							return false;
						} else {
							calendar.setView(2);
							return true;
						}
					}
					return false;
				}
			});
		}

		// The calendar starts in view 2 and stays hidden until a parsed response makes it visible.
		calendar.setBookListenerForButton(root.findViewById(R.id.create_book_from_main));
		calendar.setView(2);
		calendar.setVisibility(View.GONE);


		// A one-element array lets the anonymous listeners, which can only capture final locals,
		// share the parsed entries; it is filled before the day listener is registered.
		final BookingEntries[] entries = {null};
		String queryUrl = null;
		// The ANDROID_ID and the booking_id argument fill the two %s slots of the query in that
		// order; queryUrl stays null when l() returns null.
		if (l() != null) {
			String deviceId = Settings.Secure.getString(r().getContentResolver(), Settings.Secure.ANDROID_ID);
			String token = l().getString("booking_id");
			queryUrl = ServiceUrls.buildUrlWithQuery(ServiceUrls.Action.GET_ENTRIES_FOR_DEVICE,
					"&device_id=%s&booking_id=%s", deviceId, token);
		}

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				queryUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							final BookingEntries bookingEntries = new BookingEntries(new JSONObject(s));
							// There is one CalendarDay per entry, in entry order: the booking date
							// string of entry i is parsed with BookingUtils.dateFormat and becomes
							// calendarDays[i].
							final CalendarDay[] calendarDays = new CalendarDay[bookingEntries.size()];

							entries[0] = bookingEntries;
							for (int i = 0; i < bookingEntries.size(); i++) {
								Date date = BookingUtils.dateFormat.parse(bookingEntries.get(i).booking.date);
								Calendar day = Calendar.getInstance();
								day.setTime(date);
								calendarDays[i] = new CalendarDay(day);
							}
							calendar.setCalendarData(bookingEntries.calendarData);

							calendar.setDaysWithEvents(calendarDays);
							calendar.setOnSelectedDayChangedListener(new CalendarView.OnSelectedDayChangedListener() {
								@Override
								public void onSelectedDayChanged(CalendarView calendarView) {
									Calendar selectedDay = calendarView.getSelectedDay();

									// Calendar.MONTH is zero-based, so a day in March is looked up
									// with month 2.
									int date = selectedDay.get(Calendar.DAY_OF_MONTH);
									int month = selectedDay.get(Calendar.MONTH);
									int year = selectedDay.get(Calendar.YEAR);

									BookingEntries entriesForDate = entries[0].getEntriesForDate(date, month, year);
									calendar.showEntries(entriesForDate, root.getContext());
								}
							});
							calendar.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {
								@Override
								public void onMonthChanged(CalendarView calendarView) {
									// Reapplies the same day markers after each month change;
									// nothing is fetched again.
									calendar.setDaysWithEvents(calendarDays);
								}
							});
							progressBar.setVisibility(View.GONE);
							container.setVisibility(View.VISIBLE);

							calendar.setVisibility(View.VISIBLE);

							if(isFirstLaunch()){
								firstLaunch = false;
							}

						} catch (JSONException e) {
							// Both catch blocks only log and toast, so the progress bar stays
							// visible and the calendar stays hidden.
							Log.e(TAG, e.getMessage(), e);
							Toast.makeText(p(), e.getMessage(), Toast.LENGTH_LONG).show();
						} catch (ParseException e) {
							Log.e(TAG, e.getMessage(), e);
							Toast.makeText(p(), e.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// When p() returns null this listener does nothing, and the progress bar
						// stays shown.
						if (p() == null) {
							return;
						}
						Toast.makeText(p(), volleyError.getMessage(), Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						retryButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								loadCalendar(root);
							}
						});
					}
				}
		);
		// This is the singleton queue that ModuleDelegate.getPageFragmentInfo initialises with the
		// application context.
		BookingRequestQueue.getInstance().add(stringRequest);
	}

	private void bindViews(View view) {
		progressBar = view.findViewById(R.id.main_loader);
		errorLayout = view.findViewById(R.id.error_layout);
		calendar = view.findViewById(R.id.schedule_cal);
		container = view.findViewById(R.id.v_container);
		retryButton = view.findViewById(R.id.btn_try_ag);
	}



	@Override
	public void I() {
		super.I();
		// While firstLaunch is still true this does nothing, which leaves loading to a(View,
		// Bundle).
		if(!firstLaunch){
			loadCalendar(H());
		}
	}

	@Override
	public void J() {
		super.J();
		firstLaunch = false;
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.scbooking_schedule_view, container, false);
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		setTitle(R.string.scbooking_title_main);
		// Stores the booking_id argument in the "booking_id" preferences file only when none is
		// stored yet; an existing value is never overwritten.
		if (r() != null){
			String bookingIdPrevious = r()
					.getSharedPreferences("booking_id", Context.MODE_PRIVATE)
					.getString("booking_id", null);
			if (bookingIdPrevious == null) {
				if(l()!=null) {
					r().getSharedPreferences("booking_id", Context.MODE_PRIVATE)
							.edit().putString("booking_id", l().getString("booking_id")).apply();
				}
			}
		}
		Bundle bundle = l();
		if (bundle != null) {
			// pageId feeds calendar.setPageId in loadCalendar and the PAGE_ID extra for
			// ServicesActivity.
			pageId = bundle.getString("PAGE_ID");
		}
	}

	@Override
	public void a(Menu menu, MenuInflater inflater) {
		super.a(menu, inflater);
		if(r()!=null)
		r().getMenuInflater().inflate(R.menu.scbooking_my_menu, menu);
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		// The views must be bound before loadCalendar, which reads the fields immediately.
		bindViews(view);

		loadCalendar(view);
	}

	@Override
	public boolean a(MenuItem item) {
		// The services screen opens only when l() is non-null; PAGE_ID is added only when known,
		// and super.a(item) runs either way.
		if (item.getItemId() == R.id.scbooking_view_services && l() != null) {
			Intent i = new Intent(p(), ServicesActivity.class);
			i.putExtra("booking_id", l().getString("booking_id"));
			if (pageId != null) {
				i.putExtra("PAGE_ID", pageId);
			}
			a(i);
		}
		return super.a(item);
	}
}
