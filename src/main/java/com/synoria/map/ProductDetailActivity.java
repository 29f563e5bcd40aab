/*
 * Reads the ProductIntentBean from the intent and fills the name, text and price from its chosen
 * offer. Tapping the button forwards the same bean to the reservation screen.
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

/**
 * An offer of a place ("productIntentBean": the place and the offer chosen on it): its name, text
 * and price, with the button that goes on to reserve it (ReservationActivity).
 */
public class ProductDetailActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_summary);
        // The extra is required: its title is read on the next line without a null check.
        final ProductIntentBean product = (ProductIntentBean) getIntent().getSerializableExtra("productIntentBean");
        ((TextView) findViewById(R.id.top_bar_title)).setText(product.title);
        POIDetailBookInfoBean offer = product.currBookInfoBean;
        // Without an offer, the name, text and price views keep what the layout gives them, and
        // the button still works; with one, the detail text is shown when it is not empty,
        // otherwise the summary.
        if (offer != null) {
            ((TextView) findViewById(R.id.booking_name)).setText(offer.m_PartnerName);
            ((TextView) findViewById(R.id.booking_summary)).setText(
                    TextUtils.isEmpty(offer.m_Detailinfo) ? offer.m_Summary : offer.m_Detailinfo);
            Tools.setPrice(this, (TextView) findViewById(R.id.booking_price), offer.m_fPrice, offer.m_nUnit, true, false, true);
        }
        findViewById(R.id.booking_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reserve = new Intent(ProductDetailActivity.this, ReservationActivity.class);
                // The same bean, with the place and its chosen offer, is passed on under the same
                // key.
                reserve.putExtra("productIntentBean", product);
                startActivity(reserve);
            }
        });
    }
}
