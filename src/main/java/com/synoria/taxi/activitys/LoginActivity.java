/*
 * Login screen that collects a region, mobile number and password, validates them and sends the
 * login through UserLogic. The region starts as the app locale's country, is replaced by a saved
 * region/mobile string when one exists, and can be changed by picking from IDDCodeActivity under
 * the REGION request code. The login button and the keyboard's done/enter action run the same
 * checks and call UserLogic.login with the password hashed by SHA1Util.Md5. On success the screen
 * finishes or hands off to UserLogic.finishWithLoginResult; on failure
 * UserLogic.resetAfterRefusedLogin runs, and both outcomes dismiss the dialog. The three flags
 * read from the launching intent are passed on to RegisterActivity.
 */
package com.synoria.taxi.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.synoria.taxi.logic.IDDCodeUtils;
import com.synoria.taxi.logic.UserLogic;
import com.synoria.utils.SHA1Util;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

import java.util.Locale;

@SuppressLint("NewApi")
public class LoginActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private Context context = this;
	private TextView txt_countryCode;
	private EditText mobileEt, passwordEt;
	private LinearLayout ll_countryCode;
	private Button login,register;
	private String nationalAbb;
	private LinearLayout  ll_login;
	private ImageView icon_show_password;
	/**
	 * False while the password is masked; toggled by the eye icon.
	 */
	private boolean mbDisplayFlg;
	/**
	 * Obtained in onCreate and recycled in onDestroy; it supplies the "password visible" icon.
	 */
	private TypedArray typedArray;
	private boolean isSubmit;
	private boolean isSendPhotoAndText;
	private boolean isFromNavi;

	/**
	 * Separator between country name and code in txt_countryCode, matching the two spaces
	 * IDDCodeActivity puts in "info".
	 */
	private String split = "  ";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typedArray = ThemeChangeLogic.getViewTyped((Activity) context);
		setContentView(com.synoria.booking.R.layout.activity_login);
		getIntentData();
		initView();
	}
	private void getIntentData(){
		Intent intent=getIntent();
		isSubmit=intent.getBooleanExtra("isSubmit", false);
		isSendPhotoAndText=intent.getBooleanExtra("isSendPotoAndText", false);
		isFromNavi=intent.getBooleanExtra("isFromNavi", false);
	}
	private void initView() {
		icon_show_password= (ImageView)findViewById(com.synoria.booking.R.id.icon_show_password);
		ll_login=(LinearLayout)findViewById(com.synoria.booking.R.id.ll_login);
		ll_countryCode = (LinearLayout) findViewById(com.synoria.booking.R.id.ll_region);
		txt_countryCode = (TextView) findViewById(com.synoria.booking.R.id.txt_region);
		((TextView)findViewById(R.id.top_bar_title)).setText(R.string.sLogin);
		mobileEt = (EditText) findViewById(com.synoria.booking.R.id.et_username);
		mobileEt.setOnEditorActionListener(sloginListener);
		Locale locale = Tools.getAppLocale();
		// Default region when nothing is saved; txt_countryCode then keeps its layout text.
		nationalAbb = locale.getCountry();
		String regionCodeMobile = SettingUtil.getInstance().getRegionCodeMobile();
		// The saved value has the form "ABB-CODE=MOBILE", e.g. "FR-+33=612345678" gives
		// nationalAbb "FR", code "+33" and mobile "612345678".
		if (!regionCodeMobile.equals("")) {
			String[] regionCode = regionCodeMobile.split("=");
			String[] national = regionCode[0].split("-");
			nationalAbb = national[0];
			String countryName = IDDCodeUtils.getCountryName(context, nationalAbb);
			String countryCode = national[1];
			String mobile = regionCode[1];
			txt_countryCode.setText(countryName + split + countryCode);
			mobileEt.setText(mobile);
		}
		passwordEt = (EditText) findViewById(com.synoria.booking.R.id.et_password);
		passwordEt.setTypeface(Typeface.DEFAULT);
		passwordEt.setTransformationMethod(new PasswordTransformationMethod());
		passwordEt.setOnEditorActionListener(sloginListener);
		login = (Button) findViewById(com.synoria.booking.R.id.login);
		register=(Button)findViewById(com.synoria.booking.R.id.register);
		clickListener();
	}

	private void clickListener() {
		ll_countryCode.setOnClickListener(this);
		// Only the digits 0 to 9 can be typed, with a phone keyboard.
		mobileEt.setKeyListener(new NumberKeyListener() {
			protected char[] getAcceptedChars() {
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8',
						'9', '0' };
				return numberChars;
			}

			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}
		});
		login.setOnClickListener(this);
		register.setOnClickListener(this);//注册按钮			
		findViewById(com.synoria.booking.R.id.txt_forgetpass).setOnClickListener(this);//忘记密码
		findViewById(com.synoria.booking.R.id.ll_login).setOnClickListener(this);
		// Touching the background hides the keyboard; returning false lets the touch go on to the
		// click listener.
		ll_login.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Tools.hideKeyBoard(context);
				return false;
			}
		});
		icon_show_password.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED is read; for REGION both the display text and
		// nationalAbb are taken from the picker's extras.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case REGION:
				txt_countryCode.setText(data.getStringExtra("info"));
				nationalAbb = data.getStringExtra("nationalAbb");
				break;
			}
		}
	}

	/**
	 * Request code that ties the region picker's result to onActivityResult.
	 */
	private final int REGION = 0x12d;

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case com.synoria.booking.R.id.ll_region:
			intent = new Intent(context, IDDCodeActivity.class);
			startActivityForResult(intent, REGION);
			break;

		case com.synoria.booking.R.id.register:
			intent=new Intent(context, RegisterActivity.class);
			intent.putExtra("isSubmit", isSubmit);
			intent.putExtra("isSendPhotoAndText", isSendPhotoAndText);
			intent.putExtra("isFromNavi", isFromNavi);
			context.startActivity(intent);
			// The login screen is closed so registration replaces it.
			finish();
			break;
		case com.synoria.booking.R.id.icon_show_password:
			if (!mbDisplayFlg) {

				passwordEt
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				// Changing the transformation method moves the cursor, so it is put back at the
				// end of the text.
				passwordEt.setSelection(passwordEt.getText().length());
				icon_show_password.setImageDrawable(typedArray
						.getDrawable(422));
			} else {
				passwordEt.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				passwordEt.setSelection(passwordEt.getText().length());
				icon_show_password
						.setImageResource(com.synoria.booking.R.drawable.icon_show_password_open);
			}
			mbDisplayFlg = !mbDisplayFlg;
			break;

		case com.synoria.booking.R.id.txt_forgetpass:
			intent = new Intent(context, FindPassActivity.class);
			context.startActivity(intent);
			break;
		case com.synoria.booking.R.id.login:
			Tools.hideKeyBoard(this);
			// The code is everything from the first '+', e.g. "France  +33" gives "+33".
			String countryCodestr = txt_countryCode.getText().toString().trim();
			String countryCode = countryCodestr.substring(countryCodestr
					.indexOf("+"));
			String mobile = mobileEt.getText().toString().trim();
			// A number that does not parse leaves 0, which is then passed to Tools.isPhoneNumber.
			long mobilelong = 0l;
			try {
				mobilelong = Long.parseLong(mobile);
			} catch (Exception e) {
			}
			String pass = passwordEt.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(context, R.string.sAlertInputMobile,
						Toast.LENGTH_SHORT).show();
			} else if (!Tools.isPhoneNumber(nationalAbb,
					mobilelong)) {
				Toast.makeText(context, R.string.sAlertInputMobile,
						Toast.LENGTH_SHORT).show();

			} else if (TextUtils.isEmpty(pass)) {
				Toast.makeText(context, R.string.sAlertInputCorrectPassword,
						Toast.LENGTH_SHORT).show();
			} else if ((pass.length() < 6 || pass.length() > 16)) {
				Toast.makeText(context, R.string.sAlertInputCorrectPassword,
						Toast.LENGTH_SHORT).show();

			} else {
				// Disabled only while a login request is pending
				login.setClickable(false);
				// Both callbacks make the button clickable again; when opened from navigation the
				// screen simply finishes on success instead of reporting a login result.
				UserLogic.login(SHA1Util.Md5(pass), mobile,
						countryCode, nationalAbb, context, new UserLogic.LoginCallBack() {
							
							@Override
							public void loginSuccess() {
								login.setClickable(true);
								if(isFromNavi){
									finish();
								}else{
									UserLogic.finishWithLoginResult(context,isSubmit,isSendPhotoAndText);
								}
								DialogShowLogic.dimissDialog();
							}
							
							@Override
							public void loginFailure() {
								login.setClickable(true);
								UserLogic.resetAfterRefusedLogin(context);
								DialogShowLogic.dimissDialog();
							}
						});
			}
			break;
		}
	}

	private TextView.OnEditorActionListener sloginListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Fires on the IME done action or an Enter key event and returns true even when
			// validation fails, so the event is consumed; unlike the button path it does not
			// change the login button's clickability.
			if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				String countryCodestr = txt_countryCode.getText().toString()
						.trim();
				String countryCode = countryCodestr.substring(countryCodestr
						.indexOf("+"));
				String mobile = mobileEt.getText().toString().trim();
				long mobilelong = 0l;
				try {
					mobilelong = Long.parseLong(mobile);
				} catch (Exception e) {
				}
				String pass = passwordEt.getText().toString().trim();

				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(context, R.string.sAlertInputMobile,
							Toast.LENGTH_SHORT).show();
				} else if (!Tools.isPhoneNumber(nationalAbb,
						mobilelong)) {
					Toast.makeText(context, R.string.sAlertInputMobile,
							Toast.LENGTH_SHORT).show();

				} else if (TextUtils.isEmpty(pass)) {
					Toast.makeText(context, R.string.sAlertInputCorrectPassword,
							Toast.LENGTH_SHORT).show();
				} else if ((pass.length() < 6 || pass.length() > 16)) {
					Toast.makeText(context, R.string.sAlertInputCorrectPassword,
							Toast.LENGTH_SHORT).show();

				} else {

					UserLogic.login(SHA1Util.Md5(pass),
							mobile, countryCode, nationalAbb, context, new UserLogic.LoginCallBack() {
								
								@Override
								public void loginSuccess() {
									if(isFromNavi){
										finish();
									}else{
										UserLogic.finishWithLoginResult(context, isSubmit, isSendPhotoAndText);
									}
									DialogShowLogic.dimissDialog();
								}
								
								@Override
								public void loginFailure() {
									UserLogic.resetAfterRefusedLogin(context);
									DialogShowLogic.dimissDialog();
								}
							});
				}
				return true;
			}
			return false;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the theme attributes from onCreate; typedArray must not be used after this.
		typedArray.recycle();
	}

}
