/*
 * Collects the fields of a shop-tour sharing post on one screen and, on publish, checks the
 * required choices and builds a JSON-like text from them, which it logs. Text inputs are read only
 * at publish time. Picker results are written into the shared additionStringMap as they arrive:
 * the map location comes through an EventBus event, the check-in date through an activity result,
 * and the time, category and guest counts through dialogs. Uploaded photos and cancelled photos
 * also arrive as EventBus events, and publishing drops every uploaded photo that matches a
 * cancelled one. The activity registers with EventBus in onCreate and unregisters in onDestroy,
 * and a check-in time can be picked only after a check-in date.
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishShopTourSharingActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvSharePriceUnit;
	private Context mContext;
	private MarqueeTextView topTitle;
	private EditText editShareInformation;
	private DelEditText editName;
	private DelEditText editAddress;
	/**
	 * Keys under which values go into additionStringMap; each key becomes a field name in the text
	 * built at publish.
	 */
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
	private DelEditText editSharePrice;
	private TextView tvCheckInTime;
	private TextView tvCheckInDate;
	private TextView tvLocation;
	private TextView tvCategoryValue;
	private TextView tvTotalGuestValue;
	private TextView tvOfferedPlacesNbValue;
	private RadioGroup rediogroupShopTourGuestType;
	private DelEditText editYourOffer;
	private HotelSharingDialog hotelSharingDialog;
	/**
	 * Shared store for every value of the post, filled by pickers, event handlers and publish, and
	 * read only when publishing.
	 */
	private Map<String, Object> additionStringMap;
	private TextView tvPublish;
	private int currencyID;
	/**
	 * Y coordinate of the last touch-down on the photo grid, written by listTouchListener.
	 */
	private float downY;

	/**
	 * Only records the touch-down position, and returns false so the grid still gets the touch and
	 * its item clicks keep working.
	 */
	private View.OnTouchListener listTouchListener = new View.OnTouchListener() {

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

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_shop_tour_sharing);
		mContext = this;	
		EventBus.getDefault().register(this);
		initView();
	} 
	
	private void initView(){
		topTitle = (MarqueeTextView) findViewById(com.dorlanor.R.id.top_bar_title);
		topTitle.setText(com.dorlanor.R.string.sShopTourSharing);
		editShareInformation = (EditText)findViewById(R.id.edit_share_information);
		editName = (DelEditText)findViewById(R.id.edit_name);
		editAddress = (DelEditText)findViewById(R.id.edit_address);
		tvLocation = (TextView)findViewById(R.id.tv_loation_value);
		tvCheckInDate = (TextView)findViewById(R.id.tv_check_in_date_value);
		tvCheckInTime = (TextView)findViewById(R.id.tv_check_in_time_value);
		editSharePrice = (DelEditText)findViewById(R.id.edit_share_price);
		tvCategoryValue = (TextView)findViewById(R.id.tv_category_value);
		tvTotalGuestValue = (TextView)findViewById(R.id.tv_total_guest_value);
		tvOfferedPlacesNbValue = (TextView)findViewById(R.id.tv_places_number_value);
		tvPublish = (TextView)findViewById(R.id.btn_publish);
		tvSharePriceUnit = (TextView) findViewById(R.id.tv_share_price_unit);
		// Picks the price unit from the currency setting; any other currency code leaves the unit
		// text as the layout defines it.
		currencyID = SettingUtil.getInstance().getCurrency();
		if(currencyID == CommonConstant.CHNCURRENCYCODE){
			tvSharePriceUnit.setText("￥");
		}else if(currencyID == CommonConstant.USDCURRENCYCODE){
			tvSharePriceUnit.setText("$");
		}else if(currencyID == CommonConstant.EURCURRENCYCODE){
			tvSharePriceUnit.setText("€");
		}else if(currencyID == CommonConstant.GBPCURRENCYCODE){
			tvSharePriceUnit.setText("￡");
		}

		rediogroupShopTourGuestType = (RadioGroup)findViewById(R.id.rediogroup_shop_tour_guest_type);
		// Stores "male_btn", "female_btn", or "no_limit" for any other id, including -1 when the
		// group is cleared. The map is created a few lines below, so it must exist before the user
		// changes the selection.
		rediogroupShopTourGuestType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.male_btn){
					additionStringMap.put(guestTypeKey, "male_btn");
					Toast.makeText(PublishShopTourSharingActivity.this,"male_btn",Toast.LENGTH_LONG).show();
				}else if(checkedId == R.id.female_btn){
					additionStringMap.put(guestTypeKey, "female_btn");
					Toast.makeText(PublishShopTourSharingActivity.this,"female_btn",Toast.LENGTH_LONG).show();
				}else{
					additionStringMap.put(guestTypeKey, "no_limit");
					Toast.makeText(PublishShopTourSharingActivity.this,"NoLimit",Toast.LENGTH_LONG).show();
				}
			}
		});
		editYourOffer = (DelEditText)findViewById(R.id.edit_your_offer);
		additionStringMap = new HashMap<String, Object>();
		setClickListeners();


		mCustomGridView = (CustomGridView) findViewById(R.id.img_gridview);
		mCustomGridView.setOnTouchListener(listTouchListener);
		// The grid uses 7 columns in landscape and 4 in portrait.
		if(Tools.isLandscape(this)) {
			mCustomGridView.setNumColumns(7);
		}else {
			mCustomGridView.setNumColumns(4);
		}
		mAdapter = new ImgGridViewAdapter(this, 1);
		mCustomGridView.setAdapter(mAdapter);
		mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View v, int position, long id) {

				// When the selected count has reached Bimp.CAN_ADD_MAX_COUNT, every cell opens the
				// preview. Below that count, the last cell opens the local image list instead and
				// every other cell opens the preview.
				if (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT) {//当所有图片都选择了 跳转到大图预览
					Intent intent = new Intent(PublishShopTourSharingActivity.this,
							AlbumPreviewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("isPreview", true);
					startActivity(intent);
				} else {
					if (position == mAdapter.getCount() - 1) {
						Intent intent = new Intent(PublishShopTourSharingActivity.this,
								LocalImageListActivity.class);
						intent.putExtra("style", 9);
						startActivity(intent);
						PublishShopTourSharingActivity.this.overridePendingTransition(com.dorlanor.R.anim.activity_translate_in, com.dorlanor.R.anim.activity_translate_out);
					} else {
						Intent intent = new Intent(PublishShopTourSharingActivity.this,
								AlbumPreviewActivity.class);
						intent.putExtra("position", position);//位置
						intent.putExtra("isPreview", true);
						startActivity(intent);
					}
				}
			}
		});
	}

	private  CustomGridView mCustomGridView;
	private ImgGridViewAdapter mAdapter;
	/**
	 * Upload results received from events; an equal bean is added only once, and publish prunes
	 * cancelled ones.
	 */
	private List<PhotoReturnBean> photoReturnBeanList = new ArrayList<>();
	/**
	 * Items reported as cancelled; publish matches their zip path against each upload's old URL.
	 */
	private List<ImageItem> cancelPhotoReturnBeanList = new ArrayList<>();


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
	 * Adds each new upload result once and resets currState to 0, even for a null event.
	 */
	@Subscribe
	public void onEventMainThread(PhotoReturnBean mPhotoReturnBean){
		if(mPhotoReturnBean != null){
			if(mPhotoReturnBean.isVideo()){
				mPhotoReturnBean.getId();
				mPhotoReturnBean.getPhotoUrl();
				mPhotoReturnBean.getPhotoCompressUrl();
				mPhotoReturnBean.getVideoCompression();
				mPhotoReturnBean.getOldUrl();
			}else {
				mPhotoReturnBean.getId();
				mPhotoReturnBean.getPhotoUrl();
				mPhotoReturnBean.getPhotoCompressUrl();
				mPhotoReturnBean.getOldUrl();
			}
			Debuglog.i("回传的照片","回传的照片========="+mPhotoReturnBean.getId());
			if(!photoReturnBeanList.contains(mPhotoReturnBean)){
				photoReturnBeanList.add(mPhotoReturnBean);
			}
		}

		SynoriaApplication.currState = 0;

	}
	/**
	 * Records a cancelled image once, and also resets currState to 0 whether or not the item is
	 * null.
	 */
	@Subscribe
	public void onEventMainThread(ImageItem imageItem){
		Debuglog.i("回传的照片","调用");
		if(imageItem != null){
			Debuglog.i("取消的回传的照片",imageItem.getSourcePath());
			if(!cancelPhotoReturnBeanList.contains(imageItem)){
				cancelPhotoReturnBeanList.add(imageItem);
			}
		}

		SynoriaApplication.currState = 0;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the photo grid each time the screen returns, for example from the image list or
		// the preview.
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * Set only by a SelectPosBean event; publish refuses to continue while it is false.
	 */
	private boolean isLocationSet = false;
	@Subscribe
	public void onEventMainThread(SelectPosBean selectPosBean){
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
		Intent calendarIntent;
		switch (v.getId()) {
		case R.id.tv_loation_value:
			// currState is set to 5 before the map opens, and the SelectPosBean handler sets it
			// back to 0.
			SynoriaApplication.currState = 5;
			Intent intent = new Intent(mContext, SelectFromMapActivity.class);
			intent.putExtra("isCanSearch", true);
			startActivity(intent);
			break;

		case R.id.tv_check_in_date_value:
			calendarIntent = new Intent(mContext, TripCalendarActivity.class);
			// Sends the last picked date, which is null the first time, and uses request code 0,
			// the only code onActivityResult handles.
			calendarIntent.putExtra("date",date);
			startActivityForResult(calendarIntent, 0);
			break;
		// Checks name, location, date and time in that order; the first one missing shows a toast
		// and returns, so the later checks and the build are skipped. Address, price, details and
		// offer may stay empty.
		case R.id.btn_publish:
			if (TextUtils.isEmpty(editName.getText().toString())){
				ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseInput) + " " + mContext.getString(com.dorlanor.R.string.sHotelName));
				return;
			}
			if(!isLocationSet){
				ToastUtils.showToast(mContext,mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sHotelLocation));
				return;
			}
			if (!isCheckInDateSet){
				ToastUtils.showToast(mContext,mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sCheckInDate));
				return;
			}
			if (!isCheckInTimeSet){
				ToastUtils.showToast(mContext,mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sSportCheckInTime));
				return;
			}
			// For example, if the map holds Name "Hub" and sharingPrice "12", the result is "{",
			// then "\"Name\": Hub," and "\"sharingPrice\": 12," each on its own line, then "}".
			// Entries follow HashMap iteration order.
			StringBuffer sbPrimary = new StringBuffer("{\n");
			// Text fields are copied in at each publish and overwrite what an earlier publish
			// stored under the same keys.
			additionStringMap.put(nameKey, editName.getText().toString());
			additionStringMap.put(addressKey, editAddress.getText().toString());
			additionStringMap.put(sharingPriceKey, editSharePrice.getText().toString());
			additionStringMap.put(shareInformationKey, editShareInformation.getText().toString());
			additionStringMap.put(yourOfferKey, editYourOffer.getText().toString());
			Debuglog.i("回传的照片","回调的图片"+photoReturnBeanList.size());

			Debuglog.i("回传的照片","回调删除的图片"+cancelPhotoReturnBeanList.size());
			// Each upload is compared with every cancelled item. For example, with uploads [A, B,
			// C] and B cancelled, B is removed at i=1, i drops to 0, and the next pass checks C at
			// index 1.
			for(int i = 0; i < photoReturnBeanList.size(); i++){
				for (int j = 0; j < cancelPhotoReturnBeanList.size(); j++){
					if(photoReturnBeanList.get(i).getOldUrl().equals(cancelPhotoReturnBeanList.get(j).getZipPath())){
						photoReturnBeanList.remove(i);
						// stay on the same index, the next photo has shifted into it
						i--;
						break;
					}
				}
			}
			for(int i = 0; i < photoReturnBeanList.size(); i++){
				Debuglog.i("回传的照片","最终回传的照片"+photoReturnBeanList.get(i).getId());
			}
			for (Map.Entry<String, Object> entry : additionStringMap.entrySet()) {
				// Entries whose string form is empty are left out of the text.
				if(!TextUtils.isEmpty(entry.getValue().toString())){
					sbPrimary.append("\"" + entry.getKey() + "\": " + entry.getValue() + ",\n");
				}
			}
			sbPrimary.append("}");
			Debuglog.i("!!!@@@", sbPrimary.toString());
			break;
		case R.id.tv_check_in_time_value:
			// The dialog receives isToday from the chosen date. OK shows the time text, stores
			// getMinutes() and marks the time as set, and any button closes the dialog.
			if(isCheckInDateSet){
				// hotelSharingDialog is replaced on every opening, so each callback reads
				// whichever dialog was opened last.
				hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_SELECT_TIME, isToday);
				hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
					@Override
					public void onClickCallback(int id) {
						if (id == R.id.btn_ok) {
							tvCheckInTime.setText(hotelSharingDialog.getDateTextInfo());
							additionStringMap.put(checkInTimeKey, hotelSharingDialog.getMinutes());
							isCheckInTimeSet = true;
						}
						hotelSharingDialog.dismiss();
					}
				});
			}else{
				ToastUtils.showToast(mContext,mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sSportCheckInDate));
			}

			break;
		case R.id.tv_category_value:
			// OK shows the chosen text and stores its int value, Cancel only closes the dialog,
			// and any other id leaves it open.
			hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_SHOP_TOUR_CATEGORY);
			hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
				@Override
				public void onClickCallback(int id) {
					switch (id) {
						case R.id.btn_ok:
							String str = hotelSharingDialog.getSelectedValue();
							tvCategoryValue.setText(str);
							additionStringMap.put(categoryKey, hotelSharingDialog.getSelectedIntValue());
							hotelSharingDialog.dismiss();
							break;
						case R.id.btn_cancel:
							hotelSharingDialog.dismiss();
							break;
					}

				}
			});
			break;
		case R.id.tv_total_guest_value:
			// Uses the same capacity dialog as the offered-places picker below; only the target
			// view and the map key differ.
			hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_ROOM_CAPACITY);
			hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
				@Override
				public void onClickCallback(int id) {
					switch (id) {
						case R.id.btn_ok:
							String str = hotelSharingDialog.getSelectedValue();
							tvTotalGuestValue.setText(str);
							additionStringMap.put(totalguestKey, hotelSharingDialog.getSelectedIntValue());
							hotelSharingDialog.dismiss();
							break;
						case R.id.btn_cancel:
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
						case R.id.btn_ok:
							String str = hotelSharingDialog.getSelectedValue();
							tvOfferedPlacesNbValue.setText(str);
							additionStringMap.put(offeredPlacesNbKey, hotelSharingDialog.getSelectedIntValue());
							hotelSharingDialog.dismiss();
							break;
						case R.id.btn_cancel:
							hotelSharingDialog.dismiss();
							break;
					}
				}
			});
			break;
		default:
			break;
		}
	} 
	/**
	 * Last picked check-in date, sent back to the calendar when it opens again.
	 */
	private Date date;
	/**
	 * True when the picked date formats to the same yyyy-MM-dd text as the current day.
	 */
	private boolean isToday = false;
	private boolean isCheckInDateSet = false;
	private boolean isCheckInTimeSet = false;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
				case 0:
					Calendar calendar = Calendar.getInstance();
					date = (Date) data.getSerializableExtra("date");
					if (date == null)
						break;
					// For example, a date picked for the current day gives the same string for
					// both formats, so isToday becomes true; the previous day at any hour gives
					// false.
					SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
					String dateStrIn = sdfDate.format(date);
					// The full date is compared with today's date in the same format.
					isToday = dateStrIn.equals(sdfDate.format(calendar.getTime()));
					tvCheckInDate.setText(sdfDate.format(date));
					if(date != null){
						additionStringMap.put(checkInDateKey, dateStrIn);
						isCheckInDateSet = true;
					}
					break;
			default:
				break;
			}
		}
	}
}
