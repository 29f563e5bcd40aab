/*
 * Shows and edits per-contact privacy switches for one contact, which is looked up in the local
 * database from the "userId" intent extra. onCreate loads the contact and binds the views. A
 * worker thread then parses the contact's two JSON permission strings into the boolean fields and
 * posts PERMISSION_CODE, so mHandler repaints every switch on the main thread. Each tap flips one
 * field, then a worker thread sends all five flags as one JSON object through PermissionSetLogic;
 * on success it stores the same JSON locally, and mHandler either repaints that switch or flips
 * the field back. Leaving by the back button or the back key returns all five flags as result
 * extras.
 */
package com.synoria.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.chat.logic.PermissionSetLogic;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.db.ContactOperDb;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.taxi.logic.PositionLogic;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;
import com.dorlanor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NewContactSettingActivity extends SwipeBackActivity implements View.OnClickListener{
	
	/**
	 * Choices the current user makes toward this contact. Every toggle sends all five together, so
	 * changing one switch re-sends the current values of the other four.
	 */
	private boolean bAllowChat = true;
	private boolean bAllowPosition = true;
	private boolean bAllowExperience = true;
	private boolean bSeeExperience = true;
	/**
	 * Starts false here, although getPermission's optBoolean gives true when the stored JSON lacks
	 * "isSeeMapPhoto".
	 */
	private boolean bSeeMapPhoto;
	
	private long userId;
	private ImageView chatImg, positionImg, experienceImg, showExperienceImg, cuPositionImg, cuExperienceImg, mapPhotoImg;
	private View mapPhotoLayout;
	/**
	 * What the contact allows the current user, read in getPermission and shown only as selected
	 * states; isCanSeePos also reveals the map-photo row.
	 */
	private boolean isCanSeeExperience, isCanSeePos;
	/**
	 * Message code for "permissions parsed"; toggle results use view resource ids as their message
	 * codes instead.
	 */
	private final int PERMISSION_CODE = 1;
	private ContactBean contactBean;
	private String nickName;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// getIntentData must run before initView, which reads contactBean; getPermission runs last
		// because its message makes the handler touch the views bound in initView.
		super.onCreate(savedInstanceState);
		setContentView(com.synoria.booking.R.layout.fragment_contact_setting);
		getIntentData();
		initView();
		getPermission();
	}
	
	private void initView(){
		// With no stored contact nothing is bound, and getPermission also returns early, so the
		// handler never repaints unbound views.
		if (contactBean != null) {
			nickName = contactBean.getNickName();
			// Replaces the id taken from the intent with the contact's own stored id, which is the
			// one sent to the server.
			userId = contactBean.getUserId();
			chatImg = (ImageView) findViewById(com.synoria.booking.R.id.img_chat);
			positionImg = (ImageView) findViewById(com.synoria.booking.R.id.img_position);
			experienceImg = (ImageView) findViewById(com.synoria.booking.R.id.img_experience);
			showExperienceImg = (ImageView) findViewById(com.synoria.booking.R.id.img_show_experience);
			
			chatImg.setOnClickListener(this);
			positionImg.setOnClickListener(this);
			experienceImg.setOnClickListener(this);
			showExperienceImg.setOnClickListener(this);
			
			TextView titleTv = (TextView) findViewById(R.id.top_bar_title);
			// The nickname fills the format argument of each localized label, here and in the
			// texts below.
			titleTv.setText(String.format(getString(R.string.sCurrentUserSetting), nickName));
			findViewById(R.id.btnBack).setOnClickListener(this);
			
			cuExperienceImg = (ImageView) findViewById(com.synoria.booking.R.id.imageview_current_user_experience);
			cuPositionImg = (ImageView) findViewById(com.synoria.booking.R.id.imageview_current_user_position);
			((TextView)findViewById(com.synoria.booking.R.id.current_user_experience_textview)).setText(String.format(getString(R.string.sCurrentUserMoments), nickName));
			((TextView)findViewById(com.synoria.booking.R.id.current_user_map_position_textview)).setText(String.format(getString(R.string.sCurrentUserMapPosition), nickName));
			((TextView)findViewById(com.synoria.booking.R.id.textview_show_experience)).setText(String.format(getString(R.string.sChatShowMoments), nickName));
			((TextView)findViewById(com.synoria.booking.R.id.textview_see_experience)).setText(String.format(getString(R.string.sChatShareMyMoments), nickName));
			((TextView)findViewById(com.synoria.booking.R.id.textview_map_photo)).setText(String.format(getString(R.string.sPhotoOnMap), nickName));
			// Each row and its switch image fall into the same onClick case, so tapping either one
			// toggles the same flag.
			findViewById(com.synoria.booking.R.id.layout_chat).setOnClickListener(this);
			findViewById(com.synoria.booking.R.id.layout_show_exprience).setOnClickListener(this);
			findViewById(com.synoria.booking.R.id.layout_exprience).setOnClickListener(this);
			findViewById(com.synoria.booking.R.id.layout_map_position).setOnClickListener(this);
			
			// Only loadPermission changes this row's visibility, and only to VISIBLE when
			// isCanSeePos is true; otherwise it keeps the layout's own setting.
			mapPhotoLayout = findViewById(com.synoria.booking.R.id.layout_map_photo);
			mapPhotoLayout.setOnClickListener(this);
			mapPhotoImg = (ImageView) findViewById(com.synoria.booking.R.id.img_map_photo);
			mapPhotoImg.setOnClickListener(this);
		}
	}
	
	private void initData(){
		chatImg.setImageResource(bAllowChat? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
		positionImg.setImageResource(bAllowPosition?R.drawable.assist_setting_switcher_on:R.drawable.assist_setting_switcher_off);
		experienceImg.setImageResource(bAllowExperience?R.drawable.assist_setting_switcher_on:R.drawable.assist_setting_switcher_off);
		showExperienceImg.setImageResource(bSeeExperience? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
		mapPhotoImg.setImageResource(bSeeMapPhoto? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
		if (isCanSeePos) {
			mapPhotoLayout.setVisibility(View.VISIBLE);
		}
		cuExperienceImg.setSelected(isCanSeeExperience);
		cuPositionImg.setSelected(isCanSeePos);
	}
	
	private void getIntentData(){
		// Falls back to 0 when the extra is missing; the lookup is keyed by both the contact id
		// and the logged-in user's id.
		userId = getIntent().getLongExtra("userId", 0l);
		contactBean = ContactOperDb.getInstance().getContact(userId, SettingUtil.getInstance().getUserId());
	}

	@Override
	public void onClick(View v) {
		// Every toggle checks the network, flips its flag, then sends. The flip comes before the
		// request so the JSON carries the new value, and the switch image changes only once the
		// handler sees success.
		switch (v.getId()) {
		case com.synoria.booking.R.id.layout_chat:
		case com.synoria.booking.R.id.img_chat:
			// When offline it toasts and returns before flipping, so the state stays untouched.
			if (!Tools.isNetworkConnected()) {
				Tools.showToast(R.string.sGPRSNetException);
				return;
			}
			bAllowChat = !bAllowChat;
			// The switch's image id becomes the message code. For example, a tap on layout_chat
			// flips bAllowChat from true to false and sends isCanChat=false; on success the
			// img_chat case shows the off drawable.
			updatePermission(com.synoria.booking.R.id.img_chat);
			break;
		case com.synoria.booking.R.id.layout_map_photo:
		case com.synoria.booking.R.id.img_map_photo:
			if (!Tools.isNetworkConnected()) {
				Tools.showToast(R.string.sGPRSNetException);
				return;
			}
			bSeeMapPhoto = !bSeeMapPhoto;
			updatePermission(com.synoria.booking.R.id.img_map_photo);
			break;
		case com.synoria.booking.R.id.layout_show_exprience:
		case com.synoria.booking.R.id.img_show_experience:
			if (!Tools.isNetworkConnected()) {
				Tools.showToast(R.string.sGPRSNetException);
				return;
			}
			bSeeExperience = !bSeeExperience;
			updatePermission(com.synoria.booking.R.id.img_show_experience);
			break;
		case com.synoria.booking.R.id.layout_exprience:
		case com.synoria.booking.R.id.img_experience:
			if (!Tools.isNetworkConnected()) {
				Tools.showToast(R.string.sGPRSNetException);
				return;
			}
			bAllowExperience = !bAllowExperience;
			updatePermission(com.synoria.booking.R.id.img_experience);
			break;
		case com.synoria.booking.R.id.layout_map_position:
		case com.synoria.booking.R.id.img_position:
			if (!Tools.isNetworkConnected()) {
				Tools.showToast(R.string.sGPRSNetException);
				return;
			}
			bAllowPosition = !bAllowPosition;
			updatePermission(com.synoria.booking.R.id.img_position);
			
			break;
		// Builds the same result as onKeyDown. Note that the map-photo flag travels under the key
		// "isSeeMapPhoto".
		case R.id.btnBack:
			Intent intent = new Intent();
			intent.putExtra("bAllowChat", bAllowChat);
			intent.putExtra("bAllowExperience", bAllowExperience);
			intent.putExtra("bAllowPosition", bAllowPosition);
			intent.putExtra("bSeeExperience", bSeeExperience);
			intent.putExtra("isSeeMapPhoto", bSeeMapPhoto);
			
			setResult(RESULT_OK, intent); 
			finish();
			break;

		default:
			break;
		}
	}
	
	public void back(){
		
	}
	
	private void updatePermission(final int what){
		// The loading dialog is closed by mHandler when the result message arrives.
		DialogShowLogic.showDialog(this,getString(R.string.sLoading),true);
		
		new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					// These keys match those read from getPermissionToRoster in getPermission, so
					// the JSON stored below parses back into the same flags.
					JSONObject obj = new JSONObject();
					obj.put("isCanChat", bAllowChat);
					obj.put("isCanSeeExperience", bAllowExperience);
					obj.put("isCanSeePos", bAllowPosition);
					obj.put("isSeeOtherExperience", bSeeExperience);
					obj.put("isSeeMapPhoto", bSeeMapPhoto);
					boolean isSuccess =  PermissionSetLogic.getInstance().updatePermission(userId, obj.toString());
					// The local copy is written only after the server reports success, so it holds
					// the last accepted state.
					if (isSuccess) {
						ContactOperDb.getInstance().updateContactPermissionToRoster(userId, obj.toString());
					}
					mHandler.sendMessage(mHandler.obtainMessage(what, isSuccess));
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(what, false));
				}
			}
		}.start();
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, here the main
	 * thread that constructs the activity, so worker-thread results update views there.
	 */
	private Handler mHandler = new Handler(){
	    public void handleMessage(Message msg) {
	    	// Checked because PERMISSION_CODE can arrive when no dialog is showing.
	    	if (DialogShowLogic.isDialogShowing()) {
				DialogShowLogic.dimissDialog();
			}
	        switch (msg.what) {
			case PERMISSION_CODE:
				loadPermission();
				break;
			case com.synoria.booking.R.id.img_position:
				// msg.obj is the Boolean passed to obtainMessage(what, isSuccess) and is unboxed
				// by the negation.
				Boolean isPosEditSuccess = (Boolean) msg.obj;
				if (!isPosEditSuccess) {
					Tools.showToast(R.string.sSendFail);
					// Reverting restores the value from before the tap; the image was never
					// changed, so nothing needs repainting.
					bAllowPosition = !bAllowPosition;
				}else{
					positionImg.setImageResource(bAllowPosition?R.drawable.assist_setting_switcher_on:R.drawable.assist_setting_switcher_off);
				}
				break;
			case com.synoria.booking.R.id.img_experience:
				Boolean isExperEditSuccess = (Boolean) msg.obj;
				if (!isExperEditSuccess) {
					bAllowExperience = !bAllowExperience;
					Tools.showToast(R.string.sSendFail);
				}else {
					experienceImg.setImageResource(bAllowExperience? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
				}
				break;
			case com.synoria.booking.R.id.img_show_experience:
				Boolean isSeeExperEditSuccess = (Boolean) msg.obj;
				if (!isSeeExperEditSuccess) {
					bSeeExperience = !bSeeExperience;
					Tools.showToast(R.string.sSendFail);
				}else{
					showExperienceImg.setImageResource(bSeeExperience? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
				}
				break;
			case com.synoria.booking.R.id.img_chat:
				Boolean ischatEditSuccess = (Boolean) msg.obj;
				if (!ischatEditSuccess) {
					bAllowChat = !bAllowChat;
					Tools.showToast(R.string.sSendFail);
				}else{
					chatImg.setImageResource(bAllowChat? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
				}
				break;
			case com.synoria.booking.R.id.img_map_photo:
				Boolean isMapPhotoEditSuccess = (Boolean) msg.obj;
				if (!isMapPhotoEditSuccess) {
					bSeeMapPhoto = !bSeeMapPhoto;
					Tools.showToast(R.string.sSendFail);
				}else{
					// Only on success is PositionLogic.showFriendPicture invoked, with the
					// application instance, before the switch is repainted.
					PositionLogic.showFriendPicture(SynoriaApplication.getInstance());
					mapPhotoImg.setImageResource(bSeeMapPhoto? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
				}
				break;
			default:
				break;
			}
	    };
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the same five flags as btnBack; returning true consumes the key, so the default
		// back handling does not also run.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("bAllowChat", bAllowChat);
			intent.putExtra("bAllowExperience", bAllowExperience);
			intent.putExtra("bAllowPosition", bAllowPosition);
			intent.putExtra("bSeeExperience", bSeeExperience);
			intent.putExtra("isSeeMapPhoto", bSeeMapPhoto);
			
			setResult(RESULT_OK, intent); 
			finish();
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void getPermission(){
		if (contactBean == null) {
			return;
		}
		// Parsing runs off the main thread, and every path below ends by posting PERMISSION_CODE.
		new Thread(){
			public void run() {
				super.run();
				String permission = contactBean.getPermission();
				// A null or "default" value leaves isCanSeeExperience and isCanSeePos false.
				if (null != permission && !permission.equals("default")) {
					try {
						JSONObject obj = new JSONObject(permission);
						// getBoolean throws on a missing key. For example, if only
						// "isCanSeeExperience" is present, it is assigned and isCanSeePos stays
						// false.
						isCanSeeExperience = obj.getBoolean("isCanSeeExperience");
						isCanSeePos = obj.getBoolean("isCanSeePos");
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
				permission  = contactBean.getPermissionToRoster();
				if (permission != null && !permission.equals("default")) {
					try {
						JSONObject jsonObject = new JSONObject(permission);
						{
							// Assignment stops at the first missing key and later fields keep
							// their values, but the message is still posted after the catch.
							// bSeeMapPhoto uses optBoolean, so a missing key yields true.
							bAllowChat = jsonObject.getBoolean("isCanChat");
							bAllowExperience = jsonObject.getBoolean("isCanSeeExperience");
							bAllowPosition = jsonObject.getBoolean("isCanSeePos");
							bSeeExperience = jsonObject.getBoolean("isSeeOtherExperience");
                            bSeeMapPhoto = jsonObject.optBoolean("isSeeMapPhoto",true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(PERMISSION_CODE);
				}else{
					// Without a stored grant, position starts off and the other three start on;
					// bSeeMapPhoto is not touched and keeps its earlier value.
					bAllowChat = true;
					bAllowExperience = true;
					bAllowPosition = false;
					bSeeExperience = true;
					mHandler.sendEmptyMessage(PERMISSION_CODE);
				}
			};
		}.start();
	}
	/**
	 * Repaints all five switches and both read-only indicators from the fields; it runs on the
	 * main thread through PERMISSION_CODE. The map-photo row is only ever shown here, never
	 * hidden.
	 */
	private void loadPermission(){
		chatImg.setImageResource(bAllowChat? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
		positionImg.setImageResource(bAllowPosition?R.drawable.assist_setting_switcher_on:R.drawable.assist_setting_switcher_off);
		experienceImg.setImageResource(bAllowExperience?R.drawable.assist_setting_switcher_on:R.drawable.assist_setting_switcher_off);
		showExperienceImg.setImageResource(bSeeExperience? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
		mapPhotoImg.setImageResource(bSeeMapPhoto? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
		if (isCanSeePos) {
			mapPhotoLayout.setVisibility(View.VISIBLE);
		}
		cuExperienceImg.setSelected(isCanSeeExperience);
		cuPositionImg.setSelected(isCanSeePos);
	}
}
