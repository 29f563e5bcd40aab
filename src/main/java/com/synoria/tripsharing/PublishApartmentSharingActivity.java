/*
 * Collects the details of an apartment-sharing offer on one form and, when Publish is tapped,
 * checks the required fields and writes the gathered values as JSON-like text to the debug log.
 * Each input reaches the shared additionStringMap by a different path. Dialog choices and radio
 * buttons write to it straight away. Map picks and photo changes arrive as EventBus events.
 * Calendar dates come back through onActivityResult. Free text is read only at publish time. Three
 * boolean flags record whether location and both dates were chosen, because those fields have no
 * text box to test for emptiness.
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
 * Registers itself as the click listener for every tappable value field and the Publish button, so
 * all of them are handled by the single switch in onClick.
 */
public class PublishApartmentSharingActivity extends BaseActivity implements View.OnClickListener {
    // topbar
    private MarqueeTextView topTitle;
    // main view
    private EditText editShareInformation;
    private DelEditText editName;
    private DelEditText editAddress;
    private TextView tvLocation;
    private TextView tvCheckInDate;
    private TextView tvCheckOutDate;
    private TextView tvRoomToSleepValue;
    private TextView tvCapacity;
    private DelEditText editApartmentPrice;
    private TextView tvTotalPriceUnit;
    private DelEditText editSharingPrice;
    private TextView tvSharePriceUnit;
    private RadioGroup rediogroup_resort_guest_type;
    private RadioGroup rediogroup_resort_room_surface;
    private DelEditText editSurface;
    private TextView tvPlaceNumber;
    private TextView tvBedType;
    private TextView tvFreeBreakfast;
    private DelEditText editYourOffer;
    private CustomGridView mCustomGridView;
    private TextView btnPublish;

    private int currencyID;
    private Context mContext;

    private HotelSharingDialog hotelSharingDialog;

    private ImgGridViewAdapter mAdapter;

    private Date date;

    /**
     * Sent only with a non-empty surface value; it starts at 1 and is changed only by the surface
     * radio group.
     */
    private int surfaceUnitID = 1;// sq m = 1   sq ft = 2

    /**
     * JSON key names under which values are stored in additionStringMap; the same key always
     * overwrites the earlier value, so each field appears at most once in the output.
     */
    public String sharingTypeKey = "sharingType";
    public String nameKey = "sharingName";
    public String addressKey = "address";
    public String locationXKey = "posX";
    public String locationYKey = "posY";
    public String checkInDateKey = "checkInDate";
    public String checkOutDateKey = "checkOutDate";
    public String apartmentPriceKey = "totalPrice";
    public String apartmentPriceCurrencyKey = "totalPriceCurrency";
    public String sharingPriceKey = "sharingPrice";
    public String sharingPriceCurrencyKey = "currency";
    private String roomToSleepKey = "roomNumber";
    private String apartmentCapacityKey = "totalGuest";
    private String offeredPlacesNbKey = "offerPlace";
    private String guestTypeKey = "gender";
    private String bedTypeKey = "bedtype";
    private String apartmentSurfaceKey = "roomSurface";
    private String apartmentSurfaceUnitKey = "roomSurfaceUnit";
    private String freeBreakfastKey = "freeBreakfast";
    private String yourOfferKey = "yourOffer";

    public String shareInformationKey = "detailedInfo";

    // 对应gridview
    // 新添加的照片
    private List<PhotoReturnBean> photoReturnBeanList = new ArrayList<PhotoReturnBean>();
    // 要删除的照片
    private List<ImageItem> cancelPhotoReturnBeanList = new ArrayList<ImageItem>();


    /**
     * Written on each ACTION_DOWN over the photo grid.
     */
    private float downY;

    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;

                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the grid still runs its own touch
            // and item-click handling.
            return false;
        }
    };

    /**
     * Holds every value gathered from the form, keyed by the names above, as Integer or String
     * objects; it is never cleared, so values put by earlier publish taps remain on later ones.
     */
    private Map<String, Object> additionStringMap;

    /**
     * Location and dates live in TextViews with placeholder text, so these flags, not text
     * emptiness, tell publish validation whether the user actually picked them.
     */
    private boolean isLocationSet = false;
    private boolean isCheckInDateSet = false;
    private boolean isCheckOutDateSet = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_apartment_sharing);
        mContext = this;
        // Paired with the unregister in onDestroy; from here on the location and photo events
        // below can reach this activity.
        EventBus.getDefault().register(this);

        // initView creates additionStringMap, so the sharing-type put that follows must run after
        // it or it would hit a null map.
        initView();
        // 3 = apartment sharing
        additionStringMap.put(sharingTypeKey, 3);
    }

    private void initView() {
        topTitle = (MarqueeTextView) findViewById(com.dorlanor.R.id.top_bar_title);
        topTitle.setText(com.dorlanor.R.string.sApartmentSharing);
        editShareInformation = (EditText) findViewById(R.id.edit_share_information);
        editName = (DelEditText) findViewById(R.id.edit_name);
        editAddress = (DelEditText) findViewById(R.id.edit_address);
        editApartmentPrice = (DelEditText) findViewById(R.id.edit_total_price);
        editSharingPrice = (DelEditText) findViewById(R.id.edit_sharing_price);
        editSurface = (DelEditText) findViewById(R.id.edit_surface);
        editYourOffer = (DelEditText) findViewById(R.id.edit_your_offer);
        tvLocation = (TextView) findViewById(R.id.tv_loation_value);
        tvCheckInDate = (TextView) findViewById(R.id.tv_check_in_date_value);
        tvCheckOutDate = (TextView) findViewById(R.id.tv_check_out_date_value);
        tvRoomToSleepValue = (TextView) findViewById(R.id.tv_room_to_sleep_value);
        tvCapacity = (TextView) findViewById(R.id.tv_capacity_value);
        tvPlaceNumber = (TextView) findViewById(R.id.tv_offered_places_nb_value);
        tvBedType = (TextView) findViewById(R.id.tv_bed_type_value);
        tvFreeBreakfast = (TextView) findViewById(R.id.tv_free_breakfast_value);
        tvTotalPriceUnit = (TextView) findViewById(R.id.tv_total_price_unit);
        tvSharePriceUnit = (TextView) findViewById(R.id.tv_share_price_unit);
        btnPublish = (TextView) findViewById(R.id.btn_publish);

        // Maps the app-wide currency setting to a symbol for both price labels; any other code
        // leaves the labels with their layout text.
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
        } else if (currencyID == CommonConstant.GBPCURRENCYCODE) {
            tvTotalPriceUnit.setText("￡");
            tvSharePriceUnit.setText("￡");
        }


        rediogroup_resort_guest_type = (RadioGroup) findViewById(R.id.redioGroup_guest_type);
        rediogroup_resort_guest_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Guest type is stored as 1 for male, 2 for female and 0 for any other button;
                // until the user changes the selection the key is absent from the map.
                if (checkedId == R.id.male_btn) {
                    additionStringMap.put(guestTypeKey, 1);
                } else if (checkedId == R.id.female_btn) {
                    additionStringMap.put(guestTypeKey, 2);
                } else {
                    additionStringMap.put(guestTypeKey, 0);
                }
            }
        });


        rediogroup_resort_room_surface = (RadioGroup) findViewById(R.id.redioGroup_surface);
        rediogroup_resort_room_surface.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id other than these two leaves the previous unit in place.
                if (checkedId == R.id.square_meter) {
                    surfaceUnitID = 1;
                } else if (checkedId == R.id.square_ft) {
                    surfaceUnitID = 2;
                }
            }
        });

        // Created here, before any radio or dialog callback can fire, because those callbacks
        // write into it.
        additionStringMap = new HashMap<String, Object>();
        setClickListeners();

        // 初始化GridView
        mCustomGridView = (CustomGridView) findViewById(R.id.img_gridview);
        mCustomGridView.setOnTouchListener(listTouchListener);
        // Seven columns in landscape, four in portrait.
        if (Tools.isLandscape(this)) {
            mCustomGridView.setNumColumns(7);
        } else {
            mCustomGridView.setNumColumns(4);
        }
        mAdapter = new ImgGridViewAdapter(this, 1);
        mCustomGridView.setAdapter(mAdapter);
        mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once the shared selection holds the maximum count, every cell opens the preview;
                // below the maximum, the last position opens the local image list instead. For
                // example, with three photos and a count of four, position 3 opens the picker and
                // positions 0 to 2 open the preview.
                if (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT) {
                    Intent intent = new Intent(PublishApartmentSharingActivity.this,
                            AlbumPreviewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("isPreview", true);
                    startActivity(intent);
                } else {
                    if (position == mAdapter.getCount() - 1) {
                        // 打开照片
                        Intent Intent_LocalImageListActivity = new Intent(
                                PublishApartmentSharingActivity.this, LocalImageListActivity.class);
                        // Style 9 is passed unchanged to the image list screen.
                        Intent_LocalImageListActivity.putExtra("style", 9);
                        startActivity(Intent_LocalImageListActivity);
                        overridePendingTransition(com.dorlanor.R.anim.activity_translate_in,
                                com.dorlanor.R.anim.activity_translate_out);
                    } else {
                        Intent intent = new Intent(PublishApartmentSharingActivity.this,
                                AlbumPreviewActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("isPreview", true);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void setClickListeners() {
        tvLocation.setOnClickListener(this);
        tvCapacity.setOnClickListener(this);
        tvPlaceNumber.setOnClickListener(this);
        tvCheckInDate.setOnClickListener(this);
        tvCheckOutDate.setOnClickListener(this);
        btnPublish.setOnClickListener(this);
        tvBedType.setOnClickListener(this);
        tvFreeBreakfast.setOnClickListener(this);
        tvRoomToSleepValue.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid from its adapter whenever the activity returns, such as after the
        // picker or preview screens started from the grid.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives the place chosen on the map screen: it shows the name, stores both coordinates and
     * marks the location as set.
     */
    @Subscribe
    public void onEventMainThread(SelectPosBean selectPosBean) {
        if (selectPosBean != null) {
            tvLocation.setText(selectPosBean.getName());
            additionStringMap.put(locationXKey,selectPosBean.getX());
            additionStringMap.put(locationYKey,selectPosBean.getY());
            isLocationSet = true;
        }
        // The state is reset to 0 even when the event is null, undoing the 5 set just before the
        // map screen was opened.
        SynoriaApplication.currState = 0;
    }

    /**
     * 照片
     * @param mPhotoReturnBean
     */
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

            Debuglog.i("回传的照片","回传的照片========="+mPhotoReturnBean.getId());
            // The contains test relies on PhotoReturnBean equality, so an event equal to one
            // already held is not added twice.
            if (!photoReturnBeanList.contains(mPhotoReturnBean)) {
                photoReturnBeanList.add(mPhotoReturnBean);
            }
        }
        SynoriaApplication.currState = 0;
    }

    @Subscribe
    public void onEventMainThread(ImageItem imageItem) {
        Debuglog.i("回传的照片","调用");
        if (imageItem != null) {
            Debuglog.i("取消的回传的照片",imageItem.getSourcePath());
            if (!cancelPhotoReturnBeanList.contains(imageItem)) {
                cancelPhotoReturnBeanList.add(imageItem);
            }
        }
        SynoriaApplication.currState = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Marks the app state as map picking before launching the map screen; the
            // SelectPosBean handler sets it back to 0.
            case R.id.tv_loation_value:
                // 5 = picking a location on the map
                SynoriaApplication.currState = 5;
                Intent intent = new Intent(mContext, SelectFromMapActivity.class);
                intent.putExtra("isCanSearch", true);
                startActivity(intent);
                break;
            case R.id.tv_check_in_date_value:
                Intent checkInIntent = new Intent(mContext, TripCalendarActivity.class);
                // Both date pickers receive the last date chosen by either picker, so the calendar
                // opens on it; before any pick it is null.
                checkInIntent.putExtra("date", date);
                // Request code 0 marks a check-in result and 1 a check-out result in
                // onActivityResult.
                startActivityForResult(checkInIntent, 0);
                break;
            case R.id.tv_check_out_date_value:
                Intent checkOutIntent = new Intent(mContext, TripCalendarActivity.class);
                checkOutIntent.putExtra("date", date);
                startActivityForResult(checkOutIntent, 1);
                break;
            case R.id.tv_room_to_sleep_value:
                // A new dialog is stored in the field so the callback can read its selection and
                // dismiss it; on OK the display text goes to the TextView and the integer value to
                // the map, while Cancel changes nothing. The four cases below follow the same
                // pattern with a different dialog type and key.
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_ROOM_TO_SLEEP);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch (id) {
                            case R.id.btn_cancel:
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_ok:
                                String str = hotelSharingDialog.getSelectedValue();
                                tvRoomToSleepValue.setText(str);
                                additionStringMap.put(roomToSleepKey,hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                        }
                    }
                });
                break;
            case R.id.tv_capacity_value:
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
                                additionStringMap.put(apartmentCapacityKey,hotelSharingDialog.getSelectedIntValue());

                                hotelSharingDialog.dismiss();
                                break;
                        }
                    }
                });
                break;
            case R.id.tv_offered_places_nb_value:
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
                                additionStringMap.put(offeredPlacesNbKey,hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                        }
                    }
                });
                break;
            case R.id.tv_bed_type_value:
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_BED_TYPE);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch (id) {
                            case R.id.btn_cancel:
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_ok:
                                String str = hotelSharingDialog.getSelectedValue();
                                tvBedType.setText(str);
                                additionStringMap.put(bedTypeKey,hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                        }
                    }
                });
                break;
            case R.id.tv_free_breakfast_value:
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_BREAKFAST);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch (id) {
                            case R.id.btn_cancel:
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_ok:
                                String str = hotelSharingDialog.getSelectedValue();
                                tvFreeBreakfast.setText(str);
                                additionStringMap.put(freeBreakfastKey,hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                        }
                    }
                });
                break;
            // Checks run in this order: name, location, check-in, check-out, apartment price,
            // sharing price. At the first one that fails, a toast names the missing field and
            // break leaves the switch, so nothing is added to the map. The address, surface, offer
            // and detail fields are optional.
            case R.id.btn_publish:
                // 检查必填字段
                if(TextUtils.isEmpty(editName.getText().toString())){
                    ToastUtils.showToast(mContext,mContext.getString(com.dorlanor.R.string.sPleaseInput)+" "+mContext.getString(com.dorlanor.R.string.sApartmentName));
                    break;
                }
                if (!isLocationSet) {
                    ToastUtils.showToast(mContext,mContext.getString(com.dorlanor.R.string.sPleaseSet)+" "+mContext.getString(com.dorlanor.R.string.sApartmentLocation));
                    break;
                }
                if (!isCheckInDateSet) {
                    ToastUtils.showToast(mContext,mContext.getString(com.dorlanor.R.string.sPleaseSet)+" "+mContext.getString(com.dorlanor.R.string.sCheckInDate));
                    break;
                }
                if (!isCheckOutDateSet) {
                    ToastUtils.showToast(mContext,mContext.getString(com.dorlanor.R.string.sPleaseSet)+" "+mContext.getString(com.dorlanor.R.string.sCheckOutDate));
                    break;
                }
                if(TextUtils.isEmpty(editApartmentPrice.getText().toString())){
                    ToastUtils.showToast(mContext,mContext.getString(com.dorlanor.R.string.sPleaseInput)+" "+mContext.getString(com.dorlanor.R.string.sApartmentPrice));
                    break;
                }
                if(TextUtils.isEmpty(editSharingPrice.getText().toString())){
                    ToastUtils.showToast(mContext,mContext.getString(com.dorlanor.R.string.sPleaseInput)+" "+mContext.getString(com.dorlanor.R.string.sSharingPrice));
                    break;
                }

                // 文本字段
                additionStringMap.put(nameKey, editName.getText().toString());
                additionStringMap.put(addressKey, editAddress.getText().toString());
                additionStringMap.put(apartmentPriceKey, editApartmentPrice.getText().toString());
                // Both currency keys store the integer currency id from settings, read again at
                // publish time, not the symbol shown in the labels.
                additionStringMap.put(apartmentPriceCurrencyKey, SettingUtil.getInstance().getCurrency());
                additionStringMap.put(sharingPriceKey, editSharingPrice.getText().toString());
                additionStringMap.put(sharingPriceCurrencyKey, SettingUtil.getInstance().getCurrency());

                // Surface and its unit are added together, and only when a surface was typed.
                if (!TextUtils.isEmpty(editSurface.getText().toString())) {
                    additionStringMap.put(apartmentSurfaceKey, editSurface.getText().toString());
                    additionStringMap.put(apartmentSurfaceUnitKey, surfaceUnitID);
                }

                additionStringMap.put(yourOfferKey, editYourOffer.getText().toString());
                additionStringMap.put(shareInformationKey, editShareInformation.getText().toString());

                Debuglog.i("回传的照片", "回调的图片" + photoReturnBeanList.size());
                Debuglog.i("回传的照片", "回调删除的图片" + cancelPhotoReturnBeanList.size());
                //删除已经添加的 图片和视频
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
                    Debuglog.i("回传的照片", "最终回传的照片" + photoReturnBeanList.get(i).getId());
                }

                // Builds the text by hand: every map entry whose value text is non-empty is
                // written once at the top level and again inside AdditionInfo, each as a quoted
                // key, the raw value and a trailing comma. For example, a name of Flat gives
                // "sharingName": Flat, on its own line. Entry order follows HashMap iteration, not
                // the order of the puts.
                StringBuffer sbPrimary = new StringBuffer("{\n");

                StringBuffer sbAddition = new StringBuffer("\"AdditionInfo\": {\n");
                for (Map.Entry<String, Object> entry : additionStringMap.entrySet()) {
                    if(!TextUtils.isEmpty(entry.getValue().toString())){
                        sbPrimary.append("\"" + entry.getKey() + "\": " + entry.getValue() + ",\n");
                    }
                }
                for (Map.Entry<String, Object> entry : additionStringMap.entrySet()) {
                    if(!TextUtils.isEmpty(entry.getValue().toString())){
                        sbAddition.append("\"" + entry.getKey() + "\": " + entry.getValue() + ",\n");
                    }
                }
                sbAddition.append("}\n");
                sbPrimary.append(sbAddition);
                sbPrimary.append("}");
                // The assembled text is written to the debug log and the case ends there.
                Debuglog.i("!!!@@@", sbPrimary.toString());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent, such as when the calendar returns without data, leaves the dates
        // and flags unchanged.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    date = (Date) data.getSerializableExtra("date");
                    // Dates are formatted as year-month-day with the app locale; the same string
                    // is shown and stored, so a pick on the fifth of March shows and sends
                    // 2024-03-05 style text for that day.
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
                    if (date != null) {
                        String dateStrIn = sdfDate.format(date);
                        tvCheckInDate.setText(dateStrIn);
                        additionStringMap.put(checkInDateKey,dateStrIn);
                        isCheckInDateSet = true;
                    }
                    break;
                case 1:
                    // Overwrites the shared date field just as the check-in case does, so the next
                    // picker of either kind opens on this date.
                    date = (Date) data.getSerializableExtra("date");
                    SimpleDateFormat sdfDate1 = new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
                    if (date != null) {
                        String dateStrOut = sdfDate1.format(date);
                        tvCheckOutDate.setText(dateStrOut);
                        additionStringMap.put(checkOutDateKey,dateStrOut);
                        isCheckOutDateSet = true;
                    }
                    break;
            }
        }
    }
}
