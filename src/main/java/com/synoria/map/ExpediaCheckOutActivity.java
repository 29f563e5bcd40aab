/*
 * Shows a checkout screen for one cart entry and, once guest and contact details pass validation,
 * hands the booking to a card payment screen. onCreate reads the serialized cart, binds the views,
 * then builds a CheckOutBean from the cart and renders it in fillView. fillView adds per-room
 * guest rows whose text watchers write names straight into the shared guestList, so
 * checkInformation reads guest names from that list rather than from the views. The price path
 * splits on isbPayNow: pay-now totals go through Tools.setPrice and are charged, while pay-later
 * totals are formatted in the cart currency and the amount due now is shown as zero. A RESULT_OK
 * from the payment screen removes the cart entry from the stored cart list and closes this screen.
 */
package com.synoria.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.beans.hotelbean.BedTypeBean;
import com.common.beans.hotelbean.HotelFeeBean;
import com.common.beans.hotelbean.Surcharge;
import com.common.beans.hotelbean.ValueAdds;
import com.common.utils.tools.ToastUtils;
import com.synoria.booking.R;
import com.synoria.db.CartOperDb;
import com.synoria.map.bean.AddressInfoBean;
import com.synoria.map.bean.CartBean;
import com.synoria.map.bean.CheckOutBean;
import com.synoria.map.bean.GuestInfoBean;
import com.synoria.map.bean.HotelPeopleSetBean;
import com.synoria.map.bean.ReservationInfo;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.HotelLogic;
import com.synoria.utils.CartUtils;
import com.synoria.utils.DateUtils;
import com.synoria.utils.PhoneUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.synoria.views.BedChooseView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles its own clicks through one switch on view id, so every clickable view registered with
 * this listener must have a case in onClick.
 */
public class ExpediaCheckOutActivity extends BaseActivity implements OnClickListener {
	private View adultLayout,childLayout,additionalRequestLayout;
	private View checkInLayout,checkOutLayout,roomLayout,nightLayout,averageLayout;
	private TextView bedTypeTv;
	/**
	 * Price and summary text views filled once by fillView; totalVauleTv and totalPriceBottomTv
	 * both show the amount due now.
	 */
	private TextView totalVauleTv,checkInTv,addressTv,checkOutTv,averagePriceTv,nightCountTv,nightPriceTv,roomAreaTv,cancelPolicyTv,totalPriceBottomTv,
			nameTv,giftTv,roomGroupTv,roomTypeTv;
	/**
	 * Cart entry from the "cart" extra; it is null when the extra is missing, and then nothing is
	 * rendered.
	 */
	private CartBean cartBean;
	/**
	 * Carries all booking state to the payment screen, including guest names, counts, email and
	 * phone.
	 */
	private CheckOutBean checkOutBean;
	private View hotelPickUpLayout,dateBirthLayout,giftLayout,addressLayout,freeCancelLayout,payLaterLayout,instructionLayout,freeCancelClickLayout,noteLayout;
	private TextView cancelTipText,roomAdditionalBenefitsTv,roomCountTv,payLaterTv;
	private TextView hotelPhoneTv;
	private LinearLayout surChargeLayout,peopleInfoLayout;
	private EditText telEt,emailEt;
	private SimpleDraweeView hotelImg;
	private ImageView poiImg;
	/**
	 * Holds the activity itself so the focus-listener and toast code inside anonymous classes has
	 * a Context to use.
	 */
	private Context mContext;
	private ReservationInfo reservationInfo;
	private AddressInfoBean addressInfoBean;
	/**
	 * Taken from checkOutBean in initData; fillView reads entry i for room i, and checkInformation
	 * loops over the whole list.
	 */
	List<GuestInfoBean> guestList;
	private BitmapUtils bitmapUtils;
	/**
	 * Pay-now total set by fillView and sent as the "price" extra; the pay-later branch computes
	 * its total into a local variable instead, so this field keeps its default there.
	 */
	private float totalPrice;
	/**
	 * Kept so the phone row's click handler dials the same number that fillView displayed.
	 */
	private String hotelPhoneNumber;
    /**
     * Guard in checkOut that blocks a second booking request until the first callback arrives.
     */
    private boolean isBooking=false;
	/**
	 * Order matters: the intent data must be read before initData, and initView must run before
	 * fillView writes to the views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expedia_checkout);
        mContext=this;
        getIntentData();
		initView();
        initData();
	}

	/**
	 * Reads only the cart; every other value shown comes from the CheckOutBean built around it.
	 */
	private void getIntentData() {
		cartBean = (CartBean) getIntent().getSerializableExtra("cart");
	}

	/**
	 * Binds every view and registers click and focus listeners; it does not read cartBean, so it
	 * is safe to run before data is loaded.
	 */
	private void initView() {
		nameTv=(TextView)findViewById(R.id.textview_name);
		addressTv=(TextView)findViewById(R.id.textview_address);
		totalVauleTv=(TextView)findViewById(R.id.textview_total_price);
		adultLayout=findViewById(R.id.layout_adult_price);
		childLayout=findViewById(R.id.layout_child_price);
		checkInLayout=findViewById(R.id.layout_checkIn);
		checkOutLayout=findViewById(R.id.layout_checkOut);
		averageLayout=findViewById(R.id.layout_average_price);
		roomLayout=findViewById(R.id.layout_rooms);
		nightLayout=findViewById(R.id.layout_nights);
		checkInTv=(TextView)findViewById(R.id.textview_checkIn);
		checkOutTv=(TextView)findViewById(R.id.textview_checkOut);
		averagePriceTv=(TextView)findViewById(R.id.textview_average_price);
		roomAreaTv=(TextView)findViewById(R.id.textview_roomarea);
		nightCountTv=(TextView)findViewById(R.id.textview_night_title);
		nightPriceTv=(TextView)findViewById(R.id.textview_night_price);
		hotelPickUpLayout=findViewById(R.id.layout_hotel_pick_up);
		dateBirthLayout=findViewById(R.id.layout_date_birth);
		additionalRequestLayout=findViewById(R.id.layout_additional_request);
		poiImg=(ImageView)findViewById(R.id.img);
		hotelImg=(SimpleDraweeView)findViewById(R.id.hotel_img);
		addressLayout=findViewById(R.id.layout_address);
		// These locals hide the fields of the same name; they only set the "Check in:" and "Check
		// out:" labels, and the fields bound above still hold the date values.
		TextView checkInTv=(TextView)findViewById(R.id.checkin);
		checkInTv.setText(getString(com.dorlanor.R.string.sHotelCheckIn)+": ");
		TextView checkOutTv=(TextView)findViewById(R.id.checkout);
		checkOutTv.setText(getString(com.dorlanor.R.string.sHotelCheckOut)+": ");
		giftTv=(TextView)findViewById(com.dorlanor.R.id.textview_boobuz_gift);
		peopleInfoLayout=(LinearLayout)findViewById(R.id.layout_people_info);
		roomGroupTv=(TextView)findViewById(R.id.textview_roomgroup);
		roomTypeTv=(TextView)findViewById(R.id.textview_room_name);
		bedTypeTv=(TextView)findViewById(R.id.textview_bed_name);
		freeCancelLayout=findViewById(R.id.layout_free_cancel);
		cancelPolicyTv=(TextView)findViewById(R.id.textview_cancel_policy);
        freeCancelLayout.setOnClickListener(this);
		surChargeLayout=(LinearLayout)findViewById(R.id.layout_surcharge);
		payLaterTv=(TextView)findViewById(R.id.textview_pay_later);
		instructionLayout=findViewById(R.id.layout_checkin_instructions);
		freeCancelClickLayout=findViewById(R.id.layout_free_cancellation);
		noteLayout=findViewById(R.id.layout_room_note);
		payLaterLayout =findViewById(R.id.layout_pay_later);
		totalPriceBottomTv=(TextView)findViewById(R.id.textview_price);
		((TextView)findViewById(com.dorlanor.R.id.top_bar_title)).setText(com.dorlanor.R.string.sPurchaseCheckout);
		findViewById(com.dorlanor.R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.textview_card).setOnClickListener(this);
		telEt=(EditText)findViewById(R.id.edittext_book_phone);
		// When the field loses focus while empty, the hint turns red and a toast appears; nothing
		// in this class turns the hint colour back.
		telEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && telEt.getText().toString().isEmpty()){
					telEt.setHintTextColor(getResources().getColor(com.dorlanor.R.color.red));
					Tools.showToast(com.dorlanor.R.string.sInvalidPhoneNumber);
				}
			}
		});
		emailEt=(EditText)findViewById(R.id.edittext_book_email);
		emailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && emailEt.getText().toString().isEmpty()){
					emailEt.setHintTextColor(getResources().getColor(com.dorlanor.R.color.red));
					Tools.showToast(com.dorlanor.R.string.sAlertInputCorrectEmail);
				}
			}
		});
		giftLayout=findViewById(R.id.layout_boobuz_gift);
		giftLayout.setOnClickListener(this);
		cancelTipText=(TextView)findViewById(R.id.cancel_tip);
		roomAdditionalBenefitsTv=(TextView)findViewById(R.id.tv_additional_benefits);
		roomCountTv=(TextView)findViewById(R.id.tv_room_count_value);
		hotelPhoneTv=(TextView)findViewById(R.id.tv_phone_value);
		hotelPhoneTv.setOnClickListener(this);
	}

	/**
	 * With a null cart this does nothing more than create an empty CheckOutBean, guestList stays
	 * null, and checkInformation then always returns false.
	 */
	private void initData() {
		checkOutBean = new CheckOutBean();
		if (cartBean != null){
            checkOutBean.setStaticLat(cartBean.getStaticLat());
            checkOutBean.setStaticLng(cartBean.getStaticLng());
            checkOutBean.setStaticName(cartBean.getStaticName());
            checkOutBean.setCartBean(cartBean);
            bitmapUtils = Utils.configBitmapUtil(this, bitmapUtils, true,
                    Tools.getPhotoPath(this));
            // Read after setCartBean; fillView indexes this list by room number without any size
            // check.
            guestList = checkOutBean.getGuestList();
            fillView(checkOutBean);
		}
	}

	/**
	 * Renders every section from the bean; the surcharge, guest and hotel fee rows are appended
	 * with addView and never cleared, so each extra call adds another set of rows.
	 */
	public void fillView(final CheckOutBean bean){
		if (bean.getRoomUrl()!=null){
			ImageLoader.loadImage(hotelImg,bean.getRoomUrl(),com.dorlanor.R.drawable.poiphoto_50);
		}else{
			ImageLoader.loadDrawable(hotelImg,com.dorlanor.R.drawable.poiphoto_50);
		}
		// A null phone number leaves the text empty; tapping it still passes that value to
		// PhoneUtils.
		hotelPhoneNumber=bean.getHotelPhoneNumber();
		hotelPhoneTv.setText(hotelPhoneNumber);
		// Dereferences the book-info bean and its room bean with no null check; only the
		// value-adds object itself is optional.
		ValueAdds valueAdds=bean.getPoiDetailBookInfoBean().hotelRoomBean.getValueAdds();
		if (valueAdds!=null){
			roomAdditionalBenefitsTv.setVisibility(View.VISIBLE);
			roomAdditionalBenefitsTv.setText(valueAdds.getAdditioinalBenefits());
		}

		roomCountTv.setText(""+bean.getCount());
		// When the bean has no room group, the fixed string "2" is passed to
		// Tools.getPeoleListByRooms instead.
		String roomGroup;
		if (bean.getRoomGroup()==null){
			roomGroup="2";
		}else{
			roomGroup=bean.getRoomGroup();
		}
		List<HotelPeopleSetBean> hotelPeopleSetBeanList=Tools.getPeoleListByRooms(roomGroup);
		if (hotelPeopleSetBeanList != null && hotelPeopleSetBeanList.size() != 0) {
			// Only the first people set is shown and stored, even when the list holds several; its
			// adult and child counts are copied into checkOutBean.
			HotelPeopleSetBean hotelPeopleSetBean=hotelPeopleSetBeanList.get(0);
			StringBuffer stringBuffer=new StringBuffer();
			int adultCount=hotelPeopleSetBean.getAdultCount();
			if (adultCount==1){
				stringBuffer.append(getString(com.dorlanor.R.string.s1Adult));
			}else{
				stringBuffer.append(String.format(getString(com.dorlanor.R.string.sSeveralAdults),adultCount));
			}

			int childCount=hotelPeopleSetBean.getChildCount();
			if (childCount!=0){
				stringBuffer.append(", ");
				if (childCount==1){
					stringBuffer.append(getString(com.dorlanor.R.string.s1Child));
				}else{
					stringBuffer.append(String.format(getString(com.dorlanor.R.string.sSeveralChildren),childCount));
				}
				// Builds text such as the adult phrase, then ", ", the child phrase and the child
				// ages in parentheses; with no children only the adult phrase is shown.
				stringBuffer.append("("+hotelPeopleSetBean.getChildAge()+")");
			}
			roomGroupTv.setText(stringBuffer.toString());
			roomGroupTv.setVisibility(View.VISIBLE);
			checkOutBean.setAdultCount(adultCount);
			checkOutBean.setChildCount(childCount);
		}else{
			roomGroupTv.setVisibility(View.GONE);
		}
		// Bed descriptions are joined with the localized "or", for example three types give "A or
		// B or C"; the note row appears only when there is more than one choice.
		List<BedTypeBean> bedTypeBeanList=bean.getBedTypeBeanList();
		if (bedTypeBeanList!=null&&bedTypeBeanList.size()!=0){
			bedTypeTv.setVisibility(View.VISIBLE);
			StringBuffer stringBuffer=new StringBuffer();
			for (int i=0;i<bedTypeBeanList.size();i++){
				BedTypeBean bedTypeBean=bedTypeBeanList.get(i);
				stringBuffer.append(bedTypeBean.getDescription());
				if (i!=bedTypeBeanList.size()-1){
					stringBuffer.append(" "+getString(com.dorlanor.R.string.sOr)+" ");
				}
			}
			bedTypeTv.setText(stringBuffer.toString());
			if (bedTypeBeanList.size()!=1){
				noteLayout.setVisibility(View.VISIBLE);
			}else{
				noteLayout.setVisibility(View.GONE);
			}
		}else{
			bedTypeTv.setVisibility(View.GONE);
		}

		// Each surcharge becomes one row whose amount is multiplied by the room count, for example
		// 12.5 per room with 2 rooms shows 25.
		List<Surcharge> surchargeList =bean.getSurchargeList();
		if (surchargeList != null && surchargeList.size() != 0) {
			surChargeLayout.setVisibility(View.VISIBLE);
			for (int i=0;i<surchargeList.size();i++){
				Surcharge surcharge = surchargeList.get(i);
				View itemView = LayoutInflater.from(this).inflate(R.layout.item_surcharge, null);
				TextView titleTv = (TextView)itemView.findViewById(com.dorlanor.R.id.textview_title);
				// The row layout is shared with the hotel fee list; its title's left margin is
				// zeroed for this screen.
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)titleTv.getLayoutParams();
				params.leftMargin=0;
				titleTv.setLayoutParams(params);
				TextView contentTv = (TextView)itemView.findViewById(com.dorlanor.R.id.textview_content);
				contentTv.setGravity(Gravity.LEFT);
				String taxStr ="";
				// A surcharge type not listed here leaves the title empty, and because Java throws
				// on a switch over a null String, a null type throws before any row is added.
				switch (surcharge.getType()){
					case "TaxAndServiceFee":
						taxStr=getString(com.dorlanor.R.string.sTaxRecoveryChargeAndServiceFee);
						break;
					case "ExtraPersonFee":
						taxStr=getString(com.dorlanor.R.string.sExtraPersonFee);
						break;
					case "Tax":
						taxStr=getString(com.dorlanor.R.string.sTax);
						break;
					case "ServiceFee":
						taxStr=getString(com.dorlanor.R.string.sServiceFee);
						break;
					case "SalesTax":
						taxStr=getString(com.dorlanor.R.string.sSalesTax);
						break;
					case "HotelOccupancyTax":
						taxStr=getString(com.dorlanor.R.string.sHotelOccupancyTax);
						break;
					case "PropertyFee":
						taxStr=getString(com.dorlanor.R.string.sPropertyFee);
						break;
				}
				titleTv.setText(taxStr);
				// Pay-later rows are formatted in the bean's currency code with UnitConvert, and
				// pay-now rows go through Tools.setPrice with the display unit; the hotel fee and
				// total sections split the same way.
				if (!bean.isbPayNow()){
					String priceWithUnit= UnitConvert.getPriceWithUnit(surcharge.getAmount()*bean.getCount(),true,checkOutBean.getCurrencyCode());
					contentTv.setText(priceWithUnit);
				}else{
					float amount=surcharge.getAmount();
					Tools.setPrice(this,contentTv,bean.getCount()*amount, checkOutBean.getUnit(), false, true, true);
				}
				surChargeLayout.addView(itemView);
			}
		}else{
			surChargeLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(bean.getRoomName())){
			roomTypeTv.setText(bean.getRoomName());
			roomTypeTv.setVisibility(View.VISIBLE);
		}else{
			roomTypeTv.setVisibility(View.GONE);
		}
		// The cancel section is always shown; free cancel adds a clickable details row only when
		// policy text exists, and otherwise the section reads non-refundable.
		if (bean.isbFreeCancel()){
			freeCancelLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(bean.getCancellationPolicyStr())){
				freeCancelClickLayout.setOnClickListener(this);
				freeCancelClickLayout.setVisibility(View.VISIBLE);
			}else{
				freeCancelClickLayout.setVisibility(View.GONE);
			}
		}else{
			cancelPolicyTv.setText(com.dorlanor.R.string.sNonRefundable);
			freeCancelLayout.setVisibility(View.VISIBLE);
			freeCancelClickLayout.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(bean.getCheckInInstructionStr())){
			instructionLayout.setVisibility(View.VISIBLE);
			// Opens the web view screen in display-only mode with the instruction text passed
			// straight through the intent.
			instructionLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ExpediaCheckOutActivity.this, TbWebViewActivity.class);
					intent.putExtra("title",getString(com.dorlanor.R.string.sCheckInInstruction));
					intent.putExtra("text",bean.getCheckInInstructionStr());
					intent.putExtra("isOnlyDisplay",true);
					startActivity(intent);
				}
			});
		}else{
			instructionLayout.setVisibility(View.GONE);
		}
		// Maps keys such as "firstname0" and "lastname0" for room 1 to that room's two EditTexts;
		// the map stays local to this method.
		Map<String,Object> edittextMap=new HashMap<String ,Object>();
		// One guest block is built per booked room, so guestList must hold at least getCount
		// entries or get(i) throws.
		for (int i=0;i<bean.getCount();i++){
			final GuestInfoBean guestInfoBean=guestList.get(i);
			View infoItemView= LayoutInflater.from(this).inflate(R.layout.item_people_info, null);
			final EditText firstNameEt = (EditText)infoItemView.findViewById(R.id.edittext1);
			firstNameEt.setHint(com.dorlanor.R.string.sEnglishFirstName);
			// Each keystroke writes the whole text into this room's GuestInfoBean; the watcher
			// holds the bean, so the list entry and the field stay in step.
			firstNameEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String text = s.toString();
					guestInfoBean.setFirstName(text);
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
            // Same empty-on-blur check as the phone field, naming the missing first name in the
            // toast.
            firstNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && firstNameEt.getText().toString().isEmpty()) {
						firstNameEt.setHintTextColor(getResources().getColor(com.dorlanor.R.color.red));
                        ToastUtils.showToast(mContext, String.format(getString(com.dorlanor.R.string.sPleaseInputMissingXXX), getString(com.dorlanor.R.string.sFirstName)));
                    }
                }
            });
			final EditText lastNameEt = (EditText)infoItemView.findViewById(R.id.edittext2);
			lastNameEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String text=s.toString();
					guestInfoBean.setLastName(text);
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			lastNameEt.setHint(com.dorlanor.R.string.sEnglishLastName);
			lastNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus && lastNameEt.getText().toString().isEmpty()) {
						lastNameEt.setHintTextColor(getResources().getColor(com.dorlanor.R.color.red));
						ToastUtils.showToast(mContext, String.format(getString(com.dorlanor.R.string.sPleaseInputMissingXXX), getString(com.dorlanor.R.string.sLastName)));
					}
				}
			});
			// Names already stored in the bean are pushed back into the fields; setText also
			// triggers the watchers, which write the same value back.
			if (!TextUtils.isEmpty(guestInfoBean.getFirstName())){
				firstNameEt.setText(guestInfoBean.getFirstName());
			}
			if (!TextUtils.isEmpty(guestInfoBean.getLastName())){
				lastNameEt.setText(guestInfoBean.getLastName());
			}
			String editFisrtNameKey="firstname"+i;
			String editLastNameKey="lastname"+i;
			edittextMap.put(editFisrtNameKey,firstNameEt);
			edittextMap.put(editLastNameKey,lastNameEt);
            boolean isShow=false;
            // A chooser per room appears only with two or more bed types; its selection callback
            // overwrites the guest's bed type, while a single bed type is assigned without any
            // view.
            if ( bedTypeBeanList!=null&&bedTypeBeanList.size()>1){
				isShow=true;
                BedChooseView chooseView=(BedChooseView)infoItemView.findViewById(R.id.bedchooseview);
                chooseView.setVisibility(View.VISIBLE);
                // The chooser starts on the guest's bed type, or on the first bed type when none is set.
                if (guestInfoBean.getBedTypeBean()==null){
                    guestInfoBean.setBedTypeBean(bedTypeBeanList.get(0));
                }
                chooseView.setBedList(bedTypeBeanList,guestInfoBean.getBedTypeBean().getId());
                chooseView.setOnBedSelectListener(new BedChooseView.onBedSelectListener() {
                    @Override
                    public void bedSelected(BedTypeBean bedTypeBean) {
                        guestInfoBean.setBedTypeBean(bedTypeBean);
                    }
                });
            }else if (bedTypeBeanList!=null&&bedTypeBeanList.size()==1){
                guestList.get(i).setBedTypeBean(bedTypeBeanList.get(0));
            }
			TextView titleTv=(TextView)infoItemView.findViewById(com.dorlanor.R.id.textview_title);
			titleTv.setText(String.format(getString(com.dorlanor.R.string.sGuestInfoForRoom), i+1));
			// The divider is hidden only under the last room's block, and only when that block has
			// no bed chooser.
			if (i == bean.getCount() - 1&&!isShow) {
				infoItemView.findViewById(com.dorlanor.R.id.viewId).setVisibility(View.GONE);
			}
			 peopleInfoLayout.addView(infoItemView);
		}


		nameTv.setText(bean.getTitle());
		addressTv.setText(bean.getAddress());
		checkInTv.setText(DateUtils.getTimeStr(bean.getCheckIn(),DateUtils.TIME_FORMAT_TWO));
		checkOutTv.setText(DateUtils.getTimeStr(bean.getCheckOut(), DateUtils.TIME_FORMAT_TWO));
		Tools.setPrice(this,averagePriceTv,bean.getPrice(), checkOutBean.getUnit(), false, true, true);
		int nights=bean.getNights();
		if (nights==1){
			nightCountTv.setText(String.format(getString(com.dorlanor.R.string.sNightStayWithColon),1));
		}else{
			nightCountTv.setText(String.format(getString(com.dorlanor.R.string.sNightsStayWithColon),nights));
		}

		// The gift is grossProfitOnline times nights times rooms, for example 5 times 3 times 2
		// gives 30, formatted in the app's chosen currency; both branches format it the same way.
		if (bean.getGrossProfitOnline()!=0){
            float giftAmount=bean.getGrossProfitOnline() * bean.getNights()*bean.getCount();
			if (bean.isbPayNow()){
                String showPriceWithUnit = UnitConvert.getShowPriceWithUnit(giftAmount, SettingUtil.getInstance().getCurrency(), true, true);
                giftTv.setText(String.format(getString(com.dorlanor.R.string.sBoobuzGift), showPriceWithUnit));
                giftTv.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.VISIBLE);
            }else{
				String priceWithUnit= UnitConvert.getShowPriceWithUnit(giftAmount,SettingUtil.getInstance().getCurrency(),true,true);
                giftTv.setText(String.format(getString(com.dorlanor.R.string.sBoobuzGift), priceWithUnit));
				giftTv.setVisibility(View.VISIBLE);
				giftLayout.setVisibility(View.VISIBLE);
			}
		}else{
			giftLayout.setVisibility(View.GONE);
			giftTv.setVisibility(View.GONE);
		}
		// Pay-now total is the per-room tax fee times rooms plus the nightly price times nights
		// times rooms, for example 30 times 2 plus 100 times 2 times 2 gives 460.
		if (bean.isbPayNow()){
			Tools.setPrice(this,averagePriceTv,bean.getPrice(), checkOutBean.getUnit(), false, true, true);
			Tools.setPrice(this,nightPriceTv,bean.getPrice()*bean.getNights()*bean.getCount(), checkOutBean.getUnit(), false, true, true);
			totalPrice=bean.getTaxFeePrice()*bean.getCount()+bean.getPrice()*bean.getNights()*bean.getCount();
			Tools.setPrice(this,totalVauleTv,totalPrice, checkOutBean.getUnit(), false, true, true);
			payLaterLayout.setVisibility(View.GONE);
			Tools.setPrice(this,totalPriceBottomTv,totalPrice, checkOutBean.getUnit(), false, true, true);
		}else{
			// Pay-later shows the nightly and stay prices and shows the full total in the
			// pay-later row, while both "due now" texts show zero in the cart currency.
			String averagePriceText= UnitConvert.getPriceWithUnit(bean.getPayLaterPrice(),true,cartBean.getCurrencyCode());
			averagePriceTv.setText(averagePriceText);
			String nightPrice= UnitConvert.getPriceWithUnit(bean.getPayLaterPrice()*bean.getNights()*bean.getCount(),true,cartBean.getCurrencyCode());
			nightPriceTv.setText(nightPrice);
			String totalText= UnitConvert.getPriceWithUnit(0,true,cartBean.getCurrencyCode());
			totalVauleTv.setText(totalText);
			float totalPrice=bean.getTaxFeePrice()*bean.getCount()+bean.getPayLaterPrice()*bean.getNights()*bean.getCount();
			String totalPriceStr= UnitConvert.getPriceWithUnit(totalPrice,true,cartBean.getCurrencyCode());
			payLaterTv.setText(totalPriceStr);
			String totalPriceTb= UnitConvert.getPriceWithUnit(0,true,cartBean.getCurrencyCode());
			totalPriceBottomTv.setText(totalPriceTb);
			payLaterLayout.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(bean.getRoomArea())){
			roomAreaTv.setVisibility(View.VISIBLE);
			roomAreaTv.setText(bean.getRoomArea());
		}else{
			roomAreaTv.setVisibility(View.GONE);
		}
		// Hotel fees come from checkOutBean rather than the bean argument; each row is the fee
		// times the room count, formatted the same way as surcharges.
		LinearLayout hotelFeeLayout=(LinearLayout)findViewById(R.id.layout_hotel_fee);
		List<HotelFeeBean> hotelFeeBeanList=checkOutBean.getHotelFeeBeanList();
		if (hotelFeeBeanList!=null&&hotelFeeBeanList.size()!=0){
			hotelFeeLayout.setVisibility(View.VISIBLE);
			for (int i=0;i<hotelFeeBeanList.size();i++){
				HotelFeeBean hotelFeeBean=hotelFeeBeanList.get(i);
				View itemView = LayoutInflater.from(this).inflate(R.layout.item_surcharge, null);
				TextView titleTv=(TextView)itemView.findViewById(com.dorlanor.R.id.textview_title);
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)titleTv.getLayoutParams();
				params.leftMargin=0;
				titleTv.setLayoutParams(params);
				TextView contentTv=(TextView)itemView.findViewById(com.dorlanor.R.id.textview_content);
				// The description is a string resource id, so setText(int) resolves it as a
				// resource.
				titleTv.setText(hotelFeeBean.getDescriptionResourceId());
				if (bean.isbPayNow()){
					float amount=hotelFeeBean.getAmount();
					Tools.setPrice(this,contentTv,bean.getCount()*amount, bean.getUnit(), false, true, true);
				}else{
					String taxText= UnitConvert.getPriceWithUnit(hotelFeeBean.getAmount()*bean.getCount(),true,cartBean.getCurrencyCode());
					contentTv.setText(taxText);
				}

				hotelFeeLayout.addView(itemView);
			}
		}else{
			hotelFeeLayout.setVisibility(View.GONE);
		}
		// Only pay-later bookings that are also non-refundable get the extra post-pay tip
		// appended; every other case shows the plain cancel tip.
		if (!bean.isbPayNow()&&!bean.isbFreeCancel()){
			String tips=getString(com.dorlanor.R.string.sHotelCancelTip)+" "+getString(com.dorlanor.R.string.sPostPayTip);
			cancelTipText.setVisibility(View.VISIBLE);
			cancelTipText.setText(tips);
		}else{
			cancelTipText.setVisibility(View.VISIBLE);
			cancelTipText.setText(getString(com.dorlanor.R.string.sHotelCancelTip));
		}
	}

	/**
	 * Routes clicks by id; the two cancel-policy ids share one case, so both open the same policy
	 * text.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case com.dorlanor.R.id.btnBack:
				finish();
				break;
			case R.id.tv_phone_value:
				PhoneUtils.callPhoneNumber(mContext,hotelPhoneNumber);
				break;
			case R.id.layout_boobuz_gift:
				Tools.jump2BoobuzGiftInstruction(this, false);
				break;
			// Runs only after checkInformation passes; email and phone are copied into
			// checkOutBean here because, unlike names, they have no text watchers.
			case R.id.textview_card:
				if (checkInformation()){
					Intent intent=new Intent(ExpediaCheckOutActivity.this,CreditCardPayActivity.class);
					intent.putExtra("hotelId",checkOutBean.getHotelId());
					intent.putExtra("supplierType",checkOutBean.getSupplierType());
					intent.putExtra("orderThumb",checkOutBean.getRoomUrl());
					intent.putExtra("hotelWholeAddress",checkOutBean.getAddress());
					intent.putExtra("FromCheckOut",true);
					if (checkOutBean.isbPayNow()){
						intent.putExtra("price",totalPrice);
					}else{
						intent.putExtra("price",0);
					}
					intent.putExtra("Expedia",true);
					intent.putExtra("unit", checkOutBean.getUnit());
					checkOutBean.setEmail(emailEt.getText().toString());
					checkOutBean.setPhone(telEt.getText().toString());
					intent.putExtra("checkout",checkOutBean);
					// Request code 111 must match the check in onActivityResult, or a successful
					// payment will not clear the cart entry.
					startActivityForResult(intent,111);
				}

				break;
			case R.id.layout_free_cancel:
			case R.id.layout_free_cancellation:
				Intent intent = new Intent(this, TbWebViewActivity.class);
				intent.putExtra("title",getString(com.dorlanor.R.string.sCancelPolicy));
				intent.putExtra("isOnlyDisplay",true);
				intent.putExtra("text", checkOutBean.getCancellationPolicyStr());
				startActivity(intent);
				break;
		}
	}

	/**
	 * Stops at the first problem and toasts only that one, checking in order first name, last name
	 * and Chinese characters for each guest, then phone, then email.
	 */
	private boolean checkInformation() {
		boolean valid =false;
		if (guestList==null){
			return valid;
		}
		// An empty guest list skips this loop, so validation then depends only on phone and email.
		for (int i=0;i<guestList.size();i++){
			GuestInfoBean guestInfoBean=guestList.get(i);
			if(TextUtils.isEmpty(guestInfoBean.getFirstName())){
				String firstName=String.format(getString(com.dorlanor.R.string.sPleaseInputMissingXXX),
						getString(com.dorlanor.R.string.sEnglishFirstName));
				ToastUtils.showToast(mContext,firstName);
				return valid;
			}
			if(TextUtils.isEmpty(guestInfoBean.getLastName())){
				ToastUtils.showToast(mContext,String.format(getString(com.dorlanor.R.string.sPleaseInputMissingXXX),
						getString(com.dorlanor.R.string.sEnglishLastName)));
				return valid;
			}
			if (isContainChinese(guestInfoBean.getLastName())||isContainChinese(guestInfoBean.getFirstName())){
                ToastUtils.showToast(mContext,getString(com.dorlanor.R.string.sNoChineseTip));
                return valid;
            }
		}
		// The phone is checked only for being non-empty, while the email must also pass
		// Tools.isEmail.
		if (TextUtils.isEmpty(telEt.getText())){
			Tools.showToast(com.dorlanor.R.string.sInvalidPhoneNumber);
			telEt.setHintTextColor(getResources().getColor(com.dorlanor.R.color.red));

		}else if (TextUtils.isEmpty(emailEt.getText())||!Tools.isEmail(emailEt.getText().toString())){
			Tools.showToast(com.dorlanor.R.string.sAlertInputCorrectEmail);
			emailEt.setHintTextColor(getResources().getColor(com.dorlanor.R.color.red));
		}else{
			valid=true;
		}

		return valid;
	}

	/**
	 * Acts only on RESULT_OK for request 111; a cancelled payment leaves the cart and this screen
	 * as they were.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==111&&resultCode== Activity.RESULT_OK){
			// Removes the entry equal to cartBean under CartBean's equality, then saves the whole
			// remaining list to the database so storage matches memory.
			if (CartUtils.cartBeanList!=null){
				CartUtils.cartBeanList.remove(cartBean);
				CartOperDb.getInstance().saveAll(CartUtils.cartBeanList);
			}
			finish();
		}
	}

	/**
	 * Books through HotelLogic with a loading dialog; isBooking drops repeat calls until the
	 * callback clears it, on both success and failure.
	 */
	private void checkOut(){
        if (!isBooking){
            isBooking = true;
            DialogShowLogic.showDialog(this,getString(com.dorlanor.R.string.sLoading),true);
            HotelLogic.getInstance().bookHotel(checkOutBean, reservationInfo, addressInfoBean, new HotelLogic.HotelBookCallBack() {
                @Override
                public void result(boolean isSuccess, String result) {
                    // The flag is cleared before the dialog is dismissed, so a failed booking can
                    // be retried straight away.
                    isBooking =false;
                    DialogShowLogic.dimissDialog();
                    if (isSuccess){
                        Tools.showToast(com.dorlanor.R.string.sSuccessPayment);
                        finish();
                    }else{
                        Tools.showToast(com.dorlanor.R.string.sFailed);
                    }
                }
            });
        }
	}

	/**
	 * Returns true on the first character in the CJK unified ideographs range; a null string makes
	 * matcher throw, so callers pass names already checked as non-empty.
	 */
	public  boolean isContainChinese(String str) {
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(str);
		if (m.find()) {
			return true;
		}
		return false;
	}
}
