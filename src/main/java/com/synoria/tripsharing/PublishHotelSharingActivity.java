/*
 * Collects the details of a shared hotel room offer through a form and sends them, with photo
 * upload results, in one request. Pickers, radio groups, calendar results and EventBus messages
 * write their choices into additionStringMap as soon as they are made, while the text fields are
 * read only when publish is tapped. Photo upload results and cancelled images arrive as EventBus
 * events and build up in two lists. The publish step prunes those lists and compares the remaining
 * count with the number of photos in the grid. The request is sent only when the counts match; its
 * callback shows a toast on error and only logs a response.
 */
package com.synoria.tripsharing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.utils.CommonConstant;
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
import com.synoria.utils.HttpUtiils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.ToastUtils;
import com.synoria.utils.Tools;
import com.synoria.views.CustomGridView;
import com.synoria.views.DelEditText;
import com.synoria.views.MarqueeTextView;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Serves as the click listener for the value fields and the publish button registered in
 * setClickListeners, and dispatches on view id in onClick.
 */
public class PublishHotelSharingActivity extends BaseActivity implements View.OnClickListener {
    private MarqueeTextView topTitle;

    private DelEditText editHotelName;
    private DelEditText editHotelAddress;
    private TextView tvHotelLocation;
    private TextView tvCheckInDate;
    private TextView tvCheckOutDate;
    private TextView tvStar;

    private TextView tvRoomCapacity;
    private TextView tvBedType;
    private TextView tvFreeBreakfast;
    private DelEditText editRoomName;
    private RadioGroup guestTypeRadioGroup;
    private DelEditText editRoomSurface;
    private TextView tvPlaceNumber;

    private RadioGroup roomSurfaceRadioGroup;
    private DelEditText editSharePrice;
    private DelEditText editRoomPrice;
    private TextView tvSharePriceUnit;
    private TextView tvTotalPriceUnit;

    private DelEditText editYourOffer;
    private EditText editHotelShareInformation;

    private TextView btnPublish;
    private Date date;
    private HotelSharingDialog hotelSharingDialog;
    /**
     * Request parameters keyed by the constants below. Entries persist for the life of the
     * activity, so a choice made once is still sent by later publish attempts.
     */
    private Map<String, Object> additionStringMap = new HashMap<>();
    /**
     * Currency code read once in initView to choose the price unit labels; publish reads the
     * setting again instead of this field.
     */
    private int currencyID;
    private Context mContext;
    /**
     * Area unit sent with the room surface: 1 for square metres, 2 for square feet. It stays 1
     * until the radio group reports a change.
     */
    private int surfaceUnitID = 1;
    /**
     * Key names under which the form values are stored in additionStringMap and sent.
     */
    private final String sharingTypeKey = "sharingType";
    private final String hotelNameKey = "sharingName";
    private final String hotelAddressKey = "address";
    private final String locationXKey = "posX";
    private final String locationYKey = "posY";

    private final String checkInDateKey = "checkInDate";
    private final String checkOutDateKey = "checkOutDate";

    private final String roomPriceKey = "totalPrice";
    private final String roomPriceCurrencyKey = "totalPriceCurrency";
    private final String sharePriceKey = "sharingPrice";
    private final String sharePriceCurrencyKey = "currency";

    private final String starKey = "star";
    private final String roomCapacityKey = "totalGuest";
    private final String offeredPlaceNBKey = "offerPlace";
    private final String guestTypeKey = "gender";
    private final String bedTypeKey = "bedtype";
    private final String roomNameKey = "roomName";

    private final String roomSurfaceKey = "roomSurface";
    private final String roomSurfaceUnitKey = "roomSurfaceUnit";
    private final String freeBreakfastKey = "freeBreakfast";
    private final String yourOfferKey = "yourOffer";
    private final String hotelInformationKey = "detailedInfo";

    private CustomGridView mCustomGridView;
    private ImgGridViewAdapter mAdapter;
    /**
     * Records the vertical position of each press on the photo grid in downY. Returning false
     * leaves the event unconsumed, so the grid still scrolls and delivers item clicks.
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
    /**
     * Y coordinate of the last press on the photo grid, written by listTouchListener.
     */
    private float downY;
    /**
     * Set once a map position arrives from the location picker.
     */
    private boolean isLocationSet = false;

    /**
     * Upload results received over EventBus, in arrival order. Until publish prunes it, the list
     * may hold results for cancelled photos and repeated ids.
     */
    private List<PhotoReturnBean> photoReturnBeanList = new ArrayList<>();
    /**
     * Images reported as cancelled, each kept once, and matched against upload results by path at
     * publish.
     */
    private List<ImageItem> cancelPhotoReturnBeanList = new ArrayList<>();
    /**
     * Set when a calendar result supplies a check-in date; the check-out flag below works the same
     * way for request code 1.
     */
    private boolean isCheckInDateSet = false;
    public boolean isCheckOutDateSet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_hotel_sharing);
        mContext = this;
        // Registration lets the three onEventMainThread handlers receive posted events. It is
        // paired with the unregister in onDestroy so the bus stops holding the activity once it is
        // destroyed.
        EventBus.getDefault().register(this);
        initView();
        // Seeds the sharing type, the only entry present before the user touches the form.
        additionStringMap.put(sharingTypeKey, 1);
    }

    /**
     * Binds the views, installs the listeners for the radio groups, value fields and photo grid,
     * sets the price unit symbols and attaches the image adapter. onCreate must call it before
     * anything reads the view fields.
     */
    private void initView() {
        topTitle = (MarqueeTextView) findViewById(com.dorlanor.R.id.top_bar_title);
        topTitle.setText(com.dorlanor.R.string.sHotelSharing);

        editHotelShareInformation = (EditText) findViewById(R.id.edit_share_information);
        editHotelName = (DelEditText) findViewById(R.id.edit_name);
        editHotelAddress = (DelEditText) findViewById(R.id.edit_address);
        editRoomPrice = (DelEditText) findViewById(R.id.edit_total_price);
        editSharePrice = (DelEditText) findViewById(R.id.edit_share_price);
        editRoomName = (DelEditText) findViewById(R.id.edit_room_name);
        editRoomSurface = (DelEditText) findViewById(R.id.edit_surface);
        editYourOffer = (DelEditText) findViewById(R.id.edit_your_offer);
        tvHotelLocation = (TextView) findViewById(R.id.tv_loation_value);
        tvCheckInDate = (TextView) findViewById(R.id.tv_check_in_date_value);
        tvCheckOutDate = (TextView) findViewById(R.id.tv_check_out_date_value);
        tvStar = (TextView) findViewById(R.id.tv_star_value);
        tvRoomCapacity = (TextView) findViewById(R.id.tv_capacity_value);
        tvPlaceNumber = (TextView) findViewById(R.id.tv_places_number_value);
        tvBedType = (TextView) findViewById(R.id.tv_bed_type_value);
        tvFreeBreakfast = (TextView) findViewById(R.id.tv_free_breakfast_value);
        tvTotalPriceUnit = (TextView) findViewById(R.id.tv_total_price_unit);
        tvSharePriceUnit = (TextView) findViewById(R.id.tv_share_price_unit);
        btnPublish = (TextView) findViewById(R.id.btn_publish);

        guestTypeRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_guest_type);
        guestTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps the checked button to a code: male 1, female 2, and any other id to 0,
                // including the -1 reported when the group is cleared. No gender entry exists
                // until the selection first changes.
                if (checkedId == R.id.male_btn) {
                    additionStringMap.put(guestTypeKey, 1);
                } else if (checkedId == R.id.female_btn){
                    additionStringMap.put(guestTypeKey, 2);
                } else {
                    additionStringMap.put(guestTypeKey, 0);
                }
            }
        });

        roomSurfaceRadioGroup = (RadioGroup) findViewById(R.id.rediogroup_surface);
        roomSurfaceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // An id other than the two unit buttons leaves the previous unit in place.
                if(checkedId == R.id.square_meter){
                    surfaceUnitID = 1;
                } else if (checkedId == R.id.square_ft){
                    surfaceUnitID = 2;
                }
            }
        });

        currencyID = SettingUtil.getInstance().getCurrency();
        // Only four currency codes get a symbol; any other code keeps whatever text the layout
        // gives both unit labels.
        if (currencyID == CommonConstant.CHNCURRENCYCODE) {
            tvTotalPriceUnit.setText("￥");
            tvSharePriceUnit.setText("￥");
        } else if (currencyID == CommonConstant.USDCURRENCYCODE){
            tvTotalPriceUnit.setText("$");
            tvSharePriceUnit.setText("$");
        } else if (currencyID == CommonConstant.EURCURRENCYCODE){
            tvTotalPriceUnit.setText("€");
            tvSharePriceUnit.setText("€");
        } else if (currencyID == CommonConstant.GBPCURRENCYCODE){
            tvTotalPriceUnit.setText("￡");
            tvSharePriceUnit.setText("￡");
        }
        setClickListeners();

        mCustomGridView = (CustomGridView)findViewById(R.id.img_gridview);
        mCustomGridView.setOnTouchListener(listTouchListener);
        // Seven columns in landscape, four in portrait.
        if (Tools.isLandscape(this)) {
            mCustomGridView.setNumColumns(7);
        } else {
            mCustomGridView.setNumColumns(4);
        }
        mAdapter = new ImgGridViewAdapter(PublishHotelSharingActivity.this, 1);
        mCustomGridView.setAdapter(mAdapter);

        mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // When the selection is at its maximum every cell is a photo, so any tap opens the
                // preview at that position. Below the maximum, the last cell opens the local image
                // list and the other cells open the preview.
                if (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT) {
                    Intent intent = new Intent(PublishHotelSharingActivity.this, AlbumPreviewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("isPreview", true);
                    startActivity(intent);
                } else if (position == mAdapter.getCount() - 1) {
                    Intent intent = new Intent(PublishHotelSharingActivity.this, LocalImageListActivity.class);
                    intent.putExtra("style", 9);
                    startActivity(intent);
                    overridePendingTransition(com.dorlanor.R.anim.activity_translate_in, com.dorlanor.R.anim.activity_translate_out);
                } else {
                    Intent intent = new Intent(PublishHotelSharingActivity.this, AlbumPreviewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("isPreview", true);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Routes taps to onClick. Location and the two dates open other screens, publish sends the
     * form, and the remaining fields open selection dialogs.
     */
    private void setClickListeners() {
        tvHotelLocation.setOnClickListener(this);
        tvRoomCapacity.setOnClickListener(this);
        tvStar.setOnClickListener(this);
        tvPlaceNumber.setOnClickListener(this);
        tvBedType.setOnClickListener(this);
        tvFreeBreakfast.setOnClickListener(this);
        tvCheckInDate.setOnClickListener(this);
        tvCheckOutDate.setOnClickListener(this);
        btnPublish.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the photo grid each time the activity returns to the foreground, for example
        // after the image list or preview screen it started closes.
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
            tvHotelLocation.setText(selectPosBean.getName());
            additionStringMap.put(locationXKey, selectPosBean.getX());
            additionStringMap.put(locationYKey, selectPosBean.getY());
            isLocationSet = true;
        }
        SynoriaApplication.currState = 0;
    }

    @Subscribe
    public void onEventMainThread(PhotoReturnBean mPhotoReturnBean) {
        if (mPhotoReturnBean != null) {
            if (!mPhotoReturnBean.isVideo()){
                mPhotoReturnBean.setVideoCompression("");
            }
            photoReturnBeanList.add(mPhotoReturnBean);
        }
        SynoriaApplication.currState = 0;
    }

    @Subscribe
    public void onEventMainThread(ImageItem imageItem) {
        if (imageItem != null) {
            Debuglog.i("取消的回传的照片", imageItem.getSourcePath());
            if (!cancelPhotoReturnBeanList.contains(imageItem)) {
                cancelPhotoReturnBeanList.add(imageItem);
            }
        }
        SynoriaApplication.currState = 0;
    }

    /**
     * Each picker case creates a new dialog and stores it in the shared hotelSharingDialog field,
     * which its callback reads back, so only the latest dialog is reachable through that field.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_loation_value:
                // Set to 5 before the map screen opens; the SelectPosBean handler sets it back to
                // 0.
                SynoriaApplication.currState = 5;
                Intent intent = new Intent(mContext, SelectFromMapActivity.class);
                intent.putExtra("isCanSearch", true);
                startActivity(intent);
                break;
            case R.id.tv_check_in_date_value:
                Intent checkInIntent = new Intent(mContext, TripCalendarActivity.class);
                // Both date fields pass the same shared date, which is the last value either
                // calendar returned. They use request codes 0 and 1, which onActivityResult tells
                // apart.
                checkInIntent.putExtra("date", date);
                startActivityForResult(checkInIntent, 0);
                break;
            case R.id.tv_check_out_date_value:
                Intent checkOutIntent = new Intent(mContext, TripCalendarActivity.class);
                checkOutIntent.putExtra("date", date);
                startActivityForResult(checkOutIntent, 1);
                break;
            case R.id.tv_capacity_value:
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_ROOM_CAPACITY);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch (id) {
                            // OK shows the chosen text and stores the dialog's integer value under
                            // the capacity key. Cancel only dismisses, leaving the label and the
                            // map unchanged.
                            case R.id.btn_ok:
                                String str = hotelSharingDialog.getSelectedValue();
                                tvRoomCapacity.setText(str);
                                additionStringMap.put(roomCapacityKey, hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_cancel:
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
                            // Same pattern as the capacity dialog, storing under the bed type key.
                            case R.id.btn_ok:
                                String str = hotelSharingDialog.getSelectedValue();
                                tvBedType.setText(str);
                                additionStringMap.put(bedTypeKey, hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_cancel:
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
                            // Same pattern again, storing the breakfast choice.
                            case R.id.btn_ok:
                                String str = hotelSharingDialog.getSelectedValue();
                                tvFreeBreakfast.setText(str);
                                additionStringMap.put(freeBreakfastKey, hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_cancel:
                                hotelSharingDialog.dismiss();
                                break;
                        }
                    }
                });
                break;
            case R.id.btn_publish:
                // Text fields are read only here, so on every tap their current contents, empty
                // strings included, overwrite earlier values.
                additionStringMap.put(hotelNameKey, editHotelName.getText().toString());
                additionStringMap.put(hotelAddressKey, editHotelAddress.getText().toString());
                additionStringMap.put(roomPriceKey, editRoomPrice.getText().toString());
                // Both currency entries use the setting as it is at publish time, not the
                // currencyID read when the screen opened.
                additionStringMap.put(roomPriceCurrencyKey, SettingUtil.getInstance().getCurrency());
                additionStringMap.put(sharePriceKey, editSharePrice.getText().toString());
                additionStringMap.put(sharePriceCurrencyKey, SettingUtil.getInstance().getCurrency());
                additionStringMap.put(roomNameKey, editRoomName.getText().toString());
                Debuglog.i("回传的照片", "回调删除的图片" + cancelPhotoReturnBeanList.size());
                // drop uploaded photos the user cancelled
                for (int i = 0; i < photoReturnBeanList.size(); i++) {
                    for (int j = 0; j < cancelPhotoReturnBeanList.size(); j++) {
                        // A result counts as cancelled when its old URL equals a cancelled image's
                        // compressed path. Removing index i shifts the next result into i, so i--
                        // makes the outer loop revisit that index, and break stops comparing the
                        // removed result. Example: with results A, B, C and A cancelled, A is
                        // removed, i becomes -1, and the next pass checks B at index 0.
                        if (photoReturnBeanList.get(i).getOldUrl().equals(cancelPhotoReturnBeanList.get(j).getZipPath())) {
                            photoReturnBeanList.remove(i);
                            i--;
                            break;
                        }
                    }
                }

                // drop duplicate uploads with the same id
                for (int i = 0; i < photoReturnBeanList.size(); i++) {
                    // j walks down from the end, so a removal never shifts an index still to be
                    // checked, and the first result for each id is kept. Example: ids x, y, x, x;
                    // for i = 0 the entries at j = 3 and j = 2 are removed and j = 1 is kept,
                    // leaving x, y.
                    for (int j = photoReturnBeanList.size() - 1; j > i; j--) {
                        if (photoReturnBeanList.get(i).getId().equals(photoReturnBeanList.get(j).getId())) {
                            photoReturnBeanList.remove(j);
                        }
                    }
                }
                Debuglog.i("最终回传的照片", "最终回传的照片" + photoReturnBeanList.size());
                // Room surface and its unit are added together, and only when the surface text is
                // non-empty. Clearing the field afterwards leaves the earlier values in the map.
                if (!TextUtils.isEmpty(editRoomSurface.getText().toString())) {
                    additionStringMap.put(roomSurfaceKey, editRoomSurface.getText().toString());
                    additionStringMap.put(roomSurfaceUnitKey, surfaceUnitID);
                }
                additionStringMap.put(yourOfferKey, editYourOffer.getText().toString());
                additionStringMap.put(hotelInformationKey, editHotelShareInformation.getText().toString());

                // Lists each entry whose value text is non-empty and writes the result only to the
                // debug log; the request receives the map itself.
                StringBuffer sbPrimary = new StringBuffer("{\n");
                for (Map.Entry<String, Object> entry : additionStringMap.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getValue().toString())) {
                        sbPrimary.append("\"" + entry.getKey() + "\": " + entry.getValue() + ",\n");
                    }
                }
                sbPrimary.append("}");
                Debuglog.i("!!!@@@", sbPrimary.toString());
                // Below the maximum count the last grid cell is the add tile (the item click
                // handler opens the picker there), so count minus one is the number of photos
                // shown; at the maximum every cell is a photo. Sending waits until
                // every shown photo has an upload result; otherwise only the toast appears and
                // nothing is sent.
                int shownPhotoCount = Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT
                        ? mCustomGridView.getCount() : mCustomGridView.getCount() - 1;
                // Example: three photos picked below the maximum give a grid count of four, so
                // shownPhotoCount is three. With only two results received, the toast appears and
                // nothing is sent until publish is tapped again.
                if (photoReturnBeanList.size() == shownPhotoCount) {
                    HttpUtiils.hotelSharingActivitySend(additionStringMap, photoReturnBeanList, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Debuglog.i("后台回傳", "失敗");
                            ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sAlertSubmitFail));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Debuglog.i("后台回傳", "成功" + response);
                        }
                    });
                } else {
                    ToastUtils.showToast(this, "正在上传照片，请稍候。");
                }
                break;
            case R.id.tv_places_number_value:
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_PLACE_NUMBER);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch (id) {
                            // Same pattern as the capacity dialog, storing the number of offered
                            // places.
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
            case R.id.tv_star_value:
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_STAR);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch (id) {
                            case R.id.btn_ok:
                                // Ratings 1 to 5 pick the matching label and any other value picks
                                // the no-star label, but the raw rating is stored either way. For
                                // example, 0 shows the no-star label and sends 0.
                                int hotelStar = hotelSharingDialog.getRatingStar();
                                if (hotelStar == 1){
                                    tvStar.setText(com.dorlanor.R.string.sOneStarHotel);
                                } else if (hotelStar == 2) {
                                    tvStar.setText(com.dorlanor.R.string.sTwoStarHotel);
                                } else if (hotelStar == 3) {
                                    tvStar.setText(com.dorlanor.R.string.sThreeStarHotel);
                                } else if (hotelStar == 4) {
                                    tvStar.setText(com.dorlanor.R.string.sFourStarHotel);
                                } else if (hotelStar == 5) {
                                    tvStar.setText(com.dorlanor.R.string.sFiveStarHotel);
                                } else {
                                    tvStar.setText(com.dorlanor.R.string.sNoStarHotel);
                                }

                                additionStringMap.put(starKey, hotelStar);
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
        if (data != null) {
            switch (requestCode) {
                case 0:
                    date = (Date) data.getSerializableExtra("date");
                    if (date == null)
                        break;
                    // Formats the date as a four-digit year, month and day, zero-padded and joined
                    // by hyphens, in the app locale. The same string goes to the label and to the
                    // request.
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
                    String dateStrIn = sdfDate.format(date);
                    tvCheckInDate.setText(sdfDate.format(date));
                    if (date != null) {
                        additionStringMap.put(checkInDateKey, dateStrIn);
                        isCheckInDateSet = true;
                    }
                    break;
                case 1:
                    date = (Date) data.getSerializableExtra("date");
                    if (date == null)
                        break;
                    // Same formatting as check-in, stored under the check-out key.
                    SimpleDateFormat sdfDate1 = new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
                    String dateStrOut = sdfDate1.format(date);
                    tvCheckOutDate.setText(sdfDate1.format(date));
                    if (date != null) {
                        additionStringMap.put(checkOutDateKey, dateStrOut);
                        isCheckOutDateSet = true;
                    }
                    break;
            }
        }
    }
}
