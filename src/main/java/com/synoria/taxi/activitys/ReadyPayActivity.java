/*
 * Starts a WeChat payment for an order and waits for the outcome. Before sending the request,
 * payWithWechat stores the order id and this screen in PayResultLogic's static fields, so a result
 * delivered elsewhere can reach payResult. A paid result tells PaymentLogic the order changed and
 * closes the screen; any other result only shows a failure toast. onDestroy clears the static
 * callback only if it still points here.
 */
package com.synoria.taxi.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.utils.R;
import com.synoria.taxi.bean.OrderBean;
import com.synoria.taxi.logic.PayResultLogic;
import com.synoria.taxi.logic.PaymentLogic;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.synoria.views.SwipeBackActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The passenger pays a taxi order (extra "orderBean") with WeChat. The outcome comes back through
 * PayResultLogic: once paid, the order screens hear it and this screen closes.
 */
public class ReadyPayActivity extends SwipeBackActivity implements PayResultLogic.PayResultBack {

    private OrderBean orderBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_ready_pay);
        SetTitleText(R.string.sWaitForPay);
        orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");
        TextView priceTv = (TextView) findViewById(com.synoria.booking.R.id.show_order_money);
        // Without an order, the price keeps the layout's text and payWithWechat returns at once.
        if (orderBean != null) {
            priceTv.setText(UnitConvert.getShowPriceWithUnit(orderBean.getPrice(), orderBean.getCurrency(), true, true));
        }
        findViewById(com.synoria.booking.R.id.wechat_pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWithWechat();
            }
        });
    }

    /**
     * Asks WeChat to pay the order and waits for the outcome (WXPayEntryActivity hands it back).
     */
    private void payWithWechat() {
        if (orderBean == null) {
            return;
        }
        // Both fields are set before sendReq, because the result can only reach payResult through
        // them.
        PayResultLogic.order = orderBean.getOrderId();
        PayResultLogic.back = this;
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.sendReq(new PayReq());
    }

    @Override
    public void payResult(int payType, int result) {
        // Any result other than RESULT_PAID is treated as failure, and the screen stays open for
        // another try.
        if (result == PayResultLogic.RESULT_PAID) {
            Tools.showToast(R.string.sPaymentSucceed);
            PaymentLogic.notifyChange(orderBean.getOrderId());
            finish();
        } else {
            Tools.showToast(R.string.sPaymentFail);
        }
    }

    @Override
    protected void onDestroy() {
        // Another screen may have registered since. Clearing only this screen's own entry leaves
        // that one in place.
        if (PayResultLogic.back == this) {
            PayResultLogic.back = null;
        }
        super.onDestroy();
    }
}
