/*
 * Runs a phone-number and password login screen shown as one page of a NoScrollViewPager owned by
 * the host activity. The country label in txt_countryCode and the region code in nationalAbb are
 * shared state: they start from the app locale, then the saved region-and-mobile setting, then the
 * country picker result. The login button and the keyboard Done or Enter action both validate the
 * input, then call GuideUserLogic.login. On success the fragment either finishes the activity or
 * moves the pager to the guide position, and each TipEvent from EventBus advances the pager one
 * page.
 */
package com.synoria.taxi.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.R;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.taxi.activitys.FindPassActivity;
import com.synoria.taxi.activitys.IDDCodeActivity;
import com.synoria.taxi.activitys.RegisterActivity;
import com.synoria.taxi.bean.TipEvent;
import com.synoria.taxi.logic.GuideUserLogic;
import com.synoria.taxi.logic.IDDCodeUtils;
import com.synoria.utils.SHA1Util;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.NoScrollViewPager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.Locale;

@SuppressLint("NewApi")
public class LoginFragment extends Fragment implements View.OnClickListener {

    private EditText mobileEt;
    private EditText passwordEt;
    private Button login;
    private ImageView icon_show_password;
    private Button register;
    private LinearLayout ll_countryCode;
    private TextView txt_countryCode;
    private NoScrollViewPager viewPager;
    /**
     * Separator placed between the country name and the dial code in the label; login later keeps
     * only the text from the "+" onward, so the separator never reaches the request.
     */
    private String split = "  ";
    private String nationalAbb;


    /**
     * True while the password is shown as plain text; each tap on icon_show_password flips it
     * after swapping the transformation.
     */
    private boolean mbDisplayFlg;
    private boolean isSubmit;
    private boolean isSendPhotoAndText;
    /**
     * Request code for the IDDCodeActivity picker; onActivityResult matches on it to apply the
     * chosen country.
     */
    private final int REGION = 301;
    /**
     * Themed drawable array from ThemeChangeLogic, read by index when the password toggle is
     * switched to visible.
     */
    private TypedArray typedArray;
    /**
     * Shared by the mobile and password fields so the keyboard action submits the same way as the
     * login button, but without disabling the button.
     */
    private TextView.OnEditorActionListener sloginListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean flag = false;
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
            {
                String countryCodeStr = txt_countryCode.getText().toString().trim();
                // Keeps the dial code from the "+" onward, e.g. "<name>  +86" gives "+86".
                String countryCode = countryCodeStr.substring(countryCodeStr.indexOf("+"));
                String mobileStr = mobileEt.getText().toString().trim();
                long mobile = 0;
                try {
                    // The key listener admits only digits, so parsing fails mainly when the number
                    // is too long for a long; mobile then stays 0 and 0 is what
                    // Tools.isPhoneNumber receives.
                    mobile = Long.parseLong(mobileStr);
                } catch (NumberFormatException e) {
                }

                String passwordStr = passwordEt.getText().toString().trim();
                if (TextUtils.isEmpty(mobileStr))
                {
                    Toast.makeText(getActivity(), R.string.sAlertInputMobile, Toast.LENGTH_SHORT).show();
                }
                else if (!Tools.isPhoneNumber(nationalAbb, mobile))
                {
                    Toast.makeText(getActivity(), R.string.sAlertInputMobile, Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(passwordStr))
                {
                    Toast.makeText(getActivity(), R.string.sAlertInputCorrectPassword, Toast.LENGTH_SHORT).show();
                } else if (passwordStr.length() < 6 || passwordStr.length() > 16)
                {
                    Toast.makeText(getActivity(), R.string.sAlertInputCorrectPassword, Toast.LENGTH_SHORT).show();
                } else
                {

                    // The password is hashed with SHA1Util.Md5 before sending; the raw text is not
                    // passed to GuideUserLogic.
                    GuideUserLogic.login(SHA1Util.Md5(passwordStr), mobileStr, countryCode, nationalAbb, getActivity(), new GuideUserLogic.LoginCallBack() {
                        @Override
                        public void loginSuccess() {
                            DialogShowLogic.dimissDialog();
                            Tools.showToast(R.string.sAlertLoginSuccess);
                            // A finished guide closes the host activity; otherwise the pager jumps
                            // to the stored guide page.
                            if (Tools.isGuideCompleted()){
                                getActivity().finish();
                            }else {
                                viewPager.setCurrentItem(Tools.getGuidePosition());
                            }
                        }
                        @Override
                        public void loginFailure(String error) {
                            DialogShowLogic.dimissDialog();
                        }
                    });
                }
                // Set for any Done or Enter action, even when validation failed, so the event
                // counts as handled and the default editor action does not run.
                flag = true;
            }

            return flag;
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, so TipEvents reach the fragment
        // only between those two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        typedArray.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment instance, so a previous array is
        // recycled before a new one is obtained.
        if (typedArray != null) {
            typedArray.recycle();
        }
        typedArray = ThemeChangeLogic.getViewTyped(getActivity());
        View view = inflater.inflate(com.synoria.booking.R.layout.fragment_login, null);
        // The pager belongs to the activity layout, not to this fragment's view, so it is looked
        // up through getActivity.
        viewPager = (NoScrollViewPager) getActivity().findViewById(com.synoria.booking.R.id.viewpager);
        getIntentData();
        initView(view);
        return view;
    }

    @Subscribe
    public void onEventMainThread(TipEvent event){
        viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
    }

    private void getIntentData() {
        Intent intent = getActivity().getIntent();
        // Flags from the launching intent, kept only to be forwarded to RegisterActivity.
        isSubmit = intent.getBooleanExtra("isSubmit", false);
        isSendPhotoAndText = intent.getBooleanExtra("isSendPotoAndText", false);
    }


    private void initView(View view) {
        icon_show_password = (ImageView) view.findViewById(com.synoria.booking.R.id.icon_show_password);
        ll_countryCode = (LinearLayout) view.findViewById(com.synoria.booking.R.id.ll_region);
        txt_countryCode = (TextView) view.findViewById(com.synoria.booking.R.id.txt_region);
        mobileEt = (EditText) view.findViewById(com.synoria.booking.R.id.et_username);
        mobileEt.setOnEditorActionListener(sloginListener);
        Locale locale = Tools.getAppLocale();
        // Default region comes from the app locale and is replaced below when a saved value
        // exists.
        nationalAbb = locale.getCountry();
        // saved as "<country>-<code>=<mobile>"
        String regionCodeMobile = SettingUtil.getInstance().getRegionCodeMobile();
        // For a saved "CN-+86=13800000000", splitting on "=" gives "CN-+86" and the mobile;
        // splitting that on "-" gives nationalAbb "CN" and dial code "+86".
        if(!regionCodeMobile.equals("")){
            String[] regionCode = regionCodeMobile.split("=");
            String[] national = regionCode[0].split("-");
            nationalAbb = national[0];
            String countryName = IDDCodeUtils.getCountryName(getActivity(), nationalAbb);
            String countryCode = national[1];
            String mobile = regionCode[1];
            // The label is rebuilt in the same "<name><split><code>" shape that login parses from.
            txt_countryCode.setText(countryName + split + countryCode);
            mobileEt.setText(mobile);
        }
        passwordEt = (EditText) view.findViewById(com.synoria.booking.R.id.et_password);
        passwordEt.setTypeface(Typeface.DEFAULT);
        // Starts masked; mbDisplayFlg is false, matching this state.
        passwordEt.setTransformationMethod(new PasswordTransformationMethod());
        passwordEt.setOnEditorActionListener(sloginListener);
        login = (Button) view.findViewById(com.synoria.booking.R.id.login);
        register = (Button) view.findViewById(com.synoria.booking.R.id.register);
        clickListener(view);
    }

    private void clickListener(View view) {
        icon_show_password.setOnClickListener(this);
        ll_countryCode.setOnClickListener(this);
        // Limits the mobile field to the ten digits and asks for a phone keypad.
        mobileEt.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9','0'};
            }

            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_PHONE;
            }
        });
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        view.findViewById(com.synoria.booking.R.id.txt_forgetpass).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the label and region unchanged and avoids reading data.
        if (resultCode == Activity.RESULT_CANCELED) return;
        switch (requestCode) {
            case REGION:
                // The picker returns the full label text; it needs a "+" for login to extract the
                // dial code.
                txt_countryCode.setText(data.getStringExtra("info"));
                nationalAbb = data.getStringExtra("nationalAbb");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.synoria.booking.R.id.ll_region:
                startActivityForResult(new Intent(getActivity(), IDDCodeActivity.class), REGION);
                break;
            case com.synoria.booking.R.id.ll_login:
                Tools.hideKeyBoard(getActivity());
                break;
            case com.synoria.booking.R.id.register:
                Intent regtIntent = new Intent(getActivity(), RegisterActivity.class);
                // Passes the launch flags on, with tip set to true, so registration starts with
                // the same context.
                regtIntent.putExtra("isSubmit", isSubmit);
                regtIntent.putExtra("tip", true);
                regtIntent.putExtra("isSendPhotoAndText", isSendPhotoAndText);

                getActivity().startActivity(regtIntent);
                break;
            case com.synoria.booking.R.id.icon_show_password:
                if (!mbDisplayFlg) {
                    // HideReturnsTransformationMethod shows the characters as typed.
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation moves the cursor, so it is put back at the end
                    // of the text.
                    passwordEt.setSelection(passwordEt.getText().length());
                    // Icon comes from index 422 of the themed array, while the masked icon below
                    // uses a fixed drawable.
                    icon_show_password.setImageDrawable(typedArray.getDrawable(422));
                } else {
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEt.setSelection(passwordEt.getText().length());
                    icon_show_password.setImageResource(com.synoria.booking.R.drawable.icon_show_password_open);
                }
                mbDisplayFlg = !mbDisplayFlg;
                break;
            case com.synoria.booking.R.id.txt_forgetpass:
                getActivity().startActivity(new Intent(getActivity(), FindPassActivity.class));
                break;
            case com.synoria.booking.R.id.login:
                Tools.hideKeyBoard(getActivity());
                // Same validation chain as the editor-action listener, applied in the same order:
                // empty mobile, invalid number, empty password, then length.
                String countryCodeStr = txt_countryCode.getText().toString().trim();
                String countryCode = countryCodeStr.substring(countryCodeStr.indexOf("+"));
                String mobileStr = mobileEt.getText().toString().trim();
                long mobile = 0;
                try {
                    mobile = Long.parseLong(mobileStr);
                } catch (Exception e) {
                }

                String passwordStr = passwordEt.getText().toString().trim();
                if (TextUtils.isEmpty(mobileStr)) {
                    Toast.makeText(getActivity(), R.string.sAlertInputMobile, Toast.LENGTH_SHORT).show();
                } else if (!Tools.isPhoneNumber(nationalAbb, mobile)) {
                    Toast.makeText(getActivity(), R.string.sAlertInputMobile, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(passwordStr)) {
                    Toast.makeText(getActivity(), R.string.sAlertInputCorrectPassword, Toast.LENGTH_SHORT).show();
                } else if (passwordStr.length() < 6 || passwordStr.length() > 16) {
                    Toast.makeText(getActivity(), R.string.sAlertInputCorrectPassword, Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled while the request is pending so repeated taps do not send more
                    // logins; both callbacks re-enable it.
                    login.setClickable(false);
                    GuideUserLogic.login(SHA1Util.Md5(passwordStr), mobileStr, countryCode, nationalAbb, getActivity(), new GuideUserLogic.LoginCallBack() {
                        @Override
                        public void loginSuccess() {
                            login.setClickable(true);
                            DialogShowLogic.dimissDialog();
                            Tools.showToast(R.string.sAlertLoginSuccess);
                            if (Tools.isGuideCompleted()){
                                getActivity().finish();
                            }else {
                                viewPager.setCurrentItem(Tools.getGuidePosition());
                            }
                        }
                        @Override
                        public void loginFailure(String error) {
                            // On failure the button becomes clickable again and the dialog is
                            // closed through DialogShowLogic; the error text is not used here.
                            login.setClickable(true);
                            DialogShowLogic.dimissDialog();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
