/*
 * Collects a ride-sharing offer for a taxi or car driver from text fields, radio groups, picker
 * dialogs, a calendar and map screens, and gathers the choices into one shared map keyed by the
 * public key constants. Map and photo results arrive as EventBus events between the registration
 * in onCreate and the unregistration in onDestroy, and the date arrives through onActivityResult.
 * Time can only be picked after a date, because the time dialog needs to know whether that date is
 * today. The publish branch of onClick checks the required fields in a fixed order, copies the
 * text fields into the map, drops photos whose old URL matches a cancelled image, and logs the map
 * as brace-delimited text.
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
 * Acts as the click listener for the form labels that open map screens, the calendar or selection
 * dialogs.
 */
public class PublishTaxiCarDriverSharingActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    private MarqueeTextView topTitle;

    private DelEditText editName, editAddress, editTotalPrice, editSharePrice, editCategory, editKm, editDepartureAddress, editYourOffer;
    private EditText editShareInformation;

    /**
     * Keys for additionStringMap, and so the names written into the published text; the
     * destination coordinates go under posX and posY, the departure coordinates under their own
     * keys.
     */
    public final String sharingTypeKey = "sharingType", nameKey = "sharingName", addressKey = "address",
            locationXKey = "posX", locationYKey = "posY", checkInDateKey = "checkInDate",
            checkInTimeKey = "checkInTime", driverPriceKey = "totalPrice", driverPriceCurrencyKey = "totalPriceCurrency", sharePriceKey = "sharingPrice",sharePriceCurrencyKey ="currency",
            carCategoryKey = "carCategory", carCapacityKey = "totalGuest", offeredPlaceNBKey = "offerPlace", guestTypeKey = "gender",
            departureAddressKey = "depAddress", departureLocationXKey = "depLocationX", departureLocationYKey = "depLocationY",
            kmKey = "distanceInKM", suitcaseKey = "suitcase", airConditioningKey = "airCondition", doorKey = "door",
            yourOfferKey = "yourOffer", shareInformationKey = "detailedInfo";
    /**
     * Created in initView and filled as the user picks values. It holds text-field strings, dialog
     * int values and map coordinates. No value may be null, because publishing calls toString on
     * each one.
     */
    private Map<String,Object> additionStringMap;
    /**
     * Labels that show picked values; several of them open a picker when tapped.
     */
    private TextView tvLocation, tvCheckInDate, tvCheckInTime, tvCapacityValue, tvPlaceNumber, tvDepartureLoationValue, tvDoorValue,tvTotalPriceUnit,tvSharePriceUnit;
    private RadioGroup radioGroupTaxiCarDriverGuestType, radioGroupTaxiCarDriverSuitcase, radioGroupTaxiCarDriverAirConditioning;
    /**
     * Read once in initView and used only to choose the currency symbol for the two price labels.
     */
    private int currencyID;

    private CustomGridView mCustomGridView;
    private ImgGridViewAdapter mAdapter;
    /**
     * Y coordinate of the latest touch-down on the photo grid.
     */
    private float downY;

    private View.OnTouchListener listTouchListener = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                                //记录y坐标
                                downY = event.getY();
                                break;
                        }
                }
                // Returning false leaves the event unconsumed, so the grid still handles it for
                // item clicks and scrolling.
                return false;
        }
    };

    /**
     * Set only by a destination map result. The publish branch refuses to go on while it is false.
     */
    private boolean isLocationSet = false;
    /**
     * Chooses which label and coordinate keys the next SelectPosBean fills. Each map label sets it
     * just before opening the map screen.
     */
    private boolean isDepartureSelecting = false;
    /**
     * Photos reported back through PhotoReturnBean events; the contains check means a bean equal
     * to one already held is added once.
     */
    private List<PhotoReturnBean> photoReturnBeanList = new ArrayList<>();
    /**
     * Images reported as cancelled. At publish time they are matched against the photos by zip
     * path and old URL.
     */
    private List<ImageItem> cancelPhotoReturnBeanList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_taxi_car_driver_sharing);
        mContext = this;
        // Paired with the unregister in onDestroy. Until then, this activity receives the map and
        // photo events below.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        topTitle = (MarqueeTextView) findViewById(com.dorlanor.R.id.top_bar_title);
        topTitle.setText(com.dorlanor.R.string.sTaxiCarDriverSharing);
        editName = (DelEditText) findViewById(R.id.edit_name);
        editAddress = (DelEditText) findViewById(R.id.edit_address);
        editTotalPrice = (DelEditText) findViewById(R.id.edit_total_price);
        editSharePrice = (DelEditText) findViewById(R.id.edit_share_price);
        editCategory = (DelEditText) findViewById(R.id.edit_category);
        editKm = (DelEditText) findViewById(R.id.edit_km);
        editDepartureAddress = (DelEditText) findViewById(R.id.edit_departure_address);
        editYourOffer = (DelEditText) findViewById(R.id.edit_your_offer);
        editShareInformation = (EditText) findViewById(R.id.edit_share_information);
        tvLocation = (TextView) findViewById(R.id.tv_loation_value);
        tvCheckInDate = (TextView) findViewById(R.id.tv_check_in_date_value);
        tvCheckInTime = (TextView) findViewById(R.id.tv_check_in_time_value);
        tvCapacityValue = (TextView) findViewById(R.id.tv_capacity_value);
        tvPlaceNumber = (TextView) findViewById(R.id.tv_places_number_value);
        tvDepartureLoationValue = (TextView) findViewById(R.id.tv_departure_loation_value);
        tvDoorValue = (TextView) findViewById(R.id.door_value);

        tvTotalPriceUnit = (TextView) findViewById(R.id.tv_total_price_unit);
        tvSharePriceUnit = (TextView) findViewById(R.id.tv_share_price_unit);
        // When the stored currency matches none of the four constants below, both unit labels keep
        // whatever text the layout gives them.
        currencyID= SettingUtil.getInstance().getCurrency();

        if(currencyID==CommonConstant.CHNCURRENCYCODE){
            tvTotalPriceUnit.setText("￥");
            tvSharePriceUnit.setText("￥");
        }else if(currencyID==CommonConstant.USDCURRENCYCODE){
            tvTotalPriceUnit.setText("$");
            tvSharePriceUnit.setText("$");
        }else if(currencyID==CommonConstant.EURCURRENCYCODE){
            tvTotalPriceUnit.setText("€");
            tvSharePriceUnit.setText("€");
        }else if(currencyID==CommonConstant.GBPCURRENCYCODE){
            tvTotalPriceUnit.setText("￡");
            tvSharePriceUnit.setText("￡");
        }

        radioGroupTaxiCarDriverGuestType = (RadioGroup)findViewById(R.id.radioGroup_guest_type);
        // The listeners write into additionStringMap, which is created further down in this
        // method; they run only on later check changes, after the map exists.
        radioGroupTaxiCarDriverGuestType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.male_btn){
                    additionStringMap.put(guestTypeKey, "male_btn");
                    Toast.makeText(PublishTaxiCarDriverSharingActivity.this,"male_btn",Toast.LENGTH_LONG).show();
                }else if(checkedId == R.id.female_btn){
                    additionStringMap.put(guestTypeKey, "female_btn");
                    Toast.makeText(PublishTaxiCarDriverSharingActivity.this,"female_btn",Toast.LENGTH_LONG).show();
                }else{
                    additionStringMap.put(guestTypeKey, "no_limit");
                    Toast.makeText(PublishTaxiCarDriverSharingActivity.this,"NoLimit",Toast.LENGTH_LONG).show();
                }
            }
        });

        radioGroupTaxiCarDriverSuitcase = (RadioGroup)findViewById(R.id.radioGroup_suitcase);
        radioGroupTaxiCarDriverSuitcase.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known ids write a value; any other id leaves the previous suitcase
                // entry unchanged.
                if(checkedId == R.id.suitcase_yes){
                    additionStringMap.put(suitcaseKey, "yes");
                    Toast.makeText(PublishTaxiCarDriverSharingActivity.this,"yes",Toast.LENGTH_LONG).show();
                }else if(checkedId == R.id.suitcase_no){
                    additionStringMap.put(suitcaseKey, "no");
                    Toast.makeText(PublishTaxiCarDriverSharingActivity.this,"no",Toast.LENGTH_LONG).show();
                }
            }
        });

        radioGroupTaxiCarDriverAirConditioning = (RadioGroup)findViewById(R.id.radioGroup_air_conditioning);
        radioGroupTaxiCarDriverAirConditioning.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.air_conditioning_yes){
                    additionStringMap.put(airConditioningKey, "yes");
                    Toast.makeText(PublishTaxiCarDriverSharingActivity.this,"yes",Toast.LENGTH_LONG).show();
                }else if(checkedId == R.id.air_conditioning_no){
                    additionStringMap.put(airConditioningKey, "no");
                    Toast.makeText(PublishTaxiCarDriverSharingActivity.this,"no",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Must exist before the user can touch any radio group, dialog or map picker, all of which
        // put values here.
        additionStringMap = new HashMap<>();
        setClickListeners();

        mCustomGridView= (CustomGridView) findViewById(R.id.img_gridview);
        mCustomGridView.setOnTouchListener(listTouchListener);
        // Seven photo columns in landscape and four in portrait.
        if(Tools.isLandscape(this)) {
            mCustomGridView.setNumColumns(7);
        } else {
            mCustomGridView.setNumColumns(4);
        }
        mAdapter= new ImgGridViewAdapter(this,1);
        mCustomGridView.setAdapter(mAdapter);

        mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Once the shared selection in Bimp.tempSelectBitmap reaches
                // Bimp.CAN_ADD_MAX_COUNT, every cell opens the preview at its position. Below that
                // count, only the last cell opens the image picker.
                if (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT)
                {
                    Intent intent = new Intent(PublishTaxiCarDriverSharingActivity.this,AlbumPreviewActivity.class);
                    intent.putExtra("position",position);
                    intent.putExtra("isPreview",true);
                    startActivity(intent);
                }
                else
                {
                    // last cell is the "add" button
                    if (position == mAdapter.getCount()-1)
                    {
                        // Opens the local image list with the slide-in animation; the picked
                        // images show in the grid when onResume refreshes it.
                        Intent intent = new Intent(PublishTaxiCarDriverSharingActivity.this,LocalImageListActivity.class);
                        intent.putExtra("style",9);
                        startActivity(intent);
                        overridePendingTransition(com.dorlanor.R.anim.activity_translate_in, com.dorlanor.R.anim.activity_translate_out);
                    }
                    else
                    {
                        Intent intent = new Intent(PublishTaxiCarDriverSharingActivity.this,AlbumPreviewActivity.class);
                        intent.putExtra("position",position);
                        intent.putExtra("isPreview",true);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    /**
     * Sets this activity as the click handler of each tappable label. Setting it again on the same
     * view replaces it with the same handler, so a repeated call changes nothing.
     */
    private void setClickListeners(){
        tvCapacityValue.setOnClickListener(this);
        tvDepartureLoationValue.setOnClickListener(this);
        tvDepartureLoationValue.setOnClickListener(this);
        tvDoorValue.setOnClickListener(this);

        tvLocation.setOnClickListener(this);
        tvPlaceNumber.setOnClickListener(this);
        tvCheckInDate.setOnClickListener(this);
        tvCheckInTime.setOnClickListener(this);

        tvDepartureLoationValue.setOnClickListener(this);
        tvDoorValue.setOnClickListener(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Redraws the photo grid each time the screen returns to the front, for example after the
        // picker or the preview closes, so changes to the selection show.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching views that are being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Both the destination and the departure map pickers lead here. The result goes to the label
     * and keys of the picker opened last: posX/posY for the destination, the departure location
     * keys for the departure.
     */
    @Subscribe
    public void onEventMainThread(SelectPosBean selectPosBean) {
        // A null bean changes no field, but the shared state below is still reset.
        if (selectPosBean != null && isDepartureSelecting) {
            tvDepartureLoationValue.setText(selectPosBean.getName());
            additionStringMap.put(departureLocationXKey, selectPosBean.getX());
            additionStringMap.put(departureLocationYKey, selectPosBean.getY());
        } else if (selectPosBean != null) {
            tvLocation.setText(selectPosBean.getName());
            additionStringMap.put(locationXKey, selectPosBean.getX());
            additionStringMap.put(locationYKey, selectPosBean.getY());
            // Publishing is refused until a destination has arrived through this event.
            isLocationSet = true;
        }
        // Resets the application-wide state that the map labels set to 5 before opening the map
        // screen.
        SynoriaApplication.currState = 0;
    }
    @Subscribe
    public void onEventMainThread(PhotoReturnBean mPhotoReturnBean) {
        if (mPhotoReturnBean != null) {
            if(mPhotoReturnBean.isVideo()){
                mPhotoReturnBean.getId();
                mPhotoReturnBean.getPhotoUrl();
                mPhotoReturnBean.getPhotoCompressUrl();
                mPhotoReturnBean.getVideoCompression();
                mPhotoReturnBean.getOldUrl();
            }else{
                mPhotoReturnBean.getId();
                mPhotoReturnBean.getPhotoUrl();
                mPhotoReturnBean.getPhotoCompressUrl();
                mPhotoReturnBean.getOldUrl();
            }
            Debuglog.i("回传的照片","回传的照片========="+mPhotoReturnBean.getId());
            // Relies on PhotoReturnBean equality. Repeated events for the same photo do not grow
            // the list.
            if(!photoReturnBeanList.contains(mPhotoReturnBean)){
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
            if(!cancelPhotoReturnBeanList.contains(imageItem)){
                cancelPhotoReturnBeanList.add(imageItem);
            }
        }
        SynoriaApplication.currState = 0;
    }
    /**
     * Holds the dialog opened most recently. Each callback reads its values through this field, so
     * it must still point at the dialog that fired the callback.
     */
    private HotelSharingDialog hotelSharingDialog;
    private boolean isCheckInDateSet = false, isCheckInTimeSet = false;
    /**
     * True when the picked date is today; it is passed to the time dialog.
     */
    private boolean isToday = false;
    /**
     * Last date picked in the calendar. It is sent back as the preselected date and is null until
     * the first pick.
     */
    private Date date;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_loation_value:
                SynoriaApplication.currState = 5;
                // False routes the coming SelectPosBean to the destination label and the posX/posY
                // keys.
                isDepartureSelecting = false;
                Intent tagellocation = new Intent(mContext, SelectFromMapActivity.class);
                tagellocation.putExtra("isCanSearch",true);
                startActivity(tagellocation);
                break;
            case R.id.tv_check_in_date_value:
                Intent intent = new Intent(mContext,TripCalendarActivity.class);
                intent.putExtra("date", date);
                // Request code 0 is the only case handled in onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_capacity_value:
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_ROOM_CAPACITY);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch (id){
                            case R.id.btn_ok:
                                String value = hotelSharingDialog.getSelectedValue();
                                tvCapacityValue.setText(value);
                                // The label shows the dialog's display text, while the map stores
                                // its int value.
                                additionStringMap.put(carCapacityKey,  hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_cancel:
                                hotelSharingDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.btn_publish:

            // The checks run in this order and the first one that fails shows a toast and returns,
            // so each tap shows at most one message. For example, with the name filled but no
            // destination picked, only the destination message appears.
            if (TextUtils.isEmpty(editName.getText().toString())) {
                ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseInput)
                        + " " + mContext.getString(com.dorlanor.R.string.sTripSharingName));
                return;
            }

            if (!isLocationSet) {
                ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet)
                        + " " + mContext.getString(com.dorlanor.R.string.sDestinationLocation));
                return;
            }

            if (!isCheckInDateSet) {
                ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet)
                        + " " + mContext.getString(com.dorlanor.R.string.sSportCheckInDate));
                return;
            }

            if (!isCheckInTimeSet) {
                ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet)
                        + " " + mContext.getString(com.dorlanor.R.string.sSportCheckInTime));
                return;
            }

            if (TextUtils.isEmpty(editTotalPrice.getText().toString())) {
                ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseInput)
                        + " " + mContext.getString(com.dorlanor.R.string.sDriverPrice));
                return;
            }
            if (TextUtils.isEmpty(editSharePrice.getText().toString())) {
                ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseInput)
                        + " " + mContext.getString(com.dorlanor.R.string.sSharingPrice));
                return;
            }

                // Text fields are copied only at publish time and empty strings are stored too;
                // they are skipped later when the text is built.
                additionStringMap.put(nameKey,editName.getText().toString());
                additionStringMap.put(addressKey,editAddress.getText().toString());
                additionStringMap.put(driverPriceKey,editTotalPrice.getText().toString());
                additionStringMap.put(sharePriceKey,editSharePrice.getText().toString());
                additionStringMap.put(departureAddressKey,editDepartureAddress.getText().toString());
                additionStringMap.put(kmKey,editKm.getText().toString());
                additionStringMap.put(yourOfferKey,editYourOffer.getText().toString());
                additionStringMap.put(shareInformationKey,editShareInformation.getText().toString());
                additionStringMap.put(carCategoryKey,editCategory.getText().toString());

                Debuglog.i("回传的照片","回调的图片"+photoReturnBeanList.size());
                Debuglog.i("回传的照片","回调删除的图片"+cancelPhotoReturnBeanList.size());

                // Each photo is compared with every cancelled item; the first match between its
                // old URL and a zip path removes it. The i-- makes the loop recheck the same
                // index, which now holds the next photo: with [A, B, C] and B matching, i goes 1
                // to 0 and back to 1, which is C. Every photo's getOldUrl must be non-null.
                for (int i = 0;i<photoReturnBeanList.size();i++){
                    for (int j =0;j<cancelPhotoReturnBeanList.size();j++){
                        if(photoReturnBeanList.get(i).getOldUrl().equals(cancelPhotoReturnBeanList.get(j).getZipPath())){
                            photoReturnBeanList.remove(i);
                            i--;
                            break;
                        }
                    }
                }

                for (int i = 0;i<photoReturnBeanList.size();i++) {
                    Debuglog.i("回传的照片","最终回传的照片"+photoReturnBeanList.get(i).getId());
                }

                // The text opens a brace, then writes each entry with a non-empty value as "key":
                // value on its own line, with the value inserted through toString and no quotes.
                // Then comes an AdditionInfo block with the same entries, then the closing braces.
                // For instance, a name of Bob gives the line "sharingName": Bob followed by a
                // comma. Entry order follows HashMap iteration, not the order of insertion.
                StringBuffer sbPrimary = new StringBuffer();
                StringBuffer sbAddition = new StringBuffer();
                sbPrimary.append("{\n");
                sbAddition.append("\"AdditionInfo\": {\n");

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
                Debuglog.i("!!!@@@", sbPrimary.toString());


                // TODO: publish
                break;
            case R.id.tv_check_in_time_value:
                // The time dialog needs isToday, which comes from the picked date; without a date
                // only the toast is shown.
                if(isCheckInDateSet){
                    hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_SELECT_TIME, isToday);
                    hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                        @Override
                        public void onClickCallback(int id) {
                            // Only OK stores the time, as the dialog's minutes value, and sets the
                            // flag; every button closes the dialog.
                            if(id == R.id.btn_ok){
                                tvCheckInTime.setText(hotelSharingDialog.getDateTextInfo());
                                additionStringMap.put(checkInTimeKey, hotelSharingDialog.getMinutes());
                                isCheckInTimeSet = true;
                            }
                            hotelSharingDialog.dismiss();
                        }
                    });
                }else{
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet)
                            + " " + mContext.getString(com.dorlanor.R.string.sSportCheckInDate));
                }
                break;
            case R.id.tv_places_number_value:
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_PLACE_NUMBER);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch (id){
                            case R.id.btn_ok:
                                String value = hotelSharingDialog.getSelectedValue();
                                tvPlaceNumber.setText(value);
                                additionStringMap.put(offeredPlaceNBKey, hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_cancel:
                                hotelSharingDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.tv_departure_loation_value:
                SynoriaApplication.currState = 5;
                // True routes the coming SelectPosBean to the departure label and departure
                // coordinate keys, leaving isLocationSet untouched.
                isDepartureSelecting = true;
                Intent departureLocation = new Intent(mContext, SelectFromMapActivity.class);
                departureLocation.putExtra("isCanSearch",true);
                startActivity(departureLocation);
                break;
            case R.id.door_value:
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_CAR_DOOR);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch (id){
                            case R.id.btn_ok:
                                String value = hotelSharingDialog.getSelectedValue();
                                tvDoorValue.setText(value);
                                additionStringMap.put(doorKey, hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_cancel:
                                hotelSharingDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored, which leaves the previous date, flags and label as
        // they were.
        if (data != null) {
        switch (requestCode) {
            case 0:
                Calendar dateCalendar = Calendar.getInstance();
                // A missing date extra leaves everything unchanged.
                date = (Date) data.getSerializableExtra("date");
                if (date == null)
                    break;
                // Dates are shown and stored as yyyy-MM-dd using the app locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
                String datestr = sdf.format(date);
                // The full date is compared with today's date in the same format.
                isToday = datestr.equals(sdf.format(dateCalendar.getTime()));
                tvCheckInDate.setText(sdf.format(date));
                if (date != null) {
                    // Stores the date as that formatted string and unlocks time picking. An
                    // earlier time choice and its flag stay as they were.
                    additionStringMap.put(checkInDateKey, datestr);
                    isCheckInDateSet = true;
                }
                break;
        }
    }
}
}
