/*
 * Wheel adapter for the seven days of the week, starting with Monday. The base class builds each
 * row from wheel_day with the number "1" to "7", and getItem then replaces that text with the
 * localized weekday name from getStringId.
 */
package com.synoria.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoria.booking.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

class WeekAdapter extends AbstractWheelTextAdapter {

    protected WeekAdapter(Context context,int currentColor,int defaultColor) {
        super(context, R.layout.wheel_day, 0,0,20,20,currentColor,defaultColor);
        setItemTextResource(R.id.wheel_day_date);
    }

    /**
     * Fixed at seven, one item per weekday.
     */
    @Override
    public int getItemsCount() {
        return 7;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Placeholder text that the base class fills in; getItem overwrites it.
        return String.valueOf(index + 1);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        TextView date = (TextView) view.findViewById(R.id.wheel_day_date);
        // index is zero-based, so index 0 becomes 1 and shows Monday, and index 6 shows Sunday.
        date.setText(getStringId(index+1));
        return view;
    }

    /**
     * Maps 1 to Monday through 7 to Sunday; any other value returns 0.
     */
    public int getStringId(int week){
        int id=0;
        switch (week){
            case 1:
                id=com.dorlanor.R.string.sMonday;
                break;
            case 2:
                id=com.dorlanor.R.string.sTuesday;
                break;
            case 3:
                id=com.dorlanor.R.string.sWednesday;
                break;
            case 4:
                id=com.dorlanor.R.string.sThursday;
                break;
            case 5:
                id=com.dorlanor.R.string.sFriday;
                break;
            case 6:
                id=com.dorlanor.R.string.sSaturday;
                break;
            case 7:
                id=com.dorlanor.R.string.sSunday;
                break;
        }
        return id;
    }
}
