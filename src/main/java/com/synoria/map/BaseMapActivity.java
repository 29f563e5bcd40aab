package com.synoria.map;

import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import com.synoria.map.adapters.GestureCallBack;
import com.synoria.map.fragments.BaseFragmentActivity;
import com.synoria.map.fragments.Turnable;
import com.synoria.utils.SynoriaApplication;
import com.synoria.views.CusGLSurfaceView;

/**
 * Base of the screens that show the map (the engine's shared map view) in a part of their own
 * layout: the map view is put into getMapContainer() whenever the screen comes to the front (the
 * view is shared, so another screen may have taken it meanwhile), with the screen's gesture
 * callback. The screen hears orientation changes through portrait() and landscape().
 */
public abstract class BaseMapActivity extends BaseActivity implements Turnable {

    private boolean isResume;

    /**
     * The part of the layout the map shows in.
     */
    public abstract FrameLayout getMapContainer();

    /**
     * What the screen does with the gestures on the map.
     */
    public abstract GestureCallBack getMapGestureCallback();

    /**
     * Whether the user may zoom the map here.
     */
    public abstract boolean isScale();

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        FrameLayout container = getMapContainer();
        if (container != null && container.getChildCount() == 0) {
            CusGLSurfaceView mapView = SynoriaApplication.getInstance().getSurfaceView();
            if (mapView.getParent() instanceof FrameLayout) {
                ((FrameLayout) mapView.getParent()).removeView(mapView);
            }
            mapView.setGestureCallBack(getMapGestureCallback(), this, isScale());
            container.addView(mapView, 0);
        }
    }

    @Override
    protected void onPause() {
        isResume = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        FrameLayout container = getMapContainer();
        if (container != null) {
            container.removeView(SynoriaApplication.mGLSurfaceview);
        }
        super.onDestroy();
    }

    /**
     * Whether the screen is in front of the user now.
     */
    public boolean isResume() {
        return isResume;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaseFragmentActivity.turn(this, newConfig);
    }

    @Override
    public void portrait() {
    }

    @Override
    public void landscape() {
    }

    /**
     * The back button of the top bar: leaves the screen.
     */
    public void onClickBack(View view) {
        finish();
    }
}
