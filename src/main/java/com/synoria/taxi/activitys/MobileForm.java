package com.synoria.taxi.activitys;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.utils.R;
import com.synoria.utils.Tools;

/**
 * The country and mobile rows of the account screens (ll_region with txt_region, et_username): the
 * country is picked in IDDCodeActivity, and the number is checked against the country's form.
 */
class MobileForm {

    static final int REGION = 0x12e;

    private final Activity activity;
    private final TextView regionTv;
    private final EditText mobileEt;
    private String nationalAbb;

    MobileForm(Activity activity) {
        this.activity = activity;
        regionTv = (TextView) activity.findViewById(com.synoria.booking.R.id.txt_region);
        mobileEt = (EditText) activity.findViewById(com.synoria.booking.R.id.et_username);
        activity.findViewById(com.synoria.booking.R.id.ll_region).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileForm.this.activity.startActivityForResult(new Intent(MobileForm.this.activity, IDDCodeActivity.class), REGION);
            }
        });
    }

    /**
     * Takes the country IDDCodeActivity handed back; true when the result was that.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REGION) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            regionTv.setText(data.getStringExtra("info"));
            nationalAbb = data.getStringExtra("nationalAbb");
        }
        return true;
    }

    /**
     * True when a country has been picked and the number has its form; else a toast tells what
     * is missing.
     */
    boolean check() {
        long mobile = 0;
        try {
            mobile = Long.parseLong(getMobile());
        } catch (NumberFormatException e) {
        }
        if (TextUtils.isEmpty(nationalAbb) || !regionTv.getText().toString().contains("+")) {
            Tools.showToast(R.string.sAlertChooseRegion);
            return false;
        }
        if (!Tools.isPhoneNumber(nationalAbb, mobile)) {
            Tools.showToast(R.string.sAlertInputMobile);
            return false;
        }
        return true;
    }

    String getMobile() {
        return mobileEt.getText().toString().trim();
    }

    /** The dialling code picked, with its plus. */
    String getCountryCode() {
        String region = regionTv.getText().toString().trim();
        return region.substring(region.indexOf("+"));
    }

    String getNationalAbb() {
        return nationalAbb;
    }
}
