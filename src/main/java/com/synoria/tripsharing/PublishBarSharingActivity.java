/*
 * Collects the fields of a bar-sharing post from one form screen and assembles them into a text
 * block on publish. Simple text fields are read at publish time, while location, check-in date,
 * check-in time and the picker values are stored in additionStringMap as each is chosen, through
 * EventBus events, an activity result and HotelSharingDialog callbacks. Photos returned and photos
 * cancelled arrive as separate events and are reconciled only when publish is pressed. Publish
 * checks the required fields in a fixed order and stops at the first one missing.
 */
package com.synoria.tripsharing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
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
import java.util.List;
import java.util.Map;

/**
 * Registered with EventBus for its whole life and acts as the click listener for every tappable
 * value view on the form.
 */
public class PublishBarSharingActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;

	private MarqueeTextView topTitle;
	private EditText editShareInformation;
	private DelEditText editName;
	private DelEditText editAddress;
	private TextView tvLocation;
	private TextView tvCheckInDate;
	private TextView tvCheckInTime;
	private DelEditText edit_bar_share_price;
	private TextView tvPublish;
	private TextView tvCategoryValue;
	private TextView tvTotalGuestValue;
	private TextView tvOfferedPlacesNbValue;
	private RadioGroup rediogroup_resort_guest_type;
	private DelEditText editYourOffer;
	private TextView tvSharePriceUnit;
	/**
	 * Read once in initView from SettingUtil; it only chooses which symbol is shown beside the
	 * price field.
	 */
	private int currencyID;

	/**
	 * Keys under which values go into additionStringMap; the string values, not the field names,
	 * become the keys in the publish output, so checkInTimeKey writes the time under
	 * "CheckOutDate".
	 */
	public String sharingTypeKey = "SharingType";
	public String nameKey = "Name";
	public String addressKey = "Address";
	public String locationXKey = "LocationX";
	public String locationYKey = "LocationY";
	public String checkInDateKey = "CheckInDate";
	public String checkInTimeKey = "CheckOutDate";
	public String sharingPriceKey = "sharingPrice";
	private String categoryKey = "categoryKey";
	private String totalguestKey = "totalguestKey";
	private String offeredPlacesNbKey = "offeredPlacesNbKey";
	private String guestTypeKey = "guestTypeKey";
	private String yourOfferKey = "yourOfferKey";
	public String shareInformationKey = "DetailInfo";

	/**
	 * Filled by PhotoReturnBean events and pruned against cancelPhotoReturnBeanList when publish
	 * is pressed; contains() stops an equal bean from being added twice.
	 */
	private List<PhotoReturnBean> photoReturnBeanList = new ArrayList<>();
	private List<ImageItem> cancelPhotoReturnBeanList = new ArrayList<>();

	private CustomGridView mCustomGridView;
	private ImgGridViewAdapter mAdapter;
	
	private Date date;
	
	/**
	 * Created in initView and filled as the user makes choices; at publish every entry with a
	 * non-empty string value is written out.
	 */
	private Map<String ,Object> additionStringMap;
	/**
	 * Reused by each picker; the field is overwritten before each show, so the callback dismisses
	 * the dialog most recently opened.
	 */
	private HotelSharingDialog hotelSharingDialog;

	private float downY;
	
	/**
	 * Records the Y position of each touch-down on the photo grid and returns false, so the grid
	 * still scrolls and handles item clicks as usual.
	 */
	private View.OnTouchListener listTouchListener=new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					downY = event.getY();
					break;

				default:
					break;
			}
			return false;
		}
	};
	
	
	/**
	 * Required-field flags checked by publish; each becomes true only after its value has been
	 * stored in additionStringMap.
	 */
	private boolean isLocationSet = false;
	private boolean isCheckInDateSet = false;
	private boolean isCheckInTimeSet = false;
	/**
	 * Set when the chosen check-in date equals the current date in the same format, then passed to
	 * the time dialog.
	 */
	private boolean isToday = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_bar_sharing);
		mContext = this;
		// Must come before any of the onEventMainThread handlers can receive photo or location
		// events; onDestroy undoes it.
		EventBus.getDefault().register(this);
		initView();
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate so the bus stops delivering events to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	private void initView(){
		topTitle = (MarqueeTextView) findViewById(com.dorlanor.R.id.top_bar_title);
		topTitle.setText(com.dorlanor.R.string.sBarSharing);
		editShareInformation = (EditText) findViewById(R.id.edit_share_information);
		editName = (DelEditText) findViewById(R.id.edit_name);
		editAddress = (DelEditText) findViewById(R.id.edit_address);
		tvLocation = (TextView) findViewById(R.id.tv_loation_value);
		tvCheckInDate = (TextView) findViewById(R.id.tv_check_in_date_value);
		tvCheckInTime = (TextView) findViewById(R.id.tv_check_in_time_value);
		edit_bar_share_price = (DelEditText) findViewById(R.id.edit_bar_share_price);
		tvCategoryValue = (TextView) findViewById(R.id.tv_category_value);
		tvTotalGuestValue = (TextView) findViewById(R.id.tv_total_guest_value);
		tvOfferedPlacesNbValue = (TextView) findViewById(R.id.tv_places_number_value);
		rediogroup_resort_guest_type = (RadioGroup) findViewById(R.id.rediogroup_bar_guest_type);
		tvPublish = (TextView) findViewById(R.id.btn_publish);
		
		tvSharePriceUnit = (TextView) findViewById(R.id.tv_share_price_unit);
		// If the setting matches none of the four currency codes, the unit view keeps whatever
		// text the layout gives it.
		currencyID = SettingUtil.getInstance().getCurrency();
		if(currencyID==CommonConstant.CHNCURRENCYCODE){
			tvSharePriceUnit.setText("￥");
		}
		else if(currencyID==CommonConstant.USDCURRENCYCODE){
			tvSharePriceUnit.setText("$");
		}
		else if(currencyID==CommonConstant.EURCURRENCYCODE){
			tvSharePriceUnit.setText("€");
		}
		else if(currencyID==CommonConstant.GBPCURRENCYCODE){
			tvSharePriceUnit.setText("￡");
		}
		// Stores a fixed string for the chosen guest type in additionStringMap, which is created
		// further down in this method; any id other than the two buttons maps to "no_limit".
		rediogroup_resort_guest_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.male_btn){
					additionStringMap.put(guestTypeKey, "male_btn");
					Toast.makeText(PublishBarSharingActivity.this, "male_btn", Toast.LENGTH_LONG).show();
				}
				else if(checkedId == R.id.female_btn){
					additionStringMap.put(guestTypeKey, "female_btn");
					Toast.makeText(PublishBarSharingActivity.this, "female_btn", Toast.LENGTH_LONG).show();
				}
				else{
					additionStringMap.put(guestTypeKey, "no_limit");
					Toast.makeText(PublishBarSharingActivity.this, "NoLimit", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		editYourOffer = (DelEditText) findViewById(R.id.edit_your_offer);
		
		additionStringMap = new HashMap<>();
		
		mCustomGridView = (CustomGridView) findViewById(R.id.img_gridview);
		
		mCustomGridView.setOnTouchListener(listTouchListener);
		
		// Seven columns in landscape and four in portrait.
		if(Tools.isLandscape(this)){
			mCustomGridView.setNumColumns(7);
		}
		else{
			mCustomGridView.setNumColumns(4);
		}
		
		mAdapter = new ImgGridViewAdapter(this, 1);
		mCustomGridView.setAdapter(mAdapter);
		mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When the selection has reached Bimp.CAN_ADD_MAX_COUNT, every cell, the last one
				// included, opens the preview at its position.
				if (Bimp.tempSelectBitmap.size()==Bimp.CAN_ADD_MAX_COUNT){

					Intent intent = new Intent(PublishBarSharingActivity.this, AlbumPreviewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("isPreview",true);
					startActivity(intent);
				}else{
					if (position == mAdapter.getCount() - 1) {
						// last cell is the "add photo" entry
						Intent intent = new Intent(PublishBarSharingActivity.this, LocalImageListActivity.class);
						intent.putExtra("style", 9);
						startActivity(intent);
						overridePendingTransition(com.dorlanor.R.anim.activity_translate_in, com.dorlanor.R.anim.activity_translate_out);

					} else {
						Intent intent = new Intent(PublishBarSharingActivity.this, AlbumPreviewActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("isPreview",true);
						startActivity(intent);
					}
				}
			}
		});
		
		setClickListeners();
	}
	
	private void setClickListeners(){
		tvLocation.setOnClickListener(this);
		tvCheckInDate.setOnClickListener(this);
		tvCheckInTime.setOnClickListener(this);
		tvCategoryValue.setOnClickListener(this);
		tvTotalGuestValue.setOnClickListener(this);
		tvOfferedPlacesNbValue.setOnClickListener(this);
		tvPublish.setOnClickListener(this);
	}
	
	
	/**
	 * Handles a photo or video coming back from the picker; the bean is kept for publish, and
	 * currState is reset to 0 whether or not the bean is null.
	 */
	@Subscribe
	public void onEventMainThread(PhotoReturnBean mPhotoReturnBean) {
		
		if(mPhotoReturnBean!=null){
			if(mPhotoReturnBean.isVideo()){
				mPhotoReturnBean.getId();
				mPhotoReturnBean.getPhotoUrl();
				mPhotoReturnBean.getPhotoCompressUrl();
				mPhotoReturnBean.getVideoCompression();
				mPhotoReturnBean.getOldUrl();
			}
			else{
				mPhotoReturnBean.getId();
				mPhotoReturnBean.getPhotoUrl();
				mPhotoReturnBean.getPhotoCompressUrl();
				mPhotoReturnBean.getOldUrl();
			}
			Debuglog.i("回传的照片", "回传的照片========="+mPhotoReturnBean.getId());
			if (!photoReturnBeanList.contains(mPhotoReturnBean)) {
				photoReturnBeanList.add(mPhotoReturnBean);
			}
			}
		
		SynoriaApplication.currState = 0;
	}
	
	@Subscribe
	public void onEventMainThread(ImageItem imageItem) {
		Debuglog.i("回传的照片", "调用");
		if (imageItem != null) {
			Debuglog.i("取消的回传的照片", imageItem.getSourcePath());
			if (!cancelPhotoReturnBeanList.contains(imageItem)) {
				cancelPhotoReturnBeanList.add(imageItem);
			}

		}

		SynoriaApplication.currState = 0;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the photo grid each time the screen comes back to the foreground, for example
		// after the picker or preview closes.
		mAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onEventMainThread(SelectPosBean selectPosBean) {
		
		if(selectPosBean != null){
			tvLocation.setText(selectPosBean.getName());
			additionStringMap.put(locationXKey, selectPosBean.getX());
			additionStringMap.put(locationYKey, selectPosBean.getY());
			isLocationSet = true;
		}
		SynoriaApplication.currState = 0;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_loation_value:
			// currState is set to 5 before the map screen opens; each of the event handlers here
			// sets it back to 0.
			SynoriaApplication.currState = 5;
			Intent intent = new Intent(mContext, SelectFromMapActivity.class);
			intent.putExtra("isCanSearch",true);
			startActivity(intent);
			break;
			
			
		case R.id.tv_check_in_date_value:
			Intent checkInIntent = new Intent(mContext, TripCalendarActivity.class);
			// Passes the last chosen date, or null on the first visit; the result returns through
			// onActivityResult with request code 0.
			checkInIntent.putExtra("date", date);
			startActivityForResult(checkInIntent, 0);
			break;
			
			
		case R.id.btn_publish:
			// Required fields are checked in the order name, location, date, time; each break
			// leaves onClick after showing a toast for the first one missing.
			if(TextUtils.isEmpty(editName.getText().toString())){
				ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseInput)+" "+mContext.getString(com.dorlanor.R.string.sHotelName));
				break;
			}
			if(!isLocationSet){
				ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet)+" "+mContext.getString(com.dorlanor.R.string.sHotelLocation));
				break;
			}
			if(!isCheckInDateSet){
				ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet)+" "+mContext.getString(com.dorlanor.R.string.sCheckInDate));
				break;
			}
			if(!isCheckInTimeSet){
				ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet)+" "+mContext.getString(com.dorlanor.R.string.sSportCheckInTime));
				break;
			}
			
			// Text fields are read only now, so edits made up to this moment are included.
			StringBuffer sbPrimary=new StringBuffer("{\n");
			
			additionStringMap.put(nameKey, editName.getText().toString());
			additionStringMap.put(addressKey, editAddress.getText().toString());
			additionStringMap.put(sharingPriceKey, edit_bar_share_price.getText().toString());
			additionStringMap.put(shareInformationKey, editShareInformation.getText().toString());
			additionStringMap.put(yourOfferKey, editYourOffer.getText().toString());
			Debuglog.i("回传的照片", "回调的图片"+photoReturnBeanList.size());
			Debuglog.i("回传的照片", "回调删除的图片"+cancelPhotoReturnBeanList.size());
			// drop returned photos whose source was cancelled afterwards
			for (int i = 0; i < photoReturnBeanList.size(); i++) {
				for (int j = 0; j < cancelPhotoReturnBeanList.size(); j++) {
					if (photoReturnBeanList.get(i).getOldUrl().equals(cancelPhotoReturnBeanList.get(j).getZipPath())) {
						photoReturnBeanList.remove(i);
						i--;
						break;
					}
				}
			}

			for (int i = 0; i < photoReturnBeanList.size(); i++) {
				Debuglog.i("回传的照片", "最终回传的照片"+photoReturnBeanList.get(i).getId());
			}
			
			
			// HashMap gives no fixed order, so the lines appear in any order; each value is
			// written with toString and no quotes, for example a name of Blue Bar gives a line
			// "Name": Blue Bar, followed by a trailing comma.
			for (Map.Entry<String, Object> entry : additionStringMap.entrySet()) {
				if(!(TextUtils.isEmpty(entry.getValue().toString()))){
					sbPrimary.append("\""+entry.getKey()+"\": "+entry.getValue()+",\n");
				}
			}
			sbPrimary.append("}");
			// The assembled text is only logged here; nothing else is done with it in this method.
			Debuglog.i("!!!@@@", sbPrimary.toString());
			
			break;
			
			
		case R.id.tv_check_in_time_value:
			// The time dialog needs a check-in date first, because isToday, which is known only
			// after a date is chosen, is passed to it.
			if(isCheckInDateSet){
				hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_SELECT_TIME,isToday);
				hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
					
					@Override
					public void onClickCallback(int id) {
						if(id ==R.id.btn_ok){
							tvCheckInTime.setText(hotelSharingDialog.getDateTextInfo());
							// The label shows the dialog's text, while the value stored is
							// getMinutes(); any button closes the dialog, but only OK marks the
							// time as set.
							additionStringMap.put(checkInTimeKey,hotelSharingDialog.getMinutes());
							isCheckInTimeSet = true;
						}
						hotelSharingDialog.dismiss();
						
					}
				});
			}else{
				ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet)+" "+mContext.getString(com.dorlanor.R.string.sSportCheckInDate));
			}
			break;
		case R.id.tv_category_value:
			// Shows the selected label but stores the matching integer value under categoryKey;
			// cancel closes the dialog without changing anything.
			hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_BAR_CATEGORY);
			hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
				
				@Override
				public void onClickCallback(int id) {
					switch (id) {
						case R.id.btn_cancel:
							hotelSharingDialog.dismiss();
							break;

						case R.id.btn_ok:
							String str=hotelSharingDialog.getSelectedValue();
							tvCategoryValue.setText(str);
							additionStringMap.put( categoryKey,hotelSharingDialog.getSelectedIntValue());
							hotelSharingDialog.dismiss();
							break;

					}
				}
			});
			break;
		case R.id.tv_total_guest_value:
			// Total guests and offered places both use the room-capacity dialog type; each stores
			// the selected integer under its own key.
			hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_ROOM_CAPACITY);
			hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
				
				@Override
				public void onClickCallback(int id) {
					switch (id) {
					case R.id.btn_cancel:
						hotelSharingDialog.dismiss();
						break;

					case R.id.btn_ok:
						String str=hotelSharingDialog.getSelectedValue();
						tvTotalGuestValue.setText(str);
						additionStringMap.put( totalguestKey,hotelSharingDialog.getSelectedIntValue());
						hotelSharingDialog.dismiss();
						break;

					}
				}
			});
			break;
		case R.id.tv_places_number_value:
			hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_ROOM_CAPACITY);
			hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
				
				@Override
				public void onClickCallback(int id) {
					switch (id) {
					case R.id.btn_cancel:
						hotelSharingDialog.dismiss();
						break;

					case R.id.btn_ok:
						String str=hotelSharingDialog.getSelectedValue();
						tvOfferedPlacesNbValue.setText(str);
						additionStringMap.put( offeredPlacesNbKey,hotelSharingDialog.getSelectedIntValue());
						hotelSharingDialog.dismiss();
						break;

					}
				}
			});
			break;

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a returned Intent with request code 0 is enough to take the
		// date.
		if(data!=null){
			switch (requestCode) {
			case 0:
				date = (Date) data.getSerializableExtra("date");
				// A missing date leaves the earlier date, label and flag as they were.
				if(date==null)
					break;
				// The chosen date and today are formatted with the same pattern and app locale, so
				// only the calendar day counts, not the time of day.
				SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd",Tools.getAppLocale());
				String dateStrIn = sdfDate.format(date);
				// The full date is compared with today's date in the same format.
				isToday = dateStrIn.equals(sdfDate.format(new Date()));
				tvCheckInDate.setText(sdfDate.format(date));
				if(date!=null){
					// The stored value is the formatted day string, not the Date object; this sets
					// the flag that the time picker and publish both require.
					additionStringMap.put(checkInDateKey,dateStrIn);
					isCheckInDateSet = true;
				}
				break;
			default:
				break;
			}
		}
	}
}
