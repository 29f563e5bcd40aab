/*
 * Edits the list of rooms, each a HotelPeopleSetBean, for a hotel stay. datas starts from the
 * "list" extra, or from one room with one adult, and is the list the adapter displays. An add-room
 * footer appends new rooms and is hidden once MAX_ROOMS is reached. Done returns datas itself,
 * either posted on EventBus or put in the result as "people".
 */
package com.synoria.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.adapters.HotelPeopleSetAdapter;
import com.synoria.map.bean.HotelPeopleSetBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Sets the rooms of a hotel stay and the guests of each (the list "list" of HotelPeopleSetBean
 * it starts from). Up to 8 rooms; the first one cannot be removed. Done hands the rooms back as
 * "people", or posts the list on EventBus when "isEventBus" is set.
 */
public class HotelPeopleSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Checked both when showing the footer and again in the add click, so no path can go above
     * eight rooms.
     */
    private static final int MAX_ROOMS = 8;

    /**
     * The same list object is given to the adapter, so each change here must be followed by
     * notifyDataSetChanged.
     */
    private final List<HotelPeopleSetBean> datas = new ArrayList<HotelPeopleSetBean>();
    private HotelPeopleSetAdapter adapter;
    private View addRoomView;
    private boolean isEventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_people_set);
        isEventBus = getIntent().getBooleanExtra("isEventBus", false);
        @SuppressWarnings("unchecked")
        List<HotelPeopleSetBean> list = (List<HotelPeopleSetBean>) getIntent().getSerializableExtra("list");
        if (list != null) {
            // Takes the entries of the passed list into this screen's own list.
            datas.addAll(list);
        }
        // A missing or empty list still yields one room, so Done never returns no rooms.
        if (datas.isEmpty()) {
            datas.add(newRoom());
        }
        ((TextView) findViewById(R.id.top_bar_title)).setText(com.dorlanor.R.string.sSelectPeople);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.button_done).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listview);
        // The footer is the list's last row; the adapter hides it when a removal leaves 8 rooms.
        addRoomView = LayoutInflater.from(this).inflate(R.layout.item_add_room, listView, false);
        addRoomView.setOnClickListener(this);
        // Footers are added before setAdapter, which older ListView versions require.
        listView.addFooterView(addRoomView);
        adapter = new HotelPeopleSetAdapter(datas, this);
        listView.setAdapter(adapter);
        // Hides the footer at once when the passed list already holds eight rooms.
        showAddRoom();
    }

    /**
     * A new room has one adult; its other fields keep the bean's defaults.
     */
    private static HotelPeopleSetBean newRoom() {
        HotelPeopleSetBean bean = new HotelPeopleSetBean();
        bean.setAdultCount(1);
        return bean;
    }

    private void showAddRoom() {
        addRoomView.setVisibility(datas.size() < MAX_ROOMS ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            // The footer's click reaches this case only if the root view of item_add_room carries
            // this id.
            case R.id.layout_add_room:
                if (datas.size() < MAX_ROOMS) {
                    datas.add(newRoom());
                    adapter.notifyDataSetChanged();
                    showAddRoom();
                }
                break;
            case R.id.button_done:
                if (isEventBus) {
                    // Posts the live list itself, not a copy.
                    EventBus.getDefault().post(datas);
                } else {
                    Intent data = new Intent();
                    // The cast selects the Serializable overload of putExtra; the list is an
                    // ArrayList, which is serializable.
                    data.putExtra("people", (Serializable) datas);
                    setResult(Activity.RESULT_OK, data);
                }
                finish();
                break;
        }
    }
}
