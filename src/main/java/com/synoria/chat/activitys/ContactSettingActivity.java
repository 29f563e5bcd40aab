/*
 * Shows a settings screen for one contact, with five switches for that contact's permissions and
 * two read-only indicators. getIntentData must run before initView, because initView fills the
 * title and labels with nickName. A click flips one flag, and updatePermission then reports a
 * result to mHandler with the switch's image id as the message code. The handler either repaints
 * that switch or flips the flag back and shows a toast. Leaving through btnBack or the back key
 * returns all five flags to the caller as result extras.
 */
package com.synoria.chat.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.chat.logic.PermissionSetLogic;
import com.synoria.db.ContactOperDb;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.taxi.logic.PositionLogic;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;
import com.dorlanor.R;

import org.json.JSONObject;

public class ContactSettingActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Each switch image below shows its on or off state through one of two drawables. Only
     * mapPhotoImg is also hidden with its row when position is not visible.
     */
    private ImageView chatImg;
    private ImageView positionImg;
    private ImageView experienceImg;
    private ImageView showExperienceImg;
    private ImageView cuExperienceImg;
    private ImageView cuPositionImg;
    private ImageView mapPhotoImg;
    
    private String nickName;
    /**
     * These defaults are always replaced in getIntentData, whose extras fall back to true except
     * for the two isCanSee fields.
     */
    private boolean bAllowChat = true;
    private boolean bAllowPosition = true;
    private boolean bAllowExperience = true;
    private boolean bSeeExperience = true;
    private boolean bSeeMapPhoto;
    /**
     * The two isCanSee flags only set the selected state of the indicator images. Nothing on this
     * screen changes them or returns them.
     */
    private boolean isCanSeeExperience;
    private boolean isCanSeePos;
    private long userId;
    /**
     * Only the values 0, 4 and 5 send changes to the server and require a network connection. Any
     * other value applies a toggle locally at once.
     */
    private int type;
    private View mapPhotoLayout;
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The three calls must stay in this order: the Intent supplies nickName and the flags,
		// initView binds the views, and initData paints them from the flags.
		setContentView(com.synoria.booking.R.layout.fragment_contact_setting);
		getIntentData();
		initView();
		initData();
	}
    
    private void initView() {
    	chatImg = (ImageView) findViewById(com.synoria.booking.R.id.img_chat);
    	positionImg = (ImageView) findViewById(com.synoria.booking.R.id.img_position);
    	experienceImg = (ImageView) findViewById(com.synoria.booking.R.id.img_experience);
    	showExperienceImg = (ImageView) findViewById(com.synoria.booking.R.id.img_show_experience);
    	// Clicks on a switch image and on the row that holds it go to the same case in onClick, so
    	// tapping either one toggles that setting.
    	chatImg.setOnClickListener(this);
    	positionImg.setOnClickListener(this);
    	experienceImg.setOnClickListener(this);
    	showExperienceImg.setOnClickListener(this);
    	
    	TextView titleTv = (TextView)findViewById(R.id.top_bar_title);
    	// nickName comes from the Intent and can be null when the extra is absent. String.format
    	// then inserts the text "null".
    	titleTv.setText(String.format(getString(R.string.sCurrentUserSetting), nickName));
    	findViewById(R.id.btnBack).setOnClickListener(this);
    	
    	cuExperienceImg = (ImageView)findViewById(com.synoria.booking.R.id.imageview_current_user_experience);
        cuPositionImg = (ImageView)findViewById(com.synoria.booking.R.id.imageview_current_user_position);
    	((TextView)findViewById(com.synoria.booking.R.id.current_user_experience_textview)).setText(String.format(getString(R.string.sCurrentUserMoments), nickName));
    	((TextView)findViewById(com.synoria.booking.R.id.current_user_map_position_textview)).setText(String.format(getString(R.string.sCurrentUserMapPosition), nickName));
    	
    	
    	((TextView)findViewById(com.synoria.booking.R.id.textview_show_experience)).setText(String.format(getString(R.string.sChatShowMoments), nickName));
    	((TextView)findViewById(com.synoria.booking.R.id.textview_see_experience)).setText(String.format(getString(R.string.sChatShareMyMoments), nickName));
    	((TextView)findViewById(com.synoria.booking.R.id.textview_map_photo)).setText(String.format(getString(R.string.sPhotoOnMap), nickName));
    	
    	findViewById(com.synoria.booking.R.id.layout_chat).setOnClickListener(this);
    	findViewById(com.synoria.booking.R.id.layout_show_exprience).setOnClickListener(this);
    	findViewById(com.synoria.booking.R.id.layout_exprience).setOnClickListener(this);
    	findViewById(com.synoria.booking.R.id.layout_map_position).setOnClickListener(this);
    	mapPhotoLayout = findViewById(com.synoria.booking.R.id.layout_map_photo);
    	mapPhotoLayout.setOnClickListener(this);
    	mapPhotoImg = (ImageView) findViewById(com.synoria.booking.R.id.img_map_photo);
    	mapPhotoImg.setOnClickListener(this);
    }
    
    private void initData() {
    	chatImg.setImageResource(bAllowChat ? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
    	positionImg.setImageResource(bAllowPosition ? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
    	experienceImg.setImageResource(bAllowExperience ? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
    	showExperienceImg.setImageResource(bSeeExperience ? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
    	// The ternary is reversed compared with the lines above, but the result is the same: true
    	// shows the on drawable.
    	mapPhotoImg.setImageResource(!bSeeMapPhoto ?  R.drawable.assist_setting_switcher_off : R.drawable.assist_setting_switcher_on);
    	// The map photo row is shown only when the contact's position is visible. Otherwise it
    	// keeps the visibility the layout declares.
    	if (isCanSeePos) {
    	    mapPhotoLayout.setVisibility(View.VISIBLE);
    	}
    	cuExperienceImg.setSelected(isCanSeeExperience);
    	cuPositionImg.setSelected(isCanSeePos);
    }
    
    private void getIntentData() {
    	Intent data = getIntent();
    	bAllowChat = data.getBooleanExtra("bAllowChat", true);
    	bAllowExperience = data.getBooleanExtra("bAllowExperience", true);
    	bAllowPosition = data.getBooleanExtra("bAllowPosition", true);
    	bSeeExperience = data.getBooleanExtra("bSeeExperience", true);
    	// The extra key differs from the field name, and onClick and onKeyDown write the flag back
    	// under this same key.
    	bSeeMapPhoto = data.getBooleanExtra("isSeeMapPhoto", true);
    	type = data.getIntExtra("type", 0);
    	// A missing userId becomes 0, which updatePermission would then send to the server as the
    	// contact id.
    	userId = data.getLongExtra("userId", 0);
    	
    	isCanSeeExperience = data.getBooleanExtra("cuExperience", false);
    	isCanSeePos = data.getBooleanExtra("cuPosition", false);
    	nickName = data.getStringExtra("nickName");
    }
  //*******************实时更新所有权限start****************************//
    private Handler mHandler = new Handler() {
    	// The loading dialog is dismissed for every message, including those from the local path,
    	// which never opened one.
    	public void handleMessage(Message msg) {
    		if (DialogShowLogic.isDialogShowing()) {
    			DialogShowLogic.dimissDialog();
    		}
    		switch (msg.what) {
			case com.synoria.booking.R.id.img_chat:
				// msg.obj is always a Boolean set by updatePermission, so this cast and unboxing
				// cannot meet another type.
				boolean ischatEditSuccess = (Boolean) msg.obj;
				// onClick flipped the flag before the request, so on failure it is flipped back.
				// The image was never repainted, so it still shows the old state. For example,
				// chat is on, a tap sets false, the server fails, and the flag returns to true.
				if (!ischatEditSuccess) {
					bAllowChat = !bAllowChat;
					Tools.showToast(R.string.sSendFail);
				} else {
					chatImg.setImageResource(bAllowChat? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
				}
				
				break;
			case com.synoria.booking.R.id.img_position:
				boolean isPosEditSuccess = (Boolean) msg.obj;
				if (!isPosEditSuccess) {
					Tools.showToast(R.string.sSendFail);
					bAllowPosition = !bAllowPosition;
				} else {
					positionImg.setImageResource(bAllowPosition? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
				}

				break;
			case com.synoria.booking.R.id.img_experience:
				boolean isExperEditSuccess = (Boolean) msg.obj;
				if (!isExperEditSuccess) {
					Tools.showToast(R.string.sSendFail);
					bAllowExperience = !bAllowExperience;
				} else {
					experienceImg.setImageResource(bAllowExperience? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
				}
				break;
			case com.synoria.booking.R.id.img_show_experience:
				boolean isSeeExperEditSuccess = (Boolean) msg.obj;
				if (!isSeeExperEditSuccess) {
					Tools.showToast(R.string.sSendFail);
					bSeeExperience = !bSeeExperience;
				} else {
					showExperienceImg.setImageResource(bSeeExperience? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
				}
				
				break;
			case com.synoria.booking.R.id.img_map_photo:
                boolean isMapPhotoEditSuccess = (Boolean) msg.obj;
                if (!isMapPhotoEditSuccess) {
                    // This ternary simply negates the flag, undoing the optimistic toggle like the
                    // other cases.
                    bSeeMapPhoto = bSeeMapPhoto ? false:true;
                    Tools.showToast(R.string.sSendFail);
                } else {
                    //update the photo on the map
                    PositionLogic.showFriendPicture(SynoriaApplication.getInstance());
                    mapPhotoImg.setImageResource(!bSeeMapPhoto ? R.drawable.assist_setting_switcher_off : R.drawable.assist_setting_switcher_on);
                }
                
                break;
			default:
				break;
			}
    		
    	}
    };
  //*******************实时更新所有权限end****************************//
    
	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId()) {
		// Five flags go back to the caller, using the same keys that getIntentData reads, so the
		// caller can start this screen again with them.
		case R.id.btnBack:
			intent = new Intent();
			intent.putExtra("bAllowChat", bAllowChat);
            intent.putExtra("bAllowExperience", bAllowExperience);
            intent.putExtra("bAllowPosition", bAllowPosition);
            intent.putExtra("bSeeExperience", bSeeExperience);     
            intent.putExtra("isSeeMapPhoto", bSeeMapPhoto);            
            setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case com.synoria.booking.R.id.layout_chat:
		case com.synoria.booking.R.id.img_chat:
			// This network check runs only for the server-synced types. Other types toggle even
			// while offline.
			if (!Tools.isNetworkConnected() && (type == 0 || type == 4 || type == 5)) {
	            Tools.showToast(R.string.sGPRSNetException);
	            break;
	        }
			// The flag changes before the request because updatePermission serialises the current
			// fields. The request therefore carries the new value.
			bAllowChat = !bAllowChat;
			updatePermission(com.synoria.booking.R.id.img_chat);
			break;
		case com.synoria.booking.R.id.layout_map_photo:
		case com.synoria.booking.R.id.img_map_photo:
			if (!Tools.isNetworkConnected() && (type == 0 || type == 4 || type == 5)) {
                Tools.showToast(R.string.sGPRSNetException);
                break;
            }
		
            bSeeMapPhoto = !bSeeMapPhoto ? true : false;
            updatePermission(com.synoria.booking.R.id.img_map_photo);
            break;
			
        case com.synoria.booking.R.id.layout_show_exprience:
		case com.synoria.booking.R.id.img_show_experience:
			if (!Tools.isNetworkConnected() && (type == 0 || type == 4 || type == 5)) {
	            Tools.showToast(R.string.sGPRSNetException);
	            break;
	        }
			bSeeExperience = !bSeeExperience;
			updatePermission(com.synoria.booking.R.id.img_show_experience);
			break;
		case com.synoria.booking.R.id.layout_exprience:
		case com.synoria.booking.R.id.img_experience:
			if (!Tools.isNetworkConnected() && (type == 0 || type == 4 || type == 5)) {
	            Tools.showToast(R.string.sGPRSNetException);
	            break;
	        }
			bAllowExperience = !bAllowExperience;
			updatePermission(com.synoria.booking.R.id.img_experience);
			break;
		case com.synoria.booking.R.id.layout_map_position:
		case com.synoria.booking.R.id.img_position:
			if (!Tools.isNetworkConnected() && (type == 0 || type == 4 || type == 5)) {
	            Tools.showToast(R.string.sGPRSNetException);
	            break;
	        }
			bAllowPosition = !bAllowPosition;
			updatePermission(com.synoria.booking.R.id.img_position);
			break;

		default:
			break;
		}
	}
	
	/**
	 * This sets the same result as btnBack but does not call finish, so whoever calls it has to
	 * close the activity.
	 */
	public void back() {
	    Intent intent = new Intent();
        intent.putExtra("bAllowChat", bAllowChat);
        intent.putExtra("bAllowExperience", bAllowExperience);
        intent.putExtra("bAllowPosition", bAllowPosition);
        intent.putExtra("bSeeExperience", bSeeExperience);       
        intent.putExtra("isSeeMapPhoto", bSeeMapPhoto);
        setResult(Activity.RESULT_OK, intent);
	}
	
	private void updatePermission(final int what) {
		// Only these chat types sync permissions with the server; others apply locally
		if (type != 0 && type != 4 && type != 5) {
			// The local path queues an immediate success, so the handler repaints the switch on
			// the next message-loop pass.
			mHandler.sendMessage(mHandler.obtainMessage(what, true));
		} else {
			// The dialog blocks the screen while the request runs, and mHandler dismisses it when
			// the result arrives.
			DialogShowLogic.showDialog(this, getString(R.string.sLoading), true);
			// The server call runs on a separate thread. Its result reaches the views only through
			// mHandler, which belongs to the main thread's Looper because the field is created
			// when the activity is constructed.
			new Thread(){
				public void run() {
					super.run();
					try {
						boolean isSuccess = false;
						// The JSON carries all five flags, not only the toggled one, read from the
						// fields when this thread runs. The server and the roster store the
						// complete permission set each time.
						JSONObject obj = new JSONObject();
						obj.put("isCanChat", bAllowChat);
						obj.put("isCanSeeExperience", bAllowExperience);
						obj.put("isCanSeePos", bAllowPosition);
						obj.put("isSeeOtherExperience", bSeeExperience);
						obj.put("isSeeMapPhoto", bSeeMapPhoto);
						
					    isSuccess = PermissionSetLogic.getInstance().updatePermission(userId, obj.toString());
						if (isSuccess) {
						    // The local roster copy changes only after the server reports success,
						    // so it does not move ahead of the server.
						    ContactOperDb.getInstance().updateContactPermissionToRoster(userId,obj.toString());
						}
						mHandler.sendMessage(mHandler.obtainMessage(what, isSuccess));
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(what, false));
					}
				};
			}.start();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		// The back key returns the same extras as btnBack and returns true so the key counts as
		// handled. Every other key goes to SwipeBackActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("bAllowChat", bAllowChat);
			intent.putExtra("bAllowExperience", bAllowExperience);
			intent.putExtra("bAllowPosition", bAllowPosition);
			intent.putExtra("bSeeExperience", bSeeExperience);
			intent.putExtra("isSeeMapPhoto", bSeeMapPhoto);
			setResult(Activity.RESULT_OK, intent);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}


}
