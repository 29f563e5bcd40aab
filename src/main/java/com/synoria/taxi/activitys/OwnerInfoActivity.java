/*
 * Shows the owner details registered for the signed-in user. onCreate calls getOwnerInfo, and on
 * success show copies four fields of the reply's "owner" object into four text views. A failed
 * request, a failure flag or a reply without "owner" leaves the views as the layout set them, and
 * the user is told nothing.
 */
package com.synoria.taxi.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.common.utils.R;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;
import com.synoria.views.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The business the user registered as owner of places: its name and its contact, from the server.
 */
public class OwnerInfoActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_owner_info);
        SetTitleText(R.string.sOwnerInfo);
        HttpServicesImp.getInstance().getOwnerInfo(SettingUtil.getInstance().getUserId(), new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                if (!isSuccess) {
                    return;
                }
                try {
                    JSONObject owner = new JSONObject(result).getJSONObject("owner");
                    // optString gives an empty string for a missing field, so an absent field
                    // blanks only its own view.
                    show(com.synoria.booking.R.id.txt_company, owner.optString("company"));
                    show(com.synoria.booking.R.id.txt_contact_name, owner.optString("contactName"));
                    show(com.synoria.booking.R.id.txt_phone, owner.optString("phone"));
                    show(com.synoria.booking.R.id.txt_email, owner.optString("email"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
            }
        });
    }

    /**
     * Looks up the view on each call, so id must name a TextView in activity_owner_info.
     */
    private void show(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
