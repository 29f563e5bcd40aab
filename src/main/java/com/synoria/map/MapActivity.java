package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.common.jnibean.SearchResultItem;
import com.synoria.booking.R;
import com.synoria.jnibean.PoiIdPosBean;
import com.synoria.map.adapters.DetailViewCallBack;
import com.synoria.map.adapters.GestureCallBack;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.MapLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.utils.SynoriaApplication;
import com.synoria.views.DetailInfoItemView;
import com.synoria.views.DetailInfoView;

/**
 * The main map screen: it shows the engine's map view in the mode the intent asks for ("mode",
 * 0 by default), shows the places a search picked (action "search_result") with their
 * detail panel, turns the touches on the map into map gestures, and opens a "realIntent" handed
 * on from the splash once the map is up.
 */
public class MapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        FrameLayout mapContainer = (FrameLayout) findViewById(R.id.map_container);
        mapContainer.addView(SynoriaApplication.getInstance().getSurfaceView());
        SynoriaApplication.getInstance().getSurfaceView().setGestureCallBack(mapGesture, this, true);
        dealIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        ((DetailInfoView) findViewById(R.id.detail_info_view)).recycleView();
        stopAutoRotation();
        // The field, not getSurfaceView(), which would take the view from a screen holding it now.
        ((FrameLayout) findViewById(R.id.map_container)).removeView(SynoriaApplication.mGLSurfaceview);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && pickerPage != null) {
            pickerPage.setDateAndPeople(requestCode, data);
        }
    }

    /** The page of the detail panel that started a picker (dates, people) and gets its result. */
    private DetailInfoItemView pickerPage;

    /** The detail panel: a page moved to moves the map to its place. */
    private final DetailViewCallBack detailCallBack = new DetailViewCallBack() {
        @Override
        public void onClick(int viewId, InfoBarItem infoItem) {
        }

        @Override
        public void onPageSelected(int position, final InfoBarItem infoItem) {
            CommonApplication.zorroHandler.post(new Runnable() {
                @Override
                public void run() {
                    CTopWnd.SetPosition((float) infoItem.m_fx, (float) infoItem.m_fy);
                }
            });
            MapLogic.setFlagPosition(true, RESULT_FLAG, (float) infoItem.m_fx, (float) infoItem.m_fy);
        }

        @Override
        public void getChildView(DetailInfoItemView childView) {
            pickerPage = childView;
        }
    };

    /**
     * Shows the detail panel of the item, paging through the list it came with (null: only it),
     * opened to its full height when showFull.
     */
    private void showDetail(InfoBarItem item, java.util.List<InfoBarItem> list, boolean showFull) {
        if (list == null || !list.contains(item)) {
            list = new java.util.ArrayList<InfoBarItem>(java.util.Collections.singletonList(item));
        }
        DetailInfoView detailView = (DetailInfoView) findViewById(R.id.detail_info_view);
        detailView.setVisibility(android.view.View.VISIBLE);
        detailView.recycleChildView();
        detailView.showDetail(list, item, detailCallBack, showFull, true, 0);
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
        if ("search_result".equals(intent.getAction())) {
            showSearchResult(intent);
        }
        Intent realIntent = intent.getParcelableExtra("realIntent");
        if (realIntent != null) {
            intent.removeExtra("realIntent");
            startActivity(realIntent);
        }
    }

    /** Degrees the map turns at each step of a landmark rotation, and the time of a step in ms. */
    private static final float ROTATION_STEP = 1f;
    private static final long ROTATION_INTERVAL = 50;
    private final android.os.Handler rotationHandler = new android.os.Handler();
    private final Runnable rotationRunnable = new Runnable() {
        @Override
        public void run() {
            CTopWnd.SetAngle((CTopWnd.GetAngle() + ROTATION_STEP) % 360);
            rotationHandler.postDelayed(this, ROTATION_INTERVAL);
        }
    };

    /**
     * Turns the map slowly around the landmark shown, until stopAutoRotation.
     */
    public void startRotationLandmark() {
        stopAutoRotation();
        rotationHandler.post(rotationRunnable);
    }

    /**
     * Stops the landmark rotation.
     */
    public void stopAutoRotation() {
        rotationHandler.removeCallbacks(rotationRunnable);
    }

    /**
     * Holds the fly-over of the landmark (its rotation) while the user works in the detail panel.
     */
    public void pauseHeliMode() {
        stopAutoRotation();
    }

    /** Flag slot of the place shown (MapLogic's flags). */
    static final int RESULT_FLAG = 8;

    /**
     * Shows the places a search picked ("InfoBarItem", and the list it came with, "InfoBarList"):
     * the map moves to the item in the style of its kind (MapLogic.poi2MapSet), flags it and
     * highlights it, and marks the places of the list; recommended places ("isSpeaclDealPoi") are
     * marked with their prices ("nRecommendType"). The detail panel shows the item, open at full
     * height when "isShowFullPoi".
     */
    @SuppressWarnings("unchecked")
    private void showSearchResult(Intent intent) {
        InfoBarItem item = (InfoBarItem) intent.getSerializableExtra("InfoBarItem");
        if (item == null) {
            return;
        }
        java.util.List<InfoBarItem> list = (java.util.List<InfoBarItem>) intent.getSerializableExtra("InfoBarList");
        showResult(item, list);
        showDetail(item, list, intent.getBooleanExtra("isShowFullPoi", false));
        if (intent.getBooleanExtra("isSpeaclDealPoi", false)) {
            MapLogic.getInstance().LoadRecommendedPoiOnMap(intent.getIntExtra("nRecommendType", 0));
        }
    }

    /**
     * Moves the map to the item in the style of its kind, flags and highlights it and marks the
     * places of the list (null for none).
     */
    private void showResult(final InfoBarItem item, final java.util.List<InfoBarItem> list) {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                MapLogic.poi2MapSet(item, false);
                CTopWnd.SetPosition((float) item.m_fx, (float) item.m_fy);
                CTopWnd.SetSearchedPoiId((int) item.m_nPoiId);
                java.util.List<PoiIdPosBean> marks = new java.util.ArrayList<PoiIdPosBean>();
                for (InfoBarItem listItem : list == null ? java.util.Collections.<InfoBarItem>emptyList() : list) {
                    PoiIdPosBean mark = new PoiIdPosBean();
                    mark.m_nPoiId = (int) listItem.m_nPoiId;
                    mark.m_fx = (float) listItem.m_fx;
                    mark.m_fy = (float) listItem.m_fy;
                    marks.add(mark);
                }
                CTopWnd.ShowMultiPOIonMap(marks.toArray(new PoiIdPosBean[marks.size()]), true, false);
            }
        });
        MapLogic.setFlagPosition(true, RESULT_FLAG, (float) item.m_fx, (float) item.m_fy);
    }

    /**
     * The map's touches: a tap or long press on a place shows it as a picked result.
     */
    private final GestureCallBack mapGesture = new GestureCallBack() {
        @Override
        public void callBack(int action, int mode, android.view.MotionEvent event) {
        }

        @Override
        public void upCallBack(int mode) {
        }

        @Override
        public void doubleClick() {
        }

        @Override
        public void onScrollEnd() {
        }

        @Override
        public void onRotating() {
        }

        @Override
        public void clickSubway() {
        }

        @Override
        public void callResult(Object obj, boolean bLongPress) {
            SearchResultItem[] results = (SearchResultItem[]) obj;
            if (results == null || results.length == 0) {
                return;
            }
            InfoBarItem item = PoiLogic.getInstance().searchResult2Inforbar(results[0], 0L, "");
            showResult(item, null);
            showDetail(item, null, false);
        }
    };
}
