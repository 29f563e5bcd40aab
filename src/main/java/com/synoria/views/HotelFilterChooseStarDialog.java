/*
 * Lets the user tick any of five star ratings. Tapping the done row closes the dialog and passes
 * the chosen ratings to the callback given at construction.
 */
package com.synoria.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.synoria.booking.R;
import com.synoria.map.CustomWheelDialogCallbackInterface;

import java.util.ArrayList;
import java.util.List;

public class HotelFilterChooseStarDialog extends Dialog implements View.OnClickListener{

	private CustomWheelDialogCallbackInterface callbackInterface;
	private CheckBox first, second,third,fourth,fifth;
	private List<Integer> selectList = new ArrayList<Integer>();
	public HotelFilterChooseStarDialog(Context context, int theme,CustomWheelDialogCallbackInterface callback) {
		super(context, theme);
		callbackInterface = callback;

	}
	
	/**
	 * The check boxes are looked up only here, so onClick depends on onCreate having run, which
	 * Android does when the dialog is first shown.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_hotel_filter_star_choose);
		
		initView();
	}
	
	private void initView(){
		first = (CheckBox)findViewById(R.id.first_check);
		second = (CheckBox)findViewById(R.id.second_check);
		third = (CheckBox)findViewById(R.id.third_check);
		fourth = (CheckBox)findViewById(R.id.fourth_check);
		fifth = (CheckBox)findViewById(R.id.fifth_check);
		View done = findViewById(R.id.done_layout);
		done.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		
		dismiss();
		// Each click builds a fresh list of the checked star numbers in ascending order, so the
		// callback gets an empty list when nothing is ticked. For example, ticking the second and
		// fourth boxes gives [2, 4].
		selectList = new ArrayList<Integer>();
		if(first.isChecked())
			selectList.add(1);
		if(second.isChecked())
			selectList.add(2);
		if(third.isChecked())
			selectList.add(3);
		if(fourth.isChecked())
			selectList.add(4);
		if(fifth.isChecked())
			selectList.add(5);
		if(callbackInterface != null){

			callbackInterface.getSelectedIndex(selectList);
		}
	}

}
