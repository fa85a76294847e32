/*
 * Displays one booking service chosen in ServicesActivity. onCreate sets the layout, binds the
 * views, takes the BookingService parcelable "service" from the "args" bundle extra and passes it
 * to showService. showService fills the title, description, price and image, then swaps the loader
 * for the content.
 */
package com.branelor.modules.scbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branelor.modules.scbooking.BookingIO.BookingService;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.widget.SCAdActivity;

public class ServiceDetailsActivity extends SCAdActivity {
    private LinearLayout rootLayout;
    private TextView descriptionView;
    private TextView titleView;
    private ProgressBar loader;
    private ImageView imageView;
    private TextView priceView;

    private void showService(BookingService bookingService) {
        titleView.setText(bookingService.title);
        descriptionView.setText(bookingService.description);

        String strPrice;

        // A currencyCode of 0 shows the free-price label, and unitPrice is not formatted at all.
        if (bookingService.currencyCode == 0) {
            strPrice = getString(R.string.scbooking_price_free);
        } else {
            strPrice = BookingUtils.formatPrice(bookingService.unitPrice, bookingService.currencyCode);
        }
        priceView.setText(strPrice);

        BookingUtils.loadImage(imageView, bookingService.photoUrl, this);

        // The content is revealed only after every field has been set.
        loader.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
    }

    private void bindViews() {
        loader = findViewById(R.id.svc_detail_loader);
        descriptionView = findViewById(R.id.svc_detail_description);
        titleView = findViewById(R.id.svc_detail_title);
        imageView = findViewById(R.id.svc_detail_image);
        rootLayout = findViewById(R.id.svc_detail_root);
        priceView = findViewById(R.id.svc_detail_price);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scbooking_activity_service_details);
        onContentViewSet();

        setTitle(R.string.scbooking_title_booking_service_details);

        // findViewById searches the content view, so binding has to follow setContentView.
        bindViews();

        Intent intent = getIntent();
        // The starting intent must carry an "args" bundle; without one, getBundleExtra returns
        // null and the next line throws.
        Bundle bundle = intent.getBundleExtra("args");
        BookingService bookingService = bundle.getParcelable("service");
        showService(bookingService);
    }
}
