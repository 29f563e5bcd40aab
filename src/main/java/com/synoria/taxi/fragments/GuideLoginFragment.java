/*
 * Login page for a pager-hosted guide: it shows either a phone-and-password form or, when a user
 * id is stored, the signed-in avatar, nickname and logout button. Login starts from the button or
 * from the keyboard's done/enter action, and logout from its button. Both are handed to
 * GuideUserLogic with callbacks, and those callbacks post messages to the handler, which swaps the
 * two panels and re-enables the login button. The host must call setGuideLoginSuccessCallback
 * before any login or logout completes, since every callback path invokes it directly.
 */
package com.synoria.taxi.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.R;
import com.synoria.bean.FollowerBean;
import com.synoria.db.FollowerOperDb;
import com.synoria.db.UserOperDb;
import com.synoria.map.logics.BoobuzLogic;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.services.PushService;
import com.synoria.taxi.activitys.FindPassActivity;
import com.synoria.taxi.activitys.IDDCodeActivity;
import com.synoria.taxi.bean.UserInfoBean;
import com.synoria.taxi.logic.GuideUserLogic;
import com.synoria.taxi.logic.IDDCodeUtils;
import com.synoria.taxi.logic.UserLogic;
import com.synoria.utils.CartUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SHA1Util;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;

import java.util.List;
import java.util.Locale;

public class GuideLoginFragment extends Fragment implements View.OnClickListener {
	/**
	 * Separator between country name and dial code in the region label. Login keeps only the text
	 * from the first '+', so the name and this separator are dropped.
	 */
	private String split = "  ";
	
	/**
	 * Request code for the country-code picker, matched in onActivityResult.
	 */
	private final int REGION = 301;
	
	/**
	 * True while the password is shown as clear text; flipped on each tap of the eye icon.
	 */
	private boolean mbDisplayFlg;
	/**
	 * Country abbreviation sent with each login. It starts as the app locale's country, then is
	 * replaced by the saved mobile's prefix or by the picker's result.
	 */
	private String nationalAbb;
	/**
	 * UI
	 */
	private LinearLayout ll_countryCode;
    private LinearLayout view_login;
	private EditText mobileEt;
    private EditText passwordEt;
    private Button login;
    private Button register;
    private Button forget_password;
    private ImageView icon_show_password;
    private TextView txt_countryCode;

    private SimpleDraweeView userHead;
    private TextView nickName;

    private RelativeLayout view_loginout;
    private Button loginOut;

    private ViewPager viewPager;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(com.synoria.booking.R.layout.fragment_guide_login, null);
		initView(view);
		return view;
	}

    /**
     * Picks the panel from the stored user id: a positive id means signed in, while 0 or below
     * shows the form. Avatar and nickname are refreshed in both cases.
     */
    public void loginSuccessView(){
        if(SettingUtil.getInstance().getUserId()>0){
            view_login.setVisibility(View.GONE);
            view_loginout.setVisibility(View.VISIBLE);
        }else{
            view_login.setVisibility(View.VISIBLE);
            view_loginout.setVisibility(View.GONE);
        }

        setHeader();
        setNickName();
    }

	private void initView(View view){

        // The pager belongs to the host activity, so the activity's layout must already be set
        // when this runs. The register button uses it to change pages.
        viewPager = (ViewPager)getActivity().findViewById(com.synoria.booking.R.id.viewpager);

        view_login = (LinearLayout) view.findViewById(com.synoria.booking.R.id.view_login);
        view_loginout = (RelativeLayout) view.findViewById(com.synoria.booking.R.id.view_loginout);

        userHead = (SimpleDraweeView) view.findViewById(com.synoria.booking.R.id.userHead);
        nickName = (TextView) view.findViewById(com.synoria.booking.R.id.nickName);
        loginOut = (Button) view.findViewById(com.synoria.booking.R.id.loginOut);
        register = (Button) view.findViewById(com.synoria.booking.R.id.register);
        forget_password = (Button) view.findViewById(com.synoria.booking.R.id.forget_password);

        // Runs before the form fields are looked up; it only touches the two panels, the avatar
        // and the nickname, which are already bound above.
        loginSuccessView();

		icon_show_password = (ImageView)view.findViewById(com.synoria.booking.R.id.icon_show_password);
    	ll_countryCode  = (LinearLayout)view.findViewById(com.synoria.booking.R.id.ll_region);
    	txt_countryCode = (TextView)view.findViewById(com.synoria.booking.R.id.txt_region);
    	mobileEt = (EditText)view.findViewById(com.synoria.booking.R.id.et_username);
    	//注册软键盘完成装听器
    	mobileEt.setOnEditorActionListener(sloginListener);
    	// Must come after mobileEt and txt_countryCode are bound, since it fills both.
    	setPhoneNumber();
    	passwordEt = (EditText)view.findViewById(com.synoria.booking.R.id.et_password);
    	passwordEt.setTypeface(Typeface.DEFAULT);
    	passwordEt.setTransformationMethod(new PasswordTransformationMethod());
    	//注册软键盘完成装听器
    	passwordEt.setOnEditorActionListener(sloginListener);
    	login = (Button)view.findViewById(com.synoria.booking.R.id.login);
    	register = (Button)view.findViewById(com.synoria.booking.R.id.register);
    	clickListener(view);
	}

    /**
     * Reads the current user's image path from the local user table. It falls back to the no-photo
     * drawable when there is no row or the image is empty.
     */
    public void setHeader(){
        UserInfoBean userInfoBean = UserOperDb.getInstance().getUserInfo(SettingUtil.getInstance().getUserId());
        if (userInfoBean!=null&&!TextUtils.isEmpty(userInfoBean.getImage())) {
            ImageLoader.loadImage(userHead,userInfoBean.getImage());
        }else{
            ImageLoader.loadDrawable(userHead, R.drawable.login_nophoto);
        }

    }

    /**
     * The stored value is split on "=" and then on "-". For example, "AB-+12=345678" gives
     * "AB-+12" and "345678", then "AB" and "+12", so the label becomes the country name, two
     * spaces and "+12". The value must contain both separators. An empty value leaves the locale's
     * country and the label as laid out.
     */
    public void setPhoneNumber(){
		Locale locale = Tools.getAppLocale();
		nationalAbb = locale.getCountry();
		String regionCodeMobile=SettingUtil.getInstance().getRegionCodeMobile();
		if (!regionCodeMobile.equals("")) {
			String[] regionCode = regionCodeMobile.split("=");
			String[] national = regionCode[0].split("-");
			nationalAbb=national[0];
			String countryName=IDDCodeUtils.getCountryName(getActivity(), nationalAbb);
			String countryCode=national[1];
			String mobile=regionCode[1];
			txt_countryCode.setText(countryName+split+countryCode);
			mobileEt.setText(mobile);
		}
    }

    /**
     * When signed in with no stored nickname the previous text stays; when signed out the
     * placeholder string is shown.
     */
    public void setNickName(){
        if (SettingUtil.getInstance().getUserId()>0) {
            String nick = Tools.getNickName();
            if(!TextUtils.isEmpty(nick)){
                nickName.setText(nick);
            }
        }else{
            nickName.setText(R.string.sNickname);
        }
    }

    private void clickListener (View view){
        forget_password.setOnClickListener(this);
        icon_show_password.setOnClickListener(this);

		ll_countryCode.setOnClickListener(this);
		// Accepts only the digits 0 to 9 and reports a phone input type, so a phone keypad is
		// requested.
		mobileEt.setKeyListener(new NumberKeyListener() {
			protected char[] getAcceptedChars() {
				char[] numberChars = { '1','2', '3', '4', '5', '6', '7', '8', '9', '0' };
				return numberChars;
			};

			public int getInputType() {
				return android.text.InputType.TYPE_CLASS_PHONE;
			}
		});
		login.setOnClickListener(this);
		loginOut.setOnClickListener(this);
        register.setOnClickListener(this);
        // This text and the forget_password button both open the same password recovery screen in
        // onClick.
        view.findViewById(com.synoria.booking.R.id.txt_forgetpass).setOnClickListener(this);
    }

    /**
     * Only REGION is handled. Any result that isn't cancelled replaces the label with the "info"
     * extra and nationalAbb with the "nationalAbb" extra.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case REGION:
				txt_countryCode.setText(data.getStringExtra("info"));
			    nationalAbb = data.getStringExtra("nationalAbb");
			    break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.synoria.booking.R.id.ll_region:
            startActivityForResult(new Intent(getActivity(),IDDCodeActivity.class),REGION);
            break;
        case com.synoria.booking.R.id.ll_login:
            Tools.hideKeyBoard(getActivity());
            break;

		case com.synoria.booking.R.id.register:
			// Switches the host pager to index 1 instead of starting a new screen.
			viewPager.setCurrentItem(1);
			break;
		case com.synoria.booking.R.id.icon_show_password:
			// Toggles between clear and masked text and puts the cursor back at the end after each
			// swap. The icon shown is chosen from the state before the flip.
			if (!mbDisplayFlg) {
				passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				passwordEt.setSelection(passwordEt.getText().length());
				icon_show_password.setImageResource(com.synoria.booking.R.drawable.icon_show_password);
			} else {
				passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				passwordEt.setSelection(passwordEt.getText().length());
				icon_show_password.setImageResource(com.synoria.booking.R.drawable.icon_show_password_open);
			}
			mbDisplayFlg = !mbDisplayFlg;
			break;
		case com.synoria.booking.R.id.login:
			Tools.hideKeyBoard(getActivity());
			String countryCodeStr = txt_countryCode.getText().toString().trim();
			// Keeps the label from its first '+', so "Name  +12" becomes "+12"; the label is
			// expected to contain a '+'.
			final String countryCode = countryCodeStr.substring(countryCodeStr.indexOf("+"));
			String mobileStr = mobileEt.getText().toString().trim();
			try
			{
				Long.parseLong(mobileStr);
			}
			catch(Exception e)
			{

			}
			String passwordStr = passwordEt.getText().toString().trim();
			// Checks run in order: empty mobile, empty password, then a length of 6 to 16
			// inclusive. A 5- or 17-character password stops here with the same message as an
			// empty one.
			if (TextUtils.isEmpty(mobileStr)) {
				Toast.makeText(getActivity(), R.string.sAlertInputMobile, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(passwordStr)) {
				Toast.makeText(getActivity(), R.string.sAlertInputCorrectPassword, Toast.LENGTH_SHORT).show();
				return;
			}
			if (passwordStr.length()<6||passwordStr.length()>16) {
				Toast.makeText(getActivity(), R.string.sAlertInputCorrectPassword, Toast.LENGTH_SHORT).show();
				return;
			}
			// Stays unclickable until the handler gets the success or failure message, which
			// blocks a second request while one is running.
			login.setClickable(false);
			// The password is passed through SHA1Util.Md5 before being handed over, so the raw
			// text is not sent.
			GuideUserLogic.login(SHA1Util.Md5(passwordStr), mobileStr, countryCode, nationalAbb,
                    getActivity(), new GuideUserLogic.LoginCallBack() {
				@Override
				public void loginSuccess() {
                    // Visible UI changes are left to the handler message posted at the end; this
                    // callback only starts background work and notifies the host.
                    loadFollowers();
					CartUtils.getCartList();
					PushService.actionStop();
					PushService.actionStart();
					Tools.showToast(R.string.sAlertLoginSuccess);
					guideLoginSuccessCallback.loginSuccess();
					Message msg = handler.obtainMessage(HANDLER_LOGIN_SUCCESS);
                    handler.sendMessage(msg);
				}
				@Override
				public void loginFailure(String code) {
					// A missing account and a wrong password share one message; any other code
					// gets the generic failure toast.
					if (code.equals(UserLogic.CODE_NO_ACCOUNT)||code.equals(UserLogic.CODE_WRONG_PASSWORD)) {
						Tools.showToast(R.string.sAlertWrongLogin);
					} else {
						Tools.showToast(R.string.sAlertLoginFail);
					}
                    guideLoginSuccessCallback.loginFailure(code);
					Message msg = handler.obtainMessage(HANDLER_LOGIN_FAILURE);
					handler.sendMessage(msg);
				}
			});
			break;

		case com.synoria.booking.R.id.loginOut:
			// The progress dialog opened here is closed by the handler on both logout outcomes.
			DialogShowLogic.showDialog(getActivity(), getActivity().getString(R.string.sAlertLogouting),false);
			GuideUserLogic.guideLoginOut(SettingUtil.getInstance().getUserId(), getActivity(),
                    new GuideUserLogic.LoginOutCallBack() {
				@Override
				public void loginOutSuccess() {
					handler.sendMessage(handler.obtainMessage(HANDLER_LOGINOUT_SUCCESS));
				}
				
				@Override
				public void loginOutFailure() {
					handler.sendMessage(handler.obtainMessage(HANDLER_LOGINOUT_FAILURE));
				}
			});
			break;
            // Both ids open the recovery screen, then fall through to default, which only breaks.
            case com.synoria.booking.R.id.txt_forgetpass:
            case com.synoria.booking.R.id.forget_password:
                getActivity().startActivity(new Intent(getActivity(), FindPassActivity.class));
        default:
			break;
		}
	}

	/**
	 * Set by the host through setGuideLoginSuccessCallback and invoked on every login and logout
	 * outcome.
	 */
	private GuideLoginSuccessCallback guideLoginSuccessCallback;

    public interface GuideLoginSuccessCallback{
        public void loginSuccess();
        public void loginFailure(String code);
        public void loginOut();
    }

    public void setGuideLoginSuccessCallback(GuideLoginSuccessCallback guideLoginSuccessCallback) {
        this.guideLoginSuccessCallback = guideLoginSuccessCallback;
    }

    private final int HANDLER_LOGIN_SUCCESS = 101;
    private final int HANDLER_LOGIN_FAILURE = 102;
    private final int HANDLER_LOGINOUT_SUCCESS = 103;
    private final int HANDLER_LOGINOUT_FAILURE = 104;
    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that created the fragment. The GuideUserLogic callbacks route all panel and button changes
     * through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOGIN_SUCCESS:
                    login.setClickable(true);
                    DialogShowLogic.dimissDialog();
                    view_login.setVisibility(View.GONE);
                    view_loginout.setVisibility(View.VISIBLE);
                    setHeader();
                    setNickName();
                    passwordEt.getText().clear();
                    break;
                case HANDLER_LOGIN_FAILURE:
                    login.setClickable(true);
                    Tools.loginoutSetting(SynoriaApplication.getInstance().getApplicationContext());
                    DialogShowLogic.dimissDialog();
                    break;

                case HANDLER_LOGINOUT_SUCCESS:

                    view_login.setVisibility(View.VISIBLE);
                    view_loginout.setVisibility(View.GONE);
                    guideLoginSuccessCallback.loginOut();

                    DialogShowLogic.dimissDialog();
                    break;

                // Handled the same way as a successful logout: the form comes back and the host is
                // told of a logout.
                case HANDLER_LOGINOUT_FAILURE:
                    view_login.setVisibility(View.VISIBLE);
                    view_loginout.setVisibility(View.GONE);
                    guideLoginSuccessCallback.loginOut();
                    DialogShowLogic.dimissDialog();
                    break;
                default:
                    break;
            }
        }

    };
  
  /**
   * Reacts to the keyboard's done action or to an Enter key event (event is null for plain editor
   * actions). It runs the same checks and login as the button and returns true only for these
   * actions, leaving others to default handling.
   */
  private TextView.OnEditorActionListener sloginListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE||(event!=null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				String countryCodeStr = txt_countryCode.getText().toString().trim();
                final String countryCode = countryCodeStr.substring(countryCodeStr.indexOf("+"));
                String mobileStr = mobileEt.getText().toString().trim();
                String passwordStr = passwordEt.getText().toString().trim();
                if (TextUtils.isEmpty(mobileStr)) {
                    Toast.makeText(getActivity(), R.string.sAlertInputMobile, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(passwordStr)) {
                    Toast.makeText(getActivity(), R.string.sAlertInputCorrectPassword, Toast.LENGTH_SHORT).show();
                } else if (passwordStr.length() < 6 || passwordStr.length() > 16) {
                    Toast.makeText(getActivity(), R.string.sAlertInputCorrectPassword, Toast.LENGTH_SHORT).show();

                } else {
                    Tools.hideKeyBoard(getActivity());
                    GuideUserLogic.login(SHA1Util.Md5(passwordStr), mobileStr, countryCode, nationalAbb,
                            getActivity(), new GuideUserLogic.LoginCallBack() {
						@Override
						public void loginSuccess() {
							loadFollowers();
							PushService.actionStop();
							PushService.actionStart();
							CartUtils.getCartList();
							Tools.showToast(R.string.sAlertLoginSuccess);
                            guideLoginSuccessCallback.loginSuccess();
							Message msg = handler.obtainMessage(HANDLER_LOGIN_SUCCESS);
						    handler.sendMessage(msg);
						}
						@Override
						public void loginFailure(String code) {
                            // Here the host is notified before the toast, the reverse of the
                            // button path's order.
                            guideLoginSuccessCallback.loginFailure(code);
                            if (code.equals(UserLogic.CODE_NO_ACCOUNT)||code.equals(UserLogic.CODE_WRONG_PASSWORD)) {
								Tools.showToast(R.string.sAlertWrongLogin);
							} else {
								Tools.showToast(R.string.sAlertLoginFail);
							}
							Message msg = handler.obtainMessage(HANDLER_LOGIN_FAILURE);
							handler.sendMessage(msg);
						}
					});
				}
                 return true;
			}
			return false;
		}
	};

    /** Stores the signed-in user's followers, as both ways of logging in do. */
    private void loadFollowers() {
        // A null result is ignored; otherwise it is cast to a FollowerBean list and every entry is
        // saved or updated in the follower table.
        BoobuzLogic.getInstance().getMyFollowers(new BoobuzLogic.FollowCallBack() {
            @Override
            public void onCallback(Object obj) {
                if (obj!=null) {
                    List<FollowerBean> mList = (List<FollowerBean>)obj;
                    FollowerOperDb.getInstance().saveOrUpdateAll(mList);
                }
            }
        });
    }
}
