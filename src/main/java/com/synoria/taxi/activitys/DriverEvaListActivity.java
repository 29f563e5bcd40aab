/*
 * Shows the ratings given to the driver behind an order. onCreate connects a list to an adapter
 * that setData binds to the ratings field, then load asks the server once for the driver's
 * comments. The "comments" array in the reply is parsed with Gson and appended to ratings. After a
 * success, a failed request or a parse error, show switches the empty view and refreshes the
 * adapter.
 */
package com.synoria.taxi.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.utils.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.map.adapters.BaseListAdapter;
import com.synoria.taxi.bean.EvaBean;
import com.synoria.taxi.bean.OrderBean;
import com.synoria.utils.HttpServicesImp;
import com.synoria.views.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ratings passengers gave the driver of an order (extra "orderBean"): stars and text of each.
 */
public class DriverEvaListActivity extends SwipeBackActivity {

    /** How many ratings are asked for. */
    private static final int COUNT = 50;

    /**
     * Only load's callback adds to this list. show reads it to decide whether the empty view
     * appears.
     */
    private final List<EvaBean> ratings = new ArrayList<EvaBean>();
    private EvaAdapter adapter;
    private View noResultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_driver_eva_list);
        SetTitleText(R.string.sDriverEvaluation);
        noResultView = findViewById(com.synoria.booking.R.id.no_result_view);
        ListView listView = (ListView) findViewById(com.synoria.booking.R.id.eva_list);
        adapter = new EvaAdapter(this);
        listView.setAdapter(adapter);
        // If there is no "orderBean" extra, load and show never run, so the screen keeps the
        // layout's initial state.
        OrderBean orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");
        if (orderBean != null) {
            // The order's getToUserId is used as the driver whose comments are fetched.
            load(orderBean.getToUserId());
        }
    }

    private void load(long driverId) {
        // Asks for page 1 with COUNT (50) items. No later page is ever requested here.
        HttpServicesImp.getInstance().getDriverComment(driverId, 1, COUNT, new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                if (isSuccess) {
                    try {
                        // Throws JSONException when the reply has no "comments" array. The catch
                        // then leaves ratings unchanged.
                        String list = new JSONObject(result).getJSONArray("comments").toString();
                        List<EvaBean> page = new Gson().fromJson(list, new TypeToken<List<EvaBean>>() {
                        }.getType());
                        ratings.addAll(page);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whatever happened in the parse, so the empty view matches the list after
                // every reply.
                show();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                show();
            }
        });
    }

    private void show() {
        noResultView.setVisibility(ratings.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private class EvaAdapter extends BaseListAdapter<EvaBean> {
        private final LayoutInflater inflater;

        EvaAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Binds the adapter to the activity's ratings list, which load fills later.
            setData(ratings);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, and only a new row is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(com.synoria.booking.R.layout.ecab_comment_list_item, parent, false);
            }
            EvaBean eva = getItem(position);
            ((RatingBar) convertView.findViewById(com.synoria.booking.R.id.comment_grade)).setRating(eva.getGrade());
            ((TextView) convertView.findViewById(com.synoria.booking.R.id.comment_content)).setText(eva.getContent());
            // The date view is hidden in every row.
            convertView.findViewById(com.synoria.booking.R.id.comment_date).setVisibility(View.GONE);
            return convertView;
        }
    }
}
