/*
 * Builds a single-choice list with one row per entry of StorageManager.paths, each row showing the
 * path and its usable space, and checks the first row. The strings are built once, in onCreate, so
 * the free space shown is what it was when the screen opened.
 */
package com.synoria.worldlist;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.synoria.booking.R;
import com.synoria.map.BaseActivity;
import com.synoria.map.StorageManager;
import com.synoria.utils.UnitConvert;

import java.io.File;

/**
 * The storage volumes the maps can be kept on (StorageManager.paths) with the free space of each;
 * the one the maps are on is checked.
 */
public class ChangeStorageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        SetTitleText(getString(R.string.sStorage));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String[] rows = new String[StorageManager.paths.length];
        for (int i = 0; i < rows.length; i++) {
            // getUsableSpace gives bytes, and 0 for a path that names no volume. Dividing by 1024
            // hands UnitConvert kilobytes: 2,147,483,648 bytes become 2,097,152.
            long freeKb = new File(StorageManager.paths[i]).getUsableSpace() / 1024;
            rows[i] = getString(R.string.sStorageFree, StorageManager.paths[i], UnitConvert.getFileSizeStr(freeKb, true));
        }
        ListView list = (ListView) findViewById(R.id.simple_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, rows));
        // With an empty path array there is no row 0 to check.
        if (rows.length > 0) {
            list.setItemChecked(0, true);
        }
    }
}
