/*
 * Shows a bottom-sheet style dialog whose content is a date/time wheel, a single people or
 * passenger count wheel, or a pair of adult and child wheels, chosen by the style passed to the
 * constructor. The constructor runs initData, which sizes the window to the display width,
 * inflates the shared popup layout and adds the wheels for that style. Callers call showDialog
 * with a callback, receive the clicked button id, then read the selection through the getters that
 * match the style. The date getters convert the wheel's day code and hour and minute into text or
 * epoch milliseconds. Touches released above the panel close the dialog.
 */
package com.synoria.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.utils.GetWheelView;
import com.synoria.utils.Tools;
import com.dorlanor.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SelectDialog extends Dialog implements android.view.View.OnClickListener,View.OnTouchListener{
    /**
     * Style codes passed to the constructor choose the branch in initData; a value matching none
     * of them leaves the popll container empty and the title unset.
     */
    public static int STYLE_PEOPLE=1;
	public static int STYLE_DATE=2;
	public static  int STYLE_DATE_WITHOUT_NOW=3;
	public static int STYLE_ADULT_CHILD=4;
	public static int STYLE_PASSERGER=5;
    private TextView submitTv;			//ok
	private TextView cancelTv; 	        //cancel
	private View view;
	private MyWheelView wheel;
	private TextView titleTv;
	private SelectDialogCallback sdCallback;
	private MyWheelView adultWheel;
	private MyWheelView childWheel;
	private int style;
	/**
	 * Number of entries each count wheel gets; the three-argument constructor assigns it before
	 * calling initData so addWheelView sees the new size.
	 */
	private int maxPeople=6;
	private Context context;
	/**
	 * Formats only the day-of-week name, in the app locale, for the STYLE_DATE_WITHOUT_NOW text in
	 * getDateInfo.
	 */
	SimpleDateFormat sdfWeek = new SimpleDateFormat("E",Tools.getAppLocale());
    public SelectDialog(Context context, int style) {
		super(context, R.style.customDialog);
		this.context = context;
		this.style = style;
		initData(context,  style);
	}
    public SelectDialog(Context context, int style,int max) {
		super(context, R.style.customDialog);
		this.context = context;
		this.style = style;
		this.maxPeople=max;
		initData(context,  style);
	}
    /**
     * Created only for STYLE_DATE and STYLE_DATE_WITHOUT_NOW; every date getter and
     * setIsPublicTransportation read it.
     */
    private GetWheelView mGetWheelView;
    private LinearLayout mLinearLayout;
    private int min;
    public void setDisPlayDays(int displayDays){
    	disPlayDays=displayDays;
    }
    /**
     * Passed to the date wheel only inside initData, which runs from the constructor, so the wheel
     * receives the value held at construction.
     */
    private int disPlayDays=14;
	private boolean isPublicTransportation=false;
    
    
    /**
     * Requires a date style, since only those styles create mGetWheelView.
     */
    public void setIsPublicTransportation(boolean isP){
    	this.isPublicTransportation=isP;
    	mGetWheelView.setIsPublicTransportation(isP);
    }
    private void initData(Context context, int style){
    	Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.dialogAnim);
		
		// The context is cast to Activity, so the dialog must be built from one; the window width
		// is set to the full display width so the sheet spans the screen.
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth(); //设置宽度
		getWindow().setAttributes(lp);
  		
  		view = LayoutInflater.from(context).inflate(com.synoria.booking.R.layout.popupwindow, null);
  		// Root-view touches go to onTouch, which closes the dialog on a release above the panel.
  		view.setOnTouchListener(this);
  		titleTv = (TextView)view.findViewById(com.synoria.booking.R.id.popTitle);
  		submitTv = (TextView)view.findViewById(com.synoria.booking.R.id.btn_ok);
  		submitTv.setOnClickListener(this);
		cancelTv = (TextView)view.findViewById(com.synoria.booking.R.id.btn_cancel);
		cancelTv.setOnClickListener(this);
		mLinearLayout=(LinearLayout)view.findViewById(com.synoria.booking.R.id.popll);

    	if (style == STYLE_DATE){
        	mGetWheelView = new GetWheelView(context,GetWheelView.STYLE_WITH_NOW);
			mLinearLayout.addView(mGetWheelView.getWheelView());
        	titleTv.setText(R.string.sSelectTime);
        } else if (style == STYLE_PEOPLE){
			titleTv.setText(R.string.sSelectPeople);
			wheel = new MyWheelView(context);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			wheel.setOverScrollMode(View.OVER_SCROLL_NEVER);
			wheel.setLayoutParams(mParams);
			// addWheelView fills the wheel with counts 1 to maxPeople and the singular and plural
			// labels, and returns the same wheel.
			wheel = addWheelView(wheel,context.getResources().getString(R.string.sPeople),context.getResources().getString(R.string.sPeople));
            mLinearLayout.addView(wheel);
        }else if (style == STYLE_PASSERGER){
			titleTv.setText(R.string.sSelectPeople);
			wheel = new MyWheelView(context);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			wheel.setOverScrollMode(View.OVER_SCROLL_NEVER);
			wheel.setLayoutParams(mParams);
			wheel = addWheelView(wheel,context.getResources().getString(R.string.sPassenger),context.getResources().getString(R.string.sPassengers));
            mLinearLayout.addView(wheel);
        } else if (style == STYLE_ADULT_CHILD){
			titleTv.setText(R.string.sSelectPeople);
			// Adult and child wheels come from their own layout; with maxPeople 6 the adult wheel
			// holds 1 to 6 and the child wheel 0 to 5.
			View mSelectPeopleLinearLayout=LayoutInflater.from(context).inflate(com.synoria.booking.R.layout.hotel_filter_peoplewheel, null);
			adultWheel = (MyWheelView)mSelectPeopleLinearLayout.findViewById(com.synoria.booking.R.id.aldut);
			adultWheel = addWheelView(adultWheel,context.getResources().getString(R.string.sAdult),context.getResources().getString(R.string.sAdults));
			childWheel = (MyWheelView)mSelectPeopleLinearLayout.findViewById(com.synoria.booking.R.id.child);
			childWheel = addWheelView(childWheel,context.getResources().getString(R.string.sChild),context.getResources().getString(R.string.sChildren));
			mLinearLayout.addView(mSelectPeopleLinearLayout);
		}else if (style == STYLE_DATE_WITHOUT_NOW){
			mGetWheelView = new GetWheelView(context,GetWheelView.STYLE_WITHOUT_NOW);
			mGetWheelView.setDisplayDays(disPlayDays);
			mLinearLayout.addView(mGetWheelView.getWheelView());
			titleTv.setText(R.string.sSelectTime);
		}
    	setContentView(view);
    }
    /**
     * The callback is stored before show so clicks on ok or cancel reach it.
     */
    public void showDialog(SelectDialogCallback sdCallback) {
		this.sdCallback = sdCallback;
		show();
		
	}

	@Override
	public void onClick(View v) {
        // Only forwards the clicked view id; closing the dialog and reading the selection are left
        // to the callback.
        if (sdCallback != null) {
			sdCallback.onClickCallback(v.getId());
		}
	}
    /**
     * A day code of -1 gives the literal "now"; -2 and -3 mean offsets 0 and 1 from today; any
     * other code is used as a day offset. Fields are not zero-padded, so hour 9 and minute 5 end
     * in "9:5".
     */
    public String getDateInfo(){
    	String dateText = "";
    	if (mGetWheelView.getDayy()==-1){
    		dateText = "now";		
    	}else if (mGetWheelView.getDayy()==-2){
    		Calendar mCalendar1 = new GregorianCalendar();
    		mCalendar1.add(Calendar.DAY_OF_MONTH, +0);
    		// Calendar.MONTH is zero-based, hence the +1; the today and tomorrow texts keep a dash
    		// and space between the day and the time.
    		dateText = mCalendar1.get(Calendar.YEAR)+"-"+(mCalendar1.get(Calendar.MONTH)+1)+"-"+mCalendar1.get(Calendar.DAY_OF_MONTH)+"- "+mGetWheelView.getHour()+":"+mGetWheelView.getMin();
    	}else if (mGetWheelView.getDayy()==-3){
    		Calendar mCalendar1 = new GregorianCalendar();
    		mCalendar1.add(Calendar.DAY_OF_MONTH, +1);
    		dateText = mCalendar1.get(Calendar.YEAR)+"-"+(mCalendar1.get(Calendar.MONTH)+1)+"-"+mCalendar1.get(Calendar.DAY_OF_MONTH)+"- "+mGetWheelView.getHour()+":"+mGetWheelView.getMin();
    	}else{
    		Calendar mCalendar1 = new GregorianCalendar();
    		mCalendar1.add(Calendar.DAY_OF_MONTH, mGetWheelView.getDayy());
    		String dateTimeText ="";
    		// The weekday name is added only in the without-now style; otherwise dateTimeText
    		// stays empty and two spaces separate the date and the time.
    		if (style==STYLE_DATE_WITHOUT_NOW){
				Date strDate=mCalendar1.getTime();
				dateTimeText=sdfWeek.format(strDate);
    		}
    		dateText = mCalendar1.get(Calendar.YEAR)+"-"+(mCalendar1.get(Calendar.MONTH)+1)+"-"+mCalendar1.get(Calendar.DAY_OF_MONTH)+" "+dateTimeText+" "+mGetWheelView.getHour()+":"+mGetWheelView.getMin();
    	}
    	return dateText;
    }
    /**
     * Returns 1 for the "now" code, otherwise epoch milliseconds of the chosen day at the wheel's
     * hour and minute; only HOUR_OF_DAY and MINUTE are set, so seconds and milliseconds come from
     * the current clock.
     */
    public long getDateTime(){
	   long date=1;
    	if (mGetWheelView.getDayy()==-1){
    		 date=1;

		 }else{
			 Calendar mCalendar1 = new GregorianCalendar();
			 if (mGetWheelView.getDayy()==-2){
				 mCalendar1.add(Calendar.DAY_OF_MONTH, 0);
			 }else if (mGetWheelView.getDayy()==-3){
				 mCalendar1.add(Calendar.DAY_OF_MONTH, 1);
			 }else{
				 mCalendar1.add(Calendar.DAY_OF_MONTH, mGetWheelView.getDayy());
			 }
			 mCalendar1.set(Calendar.HOUR_OF_DAY,mGetWheelView.getHour());
			 mCalendar1.set(Calendar.MINUTE,mGetWheelView.getMin());
			 date=mCalendar1.getTimeInMillis();
    	}
		 return date;
	 }
	/**
	 * The "now" code is treated like today; the result is the chosen day with hour and minute set
	 * to zero.
	 */
	public long getDate(){
		Calendar mCalendar = new GregorianCalendar();
		if(mGetWheelView.getDayy()==-2||mGetWheelView.getDayy()==-1){
			mCalendar.add(Calendar.DAY_OF_MONTH, 0);
		}else if(mGetWheelView.getDayy()==-3){
			mCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}else{
			mCalendar.add(Calendar.DAY_OF_MONTH, mGetWheelView.getDayy());
		}
		mCalendar.set(Calendar.HOUR_OF_DAY,0);
		mCalendar.set(Calendar.MINUTE,0);
		return mCalendar.getTimeInMillis();
	}
	/**
	 * Parses the wheel's hour and minute with the HH:mm pattern in the default time zone, so the
	 * result is that clock time on the epoch day, e.g. 1:30 in UTC gives 5400000.
	 */
	public long getTime(){
		long date;
		String formatTime=mGetWheelView.getHour()+":"+mGetWheelView.getMin();
		SimpleDateFormat format=new SimpleDateFormat("HH:mm");
		Date date1=null;
		try {
			date1=format.parse(formatTime);
		}catch (ParseException e){
			e.printStackTrace();
		}

		date=date1.getTime();
		return date;
	}


	/**
	 * The people getters serve STYLE_PEOPLE and STYLE_PASSERGER, the only styles that create
	 * wheel.
	 */
	public String getPeopelInfo(){
		return wheel.getSelectedItemText();
	}
	public int getPeopleCount(){
		return wheel.getSeletedItem();
	}
	/**
	 * Display text for the chosen time: the "now" code gives only the localized now string; every
	 * other code appends four spaces and a zero-padded hour:minute, e.g. tomorrow at 9:05 gives
	 * the tomorrow string followed by "    09:05". It also stores the hour and min fields.
	 */
	public String getDateTextInfo(){
		String dateText="";
		Calendar mCalendar;
		int day = mGetWheelView.getDayy();
		if(day==-1){
			dateText=context.getResources().getString(R.string.sNow);
		}else{
			if(day==-2){
				dateText=getContext().getResources().getString(R.string.sToday);
			}else if(day==-3){
				dateText=getContext().getResources().getString(R.string.sTomorrow);
			}else{
				mCalendar = new GregorianCalendar();
				mCalendar.add(Calendar.DAY_OF_MONTH, day);
				DateFormat dateformat=new SimpleDateFormat("dd-MM-yyyy");
				// The without-now style uses GetWheelView's language-aware formatter; the others
				// use the fixed dd-MM-yyyy pattern.
				if (style==STYLE_DATE_WITHOUT_NOW){
					dateText=GetWheelView.foramteDateByLanguage(mCalendar.getTime());
					}else{
					dateText=dateformat.format(mCalendar.getTime());
				}
			}
			min = mGetWheelView.getMin();
			hour = mGetWheelView.getHour();
			String hourStr = pad(hour);
			String minStr = pad(min);
			dateText=dateText+"    "+hourStr+":"+minStr;
		}
		return dateText;
	}
	public interface SelectDialogCallback {
		public void onClickCallback(int id);
	}
	private int hour;
	/**
	 * Pads values below 10 with one leading zero: 7 gives "07", 12 gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// h is the panel's top within the root view; an ACTION_UP with y above it closes the
		// dialog. The method returns true so the root consumes every touch it receives.
		int h=view.findViewById(com.synoria.booking.R.id.poplll).getTop();
		int y=(int)event.getY();
		if(event.getAction()==MotionEvent.ACTION_UP){
			if(y<h){
				dismiss();
			}
		}
		return true;
	}
	
	/**
	 * Builds maxPeople entries: entry i holds i for the wheel whose singular label equals the
	 * sChild string, and i+1 for every other wheel.
	 */
	private  MyWheelView addWheelView(MyWheelView wheel, String str1,String str2){
		Integer[] arrPeople = new Integer[maxPeople];
		for (int i = 0; i < arrPeople.length; i++) {
			if (i == 0) {
				if(str1.equals(context.getResources().getString(R.string.sChild))){
					arrPeople[i] = i;
				}else{
					arrPeople[i] = i + 1;
				}
			} else {
				if(str1.equals(context.getResources().getString(R.string.sChild))){
					arrPeople[i] = i;
				}else{
					arrPeople[i] = i + 1;
				}
			}
		}
		wheel.setItems(Arrays.asList(arrPeople),str1, str2);
		return wheel;
	}
	
		
	public String getAdultInfo(){
		return adultWheel.getSelectedItemText();
	}
	public String getChildInfo(){
		return childWheel.getSelectedItemText();
	}
	/**
	 * Adult and child getters serve only STYLE_ADULT_CHILD, where both wheels exist.
	 */
	public int getAdultCount(){
		return adultWheel.getSeletedItem();
	}
	public int getChildCount(){
		return childWheel.getSeletedItem();
	}
	/**
	 * For the single-wheel styles only adultcount is used; the date styles are ignored.
	 */
	public void setCurrentItem(int adultcount,int childCount){
		if(style==STYLE_ADULT_CHILD){
			adultWheel.setCurrentItem(adultcount);
			childWheel.setCurrentItem(childCount);
		}else if(style==STYLE_PEOPLE||style==STYLE_PASSERGER){
			wheel.setCurrentItem(adultcount);
		}
	}

	/**
	 * Repeats initData's window setup (zero padding, animation, full display width); the context
	 * must be an Activity.
	 */
	public void setWindow(Context context){
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.dialogAnim);

		WindowManager windowManager = ((Activity)context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth(); //设置宽度
		getWindow().setAttributes(lp);
	}
}
