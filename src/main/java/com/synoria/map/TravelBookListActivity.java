/*
 * Converts each popular destination of the book into an InfoBarItem through PoiLogic, and keeps
 * its name in a parallel list for the rows. A tap hands the whole item list, the tapped item and
 * its index to SearchLogic. The extra key is the lowercase "travelbookbean", unlike the
 * "travelBookBean" key the contents screen reads.
 */
package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.jnibean.TravelBookLinkBean;
import com.synoria.booking.R;
import com.synoria.jnibean.TravelBookDetailBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.views.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The popular destinations of a travel book ("travelbookbean", titled "title"); a tap shows the
 * destination's detail on the map.
 */
public class TravelBookListActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_list);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.top_bar_title)).setText(intent.getStringExtra("title"));
        TravelBookDetailBean book = (TravelBookDetailBean) intent.getSerializableExtra("travelbookbean");
        final List<InfoBarItem> items = new ArrayList<InfoBarItem>();
        List<String> names = new ArrayList<String>();
        // A null book or destination list gives an empty list, and the empty view is shown.
        if (book != null && book.m_5PopularDestinations != null) {
            for (TravelBookLinkBean destination : book.m_5PopularDestinations) {
                // Items and names are added in the same order, so a row's position indexes items.
                items.add(PoiLogic.getInstance().travelBook2InfoBarItem(destination));
                names.add(destination.m_strName);
            }
        }
        ListView list = (ListView) findViewById(R.id.detail_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        findViewById(R.id.detail_list_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The literal 1 and the position are passed on as they stand.
                SearchLogic.getInstance().clickItemShowFullPoiInfo(TravelBookListActivity.this, items, items.get(position), 1, position);
            }
        });
    }
}
