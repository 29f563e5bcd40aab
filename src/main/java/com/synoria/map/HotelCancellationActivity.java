/*
 * Cancels one booked room through HotelLogic.cancelHotelRoom, using the itinerary id, the room's
 * confirmation number, the typed e-mail and the optional reason. onCreate reads the three beans
 * from the intent and fills the hotel name and room line. The cancel button checks the e-mail,
 * then blocks repeat taps with isSending until the callback returns. The callback clears that flag
 * on either outcome and closes the screen only on success.
 */
package com.synoria.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.bean.ExpediaOrderBean;
import com.synoria.map.bean.HotelConfirmationBean;
import com.synoria.map.bean.ItineraryBean;
import com.synoria.map.logics.HotelLogic;
import com.synoria.utils.Tools;

/**
 * Asks the hotel to cancel one booked room ("roomNumber" of the booking "ExpediaOrderBean", with
 * its "HotelConfirmationBean" and "ItineraryBean"), with the booker's e-mail and a reason. The
 * screen closes once the cancellation is taken.
 */
public class HotelCancellationActivity extends BaseActivity implements View.OnClickListener {
    private HotelConfirmationBean confirmation;
    private ItineraryBean itinerary;
    private EditText emailEt;
    private EditText reasonEt;
    /**
     * True from the request until its callback, so a second tap cannot send a second cancellation
     * while one is under way.
     */
    private boolean isSending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_cancellation);
        // Defaults to 1 when the extra is missing and is only shown on screen, e.g. "Room 2, "
        // followed by the description.
        int roomNumber = getIntent().getIntExtra("roomNumber", 1);
        // Only the hotel name is read from it, so a missing order just leaves the name empty.
        ExpediaOrderBean order = (ExpediaOrderBean) getIntent().getSerializableExtra("ExpediaOrderBean");
        confirmation = (HotelConfirmationBean) getIntent().getSerializableExtra("HotelConfirmationBean");
        itinerary = (ItineraryBean) getIntent().getSerializableExtra("ItineraryBean");
        ((TextView) findViewById(R.id.top_bar_title)).setText(com.dorlanor.R.string.sCancelPolicy);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.button_cancel_room).setOnClickListener(this);
        ((TextView) findViewById(R.id.textview_name)).setText(order == null ? "" : order.getHotelName());
        ((TextView) findViewById(R.id.textview_room)).setText(getString(com.dorlanor.R.string.sRoom) + " " + roomNumber
                + (confirmation == null ? "" : ", " + confirmation.getRoomDescription()));
        emailEt = (EditText) findViewById(R.id.edittext_email);
        reasonEt = (EditText) findViewById(R.id.edittext_reason);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.button_cancel_room:
                String email = emailEt.getText().toString().trim();
                // Checked before the in-flight guard, so a bad address always shows the toast,
                // even while a request is pending.
                if (!Tools.isEmail(email)) {
                    Tools.showToast(com.dorlanor.R.string.sAlertInputCorrectEmail);
                    return;
                }
                // With a missing confirmation or itinerary there is nothing to send, so the tap
                // does nothing and shows no message.
                if (isSending || confirmation == null || itinerary == null) {
                    return;
                }
                isSending = true;
                HotelLogic.getInstance().cancelHotelRoom(itinerary.getItineraryId(), confirmation.getConfirmationNumber(),
                        email, reasonEt.getText().toString().trim(), new HotelLogic.HotelBookCallBack() {
                            @Override
                            public void result(boolean isSuccess, String result) {
                                // Cleared on failure as well, so the user can tap again to retry.
                                isSending = false;
                                if (isSuccess) {
                                    Tools.showToast(com.dorlanor.R.string.sRoomCancelled);
                                    finish();
                                } else {
                                    Tools.showToast(com.dorlanor.R.string.sFailed);
                                }
                            }
                        });
                break;
        }
    }
}
