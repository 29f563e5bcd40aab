/*
 * Dialog with two wheels for choosing a hotel party of 1 to 10 adults and 0 to 9 children.
 * onCreate builds the wheel labels, positions each wheel at the index passed to the constructor,
 * and keeps the current label and index in fields as the wheels turn. The confirm button dismisses
 * the dialog and hands both labels and both indices to the callback.
 */
package com.synoria.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.synoria.map.CustomWheelDialogCallbackInterface;
import com.synoria.map.OnWheelChangedListener;
import com.synoria.map.adapters.ArrayWheelAdapter;
import com.dorlanor.R;

public class CustomHotelFilterWheelDialog extends Dialog implements View.OnClickListener
{

     /**
      * Leaves the callback null and both start indices at -1, so confirm only dismisses.
      */
     public CustomHotelFilterWheelDialog(Context context) {
		super(context);
	}

	/**
	 * These field initialisers run after super(context), so getContext() is already available.
	 */
	String adult = getContext().getResources().getString(R.string.sAdult);
	String sadults = getContext().getResources().getString(R.string.sAdults);

	String child = getContext().getResources().getString(R.string.sChild);
	String children = getContext().getResources().getString(R.string.sChildren);
	
	private  String[] adults;
	private  String[] childs;
	
	/**
	 * Defaults reported until a wheel moves or a start index is given.
	 */
	private String selectAdults = "1"+adult;
	private String selectChilds = "0"+child;
	
	private WheelView adultsView ;
	private WheelView childsView;
	private View confirmBtn;
	
	/**
	 * Static, so every instance shares these arrays and each onCreate overwrites them. Position i
	 * holds the count at wheel index i.
	 */
	public static int[] adultsCount;
	public static  int[] childsCount;
	
	private CustomWheelDialogCallbackInterface callbackInterface;
	private int adultsNewValue = -1;
	private int childsNewValue  = -1;
	
	public CustomHotelFilterWheelDialog(Context context,int theme, CustomWheelDialogCallbackInterface callbackInterface,int adultsNewValue,int childsNewValue) {
		super(context, theme);
		this.callbackInterface = callbackInterface;
		this.adultsNewValue = adultsNewValue;
		this.childsNewValue = childsNewValue;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(com.synoria.booking.R.layout.hotel_filter_choose_people_dialog);
		initView();
		
		adults = new String[10];
		childs = new String[10];
		adultsCount = new int[10];
		childsCount= new int[10];
		int i = 0;
		// For adults, index i-1 holds i, and only 1 gets the singular label, so index 2 reads "3"
		// followed by sAdults.
		for(i = 1; i <= 10; i++){
			if(i== 1)
			adults[i-1] = i+adult;
			else
			adults[i-1] = i+sadults;
			adultsCount[i-1] = i;
		}

		// For children, the index equals the count, and 0 and 1 use the singular label.
		for(i = 0; i <= 9; i++){
			if(i < 2)
			childs[i] = i+child;
			else
			childs[i] = i+children;
			
			childsCount[i] = i;
		}
		
		adultsView.setAdapter(new ArrayWheelAdapter<String>(adults));
		childsView.setAdapter(new ArrayWheelAdapter<String>(childs));
		adultsView.setVisibleItems(5);
		childsView.setVisibleItems(5);
		
		// -1 means no previous choice and selects the first row. Any other value must be 0 to 9,
		// or indexing the label array throws.
		if(adultsNewValue != -1)
		{
			adultsView.setCurrentItem(adultsNewValue);
			selectAdults = adults[adultsNewValue];
		}else
		{
			adultsView.setCurrentItem(0);
		}
		if(childsNewValue != -1)
		{
			selectChilds = childs[childsNewValue];
			childsView.setCurrentItem(childsNewValue);
		}else
		{
			childsView.setCurrentItem(0);
		}
		
		// Only these listeners update the indices, so an unmoved wheel that started at -1 is
		// reported as -1 alongside its default label.
		adultsView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				selectAdults = adults[newValue];
				adultsNewValue = newValue;
			}
		});
		
		childsView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				selectChilds = childs[newValue];
				childsNewValue = newValue;
			}
		});
		
	}

	private void initView() {
		adultsView = (WheelView) findViewById(com.synoria.booking.R.id.adutls);
		childsView = (WheelView) findViewById(com.synoria.booking.R.id.childs);
		confirmBtn = findViewById(com.synoria.booking.R.id.confirm);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the callback runs.
		this.dismiss();
		if(callbackInterface != null)
		{
			callbackInterface.getSelectedItem(selectAdults, selectChilds,adultsNewValue,childsNewValue);
		}
		
	}
}
