package com.synoria.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A wheel of counts, each shown with its unit: "1 Adult", "2 Adults". The unit is singular up to
 * 1 and plural from 2.
 */
public class MyWheelView extends FrameLayout {
    private final kankan.wheel.widget.WheelView wheel;
    private final List<Integer> items = new ArrayList<Integer>();
    private String singular;
    private String plural;

    public MyWheelView(Context context) {
        this(context, null);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheel = new kankan.wheel.widget.WheelView(context);
        wheel.setVisibleItems(3);
        addView(wheel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the counts with their unit; the first one is selected.
     */
    public void setItems(List<Integer> list, String singular, String plural) {
        items.clear();
        items.addAll(list);
        this.singular = singular;
        this.plural = plural;
        wheel.setViewAdapter(new AbstractWheelTextAdapter(getContext(), 0, 20, 16,
                Color.parseColor("#464646"), Color.parseColor("#898989")) {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return label(items.get(index));
            }
        });
        wheel.setCurrentItem(0);
    }

    private String label(int count) {
        return count + " " + (count <= 1 ? singular : plural);
    }

    /**
     * Selects the given count; a count the wheel does not hold changes nothing.
     */
    public void setCurrentItem(int count) {
        int index = items.indexOf(count);
        if (index >= 0) {
            wheel.setCurrentItem(index);
        }
    }

    /**
     * The count selected.
     */
    public int getSeletedItem() {
        return items.get(wheel.getCurrentItem());
    }

    /**
     * The count selected with its unit, e.g. "2 Adults".
     */
    public String getSelectedItemText() {
        return label(getSeletedItem());
    }
}
