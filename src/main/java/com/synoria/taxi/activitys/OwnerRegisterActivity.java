/*
 * Registers the signed-in user as a place owner. submit trims the four fields and requires
 * company, contact and phone; the email is checked only if one was typed. It then calls
 * registerOwner while a progress dialog shows. On success, SettingUtil.USER_TYPE_OWNER is ORed
 * into the stored user's type, written back through UserOperDb and saved in SettingUtil, so both
 * stores match before the screen closes.
 */
package com.synoria.taxi.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.common.utils.R;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.db.UserOperDb;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.taxi.bean.UserInfoBean;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

/**
 * Registers the user as the owner of places: the business's name and its contact. Once the server
 * has it, the user type gets the owner bit.
 */
public class OwnerRegisterActivity extends SwipeBackActivity {

    private EditText companyEt, contactEt, phoneEt, emailEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_owner_register);
        SetTitleText(R.string.sOwnerRegister);
        companyEt = (EditText) findViewById(com.synoria.booking.R.id.et_company);
        contactEt = (EditText) findViewById(com.synoria.booking.R.id.et_contact_name);
        phoneEt = (EditText) findViewById(com.synoria.booking.R.id.et_phone);
        emailEt = (EditText) findViewById(com.synoria.booking.R.id.et_email);
        findViewById(com.synoria.booking.R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String company = companyEt.getText().toString().trim();
        String contact = contactEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        String email = emailEt.getText().toString().trim();
        // Email is optional: company, contact and phone filled with an empty email passes both
        // checks.
        if (TextUtils.isEmpty(company) || TextUtils.isEmpty(contact) || TextUtils.isEmpty(phone)) {
            Tools.showToast(R.string.sAlertInputContent);
            return;
        }
        // The whole trimmed text is matched against the platform's EMAIL_ADDRESS pattern.
        if (!TextUtils.isEmpty(email) && !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Tools.showToast(R.string.sAlertInputCorrectEmail);
            return;
        }
        Tools.hideKeyBoard(this);
        DialogShowLogic.showDialog(this, getString(R.string.sAlertSubmiting), false);
        // Captured before the request, so the callback updates the same user that was registered.
        final long userId = SettingUtil.getInstance().getUserId();
        HttpServicesImp.getInstance().registerOwner(userId, company, contact, phone, email, new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                DialogShowLogic.dimissDialog();
                if (!isSuccess) {
                    Tools.showToast(R.string.sAlertSubmitFail);
                    return;
                }
                UserInfoBean user = UserOperDb.getInstance().getUserInfo(userId);
                // If there is no local record, the type is left unchanged, but the success toast
                // still shows.
                if (user != null) {
                    // The OR keeps every bit the type already had, so applying it a second time
                    // changes nothing.
                    user.setUserType(user.getUserType() | SettingUtil.USER_TYPE_OWNER);
                    UserOperDb.getInstance().updateUser(user, userId);
                    SettingUtil.getInstance().saveBitUserType(user.getUserType());
                }
                Tools.showToast(R.string.sAlertSubmitSuccess);
                finish();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                DialogShowLogic.dimissDialog();
                Tools.showToast(R.string.sAlertNetError);
            }
        });
    }
}
