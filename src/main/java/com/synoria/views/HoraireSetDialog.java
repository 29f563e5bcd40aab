/*
 * Shows a wheel picker that returns either a weekday index or a time of day in minutes, reusing a
 * three-wheel layout with its first wheel hidden. initView wires the two remaining wheels so that
 * every change or finished scroll re-highlights the selected text through setTextViewColor.
 * showDialog picks the mode, builds fresh adapters, presets the hour wheel and shows the dialog.
 * OK then reports a value through the stored listener, while cancel or a tap above the panel
 * dismisses the dialog. In closing-time mode the hour wheel runs from 0 to 30, and it swaps the
 * minute adapter at both ends to narrow the minutes offered.
 */
package com.synoria.views;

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
import android.widget.TextView;

import com.dorlanor.R;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class HoraireSetDialog extends Dialog implements View.OnClickListener,View.OnTouchListener{
	private WheelView hourWl;
    private WheelView minWl;
    private TextView  titleTv,doneTv;
    private TimeAdapter hourAdapter,minAdapter;
    private OnButtonClickListener onButtonClickListener;
    private int currentColor,defaultColor;
    private View view;
    private int currentValue;
    private Context mContext;
    private boolean bWeek;
    /**
     * The step handed to every minute TimeAdapter that showDialog builds.
     */
    private int minIntervalValue=10;
	
	public HoraireSetDialog(Context context) {
		super(context, R.style.customDialog);
		mContext=context;
		initView();
	}
	
	private void initView() {
		setWindow(mContext);
		currentColor=mContext.getColor(R.color.blue_day);
		defaultColor=mContext.getColor(R.color.gray4);
		view = LayoutInflater.from(mContext).inflate(com.synoria.booking.R.layout.dialog_birth_select, null);
		titleTv=(TextView) view.findViewById(R.id.textview_title);
		doneTv=(TextView) view.findViewById(com.synoria.booking.R.id.btn_ok);
		doneTv.setOnClickListener(this);
		titleTv.setText(R.string.sSelectTime);
		view.findViewById(com.synoria.booking.R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(com.synoria.booking.R.id.wheelview_year).setVisibility(View.GONE);
		view.setOnTouchListener(this);
		//初始化小时和分钟控件
		hourWl = (WheelView) view.findViewById(com.synoria.booking.R.id.wheelview_month);
		minWl = (WheelView) view.findViewById(com.synoria.booking.R.id.wheelview_day);
		setWheelView(minWl);
		setWheelView(hourWl);
		setContentView(view);
		
		hourWl.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// hourAdapter stays null until showDialog runs in time mode, so changes made
				// before that are skipped instead of failing.
				if (hourAdapter != null) {
					setTextViewColor(hourAdapter.getItemText(wheel.getCurrentItem()).toString(), hourAdapter);
				}
			}
		});
		hourWl.addScrollingListener(new OnWheelScrollListener(){
			public void onScrollingStarted(WheelView wheel){
				
			}
			public void onScrollingFinished(WheelView wheel){
				if (hourAdapter != null) {
					setTextViewColor(hourAdapter.getItemText(wheel.getCurrentItem()).toString(), hourAdapter);
				}
			}
		});
		
		minWl.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setTextViewColor(minAdapter.getItemText(wheel.getCurrentItem()).toString(), minAdapter);
			}
		});
		
		minWl.addScrollingListener(new OnWheelScrollListener(){
			public void onScrollingStarted(WheelView wheel){
				
			}
			public void onScrollingFinished(WheelView wheel){
				setTextViewColor(minAdapter.getItemText(wheel.getCurrentItem()).toString(), minAdapter);
			}
		});
		
	}
	
	public void setWindow(Context context){
        Window wm = getWindow(); 
        wm.getDecorView().setPadding(0, 0, 0, 0);
        wm.setWindowAnimations(R.style.dialogAnim);
        // The context is cast to Activity, so the dialog must be created from an Activity. The
        // width becomes the default display's full width in pixels.
        WindowManager wManager=((Activity)mContext).getWindowManager() ;
        Display display = wManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width=display.getWidth();
        getWindow().setAttributes(lp);
    }
	
	private void setWheelView(WheelView wheelView) {
		wheelView.setWheelBackground(R.drawable.wheel_bg);
		wheelView.setShadowColor(Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255));
		wheelView.setWheelForeground(R.drawable.wheel_val);
		wheelView.setCyclic(false);
		// With three visible rows, the selected item shows with one neighbour above and one below.
		// Because the wheel is not cyclic, scrolling stops at the first and last items.
		wheelView.setVisibleItems(3);
	}
	
	/**
	 * bWeek selects the weekday picker. Otherwise bOpen selects opening time (hours 0 to 23,
	 * preset to 8) or closing time (hours 0 to 30, preset to 9). The adapters are rebuilt on every
	 * call, and the listener is stored before show so that OK can reach it.
	 */
	public void showDialog(boolean bWeek, final boolean bOpen,OnButtonClickListener onButtonClickListener){
		this.bWeek=bWeek;
		if (bWeek) {
			minWl.setVisibility(View.GONE);
			WeekAdapter weekAdapter=new WeekAdapter(mContext, currentColor, defaultColor);
			hourWl.setViewAdapter(weekAdapter);
			hourWl.setCurrentItem(0);
		}else {
			minWl.setVisibility(View.VISIBLE);
			if(bOpen)//默认营业开始是8点
			{
				titleTv.setText(R.string.sOpenTime);
				minAdapter = new TimeAdapter(mContext, 0, 59, minIntervalValue, false,currentColor,defaultColor,0);
				hourAdapter = new TimeAdapter(mContext, 0, 23, 1, true,currentColor,defaultColor,8);
				doneTv.setText(R.string.sNext);
			}else//默认结束时间9点
			{
				titleTv.setText(R.string.sCloseTime);
				// Closing hours run up to 30, so getCurrentMin can return values above 1440. For
				// example, hour item 25 with minute value 0 gives 25*60 = 1500.
				hourAdapter = new TimeAdapter(mContext, 0, 30, 1, true,currentColor,defaultColor,9);
				minAdapter= new TimeAdapter(mContext, 0, 59, minIntervalValue, false,currentColor,defaultColor,0);
				hourWl.addChangingListener(new OnWheelChangedListener() {
					
					public void onChanged(WheelView wheel, final int oldValue, final int newValue) {
						// At hour item 0 the minutes start at 30, at item 30 they stop at 30, and
						// every other hour offers the full 0 to 59 range. After each swap the
						// minute wheel goes back to item 0, so any earlier minute choice is
						// dropped.
						if (wheel.getCurrentItem()==0) {
							if (!bOpen) {
								minAdapter = new TimeAdapter(mContext, 30, 59, minIntervalValue, false,currentColor,defaultColor,0);
							}
						}else if (wheel.getCurrentItem()==30) {
							minAdapter = new TimeAdapter(mContext, 0, 30, minIntervalValue, false,currentColor,defaultColor,0);
						}else {
							minAdapter = new TimeAdapter(mContext, 0, 59, minIntervalValue, false,currentColor,defaultColor,0);
						}
						minWl.setViewAdapter(minAdapter);
						minWl.setCurrentItem(0);
					}
				});
			}
			//初始化小时和分钟数据
			hourWl.setViewAdapter(hourAdapter);
			minWl.setViewAdapter(minAdapter);
			// The hour adapters start at 0, so item index equals the hour: item 8 is hour 8 and
			// item 9 is hour 9.
			if (bOpen) {
				hourWl.setCurrentItem(8);
			}else {
				hourWl.setCurrentItem(9);
			}
		}
		this.onButtonClickListener=onButtonClickListener;
		this.show();
	}
	
	public void onClick(View v) {
		// Only cancel dismisses the dialog here; OK leaves it open. OK hands the listener the week
		// wheel's item index in week mode, or the minutes from getCurrentMin in time mode. The
		// listener must already be set, which showDialog does before showing.
		switch (v.getId()) {
		case com.synoria.booking.R.id.btn_cancel:
			dismiss();
			break;
		case com.synoria.booking.R.id.btn_ok:
			if (bWeek) {
				onButtonClickListener.click(hourWl.getCurrentItem());
			}else {
				onButtonClickListener.click(getCurrentMin());
			}
			break;
		}
		
	}
	
	/**
	 * Example: hour item 9 and minute item 3 give 9*60 + 3*10 = 570. The minutes are those of the
	 * minute wheel's current adapter, so at closing hour 0 minute item 0 stands for 30.
	 */
	public int getCurrentMin(){
		return (hourWl.getCurrentItem()*60+minAdapter.getValue(minWl.getCurrentItem()));
	}
	
	public interface OnButtonClickListener{
		public void click(long index);
	}
	
	/**
	 * Every touch on the root view is consumed. A release whose y lies above the top of the panel
	 * view closes the dialog, so tapping outside the panel dismisses it.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int top=view.findViewById(com.synoria.booking.R.id.poplll).getTop();
		int y=(int) event.getY();
		if (event.getAction()==MotionEvent.ACTION_UP) {
			if (y<top) {
				dismiss();
			}
		}
		return true;
	}
	
	/**
	 * Matches by displayed text, not by position. Each text view the adapter reports whose text
	 * equals the given text gets currentColor at size 25, and all the others get defaultColor at
	 * size 20.
	 */
	public void setTextViewColor(String text, AbstractWheelTextAdapter adapter){
        ArrayList<View> arrayList = new ArrayList<View>();
        arrayList.addAll(adapter.getTestViews());
        int size = arrayList.size();
        for(int i = 0;i < size;i++){
            TextView mTextView = (TextView)arrayList.get(i);
            String currentText = mTextView.getText().toString();
            if(text.equals(currentText)){
                mTextView.setTextColor(currentColor);
                mTextView.setTextSize(25);
            }else{
                mTextView.setTextColor(defaultColor);
                mTextView.setTextSize(20);
            }
        }
    }
	
}
