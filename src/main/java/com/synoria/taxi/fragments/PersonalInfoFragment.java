/*
 * Shows the signed-in account's profile and lets the user change the avatar, nickname, mobile,
 * email and password. onCreateView binds the views, wires their clicks and fills them from the
 * stored UserInfoBean. Each edit row starts an activity for result; onActivityResult writes the
 * returned value into the shared user bean and sends it to the server. The server callbacks post
 * Messages to the handler, which refreshes the views and the local database. The avatar path runs
 * from gallery or camera through a crop activity, recompression and upload, then saves the
 * returned bitmap where initData reads it on the next start.
 */
package com.synoria.taxi.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.R;
import com.synoria.db.UserOperDb;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.taxi.activitys.ChangeMobileInfoActivity;
import com.synoria.taxi.activitys.ChangePassActivity;
import com.synoria.taxi.activitys.ChangeSingleInfoActivity;
import com.synoria.taxi.bean.DefaultUser;
import com.synoria.taxi.bean.UserInfoBean;
import com.synoria.taxi.logic.UserLogic;
import com.synoria.utils.BitmapUtils;
import com.synoria.utils.DateUtils;
import com.synoria.utils.DialogUtil;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.ImageFactory;
import com.synoria.utils.PhoneUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.CircleImageView;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the one click listener for all eight tappable rows and buttons, and onClick dispatches
 * on the view id.
 */
public class PersonalInfoFragment extends Fragment implements View.OnClickListener {
    private TextView call_phone;
    private RelativeLayout rl_head_photo, rl_nickname, rl_mobile, rl_email, rl_changepassword, rl_publish_boobuz;
    private Button logout;
    //头像
    private CircleImageView header;
    /**
     * Reused for every launched intent. onCreateView sets it to the host activity's intent, then
     * each row click and the avatar dialog callback overwrite it; onActivityResult reads results
     * from its own data argument, not from here.
     */
    private Intent intent;
    private long userId;
    /**
     * Working copy of the account loaded from UserOperDb. Edits are applied to it before they are
     * sent, so it can hold a value the server has not accepted until the failure message reloads
     * it. It is null when no stored account matches userId, and then setText and the edit results
     * are skipped.
     */
    private UserInfoBean user;
    private TextView gender_content;
    /**
     * Created on the first avatar tap and kept so onConfigurationChanged can reposition it; it is
     * null until then.
     */
    private DialogUtil headerDialog;
    private TextView txt_taxiDriverLic;
    private TextView txt_driverLicPost;
    private TextView txt_taxiLic;
    private TextView txt_taxiLicPost;
    private TextView txt_plateNumber;
    private TextView txt_constructor;
    private TextView txt_model;
    private TextView txt_company;
    private TextView txt_color;
    private TextView txt_passengerNum;
    private LinearLayout ll_taxi_lic, ll_taxi_post;
    private TextView txt_lastName;
    private TextView txt_firstName;
    private TextView txt_birthDate;
    //昵称
    private TextView nick_content;
    //手机号
    private TextView mobile_content;
    //邮箱
    private TextView email_content;
    private LinearLayout driver_info;
    /**
     * Hold the two halves of mobile_content as split by the mobile row click.
     */
    private String sCountryCode, sMobile;
    /**
     * Region abbreviation returned by the mobile change activity, used in the region-code string
     * that is saved once the mobile change succeeds.
     */
    private String nationalAbb;
    /**
     * Two-space separator between country code and number in mobile_content. The mobile row click
     * splits on the same string, so changing one means changing both.
     */
    private String split = "  ";
    //Fragment请求码
    private final int KITKAT_LESS = 301;
    private final int CAMERA_REQUEST_CODE = 303;
    private final int RESULT_REQUEST_CODE = 304;
    private final int MOBILE_REQUEST_CODE = 305;
    private final int NICK_REQUEST_CODE = 306;
    private final int EMAIL_REQUEST_CODE = 307;
    private final int CHANGEPASS_REQUEST_CODE = 308;
    //修改头像成功
    private final int HANDLER_EDIT_HEADER_SUCCESS = 101;
    //修改头像失败
    private final int HANDLER_EDIT_HEADER_FAILURE = 102;
    //修改个人信息成功
    private final int HANDLER_EDIT_USERINFO_SUCCESS = 103;
    //修改个人信息失败
    private final int HANDLER_EDIT_USERINFO_FAILURE = 104;
    //修改用户密码成功
    private final int HANDLER_EDIT_USERPASS_SUCCESS = 105;
    //修改用户密码失败
    private final int HANDLER_EDIT_USERPASS_FAILURE = 106;
    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment. The network callbacks post here so that view and database updates
     * run there; arg1 carries the edit type and obj the bean or bitmap.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_EDIT_HEADER_SUCCESS:
                    Bitmap bit = (Bitmap) msg.obj;
                    header.setImageBitmap(bit);
                    // Also writes the new avatar to the per-user path that initData checks, so it
                    // can be shown on the next start.
                    saveBitmap(bit, UserLogic.getPath(userId, getActivity()));
                    DialogShowLogic.dimissDialog();
                    break;
                case HANDLER_EDIT_HEADER_FAILURE:
                    DialogShowLogic.dimissDialog();
                    break;
                case HANDLER_EDIT_USERINFO_FAILURE:
                    // A refused change is dropped: the bean is read again from the stored account.
                    user = UserOperDb.getInstance().getUserInfo(userId);
                    break;
                case HANDLER_EDIT_USERINFO_SUCCESS://修改个人信息成功

                    // bean is the same user object edited in onActivityResult, so it already
                    // carries the new value.
                    UserInfoBean bean = (UserInfoBean) msg.obj;
                    int type = msg.arg1;
                    Tools.showToast(R.string.sAlertModifySuccess);
                    // type: 1 手机号, 2 昵称, 3 邮箱
                    switch (type) {
                        case 1:
                            // Rebuilds the display text with the two-space separator, e.g. code 86
                            // and number 12345 give "86  12345", which the mobile row can split
                            // again.
                            String mobile = bean.getCountryCode() + split + bean.getMobile();
                            mobile_content.setText(mobile);
                            // Stored as abbreviation-code=number, e.g. "AB-86=12345"; nationalAbb
                            // was set in onActivityResult just before this edit was sent.
                            SettingUtil.getInstance().saveRegionCodeMobile(nationalAbb + "-" + bean.getCountryCode() + "=" + bean.getMobile());
                            DefaultUser defaultUser = UserOperDb.getInstance().getDefaultUser();
                            defaultUser.setCountryCode(bean.getCountryCode());
                            defaultUser.setMobile(bean.getMobile());
                            // The default user record is replaced by clearing and saving it again,
                            // so its country code and mobile match the changed account.
                            UserOperDb.getInstance().clearDefaultUser();
                            UserOperDb.getInstance().saveDefaultUser(defaultUser);
                            break;
                        case 2:
                            nick_content.setText(bean.getNickName());
                            break;
                        case 3:
                            email_content.setText(bean.getEmail());
                            break;
                    }
                    // Runs for every edit type after the display update. The bean is written to
                    // the database, the name and image go to Tools.updateUserInfo, and a
                    // "user_info_change" broadcast goes out from the application context to any
                    // receiver registered for that action.
                    UserOperDb.getInstance().updateUser(bean, bean.getUserId());
                    Tools.updateUserInfo(userId, bean.getNickName(), bean.getImage());
                    Intent intent = new Intent("user_info_change");
                    SynoriaApplication
                            .getInstance().getApplicationContext()
                            .sendBroadcast(intent);
                    break;
                case HANDLER_EDIT_USERPASS_SUCCESS://修改密码
                    // Only the password is copied into the default user record here, while the
                    // mobile case copies the code and the number.
                    UserInfoBean pass_bean = (UserInfoBean) msg.obj;
                    UserOperDb.getInstance().updateUser(pass_bean, pass_bean.getUserId());
                    DefaultUser defaultUser = UserOperDb.getInstance().getDefaultUser();
                    defaultUser.setPassword(pass_bean.getPassword());
                    UserOperDb.getInstance().clearDefaultUser();
                    UserOperDb.getInstance().saveDefaultUser(defaultUser);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. initView must run before initData because initData writes
        // into the views that initView finds.
        View view = inflater.inflate(com.synoria.booking.R.layout.fragment_personal_info, null);
        intent = getActivity().getIntent();
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        header = (CircleImageView) view.findViewById(com.synoria.booking.R.id.userHead);
        rl_head_photo = (RelativeLayout) view.findViewById(com.synoria.booking.R.id.rl_head_photo);
        rl_nickname = (RelativeLayout) view.findViewById(com.synoria.booking.R.id.rl_nickname);
        rl_mobile = (RelativeLayout) view.findViewById(com.synoria.booking.R.id.rl_mobile);
        rl_email = (RelativeLayout) view.findViewById(com.synoria.booking.R.id.rl_email);
        rl_changepassword = (RelativeLayout) view.findViewById(com.synoria.booking.R.id.rl_changepassword);
        rl_publish_boobuz = (RelativeLayout) view.findViewById(com.synoria.booking.R.id.rl_publish_boobuz);
        nick_content = (TextView) view.findViewById(com.synoria.booking.R.id.nickname_content);
        mobile_content = (TextView) view.findViewById(com.synoria.booking.R.id.mobile_content);
        email_content = (TextView) view.findViewById(com.synoria.booking.R.id.email_content);
        gender_content = (TextView) view.findViewById(com.synoria.booking.R.id.gender_content);
        txt_lastName = (TextView) view.findViewById(com.synoria.booking.R.id.txt_lastName);
        txt_firstName = (TextView) view.findViewById(com.synoria.booking.R.id.txt_firstName);
        txt_birthDate = (TextView) view.findViewById(com.synoria.booking.R.id.txt_birthDate);
        txt_taxiDriverLic = (TextView) view.findViewById(com.synoria.booking.R.id.txt_driver_license_num);
        txt_driverLicPost = (TextView) view.findViewById(com.synoria.booking.R.id.txt_driver_license_post);
        txt_taxiLic = (TextView) view.findViewById(com.synoria.booking.R.id.txt_taxi_license_num);
        txt_taxiLicPost = (TextView) view.findViewById(com.synoria.booking.R.id.txt_taxi_license_post);
        txt_plateNumber = (TextView) view.findViewById(com.synoria.booking.R.id.txt_plate_number);
        txt_constructor = (TextView) view.findViewById(com.synoria.booking.R.id.txt_constructor);
        txt_model = (TextView) view.findViewById(com.synoria.booking.R.id.txt_model);
        txt_company = (TextView) view.findViewById(com.synoria.booking.R.id.txt_company);
        txt_color = (TextView) view.findViewById(com.synoria.booking.R.id.txt_color);
        txt_passengerNum = (TextView) view.findViewById(com.synoria.booking.R.id.txt_passenger_number);

        driver_info = (LinearLayout) view.findViewById(com.synoria.booking.R.id.driver_info);
        logout = (Button) view.findViewById(com.synoria.booking.R.id.logout);
        call_phone = (TextView) view.findViewById(com.synoria.booking.R.id.call_phone);
        ll_taxi_lic = (LinearLayout) view.findViewById(com.synoria.booking.R.id.ll_taxi_lic);
        ll_taxi_post = (LinearLayout) view.findViewById(com.synoria.booking.R.id.ll_taxi_post);
        // Listeners are attached only after every view is found, because clickListener
        // dereferences these fields.
        clickListener();
    }

    public void initData() {
        // The account id comes from settings and selects both the stored profile and the avatar
        // file path.
        userId = SettingUtil.getInstance().getUserId();
        user = UserOperDb.getInstance().getUserInfo(userId);
        String nativeImgUrl = UserLogic.getPath(userId, getActivity());
        // The avatar is decoded from the local file only when the path is non-empty and the file
        // exists; otherwise the layout's default image stays.
        if (!TextUtils.isEmpty(nativeImgUrl) && new File(nativeImgUrl).exists())
            header.setImageBitmap(BitmapFactory.decodeFile(nativeImgUrl));
        // The driver and vehicle block is shown only in driver mode.
        if (SettingUtil.getInstance().isDriverUI()) {
            driver_info.setVisibility(View.VISIBLE);
        } else {
            driver_info.setVisibility(View.GONE);
        }
        if (user != null) {
            setText(user);
        }
        // A taxi license value of exactly "cardriver" hides the taxi license number and postcode
        // rows. Any other value, or none, leaves them as laid out.
        if (user != null
                && user.getTaxiLicenseNum() != null
                && user.getTaxiLicenseNum().equals("cardriver")) {
            ll_taxi_lic.setVisibility(View.GONE);
            ll_taxi_post.setVisibility(View.GONE);
        }
    }

    private void clickListener() {
        rl_head_photo.setOnClickListener(this);
        rl_nickname.setOnClickListener(this);
        rl_mobile.setOnClickListener(this);
        rl_email.setOnClickListener(this);
        rl_changepassword.setOnClickListener(this);
        rl_publish_boobuz.setOnClickListener(this);
        call_phone.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    /**
     * Fills every profile view from the bean; callers check the bean for null first.
     */
    private void setText(UserInfoBean user) {
        nick_content.setText(user.getNickName());
        mobile_content.setText(user.getCountryCode() + split + user.getMobile());
        email_content.setText(user.getEmail());
        // Gender 0, 1 and 2 map to unknown, male and female; any other value leaves the previous
        // text in place.
        if (user.getGender() == 0) {
            gender_content.setText(R.string.sUnknown);
        } else if (user.getGender() == 1) {
            gender_content.setText(R.string.sMale);
        } else if (user.getGender() == 2) {
            gender_content.setText(R.string.sFemale);
        }
        txt_lastName.setText(user.getLastName());
        txt_firstName.setText(user.getFirstName());
        txt_birthDate.setText(DateUtils.getTimeStr(user.getBirthDate(), "yyyy-MM-dd"));
        txt_taxiDriverLic.setText(user.getDriverLicenseNum());
        txt_driverLicPost.setText(user.getDriverLicensePostcode());
        txt_taxiLic.setText(user.getTaxiLicenseNum());
        txt_taxiLicPost.setText(user.getTaxiLicensePostcode());
        txt_plateNumber.setText(user.getPlateNum());
        txt_constructor.setText(user.getConstructor());
        txt_model.setText(user.getModel());
        txt_company.setText(user.getCompany());
        txt_color.setText(user.getColor());
        txt_passengerNum.setText(user.getSeatNum() + "");
    }

    @Override
    public void onClick(View v) {
        // Each case passes the currently displayed value where the editor needs it, plus a
        // distinct request code so that onActivityResult can route the answer.
        switch (v.getId()) {
            case com.synoria.booking.R.id.rl_nickname:
                // The nickname and email rows share ChangeSingleInfoActivity and differ by title,
                // hint and, for email, an input type. Both return their text in the "content"
                // extra.
                intent = new Intent(getActivity(), ChangeSingleInfoActivity.class);
                intent.putExtra("title", getString(R.string.sNickname));
                intent.putExtra("content", nick_content.getText().toString());
                intent.putExtra("hint", getString(R.string.sNickname));
                startActivityForResult(intent, NICK_REQUEST_CODE);
                break;

            case com.synoria.booking.R.id.rl_head_photo:
                // The three ids are the clickable views in the bottom dialog; the callback
                // receives whichever one was tapped.
                int[] ids = {com.synoria.booking.R.id.header_selectlocal, com.synoria.booking.R.id.header_camera, com.synoria.booking.R.id.header_cancel};
                headerDialog = new DialogUtil(getActivity(), com.synoria.booking.R.layout.personal_info_dialog_header, ids, Gravity.BOTTOM, 0, 0, 0, 0);
                headerDialog.showDialog(new DialogUtil.DialogCallback() {
                    @Override
                    public void onClickBack(int id) {
                        switch (id) {
                            case com.synoria.booking.R.id.header_camera:
                                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes the full picture to the fixed camera path, and
                                // the CAMERA_REQUEST_CODE branch reads it back from there.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(UserLogic.getCameraPath(getActivity()))));
                                startActivityForResult(intent, CAMERA_REQUEST_CODE);
                                headerDialog.dismiss();
                                break;
                            case com.synoria.booking.R.id.header_selectlocal:
                                intent = new Intent();
                                // The gallery picker returns a content Uri in the result data,
                                // which goes straight to the crop step.
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intent, KITKAT_LESS);
                                headerDialog.dismiss();
                                break;
                            case com.synoria.booking.R.id.header_cancel:
                                headerDialog.dismiss();
                                break;
                            default:
                                break;
                        }

                    }
                });
                break;

            case com.synoria.booking.R.id.rl_mobile:
                intent = new Intent(getActivity(), ChangeMobileInfoActivity.class);
                // Splits the displayed text on the two-space separator, e.g. "86  12345" gives two
                // parts. If the number is empty, "86  " yields one part once trailing empties are
                // dropped, and the editor is not opened.
                String[] mobile = mobile_content.getText().toString().split(split);
                if (mobile.length == 2) {
                    sCountryCode = mobile[0];
                    sMobile = mobile[1];
                    intent.putExtra("countryCode", sCountryCode);
                    intent.putExtra("mobile", sMobile);
                    startActivityForResult(intent, MOBILE_REQUEST_CODE);
                }
                break;

            case com.synoria.booking.R.id.rl_email:
                intent = new Intent(getActivity(), ChangeSingleInfoActivity.class);
                intent.putExtra("title", getString(R.string.sEmail));
                intent.putExtra("inputType", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                intent.putExtra("content", email_content.getText().toString());
                intent.putExtra("hint", getString(R.string.sEmail));
                startActivityForResult(intent, EMAIL_REQUEST_CODE);
                break;

            case com.synoria.booking.R.id.rl_changepassword:
                intent = new Intent(getActivity(), ChangePassActivity.class);
                startActivityForResult(intent, CHANGEPASS_REQUEST_CODE);
                break;

            case com.synoria.booking.R.id.rl_publish_boobuz:
                Tools.jumpToPersonalPage(getActivity());
                break;
            case com.synoria.booking.R.id.call_phone:
                // The dialled number is whatever text the call_phone view shows, trimmed.
                String number = call_phone.getText().toString().trim();
                PhoneUtils.callPhoneNumber(getActivity(), number);
                break;
            case com.synoria.booking.R.id.logout:
                // Logout is handed to UserLogic with the current account id.
                UserLogic.loginOut(userId, getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code than RESULT_CANCELED, including custom ones, is handled as a
        // completed result.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        } else {
            switch (requestCode) {
                // Gallery result: the picked image Uri goes to the crop activity.
                case KITKAT_LESS:
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    File tempFile = new File(UserLogic.getCameraPath(getActivity()));
                    // Rescales the camera file in place, reading and writing the same path, before
                    // it is cropped.
                    BitmapUtils.generateMiddleBmp(tempFile.getAbsolutePath(), tempFile.getAbsolutePath(), 1024.0, 70);
                    startPhotoZoom(Uri.fromFile(tempFile));
                    break;
                case RESULT_REQUEST_CODE:
                    // The crop result is recompressed only when data came back, but modifyHeader
                    // is called either way.
                    if (data != null) {
                        getImageToView(data);
                    }
                    modifyHeader(userId, getActivity());
                    break;
                case MOBILE_REQUEST_CODE:
                    // Each edit result first needs a loaded user. The changed fields are set on
                    // the shared bean, and the type 1, 2 or 3 tells the handler which view to
                    // refresh.
                    if (user == null) break;
                    String et_content = data.getStringExtra("et_content");
                    String regionId = data.getStringExtra("regionId");
                    // Kept in a field because it is needed only after the server accepts the
                    // change.
                    nationalAbb = data.getStringExtra("nationalAbb");
                    user.setCountryCode(regionId);
                    user.setMobile(et_content);
                    editUserBaseInfo(user, 1);
                    break;
                case NICK_REQUEST_CODE:
                    if (user == null) break;
                    String nick = data.getStringExtra("content");
                    user.setNickName(nick);
                    editUserBaseInfo(user, 2);
                    break;

                case EMAIL_REQUEST_CODE:
                    // Nothing is sent when no data or no "content" text comes back.
                    if (data != null) {
                        String email = data.getStringExtra("content");
                        if (email != null && user != null) {
                            user.setEmail(email);
                            editUserBaseInfo(user, 3);
                        }
                    }
                    break;
                case CHANGEPASS_REQUEST_CODE:
                    if (user == null) break;
                    // The new password is set on the bean and the old one is sent separately for
                    // the server to check.
                    String np = data.getStringExtra("new_password");
                    String op = data.getStringExtra("old_password");
                    user.setPassword(np);
                    modifyPassword(op, user);
                    break;
                default:
                    break;
            }
        }
    }

    //	头像修改网络连接
    private void modifyHeader(long userId, Context context) {
        // Shown here and dismissed by the handler on both the success and failure messages, so it
        // stays up until the upload answer is handled.
        DialogShowLogic.showDialog(getActivity(), getActivity().getString(R.string.sAlertPhotoUploading), true);
        // The result is passed on as a message instead of being handled in the callback, so the
        // view update and file save run on the handler's thread.
        UserLogic.editAvatar(userId, getActivity(), new UserLogic.BitmapCallBack() {
            @Override
            public void getBitmap(boolean isSuccess, Bitmap bit) {
                if (isSuccess) {
                    handler.sendMessage(handler.obtainMessage(HANDLER_EDIT_HEADER_SUCCESS, bit));
                } else {
                    //上传头像失败
                    handler.sendMessage(handler.obtainMessage(HANDLER_EDIT_HEADER_FAILURE));
                }
            }
        });
    }

    /**
     * Launches the crop activity for a square 1:1 crop at 200 by 200 pixels. The output is
     * requested both as returned data and as a file at the crop path, and the result comes back
     * under RESULT_REQUEST_CODE.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        String cropPath = UserLogic.getCropPath(getActivity());
        Uri cropPathUri = Uri.fromFile(new File(cropPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropPathUri);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }


    /**
     * Goes on only when the extras bundle exists, but reads the cropped image from the crop file
     * rather than from the extras. It then recompresses the image back to the same path with
     * ImageFactory; I/O errors are printed and the step is skipped.
     */
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            try {
                String cropPath = UserLogic.getCropPath(getActivity());
                Uri cropPathUri = Uri.fromFile(new File(cropPath));
                Bitmap bitmap = MediaStore.Images.Media
                        .getBitmap(getActivity().getContentResolver(), cropPathUri);
                ImageFactory factory = new ImageFactory();
                factory.compressAndGenImage(bitmap, UserLogic.getCropPath(getActivity()), 15);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces any existing file at path with the bitmap as PNG, which is lossless, so the quality
     * value 90 has no effect. Errors are printed, not thrown, so a failed save only means the
     * avatar is not found on the next start.
     */
    public void saveBitmap(Bitmap bm, String path) {
        //　创建文件
        File f = new File(path);
        // 判断是否存在，如果存在删除文件
        if (f.exists()) {
            f.delete();
        }
        // 创建输出流
        try {
            FileOutputStream out = new FileOutputStream(f);

            bm.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change such as rotation, the dialog is laid out again at the
        // bottom; this is skipped if the avatar dialog was never opened.
        if (headerDialog != null)
            headerDialog.initdialog(getActivity(), Gravity.BOTTOM, 0, 0, 0, 0);
    }

    /***
     * 修改用户基本信息
     *
     * @param bean 用户信息
     * @param type 1 手机号, 2 昵称, 3 邮箱
     */
    private void editUserBaseInfo(final UserInfoBean bean, final int type) {
        // editUserBaseInfo shows a blocking progress dialog; every reply path dismisses it.
        DialogShowLogic.showDialog(getActivity(), getString(R.string.sAlertSubmiting), true);
        // The server answers through onSuccess with a body and an isSuccess flag, or through
        // onFailure on a transport error.
        HttpServicesImp.getInstance().editUserBaseInfo(bean, new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);

                    // "code" is read before isSuccess is checked. A reply that is not JSON or has
                    // no "code" throws here and is reported as a failed change.
                    String code = json.getString("code");
                    // On success, the edit type goes as arg1 and the bean as obj. Otherwise code
                    // "01" means the mobile is already taken, "02" the nickname, and anything else
                    // is a generic failure.
                    if (isSuccess) {
                        Message msg = handler.obtainMessage(HANDLER_EDIT_USERINFO_SUCCESS, type, 0, bean);
                        handler.sendMessage(msg);
                    } else if (code.equals("01")) {
                        Tools.showToast(R.string.sAlertMobileExist);
                    } else if (code.equals("02")) {
                        Tools.showToast(R.string.sAlertNickNameExist);
                    } else {
                        Tools.showToast(R.string.sAlertModifyFail);
                    }
                    // Every refused change then sends the failure message, so the handler reloads
                    // the bean.
                    if (!isSuccess) handler.sendEmptyMessage(HANDLER_EDIT_USERINFO_FAILURE);
                    DialogShowLogic.dimissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(HANDLER_EDIT_USERINFO_FAILURE);
                    DialogShowLogic.dimissDialog();
                    Tools.showToast(R.string.sAlertModifyFail);
                }
            }

            @Override
            public void onFailure(HttpException exception, String result) {
                // A transport error only dismisses the dialog and shows a network toast; no
                // message is sent to the handler.
                DialogShowLogic.dimissDialog();
                Tools.showToast(R.string.sAlertNetError);
            }
        });
    }

    /***
     * 修改密码
     */
    private void modifyPassword(String op, final UserInfoBean bean) {
        DialogShowLogic.showDialog(getActivity(), getString(R.string.sAlertSubmiting), true);
        // Sends the account id from settings, the old password and the new one already set on the
        // bean.
        HttpServicesImp.getInstance().modifyPassword(SettingUtil.getInstance().getUserId(), op, bean.getPassword(), new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);

                    String code = json.getString("code");
                    // Code "04" adds a wrong-old-password toast. It is checked apart from
                    // isSuccess, so a refused change with that code shows it and then the generic
                    // failure toast as well.
                    if (code.equals("04")) {
                        Tools.showToast(R.string.sAlertWrongOldPassword);
                    }
                    if (isSuccess) {
                        Message msg = handler.obtainMessage(HANDLER_EDIT_USERPASS_SUCCESS, bean);
                        handler.sendMessage(msg);
                        Tools.showToast(R.string.sAlertModifySuccess);
                    } else {
                        Tools.showToast(R.string.sAlertModifyFail);
                        // Reuses the profile failure message, which reloads the bean from the
                        // database and so drops the new password that was not accepted.
                        handler.sendEmptyMessage(HANDLER_EDIT_USERINFO_FAILURE);
                    }
                    DialogShowLogic.dimissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(HANDLER_EDIT_USERINFO_FAILURE);
                    DialogShowLogic.dimissDialog();
                    Tools.showToast(R.string.sAlertModifyFail);
                }
            }

            @Override
            public void onFailure(HttpException exception, String result) {
                DialogShowLogic.dimissDialog();
                Tools.showToast(R.string.sAlertNetError);
            }
        });
    }
}
