package com.synoria.taxi.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.common.utils.R;
import com.common.utils.tools.CommonAmazonS3Util;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.db.UserOperDb;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.taxi.bean.DefaultUser;
import com.synoria.taxi.bean.UserInfoBean;
import com.synoria.taxi.interfaces.UserInfoListener;
import com.synoria.utils.FileUtils;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signing in and out with a mobile number, the signed-in user's avatar, and the accounts of the
 * other side of a taxi order.
 */
public class UserLogic {

    /** Server codes of a refused sign-in: unknown mobile, wrong password. */
    public static final String CODE_NO_ACCOUNT = "02";
    public static final String CODE_WRONG_PASSWORD = "05";

    public interface LoginCallBack {
        void loginSuccess();

        void loginFailure();
    }

    public interface BitmapCallBack {
        void getBitmap(boolean isSuccess, Bitmap bit);
    }

    /**
     * What a sign-in request ends with: nothing more on success, the server's code (or "" when
     * no answer came) on failure.
     */
    interface SignInResult {
        void signedIn();

        void refused(String code);
    }

    /**
     * Signs in with the mobile and the MD5 of the password, showing the progress dialog (the
     * callback dismisses it). A refusal is told in a toast.
     */
    public static void login(String password, String mobile, String countryCode, String nationalAbb,
                             Context context, final LoginCallBack callBack) {
        DialogShowLogic.showDialog(context, context.getString(R.string.sAlertLogining), false);
        signIn(password, mobile, countryCode, nationalAbb, new SignInResult() {
            @Override
            public void signedIn() {
                Tools.showToast(R.string.sAlertLoginSuccess);
                callBack.loginSuccess();
            }

            @Override
            public void refused(String code) {
                if (CODE_NO_ACCOUNT.equals(code) || CODE_WRONG_PASSWORD.equals(code)) {
                    Tools.showToast(R.string.sAlertWrongLogin);
                } else {
                    Tools.showToast(R.string.sAlertLoginFail);
                }
                callBack.loginFailure();
            }
        });
    }

    /**
     * Sends the sign-in and, when the server accepts it, keeps the account: the user id, the
     * session, the user type, the mobile to offer next time, the account row and the default
     * account. Screens showing the user hear "user_id_change".
     */
    static void signIn(final String password, final String mobile, final String countryCode, final String nationalAbb,
                       final SignInResult result) {
        HttpServicesImp.getInstance().login(mobile, countryCode, password, Tools.getIemi(), new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String answer, boolean isSuccess) {
                try {
                    JSONObject json = new JSONObject(answer);
                    if (!isSuccess) {
                        result.refused(json.optString("code"));
                        return;
                    }
                    UserInfoBean user = new Gson().fromJson(json.getJSONObject("user").toString(), UserInfoBean.class);
                    user.setPassword(password);
                    keepAccount(user, json.optString("loginId"));
                    SettingUtil.getInstance().saveRegionCodeMobile(nationalAbb + "-" + countryCode + "=" + mobile);
                    DefaultUser defaultUser = new DefaultUser();
                    defaultUser.setCountryCode(countryCode);
                    defaultUser.setMobile(mobile);
                    defaultUser.setPassword(password);
                    UserOperDb.getInstance().clearDefaultUser();
                    UserOperDb.getInstance().saveDefaultUser(defaultUser);
                    SynoriaApplication.getInstance().sendBroadcast(new Intent("user_id_change"));
                    result.signedIn();
                } catch (JSONException e) {
                    result.refused("");
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                result.refused("");
            }
        });
    }

    /**
     * Keeps the account a WeChat sign-in answered with (id, loginId, userType, imageurl) as a
     * sign-in with a mobile does: the user id, the session, the user type and the account row.
     * Screens showing the user hear "user_id_change".
     */
    public static void keepWeChatAccount(String answer) {
        try {
            JSONObject json = new JSONObject(answer);
            long userId = json.getLong("id");
            UserInfoBean user = UserOperDb.getInstance().getUserInfo(userId);
            if (user == null) {
                user = new UserInfoBean();
                user.setUserId(userId);
            }
            user.setUserType(json.optInt("userType"));
            user.setImage(json.optString("imageurl"));
            keepAccount(user, json.optString("loginId"));
            SynoriaApplication.getInstance().sendBroadcast(new Intent("user_id_change"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the signed-in account: its user id, the session, its user type and its row.
     */
    private static void keepAccount(UserInfoBean user, String loginId) {
        SettingUtil setting = SettingUtil.getInstance();
        setting.setUserId(user.getUserId());
        setting.setLoginId(loginId);
        setting.saveBitUserType(user.getUserType());
        UserOperDb.getInstance().updateUser(user, user.getUserId());
    }

    /**
     * After a sign-in from the login screen: hands the screen that asked for it RESULT_OK, with
     * isSubmit and isSendPhotoAndText saying what it was for, and closes the login screen.
     */
    public static void finishWithLoginResult(Context context, boolean isSubmit, boolean isSendPhotoAndText) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent data = new Intent();
            data.putExtra("isSubmit", isSubmit);
            data.putExtra("isSendPhotoAndText", isSendPhotoAndText);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    /**
     * After a refused sign-in: puts back what a signed-out phone has; the login screen stays for
     * another try.
     */
    public static void resetAfterRefusedLogin(Context context) {
        Tools.loginoutSetting(context);
    }

    /**
     * Signs the user out (on the server when it answers, on the phone in any case) and closes the
     * screen.
     */
    public static void loginOut(long userId, final Context context) {
        DialogShowLogic.showDialog(context, context.getString(R.string.sAlertLogouting), false);
        HttpServicesImp.getInstance().loginOut(userId, new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                signedOut(context);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                signedOut(context);
            }
        });
    }

    private static void signedOut(Context context) {
        Tools.loginoutSetting(context);
        DialogShowLogic.dimissDialog();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Where the user's avatar is kept on the phone (FileUtils keeps it).
     */
    public static String getPath(long userId, Context context) {
        return FileUtils.getPath(userId, context);
    }

    /**
     * Where the camera writes a new avatar photo.
     */
    public static String getCameraPath(Context context) {
        return Tools.getAppFolder(context, "user") + "camera.jpg";
    }

    /**
     * Where the crop screen writes the cropped avatar.
     */
    public static String getCropPath(Context context) {
        return Tools.getAppFolder(context, "user") + "crop.jpg";
    }

    /**
     * Uploads the cropped avatar, stores its url on the server and in the account row, and
     * hands back the picture (off the main thread).
     */
    public static void editAvatar(final long userId, final Context context, final BitmapCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(getCropPath(context));
                final String url = file.exists()
                        ? CommonAmazonS3Util.uploadFile(context, file.getName(), file, "boobuzphoto", userId) : null;
                if (TextUtils.isEmpty(url)) {
                    callBack.getBitmap(false, null);
                    return;
                }
                HttpServicesImp.getInstance().editAvatar(userId, url, new HttpServicesImp.HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String result, boolean isSuccess) {
                        if (isSuccess) {
                            UserInfoBean user = UserOperDb.getInstance().getUserInfo(userId);
                            if (user != null) {
                                user.setImage(url);
                                user.setNativeImageUrl(getPath(userId, context));
                                UserOperDb.getInstance().updateUser(user, userId);
                            }
                            callBack.getBitmap(true, BitmapFactory.decodeFile(file.getAbsolutePath()));
                        } else {
                            callBack.getBitmap(false, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        callBack.getBitmap(false, null);
                    }
                });
            }
        }).start();
    }

    /**
     * The driver's account for the passenger's order screens; null when it could not be had.
     */
    public static void getDriverInfo(long passengerId, long driverId, UserInfoListener listener) {
        getUserInfo(driverId, listener);
    }

    /**
     * The passenger's account for the driver's order screens; null when it could not be had.
     */
    public static void getPassengerInfo(Context context, long driverId, long passengerId, UserInfoListener listener) {
        getUserInfo(passengerId, listener);
    }

    /**
     * Asks the server for a user's account and hands it (or null) to the listener.
     */
    private static void getUserInfo(long userId, final UserInfoListener listener) {
        HttpServicesImp.getInstance().getUserInfo(userId, new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                listener.getUserInfo(isSuccess ? HttpServicesImp.<UserInfoBean>read(result, "user", UserInfoBean.class) : null);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                listener.getUserInfo(null);
            }
        });
    }

    /**
     * Downloads a user's avatar to the phone, notes where it is in the bean and shows it in view.
     */
    public static void downloadAvatar(Context context, String url, final com.synoria.booking.login.beans.UserInfoBean bean,
                                      final ImageView view) {
        final String path = getPath(bean.getUserId(), context);
        HttpServicesImp.getInstance().downloadAvatar(url, path, new HttpServicesImp.HttpDownloadCallBack() {
            @Override
            public void onSuccess(Object result, boolean isSuccess) {
                if (isSuccess) {
                    bean.setNativeImageUrl(path);
                    view.setImageBitmap(BitmapFactory.decodeFile(path));
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
            }
        });
    }
}
