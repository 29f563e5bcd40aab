/*
 * Lets the user give a reason and sends it to the server for the order in the "orderBean" extra:
 * as a cancellation, or as a complaint when "isCom" is true. A progress dialog covers the request
 * and is dismissed in both callbacks. On success the screen closes; only a cancellation also tells
 * OrderLogic the order id and sets result 501 for the calling screen. A refused or failed request
 * shows a toast and leaves the screen open, so the user can send again.
 */
package com.synoria.taxi.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.common.utils.R;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.taxi.bean.OrderBean;
import com.synoria.taxi.logic.OrderLogic;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

/**
 * Cancels a taxi order, or with "isCom" files a complaint about it, for a reason picked or written.
 * Extra "orderBean". A cancellation ends with result code RESULT_CANCELED_ORDER (501), which the
 * order screens close on, and is told to OrderLogic's listeners.
 */
public class CancelOrderActivity extends SwipeBackActivity {

    public static final int RESULT_CANCELED_ORDER = 501;

    private OrderBean orderBean;
    private boolean isComplaint;
    private RadioGroup reasonGroup;
    private EditText reasonEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_cancel_order);
        // This is null when the extra is missing; submit then shows the choose-reason toast
        // instead of sending.
        orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");
        isComplaint = getIntent().getBooleanExtra("isCom", false);
        SetTitleText(isComplaint ? R.string.sComplain : R.string.sCancelOrder);
        reasonGroup = (RadioGroup) findViewById(com.synoria.booking.R.id.reason_group);
        reasonEt = (EditText) findViewById(com.synoria.booking.R.id.et_reason);
        findViewById(com.synoria.booking.R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The reason is the text written, else the one picked; one of them is needed.
     */
    private void submit() {
        String reason = reasonEt.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            // When no radio button is checked, the group reports -1. findViewById(-1) gives null,
            // so the reason stays empty.
            RadioButton picked = (RadioButton) findViewById(reasonGroup.getCheckedRadioButtonId());
            reason = picked == null ? "" : picked.getText().toString();
        }
        // A missing order shares the missing-reason toast, so nothing is ever sent without an
        // order id.
        if (TextUtils.isEmpty(reason) || orderBean == null) {
            Tools.showToast(R.string.sAlertChooseReason);
            return;
        }
        Tools.hideKeyBoard(this);
        DialogShowLogic.showDialog(this, getString(R.string.sAlertSubmiting), false);
        HttpServicesImp.HttpRequestCallBack callBack = new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                DialogShowLogic.dimissDialog();
                // isSuccess false means the server answered but refused the request. The screen
                // stays open so the same reason can be sent again.
                if (!isSuccess) {
                    Tools.showToast(R.string.sAlertSubmitFail);
                    return;
                }
                Tools.showToast(R.string.sAlertSubmitSuccess);
                // A complaint leaves the order as it was, so it neither notifies OrderLogic's
                // listeners nor sets a result code; the caller sees the default result.
                if (!isComplaint) {
                    OrderLogic.notifyCancelOrderChange(orderBean.getOrderId());
                    setResult(RESULT_CANCELED_ORDER);
                }
                finish();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                DialogShowLogic.dimissDialog();
                Tools.showToast(R.string.sAlertNetError);
            }
        };
        // The same callback serves both requests; only the endpoint differs, chosen by the isCom
        // extra read in onCreate.
        long userId = SettingUtil.getInstance().getUserId();
        if (isComplaint) {
            HttpServicesImp.getInstance().complainOrder(userId, orderBean.getOrderId(), reason, callBack);
        } else {
            HttpServicesImp.getInstance().cancelOrder(userId, orderBean.getOrderId(), reason, callBack);
        }
    }
}
