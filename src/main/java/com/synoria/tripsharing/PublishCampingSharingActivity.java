/*
 * Collects the details of a camping share offer from a form and assembles them into JSON-like text
 * when the user taps publish. Every input lands in one shared map keyed by field name: radio
 * groups write to it as they change, picker dialogs and the calendar write to it when confirmed,
 * and EventBus events write the chosen map point. Photos arrive as EventBus events too and are
 * kept in two lists, added and cancelled, which publish reconciles. The map is created inside
 * initView, so onCreate must run initView before it stores the sharing type.
 */
package com.synoria.tripsharing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.CommonConstant;
import com.common.utils.tools.ToastUtils;
import com.synoria.booking.R;
import com.synoria.chat.bean.SelectPosBean;
import com.synoria.map.AlbumPreviewActivity;
import com.synoria.map.BaseActivity;
import com.synoria.map.LocalImageListActivity;
import com.synoria.map.SelectFromMapActivity;
import com.synoria.map.TripCalendarActivity;
import com.synoria.map.adapters.ImgGridViewAdapter;
import com.synoria.map.bean.ImageItem;
import com.synoria.tripsharing.bean.PhotoReturnBean;
import com.synoria.tripsharing.dialogs.HotelSharingDialog;
import com.synoria.tripsharing.dialogs.HotelSharingDialog.SelectDialogCallback;
import com.synoria.utils.Bimp;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.CustomGridView;
import com.synoria.views.DelEditText;
import com.synoria.views.MarqueeTextView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener: every tappable row and the publish button route to
 * onClick, which dispatches on the view id.
 */
public class PublishCampingSharingActivity extends BaseActivity implements OnClickListener {
	private Context mContext;

	private MarqueeTextView topTitle;
	private EditText editShareInformation;
	private DelEditText editName, editAddress;
	private TextView tvLocation,tvCheckInDate,tvCheckOutDate;
	private DelEditText editCamingPrice, editSharingPrice;
	private TextView tvComingcapaCityvalue,tvOfferedPlacesNb,tvBedType,tvFreeBreakfastValue,tvStar;
	/**房间容量和提供床位数*/
	private TextView tvCapacity, tvPlaceNumber;
	private TextView tvSharePriceUnit, tvTotalPriceUnit, btnPublish;
	private DelEditText editComping,editCamingSurface,editYourOffer;
	private CustomGridView mCustomGridView;
	private ImgGridViewAdapter mAdapter;
	private RadioGroup rediogroupComingGuestType,rediogroupCamingSurface,rediogroupCamingFreeLunch
						,radiogroupCamingFreeDinner,radiogroup_resort_free_animation;

	/**
	 * Key strings are used as the field names when the map is turned into text, so renaming one
	 * changes the published output.
	 */
	public String sharingTypeKey = "SharingType";
	public String nameKey = "Name";
	public String addressKey = "Address";
	public String locationXKey = "LocationX";
	public String locationYKey = "LocationY";
	public String checkInDateKey = "CheckInDate";
	public String checkOutDateKey = "CheckOutDate";
	public String campingPriceKey = "totalPrice";
	public String campingPriceCurrencyKey = "totalPriceCurrency";
	public String sharingPriceKey = "sharingPrice";
	public String sharingPriceCurrencyKey = "currency";
	/**
	 * Read once from settings in initView, then sent as the currency of both the camping price and
	 * the sharing price.
	 */
	private int currencyID;
	private String starKey="Star";
	private String resortCapacityKey="resortCapacity";
	private String  offeredPlacesNbKey="offeredPlacesNbKey";
	private String  guestTypeKey="guestTypeKey";
	private String  bedTypeKer="bedTypeKer";
	private String  roomSurfaceRadioGroupKey="roomSurfaceRadioGroupKey";
	private String roomSurfaceKey="roomSurfaceKey";
	private String  freeBreakfastKey ="FreeBreakfast";
	private String  freeLunchKey="freeLunchKey";
	private String freeDinnerkey="freeDinnerkey";
	private String freeAnimationKey="FreeAnimationKey";
	private String yourOfferKey="yourOffer";
	public String shareInformationKey = "DetailInfo";
	/**
	 * Holds every collected value, either Strings or Integers, under its key. A later put on the
	 * same key replaces the earlier value, so changing a radio choice or re-confirming a dialog
	 * keeps only the newest answer.
	 */
	private Map<String, Object> additionStringMap;

	/**
	 * Replaced on every row tap; each dialog callback reads its selection back from this field.
	 */
	private HotelSharingDialog hotelSharingDialog;
	/**
	 * The last date returned by either calendar. It is also passed into both pickers, so the
	 * check-out picker opens on the check-in date that was chosen just before it.
	 */
	private Date date;
	/**
	 * Written by the grid's touch listener on each finger-down.
	 */
	private float   downY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_camping_sharing);
		mContext = this;
		// Registered here and unregistered in onDestroy so the photo, cancel and map-point events
		// reach this screen only while it exists.
		EventBus.getDefault().register(this);
		initView();
		// Must come after initView, because that is where the map is created; placed earlier, this
		// put would hit a null map.
		additionStringMap.put(sharingTypeKey, 7);
	}

	private void initView() {
		topTitle = (MarqueeTextView) findViewById(com.dorlanor.R.id.top_bar_title);
		topTitle.setText(com.dorlanor.R.string.sCampingSharing);
		editShareInformation = (EditText) findViewById(R.id.edit_share_information);
		editName = (DelEditText) findViewById(R.id.edit_name);
		editAddress = (DelEditText) findViewById(R.id.edit_address);
		tvLocation = (TextView) findViewById(R.id.tv_loation_value);
		tvCheckInDate = (TextView) findViewById(R.id.tv_check_in_date_value);
		tvCheckOutDate = (TextView) findViewById(R.id.tv_check_out_date_value);
		editCamingPrice = (DelEditText) findViewById(R.id.edit_total_price);
		editSharingPrice = (DelEditText) findViewById(R.id.edit_sharing_price);
		tvStar= (TextView) findViewById(R.id.tv_star_value);
		tvComingcapaCityvalue = (TextView) findViewById(R.id.tv_capacity_value);
		tvOfferedPlacesNb= (TextView) findViewById(R.id.tv_offered_places_nb_value);
		tvTotalPriceUnit = (TextView) findViewById(R.id.tv_total_price_unit);
		tvSharePriceUnit = (TextView) findViewById(R.id.tv_share_price_unit);

		// Only the four known currency codes set the price unit labels; for any other code the
		// labels keep whatever the layout shows.
		currencyID = SettingUtil.getInstance().getCurrency();
		if (currencyID == CommonConstant.CHNCURRENCYCODE) {
			tvTotalPriceUnit.setText("￥");
			tvSharePriceUnit.setText("￥");
		} else if (currencyID == CommonConstant.USDCURRENCYCODE) {
			tvTotalPriceUnit.setText("$");
			tvSharePriceUnit.setText("$");
		} else if (currencyID == CommonConstant.EURCURRENCYCODE) {
			tvTotalPriceUnit.setText("€");
			tvSharePriceUnit.setText("€");
		} else if (currencyID == CommonConstant.GBPCURRENCYCODE) {//"\uFFE1"
			tvTotalPriceUnit.setText("￡");
			tvSharePriceUnit.setText("￡");
		}
		//宾客倾向
		rediogroupComingGuestType= (RadioGroup) findViewById(R.id.rediogroup_guest_type);
		// Any checked id other than the male or female button, including the -1 a group reports
		// when cleared, stores no_limit.
		rediogroupComingGuestType.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.male_btn){
					additionStringMap.put(guestTypeKey, "male_btn");
					Toast.makeText(PublishCampingSharingActivity.this, "male_btn", Toast.LENGTH_LONG).show();
				}else if(checkedId==R.id.female_btn){
					additionStringMap.put(guestTypeKey, "female_btn");
					Toast.makeText(PublishCampingSharingActivity.this, "female_btn", Toast.LENGTH_LONG).show();
				}else{
					additionStringMap.put(guestTypeKey, "no_limit");
					Toast.makeText(PublishCampingSharingActivity.this, "NoLimit", Toast.LENGTH_LONG).show();
				}
			}
		});
		//床类型
		tvBedType= (TextView) findViewById(R.id.tv_bed_type_value);
		//房间面积
		editCamingSurface = (DelEditText) findViewById(R.id.edit_surface);
		//单位
		rediogroupCamingSurface = (RadioGroup) findViewById(R.id.rediogroup_room_surface);
		// Only the two unit ids store a value, so until one is picked the map has no unit entry,
		// which matters when publish joins the surface text to the unit.
		rediogroupCamingSurface.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.square_meter){
					additionStringMap.put(roomSurfaceRadioGroupKey, "square_meter");
					Toast.makeText(PublishCampingSharingActivity.this, "square_meter", Toast.LENGTH_LONG).show();
				}else if(checkedId==R.id.square_ft){
					additionStringMap.put(roomSurfaceRadioGroupKey, "square_ft");
					Toast.makeText(PublishCampingSharingActivity.this, "square_ft", Toast.LENGTH_LONG).show();
				}
			}
		});

		tvFreeBreakfastValue= (TextView) findViewById(R.id.tv_free_breakfast_value);

		rediogroupCamingFreeLunch = (RadioGroup) findViewById(R.id.rediogroup_free_lunch);
		// The lunch, dinner and animation groups work alike: each stores yes or no under its own
		// key, and nothing is stored until the user picks.
		rediogroupCamingFreeLunch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.free_lunch_yes){
					additionStringMap.put(freeLunchKey, "yes");
					Toast.makeText(PublishCampingSharingActivity.this, "free_lunch_yes", Toast.LENGTH_LONG).show();
				}else if(checkedId==R.id.free_lunch_no){
					additionStringMap.put(freeLunchKey, "no");
					Toast.makeText(PublishCampingSharingActivity.this, "free_lunch_no", Toast.LENGTH_LONG).show();
				}
			}
		});

		radiogroupCamingFreeDinner= (RadioGroup) findViewById(R.id.rediogroup_free_dinner);
		radiogroupCamingFreeDinner.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.free_dinner_yes){
					additionStringMap.put(freeDinnerkey, "yes");
					Toast.makeText(PublishCampingSharingActivity.this, "free_dinner_yes", Toast.LENGTH_LONG).show();
				}else if(checkedId==R.id.free_dinner_no){
					additionStringMap.put(freeDinnerkey, "no");
					Toast.makeText(PublishCampingSharingActivity.this, "free_dinner_no", Toast.LENGTH_LONG).show();
				}
			}
		});

		radiogroup_resort_free_animation= (RadioGroup) findViewById(R.id.radioGroup_free_animation);
		radiogroup_resort_free_animation.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.free_animation_yes){
					additionStringMap.put(freeAnimationKey, "yes");
					Toast.makeText(PublishCampingSharingActivity.this, "free_animation_yes", Toast.LENGTH_LONG).show();
				}else if(checkedId==R.id.free_animation_no){
					additionStringMap.put(freeAnimationKey, "no");
					Toast.makeText(PublishCampingSharingActivity.this, "free_animation_no", Toast.LENGTH_LONG).show();
				}
			}
		});

		editYourOffer = (DelEditText) findViewById(R.id.edit_your_offer);
		// Looked up by the same id as tvComingcapaCityvalue, so both fields refer to one view and
		// the capacity dialog writes into the row that was tapped.
		tvCapacity = (TextView) findViewById(R.id.tv_capacity_value);
		tvPlaceNumber = (TextView) findViewById(R.id.tv_places_number_value);
		btnPublish = (TextView) findViewById(R.id.btn_publish);
		// The listeners set above only touch the map when the user taps later, so creating it here
		// is early enough for them and for the put in onCreate.
		additionStringMap = new HashMap<String, Object>();
		setClickListeners();
		mCustomGridView = (CustomGridView) findViewById(R.id.img_gridview);
		mCustomGridView.setOnTouchListener(listTouchListener);
		// Seven columns in landscape and four in portrait; the adapter fills cells from the shared
		// Bimp selection.
		if (Tools.isLandscape(this)) {
			mCustomGridView.setNumColumns(7);
		} else {
			mCustomGridView.setNumColumns(4);
		}
		mAdapter = new ImgGridViewAdapter(this, 1);
		mCustomGridView.setAdapter(mAdapter);
		mCustomGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When the selection is full, every cell is a photo, so any tap opens the preview
				// at that position.
				if (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT) {
					Intent intent = new Intent(PublishCampingSharingActivity.this, AlbumPreviewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("isPreview", true);
					startActivity(intent);
				} else {
					// Below the limit the adapter's last cell acts as the add button and opens the
					// local image list; any other cell previews the photo at that position.
					if (position == mAdapter.getCount() - 1) {
						Intent intent = new Intent(PublishCampingSharingActivity.this, LocalImageListActivity.class);
						intent.putExtra("style", 9);
						startActivity(intent);
						overridePendingTransition(com.dorlanor.R.anim.activity_translate_in, com.dorlanor.R.anim.activity_translate_out);
					}else{
						Intent intent = new Intent(PublishCampingSharingActivity.this, AlbumPreviewActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("isPreview", true);
						startActivity(intent);
					}
				}
			}
		});
	}
	/**
	 * Each of these views is handled by a case in onClick.
	 */
	private void setClickListeners() {
		tvLocation.setOnClickListener(this);
		tvCapacity.setOnClickListener(this);
		tvPlaceNumber.setOnClickListener(this);
		tvCheckInDate.setOnClickListener(this);
		tvCheckOutDate.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
		tvStar.setOnClickListener(this);
		tvBedType.setOnClickListener(this);
		tvFreeBreakfastValue.setOnClickListener(this);
	}

	@Subscribe
	public void onEventMainThread(PhotoReturnBean mPhotoReturnBean) {
		// A null event still resets the state below; only a non-null bean is recorded.
		if (mPhotoReturnBean != null) {
			String ID = "";
			String photoURL;
			String compress;
			String videoCompress;
			String oldUrl;
			// Both branches copy the same getters, and the video branch also reads the video
			// compression value; these locals are not used further in this method.
			if (mPhotoReturnBean.isVideo()) {
				ID = mPhotoReturnBean.getId();
				photoURL = mPhotoReturnBean.getPhotoUrl();
				compress = mPhotoReturnBean.getPhotoCompressUrl();
				videoCompress = mPhotoReturnBean.getVideoCompression();
				oldUrl = mPhotoReturnBean.getOldUrl();
			} else {
				ID = mPhotoReturnBean.getId();
				photoURL = mPhotoReturnBean.getPhotoUrl();
				compress = mPhotoReturnBean.getPhotoCompressUrl();
				oldUrl = mPhotoReturnBean.getOldUrl();
			}
			Debuglog.i("回传的照片", "回传的照片=========" + mPhotoReturnBean.getId());
			// contains relies on the bean's equals, so a repeated event for an equal bean does not
			// add a second entry.
			if (!photoReturnBeanList.contains(mPhotoReturnBean)) {
				photoReturnBeanList.add(mPhotoReturnBean);
			}
		}
		// Reset to 0 after every returned photo, whatever the bean holds.
		SynoriaApplication.currState = 0;
	}

	@Subscribe
	public void onEventMainThread(ImageItem imageItem) {
		Debuglog.i("回传的照片", "调用");
		if (imageItem != null) {
			String path = imageItem.getSourcePath();
			Debuglog.i("取消的回传的照片", path);
			if (!cancelPhotoReturnBeanList.contains(imageItem)) {
				cancelPhotoReturnBeanList.add(imageItem);
			}
		}
		SynoriaApplication.currState = 0;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the grid on return from the picker or preview screens, which change the shared
		// Bimp selection this adapter shows.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onEventMainThread(SelectPosBean selectPosBean) {
		if (selectPosBean != null) {
			tvLocation.setText(selectPosBean.getName());
			additionStringMap.put(locationXKey, selectPosBean.getX());
			additionStringMap.put(locationYKey, selectPosBean.getY());
			isLocationSet = true;
		}
		SynoriaApplication.currState = 0;
	}

	/**
	 * Records where a touch on the grid went down and returns false, so the grid still runs its
	 * own scroll and item-click handling.
	 */
	private OnTouchListener listTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			}
			return false;
		}
	};
	/**
	 * Filled only by the EventBus handlers; publish removes the cancelled entries from the first
	 * list.
	 */
	private List<PhotoReturnBean> photoReturnBeanList = new ArrayList<PhotoReturnBean>();
	private List<ImageItem> cancelPhotoReturnBeanList = new ArrayList<ImageItem>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_loation_value:
			/**在线地图选点*/										
			SynoriaApplication.currState = 5;					
			Intent intent = new Intent(mContext, SelectFromMapActivity.class);
			intent.putExtra("isCanSearch", true);
			startActivity(intent);		
			break;
		case R.id.tv_check_in_date_value:
			// Request code 0 marks a check-in pick and 1 a check-out pick; onActivityResult uses
			// the code to decide which row and key get the date.
			Intent checkInIntent=new Intent(mContext, TripCalendarActivity.class);
			checkInIntent.putExtra("date", date);
			PublishCampingSharingActivity.this.startActivityForResult(checkInIntent, 0);
			break;
		case R.id.tv_check_out_date_value:
			Intent checkOutIntent=new Intent(mContext, TripCalendarActivity.class);
			checkOutIntent.putExtra("date", date);
			PublishCampingSharingActivity.this.startActivityForResult(checkOutIntent, 1);
			break;
		case R.id.tv_capacity_value:
			// Opens a capacity dialog; on OK the display text goes to the row and the integer
			// choice into the map, and cancel only dismisses.
			hotelSharingDialog=new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_ROOM_CAPACITY);
			hotelSharingDialog.show(new SelectDialogCallback() {
				@Override
				public void onClickCallback(int id) {
					switch (id) {
					case R.id.btn_cancel:
						hotelSharingDialog.dismiss();
						break;
					case R.id.btn_ok:
						String str=hotelSharingDialog.getSelectedValue();
						tvComingcapaCityvalue.setText(str);
						additionStringMap.put(resortCapacityKey, hotelSharingDialog.getSelectedIntValue());
						hotelSharingDialog.dismiss();
						break;
					default:
						break;
					}
				}
			});
			break;
		case R.id.tv_offered_places_nb_value:
			//点击控件的时候跳出来那个控件
			hotelSharingDialog=new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_ROOM_CAPACITY);
			hotelSharingDialog.show(new SelectDialogCallback() {
				@Override
				public void onClickCallback(int id) {
					switch (id) {
					case R.id.btn_cancel:
						hotelSharingDialog.dismiss();
						break;
					case R.id.btn_ok:
						String str=hotelSharingDialog.getSelectedValue();
						tvOfferedPlacesNb.setText(str);
						additionStringMap.put(offeredPlacesNbKey, hotelSharingDialog.getSelectedIntValue());
						hotelSharingDialog.dismiss();
						break;
					default:
						break;
					}
				}
			});
			break;
		case R.id.tv_bed_type_value:
			//点击控件的时候跳出来那个控件
			hotelSharingDialog=new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_BED_TYPE);
			hotelSharingDialog.show(new SelectDialogCallback() {
				@Override
				public void onClickCallback(int id) {
					switch (id) {
					case R.id.btn_cancel:
						hotelSharingDialog.dismiss();
						break;
					case R.id.btn_ok:
						String str=hotelSharingDialog.getSelectedValue();
						tvBedType.setText(str);
						additionStringMap.put(bedTypeKer, hotelSharingDialog.getSelectedIntValue());
						hotelSharingDialog.dismiss();
						break;
					default:
						break;
					}
				}
			});
			break;
		case R.id.tv_free_breakfast_value:
			//点击控件的时候跳出来那个控件
			hotelSharingDialog=new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_BREAKFAST);
			hotelSharingDialog.show(new SelectDialogCallback() {
				@Override
				public void onClickCallback(int id) {
					switch (id) {
					case R.id.btn_cancel:
						hotelSharingDialog.dismiss();
						break;
					case R.id.btn_ok:
						String str=hotelSharingDialog.getSelectedValue();
						tvFreeBreakfastValue.setText(str);
						additionStringMap.put(freeBreakfastKey, hotelSharingDialog.getSelectedIntValue());
						hotelSharingDialog.dismiss();
						break;
					default:
						break;
					}
				}
			});
			break;
		case R.id.btn_publish:
			// Checks run in order and the first failure shows its message and leaves onClick, so
			// the user sees one missing field at a time: name, location, check-in, check-out,
			// camping price, then sharing price.
			if (TextUtils.isEmpty(editName.getText().toString())) {
				ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseInput) + " " + mContext.getString(com.dorlanor.R.string.sHotelName));
				break;
			} else if (isLocationSet == false) {
				ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sHotelLocation));
				break;
			}else if (isCheckInDateSet == false) {
				ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sCheckInDate));
				break;
			}else if (isCheckOutDateSet == false) {
				ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sCheckOutDate));
				break;
			}else if (TextUtils.isEmpty(editCamingPrice.getText().toString())) {
				ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseInput) + " " + mContext.getString(com.dorlanor.R.string.sCampingPrice));
				break;
			}else if (TextUtils.isEmpty(editSharingPrice.getText().toString())) {
				ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseInput) + " " + mContext.getString(com.dorlanor.R.string.sSharingPrice));
				break;
			}

			// Only reached once every check passes; the free-text fields are stored as typed, and
			// an empty one becomes an empty string that the text builder below skips.
			additionStringMap.put(nameKey, editName.getText().toString());
			additionStringMap.put(addressKey, editAddress.getText().toString());
			additionStringMap.put(campingPriceKey, editCamingPrice.getText().toString());
			additionStringMap.put(campingPriceCurrencyKey, currencyID);
			additionStringMap.put(sharingPriceKey, editSharingPrice.getText().toString());
			additionStringMap.put(sharingPriceCurrencyKey, currencyID);
			// Joins the surface text and the unit key. If no unit was chosen, get returns null and
			// Java's string concatenation appends the word null, so 25 with no unit becomes
			// "25null".
			additionStringMap.put(roomSurfaceKey, editCamingSurface.getText().toString()+additionStringMap.get(roomSurfaceRadioGroupKey));
			additionStringMap.put(yourOfferKey, editYourOffer.getText().toString());
			additionStringMap.put(shareInformationKey, editShareInformation.getText().toString());

			Debuglog.i("回传的照片" , "回调的图片" + photoReturnBeanList.size());
			Debuglog.i("回传的照片" , "回调删除的图片" + cancelPhotoReturnBeanList.size());

			// Drops every added photo whose old url equals a cancelled item's zip path. After a
			// removal, i is stepped back so the element that slid into that slot is checked next.
			// Example: with added A, B, C and B cancelled, B is removed at i=1, i returns to 0 and
			// the loop continues at i=1, which is now C.
			for (int i = 0; i < photoReturnBeanList.size(); i++) {
				for (int j = 0; j < cancelPhotoReturnBeanList.size(); j++) {
					// getOldUrl is called on every added photo, so each one needs a non-null old
					// url here.
					if (photoReturnBeanList.get(i).getOldUrl().equals(cancelPhotoReturnBeanList.get(j).getZipPath())) {
						photoReturnBeanList.remove(i);
						i--;
						break;
					}
				}
			}

			for (int i = 0; i < photoReturnBeanList.size(); i++) {
				Debuglog.i("回传的照片", "最终回传的照片" + photoReturnBeanList.get(i).getId());
			}

			// Builds the output by hand: each entry is a quoted key, a colon, then the value's
			// toString with no quotes added, followed by a comma and a newline.
			StringBuffer sbPrimary = new StringBuffer("{\n");
			StringBuffer sbAddition = new StringBuffer("\"AdditionInfo\": {\n");
			// additionStringMap convert to json
			Iterator<?> iter = additionStringMap.entrySet().iterator();
			while (iter.hasNext()) {

				@SuppressWarnings("rawtypes")
				Map.Entry entry = (Map.Entry) iter.next();
				// Entries whose text is empty are left out; a null value would fail on toString
				// here.
				if (!TextUtils.isEmpty(entry.getValue().toString())) {
					sbPrimary.append("\"" + entry.getKey() + "\": " + entry.getValue() + ",\n");
				}
			}
			iter = additionStringMap.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = (Map.Entry) iter.next();
				if (!TextUtils.isEmpty(entry.getValue().toString())) {
					sbAddition.append("\"" + entry.getKey() + "\": " + entry.getValue() + ",\n");
				}
			}
			// Closes AdditionInfo and nests it in the outer braces, after all top-level entries.
			sbAddition.append("}\n");
			sbPrimary.append(sbAddition);
			sbPrimary.append("}");
			// The assembled text is written only to the debug log; nothing else in this method
			// reads it.
			Debuglog.i("!!!@@@", sbPrimary.toString());
			break;

		case R.id.tv_star_value:
			//点击控件的时候跳出来那个控件
			hotelSharingDialog=new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_STAR);
			hotelSharingDialog.show(new SelectDialogCallback() {
				@Override
				public void onClickCallback(int id) {
					switch (id) {
					case R.id.btn_cancel:
						hotelSharingDialog.dismiss();
						break;
					case R.id.btn_ok:
						int hotelStar=hotelSharingDialog.getRatingStar();
						// Ratings from 1 to 5 map to their star labels; any other value, such as
						// 0, shows the no-star label and is stored as given.
						if(hotelStar==1){
							tvStar.setText(com.dorlanor.R.string.sOneStarHotel);
						}else if (hotelStar==2) {
							tvStar.setText(com.dorlanor.R.string.sTwoStarHotel);
						}else if (hotelStar==3) {
							tvStar.setText(com.dorlanor.R.string.sThreeStarHotel);
						}else if (hotelStar==4) {
							tvStar.setText(com.dorlanor.R.string.sFourStarHotel);
						}else if (hotelStar==5) {
							tvStar.setText(com.dorlanor.R.string.sFiveStarHotel);
						}else {
							tvStar.setText(com.dorlanor.R.string.sNoStarHotel);
						}
						additionStringMap.put(starKey, hotelStar);
						hotelSharingDialog.dismiss();
						break;
					default:
						break;
					}
				}
			});
			break;
		case R.id.btn_ok:
			// Repeats the star dialog's OK handling for a tap whose view id is btn_ok, reading
			// from the most recently created dialog.
			int hotelStar=hotelSharingDialog.getRatingStar();
			if(hotelStar==1){
				tvStar.setText(com.dorlanor.R.string.sOneStarHotel);
			}else if (hotelStar==2) {
				tvStar.setText(com.dorlanor.R.string.sTwoStarHotel);
			}else if (hotelStar==3) {
				tvStar.setText(com.dorlanor.R.string.sThreeStarHotel);
			}else if (hotelStar==4) {
				tvStar.setText(com.dorlanor.R.string.sFourStarHotel);
			}else if (hotelStar==5) {
				tvStar.setText(com.dorlanor.R.string.sFiveStarHotel);
			}else {
				tvStar.setText(com.dorlanor.R.string.sNoStarHotel);
			}
			additionStringMap.put(starKey, hotelStar);
			hotelSharingDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Set only when a location event or a calendar result arrives; publish refuses to continue
	 * while any of the three is false.
	 */
	private boolean isLocationSet = false,isCheckInDateSet=false,isCheckOutDateSet=false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data!=null) {
			switch (requestCode) {
			case 0:
				date = (Date) data.getSerializableExtra("date");
				if (date == null)
					break;
				// Dates are stored as yyyy-MM-dd text in the app's locale, so picking 5 March 2024
				// stores "2024-03-05".
				SimpleDateFormat  sdfDate=new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
				String dateStrIn=sdfDate.format(date);
				tvCheckInDate.setText(sdfDate.format(date));
				if (date!=null) {
					additionStringMap.put(checkInDateKey, dateStrIn);
					isCheckInDateSet=true;
				}
				break;
			case 1:
				// Check-out follows the same steps as check-in but writes its own row, key and
				// flag; it does not compare the two dates.
				date = (Date) data.getSerializableExtra("date");
				if (date == null)
					break;
				SimpleDateFormat  sdfDate1=new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
				String dateStrOut=sdfDate1.format(date);
				tvCheckOutDate.setText(sdfDate1.format(date));
				if (date!=null) {
					additionStringMap.put(checkOutDateKey, dateStrOut);
					isCheckOutDateSet=true;
				}
				break;
			default:
				break;
			}
		}
	}

}
