/*
 * Shows one trip and reloads it from the local database each time the screen resumes, so stored
 * changes appear. The record from the intent serves for its id and as a fallback; the trip's
 * places are read by that id and given to the list adapter. Tapping a place converts every place
 * to an InfoBarItem and hands the list and the tapped one to SearchLogic.
 */
package com.synoria.map;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.db.OperDb;
import com.synoria.map.adapters.TripInfoListAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.TripDetailBean;
import com.synoria.map.bean.TripRecordBean;
import com.synoria.map.logics.SearchLogic;
import com.synoria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the user's trips ("tripRecord"): its day and its places in their order. A place opens on
 * the map with the other places of the trip.
 */
public class MyTripDetailActivity extends BaseActivity implements View.OnClickListener {
    private TripRecordBean tripRecord;
    /**
     * Replaced, not refilled, in onResume; the click listener reads this field at each tap, so it
     * sees the latest list.
     */
    private List<TripDetailBean> places = new ArrayList<TripDetailBean>();
    private TripInfoListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trip_detail);
        // Required: onResume reads its id, so a missing extra throws there.
        tripRecord = (TripRecordBean) getIntent().getSerializableExtra("tripRecord");
        findViewById(R.id.btnBack).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.my_trip_list);
        mAdapter = new TripInfoListAdapter(this, places);
        mAdapter.setOnClickViewListener(new TripInfoListAdapter.ClickViewListener() {
            @Override
            public void onClick(int position, int id) {
                // Built afresh on each tap from the current places, so position matches the list
                // the adapter was given.
                List<InfoBarItem> items = new ArrayList<InfoBarItem>();
                for (TripDetailBean place : places) {
                    items.add(toInfoBarItem(place));
                }
                SearchLogic.getInstance().clickItemIntentLogic(MyTripDetailActivity.this, items, items.get(position), 1, position);
            }
        });
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prefers the stored record with this id; if none is found, the one from the intent stays.
        TripRecordBean saved = OperDb.getInstance().getOneTripRecordBean(tripRecord.getId());
        if (saved != null) {
            tripRecord = saved;
        }
        SetTitleText(tripRecord.gettPlaceName());
        ((TextView) findViewById(R.id.my_trip_date)).setText(Tools.getShowTimeString(this, tripRecord.getTripTime() / 1000));
        List<TripDetailBean> list = OperDb.getInstance().getTripDetailBeans(tripRecord.getId());
        // A null result becomes an empty list, so neither the adapter nor the click listener sees
        // null.
        places = list == null ? new ArrayList<TripDetailBean>() : list;
        mAdapter.setData(places);
    }

    /**
     * Copies the id, names, coordinates, types, package id and zip path of a stored place into a
     * new InfoBarItem.
     */
    private static InfoBarItem toInfoBarItem(TripDetailBean place) {
        InfoBarItem item = new InfoBarItem();
        item.m_nPoiId = place.getM_PoiId();
        item.m_strResultText = place.getName();
        item.m_strSimpleName = place.getSimpleName();
        item.m_fx = place.getPointx();
        item.m_fy = place.getPointy();
        item.m_OrigPoitype = place.getM_OrigPoitype();
        item.m_poiRecommendedType = place.getM_poiRecommendedType();
        item.m_poiSponsorType = place.getM_poiSponsorType();
        item.m_nPackageId = place.getM_nPackageId();
        item.m_sZipFullPath = place.getM_sZipFullPath();
        return item;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }
}
