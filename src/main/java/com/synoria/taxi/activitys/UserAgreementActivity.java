/*
 * Shows a title and body text picked by the integer "type" extra, and for types 5 and 6 also a
 * call-center panel whose chat and phone rows open a call-center screen or the dialer. onCreate
 * binds the views first, then reads the intent extras, then fills the views, so initData can rely
 * on both fields and views being set. onClick later reads the same type field to pick its target.
 */
package com.synoria.taxi.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.utils.Constant;
import com.synoria.utils.JumpUtils;
import com.synoria.utils.PhoneUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.views.MarqueeTextView;
import com.synoria.views.SwipeBackActivity;

public class UserAgreementActivity extends SwipeBackActivity implements  View.OnClickListener {
	private TextView contentTv;
	private MarqueeTextView titleTv;
	/**
	 * Read once from the "type" extra, defaulting to 0. It selects the texts in initData and the
	 * click targets in onClick.
	 */
	private int type;
	private String contentStr;
	private String titleStr;
	/**
	 * A value of -1 means no resource id was passed, and initData then skips that setter.
	 */
	private int titleId;
	private int contentResId;
	private LinearLayout callcenter;
	private RelativeLayout chat_view,call_view;
	private ImageView chat;
	private TextView chat_name,call_name;
	private TextView expedia;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		initView();
		getIntentData();
		initData();
	}

	@Override
	public void onClickBack(View v) {
		finish();
	}

	/**
	 * Looks up the views and registers this activity as the click listener for the chat row, the
	 * call row and the extra link text. initData makes the call-center panel visible only for
	 * types 5 and 6.
	 */
	private void initView(){
		titleTv=(MarqueeTextView)findViewById(com.common.utils.R.id.top_bar_title);
		contentTv=(TextView)findViewById(R.id.contentTv);
		callcenter=(LinearLayout)findViewById(R.id.callcenter);
		chat_view=(RelativeLayout)findViewById(R.id.chat_view);
		call_view=(RelativeLayout)findViewById(R.id.call_view);
		chat_view.setOnClickListener(this);
		call_view.setOnClickListener(this);

		chat=(ImageView)findViewById(R.id.chat);
		chat_name=(TextView)findViewById(R.id.chat_name);
		call_name=(TextView)findViewById(R.id.call_name);
		expedia=(TextView)findViewById(R.id.expedia);
		expedia.setOnClickListener(this);
	}

	/**
	 * Missing int extras fall back to 0 for type and to -1 for both resource ids; missing strings
	 * stay null.
	 */
	private void getIntentData(){
		Intent intent =getIntent();
		type=intent.getIntExtra("type",0);
		contentStr=intent.getStringExtra("content");
		titleStr=intent.getStringExtra("title");
		titleId=intent.getIntExtra("titleResId",-1);
		contentResId=intent.getIntExtra("contentResId",-1);
	}

	/**
	 * For type 0 the plain strings are applied first and the resource ids after them, so when both
	 * are passed the resource wins. For example, title "A" plus a titleResId shows the resource
	 * text. Types 1 to 3 and any unknown value show the same registration text, and type 4 swaps
	 * in the driver body.
	 */
	private void initData(){
		if(type==0){
			if(!TextUtils.isEmpty(titleStr)){
				titleTv.setText(titleStr);
			}
			if(!TextUtils.isEmpty(contentStr)){
				contentTv.setText(contentStr);
			}
			if(titleId!=-1){
				titleTv.setText(getString(titleId));
			}
			if(contentResId!=-1){
				contentTv.setText(contentResId);
			}
		}else if(type==1){
			titleTv.setText(getResources().getString(com.common.utils.R.string.sRegistrationProvisionTitle));
			contentTv.setText(getResources().getString(com.common.utils.R.string.sRegistrationProvision));
		}else if(type==2){
			titleTv.setText(getResources().getString(com.common.utils.R.string.sRegistrationProvisionTitle));
			contentTv.setText(getResources().getString(com.common.utils.R.string.sRegistrationProvision));
		}else if(type==3){
			titleTv.setText(getResources().getString(com.common.utils.R.string.sRegistrationProvisionTitle));
			contentTv.setText(getResources().getString(com.common.utils.R.string.sRegistrationProvision));
		}else if(type==4){
			titleTv.setText(getResources().getString(com.common.utils.R.string.sRegistrationProvisionTitle));
			contentTv.setText(getResources().getString(com.common.utils.R.string.sRegistrationProvisionDriver));
		}else if(type==5){
			// Only type 5 reveals the extra link text; tapping it opens a web page in onClick.
			expedia.setVisibility(View.VISIBLE);
			titleTv.setText(getResources().getString(com.common.utils.R.string.sExpediaLowPriceGuaranteeTitle));
			contentTv.setText(getResources().getString(com.common.utils.R.string.sExpediaLowPriceGuaranteeContent));
			callcenter.setVisibility(View.VISIBLE);
			chat.setImageResource(R.drawable.partner_expedia);
			chat_name.setText(com.common.utils.R.string.sCallCenterGroup2);
			call_name.setText(com.common.utils.R.string.sCallCenterGroup2);
		}else if(type==6){
			titleTv.setText(getResources().getString(com.common.utils.R.string.sViatorLowPriceGuaranteeTitle));
			contentTv.setText(getResources().getString(com.common.utils.R.string.sViatorLowPriceGuaranteeContent));
			callcenter.setVisibility(View.VISIBLE);
			chat.setImageResource(R.drawable.partner_viator);
			chat_name.setText(com.common.utils.R.string.sCallCenterGroup3);
			call_name.setText(com.common.utils.R.string.sCallCenterGroup3);
		}else{
			titleTv.setText(getResources().getString(com.common.utils.R.string.sRegistrationProvisionTitle));
			contentTv.setText(getResources().getString(com.common.utils.R.string.sRegistrationProvision));
		}
	}

	@Override
	public void onClick(View v) {
		// Chat and call rows do nothing unless type is 5 or 6, the only cases where initData
		// showed the panel.
		switch (v.getId()) {
			case R.id.chat_view:
				switch (type) {
					case 5:
						JumpUtils.jump2CallCenter(this,2);//CallCenter-Expedia
						break;
					case 6:
						JumpUtils.jump2CallCenter(this,3);//CallCenter-ViatorPage
						break;
					default:
						break;
				}
				break;
			case R.id.call_view:
				switch (type){
					case 5:
						// The stored language setting indexes LANGUAGE_LIST to get a language id.
						// The Chinese id dials one number and every other language dials the
						// other.
						int languageId = Constant.LANGUAGE_LIST[SettingUtil.getInstance().getLanguage()];
						if (Constant.langChinese==languageId) {
							callphone("+86 4000000001");
						}else {
							callphone("+33 100000002");
						}
						break;
					case 6:
						callphone("+1 (555) 010-0003");
						break;
					default:
						break;
				}
				break;
			case R.id.expedia:
				PhoneUtils.openWebPage(UserAgreementActivity.this, "http://developer.ean.com/terms/en/");
				break;
		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so no
	 * call permission is needed here.
	 */
	private void callphone(String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number));
		startActivity(intent);
	}
}
