package com.synoria.map;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.billing.GooglePlayLogic;
import com.synoria.booking.R;
import com.synoria.map.adapters.MapPriceAdapter;
import com.synoria.map.bean.PriceDataBean;
import com.synoria.map.logics.MapPurchaseLogic;
import com.synoria.utils.Tools;

import java.util.List;

/**
 * Lists the map products of a country (extras "countryId", "countryName") with their prices from
 * the purchase server. Tapping a product buys it through Google Play; a paid purchase counts only
 * once the purchase server says the map is bought.
 */
public class MapPurchaseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private int countryId;
    private MapPriceAdapter adapter;
    private TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_purchase);
        countryId = getIntent().getIntExtra("countryId", 0);
        SetTitleText(getIntent().getStringExtra("countryName"));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        stateText = (TextView) findViewById(R.id.map_price_state);
        ListView priceList = (ListView) findViewById(R.id.map_price_list);
        adapter = new MapPriceAdapter(this);
        priceList.setAdapter(adapter);
        priceList.setOnItemClickListener(this);
        loadPrices();
    }

    /**
     * Asks the purchase server for the country's products; the state line shows loading, failure
     * or an empty list.
     */
    private void loadPrices() {
        stateText.setText(R.string.purchase_loading);
        MapPurchaseLogic.getInstance().getMapPrices(countryId, new MapPurchaseLogic.PricesCallBack() {
            @Override
            public void onPrices(List<PriceDataBean> prices) {
                if (prices == null) {
                    stateText.setText(R.string.purchase_prices_failed);
                } else if (prices.isEmpty()) {
                    stateText.setText(R.string.purchase_no_products);
                } else {
                    stateText.setVisibility(View.GONE);
                    adapter.setData(prices);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PriceDataBean product = adapter.getItem(position);
        GooglePlayLogic.getInstance().purchase(this, product.getProductId(), new GooglePlayLogic.PurchaseCallBack() {
            @Override
            public void onResult(int result) {
                if (result == GooglePlayLogic.RESULT_PAID) {
                    confirmPurchase();
                } else {
                    Tools.showToast(R.string.purchase_not_paid);
                }
            }
        });
    }

    /**
     * After Google Play reports a payment, asks the purchase server; the screen closes once the
     * server says the map is bought.
     */
    private void confirmPurchase() {
        MapPurchaseLogic.getInstance().jumpToPurchasePage(countryId, new MapPurchaseLogic.CallBack() {
            @Override
            public void callback(int result) {
                if (result == MapPurchaseLogic.RESULT_PURCHASED) {
                    Tools.showToast(R.string.purchase_done);
                    finish();
                } else {
                    Tools.showToast(R.string.purchase_not_confirmed);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        GooglePlayLogic.getInstance().dispose();
        super.onDestroy();
    }
}
