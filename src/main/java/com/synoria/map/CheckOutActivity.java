/*
 * Keeps two parallel collections: hotels holds the cart entries and the adapter holds their titles
 * at the same positions, so a tapped row's position indexes straight into hotels. Both are rebuilt
 * from the shared CartUtils.cartBeanList on every resume, which picks up changes made on the
 * checkout screen.
 */
package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.bean.CartBean;
import com.synoria.utils.CartUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Checking out the shopping cart: lists its hotel entries; each is booked and paid on its own
 * checkout screen (ExpediaCheckOutActivity, extra "cart").
 */
public class CheckOutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index-aligned with the adapter's rows; it must always be cleared and filled together with
     * the adapter, or taps would open the wrong entry.
     */
    private final List<CartBean> hotels = new ArrayList<CartBean>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        ((TextView) findViewById(R.id.top_bar_title)).setText(com.dorlanor.R.string.sPurchaseCheckout);
        findViewById(R.id.btnBack).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CheckOutActivity.this, ExpediaCheckOutActivity.class);
                // The position is valid for hotels because both lists were filled in the same loop
                // in onResume.
                intent.putExtra("cart", hotels.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Lists the hotel entries again: one paid on its checkout screen has left the cart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hotels.clear();
        adapter.clear();
        // A null cart leaves the list empty.
        if (CartUtils.cartBeanList != null) {
            for (CartBean bean : CartUtils.cartBeanList) {
                // Only type 1 entries with a positive count are listed; for example, a type 1
                // entry whose count has dropped to 0 is skipped.
                if (bean.getType() == 1 && bean.getCount() > 0) {
                    hotels.add(bean);
                    adapter.add(bean.getTitle());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }
}
