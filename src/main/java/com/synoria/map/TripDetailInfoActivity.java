/*
 * Reads a trip's places as an Object array and casts each element to TripPoiInfoBean. It turns
 * them into InfoBarItems through PoiLogic, labelled with the trip string, and takes the row names
 * from simpleName. A tap hands the items to SearchLogic as the other list screens do. The route
 * button is offered only for an offline trip that has a trip bean.
 */
package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.tools.Jump2MapUtils;
import com.synoria.bean.NewTripBean;
import com.synoria.bean.TripPoiInfoBean;
import com.synoria.booking.R;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.views.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * All the places of a trip ("tripPoiInfo", of the trip "newTripBean", titled "title"); a tap shows
 * the place on the map, and an offline trip ("isOnlie" false) offers the route through them.
 */
public class TripDetailInfoActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_list);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.top_bar_title)).setText(intent.getStringExtra("title"));
        final NewTripBean trip = (NewTripBean) intent.getSerializableExtra("newTripBean");
        // Any element that is not a TripPoiInfoBean throws ClassCastException; a missing extra
        // gives an empty list.
        Object[] places = (Object[]) intent.getSerializableExtra("tripPoiInfo");
        List<TripPoiInfoBean> tripPlaces = new ArrayList<TripPoiInfoBean>();
        if (places != null) {
            for (Object place : places) {
                tripPlaces.add((TripPoiInfoBean) place);
            }
        }
        // The rows come from tripPlaces but taps index items, so a position matches only when the
        // converter returns one item per place, in the same order.
        final List<InfoBarItem> items = PoiLogic.getInstance().tripPoiInfo2InfoBarList(tripPlaces, getString(R.string.sTrip));
        List<String> names = new ArrayList<String>();
        for (TripPoiInfoBean place : tripPlaces) {
            names.add(place.simpleName);
        }
        ListView list = (ListView) findViewById(R.id.detail_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        findViewById(R.id.detail_list_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchLogic.getInstance().clickItemShowFullPoiInfo(TripDetailInfoActivity.this, items, items.get(position), 1, position);
            }
        });
        // The key is spelled "isOnlie", as the callers send it; a missing extra counts as offline.
        // Without a trip bean the button stays hidden.
        if (!intent.getBooleanExtra("isOnlie", false) && trip != null) {
            Button routeButton = (Button) findViewById(R.id.detail_list_button);
            routeButton.setVisibility(View.VISIBLE);
            routeButton.setText(R.string.sRoutePlan);
            routeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The route uses the trip's own poi ids, not the places listed on this screen.
                    Jump2MapUtils.jump2MapRoutePlan(TripDetailInfoActivity.this, trip.m_nPoiIds);
                }
            });
        }
    }
}
