/*
 * Shows one partner tour from the values in its Intent. The trip name goes to both the top bar and
 * the booking name, the product code to the summary line, and the picture is read out of the zip
 * file at the given path. The booking button only shows a toast that payment is unavailable.
 */
package com.synoria.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

/**
 * A tour of the tour partner ("productCode", "tripName", its picture "pictureId" in the zip file
 * "path"). Booking it needs payment, which this build does not take.
 */
public class ViatorPriceDisplayActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_summary);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.top_bar_title)).setText(intent.getStringExtra("tripName"));
        ((TextView) findViewById(R.id.booking_name)).setText(intent.getStringExtra("tripName"));
        ((TextView) findViewById(R.id.booking_summary)).setText(intent.getStringExtra("productCode"));
        // The screen density is cut to a whole number before it is passed, so 1.5 becomes 1, and a
        // missing pictureId falls back to 0. When no bitmap comes back, the image view keeps what
        // its layout gives it.
        Bitmap picture = Tools.getZipPicByZipPath(intent.getLongExtra("pictureId", 0), intent.getStringExtra("path"),
                (int) getResources().getDisplayMetrics().density);
        if (picture != null) {
            ((ImageView) findViewById(R.id.booking_pic)).setImageBitmap(picture);
        }
        findViewById(R.id.booking_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.showToast(R.string.sPaymentUnavailable);
            }
        });
    }
}
