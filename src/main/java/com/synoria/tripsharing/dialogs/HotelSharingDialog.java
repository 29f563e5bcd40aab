/*
 * A bottom-sheet style selection dialog whose content depends on a type code passed at
 * construction: a star rating bar, a time picker wheel, or one wheel whose entries come from fixed
 * int arrays or string-resource arrays. Each constructor picks the highlight colors and calls
 * initView, which inflates the layout, shows the section for the type and attaches a WheelAdapter
 * that reads selectType on every call to decide item count, labels and numeric values. Callers
 * open it with show(callback), get OK and cancel clicks as view ids, then read the result through
 * getSelectedValue, getSelectedIntValue, getRatingStar, getDateTextInfo or getMinutes.
 */
package com.synoria.tripsharing.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synoria.tripsharing.View.SelectTimeWheelView;
import com.synoria.utils.DateUtils;
import com.dorlanor.R;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class HotelSharingDialog extends Dialog implements View.OnTouchListener, View.OnClickListener, RatingBar.OnRatingBarChangeListener  {

	private Context mContext;
	private View view;
	private RatingBar starRatingBar;
	private TextView tvStarHotel;
	/**
	 * Set once by the constructor and read by initView and by every adapter method, so the title,
	 * the visible section and the wheel contents all follow the same code.
	 */
	private int selectType = 0;
	
	/**
	 * Type codes compared with == in initView and the adapter; each branch matches one value, and
	 * 9 and 10 are declared out of numeric order.
	 */
	public static int TYPE_STAR = 0;
	public static int TYPE_ROOM_CAPACITY = 1;
	public static int TYPE_PLACE_NUMBER = 2;
	public static int TYPE_BED_TYPE = 3;
	public static int TYPE_BREAKFAST = 4;
	public static int TYPE_SPORT_CAPACITY = 5;
	public static int TYPE_SPORT_TOTAL_GUEST = 6;
	public static int TYPE_BAR_CATEGORY = 7;
	public static int TYPE_RESTAURANT_CATEGORY = 8;
	public static int TYPE_CAR_DOOR= 10;
	public static int TYPE_SHOP_TOUR_CATEGORY= 9;
	public static int TYPE_ROOM_TO_SLEEP= 11;
	public static int TYPE_SELECT_TIME= 12;
	/**
	 * currentColor paints the item that sits under the wheel's selection and defaultColor paints
	 * every other item; both are also handed to the adapter's constructor.
	 */
	private int currentColor;
	private int defaultColor;
	private WheelView wheelView;
	private SelectDialogCallback sdCallback;
	private WheelAdapter mAdapter; 
	
	/**
	 * A wheel position is an index into these arrays, and their lengths are the item counts;
	 * freeBreakfastNumber starts at 0, so it has nine entries where the others have eight.
	 */
	private int[] roomCapacity = new int[]{1,2,3,4,5,6,7,8};
	private int[] offerdPlaceNumber = new int[]{1,2,3,4,5,6,7,8};
	private int[] freeBreakfastNumber = new int[]{0,1,2,3,4,5,6,7,8};
	private int[] roomToSleep = new int[]{1,2,3,4,5,6,7,8};
	private int[] bedTypes = new int[]{1,2,3,4,5};
	private int[] carDoors = new int[]{2,3,4,5};
	
	/**
	 * Parallel to bedTypes: position 2 shows sBedTypeKingBed as its label and returns 3 as its
	 * value.
	 */
	private int[] bedTypesStr = new int[]{R.string.sBedTypeTwinBed, R.string.sBedTypeQueenBed, R.string.sBedTypeKingBed, R.string.sBedTypeSofa, R.string.sBedTypeSuperposedBed};
	
	/**
	 * Category arrays hold resource ids that are resolved through getString for labels;
	 * getItemValue has no branch for them, so their value is 0.
	 */
	private int[] barCategory = new int[]{R.string.sBarCategory201, R.string.sBarCategory202, R.string.sBarCategory203, R.string.sBarCategory204, R.string.sBarCategory205, R.string.sBarCategory206, R.string.sBarCategory207, R.string.sBarCategory208};
	private int[] restaurantCategory = new int[]{R.string.sRestaurantCategory101, R.string.sRestaurantCategory102, R.string.sRestaurantCategory103, R.string.sRestaurantCategory104, R.string.sRestaurantCategory105, R.string.sRestaurantCategory106, R.string.sRestaurantCategory107};
	private int[] shopTourCategory = new int[]{R.string.sVisitTourCategory1, R.string.sVisitTourCategory2, R.string.sVisitTourCategory3, R.string.sVisitTourCategory4, R.string.sVisitTourCategory5, R.string.sVisitTourCategory6, R.string.sVisitTourCategory7};
	private int[] clubCategory = new int[]{R.string.sClubCategory301, R.string.sClubCategory302, R.string.sClubCategory303, R.string.sClubCategory304};
	private int[] sportCategory = new int[]{R.string.sSportCategory401, R.string.sSportCategory402, R.string.sSportCategory403, R.string.sSportCategory404, R.string.sSportCategory405};
	private LinearLayout selectTimeView;
	private SelectTimeWheelView selectTimeWheelView;
	private int min;
	private int hour;
	/**
	 * Only read when the type is TYPE_SELECT_TIME, where it is passed to SelectTimeWheelView.
	 */
	private boolean isToday = false;
	/**
	 * Dark text is used when DateUtils.isDayNight() is true and white otherwise; initView runs
	 * here, so the content exists before show is called.
	 */
	public HotelSharingDialog(Context context, int type) {
		super(context, R.style.customDialog);
		selectType = type;
		this.mContext = context;
		if (DateUtils.isDayNight()) {
			currentColor = Color.parseColor("#464646");
		}else {
			currentColor = Color.parseColor("#ffffff");
		}
		defaultColor = Color.parseColor("#898989");
		initView();
	}
	
	/**
	 * Same as the other constructor, but isToday is assigned before initView because initView
	 * hands it to SelectTimeWheelView.
	 */
	public HotelSharingDialog(Context context, int type,boolean isToday) {
		super(context, R.style.customDialog);
		this.isToday = isToday;
		selectType = type;
		this.mContext = context;
		if (DateUtils.isDayNight()) {
			currentColor = Color.parseColor("#464646");
		}else {
			currentColor = Color.parseColor("#ffffff");
		}
		defaultColor = Color.parseColor("#898989");
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView(){
		Window window = getWindow();
		window.getDecorView().setPadding(0,0,0,0);
		window.setWindowAnimations(R.style.dialogAnim);
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
		
		Display display = windowManager.getDefaultDisplay();
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
		
		view = LayoutInflater.from(mContext).inflate(com.synoria.booking.R.layout.dialog_hotel_sharing, null);
		view.setOnTouchListener(this);
		
		view.findViewById(com.synoria.booking.R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(com.synoria.booking.R.id.btn_ok).setOnClickListener(this);
		starRatingBar = (RatingBar)view.findViewById(com.synoria.booking.R.id.rating_bar_star_hotel);
		starRatingBar.setOnRatingBarChangeListener(this);
		tvStarHotel = (TextView)view.findViewById(com.synoria.booking.R.id.tv_star_hotel);
		wheelView = (WheelView)view.findViewById(com.synoria.booking.R.id.wheelview_room_capacity);
		
		TextView titleTv = (TextView)view.findViewById(R.id.textview_title);
		selectTimeView = (LinearLayout)view.findViewById(com.synoria.booking.R.id.ll_select_time);
		
		// Each branch sets the title and shows one section; TYPE_STAR shows the star layout
		// instead of the wheel, and an unmatched code leaves the title and sections as inflated.
		if (selectType == TYPE_ROOM_CAPACITY) {
			titleTv.setText(R.string.sRoomCapacity);
			wheelView.setVisibility(View.VISIBLE);
		} else if(selectType == TYPE_SPORT_CAPACITY) {
			// The two sport types have no adapter branch, so their wheel reports zero items.
			titleTv.setText("sport capacity");
			wheelView.setVisibility(View.VISIBLE);
		} else if(selectType == TYPE_BAR_CATEGORY) {
			titleTv.setText(R.string.sBarCategory);
			wheelView.setVisibility(View.VISIBLE);
		} else if(selectType == TYPE_RESTAURANT_CATEGORY) {
			titleTv.setText(R.string.sRestaurantCategory);
			wheelView.setVisibility(View.VISIBLE);
		}
		else if(selectType == TYPE_SHOP_TOUR_CATEGORY) {
			titleTv.setText(R.string.sShopTourCategory);
			wheelView.setVisibility(View.VISIBLE);
		}  else if(selectType == TYPE_SPORT_TOTAL_GUEST) {
			titleTv.setText("sport capacity");
			wheelView.setVisibility(View.VISIBLE);
		} else if(selectType == TYPE_BED_TYPE) {
			titleTv.setText(R.string.sBedType);
			wheelView.setVisibility(View.VISIBLE);
		}  else if(selectType == TYPE_PLACE_NUMBER) {
			titleTv.setText(R.string.sOfferedPlacesNB);
			wheelView.setVisibility(View.VISIBLE);
		}  else if(selectType == TYPE_BREAKFAST) {
			titleTv.setText(R.string.sFreeBreakfast);
			wheelView.setVisibility(View.VISIBLE);
		} else if (selectType == TYPE_STAR) {
			titleTv.setText(R.string.sStar);
			view.findViewById(com.synoria.booking.R.id.select_star_ll).setVisibility(View.VISIBLE);
		} else if (selectType == TYPE_CAR_DOOR){
			titleTv.setText(R.string.sCarDoor);
			wheelView.setVisibility(View.VISIBLE);
		}else if (selectType == TYPE_ROOM_TO_SLEEP){
			titleTv.setText(R.string.sApartmentRoomToSleep);
			wheelView.setVisibility(View.VISIBLE);
		} else if (selectType == TYPE_SELECT_TIME) {
			selectTimeView.setVisibility(View.VISIBLE);
			selectTimeWheelView = new SelectTimeWheelView(mContext,isToday);
			selectTimeView.addView(selectTimeWheelView.getWheelView());
			titleTv.setText(R.string.sSelectTime);
		}
		
		// The wheel and adapter are set up for every type, even when the wheel stays hidden, so
		// mAdapter is never null when getSelectedValue or getSelectedIntValue is called.
		setWheelView(wheelView);
		wheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		
		mAdapter = new WheelAdapter(mContext);
		wheelView.setViewAdapter(mAdapter);
		wheelView.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// When scrolling stops, items are recolored by matching text against the label at
				// the current position, so two items with the same label would both be
				// highlighted.
				setTextViewColor(""+mAdapter.getItemText(wheel.getCurrentItem()),mAdapter);
			}
		});
		setContentView(view);
	}
	
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Ranges are (n-1, n], so 2.5 shows the three-star text; 0 or anything above 5 shows the
		// no-star text.
		if (rating > 0 && rating <= 1) {
			tvStarHotel.setText(R.string.sOneStarHotel);
		}else if (rating > 1 && rating <= 2) {
			tvStarHotel.setText(R.string.sTwoStarHotel);
		}else if (rating > 2 && rating <= 3) {
			tvStarHotel.setText(R.string.sThreeStarHotel);
		}else if (rating > 3 && rating <= 4) {
			tvStarHotel.setText(R.string.sFourStarHotel);
		}else if (rating > 4 && rating <= 5) {
			tvStarHotel.setText(R.string.sFiveStarHotel);
		}else {
			tvStarHotel.setText(R.string.sNoStarHotel);
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touch Y inside the root view is compared with the top of the poplll panel; a release
		// above it closes the dialog. Returning true consumes every touch that reaches the root
		// view.
		int h = view.findViewById(com.synoria.booking.R.id.poplll).getTop();
		int y = (int) event.getY();
		if(event.getAction() == MotionEvent.ACTION_UP){			
			if(y<h){
				dismiss();
			}
		}		
		return true;
	}

	@Override
	public void onClick(View view) {
		// Both OK and cancel are only forwarded; the dialog does not dismiss itself here. If the
		// plain show() was used, sdCallback is null and clicks do nothing.
		if (sdCallback != null) {
			sdCallback.onClickCallback(view.getId());
		}
	}

	public interface SelectDialogCallback{
		void onClickCallback(int viewId);
	}
	
	public class WheelAdapter extends AbstractWheelTextAdapter{
		protected WheelAdapter(Context context) {
			// Passes the highlight and default colors so the library can style the item views it
			// creates.
			super(context,0,10,10,currentColor,defaultColor);
		}

		@Override
		protected CharSequence getItemText(int index) {
			// The index is expected to lie within getItemsCount(); types with no branch get the
			// fallback text instead of an array lookup.
			if (selectType == TYPE_ROOM_CAPACITY) {
				return roomCapacity[index] + " " + mContext.getString(R.string.sPeople);
			} else if (selectType == TYPE_BED_TYPE) {
				return mContext.getString(bedTypesStr[index]);
			} else if (selectType == TYPE_PLACE_NUMBER) {
				return offerdPlaceNumber[index] + " " + mContext.getString(R.string.sPeople);
			} else if (selectType == TYPE_BREAKFAST) {
				return freeBreakfastNumber[index] + " " + mContext.getString(R.string.sPeople);
			} else if (selectType == TYPE_BAR_CATEGORY) {
				return mContext.getString(barCategory[index]);
			} else if (selectType == TYPE_RESTAURANT_CATEGORY) {
				return mContext.getString(restaurantCategory[index]);
			} else if (selectType == TYPE_CAR_DOOR) {
				return carDoors[index] + " " + mContext.getString(R.string.sCarDoor);
			} else if (selectType == TYPE_SHOP_TOUR_CATEGORY) {
				return mContext.getString(shopTourCategory[index]);
			}  else if (selectType == TYPE_ROOM_TO_SLEEP) {
				// Room-to-sleep items show the bare number with no unit text.
				return roomToSleep[index] + "";
			}
			return "No value at them moment";
		}

		
		/**
		 * Returns the number behind the label: the count for numeric types and the 1-based code
		 * for bed types; category, sport, star and time types get 0.
		 */
		protected int getItemValue(int index) {
			if (selectType == TYPE_ROOM_CAPACITY) {
				return roomCapacity[index];
			} else if (selectType == TYPE_BED_TYPE) {
				return bedTypes[index];
			} else if (selectType == TYPE_PLACE_NUMBER) {
				return offerdPlaceNumber[index];
			} else if (selectType == TYPE_BREAKFAST) {
				return freeBreakfastNumber[index];
			} else if (selectType == TYPE_CAR_DOOR) {
				return carDoors[index];
			} else if (selectType == TYPE_ROOM_TO_SLEEP) {
				return roomToSleep[index];
			}
			
			return 0;
		}
		
		@Override
		public int getItemsCount() {
			if (selectType == TYPE_ROOM_CAPACITY) {
				return roomCapacity.length;
			} else if (selectType == TYPE_BED_TYPE) {
				return bedTypes.length;
			} else if (selectType == TYPE_PLACE_NUMBER) {
				return offerdPlaceNumber.length;
			} else if (selectType == TYPE_BREAKFAST) {
				return freeBreakfastNumber.length;
			} else if (selectType == TYPE_BAR_CATEGORY) {
				return barCategory.length;
			} else if (selectType == TYPE_RESTAURANT_CATEGORY) {
				return restaurantCategory.length;
			} else if (selectType == TYPE_CAR_DOOR) {
				return carDoors.length;
			}else if (selectType == TYPE_SHOP_TOUR_CATEGORY) {
				return shopTourCategory.length;
			}  else if (selectType == TYPE_ROOM_TO_SLEEP) {
				return roomToSleep.length;
			}
			
			return 0;
		}
		
	}
	
	/**
	 * The adapter's views are copied into a new list, and each view is cast to TextView before its
	 * text is compared.
	 */
	private void setTextViewColor(String currentItem, WheelAdapter adapter) {
		ArrayList<View> views = new ArrayList<View>();
		views.addAll(adapter.getTestViews());
        for (int i = 0; i < views.size(); i++) {
        	TextView mTextView = (TextView)views.get(i);
        	String currentText = mTextView.getText().toString();
        	if (currentItem.equals(currentText)) {
            	mTextView.setTextColor(currentColor);
            } else{
            	mTextView.setTextColor(defaultColor);
            }
        }
    }
	
	/**
	 * The fully transparent shadow colors hide the wheel's top and bottom fade; three visible
	 * items place the chosen one between two neighbours.
	 */
	private void setWheelView(WheelView wheel) {
		wheel.setWheelBackground(R.drawable.wheel_bg);
		wheel.setShadowColor(Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255));
		wheel.setWheelForeground(R.drawable.wheel_val);
		wheel.setCyclic(false);
		wheel.setVisibleItems(3);
    }
	
	/**
	 * Only usable with TYPE_SELECT_TIME, since selectTimeWheelView is created only for that type;
	 * hour 9 and minute 5 give "09:05".
	 */
	public String getDateTextInfo(){
		min = selectTimeWheelView.getMin();
		hour = selectTimeWheelView.getHour();
		String dateText = pad(hour) + "" + ":"+pad(min);
		return dateText;
	}
	
	/**
	 * Minutes since midnight, built from the same picker: 9:05 gives 5 + 9*60 = 545.
	 */
	public int getMinutes(){
		min = selectTimeWheelView.getMin();
		hour = selectTimeWheelView.getHour();
		int totalMinutes = min + hour*60;
		return totalMinutes;
	}
	
	/**
	 * Values below 10 get a leading zero, so 7 becomes "07" and 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
	/**
	 * The label at the wheel's current position; types with no adapter branch return the fallback
	 * text.
	 */
	public String getSelectedValue(){
		return mAdapter.getItemText(wheelView.getCurrentItem()).toString();
	}
	public int getSelectedIntValue(){
		return mAdapter.getItemValue(wheelView.getCurrentItem());
	}
	/**
	 * Uses the same (n-1, n] ranges as onRatingChanged, so 3.5 returns 4, and 0 or more than 5
	 * returns 0.
	 */
	public int getRatingStar(){
		int value = 0;
		float rating = starRatingBar.getRating();
		if (rating > 0 && rating <= 1) {
			value = 1;
		}else if (rating > 1 && rating <= 2) {
			value = 2;
		}else if (rating > 2 && rating <= 3) {
			value = 3;
		}else if (rating > 3 && rating <= 4) {
			value = 4;
		}else if (rating > 4 && rating <= 5) {
			value = 5;
		}
		return value;
	}
	
	/**
	 * The callback is stored before show() so clicks made while the dialog is visible reach it.
	 */
	public void show(SelectDialogCallback sdCallback) {
		this.sdCallback = sdCallback;
		show();
	}
}
