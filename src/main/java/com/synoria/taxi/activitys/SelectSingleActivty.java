/*
 * Shows the texts passed in as a single-choice list under the given title. If the passed position
 * lies inside the list, that row starts checked. A tap on a row returns its index and text with
 * RESULT_OK and closes the screen. The back button closes the screen without calling setResult, so
 * the caller gets the Android default, RESULT_CANCELED.
 */
package com.synoria.taxi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.BaseActivity;

import java.util.List;

/**
 * Picks one entry of a list of texts: "list" (the texts), "title" and "position" (the entry
 * shown as picked, -1 for none). The picked entry goes back as "position" (its index, as text)
 * and "content" (its text).
 */
public class SelectSingleActivty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_single);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.top_bar_title)).setText(intent.getStringExtra("title"));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Callers must put "list" as a serializable List of String. The cast is unchecked, so a
        // list holding other types only shows up as an error once a row is read as a String.
        @SuppressWarnings("unchecked")
        final List<String> list = (List<String>) intent.getSerializableExtra("list");
        ListView listView = (ListView) findViewById(R.id.select_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, list));
        int position = intent.getIntExtra("position", -1);
        // A position of -1, the default when none is passed, or any out-of-range position checks
        // no row, so the list opens with nothing picked. For example, position 5 with 3 texts is
        // ignored.
        if (position >= 0 && position < list.size()) {
            listView.setItemChecked(position, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The index goes back as a String, not an int, so callers must read it with
                // getStringExtra; tapping the third row returns "2".
                data.putExtra("position", String.valueOf(position));
                data.putExtra("content", list.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
