package com.synoria.taxi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.utils.R;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

/**
 * Edits the profile's mobile number and its dialling code. Extras: "countryCode", "mobile".
 * Saving hands back "et_content" (the number), "regionId" (the dialling code) and "nationalAbb"
 * (the country).
 */
public class ChangeMobileInfoActivity extends SwipeBackActivity implements View.OnClickListener {

    private MobileForm form;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_change_mobile_info);
        SetTitleText(R.string.sMobile);
        form = new MobileForm(this);
        ((TextView) findViewById(com.synoria.booking.R.id.txt_region)).setText(getIntent().getStringExtra("countryCode"));
        ((EditText) findViewById(com.synoria.booking.R.id.et_username)).setText(getIntent().getStringExtra("mobile"));
        findViewById(com.synoria.booking.R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.synoria.booking.R.id.btn_save) {
            save();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        form.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A country must have been picked here, and the number must have its form.
     */
    private void save() {
        if (!form.check()) {
            return;
        }
        Tools.hideKeyBoard(this);
        Intent data = new Intent();
        data.putExtra("et_content", form.getMobile());
        data.putExtra("regionId", form.getCountryCode());
        data.putExtra("nationalAbb", form.getNationalAbb());
        setResult(RESULT_OK, data);
        finish();
    }
}
