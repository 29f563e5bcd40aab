/*
 * Collects the details of a resort room-sharing offer on one Android screen and, on publish,
 * checks the required fields and turns them into a JSON-style text written to the debug log. Most
 * inputs land in the shared additionStringMap as they change: radio-group listeners and
 * HotelSharingDialog callbacks write int codes, the calendar results in onActivityResult write
 * formatted dates, and the EventBus location event writes coordinates. The free-text fields are
 * copied in only when publish is tapped. Photos are picked and previewed in other activities, and
 * their returns and cancellations arrive as EventBus events into two lists that publish reconciles
 * before logging. onCreate must run initView before any map access, because initView creates the
 * map.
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

public class PublishResortSharingActivity extends BaseActivity implements View.OnClickListener{
    private MarqueeTextView topTitle;
    private Context mContext;
    private EditText editShareInformation;
    private DelEditText editName;
    private DelEditText editAddress;
    private DelEditText editResortPrice;
    private DelEditText editSharingPrice;
    private DelEditText editRoomSurface;
    private DelEditText editYourOffer;

    private CustomGridView mCustomGridView;
    private ImgGridViewAdapter mAdapter;
    private HotelSharingDialog hotelSharingDialog;

    private TextView tvLocation;
    private TextView tvCheckInDate;
    private TextView tvCheckOutDate;
    private TextView tvStar;
    private TextView tvCapacity;
    private TextView tvPlaceNumber;
    private TextView tvBedType;
    private TextView tvFreeBreakfast;
    /**
     * Currency code read from SettingUtil once in initView and used only to pick the price unit
     * symbol; publish reads the setting again for the stored currency values.
     */
    private int currencyID;
    private TextView tvTotalPriceUnit;
    private TextView tvSharePriceUnit;
    /**
     * Last date returned by either calendar request. Both the check-in and check-out launches pass
     * it as the "date" extra, so each receives whichever date came back most recently.
     */
    private Date date;
    private RadioGroup rediogroup_resort_guest_type;
    private RadioGroup rediogroup_resort_room_surface;
    private RadioGroup radiogroup_resort_free_lunch;
    private RadioGroup radiogroup_resort_free_dinner;
    private RadioGroup radiogroup_resort_free_animation;
    private TextView btnPublish;

    /**
     * Area unit code, 1 for square meters and 2 for square feet, set by the surface radio group.
     * It defaults to 1 and reaches the map only at publish, and only when a surface value was
     * typed.
     */
    private int surfaceUnitID = 1;

    /**
     * Y coordinate of the last finger-down on the photo grid, set by listTouchListener.
     */
    private float downY;

    /**
     * Shared store of every field written to the publish text, keyed by the key strings below;
     * values are Integers, Strings or the coordinates from SelectPosBean. It is created in
     * initView, so nothing may touch it before initView runs. A key stays absent until its control
     * is used, and a later choice overwrites the earlier one.
     */
    private Map<String, Object> additionStringMap;

    /**
     * The key strings become the field names in the publish output, so changing a value changes
     * the text produced.
     */
    public String sharingTypeKey = "sharingType";
    public String nameKey = "sharingName";
    public String addressKey = "address";
    public String locationXKey = "posX";
    public String locationYKey = "posY";
    public String checkInDateKey = "checkInDate";
    public String checkOutDateKey = "checkOutDate";
    public String resortPriceKey = "totalPrice";
    public String resortPriceCurrencyKey = "totalPriceCurrency";
    public String sharingPriceKey = "sharingPrice";
    public String sharingPriceCurrencyKey = "currency";
    private String starKey = "star";
    private String resortCapacityKey = "totalGuest";
    private String offeredPlacesNbKey = "offerPlace";
    private String guestTypeKey = "gender";
    private String bedTypeKey = "bedtype";
    private String roomSurfaceUnitKey = "roomSurfaceUnit";
    private String roomSurfaceKey = "roomSurface";
    private String freeBreakfastKey = "freeBreakfast";
    private String freeLunchKey = "freeLunch";
    private String freeDinnerkey = "freeDinner";
    private String freeAnimationKey = "freeAnimation";
    private String yourOfferKey = "yourOffer";
    public String shareInformationKey = "detailedInfo";


    /**
     * Only records downY on ACTION_DOWN. Returning false leaves the event unconsumed, so the
     * grid's own scrolling and item clicks still work.
     */
    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction())
            {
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
        setContentView(R.layout.activity_publish_resort_sharing);

        mContext = this;
        // Registered before any picker can be started, so the photo, cancelled-photo and location
        // events reach this instance; onDestroy undoes it.
        EventBus.getDefault().register(this);

        initView();
        // Marks the offer type with code 2. This must follow initView, where the map is created,
        // and the entry is never removed, so every publish output contains sharingType.
        additionStringMap.put(sharingTypeKey, 2);
    }

    /**
     * Photos reported back through EventBus, kept without duplicates as judged by equals; publish
     * removes the ones later cancelled.
     */
    private List<PhotoReturnBean> photoReturnBeanList = new ArrayList<PhotoReturnBean>();
    /**
     * Images the user cancelled after choosing them. Publish matches them against
     * photoReturnBeanList by comparing each photo's old URL with the image's zip path.
     */
    private List<ImageItem> cancelPhotoReturnBeanList = new ArrayList<ImageItem>();
    /**
     * The radio listeners are attached before additionStringMap is created. This works only
     * because they read the field when a button is checked, after initView has finished.
     */
    private void initView(){
        topTitle = (MarqueeTextView) findViewById(com.dorlanor.R.id.top_bar_title);
        topTitle.setText(com.dorlanor.R.string.sResortSharing);

        editShareInformation = (EditText) findViewById(R.id.edit_share_information);
        editName = (DelEditText) findViewById(R.id.edit_name);
        editAddress = (DelEditText) findViewById(R.id.edit_address);
        editResortPrice = (DelEditText) findViewById(R.id.edit_total_price);
        editSharingPrice = (DelEditText) findViewById(R.id.edit_share_price);
        editRoomSurface = (DelEditText) findViewById(R.id.edit_surface);
        editYourOffer = (DelEditText) findViewById(R.id.edit_your_offer);

        tvLocation = (TextView) findViewById(R.id.tv_loation_value);
        tvCheckInDate = (TextView) findViewById(R.id.tv_check_in_date_value);
        tvCheckOutDate = (TextView) findViewById(R.id.tv_check_out_date_value);
        tvStar = (TextView) findViewById(R.id.tv_star_value);
        tvCapacity = (TextView) findViewById(R.id.tv_capacity_value);
        tvPlaceNumber = (TextView) findViewById(R.id.tv_places_number_value);
        tvBedType = (TextView) findViewById(R.id.tv_bed_type_value);
        tvFreeBreakfast = (TextView) findViewById(R.id.tv_free_breakfast_value);
        tvTotalPriceUnit = (TextView) findViewById(R.id.tv_total_price_unit);
        tvSharePriceUnit = (TextView) findViewById(R.id.tv_share_price_unit);
        btnPublish = (TextView) findViewById(R.id.btn_publish);

        // Picks the symbol shown beside both price fields from the currency setting; a code
        // outside these four leaves the unit views with whatever text the layout gives them.
        currencyID = SettingUtil.getInstance().getCurrency();
        if(currencyID ==CommonConstant.CHNCURRENCYCODE){
            //RMB
            tvTotalPriceUnit.setText("￥");
            tvSharePriceUnit.setText("￥");
        }else if(currencyID ==CommonConstant.USDCURRENCYCODE){
            //USD
            tvTotalPriceUnit.setText("$");
            tvSharePriceUnit.setText("$");
        }else if(currencyID ==CommonConstant.EURCURRENCYCODE){
            //EUR
            tvTotalPriceUnit.setText("€");
            tvSharePriceUnit.setText("€");
        }else if(currencyID ==CommonConstant.GBPCURRENCYCODE){
            //GBP
            tvTotalPriceUnit.setText("￡");
            tvSharePriceUnit.setText("￡");
        }

        // Guest type codes are 1 for the male button, 2 for the female button and 0 for any other
        // checked id, such as -1 when the group is cleared.
        rediogroup_resort_guest_type = (RadioGroup) findViewById(R.id.rediogroup_guest_type);
        rediogroup_resort_guest_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { //判断当前选中是哪个，对应的变量赋值
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.male_btn) {
                    additionStringMap.put(guestTypeKey, 1);

                } else if (checkedId == R.id.female_btn) {
                    additionStringMap.put(guestTypeKey, 2);

                }else {
                    additionStringMap.put(guestTypeKey, 0);
                }
            }
        });


        // Only updates surfaceUnitID; the unit reaches the map at publish, and only together with
        // a non-empty surface value.
        rediogroup_resort_room_surface = (RadioGroup) findViewById(R.id.rediogroup_surface);
        rediogroup_resort_room_surface.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { //判断当前选中是哪个，对应的变量赋值
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.square_meter) {
                    surfaceUnitID = 1;

                } else if (checkedId == R.id.square_ft) {
                    surfaceUnitID = 2;

                }
            }
        });

        // Free lunch, dinner and animation use 1 for yes and 0 for no, and each key stays absent
        // from the output until its group is first checked.
        radiogroup_resort_free_lunch = (RadioGroup) findViewById(R.id.radioGroup_free_lunch);
        radiogroup_resort_free_lunch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { //判断当前选中是哪个，对应的变量赋值
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.free_lunch_yes) {
                    additionStringMap.put(freeLunchKey, 1);

                } else if (checkedId == R.id.free_lunch_no) {
                    additionStringMap.put(freeLunchKey, 0);
                }
            }
        });


        radiogroup_resort_free_dinner = (RadioGroup) findViewById(R.id.radioGroup_free_dinner);
        radiogroup_resort_free_dinner.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { //判断当前选中是哪个，对应的变量赋值
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.free_dinner_yes) {
                    additionStringMap.put(freeDinnerkey, 1);

                } else if (checkedId == R.id.free_dinner_no) {
                    additionStringMap.put(freeDinnerkey, 0);

                }
            }
        });

        radiogroup_resort_free_animation = (RadioGroup) findViewById(R.id.radioGroup_free_animation);
        radiogroup_resort_free_animation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { //判断当前选中是哪个，对应的变量赋值
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.free_animation_yes) {
                    additionStringMap.put(freeAnimationKey, 1);

                } else if (checkedId == R.id.free_animation_no) {
                    additionStringMap.put(freeAnimationKey, 0);

                }
            }
        });


        // Everything above this line in initView must avoid using the map, which would still be
        // null here on the first run.
        additionStringMap = new HashMap<String, Object>();

        setClickListeners();
        mCustomGridView = (CustomGridView) findViewById(R.id.img_gridview);
        mCustomGridView.setOnTouchListener(listTouchListener);
        // Landscape shows 7 photo cells per row, portrait 4.
        if (Tools.isLandscape(this))
            mCustomGridView.setNumColumns(7);
        else
            mCustomGridView.setNumColumns(4);

        //平铺数据适配器
        mAdapter = new ImgGridViewAdapter(this, 1);
        mCustomGridView.setAdapter(mAdapter);
        mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the shared selection holds CAN_ADD_MAX_COUNT images, every cell opens the
                // preview at its position. Below that count, the last cell opens the local image
                // list and all other cells open the preview. For example, if the adapter reports 4
                // cells, tapping position 3 opens the image list and positions 0 to 2 open the
                // preview.
                if (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT) {
                    Intent intent = new Intent(PublishResortSharingActivity.this, AlbumPreviewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("isPreview", true);
                    startActivity(intent);
                } else {
                    if (position == mAdapter.getCount() - 1) {
                        Intent intent = new Intent(PublishResortSharingActivity.this, LocalImageListActivity.class);
                        intent.putExtra("style", 9);
                        startActivity(intent);
                        overridePendingTransition(com.dorlanor.R.anim.activity_translate_in,
                                com.dorlanor.R.anim.activity_translate_out);

                    } else {
                        Intent intent = new Intent(PublishResortSharingActivity.this, AlbumPreviewActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("isPreview", true);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Every tappable value view and the publish button route to onClick, which switches on the
     * view id.
     */
    private void setClickListeners()
    {
        tvLocation.setOnClickListener(this);
        tvCapacity.setOnClickListener(this);
        tvPlaceNumber.setOnClickListener(this);
        tvCheckInDate.setOnClickListener(this);
        tvCheckOutDate.setOnClickListener(this);
        btnPublish.setOnClickListener(this);
        tvStar.setOnClickListener(this);
        tvBedType.setOnClickListener(this);
        tvFreeBreakfast.setOnClickListener(this);

    }

    /**
     * Receives a photo returned from the picking screens and keeps it in photoReturnBeanList
     * unless an equal bean is already there. A null event only resets currState.
     */
    @Subscribe
    public void onEventMainThread(PhotoReturnBean mPhotoReturnBean) {
        if (null != mPhotoReturnBean){
            if (mPhotoReturnBean.isVideo()){
                mPhotoReturnBean.getId();
                mPhotoReturnBean.getPhotoUrl();
                mPhotoReturnBean.getPhotoCompressUrl();

                // 视频数据
                mPhotoReturnBean.getVideoCompression();

                mPhotoReturnBean.getOldUrl();

            } else {
                mPhotoReturnBean.getId();
                mPhotoReturnBean.getPhotoUrl();
                mPhotoReturnBean.getPhotoCompressUrl();
                mPhotoReturnBean.getOldUrl();
            }
            Debuglog.i("回传的照片", "回传的照片========="+mPhotoReturnBean.getId());
            if (!photoReturnBeanList.contains(mPhotoReturnBean)){
                photoReturnBeanList.add(mPhotoReturnBean);
            }
        }
        // Reset to 0 after every event of this type, null or not, the same as in the other two
        // handlers.
        SynoriaApplication.currState = 0;
    }
    /**
     * Records an image the user cancelled, once per equal item. Publish later removes any returned
     * photo whose old URL equals this item's zip path.
     */
    @Subscribe
    public void onEventMainThread(ImageItem mImageItem) {
        Debuglog.i("回传的照片", "调用");
        if (null != mImageItem){

            Debuglog.i("取消的回传的照片", mImageItem.getSourcePath());
            if (!cancelPhotoReturnBeanList.contains(mImageItem)){
                cancelPhotoReturnBeanList.add(mImageItem);
            }

        }
        SynoriaApplication.currState = 0;
    }

    /**
     * Refreshes the grid each time the screen comes back, such as after the image list or preview
     * activities started from the grid close, so the adapter redraws its cells.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Unregisters before super.onDestroy, so no EventBus event is delivered to a finishing
     * activity and the bus drops its reference to it.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Publish requires all three flags. Each turns true only when its value actually arrives, and
     * nothing sets them back to false.
     */
    private boolean isLocationSet = false;
    private boolean isCheckInDateSet = false;
    private boolean isCheckOutDateSet = false;
    /**
     * Location picked on the map screen: shows its name and stores its x and y under posX and
     * posY, which sets isLocationSet. currState goes back to 0 from the 5 set when the map was
     * opened.
     */
    @Subscribe
    public void onEventMainThread(SelectPosBean selectPosBean) {
        if (null != selectPosBean) {
            tvLocation.setText(selectPosBean.getName());
            additionStringMap.put(locationXKey,selectPosBean.getX());
            additionStringMap.put(locationYKey,selectPosBean.getY());
            isLocationSet = true;
        }
        SynoriaApplication.currState = 0;
    }

    /**
     * Dispatches taps by view id. Pickers that return through EventBus or onActivityResult fill
     * the map later, dialog choices fill it inside their OK callbacks, and the publish case checks
     * the fields and builds the text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_loation_value:
                // Set to 5 before the map opens and set back to 0 by the SelectPosBean handler.
                SynoriaApplication.currState = 5;
                Intent locationIntent = new Intent(mContext, SelectFromMapActivity.class);
                locationIntent.putExtra("isCanSearch", true);
                startActivity(locationIntent);
                break;

            // Request code 0 marks a check-in result and 1 a check-out result in onActivityResult.
            case R.id.tv_check_in_date_value:
                Intent checkInIntent = new Intent(mContext, TripCalendarActivity.class);
                checkInIntent.putExtra("date", date);
                this.startActivityForResult(checkInIntent, 0);
                break;

            case R.id.tv_check_out_date_value:
                Intent checkOutIntent = new Intent(mContext, TripCalendarActivity.class);
                checkOutIntent.putExtra("date", date);
                this.startActivityForResult(checkOutIntent, 1);
                break;

            // Each dialog case creates a new HotelSharingDialog in the shared field. The callback
            // reads that field rather than a local, so it acts on whichever dialog was created
            // last.
            case R.id.tv_capacity_value:
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_ROOM_CAPACITY);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch(id){
                            // OK shows the selected text and stores the selected int code under
                            // totalGuest. Cancel dismisses without changing the map or the label.
                            case R.id.btn_ok:
                                String value = hotelSharingDialog.getSelectedValue();
                                tvCapacity.setText(value);
                                additionStringMap.put(resortCapacityKey, hotelSharingDialog.getSelectedIntValue());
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
                        switch(id){
                            case R.id.btn_ok:
                                String value = hotelSharingDialog.getSelectedValue();
                                tvBedType.setText(value);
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
                        switch(id){
                            case R.id.btn_ok:
                                String value = hotelSharingDialog.getSelectedValue();
                                tvFreeBreakfast.setText(value);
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
                // Checks run in a fixed order, and the first one that fails shows a single toast
                // and leaves the switch before anything is copied into the map. Name, location,
                // both dates and both prices are required; address, offer, surface and description
                // are not.
                if (TextUtils.isEmpty(editName.getText().toString())) {
                    ToastUtils.showToast(mContext,mContext.getString(com.dorlanor.R.string.sPleaseInput)+" "+mContext.getString(com.dorlanor.R.string.sResortName));
                    break;
                }
                if (!isLocationSet) {
                    ToastUtils.showToast(mContext,mContext.getString(com.dorlanor.R.string.sPleaseSet)+" "+mContext.getString(com.dorlanor.R.string.sResortLocation));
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
                if (TextUtils.isEmpty(editResortPrice.getText().toString())) {
                    ToastUtils.showToast(mContext,mContext.getString(com.dorlanor.R.string.sPleaseInput)+" "+mContext.getString(com.dorlanor.R.string.sResortPrice));
                    break;
                }
                if (TextUtils.isEmpty(editSharingPrice.getText().toString())) {
                    ToastUtils.showToast(mContext,mContext.getString(com.dorlanor.R.string.sPleaseInput)+" "+mContext.getString(com.dorlanor.R.string.sSharingPrice));
                    break;
                }

                // Text fields are copied only now, so edits made after an earlier publish tap are
                // picked up on the next tap. Prices are stored as the raw typed text, while both
                // currency entries are the int code read from the settings at this moment.
                additionStringMap.put(nameKey, editName.getText().toString());
                additionStringMap.put(addressKey, editAddress.getText().toString());
                additionStringMap.put(resortPriceKey, editResortPrice.getText().toString());
                additionStringMap.put(resortPriceCurrencyKey, SettingUtil.getInstance().getCurrency());
                additionStringMap.put(sharingPriceKey, editSharingPrice.getText().toString());
                additionStringMap.put(sharingPriceCurrencyKey, SettingUtil.getInstance().getCurrency());
                // Surface and its unit are stored together only when a surface is typed. If the
                // field is cleared later, the entries from an earlier tap stay in the map.
                if (!TextUtils.isEmpty(editRoomSurface.getText().toString())) {
                    additionStringMap.put(roomSurfaceKey, editRoomSurface.getText().toString());
                    additionStringMap.put(roomSurfaceUnitKey, surfaceUnitID);
                }
                additionStringMap.put(yourOfferKey, editYourOffer.getText().toString());
                additionStringMap.put(shareInformationKey, editShareInformation.getText().toString());


                Debuglog.i("回传的照片", "回调的图片"+photoReturnBeanList.size());
                Debuglog.i("回传的照片", "回调删除的图片"+cancelPhotoReturnBeanList.size());
                // drop photos that were cancelled afterwards
                for (int i = 0;i < photoReturnBeanList.size();i++){
                    for (int j = 0;j < cancelPhotoReturnBeanList.size() ;j++){
                        // Each photo needs a non-null old URL here, because equals is called on
                        // it.
                        if (photoReturnBeanList.get(i).getOldUrl().equals(cancelPhotoReturnBeanList.get(j).getZipPath())){
                            photoReturnBeanList.remove(i);
                            i--;
                            break;
                        }
                    }
                }
                for (int i = 0;i < photoReturnBeanList.size();i++) {
                    Debuglog.i("回传的照片", "最终回传的照片"+photoReturnBeanList.get(i).getId());
                }
                // Builds the output text by hand. The outer object lists every non-empty map
                // entry, and then the same entries again nested under AdditionInfo. Values are
                // appended through their toString without quotes, each line ends with a comma, and
                // entry order follows HashMap iteration, which is unspecified.
                StringBuffer jsonFullString = new StringBuffer("{\n");
                StringBuffer jsonSecondString = new StringBuffer("\"AdditionInfo\": {\n");
                for(Map.Entry<String, Object> entry : additionStringMap.entrySet()){
                    String mapKey = entry.getKey();
                    // Entries whose value prints as an empty string are skipped, while an int 0
                    // prints as "0" and is kept. For example, with a typed name and an empty
                    // address, only the name line is written.
                    if (TextUtils.isEmpty(entry.getValue().toString())){

                    }else {
                        jsonFullString.append("\""+mapKey+"\": "+entry.getValue()+","+"\n");
                    }

                }
                for(Map.Entry<String, Object> entry : additionStringMap.entrySet()){
                    String mapKey = entry.getKey();
                    if (TextUtils.isEmpty(entry.getValue().toString())){

                    }else {
                        jsonSecondString.append("\""+mapKey+"\": "+entry.getValue()+","+"\n");
                    }
                }

                // Closes the nested object, appends it to the outer text and then closes that; the
                // finished text goes only to the debug log.
                jsonSecondString.append("}\n");
                jsonFullString.append(jsonSecondString);
                jsonFullString.append("}");
                Debuglog.i("!!!@@@", jsonFullString.toString());
                break;

            case R.id.tv_places_number_value:
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_PLACE_NUMBER);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch(id){
                            case R.id.btn_ok:
                                String value = hotelSharingDialog.getSelectedValue();
                                tvPlaceNumber.setText(value);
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

            case R.id.tv_star_value:
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_STAR);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch(id){
                            case R.id.btn_ok:
                                // Ratings 1 to 5 get their own label and any other value gets the
                                // no-star label, but the raw int is stored either way. For
                                // example, a rating of 0 shows the no-star text and is stored as
                                // 0.
                                int star = hotelSharingDialog.getRatingStar();
                                if(star == 1){
                                    tvStar.setText(com.dorlanor.R.string.sOneStarHotel);
                                }else if(star == 2){
                                    tvStar.setText(com.dorlanor.R.string.sTwoStarHotel);
                                }else if(star == 3){
                                    tvStar.setText(com.dorlanor.R.string.sThreeStarHotel);
                                }else if(star == 4){
                                    tvStar.setText(com.dorlanor.R.string.sFourStarHotel);
                                }else if(star == 5){
                                    tvStar.setText(com.dorlanor.R.string.sFiveStarHotel);
                                }else {
                                    tvStar.setText(com.dorlanor.R.string.sNoStarHotel);
                                }
                                additionStringMap.put(starKey, star);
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

    /**
     * Handles both calendar results. Only a non-null data intent is required, and resultCode plays
     * no part. A missing date leaves the label, the map and the flag unchanged, though the shared
     * date field has already become null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(data != null){
            switch(requestCode){
                case 0:
                    date = (Date) data.getSerializableExtra("date");
                    if (date == null)
                        break;
                    // Formats the date as a four-digit year, two-digit month and two-digit day
                    // joined by hyphens, using the app locale. The same text is shown and stored
                    // under checkInDate.
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
                    String dateStrIn = sdfDate.format(date);
                    tvCheckInDate.setText(sdfDate.format(date));
                    if(date != null) {
                        additionStringMap.put(checkInDateKey, dateStrIn);
                        isCheckInDateSet = true;
                    }
                    break;
                // Same steps as the check-in case, but writing the check-out label, the
                // checkOutDate key and isCheckOutDateSet. Nothing compares the two dates.
                case 1:
                    date = (Date) data.getSerializableExtra("date");
                    if (date == null)
                        break;
                    SimpleDateFormat sdfDate1 = new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
                    String dateStrOut = sdfDate1.format(date);
                    tvCheckOutDate.setText(sdfDate1.format(date));
                    if(date != null) {
                        additionStringMap.put(checkOutDateKey, dateStrOut);
                        isCheckOutDateSet = true;
                    }
                    break;
            }
        }

    }

}
