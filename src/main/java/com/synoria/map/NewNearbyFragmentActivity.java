package com.synoria.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.fragments.BaseFragmentActivity;
import com.synoria.map.fragments.NearFragment;
import com.synoria.utils.Tools;

/**
 * The places of one kind around the map centre (a NearFragment): the kind is the place type
 * "subType" of the list category "category" (3001 sights, 3002 hotels, 3003 restaurants, 3004
 * play, 3005 shopping, 3007 services); the title is the type's name.
 */
public class NewNearbyFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_nearby);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int poiType = getPoiType();
        String title = getListTitle(poiType);
        ((TextView) findViewById(R.id.top_bar_title)).setText(title);
        NearFragment fragment = new NearFragment();
        fragment.setPoiType(poiType);
        fragment.setCategoryName(title);
        getSupportFragmentManager().beginTransaction().replace(R.id.nearby_container, fragment).commit();
    }

    /**
     * The place type the list shows.
     */
    protected int getPoiType() {
        return getIntent().getIntExtra("subType", 0);
    }

    /**
     * The list's title: the name of its place type.
     */
    protected String getListTitle(int poiType) {
        int textId = Tools.getPoiTypeTextId(getResources(), poiType, getPackageName());
        return textId != 0 ? getString(textId) : "";
    }
}
