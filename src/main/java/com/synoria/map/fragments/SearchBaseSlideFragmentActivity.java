package com.synoria.map.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.booking.R;
import com.synoria.map.SearchActivity;
import com.synoria.utils.SynoriaApplication;

/**
 * A tabbed list screen whose title bar is a search box (attractions, tours). The "search around"
 * line picks a new centre: a tap opens SearchActivity in its set-location state, whose result
 * posts a SearchResultClickEvent; the subclasses then call setMapCenter.
 */
public class SearchBaseSlideFragmentActivity extends BaseSlideTabFragmentActivity {

    public TextView searchTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchTitle = (TextView) findViewById(R.id.search_textview);
        findViewById(R.id.ll_nearby_title).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_nearby_title) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("isShowMapSelectedBtn", true);
            SynoriaApplication.currState = 6;
            startActivity(intent);
        }
    }

    /**
     * Shows the search box, with hint as its text, in place of the title.
     */
    public void showSearchTitle(String hint) {
        titleTv.setVisibility(View.GONE);
        searchTitle.setVisibility(View.VISIBLE);
        searchTitle.setText(hint);
    }

    /**
     * Takes the map's position as the new search centre and shows its name in the "search around"
     * line.
     */
    public void setMapCenter() {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                mPoint = CTopWnd.GetPosition();
                mapCenterPoint = mPoint;
                CTopWnd.SetSearchCenter(mPoint.x, mPoint.y);
                centerName = CTopWnd.GetSearchCenterName();
                final String title = getString(R.string.sSearchAroundxxx, centerName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setNearTitleText(title);
                    }
                });
            }
        });
    }
}
