package com.synoria.taxi.logic;

import android.content.Context;

import com.common.utils.R;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.Tools;

/**
 * Signing in and out from the guide's pages, which tell the user the outcome themselves: a
 * refusal hands back the server's code ("02" unknown mobile, "05" wrong password, "" no answer).
 */
public class GuideUserLogic {

    public interface LoginCallBack {
        void loginSuccess();

        void loginFailure(String code);
    }

    public interface LoginOutCallBack {
        void loginOutSuccess();

        void loginOutFailure();
    }

    /**
     * Signs in with the mobile and the MD5 of the password, showing the progress dialog (the page
     * dismisses it); the account is kept as UserLogic keeps it.
     */
    public static void login(String password, String mobile, String countryCode, String nationalAbb,
                             Context context, final LoginCallBack callBack) {
        DialogShowLogic.showDialog(context, context.getString(R.string.sAlertLogining), false);
        UserLogic.signIn(password, mobile, countryCode, nationalAbb, new UserLogic.SignInResult() {
            @Override
            public void signedIn() {
                callBack.loginSuccess();
            }

            @Override
            public void refused(String code) {
                callBack.loginFailure(code);
            }
        });
    }

    /**
     * Signs the user out on the server, and on the phone whatever the server answers; the
     * callback tells whether the server took it.
     */
    public static void guideLoginOut(long userId, final Context context, final LoginOutCallBack callBack) {
        HttpServicesImp.getInstance().loginOut(userId, new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                Tools.loginoutSetting(context);
                if (isSuccess) {
                    callBack.loginOutSuccess();
                } else {
                    callBack.loginOutFailure();
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                Tools.loginoutSetting(context);
                callBack.loginOutFailure();
            }
        });
    }
}
