/*
 * setUserId shows a loading line and asks the server for the user's places or reviews, depending
 * on mode. Its callback takes the "pois" or "comments" array from the JSON reply and passes it to
 * show. show builds two-line rows into a SimpleAdapter. stateTv is hidden only when at least one
 * row arrives; otherwise it shows the failure or "none" text.
 */
package com.synoria.views.PoiDetailViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.synoria.booking.R;
import com.synoria.utils.HttpServicesImp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's places (mode 0: their name and address) or the reviews they wrote (mode 1: the place
 * and the text), as the server lists them, with a line telling when there is none or loading
 * failed.
 */
public class BoobuzPlaceView extends LinearLayout {

    /**
     * Only MODE_REVIEWS selects reviews: any other value, not just 0, loads places.
     */
    public static final int MODE_PLACES = 0;
    public static final int MODE_REVIEWS = 1;

    private ListView listView;
    private TextView stateTv;

    public BoobuzPlaceView(Context context) {
        super(context);
        initView(context);
    }

    public BoobuzPlaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated unattached, then added with MATCH_PARENT so the content fills this view.
        View view = LayoutInflater.from(context).inflate(R.layout.boobuz_place_view, this, false);
        listView = (ListView) view.findViewById(R.id.place_list);
        stateTv = (TextView) view.findViewById(R.id.place_state_tv);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads and shows the places (MODE_PLACES) or reviews (MODE_REVIEWS) of the user.
     */
    public void setUserId(long userId, final int mode) {
        stateTv.setVisibility(VISIBLE);
        stateTv.setText(R.string.sLoading);
        // Three paths show sLoadFailed: isSuccess false, a reply that is not valid JSON, and
        // onFailure. In each case the previous list is left in place.
        HttpServicesImp.HttpRequestCallBack2 callBack = new HttpServicesImp.HttpRequestCallBack2() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                if (!isSuccess) {
                    stateTv.setText(R.string.sLoadFailed);
                    return;
                }
                try {
                    // optJSONArray returns null when the key is missing or is not an array. show
                    // treats null as an empty list, so this shows the "none" text rather than a
                    // failure.
                    JSONArray array = new JSONObject(result).optJSONArray(mode == MODE_REVIEWS ? "comments" : "pois");
                    show(array, mode);
                } catch (JSONException e) {
                    stateTv.setText(R.string.sLoadFailed);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                stateTv.setText(R.string.sLoadFailed);
            }
        };
        if (mode == MODE_REVIEWS) {
            HttpServicesImp.getInstance().getUserComments(userId, callBack);
        } else {
            HttpServicesImp.getInstance().getMyOfflinePois(userId, callBack);
        }
    }

    private void show(JSONArray array, int mode) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            Map<String, String> row = new HashMap<String, String>();
            // optString gives "" for a missing key, so a row with no name or detail still appears
            // with blank text.
            row.put("name", item.optString("poiName"));
            row.put("detail", item.optString(mode == MODE_REVIEWS ? "content" : "address"));
            rows.add(row);
        }
        listView.setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // stateTv was made visible again by setUserId, so an empty result keeps it on screen with
        // the "none" message.
        if (rows.isEmpty()) {
            stateTv.setText(mode == MODE_REVIEWS ? R.string.sNoReviews : R.string.sNoPlaces);
        } else {
            stateTv.setVisibility(GONE);
        }
    }
}
