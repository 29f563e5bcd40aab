/*
 * Shows one paid hotel booking and builds one room row per confirmation. All data comes from the
 * "expediaOrderBean" extra, with an optional full address and thumbnail URL from their own extras.
 * Each confirmation of the order's itinerary becomes a HotelOrderRoomDetailView, numbered from 1
 * and given the same order and itinerary.
 */
package com.synoria.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.synoria.booking.R;
import com.synoria.map.bean.ExpediaOrderBean;
import com.synoria.map.bean.HotelConfirmationBean;
import com.synoria.map.bean.ItineraryBean;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.synoria.views.HotelOrderRoomDetailView;

import java.util.List;

/**
 * A paid hotel booking of the order list ("expediaOrderBean"): the hotel with its picture
 * ("orderThumb") and full address ("hotelWholeAddress"), the stay, the amount charged, the
 * itinerary number, and each booked room (HotelOrderRoomDetailView, from which a room can be
 * cancelled).
 */
public class HotelOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_order_detail);
        ((TextView) findViewById(R.id.top_bar_title)).setText(com.dorlanor.R.string.sOrderDetail);
        findViewById(R.id.btnBack).setOnClickListener(this);
        ExpediaOrderBean order = (ExpediaOrderBean) getIntent().getSerializableExtra("expediaOrderBean");
        // With no order, the screen keeps only its title and back button; every field below needs
        // the order.
        if (order == null) {
            return;
        }
        ((TextView) findViewById(R.id.textview_name)).setText(order.getHotelName());
        // A missing or empty extra falls back to the order's own address.
        String address = getIntent().getStringExtra("hotelWholeAddress");
        ((TextView) findViewById(R.id.textview_address)).setText(TextUtils.isEmpty(address) ? order.getHotelAddress() : address);
        ((TextView) findViewById(R.id.textview_content)).setText(order.getSimpleOrderInfo(this));
        ((TextView) findViewById(R.id.textview_stutas)).setText(order.getBookingStatus());
        ((TextView) findViewById(R.id.textview_itinerary)).setText(String.valueOf(order.getItineraryId()));
        // The currency is stored as a string on the order and is mapped by UnitConvert before
        // Tools formats the charged amount.
        Tools.setPrice(this, (TextView) findViewById(R.id.textview_price), order.getChargeableRate(),
                UnitConvert.getCurrencyByStr(order.getChargeableCurrency()), false, true, true);
        String thumb = getIntent().getStringExtra("orderThumb");
        SimpleDraweeView thumbImg = (SimpleDraweeView) findViewById(R.id.thumb_img);
        // A missing URL loads the placeholder drawable directly instead of trying an empty URL.
        if (!TextUtils.isEmpty(thumb)) {
            ImageLoader.loadImage(thumbImg, thumb, com.dorlanor.R.drawable.poiphoto_50);
        } else {
            ImageLoader.loadDrawable(thumbImg, com.dorlanor.R.drawable.poiphoto_50);
        }
        ItineraryBean itinerary = order.getItinerary();
        // A missing itinerary and a missing confirmation list are handled the same way: no room
        // rows are added.
        List<HotelConfirmationBean> rooms = itinerary == null ? null : itinerary.getHotelConfirmation();
        if (rooms != null) {
            LinearLayout roomsLayout = (LinearLayout) findViewById(R.id.layout_rooms);
            for (int i = 0; i < rooms.size(); i++) {
                // i + 1 is the shown room number, e.g. the second confirmation becomes room 2.
                roomsLayout.addView(new HotelOrderRoomDetailView(this, i + 1, rooms.get(i), order, itinerary, true));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }
}
