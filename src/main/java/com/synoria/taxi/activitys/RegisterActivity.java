/*
 * Creates an account and then signs in with it. MobileForm supplies the country, dialling code and
 * mobile, and gets the picker's result through onActivityResult. register adds checks on the
 * nickname and password, hashes the password with SHA1Util.Md5 and calls register. On success,
 * UserLogic.login runs with the same hash and details while the progress dialog stays up, and only
 * the login callbacks close it. When the server refuses, its "code" selects a specific toast.
 */
package com.synoria.taxi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.common.utils.R;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.taxi.bean.TipEvent;
import com.synoria.taxi.logic.UserLogic;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SHA1Util;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens an account with a dialling code, a mobile number, a nickname and a password, then signs
 * in with it. Opened from the sign-in guide ("tip"), it then has the guide show its next page.
 */
public class RegisterActivity extends SwipeBackActivity implements View.OnClickListener {

    private MobileForm form;
    private EditText nickNameEt, passwordEt;
    private boolean isTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_register);
        SetTitleText(R.string.sRegister);
        // True only when the caller set "tip". It decides whether a TipEvent is posted after
        // login.
        isTip = getIntent().getBooleanExtra("tip", false);
        form = new MobileForm(this);
        nickNameEt = (EditText) findViewById(com.synoria.booking.R.id.et_nickname);
        passwordEt = (EditText) findViewById(com.synoria.booking.R.id.et_password);
        findViewById(com.synoria.booking.R.id.register).setOnClickListener(this);
        findViewById(com.synoria.booking.R.id.txt_agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.synoria.booking.R.id.txt_agreement) {
            startActivity(new Intent(this, UserAgreementActivity.class).putExtra("type", 1));
        } else if (id == com.synoria.booking.R.id.register) {
            register();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needed for form.check to pass, since only this sets the form's nationalAbb.
        form.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the form as the sign-in screens do (a dialling code, a mobile of the country's form,
     * a nickname, a password of 6 to 16 characters), then asks the server for the account.
     */
    private void register() {
        Tools.hideKeyBoard(this);
        final String nickName = nickNameEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        // The form is checked first, so with both a bad mobile and an empty nickname, only the
        // form's toast shows.
        if (!form.check()) {
            return;
        }
        if (TextUtils.isEmpty(nickName)) {
            Tools.showToast(R.string.sAlertInputNickName);
            return;
        }
        // Length is counted after trimming, so "  abcde " counts as 5 characters and is rejected;
        // 6 to 16 characters pass.
        if (password.length() < 6 || password.length() > 16) {
            Tools.showToast(R.string.sAlertInputCorrectPassword);
            return;
        }
        // Read once and made final for the callbacks, so login uses the same values as the
        // registration.
        final String mobile = form.getMobile();
        final String countryCode = form.getCountryCode();
        final String nationalAbb = form.getNationalAbb();
        // Only this hash is sent, and it is reused for login.
        final String md5 = SHA1Util.Md5(password);
        DialogShowLogic.showDialog(this, getString(R.string.sAlertSubmiting), false);
        HttpServicesImp.getInstance().register(mobile, countryCode, nickName, md5, new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                // The dialog stays open during the login request, and each login callback closes
                // it.
                if (isSuccess) {
                    UserLogic.login(md5, mobile, countryCode, nationalAbb, RegisterActivity.this, new UserLogic.LoginCallBack() {
                        @Override
                        public void loginSuccess() {
                            DialogShowLogic.dimissDialog();
                            if (isTip) {
                                // Posted on EventBus's default bus for any subscriber to TipEvent.
                                EventBus.getDefault().post(new TipEvent());
                            }
                            finish();
                        }

                        @Override
                        public void loginFailure() {
                            // The account exists but login failed: the dialog closes and this
                            // screen stays open.
                            DialogShowLogic.dimissDialog();
                        }
                    });
                    return;
                }
                DialogShowLogic.dimissDialog();
                String code = "";
                try {
                    code = new JSONObject(result).optString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For example, {"code":"01"} gives sAlertMobileExist, "02" gives
                // sAlertNickNameExist, and any other code or an unparseable reply gives
                // sAlertRegisterFail.
                if ("01".equals(code)) {
                    Tools.showToast(R.string.sAlertMobileExist);
                } else if ("02".equals(code)) {
                    Tools.showToast(R.string.sAlertNickNameExist);
                } else {
                    Tools.showToast(R.string.sAlertRegisterFail);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                DialogShowLogic.dimissDialog();
                Tools.showToast(R.string.sAlertNetError);
            }
        });
    }
}
