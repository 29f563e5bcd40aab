package com.synoria.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synoria.billing.GooglePlayLogic;
import com.synoria.booking.R;
import com.synoria.utils.Tools;

/**
 * Buying the app's full version: shows its "price" (as the engine prepared the purchase) and buys
 * it through the store (the app's package name is its product). The purchase counts only once the
 * store reports it paid.
 */
public class BuyActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        SetTitleText(getString(com.dorlanor.R.string.sBuy));
        ((TextView) findViewById(R.id.buy_price)).setText(getIntent().getStringExtra("price"));
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.buy_now).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
            return;
        }
        GooglePlayLogic.getInstance().purchase(this, getPackageName(), new GooglePlayLogic.PurchaseCallBack() {
            @Override
            public void onResult(int result) {
                if (result == GooglePlayLogic.RESULT_PAID) {
                    finish();
                } else {
                    Tools.showToast(R.string.purchase_not_paid);
                }
            }
        });
    }
}
