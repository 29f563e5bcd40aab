/*
 * Gathers the form for publishing a car-pooling share and turns it into a JSON-style text. Radio
 * groups, dialog pickers, the map picker and the calendar each write their choice into one shared
 * map, additionStringMap, under the key constants below. The map picker and the photo screens
 * report back through EventBus events. The calendar reports back through onActivityResult. The
 * publish case checks the required inputs in a fixed order, copies the text fields into the map,
 * drops photos whose source was cancelled, and then builds and logs the text. A check-in time can
 * only be chosen after a check-in date, because the time dialog needs to know whether that date is
 * today.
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

/**
 * Listens for clicks on the value fields and keeps the partly filled form as instance state until
 * publish reads it.
 */
public class PublishCarPoolingSharingActivity extends BaseActivity implements View.OnClickListener {
    private ImgGridViewAdapter mAdapter;
    private MarqueeTextView topTitle;
    private Context mContext;
    private TextView tvLocation;
    private DelEditText editName, editAddress;
    private TextView tvCpacityValue, tvPlaceNumber;
    private DelEditText editKm, editYourOffer, editCategory;
    private TextView tvCheckInDate, tvCheckInTime, tvSharePriceUnit, tvDoorValue;
    private DelEditText editSharePrice;
    private DelEditText editDepartureAddress;
    private int currencyID;
    private CustomGridView mCustomGridView;
    private TextView tvDepartureLoationValue;
    private RadioGroup radioGroupCarPoolingGuestType, radioGroupCarPoolingSuitcase, radioGroupCarPoolingAirConditioning;
    /**
     * Accumulates every chosen or typed value under its key, so a later pick overwrites the
     * earlier one. Values are mixed types, such as strings, ints and coordinates, and publish
     * writes each one through toString().
     */
    private Map<String, Object> additionStringMap;
    private EditText editShareInformation;
    private HotelSharingDialog hotelSharingDialog;

    /**
     * These strings are used as the field names in the published text. The main location and the
     * departure location use separate coordinate keys, so the two map picks never overwrite each
     * other.
     */
    public final String sharingTypeKey = "sharingType";
    public final String nameKey = "sharingName";
    public final String addressKey = "address";
    public final String locationXKey = "posX";
    public final String locationYKey = "posY";
    public final String checkInDateKey = "checkInDate";
    public final String checkInTimeKey = "checkInTime";
    public final String driverPriceKey = "totalPrice";
    public final String driverPriceCurrencyKey = "totalPriceCurrency";
    public final String sharePriceKey = "sharingPrice";
    public final String sharePriceCurrencyKey = "currency";
    public final String carCategoryKey = "carCategory";
    public final String carCatacityKey = "totalGuest";
    public final String offeredPlaceNBKey = "offerPlace";
    public final String guestTypeKey = "gender";
    public final String departureAddressKey = "depAddress";
    public final String departureLocationXKey = "depLocationX";
    public final String departureLocationYKey = "depLocationY";
    public final String kmKey = "distanceInKM";
    public final String suitcaseKey = "suitcase";
    public final String airConditioningKey = "airCondition";
    public final String doorKey = "door";
    public final String yourOfferKey = "yourOffer";
    public final String shareInformationKey = "detailedInfo";
    /**
     * Holds the Y position of the latest touch-down on the photo grid.
     */
    private float downY;

    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN is recorded. Returning false lets the grid go on handling the
            // touch, so item clicks still fire.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_car_pooling_sharing);
        mContext = this;
        // Registered before the views are built so that map and photo events are delivered here.
        // Each onEventMainThread overload is chosen by its argument type. The matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        initView();

    }


    private void initView() {
        topTitle = (MarqueeTextView) findViewById(com.dorlanor.R.id.top_bar_title);
        topTitle.setText(com.dorlanor.R.string.sTaxiCarDriverSharing);

        editName = (DelEditText) findViewById(R.id.edit_name);
        editAddress = (DelEditText) findViewById(R.id.edit_address);
        editSharePrice = (DelEditText) findViewById(R.id.edit_share_price);
        editCategory = (DelEditText) findViewById(R.id.edit_category);
        editDepartureAddress = (DelEditText) findViewById(R.id.edit_departure_address);
        editKm = (DelEditText) findViewById(R.id.edit_km);
        editYourOffer = (DelEditText) findViewById(R.id.edit_your_offer);
        editShareInformation = (EditText) findViewById(R.id.edit_share_information);

        tvDepartureLoationValue = (TextView) findViewById(R.id.tv_departure_loation_value);
        tvLocation = (TextView) findViewById(R.id.tv_loation_value);
        tvCheckInDate = (TextView) findViewById(R.id.tv_check_in_date_value);
        tvCheckInTime = (TextView) findViewById(R.id.tv_check_in_time_value);
        tvCpacityValue = (TextView) findViewById(R.id.tv_capacity_value);
        tvPlaceNumber = (TextView) findViewById(R.id.tv_places_number_value);
        tvDoorValue = (TextView) findViewById(R.id.tv_door_value);
        tvSharePriceUnit = (TextView) findViewById(R.id.tv_share_price_unit);

        // Maps the configured currency code to its symbol. A code matching none of the four
        // constants leaves the unit label with its layout text.
        currencyID = SettingUtil.getInstance().getCurrency();
        if (currencyID == CommonConstant.CHNCURRENCYCODE)
            tvSharePriceUnit.setText("￥");
        else if (currencyID == CommonConstant.USDCURRENCYCODE)
            tvSharePriceUnit.setText("$");
        else if (currencyID == CommonConstant.EURCURRENCYCODE)
            tvSharePriceUnit.setText("€");
        else if (currencyID == CommonConstant.GBPCURRENCYCODE)
            tvSharePriceUnit.setText("￡");

        // These radio listeners write into additionStringMap, which is assigned further down in
        // this method, so no check change may be triggered before that assignment runs.
        radioGroupCarPoolingGuestType = (RadioGroup) findViewById(R.id.rediogroup_guest_type);
        radioGroupCarPoolingGuestType
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any checked id other than the male or female button, including -1 after
                        // a clear, is stored as "no_limit".
                        if (checkedId == R.id.male_btn) {
                            additionStringMap.put(guestTypeKey, "male_btn");
                            Toast.makeText(PublishCarPoolingSharingActivity.this, "male_btn", Toast.LENGTH_LONG).show();
                        }else if (checkedId == R.id.female_btn) {
                            additionStringMap.put(guestTypeKey, "female_btn");
                            Toast.makeText(PublishCarPoolingSharingActivity.this, "female_btn", Toast.LENGTH_LONG).show();
                        }else {
                            additionStringMap.put(guestTypeKey, "no_limit");
                            Toast.makeText(PublishCarPoolingSharingActivity.this, "NoLimit", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        radioGroupCarPoolingSuitcase = (RadioGroup) findViewById(R.id.radioGroup_suitcase);
        radioGroupCarPoolingSuitcase
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Ids other than yes or no leave the suitcase key as it was; the
                        // air-conditioning group below follows the same rule.
                        if (checkedId == R.id.suitcase_yes) {
                            additionStringMap.put(suitcaseKey, "yes");
                            Toast.makeText(PublishCarPoolingSharingActivity.this, "yes", Toast.LENGTH_LONG).show();
                        }else if (checkedId == R.id.suitcase_no) {
                            additionStringMap.put(suitcaseKey, "no");
                            Toast.makeText(PublishCarPoolingSharingActivity.this, "no", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        radioGroupCarPoolingAirConditioning = (RadioGroup) findViewById(R.id.radioGroup_air_conditioning);
        radioGroupCarPoolingAirConditioning
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.air_conditioning_yes) {
                            additionStringMap.put(airConditioningKey, "yes");
                            Toast.makeText(PublishCarPoolingSharingActivity.this, "yes", Toast.LENGTH_LONG).show();
                        }else if (checkedId == R.id.air_conditioning_no) {
                            additionStringMap.put(airConditioningKey, "no");
                            Toast.makeText(PublishCarPoolingSharingActivity.this, "no", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        additionStringMap = new HashMap<>();

        setClickListeners();
        mCustomGridView = (CustomGridView) findViewById(R.id.img_gridview);
        mCustomGridView.setOnTouchListener(listTouchListener);
        // Uses seven photo columns in landscape and four in portrait.
        if (Tools.isLandscape(this)) {
            mCustomGridView.setNumColumns(7);
        } else {
            mCustomGridView.setNumColumns(4);
        }

        mAdapter = new ImgGridViewAdapter(this, 1);
        mCustomGridView.setAdapter(mAdapter);
        mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                // When the selection has reached CAN_ADD_MAX_COUNT, every cell opens the preview
                // at its position. Below the maximum, the last cell opens the local image list
                // instead; for example, if getCount() is 4, position 3 opens the picker and
                // positions 0 to 2 open the preview.
                if (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT) {
                    Intent intent = new Intent(PublishCarPoolingSharingActivity.this,
                            AlbumPreviewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("isPreview", true);
                    startActivity(intent);
                } else {
                    if (position == mAdapter.getCount() - 1) {
                        Intent intent = new Intent(PublishCarPoolingSharingActivity.this,
                                LocalImageListActivity.class);
                        intent.putExtra("style", 9);
                        startActivity(intent);
                        PublishCarPoolingSharingActivity.this.overridePendingTransition(com.dorlanor.R.anim.activity_translate_in, com.dorlanor.R.anim.activity_translate_out);
                    } else {
                        Intent intent = new Intent(PublishCarPoolingSharingActivity.this,
                                AlbumPreviewActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("isPreview", true);
                        startActivity(intent);
                    }
                }
            }

        });

    }

    /**
     * Sends taps on the value fields to onClick, where each view id has its own case.
     */
    private void setClickListeners() {
        tvCpacityValue.setOnClickListener(this);
        tvDepartureLoationValue.setOnClickListener(this);
        tvDoorValue.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvPlaceNumber.setOnClickListener(this);
        tvCheckInDate.setOnClickListener(this);
        tvCheckInTime.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the photo grid when the activity is shown again, so changes made in the picker
        // or preview screens appear.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the activity is torn down, so no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returned photos and cancelled images build up independently as events arrive. They are
     * reconciled only when publish runs.
     */
    private List<PhotoReturnBean> photoReturnBeanList = new ArrayList<PhotoReturnBean>();
    private List<ImageItem> cancelPhotoReturnBeanList = new ArrayList<ImageItem>();

    @Subscribe
    public void onEventMainThread(PhotoReturnBean mPhotoReturnBean) {
        if (mPhotoReturnBean != null) {
            if (mPhotoReturnBean.isVideo()) {
                mPhotoReturnBean.getId();
                mPhotoReturnBean.getPhotoUrl();
                mPhotoReturnBean.getPhotoCompressUrl();
                mPhotoReturnBean.getVideoCompression();
                mPhotoReturnBean.getOldUrl();
            } else {
                mPhotoReturnBean.getId();
                mPhotoReturnBean.getPhotoUrl();
                mPhotoReturnBean.getPhotoCompressUrl();
                mPhotoReturnBean.getOldUrl();
            }

            Debuglog.i("回传的照片", "回传的照片=========" + mPhotoReturnBean.getId());

            // A result already in the list, as judged by PhotoReturnBean.equals, is not added a
            // second time.
            if (!photoReturnBeanList.contains(mPhotoReturnBean)) {
                photoReturnBeanList.add(mPhotoReturnBean);
            }
        }
        // Reset to 0 whether or not the event carried a value. onClick sets this to 5 before
        // opening the map picker.
        SynoriaApplication.currState = 0;
    }

    @Subscribe
    public void onEventMainThread(ImageItem imageItem) {
        Debuglog.i("回传的照片", "调用");
        if (imageItem != null) {
            Debuglog.i("取消的回传的照片", imageItem.getSourcePath());
            // Records a cancelled image once. At publish, its zip path is matched against each
            // returned photo's old URL.
            if (!cancelPhotoReturnBeanList.contains(imageItem)) {
                cancelPhotoReturnBeanList.add(imageItem);
            }
        }
        SynoriaApplication.currState = 0;
    }

    /**
     * Only a pick from the main location picker sets this. A departure pick never satisfies the
     * publish location check.
     */
    private boolean isLocationSet = false;
    /**
     * Set just before the map picker opens and left unchanged afterwards, so the next
     * SelectPosBean goes to whichever picker was opened last.
     */
    private boolean isDepartureSelecting = false;

    /**
     * For the location picker, the point's name goes to the location field and its coordinates
     * go to posX/posY; isLocationSet then lets publish pass its location check. For the departure
     * picker they go to the departure field and the departure location keys.
     */
    @Subscribe
    public void onEventMainThread(SelectPosBean selectPosBean) {
        if (selectPosBean != null) {
            if (isDepartureSelecting) {
                tvDepartureLoationValue.setText(selectPosBean.getName());
                // Departure coordinates are stored only in the map; they are not checked at
                // publish.
                additionStringMap.put(departureLocationXKey, selectPosBean.getX());
                additionStringMap.put(departureLocationYKey, selectPosBean.getY());
            } else {
                tvLocation.setText(selectPosBean.getName());
                additionStringMap.put(locationXKey, selectPosBean.getX());
                additionStringMap.put(locationYKey, selectPosBean.getY());
                isLocationSet = true;
            }
        }

        SynoriaApplication.currState = 0;
    }

    /**
     * The date flag gates both the time dialog and the publish check. The time flag is set only
     * when OK is pressed in the time dialog.
     */
    private boolean isCheckInDateSet = false;
    private boolean isCheckInTimeSet = false;
    private boolean isToday = false;
    /**
     * Holds the last date returned by the calendar, and is null until a date is picked. It is
     * passed back to the calendar so that it opens on the previous choice.
     */
    private Date date;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_loation_value:
                SynoriaApplication.currState = 5;
                // Clears the departure flag so the coming SelectPosBean fills the main location
                // and its posX/posY keys.
                isDepartureSelecting = false;
                Intent locationIntent = new Intent(mContext, SelectFromMapActivity.class);
                locationIntent.putExtra("isCanSearch", true);
                startActivity(locationIntent);
                break;
            case R.id.tv_check_in_date_value:
                Intent checkInIntent = new Intent(mContext, TripCalendarActivity.class);
                checkInIntent.putExtra("date", date);
                // Request code 0 is the one that onActivityResult handles.
                startActivityForResult(checkInIntent, 0);
                break;
            case R.id.btn_publish:
                // The checks run in this order: name, location, check-in date, check-in time,
                // share price. The first one that fails shows a toast and returns before anything
                // is written to the map.
                if (TextUtils.isEmpty(editName.getText().toString())) {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseInput) + " " + mContext.getString(com.dorlanor.R.string.sHotelName));
                    return;
                }

                if (!isLocationSet) {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sHotelLocation));
                    return;
                }

                if (!isCheckInDateSet) {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sCheckInDate));
                    return;
                }

                if (!isCheckInTimeSet) {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sSportCheckInTime));
                    return;
                }

                if (TextUtils.isEmpty(editSharePrice.getText().toString())) {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseInput) + " " + mContext.getString(com.dorlanor.R.string.sSharingPrice));
                    return;
                }

                // Text fields are copied only after validation passes. Empty optional fields still
                // go into the map, but the output loops skip them. The currency is stored as the
                // int code read again from settings.
                additionStringMap.put(nameKey, editName.getText().toString());
                additionStringMap.put(addressKey, editAddress.getText().toString());
                additionStringMap.put(sharePriceKey, editSharePrice.getText().toString());
                additionStringMap.put(sharePriceCurrencyKey, SettingUtil.getInstance().getCurrency());
                additionStringMap.put(departureAddressKey, editDepartureAddress.getText().toString());
                additionStringMap.put(kmKey, editKm.getText().toString());
                additionStringMap.put(yourOfferKey, editYourOffer.getText().toString());
                additionStringMap.put(shareInformationKey, editShareInformation.getText().toString());
                additionStringMap.put(carCategoryKey, editCategory.getText().toString());
                Debuglog.i("回传的照片", "回调的图片" + photoReturnBeanList.size());
                Debuglog.i("回传的照片", "回调删除的图片" + cancelPhotoReturnBeanList.size());

                // Drop returned photos whose original was cancelled
                for (int i = 0; i < photoReturnBeanList.size(); i++) {
                    // Compares each returned photo's old URL with every cancelled item's zip path.
                    for (int j = 0; j < cancelPhotoReturnBeanList.size(); j++) {
                        if (photoReturnBeanList.get(i).getOldUrl().equals(cancelPhotoReturnBeanList.get(j).getZipPath())) {
                            // After remove(i), the next photo shifts into index i, so i-- makes
                            // the outer loop check that index again, and break ends the inner
                            // scan. For example, with the list [A, B, C] where A matches: the list
                            // becomes [B, C], i goes to -1 and then to 0, and B is checked next.
                            photoReturnBeanList.remove(i);
                            i--;
                            break;
                        }
                    }
                }

                for (int i = 0; i < photoReturnBeanList.size(); i++) {
                    Debuglog.i("回传的照片", "最终回传的照片" + photoReturnBeanList.get(i).getId());
                }
                // Builds an opening brace, then one line for each non-empty map entry, then an
                // AdditionInfo block listing the same entries again, then the closing brace.
                // Values are appended as their toString() with a trailing comma, so a name of Bob
                // gives the line "sharingName": Bob,. Both loops walk the same unchanged HashMap,
                // so the two listings come out in the same order.
                StringBuffer sbPrimary = new StringBuffer();
                StringBuffer sbAddition = new StringBuffer();
                sbPrimary.append("{\n");
                sbAddition.append("\"AdditionInfo\": {\n");
                for (Map.Entry<String, Object> entry : additionStringMap.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getValue().toString()))
                        sbPrimary.append("\"" + entry.getKey() + "\": " + entry.getValue() + ",\n");
                }
                for (Map.Entry<String, Object> entry : additionStringMap.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getValue().toString()))
                        sbAddition.append("\"" + entry.getKey() + "\": " + entry.getValue() + ",\n");
                }
                sbAddition.append("}\n");
                sbPrimary.append(sbAddition);
                sbPrimary.append("}");
                // The finished text is written to the debug log; this case does nothing else with
                // it.
                Debuglog.i("!!!@@@", sbPrimary.toString());
                break;
            case R.id.tv_check_in_time_value:
                // The dialog is given isToday, which is worked out when the date is picked, so a
                // date is required first. On OK, the field shows the dialog's display text and the
                // map gets getMinutes(). Any other button only dismisses the dialog.
                if (isCheckInDateSet) {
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
                } else {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sSportCheckInDate));
                }
                break;
            case R.id.tv_places_number_value:
                // On OK, the field shows the dialog's display string and the map stores its int
                // value. Cancel only dismisses, and any other id leaves the dialog open.
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_PLACE_NUMBER);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch (id) {
                            case R.id.btn_ok:
                                String str = hotelSharingDialog.getSelectedValue();
                                tvPlaceNumber.setText(str);
                                additionStringMap.put(offeredPlaceNBKey, hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_cancel:
                                hotelSharingDialog.dismiss();
                                break;
                        }
                    }
                });
                break;

            case R.id.tv_departure_loation_value:
                SynoriaApplication.currState = 5;
                // Setting this before launching makes the SelectPosBean handler fill the departure
                // field and the depLocationX/depLocationY keys.
                isDepartureSelecting = true;
                Intent intent = new Intent(mContext, SelectFromMapActivity.class);
                intent.putExtra("isCanSearch", true);
                startActivity(intent);
                break;

            case R.id.tv_door_value:
                // Follows the same OK and cancel handling as the places dialog, writing the door
                // count under doorKey.
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_CAR_DOOR);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch (id) {
                            case R.id.btn_ok:
                                String str = hotelSharingDialog.getSelectedValue();
                                tvDoorValue.setText(str);
                                additionStringMap.put(doorKey, hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_cancel:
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
        // If no data comes back, for example after leaving the calendar without choosing, the
        // earlier date and flags stay as they were. The result code is not checked.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    // The current time is taken here and used as the reference for isToday.
                    Calendar mCalendar = Calendar.getInstance();
                    date = (Date) data.getSerializableExtra("date");
                    // A result without a date leaves the previous date and flags in place.
                    if (date == null)
                        break;
                    // isToday compares the yyyy-MM-dd strings of the picked date and the current
                    // time, so the hour is ignored. Any value falling on the current day counts as
                    // today.
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
                    String dateStrIn = sdfDate.format(date);
                    String todayStr = sdfDate.format(mCalendar.getTime());
                    isToday = todayStr.equals(dateStrIn);
                    tvCheckInDate.setText(sdfDate.format(date));
                    if (date != null) {
                        // The formatted day string is stored, not the Date object, and the date
                        // flag then lets the time dialog open.
                        additionStringMap.put(checkInDateKey, dateStrIn);
                        isCheckInDateSet = true;
                    }

                    break;
            }
        }
    }

}
