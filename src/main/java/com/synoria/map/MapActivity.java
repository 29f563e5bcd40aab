package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.booking.R;
import com.synoria.utils.SynoriaApplication;

/**
 * The main map screen: it shows the engine's map view in the mode the intent asks for ("mode",
 * 0 by default) and opens a "realIntent" handed on from the splash once the map is up.
 */
public class MapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        FrameLayout mapContainer = (FrameLayout) findViewById(R.id.map_container);
        mapContainer.addView(SynoriaApplication.getInstance().getSurfaceView());
        dealIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        dealIntent(intent);
    }

    private void dealIntent(Intent intent) {
        final int mode = intent.getIntExtra("mode", 0);
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                CTopWnd.SetMode(mode);
            }
        });
        Intent realIntent = intent.getParcelableExtra("realIntent");
        if (realIntent != null) {
            intent.removeExtra("realIntent");
            startActivity(realIntent);
        }
    }
}
