/*
 * Shows the summary of one offer before it is reserved, read wholly from the launching intent: the
 * product bean gives the fallback title, the partner name, the summary and the price, its filter
 * gives the stay dates, and a separate string extra gives the check-in instructions. The pay-now
 * choice stored on the product decides which hotel price is shown. The reserve button only shows a
 * toast saying payment is unavailable, and nothing is returned to the caller.
 */
package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.synoria.bean.POIDetailBookInfoBean;
import com.synoria.booking.R;
import com.synoria.map.bean.ProductIntentBean;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The reservation of an offer ("productIntentBean", titled "topTitleName"): the offer, its price
 * (a room's for the way of paying chosen), the stay or date of the filter and the hotel's check-in
 * instructions ("checkInStructionStr"). Reserving needs payment, which this build does not take.
 */
public class ReservationActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_summary);
        Intent intent = getIntent();
        // The caller must supply this extra, since the offer is read from it below without a null
        // check.
        ProductIntentBean product = (ProductIntentBean) intent.getSerializableExtra("productIntentBean");
        String title = intent.getStringExtra("topTitleName");
        ((TextView) findViewById(R.id.top_bar_title)).setText(TextUtils.isEmpty(title) ? product.title : title);
        // With no offer, the name, summary and price views keep what the layout gives them.
        POIDetailBookInfoBean offer = product.currBookInfoBean;
        if (offer != null) {
            ((TextView) findViewById(R.id.booking_name)).setText(offer.m_PartnerName);
            ((TextView) findViewById(R.id.booking_summary)).setText(offer.m_Summary);
            TextView price = (TextView) findViewById(R.id.booking_price);
            // For these offers the product's pay-now flag selects both the price and the unit from
            // the bean. Other offers use their stored price and unit, and the only flag passed
            // differently is the first boolean.
            if (offer.m_bIsExpedia) {
                Tools.setPrice(this, price, offer.getHotelDisplayPrice(product.bPayNow), offer.getHotelUnit(product.bPayNow), false, false, true);
            } else {
                Tools.setPrice(this, price, offer.m_fPrice, offer.m_nUnit, true, false, true);
            }
        }
        // A check-in of 0 means no date is set. Both ends are epoch milliseconds formatted as
        // "dd-MM-yyyy" in the app locale, so a full stay reads "dd-MM-yyyy - dd-MM-yyyy", and a
        // check-out of 0 leaves only the first day.
        if (product.filterBean != null && product.filterBean.getCheckIn() != 0) {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Tools.getAppLocale());
            String stay = format.format(new Date(product.filterBean.getCheckIn()));
            if (product.filterBean.getCheckOut() != 0) {
                stay += " - " + format.format(new Date(product.filterBean.getCheckOut()));
            }
            ((TextView) findViewById(R.id.booking_date)).setText(stay);
        }
        String instructions = intent.getStringExtra("checkInStructionStr");
        // The instruction view is made visible only for a non-empty extra; otherwise it keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(instructions)) {
            TextView instructionTv = (TextView) findViewById(R.id.booking_instruction);
            instructionTv.setVisibility(View.VISIBLE);
            instructionTv.setText(instructions);
        }
        findViewById(R.id.booking_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No reservation is made and no result is set: the tap only shows this message.
                Tools.showToast(R.string.sPaymentUnavailable);
            }
        });
    }
}
