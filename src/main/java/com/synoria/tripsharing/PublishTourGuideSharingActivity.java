/*
 * Runs the form for publishing a tour-guide sharing post: the user enters text fields, picks a map
 * location, a check-in date, up to four languages, a guest count, a guest type and photos. Values
 * reach the shared additionStringMap from listeners, EventBus events and onActivityResult as each
 * picker returns, and the text fields are copied in only at publish time. Photo choices and
 * cancellations arrive as separate EventBus events and are kept in two lists that are matched
 * against each other on publish. Publishing checks the name, the location and the check-in date,
 * then writes every non-empty map entry as a brace-wrapped key/value text to the debug log.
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
import com.synoria.booking.R;
import com.synoria.chat.bean.SelectPosBean;
import com.synoria.map.AlbumPreviewActivity;
import com.synoria.map.BaseActivity;
import com.synoria.map.LocalImageListActivity;
import com.synoria.map.SelectFromMapActivity;
import com.synoria.map.TripCalendarActivity;
import com.synoria.map.adapters.ImgGridViewAdapter;
import com.synoria.map.bean.ImageItem;
import com.synoria.taxi.activitys.SelectSingleActivty;
import com.synoria.tripsharing.bean.PhotoReturnBean;
import com.synoria.tripsharing.dialogs.HotelSharingDialog;
import com.synoria.utils.Bimp;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.ToastUtils;
import com.synoria.utils.Tools;
import com.synoria.views.CustomGridView;
import com.synoria.views.DelEditText;
import com.synoria.views.MarqueeTextView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishTourGuideSharingActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private MarqueeTextView topTitle;
    private EditText editShareInformation;
    private DelEditText editName, editAddress, editSharePrice, editYourOffer;
    private TextView tvTotalPriceUnit, tvSharePriceUnit, tvTotalGuestValue, tvLanguage1Value, tvLanguage2Value, tvLanguage3Value, tvLanguage4Value, tvPublish,
            tvLocation, tvCheckInDate;
    private RadioGroup rediogroupTourGuideGuestType;
    private HotelSharingDialog hotelSharingDialog;
    /**
     * Currency code read from SettingUtil in initView; it picks the symbol shown beside both price
     * fields.
     */
    private int currencyID;
    /**
     * Last check-in date returned by the calendar; it is passed back to the calendar as the
     * starting "date" extra, and stays null until the first pick.
     */
    private Date date;


    /**
     * Keys used in additionStringMap; each key becomes the quoted field name in the text built on
     * publish.
     */
    public String sharingTypeKey = "SharingType";
    public String nameKey = "Name";
    public String addressKey = "Address";
    public String locationXKey = "LocationX";
    public String locationYKey = "LocationY";
    public String checkInDateKey = "CheckInDate";
    public String checkOutDateKey = "CheckOutDate";
    public String sharingPriceKey = "sharingPrice";

    private String categoryKey = "categoryKey";
    private String totalguestKey = "totalguestKey";
    private String guestTypeKey = "guestTypeKey";
    private String tvLanguage1ValueKey = "tvLanguage1ValueKey";
    private String tvLanguage2ValueKey = "tvLanguage2ValueKey";
    private String tvLanguage3ValueKey = "tvLanguage3ValueKey";
    private String tvLanguage4ValueKey = "tvLanguage4ValueKey";
    private String yourOfferKey = "yourOfferKey";
    public String shareInformationKey = "DetailInfo";


    /**
     * Form values by key, created in initView before any listener can fire; entries are
     * overwritten on each new choice, so the map always holds the latest value per key.
     */
    private Map<String, Object> additionStringMap;


    private CustomGridView mCustomGridView;
    private ImgGridViewAdapter mAdapter;


    /**
     * Photos reported by PhotoReturnBean events, kept without duplicates as judged by equals.
     */
    private List<PhotoReturnBean> photoReturnBeanList = new ArrayList<PhotoReturnBean>();
    /**
     * Cancelled images reported by ImageItem events; on publish, their zip paths remove the
     * matching photos from photoReturnBeanList.
     */
    private List<ImageItem> cancelPhotoReturnBeanList = new ArrayList<ImageItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_tour_guide_sharing);
        mContext = this;
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView(){
        topTitle= (MarqueeTextView) findViewById(com.dorlanor.R.id.top_bar_title);
        topTitle.setText(com.dorlanor.R.string.sTourGuideSharing);
        editShareInformation =  (EditText) findViewById(R.id.edit_share_information);
        editName =  (DelEditText) findViewById(R.id.edit_name);
        editAddress =  (DelEditText) findViewById(R.id.edit_address);
        tvCheckInDate =  (TextView) findViewById(R.id.tv_check_in_date_value);
        editSharePrice =  (DelEditText) findViewById(R.id.edit_share_price);
        tvTotalGuestValue =  (TextView) findViewById(R.id.tv_total_guest_value);
        tvPublish =  (TextView) findViewById(R.id.btn_publish);
        tvLocation =  (TextView) findViewById(R.id.tv_loation_value);
        tvTotalPriceUnit =  (TextView) findViewById(R.id.tv_total_price_unit);
        tvSharePriceUnit =  (TextView) findViewById(R.id.tv_share_price_unit);
        currencyID = SettingUtil.getInstance().getCurrency();
        // Only these four currency codes set a symbol; any other code leaves the unit views with
        // their layout text.
        if (currencyID == CommonConstant.CHNCURRENCYCODE) {
            this.tvTotalPriceUnit.setText("￥");
            this.tvSharePriceUnit.setText("￥");
        } else if (currencyID == CommonConstant.USDCURRENCYCODE) {
            this.tvTotalPriceUnit.setText("$");
            this.tvSharePriceUnit.setText("$");
        } else if (currencyID == CommonConstant.EURCURRENCYCODE) {
            this.tvTotalPriceUnit.setText("€");
            this.tvSharePriceUnit.setText("€");
        } else if (currencyID == CommonConstant.GBPCURRENCYCODE) {
            this.tvTotalPriceUnit.setText("￡");
            this.tvSharePriceUnit.setText("￡");
        }

        rediogroupTourGuideGuestType =  (RadioGroup) findViewById(R.id.rediogroup_tour_guide_guest_type);
        rediogroupTourGuideGuestType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the two gender buttons counts as no limit, so the stored value
                // is always one of "male_btn", "female_btn" or "no_limit".
                if (checkedId == R.id.male_btn) {
                    additionStringMap.put(guestTypeKey, "male_btn");
                    Toast.makeText(PublishTourGuideSharingActivity.this, "male_btn", Toast.LENGTH_LONG).show();
                } else if (checkedId == R.id.female_btn) {
                    additionStringMap.put(guestTypeKey, "female_btn");
                    Toast.makeText(PublishTourGuideSharingActivity.this, "female_btn", Toast.LENGTH_LONG).show();
                } else {
                    additionStringMap.put(guestTypeKey, "no_limit");
                    Toast.makeText(PublishTourGuideSharingActivity.this, "NoLimit", Toast.LENGTH_LONG).show();
                }
            }

        });

        tvLanguage1Value =  (TextView) findViewById(R.id.tv_language_1_value);
        tvLanguage2Value =  (TextView) findViewById(R.id.tv_language_2_value);
        tvLanguage3Value =  (TextView) findViewById(R.id.tv_language_3_value);
        tvLanguage4Value =  (TextView) findViewById(R.id.tv_language_4_value);
        editYourOffer =  (DelEditText) findViewById(R.id.edit_your_offer);
        // Created after the radio listener is attached, which is harmless because that listener
        // only runs on a later user tap.
        additionStringMap = new HashMap<String, Object>();
        setClickListeners();


        mCustomGridView = (CustomGridView) this.findViewById(R.id.img_gridview);
        mCustomGridView.setOnTouchListener(listTouchListener);
       // Landscape shows 7 images per row, portrait 4.
       if (Tools.isLandscape(this))
       {
           mCustomGridView.setNumColumns(7);
       }
       else
           mCustomGridView.setNumColumns(4);
        mAdapter = new ImgGridViewAdapter(this, 1);
        mCustomGridView.setAdapter(mAdapter);

        mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Once Bimp.tempSelectBitmap holds CAN_ADD_MAX_COUNT images, every cell, the last
                // one included, opens the preview at its position.
                if (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT) {
                    Intent intent = new Intent(PublishTourGuideSharingActivity.this, AlbumPreviewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("isPreview", true);
                    startActivity(intent);
                } else if (position == mAdapter.getCount() - 1) {
                    Intent mIntent = new Intent(PublishTourGuideSharingActivity.this, LocalImageListActivity.class);
                    mIntent.putExtra("style", 9);
                    startActivity(mIntent);
                    overridePendingTransition(com.dorlanor.R.anim.activity_translate_in, com.dorlanor.R.anim.activity_translate_out);

                } else {

                    Intent intent = new Intent(PublishTourGuideSharingActivity.this, AlbumPreviewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("isPreview", true);
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * Routes all tappable form views to onClick, which tells them apart by view id.
     */
    private void setClickListeners(){
        tvLocation.setOnClickListener(this);
        tvCheckInDate.setOnClickListener(this);
        tvTotalGuestValue.setOnClickListener(this);
        tvLanguage1Value.setOnClickListener(this);
        tvLanguage2Value.setOnClickListener(this);
        tvLanguage3Value.setOnClickListener(this);
        tvLanguage4Value.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid each time the activity comes back to the foreground, such as after the
        // image list or preview activity closes.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no EventBus event reaches this activity after its
        // views are torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Y position of the last touch-down on the image grid, recorded by listTouchListener.
     */
    private float downY;
    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
            // Returning false leaves the event unconsumed, so the grid still scrolls and delivers
            // item clicks.
            return false;
        }
    };



    //订阅函数必须声明为public，只有一个参数类型
    //地图选位置回传
    @Subscribe
    public void onEventMainThread(SelectPosBean selectPos){
        // A null event only resets the shared state; location and isLocationSet stay unchanged.
        if (selectPos != null){
            tvLocation.setText(selectPos.getName());
            // Coordinates are stored as the bean returns them, not as text, and are written out
            // unquoted on publish.
            additionStringMap.put(locationXKey, selectPos.getX());
            additionStringMap.put(locationYKey, selectPos.getY());
            isLocationSet = true;

        }
        // Each event handler here resets SynoriaApplication.currState to 0, which onClick sets to
        // 5 before opening the map picker.
        SynoriaApplication.currState = 0;
    }
    //照片回传选择
    @Subscribe
    public void onEventMainThread(PhotoReturnBean mPhotoReturnBean){
        if (mPhotoReturnBean != null){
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

            //去重
            if (!photoReturnBeanList.contains(mPhotoReturnBean)) {
                photoReturnBeanList.add(mPhotoReturnBean);
            }


        }
        SynoriaApplication.currState = 0;
    }

    @Subscribe
    public void onEventMainThread(ImageItem imageItem){
        Debuglog.i("回传的照片", "调用");
        if (imageItem != null){
            Debuglog.i("取消的回传的照片", imageItem.getSourcePath());
            // Same dedupe as for photos, here by ImageItem.equals.
            if (!cancelPhotoReturnBeanList.contains(imageItem)) {
                cancelPhotoReturnBeanList.add(imageItem);
            }
        }
        SynoriaApplication.currState = 0;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_loation_value:
                // Set before the map activity starts; the SelectPosBean handler clears it when the
                // result comes back.
                SynoriaApplication.currState = 5;
                Intent intent1 = new Intent(mContext, SelectFromMapActivity.class);
                intent1.putExtra("isCanSearch", true);
                startActivity(intent1);

                break;
            case R.id.tv_check_in_date_value:
                Intent checkInIntent = new Intent(mContext, TripCalendarActivity.class);
                // Request code 0 is how onActivityResult recognises the calendar result.
                checkInIntent.putExtra("date", date);
                startActivityForResult(checkInIntent, 0);
                break;
            case R.id.btn_publish:
                //验证不为空
                if (TextUtils.isEmpty(editName.getText().toString())) {
                    // The prompt is two resource strings joined by one space.
                    String prompt = mContext.getString(com.dorlanor.R.string.sPleaseInput) + " ";
                    prompt += mContext.getString(com.dorlanor.R.string.sHotelName);
                    ToastUtils.showToast(mContext, prompt);
                } else if (!isLocationSet) {
                    String prompt = mContext.getString(com.dorlanor.R.string.sPleaseSet) + " ";
                    prompt += mContext.getString(com.dorlanor.R.string.sHotelLocation);
                    ToastUtils.showToast(mContext, prompt);
                } else if (!isCheckInDateSet) {
                    String prompt = mContext.getString(com.dorlanor.R.string.sPleaseSet) + " ";
                    prompt += mContext.getString(com.dorlanor.R.string.sCheckInDate);
                    ToastUtils.showToast(mContext, prompt);
                } else {
                    // The opening brace is appended first; map entries follow, each on its own
                    // line, and the closing brace comes last.
                    StringBuffer sbPrimary = new StringBuffer();
                    sbPrimary.append("{\n");
                    // Text fields are copied into the map only here, so the map carries their
                    // latest text at publish time, including empty strings.
                    additionStringMap.put(nameKey, editName.getText().toString());

                    additionStringMap.put(addressKey, editAddress.getText().toString());
                    additionStringMap.put(sharingPriceKey, editSharePrice.getText().toString());
                    additionStringMap.put(shareInformationKey, editShareInformation.getText().toString());
                    additionStringMap.put(tvLanguage1ValueKey, tvLanguage1Value.getText().toString());
                    additionStringMap.put(tvLanguage2ValueKey, tvLanguage2Value.getText().toString());
                    additionStringMap.put(tvLanguage3ValueKey, tvLanguage3Value.getText().toString());
                    additionStringMap.put(tvLanguage4ValueKey, tvLanguage4Value.getText().toString());
                    additionStringMap.put(yourOfferKey, editYourOffer.getText().toString());

                    Debuglog.i("回传的照片", "回调的图片" + photoReturnBeanList.size());
                    Debuglog.i("回传的照片", "回调删除的图片" + cancelPhotoReturnBeanList.size());
                    // Removes every photo whose old URL equals a cancelled item's zip path.
                    // Example: photos A, B, C with B cancelled; at i = 1 B is removed, i drops to
                    // 0 and the loop moves to 1, so C is still checked.
                    for (int i = 0; i < photoReturnBeanList.size(); i++) {
                        for (int j = 0; j < cancelPhotoReturnBeanList.size(); j++) {
                            if (photoReturnBeanList.get(i).getOldUrl().equals(cancelPhotoReturnBeanList.get(j).getZipPath())) {
                                photoReturnBeanList.remove(i);
                                // the next item has moved into index i
                                i--;
                                break;
                            }
                        }
                    }


                    for (int i = 0; i<photoReturnBeanList.size(); i++){
                        Debuglog.i("回传的照片", "最终回传的照片" + photoReturnBeanList.get(i).getId());
                    }


                    // Entries come out in HashMap iteration order, not insertion order. Empty
                    // values are skipped; each kept entry is written as quoted key, colon, the
                    // value's toString without quotes, and a trailing comma, for example "Name":
                    // Lake tour, on its own line.
                    for (Map.Entry<String, Object> entry : additionStringMap.entrySet()) {
                        if (!TextUtils.isEmpty(entry.getValue().toString())) {
                            sbPrimary.append("\"" + entry.getKey() + "\": " + entry.getValue() + ",\n");
                        }
                    }

                    sbPrimary.append("}");
                    Debuglog.i("!!!@@@", sbPrimary.toString());
                }

                break;
            case R.id.tv_total_guest_value:
                // A fresh dialog is made on every tap; the field holds it so the callback can read
                // and dismiss it.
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
                                tvTotalGuestValue.setText(str);
                                // The view shows the dialog's text value while the map stores its
                                // integer value under totalguestKey.
                                additionStringMap.put(totalguestKey, hotelSharingDialog.getSelectedIntValue());
                                hotelSharingDialog.dismiss();
                                break;
                            default:
                                break;
                        }

                    }
                });

                break;
            case R.id.tv_language_1_value:
                Intent mIntent = new Intent(this, SelectSingleActivty.class);
                // The slot's stored index, "-1" before any choice, is parsed and sent as the
                // starting position of the single-choice list.
                mIntent.putExtra("position", Integer.parseInt(typeLanguage1));
                mIntent.putExtra("title", getString(com.dorlanor.R.string.sLanguage));
                mIntent.putExtra("list", (Serializable) Arrays.asList(getResources().getStringArray(com.dorlanor.R.array.language_type)));
                // Request codes 999, 998, 997 and 996 stand for language slots 1 to 4, and
                // onActivityResult uses them to pick the slot to update.
                startActivityForResult(mIntent, 999);


                break;
            case R.id.tv_language_2_value:

                Intent mIntent1 = new Intent(this, SelectSingleActivty.class);
                mIntent1.putExtra("position", Integer.parseInt(typeLanguage2));
                mIntent1.putExtra("title", getString(com.dorlanor.R.string.sLanguage));
                mIntent1.putExtra("list", (Serializable) Arrays.asList(getResources().getStringArray(com.dorlanor.R.array.language_type)));
                startActivityForResult(mIntent1, 998);

                break;
            case R.id.tv_language_3_value:

                Intent mIntent2 = new Intent(this, SelectSingleActivty.class);
                mIntent2.putExtra("position", Integer.parseInt(typeLanguage3));
                mIntent2.putExtra("title", getString(com.dorlanor.R.string.sLanguage));
                mIntent2.putExtra("list", (Serializable) Arrays.asList(getResources().getStringArray(com.dorlanor.R.array.language_type)));
                startActivityForResult(mIntent2, 997);

                break;
            case R.id.tv_language_4_value:

                Intent mIntent3 = new Intent(this, SelectSingleActivty.class);
                mIntent3.putExtra("position", Integer.parseInt(typeLanguage4));
                mIntent3.putExtra("title", getString(com.dorlanor.R.string.sLanguage));
                mIntent3.putExtra("list", (Serializable) Arrays.asList(getResources().getStringArray(com.dorlanor.R.array.language_type)));
                startActivityForResult(mIntent3, 996);

                break;

        }
    }
    /**
     * Index of the chosen language per slot, stored as the string the picker returns, and parsed
     * back to int when the picker is reopened.
     */
    String typeLanguage1 = "-1", typeLanguage2 = "-1", typeLanguage3 = "-1", typeLanguage4 = "-1";
    private boolean isLocationSet = false;//判断用于编辑界面的提交是否能验证地址
    private boolean isCheckInDateSet = false;//判断用于编辑界面的提交是否能验证checkInDate

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent, as when a picker closes without returning data, changes nothing.
        if (data != null) {
            switch (requestCode) {


                case 999:
                    // The returned index is kept for reopening the picker; the shown text comes
                    // from "content", and the language map entries are only filled from these
                    // views at publish.
                    typeLanguage1 = data.getStringExtra("position");
                    tvLanguage1Value.setText(data.getStringExtra("content").toString());
                    ;
                    break;
                case 998:
                    typeLanguage2 = data.getStringExtra("position");
                    tvLanguage2Value.setText(data.getStringExtra("content").toString());
                    break;
                case 997:
                    typeLanguage3 = data.getStringExtra("position");
                    tvLanguage3Value.setText(data.getStringExtra("content").toString());
                    break;
                case 996:
                    typeLanguage4 = data.getStringExtra("position");
                    tvLanguage4Value.setText(data.getStringExtra("content").toString());
                    break;

                case 0:

                    // The calendar returns a Date under "date"; a null value leaves the earlier
                    // text and flag untouched.
                    date = (Date) data.getSerializableExtra("date");
                    if (date == null)
                        break;
                    // Formatted as yyyy-MM-dd with the app locale, and the same string is shown
                    // and stored under checkInDateKey.
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Tools.getAppLocale());
                    String dateStrIn = sdfDate.format(date);
                    tvCheckInDate.setText(sdfDate.format(date));
                    if (date != null) {
                        additionStringMap.put(checkInDateKey, dateStrIn);
                        // Marks the date as set so the publish check for check-in date passes.
                        isCheckInDateSet = true;
                    }


                // Case 0 falls through to here, which only breaks.
                default:
                    break;
            }
        }
    }




}
