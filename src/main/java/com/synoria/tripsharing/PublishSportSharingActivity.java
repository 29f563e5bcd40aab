/*
 * Collects the details of a sport sharing post from a form and, on publish, checks the required
 * entries and builds a brace-wrapped key/value text that is written to the debug log. Values reach
 * one shared map by three paths: text fields read at publish time, selection dialogs together with
 * the calendar result in onActivityResult, and EventBus events for the map location. Photo events
 * fill two lists instead, and these lists are reconciled at publish time. Boolean flags record
 * whether location, check-in date and check-in time were set, and the time picker only opens after
 * a date has been chosen.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so the three onEventMainThread
 * overloads receive events only between those two calls.
 */
public class PublishSportSharingActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;

	private MarqueeTextView topTitle;
	private EditText editShareInformation;
	private DelEditText editName, editAddress, editSharePrice,
			editYourOffer;
	private TextView tvLocation, tvCheckInDate, tvCheckInTime,
			tvCategoryValue, tvTotalGuestValue, tvOfferedPlacesNbValue, tvSharePriceUnit,
			tvPublish;
	private RadioGroup rediogroupSportGuestType;

	/**
	 * Holds every value of the post under the key fields below, with values of mixed types. A
	 * repeated selection overwrites the earlier value for its key, so only the latest choice is
	 * published.
	 */
	private Map<String, Object> additionStringMap;
	
	private HotelSharingDialog hotelSharingDialog;
	private ImgGridViewAdapter mAdapter;
	private CustomGridView mCustomGridView;
	private float downY;

	/**
	 * These strings become the keys in the published text, so changing one changes the output.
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
	/**
	 * Read once in initView; a currency change made while this screen is open is not reflected in
	 * the price unit.
	 */
	private int currencyID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView, because every findViewById there depends on
		// it.
		setContentView(R.layout.activity_publish_sport_sharing);
		mContext = this;
		EventBus.getDefault().register(this);
		initView();
	}

	private void initView() {
		topTitle = (MarqueeTextView) findViewById(com.dorlanor.R.id.top_bar_title);
		topTitle.setText(com.dorlanor.R.string.sSportSharing);
		editShareInformation = (EditText) findViewById(R.id.edit_share_information);
		editName = (DelEditText) findViewById(R.id.edit_name);
		editAddress = (DelEditText) findViewById(R.id.edit_address);
		tvLocation = (TextView) findViewById(R.id.tv_loation_value);
		tvCheckInDate = (TextView) findViewById(R.id.tv_check_in_date_value);
		tvCheckInTime = (TextView) findViewById(R.id.tv_check_in_time_value);
		editSharePrice = (DelEditText) findViewById(R.id.edit_share_price);
		tvCategoryValue = (TextView) findViewById(R.id.tv_category_value);
		tvTotalGuestValue = (TextView) findViewById(R.id.tv_total_guest_value);
		tvOfferedPlacesNbValue = (TextView) findViewById(R.id.tv_places_number_value);
		rediogroupSportGuestType = (RadioGroup) findViewById(R.id.rediogroup_sport_guest_type);
		tvPublish = (TextView) findViewById(R.id.btn_publish);
		tvSharePriceUnit = (TextView) findViewById(R.id.tv_share_price_unit);
		// Only the four listed currency codes set a unit symbol; any other code leaves the unit
		// text from the layout.
		currencyID = SettingUtil.getInstance().getCurrency();
		if(currencyID == CommonConstant.CHNCURRENCYCODE){
			tvSharePriceUnit.setText("\uFFE5");
		}else if(currencyID == CommonConstant.USDCURRENCYCODE){
			tvSharePriceUnit.setText("$");
		}else if(currencyID == CommonConstant.EURCURRENCYCODE){
			tvSharePriceUnit.setText("\u20AC");
		}else if(currencyID == CommonConstant.GBPCURRENCYCODE){
			tvSharePriceUnit.setText("\uFFE1");
		}
		// Writes the guest type into the map each time the checked button changes. If the user
		// never changes the choice, no guest type entry is published.
		rediogroupSportGuestType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.male_btn) {
							additionStringMap.put(guestTypeKey, "male_btn");
							Toast.makeText(PublishSportSharingActivity.this,
									"male_btn", Toast.LENGTH_LONG).show();
						} else if (checkedId == R.id.female_btn) {
							additionStringMap.put(guestTypeKey, "female_btn");
							Toast.makeText(PublishSportSharingActivity.this,
									"female_btn", Toast.LENGTH_LONG).show();
						} else {
							additionStringMap.put(guestTypeKey, "no_limit");
							Toast.makeText(PublishSportSharingActivity.this,
									"NoLimit", Toast.LENGTH_LONG).show();
						}
					}
				});
		editYourOffer = (DelEditText) findViewById(R.id.edit_your_offer);
		additionStringMap = new HashMap<String, Object>();
		mCustomGridView = (CustomGridView) findViewById(R.id.img_gridview);
		mCustomGridView.setOnTouchListener(listTouchListener);
		// The grid uses 7 columns in landscape and 4 in portrait.
		if(Tools.isLandscape(this)){
			mCustomGridView.setNumColumns(7);
		}else {
			mCustomGridView.setNumColumns(4);
		}
		mAdapter = new ImgGridViewAdapter(this, 1);
		mCustomGridView.setAdapter(mAdapter);
		mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// When the selection already holds Bimp.CAN_ADD_MAX_COUNT items, every cell is a
				// photo, so any tap opens the preview. Otherwise the last cell opens the local
				// image list. For example, if the adapter reports 4 cells, position 3 opens the
				// picker and positions 0 to 2 open the preview.
				if (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT) {
					Intent intent = new Intent(PublishSportSharingActivity.this,
							AlbumPreviewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("isPreview", true);
					PublishSportSharingActivity.this.startActivity(intent);
				} else {
					if (position == mAdapter.getCount() - 1) {
						Intent intent = new Intent(PublishSportSharingActivity.this,
								LocalImageListActivity.class);
						intent.putExtra("style", 9);
						PublishSportSharingActivity.this.startActivity(intent);
						overridePendingTransition(com.dorlanor.R.anim.activity_translate_in,
								com.dorlanor.R.anim.activity_translate_out);
					} else {
						Intent intent = new Intent(PublishSportSharingActivity.this,
								AlbumPreviewActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("isPreview", true);
						PublishSportSharingActivity.this.startActivity(intent);
					}
				}
			}

		});
		setClickListeners();
	}

	private void setClickListeners() {
		tvLocation.setOnClickListener(this);
		tvCheckInDate.setOnClickListener(this);
		tvCheckInTime.setOnClickListener(this);
		tvCategoryValue.setOnClickListener(this);
		tvTotalGuestValue.setOnClickListener(this);
		tvOfferedPlacesNbValue.setOnClickListener(this);
		tvPublish.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the photo grid when the user returns from the picker or preview screens opened
		// by the grid.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// Unregisters before the superclass teardown, so no event is delivered to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Records the Y position of each touch-down on the grid. Returning false lets the grid still
	 * handle the touch and its item clicks.
	 */
	private View.OnTouchListener listTouchListener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				break;
			}
			return false;
		}
		
	};
	
	
	/**
	 * These flags are only ever set to true, and the publish validation reads them.
	 */
	private boolean isLocationSet = false;
	private boolean isCheckInDateSet = false;
	private boolean isCheckInTimeSet = false;

	/**
	 * Shows the chosen place name and stores its X and Y under separate keys. The shared
	 * application state is reset to 0 even when the event is null.
	 */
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
	 * Holds the last date returned by the calendar. It is null until the first pick and is sent
	 * back to the calendar as its "date" extra.
	 */
	private Date date;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_loation_value:
			// Sets the shared application state to 5 before opening the map; the event handlers in
			// this class reset it to 0.
			SynoriaApplication.currState = 5;
			Intent intent = new Intent(mContext, SelectFromMapActivity.class);
			intent.putExtra("isCanSearch", true);
			startActivity(intent);
			break;
		case R.id.tv_check_in_date_value:
			Intent checkInIntent = new Intent(mContext, TripCalendarActivity.class);
			checkInIntent.putExtra("date", date);
			// Request code 0 matches the only case handled in onActivityResult.
			startActivityForResult(checkInIntent, 0);
			break;
		case R.id.tv_check_in_time_value:
			// The time dialog needs isToday, which is only computed once a date has been returned.
			if (isCheckInDateSet) {
				hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_SELECT_TIME, isToday);
				hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
					@Override
					public void onClickCallback(int id) {
						if (id == R.id.btn_ok) {
							tvCheckInTime.setText(hotelSharingDialog.getDateTextInfo());
							// Stores the dialog's minutes value, while the field shows the
							// dialog's formatted text.
							additionStringMap.put(checkInTimeKey, hotelSharingDialog.getMinutes());
							isCheckInTimeSet = true;
						}
						// Runs for any button, so cancel closes the dialog without changing
						// anything.
						hotelSharingDialog.dismiss();
					}
				});
			}else {
				ToastUtils.showToast(mContext, 
						mContext.getString(com.dorlanor.R.string.sPleaseSet)+" "+mContext.getString(com.dorlanor.R.string.sSportCheckInDate));
			}
			break;
		case R.id.tv_category_value:
			// Category uses the TYPE_SPORT_TOTAL_GUEST dialog type, and total guest below uses
			// TYPE_SPORT_CAPACITY. The field displays the selected text, while the map stores the
			// integer value.
			hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_SPORT_TOTAL_GUEST);
			hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
				@Override
				public void onClickCallback(int id) {
					switch (id) {
					case R.id.btn_cancel:
						hotelSharingDialog.dismiss();
						break;
					case R.id.btn_ok:
						String str = hotelSharingDialog.getSelectedValue();
						tvCategoryValue.setText(str);
						additionStringMap.put(categoryKey, hotelSharingDialog.getSelectedIntValue());
						hotelSharingDialog.dismiss();
						break;
					// Any other button id leaves the dialog open.
					default:
						break;
					}
				}
			});
			break;
		case R.id.tv_total_guest_value:
			hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_SPORT_CAPACITY);
			hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
				@Override
				public void onClickCallback(int id) {
					switch (id) {
					case R.id.btn_cancel:
						hotelSharingDialog.dismiss();
						break;
					case R.id.btn_ok:
						String str = hotelSharingDialog.getSelectedValue();
						tvTotalGuestValue.setText(str);
						additionStringMap.put(totalguestKey, hotelSharingDialog.getSelectedIntValue());
						hotelSharingDialog.dismiss();
						break;
					default:
						break;
					}
				}
			});
			break;
		case R.id.tv_places_number_value:
			hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_PLACE_NUMBER);
			hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
				@Override
				public void onClickCallback(int id) {
					switch (id) {
					case R.id.btn_cancel:
						hotelSharingDialog.dismiss();
						break;
					case R.id.btn_ok:
						String str = hotelSharingDialog.getSelectedValue();
						tvOfferedPlacesNbValue.setText(str);
						additionStringMap.put(offeredPlacesNbKey, hotelSharingDialog.getSelectedIntValue());
						hotelSharingDialog.dismiss();
						break;
					default:
						break;
					}
				}
			});
			break;
		case R.id.btn_publish:
			// Checks run in order: name, location, date, then time. The first missing entry shows
			// a toast and ends the publish; price, address, offer, details and the dialog values
			// stay optional.
			if (TextUtils.isEmpty(editName.getText().toString())) {
				ToastUtils.showToast(
						mContext,
						mContext.getString(com.dorlanor.R.string.sPleaseInput)
								+ " "
								+ mContext.getString(com.dorlanor.R.string.sHotelName));
				break;
			} else if (!isLocationSet) {
				ToastUtils.showToast(
						mContext,
						mContext.getString(com.dorlanor.R.string.sPleaseSet)
								+ " "
								+ mContext.getString(com.dorlanor.R.string.sHotelLocation));
				break;
			} else if (!isCheckInDateSet) {
				ToastUtils.showToast(
						mContext,
						mContext.getString(com.dorlanor.R.string.sPleaseSet)
								+ " "
								+ mContext.getString(com.dorlanor.R.string.sCheckInDate));
				break;
			} else if (!isCheckInTimeSet) {
				ToastUtils.showToast(
						mContext,
						mContext.getString(com.dorlanor.R.string.sPleaseSet)
								+ " "
								+ mContext.getString(com.dorlanor.R.string.sSportCheckInTime));
				break;
			}
			StringBuffer sbPrimary = new StringBuffer("{"+"\n");
			// The text fields are read only here, so the published text reflects their content at
			// the moment of the tap.
			additionStringMap.put(nameKey, editName.getText().toString());
			additionStringMap.put(addressKey, editAddress.getText().toString());
			additionStringMap.put(sharingPriceKey, editSharePrice.getText().toString());
			additionStringMap.put(shareInformationKey, editShareInformation.getText().toString());
			additionStringMap.put(yourOfferKey, editYourOffer.getText().toString());
			Debuglog.i("回传的照片", "回调的图片"+photoReturnBeanList.size());
			Debuglog.i("回传的照片", "回调删除的图片"+cancelPhotoReturnBeanList.size());
			// Drops each returned photo whose old URL matches the zip path of any deleted item.
			// After a removal, i is decremented so the element that shifted into slot i is checked
			// next. For example, with [A, B, C] and B deleted, B is removed at i=1, i drops to 0
			// and then rises to 1, and C is examined there.
			for (int i = 0; i < photoReturnBeanList.size(); i++) {
				for (int j = 0; j < cancelPhotoReturnBeanList.size(); j++) {
					//过滤回传的数据里面的被删除的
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
			
			// HashMap iteration order is unspecified, so key order in the output can vary between
			// runs. Entries whose value prints as an empty string, such as a blank address, are
			// left out.
			Iterator<Entry<String, Object>> iterator = additionStringMap.entrySet().iterator();
			// 遍历map
			while (iterator.hasNext()) {
				Entry<String, Object> entry = iterator.next();
				if (!TextUtils.isEmpty(entry.getValue().toString())) {
					sbPrimary.append("\"" + entry.getKey() +"\": "+ entry.getValue()+","+"\n");
				}
			}
			sbPrimary.append("}");
			Debuglog.i("!!!@@@", sbPrimary.toString());
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returned photos arrive through events and are filtered against the deleted list at publish
	 * time.
	 */
	private List<PhotoReturnBean> photoReturnBeanList = new ArrayList<>();
	/**
	 * Collects deleted photo items; their zip paths drive the publish filter.
	 */
	private List<ImageItem> cancelPhotoReturnBeanList = new ArrayList<>();

	@Subscribe
	public void onEventMainThread(final PhotoReturnBean mPhotoReturnBean) {
		if (mPhotoReturnBean != null) {
			if (mPhotoReturnBean.isVideo()) {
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

	/**
	 * True when the chosen date matches the device's current day; the time dialog receives it.
	 */
	private boolean isToday = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent, for example when the calendar returns without a result, leaves the date
		// and flags unchanged.
		if (data != null) {
			switch (requestCode) {
			case 0:
				// A missing or null "date" extra breaks out before any field or flag changes.
				date = (Date) data.getSerializableExtra("date");
				if (date == null)
					break;
				
				SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd",
						Tools.getAppLocale());
				// Formats the date as yyyy-MM-dd using the app locale. The same string is
				// displayed, compared with today and stored in the map.
				String dateStrIn = sdfDate.format(date);
				// The full date is compared with today's date in the same format.
				isToday = dateStrIn.equals(sdfDate.format(new Date()));
				tvCheckInDate.setText(sdfDate.format(date));
				if (date != null) {
					// Stores the formatted string rather than the Date object and enables the
					// check-in time picker.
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
