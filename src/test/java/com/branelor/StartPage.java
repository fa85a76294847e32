// The start: opens the page of -Dbooking_id for -Ddevice_id under Robolectric, plays -Dsteps, prints each screen.
package com.branelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.*;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.*;
import android.widget.*;

import com.branelor.bookingserver.BookingServer;
import com.branelor.modules.scbooking.Calendar.CalendarView;
import com.branelor.modules.scbooking.R;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartPage {
	private static BookingServer server;

	/**
	 * Steps: open (the page; first unless named), tap:TEXT (or description), month:YYYY-MM, services (the
	 * menu item), refresh (pull), back, pause (and resume), offline, online. Gives each step and what
	 * the screen shows after it: a day marked *, closed -, selected !.
	 */
	public static String play(String bookingId, String deviceId, String steps) throws Exception {
		// Only the first call starts the server and sets the base URL property that ServiceUrls
		// reads; later calls reuse both.
		if (server == null) {
			server = new BookingServer();
			System.setProperty("scbooking.base_url", server.baseUrl);
		}
		// Sets the secure Android id that the page sees for this device.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Keeps the network info present at start, so that the online step can restore it after
		// offline clears it.
		NetworkInfo online = network.getActiveNetworkInfo();
		ActivityController<PageActivity> page = null;
		Activity screen = null;
		StringBuilder shown = new StringBuilder();
		// open is put first unless the steps name it. An empty step list therefore gives just
		// open, since split drops the trailing empty string.
		for (String step : (steps.contains("open") ? steps : "open," + steps).split(",")) {
			// For a step without a colon, indexOf gives -1, so value is the whole step.
			String value = step.substring(step.indexOf(':') + 1);
			if (step.equals("open")) {
				Intent intent = new Intent().putExtra("booking_id", bookingId).putExtra("PAGE_ID", "page-1");
				page = Robolectric.buildActivity(PageActivity.class, intent).setup();
				screen = page.get();
			} else if (step.startsWith("tap:")) {
				tap(screen, value);
			} else if (step.startsWith("month:")) {
				Calendar now = Calendar.getInstance();
				// Counts months from now to the target. With now December 2026 (2026*12+11) and
				// target 2027-01 (2027*12+1-1), it gives 1, which is one tap on >.
				int months = Integer.parseInt(value.substring(0, 4)) * 12 + Integer.parseInt(value.substring(5)) - 1
						- now.get(Calendar.YEAR) * 12 - now.get(Calendar.MONTH);
				// Each tap moves one month toward the target, and signum takes one off the count
				// in either direction.
				for (; months != 0; months -= Integer.signum(months)) {
					tap(screen, months > 0 ? ">" : "<");
				}
			} else if (step.equals("services")) {
				shadowOf(screen).clickMenuItem(R.id.scbooking_view_services);
			} else if (step.equals("refresh")) {
				// Reads the refresh listener from SwipeRefreshLayout's private mListener field and
				// calls it directly after setRefreshing(true), as a pull gesture would.
				Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
				listener.setAccessible(true);
				SwipeRefreshLayout pull = screen.findViewById(R.id.loader);
				pull.setRefreshing(true);
				((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
			} else if (step.equals("back")) {
				screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else if (step.equals("pause")) {
				// Pauses and resumes the same activity, so its resume code runs again.
				page.pause().resume();
			} else {
				// Any other step sets the shadow's active network: offline sets null, and online
				// restores the info saved at start.
				shadowOf(network).setActiveNetworkInfo(step.equals("online") ? online : null);
			}
			// An activity started by the step becomes the screen for the following steps.
			Intent next = screen == null ? null : shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
			View view = screen == null ? null : screen.getWindow().getDecorView();
			// Idles the main looper every 10 ms while anything shows (loading), for up to 10
			// seconds, so that server replies are delivered before the screen is printed.
			for (long end = System.currentTimeMillis() + 10000; view != null && texts(view).contains("(loading)")
					&& System.currentTimeMillis() < end; Thread.sleep(10)) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			shown.append("> ").append(step).append('\n').append(view == null ? "" : texts(view));
		}
		return shown.toString();
	}

	private static void tap(Activity screen, String text) {
		ArrayList<View> views = new ArrayList<>();
		// Collects views whose text or content description contains the text. The check below then
		// requires an exact match on a shown view.
		screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		for (View view : views) {
			if (view.isShown() && (text.equals(view.getContentDescription()) || view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
				// A view inside an AdapterView is clicked through its list, so the list's item
				// click listener runs.
				if (view.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) view.getParent();
					list.performItemClick(view, list.getPositionForView(view), 0);
				} else {
					view.performClick();
				}
				return;
			}
		}
		// Throws when no shown view has exactly that text.
		throw new IllegalArgumentException("Nothing shows " + text);
	}

	/** The texts that the view shows, a row on a line. */
	static String texts(View view) {
		// A hidden view and all its children print nothing.
		if (!view.isShown()) {
			return "";
		} else if (view instanceof ProgressBar || view instanceof ImageView) {
			// An ImageView with a drawable prints [image]. An empty ImageView or a progress bar
			// prints (loading), which play waits on.
			return view instanceof ImageView && ((ImageView) view).getDrawable() != null ? "[image]\n" : "(loading)\n";
		} else if (view instanceof TextView) {
			// A plain colour background adds the day mark; any other background counts as 0 and
			// adds none.
			int colour = view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
			return ((TextView) view).getText() + (colour == CalendarView.COLOUR_MARKED ? "*" : colour == CalendarView.COLOUR_CLOSED ? "-"
					: colour == CalendarView.COLOUR_SELECTED ? "!" : "") + "\n";
		}
		// A SwipeRefreshLayout that is refreshing also counts as loading.
		StringBuilder texts = new StringBuilder(view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing() ? "(loading)\n" : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		boolean row = view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL;
		// A horizontal LinearLayout, such as a calendar week or the header, joins its children's
		// lines with spaces into one line, as in "< December 2026 >".
		return row ? texts.toString().replace('\n', ' ').trim() + "\n" : texts.toString();
	}

	@Test
	public void run() throws Exception {
		// Entry point for manual runs: the booking_id, device_id and steps properties default to
		// salon-1, device-1 and just open.
		System.out.println(play(System.getProperty("booking_id", "salon-1"), System.getProperty("device_id", "device-1"), System.getProperty("steps", "")));
	}
}
