package com.synoria.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.fragments.BaseFragmentActivity;
import com.synoria.map.fragments.PhotoNearbyFragment;

/**
 * The photos users took around the map centre (a PhotoNearbyFragment).
 */
public class PhotoFragmentActivity extends BaseFragmentActivity {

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
        ((TextView) findViewById(R.id.top_bar_title)).setText(R.string.sPhotos);
        getSupportFragmentManager().beginTransaction().replace(R.id.nearby_container, new PhotoNearbyFragment()).commit();
    }
}
