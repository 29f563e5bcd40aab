package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.booking.R;
import com.synoria.chat.bean.SelectPosBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.utils.SynoriaApplication;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * Picks a place on the map: the map (the engine's map view, taken over from the screen that
 * showed it) with a mark at its centre. It opens on the "infoBarItem" extra when there is one; OK posts
 * the centre as a SelectPosBean on EventBus (that place when the map was not moved, else the
 * address the engine finds there). With "isCanSearch" a search button opens the search screen,
 * whose picked place comes as a SelectPosBean too. Either way the screen then closes.
 */
public class SelectFromMapActivity extends BaseActivity implements View.OnClickListener {

    /** The poi type of a place that is only a position on the map. */
    static final int POSITION_POI_TYPE = 802;

    private InfoBarItem infoBarItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_from_map);
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.top_bar_title)).setText(R.string.sSelectFromMap);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.select_ok_btn).setOnClickListener(this);
        View searchBtn = findViewById(R.id.select_search_btn);
        searchBtn.setOnClickListener(this);
        searchBtn.setVisibility(getIntent().getBooleanExtra("isCanSearch", false) ? View.VISIBLE : View.INVISIBLE);

        ((FrameLayout) findViewById(R.id.map_container)).addView(SynoriaApplication.getInstance().getSurfaceView());

        infoBarItem = (InfoBarItem) getIntent().getSerializableExtra("infoBarItem");
        if (infoBarItem != null) {
            final float x = (float) infoBarItem.m_fx;
            final float y = (float) infoBarItem.m_fy;
            CommonApplication.zorroHandler.post(new Runnable() {
                @Override
                public void run() {
                    CTopWnd.SetPosition(x, y);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.select_search_btn:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.select_ok_btn:
                CommonApplication.zorroHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(centre());
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The place at the map centre (call on the engine thread).
     */
    private SelectPosBean centre() {
        MPoint point = CTopWnd.GetPosition();
        SelectPosBean bean = new SelectPosBean();
        bean.setX(point.x);
        bean.setY(point.y);
        if (infoBarItem != null && (float) infoBarItem.m_fx == point.x && (float) infoBarItem.m_fy == point.y) {
            bean.setName(infoBarItem.m_strResultText);
            bean.setPoiId(infoBarItem.m_nPoiId);
            bean.setPoiType(infoBarItem.m_OrigPoitype);
        } else {
            bean.setName(CTopWnd.GetAddressByPosition(point.x, point.y));
            bean.setPoiType(POSITION_POI_TYPE);
        }
        return bean;
    }

    /**
     * A place was picked, here or on the search screen: the pick is done.
     */
    @Subscribe
    public void onEventMainThread(SelectPosBean selectPosBean) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ((FrameLayout) findViewById(R.id.map_container)).removeView(SynoriaApplication.mGLSurfaceview);
        super.onDestroy();
    }
}
