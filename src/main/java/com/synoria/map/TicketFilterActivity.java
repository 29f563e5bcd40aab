/*
 * Edits the FilterConditionBean the caller passed in and returns that same object as the result.
 * The price bar starts from the bean's range, and its label is redrawn on every bar change. The
 * single-choice area list is built from the bean's admin infos. Nothing is written to the bean
 * until Done; Back returns with no result, and Reset changes only the screen.
 */
package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.CommonUtils;
import com.common.views.RangeSeekBar;
import com.synoria.booking.R;
import com.synoria.jnibean.AdminInfo;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.utils.Constant;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.UnitConvert;

/**
 * The filter screen of the attraction and tour lists: a price range in the user's currency (the
 * top of the bar sets no upper limit) and, for attractions, the admin area of the list. It takes
 * the list's "filterBean" and returns it changed as "filterBean" (setAdminChange when the area
 * changed); "isTrip" hides the area, which tours do not use.
 */
public class TicketFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Must be present in the intent, because onCreate reads it at once. It is changed only when
     * Done is pressed.
     */
    private FilterConditionBean filterBean;
    private RangeSeekBar priceBar;
    private TextView priceText;
    private ListView areaList;
    /**
     * Parallel to the rows of the area list: row i is adminInfos[i].
     */
    private AdminInfo[] adminInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_filter);
        SetTitleText(getString(R.string.sFilter));
        filterBean = (FilterConditionBean) getIntent().getSerializableExtra("filterBean");
        priceText = (TextView) findViewById(R.id.filter_price_text);
        priceBar = (RangeSeekBar) findViewById(R.id.filter_price_bar);
        areaList = (ListView) findViewById(R.id.filter_area_list);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.filter_reset).setOnClickListener(this);
        findViewById(R.id.filter_done).setOnClickListener(this);

        CommonUtils.initRangeSeekBar(priceBar, SettingUtil.getInstance().getCurrency());
        // A stored maximum of 0 or less means there is no upper limit, so the right thumb gets
        // Float.MAX_VALUE.
        priceBar.setValue(filterBean.getMinPrice(), filterBean.getMaxPrice() > 0 ? filterBean.getMaxPrice() : Float.MAX_VALUE);
        priceBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(float leftValue, float rightValue) {
                showPrice();
            }
        });
        showPrice();
        initAreas();
    }

    /**
     * The admin areas of the list's city, the one in use checked.
     */
    private void initAreas() {
        adminInfos = filterBean.getAdminInfos();
        // When the list is hidden, Reset and Done skip the area, because both check its visibility
        // first.
        if (getIntent().getBooleanExtra("isTrip", false) || adminInfos == null || adminInfos.length == 0) {
            findViewById(R.id.filter_area_title).setVisibility(View.GONE);
            areaList.setVisibility(View.GONE);
            return;
        }
        String[] names = new String[adminInfos.length];
        for (int i = 0; i < adminInfos.length; i++) {
            names[i] = adminInfos[i].m_sAdminName;
        }
        areaList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < adminInfos.length; i++) {
            // The row is matched with equals on AdminInfo. If no row matches, none is checked, and
            // Done then sees INVALID_POSITION unless the user taps a row.
            areaList.setItemChecked(i, adminInfos[i].equals(filterBean.getSelectAdmin()));
        }
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped row as the checked one, which Done reads.
                areaList.setItemChecked(position, true);
            }
        });
    }

    /**
     * Shows the "no limit" text with only the minimum when the right thumb is at the top;
     * otherwise it shows both ends.
     */
    private void showPrice() {
        int currency = SettingUtil.getInstance().getCurrency();
        String min = UnitConvert.getShowPriceWithUnit(priceBar.getLeftValue(), currency, false, true);
        String max = UnitConvert.getShowPriceWithUnit(priceBar.getRightValue(), currency, false, true);
        priceText.setText(isTopPrice(priceBar.getRightValue()) ? getString(R.string.sFilterPriceNoLimit, min)
                : getString(R.string.sFilterPriceRange, min, max));
    }

    /**
     * The top is 2000 for the CHN currency code and 300 for any other currency. For example, a
     * right value of 300 in another currency counts as no limit, while 299 shows a range.
     */
    private boolean isTopPrice(float price) {
        return price >= (SettingUtil.getInstance().getCurrency() == Constant.CHNCURRENCYCODE ? 2000 : 300);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            finish();
        } else if (id == R.id.filter_reset) {
            // Only the screen is reset here; the bean is untouched until Done. Row 0 becomes the
            // checked area.
            priceBar.setValue(0, Float.MAX_VALUE);
            showPrice();
            if (areaList.getVisibility() == View.VISIBLE) {
                areaList.setItemChecked(0, true);
            }
        } else if (id == R.id.filter_done) {
            // Both ends are rounded to whole numbers. A right thumb at the top is saved as that
            // number, for example 2000, and not as 0; on reopening it is still at the top and
            // reads as no limit.
            filterBean.setMinPrice(Math.round(priceBar.getLeftValue()));
            filterBean.setMaxPrice(Math.round(priceBar.getRightValue()));
            int checked = areaList.getCheckedItemPosition();
            // Only a different area sets the change flag. Picking the same area again leaves the
            // flag as it was, because it is never cleared here.
            if (areaList.getVisibility() == View.VISIBLE && checked != ListView.INVALID_POSITION
                    && !adminInfos[checked].equals(filterBean.getSelectAdmin())) {
                filterBean.setSelectAdmin(adminInfos[checked]);
                filterBean.setAdminChange(true);
            }
            // The same bean object that was edited goes back under "filterBean".
            Intent data = new Intent();
            data.putExtra("filterBean", filterBean);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
