/*
 * Runs in one of two modes, decided in onCreate. tripRecord is loaded only when "tripFlag" is 2
 * and a record comes back for "parentID"; otherwise the screen creates a new trip. onClick checks
 * the trimmed name, then either updates the loaded record in place or inserts a new one, and
 * closes.
 */
package com.synoria.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.synoria.bean.CreateTripSuccessEvent;
import com.synoria.booking.R;
import com.synoria.db.OperDb;
import com.synoria.map.bean.TripRecordBean;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Tools;

import de.greenrobot.event.EventBus;

/**
 * Names a trip: "tripFlag" 1 makes a new trip (dated today), 2 renames the trip "parentID". A new
 * trip is announced with a CreateTripSuccessEvent that asks the screen that wanted it
 * (AddToMyTripActivity, "addPoint") to close once it has added its place.
 */
public class CreateMyTripActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit;
    private TripRecordBean tripRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_my_trip);
        nameEdit = (EditText) findViewById(R.id.create_trip_name);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.create_trip_ok).setOnClickListener(this);
        // A missing flag defaults to 1, meaning create; if no record comes back for the id
        // (default -1), tripRecord stays null and the screen falls back to create mode.
        if (getIntent().getIntExtra("tripFlag", 1) == 2) {
            tripRecord = OperDb.getInstance().getOneTripRecordBean(getIntent().getIntExtra("parentID", -1));
        }
        if (tripRecord != null) {
            SetTitleText(getString(R.string.sEditMyTrip));
            nameEdit.setText(tripRecord.gettPlaceName());
        } else {
            SetTitleText(getString(R.string.sMyTrip));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
            return;
        }
        String name = nameEdit.getText().toString().trim();
        // Because the text was trimmed first, a name of only spaces is rejected here and the
        // screen stays open.
        if (TextUtils.isEmpty(name)) {
            Tools.showToast(R.string.sEnterTripNameTip);
            return;
        }
        if (tripRecord != null) {
            tripRecord.settPlaceName(name);
            // The record keeps its own id, so the existing row is saved rather than a new one
            // added; no event is posted for a rename.
            OperDb.getInstance().saveTripRecord(tripRecord, tripRecord.getId());
        } else {
            TripRecordBean bean = new TripRecordBean();
            bean.settPlaceName(name);
            bean.setTripTime(DateUtils.getCurrTime());
            long id = OperDb.getInstance().saveTripRecord(bean);
            // The id returned by the insert is narrowed to int for the event.
            EventBus.getDefault().post(new CreateTripSuccessEvent((int) id, true));
        }
        finish();
    }
}
