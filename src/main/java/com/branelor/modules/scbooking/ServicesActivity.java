/*
 * Lists the services for the booking id received in the launching intent and opens a detail screen
 * for a tapped service. onCreate binds the views and calls loadServices, which sends a Volley GET
 * built from the booking id on the shared BookingRequestQueue; the same method runs on every swipe
 * refresh. A successful, non-empty response replaces the list adapter and hides the loader and
 * error layout. No network, a request error, unparsable JSON or an empty list show the error
 * layout instead, and the load paths in loadServices stop the refresh spinner.
 */
package com.branelor.modules.scbooking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branelor.modules.scbooking.BookingIO.BookingService;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.modules.scbooking.BookingIO.ServiceList;
import com.branelor.modules.scbooking.BookingIO.ServiceUrls;
import com.branelor.modules.scbooking.adapter.ServicesAdapter;
import com.branelor.widget.SCAdActivity;

import java.util.HashMap;

import org.json.JSONException;

public class ServicesActivity extends SCAdActivity {

    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar progressBar;
    public LinearLayout errorLayout;
    public TextView errorMessage;

    private String pageId;

    /**
     * The refresh listener captures bookingId, so every swipe refresh reloads with the id from the
     * launching intent.
     */
    private void initViews(final String bookingId) {
        errorLayout = findViewById(R.id.service_list_error);
        progressBar = findViewById(R.id.progress_loader);
        listView = findViewById(R.id.services_list);
        refreshLayout = findViewById(R.id.loader);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadServices(bookingId);
            }
        });
        errorMessage = findViewById(R.id.service_list_error_message);
    }

    /**
     * Sets the network message; callers stop the refresh spinner themselves.
     */
    private void showNetworkError() {
        errorMessage.setText(R.string.scbooking_error_network);
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves errorMessage unchanged, so it shows the layout's own text or a message set by an
     * earlier showNetworkError.
     */
    private void showEmptyError() {
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    public void loadServices(final String bookingId) {
        // Without network no request is made; the error is shown and the spinner is stopped.
        if (!BookingUtils.isNetworkAvailable(getSystemService(Context.CONNECTIVITY_SERVICE))) {
            showNetworkError();
            refreshLayout.setRefreshing(false);
        } else {
            HashMap<String, String> tokenMap = new HashMap<>();
            tokenMap.put("booking_id", bookingId);
            // booking_id is the only token passed to the GET_SERVICES URL.
            final String url = ServiceUrls.buildUrl(ServiceUrls.Action.GET_SERVICES, tokenMap);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // A JSONException leaves bookingServices null, which is handled the
                            // same way as an empty list.
                            ServiceList bookingServices = null;
                            try {
                                bookingServices = new ServiceList(s);
                            } catch (JSONException e) {
                                Log.e("ServicesActivity", e.getMessage(), e);
                            }

                            if (bookingServices == null) {
                                Log.e("ServicesActivity", "Service collection is null");
                                showEmptyError();
                                return;
                            }

                            if (bookingServices.size() == 0) {
                                showEmptyError();
                                return;
                            }

                            // Each successful load installs a new adapter, replacing the previous
                            // list.
                            ServicesAdapter servicesAdapter = new ServicesAdapter(ServicesActivity.this, bookingServices);
                            listView.setAdapter(servicesAdapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Intent serviceIntent = new Intent(getApplicationContext(), ServiceDetailsActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The clicked row's item is cast to BookingService and
                                    // parcelled as "service" inside the "args" bundle, which are
                                    // the keys ServiceDetailsActivity reads.
                                    BookingService item = (BookingService) adapterView.getAdapter().getItem(i);
                                    bundle.putParcelable("service", item);
                                    serviceIntent.putExtra("args", bundle);
                                    serviceIntent.putExtra("PAGE_ID", pageId);
                                    startActivity(serviceIntent);
                                }
                            });

                            progressBar.setVisibility(View.GONE);
                            // Hiding the error layout clears any error left by an earlier failed
                            // load.
                            errorLayout.setVisibility(View.GONE);
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Log.e("ServicesActivity", volleyError.getMessage(), volleyError);
                            showNetworkError();
                            refreshLayout.setRefreshing(false);
                        }
                    }
            );
            BookingRequestQueue.getInstance().add(stringRequest);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scbooking_services_list_layout);
        onContentViewSet();

        Intent intent = getIntent();
        final String bookingId = intent.getStringExtra("booking_id");
        pageId = intent.getStringExtra("PAGE_ID");

        initViews(bookingId);

        // Without network only the error layout is shown and no request is sent.
        if (!BookingUtils.isNetworkAvailable(getSystemService(Context.CONNECTIVITY_SERVICE))) {
            showNetworkError();
        } else {
            loadServices(bookingId);
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Activity's onCreateView factory hook runs for views inflated in this activity, so the
        // title is set on each such call; the returned view comes from the default implementation.
        setTitle(R.string.scbooking_title_booking_services);
        return super.onCreateView(parent, name, context, attrs);
    }
}
