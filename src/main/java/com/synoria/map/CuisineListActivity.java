/*
 * Fills a list with the cuisine array, marks the cuisines named in the incoming list by matching
 * names, and returns as soon as a row is tapped. The result always holds exactly one
 * CuisineFilterBean, built from the tapped row's name. The back button closes the screen without
 * setting a result.
 */
package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.synoria.booking.R;
import com.synoria.map.bean.CuisineFilterBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a cuisine from the cuisine list (R.array.cuisine_list). The cuisines of the
 * "selectedCuisinesRadio" extra show as picked; the picked one goes back as the one-entry list
 * "selectedCuisines".
 */
public class CuisineListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuisine_list);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Final because the click listener reads it; list positions match the indices of this
        // array, which is what lets indexOf and get(position) line up with the rows.
        final List<String> cuisines = Arrays.asList(getResources().getStringArray(R.array.cuisine_list));
        ListView listView = (ListView) findViewById(R.id.cuisine_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, cuisines));
        @SuppressWarnings("unchecked")
        List<CuisineFilterBean> selected = (List<CuisineFilterBean>) getIntent().getSerializableExtra("selectedCuisinesRadio");
        // The extra may be absent, in which case no row starts checked.
        if (selected != null) {
            for (CuisineFilterBean bean : selected) {
                // Names not found in the array give -1 and are skipped, so stale or unknown
                // cuisines are ignored rather than failing.
                int position = cuisines.indexOf(bean.getName());
                if (position >= 0) {
                    listView.setItemChecked(position, true);
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<CuisineFilterBean> picked = new ArrayList<CuisineFilterBean>();
                // Only the tapped cuisine is returned; any rows preset from the extra are not
                // carried over.
                picked.add(new CuisineFilterBean(cuisines.get(position)));
                Intent data = new Intent();
                // The ArrayList is cast to Serializable so the intent stores the list as a single
                // extra.
                data.putExtra("selectedCuisines", (Serializable) picked);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
