/*
 * Runs a compose screen for a moment post made of text, media picked on other screens and an
 * optional place. Setup registers for EventBus events and a recent-emoji broadcast, builds the
 * views, and asks CommonApplication.zorroHandler for the car position and its address, which
 * return to the UI through mHandler as GET_ADDRESS. Sending fills experienceBean, resolves the
 * city on zorroHandler, then comes back as GET_LANGUAGE_ADDRESS to send(), which stores a database
 * record and either uploads now or leaves it for later. Selected media live in the shared
 * Bimp.tempSelectBitmap, are copied into picBeans in onResume after the picker returns, and are
 * cleared in onDestroy.
 */
package com.synoria.chat.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.chat.bean.ExperienceSaveBean;
import com.synoria.chat.bean.ExpressionBean;
import com.synoria.chat.bean.SelectPosBean;
import com.synoria.chat.bean.SendExperienceBean;
import com.synoria.chat.bean.SendExperienceSuccessEvent;
import com.synoria.chat.logic.ExperienceLogic;
import com.synoria.chat.logic.ExperienceUtils;
import com.synoria.chat.views.DisableTouchScrollView;
import com.synoria.chat.views.ResizeLayout;
import com.synoria.chat.views.expression.MomentExpressionView;
import com.synoria.db.ExpressionOperDb;
import com.synoria.db.OperDb;
import com.synoria.map.AlbumPreviewActivity;
import com.synoria.map.BaseActivity;
import com.synoria.map.LocalImageListActivity;
import com.synoria.map.SearchActivity;
import com.synoria.map.Utils;
import com.synoria.map.adapters.ImgGridViewAdapter;
import com.synoria.map.bean.ImageItem;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.Bimp;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.CustomGridView;
import com.dorlanor.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddExperienceActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomGridView gridView;
	private ImgGridViewAdapter adapter;
	/**
	 * Set only when the picker is launched from itemClick, so that onResume reloads picBeans once
	 * on return and not on every resume.
	 */
	private boolean isSelectPicture = false;
	/**
	 * Copy of the shared selection taken in onResume; used for the empty-post checks, the upload
	 * bean and deleting files when a draft is discarded.
	 */
	private ArrayList<ImageItem> picBeans = new ArrayList<ImageItem>();
	private Context mContext;
	private EditText contentEditText;
	/**
	 * Written on the zorroHandler thread and read later by GET_ADDRESS on the main thread.
	 */
	private MPoint mPoint;
	/**
	 * Null until GET_ADDRESS or a SelectPosBean event arrives; sendExperience copies its
	 * coordinates and poi id only when it is non-null.
	 */
	private SelectPosBean selectPosBean;
	private TextView locationText;
	private View deleteLocation, addLocationView;
	/**
	 * Built up in place: the city is written by GET_ADDRESS, the place event and the background
	 * step in sendExperience, and the rest by sendExperience and send().
	 */
	private SendExperienceBean experienceBean;
	private TextView topTitle;
	private ScrollView scrollView;
	private ImageView locationImg, locationImgSelected;
	private RecentEmojiChangedReceiver recentEmojiChangedReceiver;
	private MomentExpressionView momentExpressionView;
	private ImageView img_exp_input;
	private DisableTouchScrollView disableTouchScrollView;
	private ResizeLayout resize_layout;
	private RelativeLayout rl_exp_control;

	/**
	 * BIGGER and SMALLER travel as arg1 of MSG_RESIZE; MSG_RESIZE, GET_ADDRESS and
	 * GET_LANGUAGE_ADDRESS share mHandler, so their values must differ.
	 */
	private final int BIGGER = 1;
	private final int SMALLER = 2;
	private final int MSG_RESIZE = 31;
	private final int HEIGHT_THREADHOLD = 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initReceiver();
		mContext = this;
		setContentView(com.synoria.booking.R.layout.activity_add_experience);
		// Created before initView because the address lookup started there and the place event
		// both write the city into this bean.
		experienceBean = new SendExperienceBean();
		city = Utils.getCurrentCity(mContext);
		initView();
	}
	
	/**
	 * Both registrations are undone in onDestroy; the EventBus one is what delivers SelectPosBean
	 * to onEventMainThread.
	 */
	private void initReceiver(){
        EventBus.getDefault().register(this);
		recentEmojiChangedReceiver = new RecentEmojiChangedReceiver();
		IntentFilter recentEmojiChangedReceiverFilter = new IntentFilter();
		recentEmojiChangedReceiverFilter.addAction("com.action.recent_emoji_change");
		registerReceiver(recentEmojiChangedReceiver, recentEmojiChangedReceiverFilter);
	}

	private void initView() {
		locationText = (TextView) findViewById(com.synoria.booking.R.id.location_text);
		locationImg = (ImageView) findViewById(com.synoria.booking.R.id.location_img);
		locationImgSelected = (ImageView) findViewById(com.synoria.booking.R.id.location_img_selected);
		deleteLocation = findViewById(com.synoria.booking.R.id.delete_location);
		deleteLocation.setOnClickListener(this);
		topTitle = (TextView) findViewById(R.id.top_bar_title);
		findViewById(R.id.btnBack).setOnClickListener(this);
		topTitle.setText(mContext.getString(R.string.sMoments));
		contentEditText = (EditText) findViewById(com.synoria.booking.R.id.content_edit);
		contentEditText.setFocusable(true);
		contentEditText.setFocusableInTouchMode(true);
		// Focus goes to the editor on open, so getCurrentFocus in the emoji toggle has a view
		// whose context can be used.
		contentEditText.requestFocus();
	
		findViewById(R.id.send_btn).setOnClickListener(this);
		TextView sendTv = (TextView) findViewById(R.id.send_btn);
		sendTv.setVisibility(View.VISIBLE);
		sendTv.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(listTouchListener);

		addLocationView = findViewById(com.synoria.booking.R.id.add_location);
		addLocationView.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		gridView = (CustomGridView) findViewById(com.synoria.booking.R.id.item_img_grid_view);
		adapter = new ImgGridViewAdapter(mContext);
		gridView.setAdapter(adapter);
		// Seven columns in landscape and four in portrait; onConfigurationChanged applies the same
		// rule when the orientation changes.
		if (Tools.isLandscape(this)) {
			gridView.setNumColumns(7);
		} else {
			gridView.setNumColumns(4);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos,
					long id) {
				itemClick(pos);

			}
		});

		// The position and address calls run on zorroHandler, and the result is handed to
		// mHandler, which was created with the activity on the main thread, so the views are
		// touched only there.
		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {
				mPoint = CTopWnd.GetCarPosition();
				String cityName = CTopWnd.GetAddressByPosition(mPoint.x,
						mPoint.y);
				mHandler.sendMessage(mHandler.obtainMessage(GET_ADDRESS,
						cityName));
			}
		});
		
		momentExpressionView = (MomentExpressionView) findViewById(com.synoria.booking.R.id.normal_exp);
		rl_exp_control = (RelativeLayout) findViewById(com.synoria.booking.R.id.rl_exp_control);
		resize_layout = (ResizeLayout) findViewById(com.synoria.booking.R.id.resize_layout);
		disableTouchScrollView = (DisableTouchScrollView) findViewById(com.synoria.booking.R.id.disableTouchScrollView);
		img_exp_input = (ImageView) findViewById(com.synoria.booking.R.id.img_exp_input);
		img_exp_input.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between the emoji panel and the soft keyboard; the icon always shows the
				// mode a tap would switch to.
				if (momentExpressionView.isShown()) {
					InputMethodManager imm = (InputMethodManager) getCurrentFocus().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
					img_exp_input.setImageResource(com.synoria.booking.R.drawable.icon_chat_classical_expression);
					momentExpressionView.setVisibility(View.GONE);
				} else {
					Tools.hideKeyBoard(contentEditText, mContext);
					img_exp_input.setImageResource(com.synoria.booking.R.drawable.icon_chat_keyboard);
					momentExpressionView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// A shrinking height (h < oldh) is read as the keyboard opening and sent as SMALLER, and
		// an equal or larger height as BIGGER; posting a message lets the visibility changes run
		// after this callback returns.
		resize_layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
					img_exp_input.setImageResource(com.synoria.booking.R.drawable.icon_chat_classical_expression);
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
            }
        });
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the grid column rule and tells the expression view whether the new orientation
		// is landscape.
		super.onConfigurationChanged(newConfig);
		if (Tools.isLandscape(this)) {
			gridView.setNumColumns(7);
			rl_exp_control.setVisibility(View.VISIBLE);
		} else {
			gridView.setNumColumns(4);
		}
		
		momentExpressionView.onConfigurationChangedView(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	/**
	 * Reached through the EventBus registration from initReceiver. A non-null event replaces
	 * selectPosBean, so a picked place's coordinates override the GPS ones set by GET_ADDRESS;
	 * currState returns to 0 in every case, undoing the 5 set when add_location opened
	 * SearchActivity.
	 */
	@Subscribe
	public void onEventMainThread(SelectPosBean selectPosBean) {
		if (selectPosBean != null) {
			this.selectPosBean = selectPosBean;
			locationText.setText(selectPosBean.getName());
			experienceBean.setCity(selectPosBean.getName());
			deleteLocation.setVisibility(View.VISIBLE);
			// The TypedArray must be recycled after the colour is read; Color.BLUE is used if the
			// attribute is absent.
			TypedArray typeArrayed = ThemeChangeLogic
					.getViewTyped((Activity) mContext);
			locationText.setTextColor(typeArrayed.getColor(
					98,
					Color.BLUE));
			typeArrayed.recycle();

			locationImgSelected.setVisibility(View.VISIBLE);
			locationImg.setVisibility(View.GONE);
		}

		SynoriaApplication.currState = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only after returning from LocalImageListActivity; the shared selection is copied
		// and the flag cleared so later resumes keep the list as it is.
		if (isSelectPicture) {
			picBeans.clear();
			isSelectPicture = false;
			picBeans.addAll(Bimp.tempSelectBitmap);

			adapter.notifyDataSetChanged();

		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnBack:
			exitActivity(true);
			break;
		case R.id.send_btn:
			sendExperience();
			break;
		case com.synoria.booking.R.id.add_location:
			SynoriaApplication.currState = 5;
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("isShowMapSelectedBtn", true);
			startActivity(intent);
			break;
		case com.synoria.booking.R.id.delete_location:
			// The place is blanked rather than nulled: sendExperience still copies x = 0 and y =
			// 0, and its background step then sets an empty city because a coordinate is zero.
			selectPosBean.setName("");
			selectPosBean.setX(0);
			selectPosBean.setY(0);
			locationText.setText(mContext.getString(R.string.sLocation));
			deleteLocation.setVisibility(View.GONE);
			TypedArray typeArrayed = ThemeChangeLogic
					.getViewTyped((Activity) mContext);

			locationText.setTextColor(typeArrayed.getColor(
					23,
					Color.BLACK));
			typeArrayed.recycle();
			locationImg.setVisibility(View.VISIBLE);
			locationImgSelected.setVisibility(View.GONE);

			break;

		default:
			break;
		}
	}

	/**
	 * Finishes at once when the trimmed text is empty and no media is selected. Otherwise
	 * needDialog true asks first, and only OK deletes the selected files through clearAllTemp;
	 * needDialog false, used after a send, finishes and keeps the files. Every path that finishes
	 * puts CAN_ADD_MAX_COUNT back to 4.
	 */
	public void exitActivity(boolean needDialog) {
		Tools.hideKeyBoard(contentEditText, mContext);
		String content = contentEditText.getText().toString().trim();
		// After the loop picCount equals picBeans.size(), and stays 0 for an empty list.
		int picCount = 0;
		for (int i = 0; i < picBeans.size(); i++) {
			picCount = picBeans.size();
		}

		if (TextUtils.isEmpty(content) && picCount <= 0) {
			Bimp.CAN_ADD_MAX_COUNT = 4;
			finish();
		} else {
			if (needDialog) {
				AlertDialog dialog = new AlertDialog.Builder(mContext)
						.setMessage(
								mContext.getString(R.string.sExitNoSaveTip))
						.setPositiveButton(mContext.getString(R.string.sOK),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										clearAllTemp();
										AddExperienceActivity.this.finish();
									}
								})
						.setNegativeButton(mContext.getString(R.string.sCancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			} else {
				Bimp.CAN_ADD_MAX_COUNT = 4;
				finish();
			}
		}

	}

	private boolean isHavePicture = false;

	/**
	 * An empty post (blank trimmed text and no media) only shows a toast. Otherwise the isSending
	 * guard stops a second tap from starting another send; content, user id, media strings,
	 * coordinates and poi id are copied, and the city is resolved off the main thread.
	 */
	private void sendExperience() {
		String content = contentEditText.getText().toString().trim();

		if (TextUtils.isEmpty(content) && picBeans.size() == 0) {
			Toast.makeText(this, getString(R.string.sAddContent),
					Toast.LENGTH_SHORT).show();
		} else {
			if (!isSending) {
				isSending = true;
				experienceBean.setTitle("");
				experienceBean.setContent(content);
				long userId = SettingUtil.getInstance().getUserId();

				experienceBean.setUserId(userId);

				creatPhotoString();
				if (selectPosBean != null) {
					experienceBean.setX(selectPosBean.getX());
					experienceBean.setY(selectPosBean.getY());
					experienceBean.setPoiId(selectPosBean.getPoiId());
				}

				if (picBeans.size() > 0) {
					isHavePicture = true;
				}

				CommonApplication.zorroHandler.post(new Runnable() {

					@Override
					public void run() {
						// GetAddressDBstr is used only when both coordinates are non-zero; for
						// example after delete_location sets them to 0, 0 the city becomes "".
						if (experienceBean.getX() != 0
								&& experienceBean.getY() != 0) {
							String cityString = CTopWnd.GetAddressDBstr(
									(int) experienceBean.getPoiId(),
									experienceBean.getX(), experienceBean.getY());
							experienceBean.setCity(cityString);
						} else {
							experienceBean.setCity("");
						}

						// Goes back to the main thread, where GET_LANGUAGE_ADDRESS calls send().
						mHandler.sendEmptyMessage(GET_LANGUAGE_ADDRESS);
					}
				});

			}

		}
	}

	/**
	 * Mirrors experienceBean into an ExperienceSaveBean for the database; the same flagTime goes
	 * into both beans, and send state 1 marks a record uploaded now, 3 one that is only stored.
	 */
	public void send() {
		ExperienceSaveBean saveBean = new ExperienceSaveBean();
		long flagTime = System.currentTimeMillis();
		if (experienceBean != null) {
			saveBean.setContent(experienceBean.getContent());
			saveBean.setCity(experienceBean.getCity());
			saveBean.setX(experienceBean.getX());
			saveBean.setY(experienceBean.getY());

			saveBean.setPhotoString(photoString);
			saveBean.setVideoString(videoThum);
			saveBean.setUserId(SettingUtil.getInstance().getUserId());
			saveBean.setLoginUserId(SettingUtil.getInstance().getUserId());
			saveBean.setFlagTime(flagTime);
			saveBean.setCreateTime(System.currentTimeMillis());
			saveBean.setPhotoSaveString(photoString);
			saveBean.setVideoSaveString(videoThum);
			saveBean.setVideoPicNumber(videoPicCount);
			experienceBean.setVideoPicNumber(videoPicCount);
			experienceBean.setPhotoSaveString(photoString);
			experienceBean.setVideoSaveString(videoThum);
			experienceBean.setCreateTime(System.currentTimeMillis());
			experienceBean.setPhotoString(photoString);
			experienceBean.setVideoString(videoThum);
			experienceBean.setPicBeans(picBeans);
			experienceBean.setFlagTime(flagTime);
		}
	
		// With a network and Wi-Fi: state 1, save and upload. With a network but no Wi-Fi the
		// traffic setting decides: true acts like Wi-Fi, false saves with state 3 and does not
		// upload. With no network: state 3, save and finish directly.
		if (Utils.isNetworkConnected()) {
			if (Utils.isWifiOk()) {
				saveBean.setSendState(1);
				OperDb.getInstance().saveExperienceBean(saveBean);
				ExperienceUtils.sendExperience(experienceBean);
				exitActivity(false);
			} else {
				boolean isUpload = SettingUtil.getInstance()
						.getSnapshotTrafficshotShowState();

				if (isUpload) {
					saveBean.setSendState(1);
					OperDb.getInstance().saveExperienceBean(saveBean);
					ExperienceUtils.sendExperience(experienceBean);
					exitActivity(false);
				} else {
					saveBean.setSendState(3);
					OperDb.getInstance().saveExperienceBean(saveBean);
					exitActivity(false);
				}
			}

		} else {
			saveBean.setSendState(3);
			OperDb.getInstance().saveExperienceBean(saveBean);
			Bimp.CAN_ADD_MAX_COUNT = 4;
			finish();
		}
		
		// The event is sent with state 1 in every branch, including those that only stored the
		// record.
		SendExperienceSuccessEvent sendExperienceSuccessEvent = new SendExperienceSuccessEvent();
		sendExperienceSuccessEvent.setSendState(1);
		ExperienceLogic.getInstance().notificationChange(sendExperienceSuccessEvent);
	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to exitActivity(true), so an unsaved draft gets the
		// discard prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Releases the EventBus and broadcast registrations and clears the shared selection, so
		// the next compose screen starts with no media.
		super.onDestroy();
		DialogShowLogic.dimissDialog();
		EventBus.getDefault().unregister(this);
		if (recentEmojiChangedReceiver != null) {
			unregisterReceiver(recentEmojiChangedReceiver);
			recentEmojiChangedReceiver = null;
		}
		Bimp.tempSelectBitmap.clear();
	}

	/**
	 * When the selection already holds CAN_ADD_MAX_COUNT items, every cell opens the preview at
	 * its position. Below that, the last adapter position opens the picker and sets
	 * isSelectPicture, and any other position opens the preview.
	 */
	public void itemClick(int pos) {
		if (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT) {
			Intent intent = new Intent(this, AlbumPreviewActivity.class);
			intent.putExtra("position", pos);
			intent.putExtra("isPreview", true);
			startActivity(intent);
		} else {
			if (pos == adapter.getCount() - 1) {
				Intent intent = new Intent(this, LocalImageListActivity.class);
				isSelectPicture = true;
				intent.putExtra("style", 24);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
			} else {

				Intent intent = new Intent(this, AlbumPreviewActivity.class);
				intent.putExtra("position", pos);
				intent.putExtra("isPreview", true);
				startActivity(intent);

			}

		}

	}

	/**
	 * Comma-joined paths filled by creatPhotoString and copied into both beans by send();
	 * videoPicCount holds the total number of selected items.
	 */
	String photoString = "";
	String videoThum = "";
	int videoPicCount = 0;

	/**
	 * No selection sets both strings to null. Otherwise each item's zip path is appended to
	 * photoString and each video's thumbnail path to videoThum, then the trailing comma is cut.
	 * For example a photo "a" and a video "b" with thumbnail "t" give "a,b" and "t", starting from
	 * the "" initial values.
	 */
	private void creatPhotoString() {
		if (Bimp.tempSelectBitmap.size() == 0) {
			photoString = null;
			videoThum = null;
		} else {
			videoPicCount = Bimp.tempSelectBitmap.size();
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				ImageItem imageItem = Bimp.tempSelectBitmap.get(i);

				if (!imageItem.isVideo()) {
					photoString = photoString + imageItem.getZipPath() + ",";
				} else {
					photoString = photoString + imageItem.getZipPath() + ",";
					videoThum = videoThum + imageItem.getVideoThumbPath() + ",";
				}

			}
			photoString = photoString.substring(0, photoString.length() - 1);
			// A selection with no video leaves videoThum as "", and substring(0, -1) would throw,
			// so the comma is cut only when text was added; photoString always has at least one
			// comma here.
			if (!TextUtils.isEmpty(videoThum)) {
				videoThum = videoThum.substring(0, videoThum.length() - 1);
			}

		}

	}

	public void clearAllTemp() {
		// Deletes the files behind picBeans and resets the count limit; called only when the user
		// confirms discarding.
		Bimp.delSelectFile(picBeans);
		Bimp.CAN_ADD_MAX_COUNT = 4;
	}

	private float downY;

	/**
	 * ACTION_DOWN stores downY and hides the keyboard; a move of more than 2 dp from that point
	 * hides it again. Returning false leaves scrolling to the ScrollView.
	 */
	private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				float moveY = event.getY();
				float disY = moveY - downY;
				if (Math.abs(disY) > Tools
						.dp2Px(AddExperienceActivity.this, 2))
					Tools.hideKeyBoard(mContext);
				break;
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				Tools.hideKeyBoard(mContext);
				break;
			}
			return false;
		}
	};
	/**
	 * Set on the first accepted send and checked before any later send can start.
	 */
	boolean isSending = false;

	private final int GET_ADDRESS = 3;
	private final int GET_LANGUAGE_ADDRESS = 4;
	private String city;
	/**
	 * Main-thread dispatcher for results posted from zorroHandler tasks and for resize events.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {
			case GET_ADDRESS:
				// A null address leaves the location views as they are; otherwise selectPosBean is
				// created if needed and gets the address and the car coordinates, and the label
				// reads the current-GPS string, ": " and the name.
				if (msg.obj != null) {
					String curCityName = msg.obj.toString();

					if (selectPosBean == null) {
						selectPosBean = new SelectPosBean();
					}
					selectPosBean.setName(curCityName);
					experienceBean.setCity(curCityName);
					if (mPoint != null) {
						selectPosBean.setY(mPoint.y);
						selectPosBean.setX(mPoint.x);
					}

					locationText.setText(mContext
							.getString(R.string.sCurrentGPS) + ": " + curCityName);
				}
				break;
			case GET_LANGUAGE_ADDRESS:
				send();
				break;
			
			// With the emoji panel hidden, BIGGER hides disableTouchScrollView in portrait but
			// shows it in landscape, and SMALLER shows it and hides the panel. With the panel
			// shown, only SMALLER acts.
			case MSG_RESIZE:
				if (!momentExpressionView.isShown()) {
					if (msg.arg1 == BIGGER) {
						disableTouchScrollView.setVisibility(View.GONE);
						if (Tools.isLandscape(AddExperienceActivity.this)) {
							disableTouchScrollView.setVisibility(View.VISIBLE);
						}
					} else {
						disableTouchScrollView.setVisibility(View.VISIBLE);
						momentExpressionView.setVisibility(View.GONE);
					}
				} else { // 表情键盘弹出
					if (msg.arg1 == SMALLER) { // 软键盘弹出
						disableTouchScrollView.setVisibility(View.VISIBLE);
						momentExpressionView.setVisibility(View.GONE); 
					}

				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Reloads the recent-emoji history from the database whenever the recent-emoji action is
	 * broadcast, and passes the encodings, newest first, to the expression view.
	 */
	public class RecentEmojiChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			List<ExpressionBean> history = ExpressionOperDb.getInstance()
					.getHistoryExp();
			Collections.sort(history, new Comparator<ExpressionBean>() {
				@Override
				public int compare(ExpressionBean lhs, ExpressionBean rhs) {
					// Returns 1 when lhs is older, so larger times sort first; for example times 5
					// and 9 come out in the order 9 then 5.
					return lhs.getTime() < rhs.getTime() ? 1 : lhs.getTime() == rhs.getTime() ? 0 : -1;
				}
			});
			String[] historyExpressions = new String[history.size()];
			for(int i = 0; i < history.size(); ++i)
				historyExpressions[i] = history.get(i).getEncoding();
			momentExpressionView.emoji_hitory.initHistoryEmoji(historyExpressions);
		}
	}
}
