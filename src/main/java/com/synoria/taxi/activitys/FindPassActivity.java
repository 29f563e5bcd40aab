/*
 * Sends a forgotten-password request. MobileForm owns the country and mobile fields and the
 * country picker, so every activity result is passed on to it. send checks the form, shows a
 * blocking progress dialog and calls findPassword. Each callback path closes that dialog before
 * showing a toast. A successful reply closes the screen; otherwise the reply's "code" picks
 * between the no-account message and the general failure message.
 */
package com.synoria.taxi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.utils.R;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A forgotten password: with a dialling code and a mobile number, asks the server to send the
 * account's owner, by message, the way to set a new one.
 */
public class FindPassActivity extends SwipeBackActivity implements View.OnClickListener {

    private MobileForm form;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_find_pass);
        SetTitleText(R.string.sForgetPassword);
        form = new MobileForm(this);
        findViewById(com.synoria.booking.R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.synoria.booking.R.id.btn_send) {
            send();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets MobileForm take the country chosen in IDDCodeActivity. Without this, nationalAbb is
        // never set and form.check always fails.
        form.onActivityResult(requestCode, resultCode, data);
    }

    private void send() {
        Tools.hideKeyBoard(this);
        // check has already shown a toast that names what is missing.
        if (!form.check()) {
            return;
        }
        DialogShowLogic.showDialog(this, getString(R.string.sAlertSubmiting), false);
        HttpServicesImp.getInstance().findPassword(form.getMobile(), form.getCountryCode(), new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                DialogShowLogic.dimissDialog();
                if (isSuccess) {
                    Tools.showToast(R.string.sAlertFindPassSent);
                    finish();
                    return;
                }
                // Stays empty when the reply is not JSON, so that case gets the general failure
                // toast.
                String code = "";
                try {
                    code = new JSONObject(result).optString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For example, {"code":"02"} gives sAlertNoAccount, and any other code, or no
                // code, gives sAlertSubmitFail.
                Tools.showToast("02".equals(code) ? R.string.sAlertNoAccount : R.string.sAlertSubmitFail);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                DialogShowLogic.dimissDialog();
                Tools.showToast(R.string.sAlertNetError);
            }
        });
    }
}
