/*
 * Collects the fields of a club sharing post on one form and, on publish, checks them and builds a
 * text block from them that is written to the debug log. Values come back by several routes: the
 * map picker and photo screens post EventBus events handled by the onEventMainThread overloads,
 * the calendar returns through onActivityResult, and the selection dialogs report through
 * callbacks. Each chosen or typed value lands in the shared additionStringMap under one of the key
 * fields, and boolean flags record which required choices have been made. The check-in time can
 * only be picked after a check-in date, and publishing needs name, location, date and time,
 * checked in that order.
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


public class PublishClubSharingActivity extends BaseActivity implements View.OnClickListener{

  private Context mContext;
    /* ************* 可编辑项 start *****************/
    private TextView tvLocation,
            tvCheckInDate,
            tvCheckInTime,
            tvSharePriceUnit,
            tvCategoryValue,
            tvTotalGuestValue,
            tvOfferedPlacesNbValue,
            tvPublish;
    private DelEditText editName,
            editAddress,
            edit_share_price,
            editYourOffer;
    private EditText editShareInformation;

    /**
     * Currency code read from settings in initView; it only decides which symbol the price unit
     * label shows.
     */
    private int currencyID;//货币单位；
    private RadioGroup rediogroup_club_guest_type;
    private HotelSharingDialog hotelSharingDialog;
    private Date date;
    /**
     * Key strings under which the form values are stored in additionStringMap; they become the
     * quoted names in the text built on publish, so renaming one changes that output.
     */
    public String sharingTypeKey="SharingType"; //活动类型
    public String nameKey="Name"; //活动名称
    public String addressKey="Address"; //地址
    public String locationXKey="LocationX"; //经度
    public String locationYKey="LocationY"; //纬度
    public String checkInDateKey="CheckInDate";//开始日期：yyyy-MM-dd
    public String checkInTimeKey="CheckOutDate";//入住时段：单位分钟
    public String sharingPriceKey = "sharingPrice";//分享价格
    private String categoryKey = "categoryKey";//类型
    private String totalguestKey = "totalguestKey";//限制人数
    private String offeredPlacesNbKey = "offeredPlacesNbKey";//组内人数
    /**
     * The radio listener stores "male_btn", "female_btn" or "no_limit" under this key, overwriting
     * the previous choice.
     */
    private String guestTypeKey = "guestTypeKey";//成员性别限制
    private String yourOfferKey="yourOfferKey";//你的offerKey
    /* ************* 可编辑项 end   ******************/

    private Map<String,Object> additionStringMap;
    public String shareInformationKey="DetailInfo";//详细描述
    private CustomGridView mCustomGridView;
    private ImgGridViewAdapter mAdapter;
    /*********************图片方面******************************/



    @Subscribe
    public void onEventMainThread(PhotoReturnBean photoReturnBean){
        // A null event adds nothing, but currState is still reset below.
        if(photoReturnBean!=null){
            if(photoReturnBean.isVideo()){
                photoReturnBean.getId();
                photoReturnBean.getPhotoUrl();
                photoReturnBean.getPhotoCompressUrl();
                photoReturnBean.getVideoCompression();
                photoReturnBean.getOldUrl();
            }else{
                photoReturnBean.getId();
                photoReturnBean.getPhotoUrl();
                photoReturnBean.getPhotoCompressUrl();
                photoReturnBean.getOldUrl();
            }
            Debuglog.i("回传的照片","回传的照片========="+photoReturnBean.getId());
            // Skips a bean already in the list, so a repeated event for the same photo does not
            // add it twice; cancelled items are filtered out only at publish time.
            if(!photoReturnBeanList.contains(photoReturnBean)){
                photoReturnBeanList.add(photoReturnBean);
            }

        }
        // Resets the shared application state to 0 after every event of this type, null included;
        // the location click sets it to 5 before opening the map picker.
        SynoriaApplication.currState = 0;
    }
    /**
     * Receives items the user deselected on the photo screens; they are collected rather than
     * removed at once, and matched against photoReturnBeanList by path when publishing.
     */
    @Subscribe
    public void onEventMainThread(ImageItem imageItem){
        Debuglog.i("回传的照片","调用");
        if(imageItem!=null){
            Debuglog.i("取消的回传的照片",imageItem.getSourcePath());
            if(!cancelPhotoReturnBeanList.contains(imageItem)){
                cancelPhotoReturnBeanList.add(imageItem);
            }

        }
        SynoriaApplication.currState = 0;
    }
    private float downY;
    /**
     * Records the Y position at each touch-down and returns false, so the event is not consumed
     * and the grid still scrolls and delivers item clicks.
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
    /*********************图片方面******************************/


    private MarqueeTextView topTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_club_sharing);
        mContext = this;
        // Registration has to happen before the picker screens can post results; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView(){

        topTitle = (MarqueeTextView) findViewById(com.dorlanor.R.id.top_bar_title);
        topTitle.setText(com.dorlanor.R.string.sClubSharing);

        editShareInformation = (EditText)findViewById(R.id.edit_share_information);
        editName = (DelEditText)findViewById(R.id.edit_name);
        editAddress = (DelEditText)findViewById(R.id.edit_address);

        tvLocation = (TextView)findViewById(R.id.tv_loation_value);
        tvCheckInDate = (TextView)findViewById(R.id.tv_check_in_date_value);
        tvCheckInTime = (TextView)findViewById(R.id.tv_check_in_time_value);
        edit_share_price = (DelEditText)findViewById(R.id.edit_share_price);
        tvCategoryValue = (TextView)findViewById(R.id.tv_category_value);
        tvTotalGuestValue = (TextView)findViewById(R.id.tv_total_guest_value);
        tvOfferedPlacesNbValue = (TextView)findViewById(R.id.tv_places_number_value);

        rediogroup_club_guest_type = (RadioGroup)findViewById(R.id.rediogroup_club_guest_type);
        tvPublish = (TextView)findViewById(R.id.btn_publish);
        tvSharePriceUnit = (TextView)findViewById(R.id.tv_share_price_unit);
        // Picks the price unit symbol; a code matching none of the four constants leaves the label
        // as the layout set it.
        currencyID = SettingUtil.getInstance().getCurrency();
        if(currencyID==CommonConstant.CHNCURRENCYCODE){
            tvSharePriceUnit.setText("￥");
        }else if(currencyID==CommonConstant.USDCURRENCYCODE){
            tvSharePriceUnit.setText("$");
        }else if(currencyID==CommonConstant.EURCURRENCYCODE){
            tvSharePriceUnit.setText("€");
        }else if(currencyID==CommonConstant.GBPCURRENCYCODE){
            tvSharePriceUnit.setText("￡");
        }

        // The map written here is created further down in initView; the listener only runs when
        // the user changes the selection, by which time it exists. Each change overwrites the
        // single guestTypeKey entry and shows the stored value in a toast.
        rediogroup_club_guest_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //获取性别
                if(checkedId==R.id.male_btn){
                    additionStringMap.put(guestTypeKey,"male_btn");
                    Toast.makeText(PublishClubSharingActivity.this,"male_btn",Toast.LENGTH_LONG).show();
                }else if(checkedId==R.id.female_btn){
                    additionStringMap.put(guestTypeKey,"female_btn");
                    Toast.makeText(PublishClubSharingActivity.this,"female_btn",Toast.LENGTH_LONG).show();
                }else{
                    additionStringMap.put(guestTypeKey,"no_limit");
                    Toast.makeText(PublishClubSharingActivity.this,"NoLimit",Toast.LENGTH_LONG).show();
                }
            }
        });
        editYourOffer = (DelEditText)findViewById(R.id.edit_your_offer);


        // Holds every chosen or typed value keyed by the key fields; dialogs and event handlers
        // write into it over the form's life and publishing reads all of it.
        additionStringMap = new HashMap<>();
        setClickListeners();


        /* ************* 图片 start *******************************/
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

                // Once the selection has reached Bimp.CAN_ADD_MAX_COUNT, every cell opens the
                // preview at its position, since no more photos can be added.
                if (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT) {
                    Intent intent = new Intent(
                            PublishClubSharingActivity.this,
                            AlbumPreviewActivity.class);
                    intent.putExtra("position", position);//传一个位置的值过去给相册界面
                    intent.putExtra("isPreview", true);
                    startActivity(intent);
                } else {
                    // Below the limit, the last cell opens the local image list to add photos, and
                    // any other cell previews the photo at its position.
                    if (position == (mAdapter.getCount() - 1)) {
                        Intent intent = new Intent(PublishClubSharingActivity.this,
                                LocalImageListActivity.class);
                        intent.putExtra("style",9);
                        startActivity(intent);
                        overridePendingTransition(com.dorlanor.R.anim.activity_translate_in, com.dorlanor.R.anim.activity_translate_out);
                    } else {
                        Intent intent = new Intent(PublishClubSharingActivity.this, AlbumPreviewActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("isPreview", true);
                        startActivity(intent);
                    }
                }
            }
        });
        /* ************* 图片 end ********************************/

    }

    /**
     * Only these seven views route to onClick; the address, price, offer and description fields
     * are read directly at publish time.
     */
    private void setClickListeners(){
        //选择位置
        tvLocation.setOnClickListener(this);
        tvCheckInDate.setOnClickListener(this);
        tvCheckInTime.setOnClickListener(this);
        tvCategoryValue.setOnClickListener(this);
        tvTotalGuestValue.setOnClickListener(this);
        tvOfferedPlacesNbValue.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
    }

    /**
     * Photos reported back by the photo screens and, on the next line, items the user deselected;
     * the first list is pruned by the second when publishing.
     */
    private List<PhotoReturnBean> photoReturnBeanList = new ArrayList<>();//选中照片的返回对象
    private List<ImageItem> cancelPhotoReturnBeanList = new ArrayList<>();//取消选中照片的返回对象

    /**
     * Set true by the location event, the date result and the time dialog respectively; publish
     * refuses to go on until all three are set.
     */
    private boolean isLocationSet = false;
    private boolean isCheckInDateSet = false;
    private boolean isCheckInTimeSet = false;
    /**
     * True when the chosen check-in date equals today's date; it is passed to the time dialog.
     */
    private boolean isToday = false;


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the photo grid each time the screen returns to the front, such as after the
        // picker or preview screens started from it.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops EventBus from delivering events to the destroyed activity and from
        // keeping a reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    //选择位置
    @Subscribe
    public void onEventMainThread(SelectPosBean selectPosBean){
        // Shows the place name, stores its coordinates under the LocationX and LocationY keys and
        // marks the location as chosen; a null event changes nothing but still resets currState.
        if(selectPosBean!=null){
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
            case R.id.tv_loation_value://选择位置
                // Set before opening the map picker; each event handler resets it to 0 when a
                // result arrives.
                SynoriaApplication.currState = 5;
                Intent intent = new Intent(mContext,SelectFromMapActivity.class);
                intent.putExtra("isCanSearch", true);
                startActivity(intent);
                break;
            case R.id.tv_check_in_date_value://选择入住日期
                Intent it = new Intent(mContext, TripCalendarActivity.class);
                // Passes the last chosen date, null on first use, to the calendar; request code 0
                // is what onActivityResult matches on.
                it.putExtra("date", date);
                startActivityForResult(it, 0);
                break;
            case R.id.btn_publish://发布
                    // Checks run in this order and stop at the first failure with a toast naming
                    // the missing item, so only one problem is reported per tap.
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

                    StringBuffer sbPrimary = new StringBuffer();
                    sbPrimary.append("{\n");
                    // Typed fields are copied into the map only now, so edits made up to the tap
                    // are included; empty ones are dropped when the text is built.
                    additionStringMap.put(nameKey, editName.getText().toString());
                    additionStringMap.put(addressKey, editAddress.getText().toString());
                    additionStringMap.put(sharingPriceKey, edit_share_price.getText().toString());

                    additionStringMap.put(yourOfferKey,editYourOffer.getText().toString());
                    additionStringMap.put(shareInformationKey,editShareInformation.getText().toString());

                    //选中的图片的处理：去掉已取消的图片
                    Debuglog.i("回传的照片","回调的图片"+photoReturnBeanList.size());
                    Debuglog.i("回传的照片","回调删除的图片"+cancelPhotoReturnBeanList.size());
                    // Drops each returned photo whose old URL equals the zip path of any cancelled
                    // item. After a removal, i is decremented so the element that slid into slot i
                    // is checked next: for [A, B, C] with A cancelled, A is removed, i goes to -1,
                    // the loop brings it back to 0, and B is examined rather than skipped.
                    for(int i=0;i<photoReturnBeanList.size();i++){
                        for(int j=0;j<cancelPhotoReturnBeanList.size();j++){
                            if(photoReturnBeanList.get(i).getOldUrl().equals(cancelPhotoReturnBeanList.get(j).getZipPath())){
                                photoReturnBeanList.remove(i);
                                i--;
                                break;
                            }
                        }
                    }

                    for(int i=0;i<photoReturnBeanList.size();i++){
                        Debuglog.i("回传的照片","最终回传的照片"+photoReturnBeanList.get(i).getId());
                    }

                    // Appends one line per non-empty value in the form "key": value followed by a
                    // comma, with the value unquoted; a name of Lake Club gives "Name": Lake Club,
                    // on its own line. The order follows HashMap iteration, not the order in which
                    // the fields were set.
                    for (Map.Entry<String,Object> s : additionStringMap.entrySet()) {
                        if(TextUtils.isEmpty(s.getValue().toString())){

                        }else{
                            sbPrimary.append("\""+s.getKey()+"\":"+" "+s.getValue().toString()+","+"\n");
                        }
                    }
                    // The closing brace comes after the last line's trailing comma; the finished
                    // text only goes to the debug log.
                    sbPrimary.append("}");
                    Debuglog.i("!!!@@@",sbPrimary.toString());

                    break;
            case R.id.tv_check_in_time_value://选择入住时段
                // The time dialog needs the date first because it receives isToday, which only the
                // date result sets.
                if(isCheckInDateSet){
                    hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_SELECT_TIME,isToday);
                    hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback(){
                        @Override
                        public void onClickCallback(int id) {
                            // Only OK stores the minutes and marks the time as chosen; any button
                            // dismisses the dialog.
                            if(id==R.id.btn_ok){
                                tvCheckInTime.setText(hotelSharingDialog.getDateTextInfo());
                                additionStringMap.put(checkInTimeKey, hotelSharingDialog.getMinutes());
                                isCheckInTimeSet = true;
                            }
                            hotelSharingDialog.dismiss();
                        }

                    });
                }else{
                    ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet)+" "+mContext.getString(com.dorlanor.R.string.sSportCheckInDate));
                }
                break;
            case R.id.tv_category_value://类别
                // The three count dialogs share one pattern: OK shows the selected text in the
                // tapped field and stores the selected integer under that field's key, Cancel only
                // dismisses. Each tap replaces the hotelSharingDialog field, which the callback
                // then reads.
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_ROOM_CAPACITY);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback(){
                    @Override
                    public void onClickCallback(int id) {
                        switch(id){
                            case R.id.btn_cancel:
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_ok:
                                String str = hotelSharingDialog.getSelectedValue();
                                tvCategoryValue.setText(str);
                                additionStringMap.put(categoryKey, hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                        }
                    }

                });
                break;
            case R.id.tv_total_guest_value://总人数
                // Same flow as the category, with the integer stored under totalguestKey.
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_ROOM_CAPACITY);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback(){
                    @Override
                    public void onClickCallback(int id) {
                        switch(id){
                            case R.id.btn_cancel:
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_ok:
                                String str = hotelSharingDialog.getSelectedValue();
                                tvTotalGuestValue.setText(str);
                                additionStringMap.put(totalguestKey, hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                        }
                    }

                });
                break;
            case R.id.tv_places_number_value://提供的名额
                // Same flow again under offeredPlacesNbKey; picking again overwrites the earlier
                // value.
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_ROOM_CAPACITY);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback(){
                    @Override
                    public void onClickCallback(int id) {
                        switch(id){
                            case R.id.btn_cancel:
                                hotelSharingDialog.dismiss();
                                break;
                            case R.id.btn_ok:
                                String str = hotelSharingDialog.getSelectedValue();
                                tvOfferedPlacesNbValue.setText(str);
                                additionStringMap.put(offeredPlacesNbKey, hotelSharingDialog.getSelectedIntValue());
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
        // A result without data, such as leaving the calendar without choosing, changes nothing.
        if(data!=null){
            switch(requestCode){
                case 0:
                    Calendar c = Calendar.getInstance();
                    // A null date ends the case and keeps any earlier date, label and flags.
                    date = (Date) data.getSerializableExtra("date");
                    if (date == null)
                        break;
                    // One yyyy-MM-dd format in the app locale serves the label, the stored value
                    // and the today comparison, so all three agree.
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
                    String dateStrIn = sdfDate.format(date);
                    // The full date is compared with today's date in the same format.
                    isToday = dateStrIn.equals(sdfDate.format(c.getTime()));
                    tvCheckInDate.setText(sdfDate.format(date));
                    if(date!=null){
                        // Stores the formatted string under checkInDateKey and marks the date as
                        // set, which unlocks the time picker and the publish check.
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
