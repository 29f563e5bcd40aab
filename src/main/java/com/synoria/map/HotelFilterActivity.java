/*
 * Edits a copy of the list's hotel filter and hands it back on Done. The incoming bean is cloned
 * through a Gson JSON round trip, and showFilter writes its stars, prices, distance and area into
 * the views. The star dialog replaces the star list directly. Prices and distance are read from
 * the fields, and the area from the spinner, only when Done is pressed, so Back discards typed
 * values. The result goes back by setResult when a caller waits for one, otherwise by EventBus.
 */
package com.synoria.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synoria.booking.R;
import com.synoria.jnibean.AdminInfo;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.views.HotelFilterChooseStarDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The hotel filter of a hotel list ("filterBean"): star ratings (HotelFilterChooseStarDialog),
 * nightly price range in the current currency (an empty field sets no bound), search radius in
 * km and the area around the centre. Done hands back a new filter as "filterBean" to a screen
 * that waits for a result, and posts it on EventBus otherwise.
 */
public class HotelFilterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The working copy; the caller's bean is never changed, and a null extra starts from a default
     * bean.
     */
    private FilterConditionBean filterBean;
    private TextView starTv;
    private EditText minPriceEt;
    private EditText maxPriceEt;
    private EditText distanceEt;
    private Spinner adminSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_filter);
        FilterConditionBean given = (FilterConditionBean) getIntent().getSerializableExtra("filterBean");
        // A copy, so that the list screen can tell what changed.
        Gson gson = new Gson();
        // Serialising to JSON and back gives an independent object, so nested lists are not shared
        // with the caller's bean.
        filterBean = given == null ? new FilterConditionBean() : gson.fromJson(gson.toJson(given), FilterConditionBean.class);
        ((TextView) findViewById(R.id.top_bar_title)).setText(com.dorlanor.R.string.sFilter);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.button_done).setOnClickListener(this);
        findViewById(R.id.button_reset).setOnClickListener(this);
        starTv = (TextView) findViewById(R.id.textview_star);
        starTv.setOnClickListener(this);
        minPriceEt = (EditText) findViewById(R.id.edittext_min_price);
        maxPriceEt = (EditText) findViewById(R.id.edittext_max_price);
        distanceEt = (EditText) findViewById(R.id.edittext_distance);
        adminSpinner = (Spinner) findViewById(R.id.spinner_admin);
        List<String> names = new ArrayList<String>();
        // Spinner rows are built in the order of getAdminInfos, so spinner position i stands for
        // admins[i] when Done reads the selection.
        AdminInfo[] admins = filterBean.getAdminInfos();
        if (admins != null) {
            for (AdminInfo admin : admins) {
                names.add(admin.m_sAdminName);
            }
        }
        adminSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
        showFilter();
    }

    private void showFilter() {
        List<Integer> stars = filterBean.getSelectStar();
        // Joins the chosen ratings, e.g. [3, 5] shows as "3, 5"; a null or empty list shows the
        // all-stars text.
        starTv.setText(stars == null || stars.isEmpty() ? getString(com.dorlanor.R.string.sAllStars) : TextUtils.join(", ", stars));
        // A value of 0 or below shows an empty field, which readInt turns back into 0, meaning no
        // bound.
        minPriceEt.setText(filterBean.getMinPrice() > 0 ? String.valueOf(filterBean.getMinPrice()) : "");
        maxPriceEt.setText(filterBean.getMaxPrice() > 0 ? String.valueOf(filterBean.getMaxPrice()) : "");
        distanceEt.setText(filterBean.getSearchDistance() > 0 ? String.valueOf(filterBean.getSearchDistance()) : "");
        AdminInfo[] admins = filterBean.getAdminInfos();
        if (admins != null) {
            for (int i = 0; i < admins.length; i++) {
                // Compares with equals; if several entries match, the last match wins, and with no
                // match the spinner keeps its current position.
                if (admins[i].equals(filterBean.getSelectAdmin())) {
                    adminSpinner.setSelection(i);
                }
            }
        }
    }

    /**
     * Returns 0 for text that is empty, non-numeric or too large for an int, e.g. "" gives 0,
     * "12.5" gives 0 and "120" gives 120.
     */
    private static int readInt(EditText editText) {
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.textview_star:
                new HotelFilterChooseStarDialog(this, R.style.customDialog, new CustomWheelDialogCallbackInterface() {
                    @Override
                    public void getSelectedIndex(List<Integer> selectList) {
                        // Stores its own copy, so later changes by the dialog to its list do not
                        // reach the filter.
                        filterBean.setSelectStar(new ArrayList<Integer>(selectList));
                        showFilter();
                    }

                    // Only the star-list callback is used by this dialog; the count callbacks are
                    // left empty.
                    @Override
                    public void getSelectedItem(Integer count, String label, int adultIndex, int childIndex) {
                    }

                    @Override
                    public void getSelectedItem(String adultLabel, String childLabel, int adultIndex, int childIndex) {
                    }
                }).show();
                break;
            case R.id.button_reset:
                // Reset clears stars, prices and distance but keeps the selected area and the
                // spinner as they are.
                filterBean.setSelectStar(null);
                filterBean.setMinPrice(0);
                filterBean.setMaxPrice(0);
                filterBean.setSearchDistance(0);
                showFilter();
                break;
            case R.id.button_done:
                filterBean.setMinPrice(readInt(minPriceEt));
                filterBean.setMaxPrice(readInt(maxPriceEt));
                filterBean.setSearchDistance(readInt(distanceEt));
                AdminInfo[] admins = filterBean.getAdminInfos();
                int selected = adminSpinner.getSelectedItemPosition();
                // getSelectedItemPosition is -1 when nothing is selected, e.g. an empty spinner;
                // the check then leaves the previous area in place.
                if (admins != null && selected >= 0 && selected < admins.length) {
                    filterBean.setSelectAdmin(admins[selected]);
                }
                // getCallingActivity is non-null only when this screen was started for a result.
                if (getCallingActivity() != null) {
                    Intent data = new Intent();
                    data.putExtra("filterBean", filterBean);
                    setResult(Activity.RESULT_OK, data);
                } else {
                    EventBus.getDefault().post(filterBean);
                }
                finish();
                break;
        }
    }
}
