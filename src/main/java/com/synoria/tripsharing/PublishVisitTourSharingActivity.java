/*
 * Runs a form screen for publishing a city visit tour share. It gathers values into one map from
 * text fields, a radio group, pick dialogs, a map picker and a calendar screen. The location comes
 * in as a SelectPosBean event and the date through onActivityResult with request code 0. Chosen
 * and cancelled photos come in as PhotoReturnBean and ImageItem events on the main thread. The
 * time picker opens only after a date is set, and publishing checks the name, location, date and
 * time in that order. When all four are present, the field texts join the map, cancelled photos
 * are dropped, and the non-empty entries are written to the debug log as brace-wrapped text.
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
import java.util.List;
import java.util.Map;

/**
 * <p>Description:发布城市游 </p>
 */
public class PublishVisitTourSharingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and used as the context for intents, dialogs and toasts.
     */
    private Context mContext;
    private MarqueeTextView topTitle;

    private TextView tvLocation;//城市位置
    private TextView tvCheckInDate;//日程 起止日期
    private TextView tvCheckInTime;

    private TextView tvSharePriceUnit;//城市资费类型
    private TextView tvPublish;//发布
    /**
     * Read once in initView from SettingUtil and used only to choose the symbol shown beside the
     * share price.
     */
    private int currencyID;

    private DelEditText editName;
    private DelEditText editAddress;// 详细地址
    private DelEditText editSharePrice;// 你的分摊金额
    private EditText editShareInformation;// 分享信息
    private DelEditText editYourOffer;// 你的要约

    /**
     * Keys under which values are stored in additionStringMap; on publish each key is written in
     * quotes ahead of its value.
     */
    public String sharingTypeKey = "SharingType";
    public String nameKey = "Name";
    public String addressKey = "Address";
    public String locationXKey = "LocationX";
    public String locationYKey = "LocationY";
    public String checkInDateKey = "CheckInDate";
    /**
     * The check-in time picked in the dialog is stored under this key as the dialog's minute
     * value.
     */
    public String checkInTimeKey = "CheckOutDate";
    public String sharingPriceKey = "sharingPrice";
    private String categoryKey = "categoryKey";
    private String totalguestKey = "totalguestKey";
    private String offeredPlacesNbKey = "offeredPlacesNbKey";
    private String guestTypeKey = "guestTypeKey";
    private String yourOfferKey = "yourOfferKey";
    public String shareInformationKey = "DetailInfo";

    private TextView tvCategoryValue;//分类
    private TextView tvTotalGuestValue;//total空位
    private TextView tvOfferedPlacesNbValue;//空位
    private RadioGroup rediogroupVisitTourGuestType;//同行人类型


    /**
     * Holds the most recently opened picker dialog; each callback reads this field, so it always
     * acts on the dialog that was opened last.
     */
    private HotelSharingDialog hotelSharingDialog;
    private ImgGridViewAdapter mAdapter;
    private CustomGridView mCustomGridView;

    /**
     * The last date returned by the calendar screen, or null until one arrives; it is sent back to
     * the calendar as the "date" extra the next time it opens.
     */
    private Date date;

    /**
     * Vertical position of the most recent touch-down on the photo grid.
     */
    private   float downY;

    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only ACTION_DOWN is recorded, and returning false leaves the event unconsumed so the
            // grid still handles its own item clicks.
            switch (event.getAction()) {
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
     * Collects every value to be published: strings from text fields and the radio group, integer
     * choices from dialogs, the formatted date, and the X and Y values from the map pick.
     */
    private Map<String, Object> additionStringMap;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_visit_tour_sharing);
        mContext = this;
        // Registration here is paired with the unregister call in onDestroy; without it none of
        // the three onEventMainThread handlers would receive events.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * 获取控件
     */
    private void initView() {
        topTitle = (MarqueeTextView) findViewById(com.dorlanor.R.id.top_bar_title);
        topTitle.setText(com.dorlanor.R.string.sVisitTourSharing);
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
        tvSharePriceUnit = (TextView) findViewById(R.id.tv_share_price_unit);

        tvPublish = (TextView) findViewById(R.id.btn_publish);

        // If the stored currency matches none of the four codes below, the unit view keeps
        // whatever text the layout gives it.
        currencyID = SettingUtil.getInstance().getCurrency();
        if (currencyID == CommonConstant.CHNCURRENCYCODE)
            tvSharePriceUnit.setText("￥");
        else if (currencyID == CommonConstant.USDCURRENCYCODE)
            tvSharePriceUnit.setText("$");
        else if (currencyID == CommonConstant.EURCURRENCYCODE)
            tvSharePriceUnit.setText("€");
        else if (currencyID == CommonConstant.GBPCURRENCYCODE)
            tvSharePriceUnit.setText("￡");
        rediogroupVisitTourGuestType  = (RadioGroup) findViewById(R.id.rediogroup_visit_tour_guest_type);
        // Every checked id other than the two named buttons maps to "no_limit", including the -1
        // that RadioGroup reports when the check is cleared.
        rediogroupVisitTourGuestType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.male_btn) {
                    additionStringMap.put(guestTypeKey, "male_btn");
                    Toast.makeText(PublishVisitTourSharingActivity.this, "male_btn", Toast.LENGTH_LONG).show();
                } else if (checkedId == R.id.female_btn) {
                    additionStringMap.put(guestTypeKey, "female_btn");
                    Toast.makeText(PublishVisitTourSharingActivity.this, "female_btn", Toast.LENGTH_LONG).show();
                } else {
                    additionStringMap.put(guestTypeKey, "no_limit");
                    Toast.makeText(PublishVisitTourSharingActivity.this, "NoLimit", Toast.LENGTH_LONG).show();
                }
            }
        });

        editYourOffer= (DelEditText) findViewById(R.id.edit_your_offer);

                /**添加用户信息*/
        additionStringMap = new HashMap<String, Object>();

        // These listeners and the radio listener above write into additionStringMap, which is
        // created just before this line; none of them can fire until the user interacts, so the
        // map already exists when they run.
        setClickListeners();


        mCustomGridView = (CustomGridView) findViewById(R.id.img_gridview);
        mCustomGridView.setOnTouchListener(listTouchListener);

        // Seven columns in landscape and four in portrait.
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
                // When the selection in Bimp.tempSelectBitmap has reached its maximum, every tile
                // opens the preview at its position. Otherwise the last position acts as the add
                // slot and opens the local image list with style 9, and all other tiles open the
                // preview.
                if (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT) {
                    Intent intent = new Intent(PublishVisitTourSharingActivity.this, AlbumPreviewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("isPreview", true);
                    startActivity(intent);
                } else {
                    if (position == mAdapter.getCount() - 1) {
                        Intent intent = new Intent(PublishVisitTourSharingActivity.this, LocalImageListActivity.class);
                        intent.putExtra("style", 9);
                        startActivity(intent);
                        overridePendingTransition(com.dorlanor.R.anim.activity_translate_in, com.dorlanor.R.anim.activity_translate_out);
                    } else {
                        Intent intent = new Intent(PublishVisitTourSharingActivity.this, AlbumPreviewActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("isPreview", true);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Sends clicks on all seven interactive views to onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        tvPublish.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvCheckInDate.setOnClickListener(this);
        tvCheckInTime.setOnClickListener(this);
        tvCategoryValue.setOnClickListener(this);
        tvTotalGuestValue.setOnClickListener(this);
        tvOfferedPlacesNbValue.setOnClickListener(this);

    }



    /**
     * Photos reported back through PhotoReturnBean events, in the order they arrive. A bean the
     * list already contains by its equals is not added twice.
     */
    private List<PhotoReturnBean> photoReturnBeanList = new ArrayList<>();
    /**
     * Images reported as cancelled; on publish, any photo whose old URL equals one of these items'
     * zip paths is removed from photoReturnBeanList.
     */
    private List<ImageItem> cancelPhotoReturnBeanList = new ArrayList<>();

    /**
     * 图片回传
     * 这里会受到两种情况的回传，有视频的和没有视频两种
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
            Debuglog.i("回传的照片", "回传的照片=========" + mPhotoReturnBean.getId());
            // Events can repeat for the same photo, so the contains check keeps the list from
            // holding the same bean twice.
            if (!photoReturnBeanList.contains(mPhotoReturnBean)) {
                photoReturnBeanList.add(mPhotoReturnBean);
            }
        }
        // Reset to 0 even for a null event, matching the other two handlers that clear the 5 set
        // before the map picker opens.
        SynoriaApplication.currState = 0;
    }

    /**
     * 取消图片回传
     */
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

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the grid when this screen returns to the front, so photos picked or removed on
        // the image list or preview screens are shown.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering further events to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Flags checked by the publish button. Each is set true only when its value has been stored in
     * additionStringMap.
     */
    private boolean isLocationSet = false;
    private boolean isCheckInDateSet = false;
    private boolean isCheckInTimeSet = false;
    /**
     * True when the picked date formats to today's yyyy-MM-dd string; it is passed to the time
     * dialog.
     */
    private boolean isToday = false;


    /**
     * 接收从SelectFromMapActivity传来的event
     * @param selectPosBean
     */
    @Subscribe
    public void onEventMainThread(SelectPosBean selectPosBean) {
         // A null event changes nothing but still resets currState.
         if (selectPosBean != null) {
            tvLocation.setText(selectPosBean.getName());
            // The raw X and Y values go into the map as they come, while the text view shows only
            // the place name.
            additionStringMap.put(locationXKey, selectPosBean.getX());
            additionStringMap.put(locationYKey, selectPosBean.getY());
            isLocationSet = true;
        }
        SynoriaApplication.currState = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //城市位置
            case R.id.tv_loation_value:
                // Set to 5 before the map picker opens; each event handler in this activity sets
                // it back to 0.
                SynoriaApplication.currState = 5;
                Intent intent = new Intent(mContext, SelectFromMapActivity.class);
                intent.putExtra("isCanSearch", true);
                startActivity(intent);
                break;
            //日程 起止日期
            case R.id.tv_check_in_date_value:
                Intent checkInIntent = new Intent(mContext, TripCalendarActivity.class);
                checkInIntent.putExtra("date", date);
                // Request code 0 is the only one onActivityResult handles.
                startActivityForResult(checkInIntent, 0);
                break;

            case R.id.btn_publish:
                {
                    // The first missing item shows a toast and breaks out of the switch, so
                    // publishing stops there. For example, with a name and location but no date,
                    // the date message is shown and the time is never checked.
                    if (TextUtils.isEmpty(editName.getText().toString())) {
                        ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseInput) + " " + mContext.getString(com.dorlanor.R.string.sHotelName));
                        break;
                    } else if (!isLocationSet) {
                        ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sHotelLocation));
                        break;
                    } else if (!isCheckInDateSet) {
                        ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sCheckInDate));
                        break;
                    }
                    else if (!isCheckInTimeSet) {
                        ToastUtils.showToast(mContext, mContext.getString(com.dorlanor.R.string.sPleaseSet) + " " + mContext.getString(com.dorlanor.R.string.sSportCheckInTime));
                        break;
                    }
                    StringBuffer sbPrimary = new StringBuffer("{\n");
                    // The text fields are read only at publish time, so edits made after any
                    // picker was used are still included.
                    additionStringMap.put(nameKey, editName.getText().toString());
                    additionStringMap.put(addressKey, editAddress.getText().toString());
                    additionStringMap.put(sharingPriceKey, editSharePrice.getText().toString());
                    additionStringMap.put(shareInformationKey, editShareInformation.getText().toString());
                    additionStringMap.put(yourOfferKey, editYourOffer.getText().toString());

                    Debuglog.i("回传的照片", "回调的图片" + photoReturnBeanList.size());
                    Debuglog.i("回传的照片", "回调删除的图片" + cancelPhotoReturnBeanList.size());
                    // 将要删除的图片在上传列表中删除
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
                    // Entries whose value prints as an empty string are skipped, so a blank
                    // address adds no line. Each kept entry becomes a quoted key, a colon, the
                    // unquoted value and a trailing comma; for example, a name Tour gives "Name":
                    // Tour followed by a comma. HashMap iteration order is unspecified, so the
                    // order of the lines can change.
                    for (Map.Entry<String, Object> entry : additionStringMap.entrySet()) {
                        if (!TextUtils.isEmpty(entry.getValue().toString())) {
                            sbPrimary.append("\"" + entry.getKey() + "\": " + entry.getValue() + ",\n");
                        }
                    }
                    sbPrimary.append("}");
                    Debuglog.i("!!!@@@", sbPrimary.toString());

                    break;
                }

            case R.id.tv_check_in_time_value:
                // The time dialog needs isToday, which is only known after a date has been picked,
                // so without a date a prompt is shown instead.
                if (isCheckInDateSet) {
                    hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_SELECT_TIME, isToday);
                    hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                        @Override
                        public void onClickCallback(int id) {
                            // Only the OK button stores the time; any other callback id just
                            // closes the dialog.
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

            //分类
            case R.id.tv_category_value:
                // The view shows the dialog's text choice, while the map stores the matching
                // integer value under categoryKey.
                hotelSharingDialog = new HotelSharingDialog(mContext, HotelSharingDialog.TYPE_SHOP_TOUR_CATEGORY);
                hotelSharingDialog.show(new HotelSharingDialog.SelectDialogCallback() {
                    @Override
                    public void onClickCallback(int id) {
                        switch (id) {

                            // Ids other than OK and cancel fall through the switch and leave the
                            // dialog open.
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
            //空位
            case R.id.tv_total_guest_value:
                // Uses the same room-capacity dialog type as the offered places picker below; only
                // the target view and map key differ.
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
            //空位
            case R.id.tv_places_number_value:
                // Stores the chosen integer under offeredPlacesNbKey, separate from the total
                // guest value even though the dialog type is the same.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the data intent is checked; resultCode is not. A calendar screen that closes
        // without returning data changes nothing here.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    // A null date leaves all the date state unchanged, so isCheckInDateSet keeps
                    // its earlier value.
                    date = (Date) data.getSerializableExtra("date");
                    if (date == null)
                        break;

                    // The pattern drops the time of day, so any moment of the current day counts
                    // as today in the comparison below.
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
                    String dateStrIn = sdfDate.format(date);
                    // The full date is compared with today's date in the same format.
                    isToday = dateStrIn.equals(sdfDate.format(new Date()));
                    tvCheckInDate.setText(sdfDate.format(date));
                    if (date != null) {
                        // The date is stored as the yyyy-MM-dd string, not as the Date object, so
                        // the published text shows that formatted form.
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
