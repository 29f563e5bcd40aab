/*
 * Gathers the details of a car rental sharing offer on one screen and, on publish, assembles them
 * into a JSON-like text that is written to the debug log. Data collects in two maps.
 * primaryStringMap holds the sharing type, the pickup coordinates and the two dates.
 * additionStringMap holds the coded radio choices and dialog picks, and at publish time the text
 * fields as well. Radio and dialog listeners write their values as soon as a choice changes, the
 * map picker answers through EventBus, and the calendar screens answer through onActivityResult.
 * Photo results and cancellations also arrive over EventBus and are matched against each other
 * only when publish is pressed.
 */
package com.synoria.tripsharing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.synoria.views.ClearEditText;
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
 * Registers with EventBus from onCreate to onDestroy, and acts as the click listener for the
 * location, date, capacity, places, door and publish views.
 */
public class PublishCarRentalSharingActivity extends BaseActivity implements View.OnClickListener {

    private MarqueeTextView topTitle;
    private EditText editShareInformation;
    private ClearEditText editName;
    private DelEditText editAddress;
    private DelEditText editOriginalPrice;
    private DelEditText editSharePrice;
    private DelEditText editYourOffer;
    private DelEditText editCarCategory;
    private EditText editMileage;
    private DelEditText editCO2Emission;
    private TextView tvLocation;
    private TextView tvCheckInDate;
    private TextView tvCheckOutDate;
    private TextView tvCapacity;
    private TextView tvPlaceNumber;
    private TextView tvDoor;
    private TextView btnPublish;

    private TextView tvTotalPriceUnit;
    private TextView tvSharePriceUnit;
    /**
     * Currency code read once in initView to pick the price unit symbols; publish reads the
     * setting again instead of using this field.
     */
    private int currencyID;

    /**
     * Photos reported back over EventBus, each added once as judged by equals; at publish, entries
     * whose old URL matches a cancelled item's zip path are removed.
     */
    private List<PhotoReturnBean> photoReturnBeanList = new ArrayList<>();
    /**
     * Items reported as cancelled, used only to filter photoReturnBeanList at publish.
     */
    private List<ImageItem> cancelPhotoReturnBeanList = new ArrayList<>();
    private RadioGroup radioGroupGuestType;
    private RadioGroup radioGroupSpeedBox;
    private RadioGroup radioGroupSuitcase;
    private RadioGroup radioGroupAirConditioning;
    private RadioGroup radioGroupCO2Emission;
    private RadioGroup radioGroupMileage;
    private RadioGroup radioGroupBasicProtection;
    private RadioGroup radioGroupPersionalInsurance;
    private RadioGroup radioGroupTheftProtection;
    private RadioGroup radioGroupFreeGPS;

    /**
     * The checked state of this button decides at publish whether the typed mileage replaces the
     * coded mileage choice.
     */
    private RadioButton radioButtonMileageKM;

    /**
     * Top-level values of the published text: sharing type 7, pickup posX and posY, and the two
     * dates as yyyy-MM-dd strings; created in initView.
     */
    private Map<String,Object> primaryStringMap;
    /**
     * Values nested under AdditionInfo in the published text; most radio groups store 1 for the
     * first option and 2 for the second, and publish adds the free-text fields.
     */
    private Map<String,Object> additionStringMap;

    /**
     * Keys of both maps, and so the names printed in the published text; renaming a value here
     * changes the output key.
     */
    public final String sharingTypeKey = "sharingType";
    public final String nameKey = "sharingName";
    public final String addressKey = "address";
    public final String locationXKey = "posX";
    public final String locationYKey = "posY";
    public final String checkInDateKey = "checkInDate";
    public final String checkOutDateKey = "checkOutDate";
    public final String originalPriceKey = "totalPrice";
    public final String originalPriceCurrencyKey = "totalPriceCurrency";
    public final String sharePriceKey = "sharingPrice";
    public final String sharePriceCurrencyKey = "currency";
    public final String carCategoryKey = "carCategory";
    public final String capacityKey = "totalGuest";
    public final String offeredPlaceNBKey = "offerPlace";

    public final String guestTypeKey = "gender";
    public final String speedBoxKey = "speedbox";
    public final String suitcaseKey = "suitcase";
    public final String airConditionKey = "airCondition";
    public final String doorKey = "door";
    public final String co2EmissionKey = "co2Emission";
    public final String co2EmissionUnitKey = "co2EmissionUnit";
    public final String mileageKey = "mileage";
    public final String basicProtectionKey = "basicProtection";
    public final String personalAccidentKey = "personalAccident";
    public final String theftProtectionKey = "theftProtection";
    public final String freeGPSKey = "freeGPS";
    public final String yourOfferKey = "yourOffer";
    public final String shareInformationKey = "detailedInfo";


    /**
     * Last date returned by either calendar screen; both calendars receive it as their starting
     * date, so a picked check-in date also seeds the check-out picker.
     */
    private Date date;
    private Context mContext;
    /**
     * Holds the current selection dialog so its callback can read the chosen value; each tap on a
     * selector replaces it with a new dialog.
     */
    private HotelSharingDialog hotelSharingDialog;
    private CustomGridView mCustomGridView;
    /**
     * Y position of the last touch-down on the photo grid, set by listTouchListener.
     */
    private float downY;
    /**
     * Set once a location or date arrives; publish refuses to proceed until all three are true,
     * and none of them is reset afterwards.
     */
    private boolean isLocationSet;
    private boolean isCheckInDateSet;
    private boolean isCheckOutDateSet;

    private ImgGridViewAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_car_rental_sharing);
        mContext = this;
        // From here on, location, photo and cancellation events reach the onEventMainThread
        // handlers until onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();
        // Runs after initView because that method creates primaryStringMap; the value 7 is printed
        // as "sharingType": 7 at publish.
        primaryStringMap.put(sharingTypeKey, 7);//添加租车类型，primary
    }

    /**
     * Looks up the views, sets the price unit symbols, wires each radio group to a coded entry in
     * additionStringMap, creates both maps and configures the photo grid.
     */
    private void initView() {
        topTitle = (MarqueeTextView) findViewById(com.dorlanor.R.id.top_bar_title);
        topTitle.setText(com.dorlanor.R.string.sCarRentalSharing);
        editShareInformation = (EditText) findViewById(R.id.edit_share_information);
        editName = (ClearEditText) findViewById(R.id.edit_name);
        editAddress = (DelEditText) findViewById(R.id.edit_address);
        editOriginalPrice = (DelEditText) findViewById(R.id.edit_total_price);
        editSharePrice = (DelEditText) findViewById(R.id.edit_share_price);
        editYourOffer = (DelEditText) findViewById(R.id.edit_your_offer);
        editCarCategory = (DelEditText) findViewById(R.id.edit_car_category);
        editMileage = (EditText) findViewById(R.id.edit_mileage_km);
        editCO2Emission = (DelEditText) findViewById(R.id.edit_co2_emission);

        tvLocation = (TextView) findViewById(R.id.tv_loation_value);
        tvCheckInDate = (TextView) findViewById(R.id.check_in_date_value);
        tvCheckOutDate = (TextView) findViewById(R.id.check_out_date_value);
        tvCapacity = (TextView) findViewById(R.id.tv_capacity_value);
        tvPlaceNumber = (TextView) findViewById(R.id.tv_places_number_value);
        tvDoor = (TextView) findViewById(R.id.tv_door_value);
        
        btnPublish = (TextView) findViewById(R.id.btn_publish);

        tvTotalPriceUnit = (TextView) findViewById(R.id.tv_total_price_unit);
        tvSharePriceUnit = (TextView) findViewById(R.id.tv_share_price_unit);
        currencyID = SettingUtil.getInstance().getCurrency();
        // Each known currency code maps to one symbol shown on both price labels; any other code
        // leaves the labels as the layout defines them.
        if (currencyID == CommonConstant.CHNCURRENCYCODE){
            tvTotalPriceUnit.setText("￥");
            tvSharePriceUnit.setText("￥");
        }else if (currencyID == CommonConstant.USDCURRENCYCODE){
            tvTotalPriceUnit.setText("$");
            tvSharePriceUnit.setText("$");
        }else if (currencyID == CommonConstant.EURCURRENCYCODE){
            tvTotalPriceUnit.setText("€");
            tvSharePriceUnit.setText("€");
        }else if (currencyID == CommonConstant.GBPCURRENCYCODE){
            tvTotalPriceUnit.setText("￡");
            tvSharePriceUnit.setText("￡");
        }


        radioGroupGuestType = (RadioGroup) findViewById(R.id.radioGroup_guest_type);
        radioGroupGuestType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Male stores 1, female 2, and any other checked id stores 0, making this the only
                // group with a fallback value.
                if (checkedId == R.id.male_btn){
                    additionStringMap.put(guestTypeKey, 1);
                }else if (checkedId == R.id.female_btn){
                    additionStringMap.put(guestTypeKey, 2);
                }else {
                    additionStringMap.put(guestTypeKey, 0);
                }
            }
        });

        radioGroupSpeedBox = (RadioGroup) findViewById(R.id.radioGroup_speed_box);
        radioGroupSpeedBox.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Automatic stores 1, manual 2; an id matching neither leaves the earlier entry in
                // place, as in the groups that follow.
                if (checkedId == R.id.automatic){
                    additionStringMap.put(speedBoxKey, 1);
                }else if (checkedId == R.id.manual){
                    additionStringMap.put(speedBoxKey, 2);
                }
            }
        });

        radioGroupSuitcase = (RadioGroup) findViewById(R.id.radioGroup_suitcase);
        radioGroupSuitcase.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.suitcase_yes){
                    additionStringMap.put(suitcaseKey, 1);
                }else if (checkedId == R.id.suitcase_no){
                    additionStringMap.put(suitcaseKey, 2);
                }
            }
        });

        radioGroupAirConditioning = (RadioGroup) findViewById(R.id.radioGroup_air_conditioning);
        radioGroupAirConditioning.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.air_conditioning_yes){
                    additionStringMap.put(airConditionKey, 1);
                }else if (checkedId == R.id.air_conditioning_no){
                    additionStringMap.put(airConditionKey, 2);
                }
            }
        });

        radioGroupCO2Emission = (RadioGroup) findViewById(R.id.radioGroup_co2_emission);
        radioGroupCO2Emission.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only the unit is chosen here; the number itself is read from editCO2Emission at
                // publish.
                if (checkedId == R.id.co2_emission_gkm){
                    additionStringMap.put(co2EmissionUnitKey, 1);
                }else if (checkedId == R.id.co2_emission_kml){
                    additionStringMap.put(co2EmissionUnitKey, 2);
                }
            }
        });

        radioGroupMileage = (RadioGroup) findViewById(R.id.radioGroup_mileage);
        // Kept in a field because the focus listener sets it and publish reads it.
        radioButtonMileageKM = (RadioButton) findViewById(R.id.mileage_km);
        radioGroupMileage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Unlimited stores 1, takes focus away from the mileage field and closes the
                // keyboard, since a typed distance only applies to the km option.
                if (checkedId == R.id.mileage_unlimited){
                    additionStringMap.put(mileageKey, 1);
                    editMileage.clearFocus();
                    closeInputMethod();
                }else if (checkedId == R.id.mileage_km){
                    additionStringMap.put(mileageKey, 2);
                }
            }
        });

        radioGroupBasicProtection = (RadioGroup) findViewById(R.id.radioGroup_basic_protection);
        radioGroupBasicProtection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.basic_protection_package_yes){
                    additionStringMap.put(basicProtectionKey, 1);
                }else if (checkedId == R.id.basic_protection_package_no){
                    additionStringMap.put(basicProtectionKey, 2);
                }
            }
        });

        radioGroupPersionalInsurance = (RadioGroup) findViewById(R.id.radioGroup_insurance);
        radioGroupPersionalInsurance.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.insurance_yes){
                    additionStringMap.put(personalAccidentKey, 1);
                }else if (checkedId == R.id.insurance_no){
                    additionStringMap.put(personalAccidentKey, 2);
                }
            }
        });

        radioGroupTheftProtection = (RadioGroup) findViewById(R.id.radioGroup_theft_protection);
        radioGroupTheftProtection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.theft_protection_yes){
                    additionStringMap.put(theftProtectionKey, 1);
                }else if (checkedId == R.id.theft_protection_no){
                    additionStringMap.put(theftProtectionKey, 2);
                }
            }
        });

        radioGroupFreeGPS = (RadioGroup) findViewById(R.id.radioGroup_free_gps);
        radioGroupFreeGPS.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.free_gps_yes){
                    additionStringMap.put(freeGPSKey, 1);
                }else if (checkedId == R.id.free_gps_no){
                    additionStringMap.put(freeGPSKey, 2);
                }
            }
        });

        // Created after the listeners are attached; the listeners touch the field only when a
        // choice changes, which happens after initView returns, and the put in onCreate relies on
        // this map already existing.
        primaryStringMap = new HashMap<>();
        additionStringMap = new HashMap<>();
        setClickListeners();
        mCustomGridView = (CustomGridView) findViewById(R.id.img_gridview);
        mCustomGridView.setOnTouchListener(listTouchListener);
        // Seven columns in landscape, four in portrait.
        if(Tools.isLandscape(this)){
            mCustomGridView.setNumColumns(7);
        }else{
            mCustomGridView.setNumColumns(4);
        }
        mAdapter = new ImgGridViewAdapter(this,1);
        mCustomGridView.setAdapter(mAdapter);
        mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the selection count equals Bimp.CAN_ADD_MAX_COUNT, every cell opens the
                // preview at its position. Below that limit, the last cell opens the local image
                // list with style 9 and the others open the preview; e.g. with 3 items in the
                // adapter, position 2 opens the image list and positions 0 and 1 open the preview.
                if (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT) {
                    Intent intent = new Intent(PublishCarRentalSharingActivity.this, AlbumPreviewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("isPreview", true);
                    startActivity(intent);
                } else {
                    if (position == mAdapter.getCount() - 1) {
                        Intent intent = new Intent(PublishCarRentalSharingActivity.this, LocalImageListActivity.class);
                        intent.putExtra("style", 9);
                        startActivity(intent);
                        overridePendingTransition(com.dorlanor.R.anim.activity_translate_in, com.dorlanor.R.anim.activity_translate_out);
                    } else {
                        Intent intent = new Intent(PublishCarRentalSharingActivity.this, AlbumPreviewActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("isPreview", true);
                        startActivity(intent);
                    }
                }

            }
        });

    }

    /**
     * Routes taps on the selector labels and the publish button to onClick.
     */
    private void setClickListeners() {
        tvLocation.setOnClickListener(this);
        tvCapacity.setOnClickListener(this);
        tvPlaceNumber.setOnClickListener(this);
        tvCheckInDate.setOnClickListener(this);
        tvCheckOutDate.setOnClickListener(this);
        tvDoor.setOnClickListener(this);
        btnPublish.setOnClickListener(this);

        // The km radio is checked when the field gains focus, so starting to type a distance
        // selects the km option.
        editMileage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    radioButtonMileageKM.setChecked(true);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the photo grid whenever this screen comes back to the front, so changes made
        // while the picker or preview screens were on top can show.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so no event reaches this activity while it is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(final SelectPosBean selectPosBean){
        if (selectPosBean != null) {
            tvLocation.setText(selectPosBean.getName());
            primaryStringMap.put(locationXKey, selectPosBean.getX());
            primaryStringMap.put(locationYKey, selectPosBean.getY());
            isLocationSet = true;
        }
        SynoriaApplication.currState = 0;
    }

    @Subscribe
    public void onEventMainThread(final PhotoReturnBean mPhotoReturnBean){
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
            Debuglog.i("回传的照片","回传的照片========="+mPhotoReturnBean.getId());
            if (!photoReturnBeanList.contains(mPhotoReturnBean)) photoReturnBeanList.add(mPhotoReturnBean);
        }
        SynoriaApplication.currState = 0;
    }

    @Subscribe
    public void onEventMainThread(final ImageItem imageItem){
        Debuglog.i("回传的照片","调用");
        if (imageItem != null){
            Debuglog.i("取消的回传的照片",imageItem.getSourcePath());
            if (!cancelPhotoReturnBeanList.contains(imageItem)) cancelPhotoReturnBeanList.add(imageItem);
        }
        SynoriaApplication.currState = 0;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_loation_value:
                // This value stays in place until the location event handler sets it back to 0.
                SynoriaApplication.currState = 5;  //选点
                Intent intent = new Intent(mContext, SelectFromMapActivity.class);
                intent.putExtra("isCanSearch", true);
                startActivity(intent);
                break;
            case R.id.tv_capacity_value:
                // Capacity dialog: OK shows the chosen text on the label and stores its int value
                // as totalGuest; cancel closes it without changing anything.
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_ROOM_CAPACITY);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch (id) {
                            case R.id.btn_cancel:
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_ok:
                                String str = hotelSharingDialog.getSelectedValue();
                                tvCapacity.setText(str);
                                additionStringMap.put(capacityKey, hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.btn_publish:
                // Checks run in this order and only the first missing item is reported: car name,
                // location, check-in date, check-out date, rental price, sharing price. Address,
                // category, offer and the other text fields may be left empty.
                if (TextUtils.isEmpty(editName.getText().toString())) {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseInput) + " " + mContext.getString(com.dorlanor.R.string.sCarName));
                } else if (!isLocationSet) {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sPickupLocation));
                } else if (!isCheckInDateSet) {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sCampingCheckInDate));
                } else if (!isCheckOutDateSet) {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sCampingCheckOutDate));
                } else if (TextUtils.isEmpty(editOriginalPrice.getText().toString())) {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseInput) + " " + mContext.getString(com.dorlanor.R.string.sCarRentalPrice));
                } else if (TextUtils.isEmpty(editSharePrice.getText().toString())) {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseInput) + " " + mContext.getString(com.dorlanor.R.string.sSharingPrice));
                } else {

                    // Text fields are stored as raw strings, so a price stays text such as "120"
                    // rather than a number; both currency entries read the current setting again.
                    additionStringMap.put(nameKey, editName.getText().toString());//名字
                    additionStringMap.put(addressKey, editAddress.getText().toString());//地址
                    additionStringMap.put(originalPriceKey, editOriginalPrice.getText().toString());//原始价格
                    additionStringMap.put(originalPriceCurrencyKey, SettingUtil.getInstance().getCurrency());//原始价格单位
                    additionStringMap.put(sharePriceKey, editSharePrice.getText().toString());//分享价格
                    additionStringMap.put(sharePriceCurrencyKey, SettingUtil.getInstance().getCurrency());//分享价格单位
                    additionStringMap.put(carCategoryKey, editCarCategory.getText().toString());// 轿车种类
                    additionStringMap.put(carCategoryKey, editCarCategory.getText().toString());//轿车种类
                    additionStringMap.put(co2EmissionKey, editCO2Emission.getText().toString());//二氧化碳排放量
                    // Only while km is checked does the typed distance overwrite the coded 2; with
                    // unlimited checked the entry stays 1.
                    if (radioButtonMileageKM.isChecked()) {
                        additionStringMap.put(mileageKey, editMileage.getText().toString());//公里
                    }
                    additionStringMap.put(yourOfferKey, editYourOffer.getText().toString());//你的提供内容

                    additionStringMap.put(shareInformationKey, editShareInformation.getText().toString());//你的分享信息

                    Debuglog.i("回传的照片", "回调的图片" + photoReturnBeanList.size());
                    Debuglog.i("回传的照片", "回调删除的图片" + cancelPhotoReturnBeanList.size());
                    // Drops each returned photo whose old URL equals the zip path of any cancelled
                    // item. After a removal, i is stepped back so the element that slid into slot
                    // i is tested next; e.g. with [A, B, C] and B cancelled, B is removed at i=1,
                    // i goes to 0 and then back to 1, so C is tested.
                    for (int i = 0; i < photoReturnBeanList.size(); i++) {
                        for (int j = 0; j < cancelPhotoReturnBeanList.size(); j++) {
                            if (photoReturnBeanList.get(i).getOldUrl().equals(cancelPhotoReturnBeanList.get(j).getZipPath())) {
                                photoReturnBeanList.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    // Logs the ids that passed the filter; the lists are not cleared, so a second
                    // publish repeats the filter on what remains.
                    for (int j = 0; j < photoReturnBeanList.size(); j++) {
                        Debuglog.i("回传的照片", "最终回传的照片" + photoReturnBeanList.get(j).getId());
                    }

                    //test输出
                    StringBuffer sbPrimary = new StringBuffer("{\n");
                    // Builds the text for the log: primary entries at top level, then an
                    // AdditionInfo block. Entries whose value prints as empty are left out, values
                    // are appended unquoted, and the order follows HashMap iteration. E.g. the
                    // sharing type gives the line "sharingType": 7, and a car named Golf gives
                    // "sharingName": Golf,.
                    StringBuffer sbAddition = new StringBuffer("\"AdditionInfo\": {\n");
                    for (Map.Entry<String, Object> entry : primaryStringMap.entrySet()) {
                        if (!TextUtils.isEmpty(entry.getValue().toString())){
                            sbPrimary.append("\"" + entry.getKey() + "\": " + entry.getValue() + ",\n");
                        }
                    }
                    for (Map.Entry<String, Object> entry : additionStringMap.entrySet()) {
                        if (!TextUtils.isEmpty(entry.getValue().toString())){
                            sbAddition.append("\"" + entry.getKey() + "\": " + entry.getValue() + ",\n");
                        }
                    }
                    sbAddition.append("}\n");
                    // Nests the AdditionInfo block inside the outer braces before closing them.
                    sbPrimary.append(sbAddition);
                    sbPrimary.append("}");
                    // The assembled text goes only to the debug log; nothing in this method sends
                    // it anywhere else.
                    Debuglog.i("!!!@@@", sbPrimary.toString());

                }
                break;
            case R.id.tv_places_number_value:
                // Same pattern for the number of offered places, stored as offerPlace.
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
                                tvPlaceNumber.setText(str);
                                additionStringMap.put(offeredPlaceNBKey, hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.tv_door_value:
                // Same pattern for the door count, stored as door.
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_CAR_DOOR);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch (id) {
                            case R.id.btn_cancel:
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_ok:
                                String str = hotelSharingDialog.getSelectedValue();
                                tvDoor.setText(str);
                                additionStringMap.put(doorKey, hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.check_in_date_value:
                // Request code 0 marks a check-in answer and 1 a check-out answer in
                // onActivityResult; both pickers start from the last returned date.
                Intent checkInIntent = new Intent(mContext, TripCalendarActivity.class);
                checkInIntent.putExtra("date", date);
                startActivityForResult(checkInIntent, 0);
                break;
            case R.id.check_out_date_value:
                Intent checkOutIntent = new Intent(mContext, TripCalendarActivity.class);
                checkOutIntent.putExtra("date", date);
                startActivityForResult(checkOutIntent, 1);
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the returned intent is inspected and resultCode is not read, so any result carrying
        // a date is accepted; a result with no intent leaves everything unchanged.
        if (data != null) {
            switch (requestCode) {
                case 0://入住时间
                    // The field is overwritten before the null test, so a result without a date
                    // clears the starting date for later pickers but leaves the label and the flag
                    // as they were.
                    date = (Date) data.getSerializableExtra("date");
                    if (date == null)
                        break;
                    // Formats with a four-digit year, two-digit month and two-digit day joined by
                    // dashes, using the app locale, and the same string goes to the label and to
                    // checkInDate.
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
                    String dateStrIn = sdfDate.format(date);
                    tvCheckInDate.setText(sdfDate.format(date));
                    if (date != null) {
                        primaryStringMap.put(checkInDateKey, dateStrIn);
                        isCheckInDateSet = true;
                    }
                    break;
                case 1:
                    // Same handling for check-out: the formatted string goes to checkOutDate and
                    // the check-out flag is set.
                    date = (Date) data.getSerializableExtra("date");
                    if (date == null)
                        break;
                    SimpleDateFormat sdfDate1 = new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
                    String dateStrOut = sdfDate1.format(date);
                    tvCheckOutDate.setText(sdfDate1.format(date));
                    if (date != null) {
                        primaryStringMap.put(checkOutDateKey, dateStrOut);
                        isCheckOutDateSet = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Records the touch-down Y and returns false, so the grid still scrolls and still receives
     * item clicks.
     */
    private View.OnTouchListener listTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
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
     * Hides the keyboard using the mileage field's window token; isActive only reports whether the
     * input method is active, and the hide is skipped when it is not.
     */
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(editMileage.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
