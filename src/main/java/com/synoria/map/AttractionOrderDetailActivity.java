/*
 * Reads the order from the "MyOrderBean" extra, takes its tour part and fills the detail layout
 * from it. With no order or no tour part, the screen keeps its bare layout and title. The first
 * item summary supplies the product title and status. The summary text, voucher key and price come
 * from the tour order itself.
 */
package com.synoria.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synoria.bean.ViatorOrderBean;
import com.synoria.bean.viator.OrderItemSummary;
import com.synoria.booking.R;
import com.synoria.map.bean.MyOrderBean;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;

/**
 * A tour booking of the order list with its voucher ("MyOrderBean"): the product, the day and
 * travellers, its status, the price and the voucher key.
 */
public class AttractionOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attraction_order_detail);
        ((TextView) findViewById(R.id.top_bar_title)).setText(com.dorlanor.R.string.sOrderDetail);
        findViewById(R.id.btnBack).setOnClickListener(this);
        // The extra may be absent, so both the order and its tour part are checked before any
        // field is read; the early return still leaves the back button wired.
        MyOrderBean order = (MyOrderBean) getIntent().getSerializableExtra("MyOrderBean");
        ViatorOrderBean bean = order == null ? null : order.getViator();
        if (bean == null) {
            return;
        }
        if (bean.getItemSummaries() != null && !bean.getItemSummaries().isEmpty()) {
            // Only the first item of the order is shown; any further items are not displayed.
            OrderItemSummary item = bean.getItemSummaries().get(0);
            ((TextView) findViewById(R.id.textview_title)).setText(item.getProductTitle());
            if (item.getBookingStatus() != null) {
                ((TextView) findViewById(R.id.textview_stutas)).setText(item.getBookingStatus().getText());
            }
        }
        ((TextView) findViewById(R.id.textview_content)).setText(bean.getOrderSimpleInfo(this));
        ((TextView) findViewById(R.id.textview_voucher)).setText(bean.getVoucherKey());
        // The order's currency code string is turned into the currency value that Tools.setPrice
        // takes alongside the total.
        Tools.setPrice(this, (TextView) findViewById(R.id.textview_price), bean.getTotalPrice(),
                UnitConvert.getCurrencyByStr(bean.getCurrencyCode()), false, true, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }
}
