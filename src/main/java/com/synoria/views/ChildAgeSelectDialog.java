/*
 * Shows a full-width dialog with one wheel for picking a child's age, hiding the month and day
 * wheels of the shared birth-date layout. The adapter labels index 0 as "<1" and every other index
 * with its number, so the wheel index doubles as the age. show seeds the wheel from a stored age
 * string and registers the callback that receives the id of whichever button is tapped, and getAge
 * reads the current label back. Each time a scroll stops, the item texts are recoloured so the one
 * matching the selection stands out.
 */
package com.synoria.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.synoria.utils.DateUtils;
import com.dorlanor.R;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class ChildAgeSelectDialog extends Dialog implements View.OnTouchListener, View.OnClickListener{
	private WheelView wheelView;
	private WheelAdapter mAdapter;
	private Context mContext;
	private View view;
	private SelectDialogCallback sdCallback;
	/**
	 * Text colour of the item that matches the selected age; defaultColor is used for all other
	 * items.
	 */
	private int currentColor;
	private int defaultColor;
	public interface SelectDialogCallback{
		public void onClickCallback(int viewId);
	}
	public class WheelAdapter extends AbstractWheelTextAdapter{

		protected WheelAdapter(Context context) {
			// The colour fields are already assigned here because the constructor sets them before
			// calling initView, which creates this adapter.
			super(context, 0, 24, 14, currentColor, defaultColor);
		}

		@Override
		protected CharSequence getItemText(int index)
		{
			// Index 0 shows "<1" rather than "0"; show maps "<1" back to index 0 and any other
			// label to its own number.
			return index == 0 ? "<1" : (""+index);
		}

		@Override
		public int getItemsCount() {
			// 18 items give ages <1 through 17.
			return 18;
		}
	}
	
	public ChildAgeSelectDialog(Context context) {
		super(context, R.style.customDialog);
		this.mContext = context;
		if(DateUtils.isDayNight())
			currentColor = Color.parseColor("#464646");
		else
			currentColor = Color.parseColor("#ffffff");
		defaultColor = Color.parseColor("#898989");
		initView();
	}
	/**
	 * 初始化view
	 */
	private void initView(){
		Window window = this.getWindow(); 
		window.getDecorView().setPadding(0, 0, 0, 0); 
		window.setWindowAnimations(R.style.dialogAnim);
		// The context must be an Activity, since any other Context fails this cast with
		// ClassCastException. Setting lp.width to the display width makes the dialog span the
		// screen.
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
		view = LayoutInflater.from(mContext).inflate(com.synoria.booking.R.layout.dialog_birth_select, null);
		view.setOnTouchListener(this);
		view.findViewById(com.synoria.booking.R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(com.synoria.booking.R.id.btn_ok).setOnClickListener(this);
		wheelView = (WheelView)view.findViewById(com.synoria.booking.R.id.wheelview_year);
		// The layout is shared with a date picker, so only the year wheel is kept and reused for
		// ages.
		view.findViewById(com.synoria.booking.R.id.wheelview_month).setVisibility(View.GONE);
		view.findViewById(com.synoria.booking.R.id.wheelview_day).setVisibility(View.GONE);
		((TextView)view.findViewById(R.id.textview_title)).setText(R.string.sAgeOfChild);
		setWheelView(wheelView);
		wheelView.addChangingListener(new OnWheelChangedListener() {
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
				// Recolouring matches by text, so the label passed here must equal the item text
				// exactly, for example "<1" for index 0.
				setTextViewColor(""+mAdapter.getItemText(wheel.getCurrentItem()), mAdapter);
			}
		});
		setContentView(view);
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		 // Closes the dialog when a finger lifts above the top edge of the poplll panel. Returning
		 // true consumes every touch on the root view.
		 int h=view.findViewById(com.synoria.booking.R.id.poplll).getTop();
		 int y=(int) event.getY();
		 int action = event.getAction();
		 if(action== MotionEvent.ACTION_UP){
		   if(y<h){
			   dismiss(); 	
		   }
		 }
		 return true;
	}
	@Override
	public void onClick(View view) {
		// Both cancel and OK land here. The callback tells them apart by view id and must decide
		// whether to dismiss, because nothing here does.
		if(sdCallback != null)
			sdCallback.onClickCallback(view.getId());
		
	}
	private void setTextViewColor(String currentItem, WheelAdapter adapter){
		ArrayList<View> views = new ArrayList<View>();
		// Walks every item view the adapter reports, giving the matching one currentColor and the
		// rest defaultColor. With no match, all of them get defaultColor.
		views.addAll(adapter.getTestViews());
		for (int i = 0; i < views.size(); i++) {
			TextView mTextView = (TextView) views.get(i);
			String currentText = mTextView.getText().toString();
			if (currentItem.equals(currentText)) {
				mTextView.setTextColor(currentColor);
			}else {
				mTextView.setTextColor(defaultColor);
			}
		}
	}
	private void setWheelView(WheelView wheel){
		wheel.setWheelBackground(R.drawable.wheel_bg);
		wheel.setShadowColor(Color.argb(0x00, 0xff, 0xff, 0xff), Color.argb(0x00, 0xff, 0xff, 0xff), Color.argb(0x00, 0xff, 0xff, 0xff));
		wheel.setWheelForeground(R.drawable.wheel_val);
		wheel.setCyclic(false);
		// Shows three rows at a time, and the wheel stops at its ends rather than wrapping.
		wheel.setVisibleItems(3);
	}
	public String getAge(){
		// Returns the label, not the index, so age zero comes back as "<1".
		return mAdapter.getItemText(wheelView.getCurrentItem()).toString();
	}
	public void show(SelectDialogCallback sdCallback, String item){
		this.sdCallback = sdCallback;
		try {
			// An empty item or "<1" selects index 0, and any other value is parsed as the index,
			// so "7" selects age 7. A non-numeric string throws inside the try and is ignored, and
			// the wheel keeps its previous position. Only the numeric branch recolours the items.
			if(TextUtils.isEmpty(item)){
				wheelView.setCurrentItem(0);
			}else if(item.equals("<1")){
				wheelView.setCurrentItem(0);
			}else{
				wheelView.setCurrentItem(Integer.parseInt(item));
				setTextViewColor(item, mAdapter);
			}
		} catch (Exception e) {
		}
		// The dialog is shown even when parsing failed.
		show();
	}
}
