/*
 * onCreate binds the ten input fields, then fills the header from whichever extra is present. A
 * checkout prefills the cardholder name from its first guest; an order supplies only the hotel
 * name. pay() checks the card fields, builds a ReservationInfo and an AddressInfoBean from the
 * trimmed inputs and hands them to HotelLogic with the checkout. The isPaying flag and a loading
 * dialog hold off repeat taps until the callback clears them.
 */
package com.synoria.map;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.bean.AddressInfoBean;
import com.synoria.map.bean.CheckOutBean;
import com.synoria.map.bean.GuestInfoBean;
import com.synoria.map.bean.MyOrderBean;
import com.synoria.map.bean.ReservationInfo;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.HotelLogic;
import com.synoria.utils.Tools;

/**
 * Pays a hotel booking by card: the checkout of ExpediaCheckOutActivity ("checkout", a
 * CheckOutBean) or an unpaid order of the order list ("orderInfor", a MyOrderBean). It shows the
 * hotel and the amount due ("price" in currency "unit"), takes the card and its billing address,
 * and books through HotelLogic.bookHotel. A booking that is paid closes the screen with
 * RESULT_OK; otherwise the screen stays with a failure message.
 */
public class CreditCardPayActivity extends BaseActivity implements View.OnClickListener {
    private CheckOutBean checkOutBean;
    private EditText holderFirstNameEt, holderLastNameEt, cardNumberEt, monthEt, yearEt, cvvEt;
    private EditText addressEt, cityEt, countryEt, postalCodeEt;
    /**
     * True from the moment a booking is sent until its callback runs; pay() returns early while it
     * is set, so a second tap cannot send a second booking.
     */
    private boolean isPaying;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_pay);
        ((TextView) findViewById(R.id.top_bar_title)).setText(com.dorlanor.R.string.sPurchaseCheckout);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.button_pay).setOnClickListener(this);
        holderFirstNameEt = (EditText) findViewById(R.id.edittext_first_name);
        holderLastNameEt = (EditText) findViewById(R.id.edittext_last_name);
        cardNumberEt = (EditText) findViewById(R.id.edittext_card_number);
        monthEt = (EditText) findViewById(R.id.edittext_month);
        yearEt = (EditText) findViewById(R.id.edittext_year);
        cvvEt = (EditText) findViewById(R.id.edittext_cvv);
        addressEt = (EditText) findViewById(R.id.edittext_address);
        cityEt = (EditText) findViewById(R.id.edittext_city);
        countryEt = (EditText) findViewById(R.id.edittext_country);
        postalCodeEt = (EditText) findViewById(R.id.edittext_postal_code);

        // Either extra may be missing; the checkout is checked first, so when both are given the
        // checkout's title wins.
        checkOutBean = (CheckOutBean) getIntent().getSerializableExtra("checkout");
        MyOrderBean order = (MyOrderBean) getIntent().getSerializableExtra("orderInfor");
        TextView nameTv = (TextView) findViewById(R.id.textview_name);
        TextView addressTv = (TextView) findViewById(R.id.textview_address);
        if (checkOutBean != null) {
            nameTv.setText(checkOutBean.getTitle());
            // A null or empty guest list leaves the holder names blank for the user to type.
            GuestInfoBean guest = checkOutBean.getGuestList() == null || checkOutBean.getGuestList().isEmpty()
                    ? null : checkOutBean.getGuestList().get(0);
            if (guest != null) {
                holderFirstNameEt.setText(guest.getFirstName());
                holderLastNameEt.setText(guest.getLastName());
            }
        } else if (order != null && order.getExpedia() != null) {
            nameTv.setText(order.getExpedia().getHotelName());
        }
        // The address and price come straight from the extras; a missing price shows as 0, with
        // unit 0.
        addressTv.setText(getIntent().getStringExtra("hotelWholeAddress"));
        Tools.setPrice(this, (TextView) findViewById(R.id.textview_price), getIntent().getFloatExtra("price", 0),
                getIntent().getIntExtra("unit", 0), false, true, true);
    }

    /**
     * Trims the input so that fields holding only spaces count as empty in pay()'s checks.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.button_pay:
                pay();
                break;
        }
    }

    /**
     * Books with the card once its number, expiry and security code are given.
     */
    private void pay() {
        if (isPaying) {
            return;
        }
        // Only the card number, month, year and security code are required; the holder names and
        // the billing address may be left empty.
        if (TextUtils.isEmpty(text(cardNumberEt)) || TextUtils.isEmpty(text(monthEt)) || TextUtils.isEmpty(text(yearEt))
                || TextUtils.isEmpty(text(cvvEt))) {
            Tools.showToast(com.dorlanor.R.string.sPleaseInputCardInfo);
            return;
        }
        ReservationInfo reservationInfo = new ReservationInfo();
        reservationInfo.setFirstName(text(holderFirstNameEt));
        reservationInfo.setLastName(text(holderLastNameEt));
        reservationInfo.setCreditCardNumber(text(cardNumberEt));
        reservationInfo.setCreditCardExpirationMonth(text(monthEt));
        reservationInfo.setCreditCardExpirationYear(text(yearEt));
        reservationInfo.setCreditCardIdentifier(text(cvvEt));
        AddressInfoBean addressInfoBean = new AddressInfoBean();
        addressInfoBean.setAddress1(text(addressEt));
        addressInfoBean.setCity(text(cityEt));
        addressInfoBean.setCountryCode(text(countryEt));
        addressInfoBean.setPostalCode(text(postalCodeEt));
        // Set before the dialog and the request, so taps while waiting stop at the guard at the
        // top of pay().
        isPaying = true;
        DialogShowLogic.showDialog(this, getString(com.dorlanor.R.string.sLoading), true);
        HotelLogic.getInstance().bookHotel(checkOutBean, reservationInfo, addressInfoBean, new HotelLogic.HotelBookCallBack() {
            @Override
            public void result(boolean isSuccess, String result) {
                // Cleared first, together with the dialog, so a failed booking can be retried from
                // the same screen.
                isPaying = false;
                DialogShowLogic.dimissDialog();
                if (isSuccess) {
                    Tools.showToast(com.dorlanor.R.string.sSuccessPayment);
                    // RESULT_OK tells the caller that the booking was paid; on failure no result
                    // is set and the screen stays open.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Tools.showToast(com.dorlanor.R.string.sPaymentFail);
                }
            }
        });
    }
}
