/*
 * Builds the taxi booking form from one inflated layout: a departure row, a destination row, a
 * time row, a passenger row and a message row, with this view as the click listener for all five.
 * The time and passenger rows open SelectDialog pickers, and their OK callbacks write orderType,
 * currTime and currPeopleCount. The message and address rows start other activities, and the
 * chosen values come back through setTaxiRouteText and setLeaveMsg. getOrderBean packs this state
 * into an OrderBean, while initTaxiRouteView and setLanguage put time, count and message back to
 * their starting values. Both constructors run init first, because every other method reads the
 * view fields it assigns.
 */
package com.synoria.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.youdao.YouDaoTranslate;
import com.common.utils.youdao.YouDaoTranslateListener;
import com.synoria.CTopWnd;
import com.synoria.map.SearchActivity;
import com.synoria.taxi.activitys.LeaveMsgActivity;
import com.synoria.taxi.bean.OrderBean;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.dorlanor.R;

import java.util.Locale;

public class TakeTaxiRouteSetView extends LinearLayout implements View.OnClickListener {

	private View taxiRouteLayout;
	private View llMyPositionView;
	private ImageView depIcon;
	private ImageView desIcon;
	private View llDestinationView;
	private View setValueLayout;
	private TextView myPositionTv;
	private TextView destinationTv;
	private ImageView timeRightImg;
	private ImageView leaveMsgRightImg;
	private View rlTimeView;
	private TextView timeTv;
	private ImageView timeLeftImg;
	private ImageView peopleLeftImg;
	private ImageView peopleRightImg;
	private View rlPeople;
	private TextView peopleTv;
	private View rlLeaveMsg;
	private TextView leaveMsgTv;
	private ImageView leaveMsgImg;
	private SelectDialog dateDialog;
	private SelectDialog peopleDialog;
	private View depDividerLine;
	private View desDividerLine;
	private View timeDividerLine;
	private View peopleDividerLine;
	/**
	 * These are the values stored in currClickType; 0 means no address row has been clicked yet.
	 */
	private final int FLAG_MY_POSITION = 1;
	private final int FLAG_DESTINATION = 2;
	/**
	 * Request code used when starting LeaveMsgActivity for a result from the hosting Activity.
	 */
	private final int REQUEST_CODE_LEAVE_MSG = 401;

	private int currPeopleCount = 1;
	private int orderType = 0;// 0--now,1--appointment
	private Context mContext;
	private String dateInfo;
	/**
	 * Appointment time from the date dialog. It is put into the order only when orderType is 1,
	 * and initTaxiRouteView and setLanguage reset it to 0.
	 */
	private long currTime;
	private String depName;
	private String desName;
	/**
	 * Holds the translated message, or the untranslated text if translation fails. It stays ""
	 * until a translation completes, and that is what the order carries.
	 */
	private String leaveMsg = "";
	/**
	 * Holds the address row clicked last: 0 before any click, then FLAG_MY_POSITION or
	 * FLAG_DESTINATION. A refused destination click leaves it unchanged.
	 */
	private int currClickType;
	/**
	 * Set by setTaxiRouteText. getOrderBean reads entries 0 and 1 as departure and destination, so
	 * when it is not null it needs at least two entries.
	 */
	private String[] rawDataList;
	private TimeChangeListener timeListener;

	public interface TimeChangeListener {
		void onTimeChange(long time);
	}

	public TakeTaxiRouteSetView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public TakeTaxiRouteSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

    //获取当前是否有对话框弹出
    public SelectDialog getShowingDialog(){
        // The date dialog is checked before the passenger dialog, so it wins if both show. The
        // method returns null when neither dialog exists or neither is showing.
        if(dateDialog != null && dateDialog.isShowing()){
            return dateDialog;
        }else if(peopleDialog != null && peopleDialog.isShowing()){
            return peopleDialog;
        }else{
            return null;
        }
    }

	/**
	 * Resets the same time, passenger and message state as initTaxiRouteView, and also reapplies
	 * the message hint, so all these texts are reloaded from the string resources of the current
	 * locale.
	 */
	public void setLanguage() {
        currPeopleCount = 1;
        currTime = 0;
        orderType = 0;
        timeTv.setText(R.string.sNow);
        peopleTv.setText(currPeopleCount + " " + mContext.getString(R.string.sPassenger));
        timeTv.setText(R.string.sNow);
        leaveMsgTv.setHint(R.string.sLeaveMassageTip);
        leaveMsgTv.setText("");
        leaveMsg = "";
	}

	/**
	 * Applies theme styling by fixed TypedArray index, and rows of one kind share an index: all
	 * five row backgrounds use 48, and the three right arrows use 177. Colors fall back to black
	 * when the index holds no color.
	 */
	public void setTaxiRouteDayNight(TypedArray typedArray) {
		taxiRouteLayout.setBackgroundDrawable(typedArray
				.getDrawable(3));
		llMyPositionView.setBackgroundDrawable(typedArray
				.getDrawable(48));
		llDestinationView.setBackgroundDrawable(typedArray
				.getDrawable(48));
		rlPeople.setBackgroundDrawable(typedArray
				.getDrawable(48));
		rlTimeView.setBackgroundDrawable(typedArray
				.getDrawable(48));
		rlLeaveMsg.setBackgroundDrawable(typedArray
				.getDrawable(48));
		depIcon.setImageDrawable(typedArray.getDrawable(133));
		desIcon.setImageDrawable(typedArray.getDrawable(134));
		timeLeftImg
				.setImageDrawable(typedArray.getDrawable(213));
		timeRightImg.setImageDrawable(typedArray
				.getDrawable(177));
		peopleLeftImg.setImageDrawable(typedArray
				.getDrawable(192));
		peopleRightImg.setImageDrawable(typedArray
				.getDrawable(177));
		leaveMsgRightImg.setImageDrawable(typedArray
				.getDrawable(177));
		leaveMsgImg.setImageDrawable(typedArray.getDrawable(253));
		myPositionTv.setTextColor(typedArray.getColor(
				23, Color.BLACK));
		destinationTv.setTextColor(typedArray.getColor(
				23, Color.BLACK));
		timeTv.setTextColor(typedArray.getColor(
				25, Color.BLACK));
		peopleTv.setTextColor(typedArray.getColor(
				25, Color.BLACK));
		leaveMsgTv.setTextColor(typedArray.getColor(
				25, Color.BLACK));
		leaveMsgTv.setHintTextColor(typedArray.getColor(
				25, Color.BLACK));
		depDividerLine.setBackgroundDrawable(typedArray
				.getDrawable(44));
		desDividerLine.setBackgroundDrawable(typedArray
				.getDrawable(44));
		timeDividerLine.setBackgroundDrawable(typedArray
				.getDrawable(44));
		peopleDividerLine.setBackgroundDrawable(typedArray
				.getDrawable(44));
	}

	/**
	 * Changes only the displayed destination. desName and rawDataList keep their values, so an
	 * order built afterwards is not affected.
	 */
	public void setDestinationStr(String desNameStr) {
		destinationTv.setText(desNameStr);
	}

	/**
	 * Stores the address texts and raw data for the order, then returns the row clicked last so
	 * the caller knows which address the result belongs to. For example, it returns 2 after a
	 * destination click.
	 */
	public int setTaxiRouteText(String[] rawDataList, String dep, String des) {
		myPositionTv.setText(dep);
		destinationTv.setText(des);
		depName = dep;
		desName = des;
		this.rawDataList = rawDataList;
		return currClickType;
	}

	/**
	 * Maps currClickType to a 0-based index: the destination gives 1, while the departure and the
	 * unclicked state both give 0.
	 */
	public int getCurrClickItem(){
		if(currClickType == FLAG_MY_POSITION){
			return 0;
		}else if(currClickType == FLAG_DESTINATION){
			return 1;
		}else{
			return 0;
		}
	}
	private void init() {
		// Inflating with a null parent ignores the layout root's own layout_ attributes; the
		// addView at the end gives it this LinearLayout's default params instead.
		View localView = LayoutInflater.from(getContext()).inflate(
				com.synoria.booking.R.layout.take_taxi_route_set_view, null);
		llMyPositionView = localView.findViewById(com.synoria.booking.R.id.ll_my_position);
		taxiRouteLayout = localView.findViewById(com.synoria.booking.R.id.taxi_route_layout);
		depIcon = (ImageView) localView.findViewById(com.synoria.booking.R.id.dep_icon);
		desIcon = (ImageView) localView.findViewById(com.synoria.booking.R.id.des_icon);
		llDestinationView = localView.findViewById(com.synoria.booking.R.id.ll_destination);
		setValueLayout = localView.findViewById(com.synoria.booking.R.id.set_value_layout);
		myPositionTv = (TextView) localView.findViewById(com.synoria.booking.R.id.my_position_tv);
		depDividerLine = localView.findViewById(com.synoria.booking.R.id.dep_divider_line);
		desDividerLine = localView.findViewById(com.synoria.booking.R.id.des_driver_line);
		timeDividerLine = localView.findViewById(com.synoria.booking.R.id.time_driver_line);
		peopleDividerLine = localView.findViewById(com.synoria.booking.R.id.people_driver_line);
		destinationTv = (TextView) localView.findViewById(com.synoria.booking.R.id.destination_tv);
		rlTimeView = localView.findViewById(com.synoria.booking.R.id.rl_time);
		timeTv = (TextView) localView.findViewById(com.synoria.booking.R.id.time_tv);
		timeLeftImg = (ImageView) localView.findViewById(com.synoria.booking.R.id.time_leftimg);
		timeRightImg = (ImageView) localView
				.findViewById(com.synoria.booking.R.id.time_right_img);
		peopleLeftImg = (ImageView) localView
				.findViewById(com.synoria.booking.R.id.people_leftimg);
		peopleRightImg = (ImageView) localView
				.findViewById(com.synoria.booking.R.id.people_right_img);
		leaveMsgRightImg = (ImageView) localView
				.findViewById(com.synoria.booking.R.id.comment_right_img);
		rlPeople = localView.findViewById(com.synoria.booking.R.id.rl_people);
		peopleTv = (TextView) localView.findViewById(com.synoria.booking.R.id.people_tv);
		// Shows the starting count of 1 before any dialog has run.
		peopleTv.setText(currPeopleCount + " " + mContext.getString(R.string.sPassenger));
		rlLeaveMsg = localView.findViewById(com.synoria.booking.R.id.rl_leave_msg);
		leaveMsgTv = (TextView) localView.findViewById(com.synoria.booking.R.id.leave_msg_tv);
		leaveMsgImg = (ImageView) localView.findViewById(com.synoria.booking.R.id.leave_msg_img);

		rlTimeView.setOnClickListener(this);
		rlPeople.setOnClickListener(this);
		llMyPositionView.setOnClickListener(this);
		llDestinationView.setOnClickListener(this);
		rlLeaveMsg.setOnClickListener(this);
		this.addView(localView);
	}

	public void setValueLayout(boolean value) {
		// true makes set_value_layout visible; false sets it GONE, so it also takes no space.
		setValueLayout.setVisibility(value == true ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.synoria.booking.R.id.rl_time:
			// A new dialog is created on every click and replaces the field, so getShowingDialog
			// and the callback below see the latest one.
			dateDialog = new SelectDialog(mContext, SelectDialog.STYLE_DATE);
			dateDialog.showDialog(new SelectDialog.SelectDialogCallback() {

				@Override
				public void onClickCallback(int resId) {
					if (resId == com.synoria.booking.R.id.btn_ok) {
						long time = dateDialog.getDateTime();
						// A result of exactly 1 switches back to an immediate order and leaves
						// currTime as it was; any other value becomes the appointment time. In
						// both cases the label shows the dialog's own text, and the listener
						// receives the raw value, including 1.
						if (time == 1) {
							orderType = 0;
						} else {
							orderType = 1;
							currTime = time;
						}
						timeTv.setText(dateDialog.getDateTextInfo());
						dateDialog.dismiss();
						if(timeListener != null){
							timeListener.onTimeChange(time);
						}
					} else if (resId == com.synoria.booking.R.id.btn_cancel) {
						dateDialog.dismiss();
					}
				}
			});

			break;
		case com.synoria.booking.R.id.rl_people:
			peopleDialog = new SelectDialog(mContext,
					SelectDialog.STYLE_PASSERGER);
			// Preselects the last confirmed count.
			peopleDialog.setCurrentItem(currPeopleCount, 0);
			peopleDialog.showDialog(new SelectDialog.SelectDialogCallback() {

				@Override
				public void onClickCallback(int resId) {
					if (resId == com.synoria.booking.R.id.btn_ok) {
						peopleTv.setText(peopleDialog.getPeopelInfo());
						// The count changes only on OK; cancel keeps both the previous count and
						// its label.
						currPeopleCount = peopleDialog.getPeopleCount();
						peopleDialog.dismiss();
					} else if (resId == com.synoria.booking.R.id.btn_cancel) {
						peopleDialog.dismiss();
					}
				}
			});

			break;
		case com.synoria.booking.R.id.rl_leave_msg:
			// The cast below requires mContext to be an Activity. The result goes back to that
			// Activity under REQUEST_CODE_LEAVE_MSG, not to this view.
			Intent intent = new Intent(mContext, LeaveMsgActivity.class);
			// Passes the displayed text rather than the translated leaveMsg.
			intent.putExtra("leaveMsg", leaveMsgTv.getText().toString());
			((Activity)mContext).startActivityForResult(intent, REQUEST_CODE_LEAVE_MSG);
			break;
		case com.synoria.booking.R.id.ll_my_position:
			currClickType = FLAG_MY_POSITION;
			// Sets the shared application state to 1 before opening the search screen; the
			// destination branch does the same.
			SynoriaApplication.currState = 1;
			Intent depIntent = new Intent(mContext, SearchActivity.class);
			depIntent.putExtra("isShowMapSelectedBtn", true);
			mContext.startActivity(depIntent);
			break;
		case com.synoria.booking.R.id.ll_destination:
			// A destination cannot be chosen before a departure. In that case a toast is shown and
			// currClickType keeps its earlier value.
			if (!CTopWnd.IsDepartureSet()) {
				Tools.showToast(R.string.sSetTaxiDepartureTip);
				return;
			} else {
				currClickType = FLAG_DESTINATION;
				SynoriaApplication.currState = 1;
				Intent desIntent = new Intent(mContext, SearchActivity.class);
				desIntent.putExtra("isShowMapSelectedBtn", true);
				mContext.startActivity(desIntent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Translation is asynchronous. leaveMsg changes only when the callback runs, so an order built
	 * before the callback carries the previous value. On failure the untranslated text is kept.
	 */
	private void changeLeaveMsg(final String msg) {
		Locale locale = Tools.getAppLocale();
		String toLan = "自动";
		// The whole locale string is compared, so only exact matches choose a specific target.
		// en_US or fr_CA, for example, keep the default, which is also the value passed as the
		// source language.
		if (locale.toString().equals("en"))
			toLan = "英文";
		if (locale.toString().equals("zh_CN"))
			toLan = "中文";
		if (locale.toString().equals("fr_FR"))
			toLan = "法文";
		// The callbacks only write leaveMsg; the text view keeps the untranslated text.
		YouDaoTranslate.translate(msg, "自动", toLan,
				new YouDaoTranslateListener() {

					@Override
					public void translateSuccess(String context) {
						leaveMsg = context;
					}

					@Override
					public void translateFailure() {
						leaveMsg = msg;
					}
				});
	}

	public void setLeaveMsg(String msg) {
		// The view shows msg at once, while leaveMsg is filled in later by changeLeaveMsg.
		leaveMsgTv.setText(msg);
		changeLeaveMsg(msg);
	}

	/**
	 * Builds a fresh bean from the current state on each call. For example, an appointment with 3
	 * passengers gives orderType 1, passengerNum 3 and time equal to currTime; an immediate order
	 * leaves the bean's time unset. Addresses are set only once setTaxiRouteText has supplied
	 * rawDataList. The state is always 2, and the creation time is taken at the moment of the
	 * call.
	 */
	public OrderBean getOrderBean() {
		OrderBean bean = new OrderBean();
		bean.setFromUserId(SettingUtil.getInstance().getUserId());
		if (rawDataList != null) {
			bean.setDepAdd(rawDataList[0]);
			bean.setDesAdd(rawDataList[1]);
		}
		bean.setOrderType(orderType);
		bean.setPassengerNum(currPeopleCount);
		if (orderType == 1) {
			bean.setTime(currTime);
		}
		bean.setMessage(leaveMsg);
		bean.setCreateTime(DateUtils.getCurrTime());
		bean.setState(2);
		return bean;
	}

	public int getOrderType() {
		return orderType;
	}

	public long getResTime() {
		return currTime;
	}

	/**
	 * Returns time, passenger count and message to their defaults without touching the addresses,
	 * rawDataList or currClickType.
	 */
	public void initTaxiRouteView() {
		currPeopleCount = 1;
		currTime = 0;
		orderType = 0;
		timeTv.setText(R.string.sNow);
		peopleTv.setText(currPeopleCount + " " + mContext.getString(R.string.sPassenger));
		leaveMsgTv.setText("");
		leaveMsg = "";
	}
	
	/**
	 * Sets the single listener called after a confirmed date choice; a later call replaces it, and
	 * null turns it off.
	 */
	public void seTimeChangeListener(TimeChangeListener listener){
		timeListener = listener;
	}
}
