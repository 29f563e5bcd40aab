/*
 * Screen for composing and publishing a moment: text with emoji and expression images, pictures or
 * videos held in the shared Bimp.tempSelectBitmap list, an audience choice, and an optional
 * location. On creation it resolves the current position on CommonApplication.zorroHandler and
 * posts the result back through mHandler, which seeds selectPosBean. A location picked later in
 * SelectFromMapActivity arrives as a SelectPosBean EventBus event. The send button validates the
 * draft and runs Tools.sendRule, then either calls send() or first routes through the map picker.
 * send() stores a SendMomentBean in MomentOperDb and then transmits it or leaves it stored,
 * depending on network state and a setting; onDestroy clears the shared selection.
 */
package com.synoria.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.chat.activitys.CreateGroupActivity;
import com.synoria.chat.bean.ExpressionBean;
import com.synoria.chat.bean.SelectPosBean;
import com.synoria.chat.bean.SendExperienceSuccessEvent;
import com.synoria.chat.logic.ExperienceLogic;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.chat.views.DisableTouchScrollView;
import com.synoria.chat.views.ResizeLayout;
import com.synoria.chat.views.expression.ExpressionUtil;
import com.synoria.chat.views.expression.MomentExpressionView;
import com.synoria.db.ExpressionOperDb;
import com.synoria.db.MomentOperDb;
import com.synoria.map.adapters.ImgGridViewAdapter;
import com.synoria.map.bean.ImageItem;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.SendMomentBean;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.Bimp;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SendPhotoUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SocketServiceImp;
import com.synoria.utils.Tools;
import com.dorlanor.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Draft state lives in fields shared by the click handlers, both Handlers and the EventBus
 * callback: type picks the audience, isSelectAddress says whether a location is attached, and
 * addressFlag records that the user opened the map picker from the address row.
 */
public class NewsEditActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private TextView titleTv;

	private GridView mGridView;
	private ImgGridViewAdapter mAdapter;
	private EditText mEditText;

    /**
     * The click handlers and onActivityResult always check exactly one of these; publicBox starts
     * checked to match the initial type of 0.
     */
    private CheckBox publicBox, friendBox, specificBox;
	/**分享给某人**/
	private List<ContactBean> selectList;
	private TextView addressTv;
	/**分享给某人,分享给朋友，共享的文字说明**/
	private TextView specificTipTv;
	/**
	 * Built by creatPhotoString as comma-joined zip paths, or null when nothing is selected.
	 */
	private String photoString;
	/**视频缩略图**/
	private String videoThum;
	private ImageView deleteAddressImg;
	private MPoint mPoint;
	private SelectPosBean selectPosBean;
	private TextView selectUserTv, selectUserCountTv;
	/**
	 * In send(), 0 becomes moment type 2 and any other value becomes 8.
	 */
	private int type;//0公开，1仅朋友，2某些朋友
	/**
	 * Both start true because the current position is filled in as the location; the delete icon
	 * clears isSelectAddress and a location event sets it again.
	 */
	private boolean isShowOnMap=true, isSelectAddress=true;

	private ImageView showMapImg, selectImg, unSelectedImg;
	private ImageView img_exp_input;
	private View showMapLayout,userLayout;

	private RelativeLayout rl_exp_control;
	private DisableTouchScrollView disableTouchScrollView;
	private ResizeLayout resize_layout;

	private MomentExpressionView momentExpressionView;
	/**
	 * Value passed to SendMomentBean.setAddress, written on zorroHandler by initData and by the
	 * location event.
	 */
	private String address;
	private String displayAddress;
	/**
	 * isSending turns repeated send() calls into no-ops; addressFlag decides whether the send
	 * button sends at once or opens the map picker first.
	 */
	private boolean isSending,addressFlag;

	private RecentEmojiChangedReceiver recentEmojiChangedReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initReceiver();
		// Needed to receive the SelectPosBean posted by the map picker; unregistered in onDestroy.
		EventBus.getDefault().register(this);
		setContentView(com.synoria.booking.R.layout.activity_new_edit);
		mContext=this;

		initView();
		initData();
	}

	private void initReceiver() {
		recentEmojiChangedReceiver = new RecentEmojiChangedReceiver();
		IntentFilter recentEmojiChangedReceiverFilter=new IntentFilter();
		// Broadcasts with this action make the receiver reload the recent-emoji row; the receiver
		// is unregistered in onDestroy.
		recentEmojiChangedReceiverFilter.addAction("com.action.recent_emoji_change");
		registerReceiver(recentEmojiChangedReceiver,recentEmojiChangedReceiverFilter);
	}


	private void initView() {

		titleTv = (TextView) findViewById(R.id.top_bar_title);
		titleTv.setText(R.string.sMoments);
		mGridView = (GridView) findViewById(com.synoria.booking.R.id.img_grid_view);
		mEditText = (EditText) findViewById(com.synoria.booking.R.id.text_edit);

		TextView sendTv = (TextView) findViewById(R.id.send_btn);
		sendTv.setVisibility(View.VISIBLE);
		sendTv.setOnClickListener(this);

		publicBox=(CheckBox)findViewById(com.synoria.booking.R.id.checkbox_public);
        publicBox.setChecked(true);

		friendBox=(CheckBox)findViewById(com.synoria.booking.R.id.checkbox_friends);
        specificBox=(CheckBox)findViewById(com.synoria.booking.R.id.checkbox_specific_friends);

		addressTv=(TextView)findViewById(com.synoria.booking.R.id.textview_address);

		deleteAddressImg=(ImageView)findViewById(com.synoria.booking.R.id.imageview_delete);
		deleteAddressImg.setOnClickListener(this);

		View sharePublicLayout = findViewById(com.synoria.booking.R.id.layout_share_public);
		sharePublicLayout.setOnClickListener(this);
		sharePublicLayout.setOnTouchListener(listTouchListener);
		View shareFriendLayout = findViewById(com.synoria.booking.R.id.layout_share_friends);
		shareFriendLayout.setOnClickListener(this);
		shareFriendLayout.setOnTouchListener(listTouchListener);
		View shareSpecificLayout=findViewById(com.synoria.booking.R.id.layout_share_specific_friends);
		shareSpecificLayout.setOnTouchListener(listTouchListener);
		shareSpecificLayout.setOnClickListener(this);

		selectImg = (ImageView)findViewById(com.synoria.booking.R.id.location_img_selected);
		unSelectedImg = (ImageView)findViewById(com.synoria.booking.R.id.location_img);
		findViewById(com.synoria.booking.R.id.layout_address).setOnClickListener(this);

		showMapImg=(ImageView)findViewById(com.synoria.booking.R.id.imageview_switch);
		showMapLayout=findViewById(com.synoria.booking.R.id.layout_switch);
		showMapLayout.setOnClickListener(this);

		userLayout=findViewById(com.synoria.booking.R.id.layout_select_user);
		specificTipTv=(TextView)findViewById(com.synoria.booking.R.id.textview_tip2);
		selectUserTv=(TextView)findViewById(com.synoria.booking.R.id.textview_select_user);
		selectUserCountTv=(TextView)findViewById(com.synoria.booking.R.id.textview_select_user_count);

		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(com.synoria.booking.R.id.scrollview).setOnTouchListener(listTouchListener);

		momentExpressionView=(MomentExpressionView)this.findViewById(com.synoria.booking.R.id.normal_exp);
		rl_exp_control=(RelativeLayout) this.findViewById(com.synoria.booking.R.id.rl_exp_control);

		mGridView.setOnTouchListener(listTouchListener);
		mEditText.setOnTouchListener(listTouchListener);

		resize_layout=(ResizeLayout)this.findViewById(com.synoria.booking.R.id.resize_layout);
		disableTouchScrollView=(DisableTouchScrollView)this.findViewById(com.synoria.booking.R.id.disableTouchScrollView);

		img_exp_input=(ImageView)this.findViewById(com.synoria.booking.R.id.img_exp_input);
		// Toggles between the soft keyboard and the expression panel; the icon always shows the
		// mode the next tap switches to.
		img_exp_input.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(momentExpressionView.isShown()){
					Tools.showSoftInput(mContext, mEditText);
					img_exp_input.setImageResource(com.synoria.booking.R.drawable.icon_chat_classical_expression);
					momentExpressionView.setVisibility(View.GONE);

				}else{
					Tools.hideKeyBoard(mEditText, mContext);
					img_exp_input.setImageResource(com.synoria.booking.R.drawable.icon_chat_keyboard);
					momentExpressionView.setVisibility(View.VISIBLE);
				}
			}
		});
		// A height drop of more than 400 px counts as the keyboard opening: 1800 to 1100 is
		// SMALLER, while 1800 to 1700 or any growth is BIGGER. The visibility changes themselves
		// happen in mHandler's MSG_RESIZE case.
		resize_layout.setOnResizeListener(new ResizeLayout.OnResizeListener(){
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change=BIGGER;
				if(h<oldh&&Math.abs(h-oldh)>400){
					change=SMALLER;
					img_exp_input.setImageResource(com.synoria.booking.R.drawable.icon_chat_classical_expression);
				}
				Message msg=new Message();
				msg.what=MSG_RESIZE;
				msg.arg1=change;
				mHandler.sendMessage(msg);
			}
		});

		momentExpressionView.setExpressionItemClickListener(new MomentExpressionView.ExpressionItemClickListener() {
			public void expressionItemClick(final int id, final String exp) {
				// Backspace: if ExpressionUtil.isEmojiCharacter rejects the char before the
				// cursor, two chars are removed (cursor 5 gives range 3 to 5); otherwise one (4 to
				// 5). A cursor at 0 deletes nothing.
				if(id==0&&exp.equals("delete")){
					int selectionStart = mEditText.getSelectionStart();
					if (selectionStart > 0) {
						String body = mEditText.getText().toString();
						if (!TextUtils.isEmpty(body)) {
							String tempStr = body.substring(0, selectionStart);
							int i = tempStr.length();
							char c =tempStr.charAt(i - 1);
							if (!ExpressionUtil.isEmojiCharacter(c)) {
								mEditText.getEditableText().delete(i-2, selectionStart);
							}else{
								mEditText.getEditableText().delete(tempStr.length() - 1,selectionStart);
							}
						}
					}
				}else{
					// Decoding and scaling the drawable run on a worker thread, and the span is
					// handed to editHandler so the EditText is changed only on the main thread. A
					// 100x100 drawable scaled by 0.58 becomes 58x58.
					new Thread(new Runnable() {

						@Override
						public void run() {
							Bitmap bitmap=BitmapFactory.decodeResource(getResources(), id);
							Matrix matrix = new Matrix();
							float scale=0.58f;
							matrix.postScale(scale, scale);
							bitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
									bitmap.getHeight(), matrix, true);
							ImageSpan imageSpan = new ImageSpan(NewsEditActivity.this, bitmap);
							SpannableString spannableString = new SpannableString(exp);
							// The span covers all of exp, so the editor text keeps the expression
							// code while the bitmap is displayed in its place.
							spannableString.setSpan(imageSpan, 0, exp.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							editHandler.sendMessage(editHandler.obtainMessage(HANDLER_EDIT, spannableString));
						}
					}).start();

				}
			}
		});

		// Same backspace rule as for expressions; any other emoji is inserted as plain text at the
		// cursor.
		momentExpressionView.setEmojiItemClickListener(new MomentExpressionView.EmojiItemClickListener() {
			public void emojiItemClick(String exp) {
				if(exp.equals("delete")){
					int selectionStart = mEditText.getSelectionStart();
					if (selectionStart > 0) {
						String body = mEditText.getText().toString();
						if (!TextUtils.isEmpty(body)) {
							String tempStr = body.substring(0, selectionStart);
							int i = tempStr.length();
							char c =tempStr.charAt(i - 1);
							if (!ExpressionUtil.isEmojiCharacter(c)) {
								mEditText.getEditableText().delete(i-2, selectionStart);
							}else{
								mEditText.getEditableText().delete(tempStr.length() - 1,selectionStart);
							}
						}
					}
				}else{
					mEditText.getText().insert(mEditText.getSelectionStart(), exp);
				}
			}
		});
	}
	/**
	 * MSG_RESIZE goes to mHandler along with GET_ADDRESS and GET_ADD_SUCCESS, so its value must
	 * stay distinct from 1 and 2.
	 */
	private final int BIGGER=1,SMALLER=2,MSG_RESIZE=31,HANDLER_EDIT=101;
	/**
	 * Created during construction on the main thread, so messages from the bitmap worker are
	 * handled there; the span is inserted at the current cursor.
	 */
	private Handler editHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_EDIT:
				mEditText.getText().insert(mEditText.getSelectionStart(), (SpannableString)msg.obj);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Three contacts with nicknames a, b and c give "(3)a, b, c". A null or empty list changes
	 * nothing, so the tip stays visible.
	 */
	private void fillSelectUser(){
		if(selectList!=null&&selectList.size()>0){
			StringBuffer str=new StringBuffer();
			for(int i=0;i<selectList.size();i++){	
				str.append(selectList.get(i).getNickName());
				if(i!=selectList.size()-1){
					str.append(", ");
				}
			}
			selectUserTv.setText("("+selectList.size()+")"+str.toString());
			userLayout.setVisibility(View.VISIBLE);
			specificTipTv.setVisibility(View.GONE);
		}
	}

	private void initData() {
		// The position lookup runs on zorroHandler and the text reaches the UI through
		// GET_ADDRESS. The local displayAddress shadows the field, which mHandler sets.
		CommonApplication.zorroHandler.post(new Runnable() {
			public void run() {
				mPoint = CTopWnd.GetCarPosition();
				String displayAddress = CTopWnd.GetAddressByPosition(mPoint.x, mPoint.y);
				address=CTopWnd.GetAddressDBstr(0L, mPoint.x, mPoint.y);
				mHandler.sendMessage(mHandler.obtainMessage(GET_ADDRESS, displayAddress));
			}
		});

		// Seven columns in landscape and four in portrait; onConfigurationChanged applies the same
		// rule.
		if (Tools.isLandscape(this)){
			mGridView.setNumColumns(7);
		}else {
			mGridView.setNumColumns(4);
		}
		mAdapter = new ImgGridViewAdapter(this);
		mGridView.setAdapter(mAdapter);
		// While the selection holds CAN_ADD_MAX_COUNT items, every cell opens the preview;
		// otherwise the last position opens LocalImageListActivity and the rest preview that item.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT) {
					Intent intent = new Intent(NewsEditActivity.this, AlbumPreviewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("isPreview", true);
					startActivity(intent);
				} else {

					if (position == mAdapter.getCount() - 1) {
						Intent intent = new Intent(NewsEditActivity.this, LocalImageListActivity.class);
						intent.putExtra("style", 9);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_translate_in,
								R.anim.activity_translate_out);
					} else {
						Intent intent = new Intent(NewsEditActivity.this, AlbumPreviewActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("isPreview", true);
						startActivity(intent);
					}
				}
			}
		});

	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the grid so items added to Bimp.tempSelectBitmap by the picker or preview
		// screens appear.
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the contact picker opened by the chosen-friends row. A non-empty list
		// switches to type 2 and hides the map switch; an empty one leaves the audience as it was.
		switch (requestCode) {
		case 1:
			if(resultCode==RESULT_OK&&data!=null){
				List<ContactBean> resultList=(List<ContactBean>)data.getSerializableExtra("list");
				if(resultList!=null&&resultList.size()!=0){
					selectList=resultList;
					type=2;
					publicBox.setChecked(false);
					showMapLayout.setVisibility(View.GONE);
					friendBox.setChecked(false);
					specificBox.setChecked(true);
				}
				fillSelectUser();
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passing true makes exitActivity ask for confirmation when the draft has text or
		// pictures.
		case R.id.btnBack:
			exitActivity(true);
			break;
		case com.synoria.booking.R.id.layout_share_public:
            type=0;
            // The map switch is shown only while a location is attached.
            if(isSelectAddress){
				showMapLayout.setVisibility(View.VISIBLE);
            }
            publicBox.setChecked(true);
            friendBox.setChecked(false);
            specificBox.setChecked(false);
			break;
		case com.synoria.booking.R.id.layout_share_friends:
			type=1;
			publicBox.setChecked(false);
			showMapLayout.setVisibility(View.GONE);
			friendBox.setChecked(true);
			specificBox.setChecked(false);
			break;
		case com.synoria.booking.R.id.layout_share_specific_friends:
			// The current selection goes out under the same "list" key the result is read from;
			// the audience changes only when a non-empty result comes back.
			Intent intent=new Intent(mContext, CreateGroupActivity.class);
			intent.putExtra("bOnlySelectContacts", true);
			if(selectList!=null){
				intent.putExtra("list", (Serializable)selectList);
			}
			startActivityForResult(intent, 1);
			break;

		case com.synoria.booking.R.id.layout_address:
			// With addressFlag set, a later send goes straight to send(). currState is set to 5
			// here and reset to 0 by the location event and onDestroy.
			addressFlag=true;
			SynoriaApplication.currState=5;
			Intent i=new Intent(this,SelectFromMapActivity.class);
            // The attached location is handed over as an InfoBarItem so the picker starts from it.
            if(isSelectAddress&&selectPosBean!=null){
                InfoBarItem info=new InfoBarItem();
                info.m_fx=selectPosBean.getX();
                info.m_fy=selectPosBean.getY();
                info.m_strSimpleName=selectPosBean.getName();
                info.m_OrigPoitype= selectPosBean.getPoiType();
                info.m_nPoiId=selectPosBean.getPoiId();
                info.m_strResultText=selectPosBean.getName();
                i.putExtra("infoBarItem", info);
            }
			i.putExtra("isCanSearch",true);
			startActivity(i);
			break;
		case com.synoria.booking.R.id.imageview_delete:
			// Detaches the location, hides the map switch and restores the placeholder text; the
			// TypedArray is recycled after its color is read.
			isSelectAddress=false;
			showMapLayout.setVisibility(View.GONE);
			unSelectedImg.setVisibility(View.VISIBLE);
			selectImg.setVisibility(View.GONE);
			TypedArray typeArrayed= ThemeChangeLogic.getViewTyped((Activity)mContext);
			addressTv.setTextColor(typeArrayed.getColor(23, Color.BLACK));
			addressTv.setText(R.string.sLocation);
			deleteAddressImg.setVisibility(View.GONE);
			typeArrayed.recycle();
			break;
		case com.synoria.booking.R.id.layout_switch:
			// Only matters in send() for a public moment that has a location.
			isShowOnMap=!isShowOnMap;
			if(isShowOnMap==true){
				showMapImg.setImageResource(R.drawable.assist_setting_switcher_on);
			}else{
				showMapImg.setImageResource(R.drawable.assist_setting_switcher_off);
			}
			break;
		case R.id.send_btn:
			// A public moment with a location and the map switch on needs a picture: text only
			// gives sAddPicture. After that, any moment needs either trimmed text or a picture.
			if (isShowOnMap && type==0 && isSelectAddress && Bimp.tempSelectBitmap.size() ==0) {
				Tools.showToast(R.string.sAddPicture);
				return;
			}
			if (TextUtils.isEmpty(mEditText.getText().toString().trim()) && 
					Bimp.tempSelectBitmap.size() == 0) {
				Tools.showToast(getString(R.string.sAddContent));
				return;
			}
			// If the user already chose a place in the picker, or no location is attached, it
			// sends now. Otherwise the picker opens with the auto-filled place; because
			// addressFlag is still false, the location event it returns ends in GET_ADD_SUCCESS
			// and send().
			Tools.sendRule(this, true,true,false,new SendPhotoUtils.RuleCallBack(){
				@Override
				public void callback(boolean bSend) {
					if(bSend){
						if(addressFlag||!isSelectAddress){
							send();
						}else{
							SynoriaApplication.currState=5;
							Intent i=new Intent(NewsEditActivity.this,SelectFromMapActivity.class);
							if(isSelectAddress){
								InfoBarItem info=new InfoBarItem();
								info.m_fx=selectPosBean.getX();
								info.m_fy=selectPosBean.getY();
								info.m_strSimpleName=selectPosBean.getName();
								info.m_OrigPoitype= selectPosBean.getPoiType();
								info.m_nPoiId=(int)selectPosBean.getPoiId();
								info.m_strResultText=selectPosBean.getName();
								i.putExtra("infoBarItem", info);
							}
							i.putExtra("isCanSearch",true);
							startActivity(i);
						}
					}
				}});
			break;

		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the grid column rule and tells the expression panel the new orientation.
		if(Tools.isLandscape(NewsEditActivity.this)){
			mGridView.setNumColumns(7);
		}else{
			mGridView.setNumColumns(4);
		}
		momentExpressionView.onConfigurationChangedView(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE);
	}
	
	/**
	 * Touch-down position that the move case compares against.
	 */
	private float downY;
	/**
	 * A drag of more than 2 dp on any attached view closes the expression panel and the keyboard.
	 * Returning false leaves the touch unconsumed, so scrolling and clicks still work.
	 */
	private View.OnTouchListener listTouchListener=new View.OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY=event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float moveY=event.getY();
				float disY=moveY-downY;
				if(Math.abs(disY)>Tools.dp2Px(NewsEditActivity.this, 2.0f)){
					if(momentExpressionView.isShown()){
						img_exp_input.setImageResource(com.synoria.booking.R.drawable.icon_chat_classical_expression);
						momentExpressionView.setVisibility(View.GONE);
						disableTouchScrollView.setVisibility(View.GONE);
					}
					Tools.hideKeyBoard(mEditText, mContext);
				}
				break;
			case MotionEvent.ACTION_UP:
				break;

			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Message codes for mHandler, kept apart from MSG_RESIZE.
	 */
	private final int GET_ADDRESS=1,GET_ADD_SUCCESS=2;
	Handler mHandler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			   switch (msg.what) {
			case GET_ADDRESS:
				// Seeds selectPosBean from the current position with POSITION_POI_TYPE and no POI
				// id; it is the location used when the user never opens the picker.
				if(msg.obj!=null){
					String result=msg.obj.toString();
					displayAddress=result;
					if(selectPosBean==null){
						selectPosBean=new SelectPosBean();
					}
					selectPosBean.setName(result);
					if(mPoint!=null){
						selectPosBean.setY(mPoint.y);
						selectPosBean.setX(mPoint.x);
						selectPosBean.setPoiType(SelectFromMapActivity.POSITION_POI_TYPE);
					}
					addressTv.setText(mContext.getString(R.string.sCurrentGPS)+": "+result);
				}
				break;
			// Posted by the location event once the address has been resolved, completing the send
			// that went through the picker.
			case GET_ADD_SUCCESS:
				send();
				break;
			// Panel hidden: BIGGER hides disableTouchScrollView in portrait but shows it in
			// landscape, and SMALLER shows it. Panel shown: only SMALLER, the keyboard opening,
			// shows the scroll view and hides the panel.
			case MSG_RESIZE:
				if(!momentExpressionView.isShown()){
					if(msg.arg1==BIGGER){
						disableTouchScrollView.setVisibility(View.GONE);
						if(Tools.isLandscape(NewsEditActivity.this)){
							disableTouchScrollView.setVisibility(View.VISIBLE);
						}
					}else{
						disableTouchScrollView.setVisibility(View.VISIBLE);
						momentExpressionView.setVisibility(View.GONE);

					}
				}else{
					if(msg.arg1==SMALLER){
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

	@Subscribe
	public void onEventMainThread(final SelectPosBean selectPosBean){
		if(selectPosBean!=null){
			isSelectAddress=true;
			if(type==0) {
				showMapLayout.setVisibility(View.VISIBLE);
			}
			this.selectPosBean=selectPosBean;
			addressTv.setText(selectPosBean.getName());
			deleteAddressImg.setVisibility(View.VISIBLE);
			TypedArray typeArrayed= ThemeChangeLogic.getViewTyped((Activity)mContext);
			addressTv.setTextColor(typeArrayed.getColor(98, Color.BLUE));
			typeArrayed.recycle();
			selectImg.setVisibility(View.VISIBLE);
			unSelectedImg.setVisibility(View.GONE);
			
			CommonApplication.zorroHandler.post(new Runnable(){
				@Override
				public void run() {
                    // This selectPosBean is the captured event parameter, not the field.
                    if(selectPosBean!=null){
                        address=CTopWnd.GetAddressDBstr((int)selectPosBean.getPoiId(), selectPosBean.getX(), selectPosBean.getY());
					    if(addressFlag==false){
						    mHandler.sendEmptyMessage(GET_ADD_SUCCESS);
                        }
                    }
				}});

		}
		SynoriaApplication.currState=0;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		SynoriaApplication.currState=0;
		// The selection list is static and shared, so it is emptied here so that the next editor
		// starts empty.
		Bimp.tempSelectBitmap.clear();
		if(recentEmojiChangedReceiver!=null){
			unregisterReceiver(recentEmojiChangedReceiver);
			recentEmojiChangedReceiver=null;
		}

	}

	/**
	 * Can be reached from the send button callback and from GET_ADD_SUCCESS; isSending keeps the
	 * moment from being saved twice.
	 */
	public void send() {
		boolean bWifiOk = Utils.isWifiOk();
		if(!isSending){
			isSending=true;
		    creatPhotoString();
		    SendMomentBean bean = new SendMomentBean();

		    bean.setVideoThumString(videoThum);
		    // Relies on selectPosBean being set whenever isSelectAddress is true, which initData's
		    // GET_ADDRESS or the location event provides.
		    if(isSelectAddress){
		    	bean.setPosX(selectPosBean.getX());
			    bean.setPosY(selectPosBean.getY());
			    bean.setAddress(address);
		    }
			bean.setStrTime(System.currentTimeMillis() + "");
			bean.setsPhotosString(photoString);
			// Public moments get type 2 and are marked for the map only with a location and the
			// switch on; friends and chosen-friends moments get type 8.
			if(type==0){
			    bean.setMomentType(2);
				if(isSelectAddress&&isShowOnMap)
			        bean.setOnMap(true);
			}else{
				bean.setMomentType(8);
			}
			bean.setUserId(SettingUtil.getInstance().getUserId());
			if(!TextUtils.isEmpty(mEditText.getText())){
				bean.setContent(mEditText.getText().toString().trim());
			}
			// Relies on selectList being set, which onActivityResult does together with type 2.
			// User ids 11 and 12 with own id 5 give "11,12,5".
			if(type==2){
				String strFriends="";
				for(int i=0;i<selectList.size();i++){
					strFriends+=selectList.get(i).getUserId();
					if(i!=selectList.size()-1){
						strFriends+=",";
					}
				}
				strFriends+=","+SettingUtil.getInstance().getUserId();
				bean.setFriendsList(strFriends);
			}
			// Saved before any network step, so the moment stays stored whichever branch follows.
			MomentOperDb.getInstance().saveMoment(bean);
			
			// No network: result 27 and finish. Wi-Fi: reload the saved row and send it, notifying
			// ExperienceLogic on success. Other networks send only when
			// getSnapshotTrafficshotShowState is on, posting an EventBus event on success;
			// otherwise result 27 and the moment stays stored.
			if(!Utils.isNetworkConnected()){
				setResult(27);
				Tools.showToast(R.string.sSendAgain);
				finish();
			}else if(bWifiOk){
				SendMomentBean moment = MomentOperDb.getInstance().getLastMoment(bean);
				if(moment != null){
					Tools.showToast(R.string.sStartSendMoment);
					SocketServiceImp.sendMonmentMoreTimes(moment, new SocketServiceImp.SendServiceCallBack(){
						@Override
						public void callback(String strResult){
							if(strResult!=null){
								SendExperienceSuccessEvent event=new SendExperienceSuccessEvent();
								event.setReceiveSuccess(true);
								ExperienceLogic.getInstance().notificationChange(event);
								Tools.showToast(R.string.sSendSuccess);
							}
						}
					});
				}
				exitActivity(false);
			}else{
				if(SettingUtil.getInstance().getSnapshotTrafficshotShowState()){
					Tools.showToast(R.string.sStartSendMoment);
					SendMomentBean moment = MomentOperDb.getInstance().getLastMoment(bean);
					if(moment != null){
						SocketServiceImp.sendMonmentMoreTimes(moment, new SocketServiceImp.SendServiceCallBack(){
							@Override
							public void callback(String strResult){
								if(strResult!=null){
									EventBus.getDefault().post(new SendExperienceSuccessEvent());
									Tools.showToast(R.string.sSendSuccess);
								}
							}
						});
					}
					exitActivity(false);
				}else{
					setResult(27);
					Tools.showToast(R.string.sSendAgain);
					exitActivity(false);
				}
			}
		}
	}
	/**
	 * With isClear false, or an empty draft, it finishes after 300 ms without asking. Otherwise a
	 * dialog asks first, and confirming deletes the selected files through Bimp.delSelectFile
	 * before finishing.
	 */
	public void exitActivity(final boolean isClear) {
		Tools.hideKeyBoard(mEditText, mContext);
		String content=mEditText.getText().toString().trim();
		if(!isClear||(TextUtils.isEmpty(content)&&Bimp.tempSelectBitmap.size()==0)){
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					NewsEditActivity.this.finish();
				}
			}, 300);
		}else{
			AlertDialog alertDialog = new AlertDialog.Builder(mContext)
			.setMessage(mContext.getString(R.string.sExitNoSaveTip))
			.setPositiveButton(mContext.getString(R.string.sOK),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(isClear){
								Bimp.delSelectFile(Bimp.tempSelectBitmap);
							}
							NewsEditActivity.this.finish();
						}
					}, 300);
				}
			})
			.setNegativeButton(mContext.getString(R.string.sCancel),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			alertDialog.show();
		}
	}

	/**
	 * Zip paths p1 and p2, where the second item is a video with thumb t2, give photoString
	 * "p1,p2" and videoThum "t2". Nothing selected sets both to null; pictures only leave
	 * videoThum as "".
	 */
	private void creatPhotoString() {
		photoString = "";
		videoThum = "";
		if (Bimp.tempSelectBitmap.size() == 0) {
			videoThum=photoString = null;
		} else {
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				ImageItem imageItem = Bimp.tempSelectBitmap.get(i);
				if (!imageItem.isVideo()) {
					photoString += imageItem.getZipPath() + ",";
				} else {
					photoString += imageItem.getZipPath() + ",";
					videoThum += imageItem.getVideoThumbPath() + ",";
				}
			}
			// Removes the trailing comma added after every item.
			photoString = photoString.substring(0, photoString.length() - 1);
			if(!TextUtils.isEmpty(videoThum)){
				videoThum = videoThum.substring(0, videoThum.length() - 1);

			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same confirmation path as the back button and is consumed.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			exitActivity(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reloads the emoji history, sorts it newest first by time (10, 30, 20 become 30, 20, 10) and
	 * hands the encodings to the panel's recent row.
	 */
	public class RecentEmojiChangedReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			List<ExpressionBean> recentEmojiList=ExpressionOperDb.getInstance().getHistoryExp();
			Collections.sort(recentEmojiList, new Comparator<ExpressionBean>() {
				@Override
				public int compare(ExpressionBean arg0, ExpressionBean arg1) {
					return  (arg0.getTime() <  arg1.getTime()) ? 1
							: (arg0.getTime() ==  arg1.getTime()) ? 0 : -1;
				}
			});
			String[] list=new String[recentEmojiList.size()];
			for(int i=0;i<recentEmojiList.size();i++){
				list[i]=recentEmojiList.get(i).getEncoding();
			}
			momentExpressionView.emoji_hitory.initHistoryEmoji(list);

		}
	}

}
