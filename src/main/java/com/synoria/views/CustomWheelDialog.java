/*
 * Dialog with a wheel that lists 1 to 10 people and starts at peopleCount. A change listener keeps
 * selectPos in step with the wheel. The confirm button passes the chosen number and its label to
 * the callback and then dismisses.
 */
package com.synoria.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.synoria.booking.R;
import com.synoria.map.CustomWheelDialogCallbackInterface;
import com.synoria.map.OnWheelChangedListener;
import com.synoria.map.adapters.ArrayWheelAdapter;

public class CustomWheelDialog extends Dialog implements View.OnClickListener {

    /**
     * peopleCount counts from 1. The one-argument constructor fixes it at 1 and leaves
     * callbackInterface null, so confirm then only dismisses.
     */
    private int peopleCount;
    /**
     * values and countries are parallel arrays: index i holds the number i+1 and its label, so
     * index 2 is 3 with "3" followed by the sPeople text.
     */
    private String[] values=new String[10];
	private int selectPos=0;
	private Integer[] countries;
    private Context context;
	private CustomWheelDialogCallbackInterface callbackInterface;

    public CustomWheelDialog(Context context) {
    	
        super(context);
        this.context=context;
        this.peopleCount=1;
    }

    public CustomWheelDialog(Context context, int theme,CustomWheelDialogCallbackInterface callbackInterface,int peopleCount) {
        super(context, theme);
        this.context=context;
        this.callbackInterface=callbackInterface;
        this.peopleCount=peopleCount;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wheel_dialog);
        WheelView country = (WheelView) findViewById(R.id.empty);

        View confirmBtn=findViewById(R.id.confirm);
        confirmBtn.setOnClickListener(this);

       countries=new Integer[]{1,2,3,4,5,6,7,8,9,10};

        for(int i=1;i<=10;i++){
        	values[i-1]=i+context.getString(com.dorlanor.R.string.sPeople);
        }
        
        // set adapter
        country.setAdapter(new ArrayWheelAdapter<String>(values));
        
        // set visible item count
        country.setVisibleItems(5);
        country.setCurrentItem(peopleCount-1);
        // keep the selection in step with the initially shown item
        if (peopleCount >= 1 && peopleCount <= values.length) {
            // A count outside 1 to 10 leaves selectPos at 0, which maps to one person.
            selectPos = peopleCount - 1;
        }
        country.addChangingListener(new OnWheelChangedListener() {
			
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectPos=newValue;
				
			}
		});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if (callbackInterface != null) {
                    callbackInterface.getSelectedItem(countries[selectPos], values[selectPos], -1, -1);
                }
                // There is no break here; control falls into default, which only breaks.
                dismiss();
            default:
                break;
        }
    }
}
