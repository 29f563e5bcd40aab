/*
 * Collects the fields of a restaurant-sharing post on one screen and gathers them into a single
 * key/value map, additionStringMap, before publishing. Values reach the map from three places: the
 * selection dialogs and radio group, EventBus events sent back by the map and photo screens, and
 * onActivityResult from the calendar and cuisine pickers. The flags isLocationSet,
 * isCheckInDateSet and isCheckInTimeSet record which required values are present, and the publish
 * button checks them in a fixed order. A check-in date must be chosen before the time dialog will
 * open, because the time dialog needs to know whether that date is today. On publish, photos the
 * user cancelled are dropped from the returned-photo list, and every non-empty map entry is
 * written into a brace-wrapped text block.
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
import com.synoria.map.CuisineListActivity;
import com.synoria.map.LocalImageListActivity;
import com.synoria.map.SelectFromMapActivity;
import com.synoria.map.TripCalendarActivity;
import com.synoria.map.adapters.ImgGridViewAdapter;
import com.synoria.map.bean.CuisineFilterBean;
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

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so that a single onClick switch handles every tappable value row
 * and the publish button.
 */
public class PublishRestaurantSharingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the cuisine picker, matched in onActivityResult; it must differ from 0,
     * which the check-in calendar uses.
     */
    public static final int REQUEST_CODE_CUISINE = 999;
    private Context mContext;

    private EditText editShareInformation;
    private DelEditText editName, editYourOffer;
    private DelEditText  editAddress;
    private DelEditText editTotalPrice, edit_share_price;
    private TextView tvLocation, tvCheckInDate,
            tvCheckInTime, tvCategoryValue, tvTotalGuestValue, tvOfferedPlacesNbValue, tvPublish, tvCuisineValue;
    private TextView tvTotalPriceUnit, tvSharePriceUnit;
    /**
     * Currency code read from settings in initView; it selects the symbol for both price-unit
     * labels.
     */
    private int currencyID;;

    private HotelSharingDialog hotelSharingDialog;
    /**
     * Holds every collected value under the key strings below, with values of mixed types; entries
     * whose toString() is empty are left out of the published text.
     */
    private Map<String, Object> additionStringMap;

    public String nameKey = "Name";
    public String addressKey = "Address";
    public String locationXKey = "LocationX";
    public String locationYKey = "LocationY";
    public String checkInDateKey = "CheckInDate";
    /**
     * Key under which the time dialog's minutes are stored when the user confirms a check-in time.
     */
    public String checkInTimeKey = "CheckOutDate";
    public String sharingPriceKey = "sharingPrice";

    private String categoryKey = "categoryKey";
    private String totalguestKey = "totalguestKey";
    private String offeredPlacesNbKey = "offeredPlacesNbKey";
    /**
     * Written only by the radio-group listener, as "male_btn", "female_btn" or "no_limit".
     */
    private String guestTypeKey = "guestTypeKey";

    private String cuisineKey = "cuisineKey";

    private String yourOfferKey = "yourOfferKey";
    /**
     * Key for the free-text description taken from editShareInformation on publish.
     */
    public String shareInformationKey = "DetailInfo";

    private RadioGroup rediogroup_restaurant_guest_type;

    private ImgGridViewAdapter mAdapter;
    private CustomGridView mCustomGridView;
    /**
     * Holds the y position of the last ACTION_DOWN on the photo grid.
     */
    private float downY;
    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;

            }
            // Returning false leaves the event unconsumed, so the grid still handles its own item
            // clicks.
            return false;
        }
    };
    /**
     * Set true only by the SelectPosBean event handler; publish refuses to continue while it is
     * false.
     */
    private boolean isLocationSet = false;


    /**
     * Photos reported back through EventBus; duplicates by equals() are skipped on arrival.
     */
    private List<PhotoReturnBean> photoReturnBeanList = new ArrayList<PhotoReturnBean>();
    /**
     * Images the user cancelled; on publish, any returned photo whose old URL equals one of these
     * zip paths is removed.
     */
    private List<ImageItem> cancelPhotoReturnBeanList = new ArrayList<ImageItem>();
    private boolean isCheckInDateSet = false;
    private boolean isCheckInTimeSet = false;
    /**
     * Last chosen check-in date, null until the calendar returns one; it is passed back to the
     * calendar so that the picker opens on it.
     */
    private Date date;
    /**
     * True when the chosen check-in date falls on the current day; passed to the time dialog.
     */
    private boolean isToday = false;


    private MarqueeTextView topTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_restaurant_sharing);
        mContext = this;
        // Registered before the views are built, so picker screens started from here can post
        // their results; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        topTitle = (MarqueeTextView) findViewById(com.dorlanor.R.id.top_bar_title);
        topTitle.setText(com.dorlanor.R.string.sRestaurantSharing);
        editShareInformation = (EditText) findViewById(R.id.edit_share_information);
        editName = (DelEditText) findViewById(R.id.edit_name);
        editAddress = (DelEditText) findViewById(R.id.edit_address);
        tvLocation = (TextView) findViewById(R.id.tv_loation_value);

        tvCheckInDate = (TextView) findViewById(R.id.tv_check_in_date_value);
        tvCheckInTime = (TextView) findViewById(R.id.tv_check_in_time_value);
        editTotalPrice = (DelEditText) findViewById(R.id.edit_total_price);
        edit_share_price = (DelEditText) findViewById(R.id.edit_share_price);
        tvCategoryValue = (TextView) findViewById(R.id.tv_category_value);
        tvTotalGuestValue = (TextView) findViewById(R.id.tv_total_guest_value);
        tvOfferedPlacesNbValue = (TextView) findViewById(R.id.tv_places_number_value);
        tvPublish = (TextView) findViewById(R.id.btn_publish);
        tvCuisineValue = (TextView) findViewById(R.id.tv_cuisine_value);

        tvTotalPriceUnit = (TextView) findViewById(R.id.tv_total_price_unit);
        tvSharePriceUnit = (TextView) findViewById(R.id.tv_share_price_unit);
        currencyID = SettingUtil.getInstance().getCurrency();
        // A currency code that matches none of the four constants leaves both unit labels at their
        // layout text.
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

        rediogroup_restaurant_guest_type = (RadioGroup) findViewById(R.id.rediogroup_restaurant_guest_type);
        // The listener writes into additionStringMap, which is created a few lines later; this
        // works because check changes fire only after onCreate has finished.
        rediogroup_restaurant_guest_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.male_btn) {
                    additionStringMap.put(guestTypeKey, "male_btn");
                    Toast.makeText(PublishRestaurantSharingActivity.this, "male_btn", Toast.LENGTH_LONG).show();
                } else if (checkedId == R.id.female_btn) {
                    additionStringMap.put(guestTypeKey, "female_btn");
                    Toast.makeText(PublishRestaurantSharingActivity.this, "female_btn", Toast.LENGTH_LONG).show();
                } else {
                    additionStringMap.put(guestTypeKey, "no_limit");
                    Toast.makeText(PublishRestaurantSharingActivity.this, "NoLimit", Toast.LENGTH_LONG).show();
                }
            }
        });
        editYourOffer = (DelEditText) findViewById(R.id.edit_your_offer);

        // Must exist before any click, event or activity result, since all of them write into it.
        additionStringMap = new HashMap<String, Object>();
        setClickListeners();

        mCustomGridView = (CustomGridView) findViewById(R.id.img_gridview);
        mCustomGridView.setOnTouchListener(listTouchListener);
        // Seven photo columns in landscape and four in portrait.
        if (Tools.isLandscape(this))
            mCustomGridView.setNumColumns(7);
        else
            mCustomGridView.setNumColumns(4);
        mAdapter = new ImgGridViewAdapter(this, 1);
        mCustomGridView.setAdapter(mAdapter);
        mCustomGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // When the shared selection is full, every cell opens the preview.
                        // Otherwise the last cell is the add cell: with four cells, position 3
                        // opens the local image list and positions 0 to 2 open the preview.
                        if (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT) {
                            Intent intent = new Intent(PublishRestaurantSharingActivity.this, AlbumPreviewActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("isPreview", true);
                            PublishRestaurantSharingActivity.this.startActivity(intent);
                        } else {
                            if (position == mAdapter.getCount() - 1) {
                                Intent intent = new Intent(PublishRestaurantSharingActivity.this, LocalImageListActivity.class);
                                intent.putExtra("style", 9);
                                PublishRestaurantSharingActivity.this.startActivity(intent);
                                overridePendingTransition(com.dorlanor.R.anim.activity_translate_in, com.dorlanor.R.anim.activity_translate_out);
                            } else {
                                Intent intent = new Intent(PublishRestaurantSharingActivity.this, AlbumPreviewActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("isPreview", true);
                                PublishRestaurantSharingActivity.this.startActivity(intent);
                            }
                        }
                    }
                });

    }

    private void setClickListeners() {
        tvLocation.setOnClickListener(this);
        tvCheckInDate.setOnClickListener(this);
        tvCheckInTime.setOnClickListener(this);
        tvCategoryValue.setOnClickListener(this);
        tvTotalGuestValue.setOnClickListener(this);
        tvOfferedPlacesNbValue.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        tvCuisineValue.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the photo grid when the user comes back from the picker or preview screens.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy(), so no further events are delivered to the finished
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    //当位置设置完成以后可以创建活动，因为创建活动的时候需要定位的信息比如经纬度等
    @Subscribe
    public void onEventMainThread(SelectPosBean selectPosBean) {
        // A null event leaves the location unset, but the shared state below is still reset.
        if (selectPosBean != null) {
            tvLocation.setText(selectPosBean.getName());
            additionStringMap.put(locationXKey, selectPosBean.getX());
            additionStringMap.put(locationYKey, selectPosBean.getY());
            isLocationSet = true;
        }

        // Resets the application-wide state that onClick set to 5 before opening the map picker.
        SynoriaApplication.currState = 0;

    }

    @Subscribe
    public void onEventMainThread(PhotoReturnBean mPhotoReturnBean) {
        //这里需要自行判断   是视频还是图片

        if(mPhotoReturnBean!=null){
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
            // The duplicate check relies on PhotoReturnBean's equals(), so the same photo reported
            // twice is stored once.
            if(!photoReturnBeanList.contains(mPhotoReturnBean)) {
                photoReturnBeanList.add(mPhotoReturnBean);
            }
        }

        // Resets the shared application state after every photo event, whether or not the event
        // carried a photo.
        SynoriaApplication.currState = 0;
    }

    //传过来的是一个需要取消的图片
    @Subscribe
    public void onEventMainThread(ImageItem imageItem) {
        Debuglog.i("回传的照片", "调用");
        // Null items are ignored, but the shared state is still reset below.
        if(imageItem!=null){
            Debuglog.i("取消的回传的照片", imageItem.getSourcePath());
            // The duplicate check relies on ImageItem's equals(), so the same cancelled image is
            // stored once.
            if(!cancelPhotoReturnBeanList.contains(imageItem)) {
                cancelPhotoReturnBeanList.add(imageItem);
            }
        }
        SynoriaApplication.currState = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_loation_value:
                // Marks the application state as picking a location; the SelectPosBean handler
                // sets it back to 0.
                SynoriaApplication.currState = 5;
                Intent intent = new Intent(mContext, SelectFromMapActivity.class);
                intent.putExtra("isCanSearch", true);
                startActivity(intent);
                break;
            case R.id.tv_check_in_date_value:
                Intent checkInIntent = new Intent(mContext, TripCalendarActivity.class);
                // On the first tap date is still null, so the calendar is given no starting date.
                checkInIntent.putExtra("date", date);
                startActivityForResult(checkInIntent, 0);
                break;
            case R.id.btn_publish:
                // Validation runs in order: name, location, check-in date, then check-in time.
                // Only the first missing item is reported, and nothing is built until all four are
                // present.
                if (TextUtils.isEmpty(editName.getText().toString())) {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseInput) + " " + mContext.getString(com.dorlanor.R.string.sHotelName));
                } else if (!isLocationSet) {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sHotelLocation));
                } else if (!isCheckInDateSet) {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sCheckInDate));
                } else if (!isCheckInTimeSet) {
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sRestaurantCheckInTime));
                } else {
                    StringBuffer sbPrimary = new StringBuffer("{\n");

                    // The text fields are copied on every publish tap, so edits made after an
                    // earlier tap replace the earlier values.
                    additionStringMap.put(nameKey, editName.getText().toString());
                    additionStringMap.put(addressKey, editAddress.getText().toString());
                    additionStringMap.put(sharingPriceKey, edit_share_price.getText().toString());
                    additionStringMap.put(yourOfferKey, editYourOffer.getText().toString());
                    additionStringMap.put(shareInformationKey, editShareInformation.getText().toString());

                    Debuglog.i("回传的照片","回调的图片"+photoReturnBeanList.size());
                    Debuglog.i("回传的照片","回调删除的图片"+cancelPhotoReturnBeanList.size());
                    //移除在两个备份队列中出现的相同过的照片
                    for (int i=0;i<photoReturnBeanList.size();i++){
                        for (int j=0;j<cancelPhotoReturnBeanList.size();j++){
                            if (photoReturnBeanList.get(i).getOldUrl().equals(cancelPhotoReturnBeanList.get(j).getZipPath())){
                                photoReturnBeanList.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    for (int i=0;i<photoReturnBeanList.size();i++){
                        Debuglog.i("回传的照片","最终回传的照片"+photoReturnBeanList.get(i).getId());
                    }

                    // Each entry becomes a line of the form "key": value, followed by a comma. The
                    // value is concatenated as is, so the name Bistro gives "Name": Bistro.
                    // HashMap iteration order is not fixed, so the line order can change between
                    // runs.
                    for (Map.Entry<String, Object> entry : additionStringMap.entrySet()) {
                        if (!TextUtils.isEmpty(entry.getValue().toString())) {
                            sbPrimary.append("\"" + entry.getKey() + "\": " + entry.getValue() + ",\n");
                        }
                    }
                    sbPrimary.append("}");

                    // The assembled text is only passed to the debug log here.
                    Debuglog.i("!!!@@@", sbPrimary.toString());
                }
                break;
            case R.id.tv_check_in_time_value:
                // The time dialog needs isToday, which is only known once a check-in date has come
                // back from the calendar.
                if (isCheckInDateSet) {
                    hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_SELECT_TIME, isToday);
                    hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                        @Override
                        public void onClickCallback(int id) {
                            // Only the OK button records the time and sets the flag; the dialog is
                            // dismissed whatever button id arrives.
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
            case R.id.tv_category_value:
                // The dialog field is reassigned on each tap, so each callback reads from the
                // dialog instance that was created for it.
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_RESTAURANT_CATEGORY);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch (id) {
                            case R.id.btn_ok:
                                String str = hotelSharingDialog.getSelectedValue();
                                tvCategoryValue.setText(str);
                                // The label shows the selected text, while the map stores the
                                // dialog's integer value for that selection.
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
                // Total guests use the room-capacity dialog type; the integer selection goes into
                // the map and the text goes to the label.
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
                                // Button ids other than OK and Cancel leave the dialog open.
                                break;
                        }
                    }
                });
                break;
            case R.id.tv_places_number_value:
                // Offered places use the same room-capacity dialog type as total guests, but store
                // under their own key.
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
            case R.id.tv_cuisine_value:
                // An empty list is sent, so the cuisine picker always opens with nothing
                // preselected.
                List<CuisineFilterBean> selectedList = new ArrayList<>();
                Intent cuisineIntent = new Intent(this, CuisineListActivity.class);
                cuisineIntent.putExtra("selectedCuisinesRadio", (Serializable) selectedList);
                startActivityForResult(cuisineIntent, REQUEST_CODE_CUISINE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored, and resultCode is not checked, so any result that
        // carries data is processed.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    Calendar today = Calendar.getInstance();
                    date = (Date) data.getSerializableExtra("date");
                    // A missing date leaves the earlier date, label and flags unchanged.
                    if (date == null)
                        break;
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
                    String dateStrIn = sdfDate.format(date);
                    // Both dates are compared as yyyy-MM-dd strings, so the time of day has no
                    // effect on whether the chosen date counts as today.
                    isToday = sdfDate.format(today.getTime()).equals(dateStrIn);
                    tvCheckInDate.setText(sdfDate.format(date));
                    if (date != null) {
                        additionStringMap.put(checkInDateKey, dateStrIn);
                        isCheckInDateSet = true;
                    }
                    break;

                case REQUEST_CODE_CUISINE:
                    List<CuisineFilterBean> selectedCuisines = (List<CuisineFilterBean>) data.getSerializableExtra("selectedCuisines");
                    // Only the first selected cuisine's name is shown and stored.
                    tvCuisineValue.setText(selectedCuisines.get(0).getName());
                    additionStringMap.put(cuisineKey, selectedCuisines.get(0).getName());
                    break;
            }
        }
    }

}
