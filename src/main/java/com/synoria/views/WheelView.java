package com.synoria.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.synoria.map.OnWheelChangedListener;
import com.synoria.map.adapters.ArrayWheelAdapter;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * The app's name for the kankan wheel, taking its items from an ArrayWheelAdapter and telling
 * com.synoria.map.OnWheelChangedListener about changes.
 */
public class WheelView extends kankan.wheel.widget.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the adapter's items as text rows; the current row is larger and darker.
     */
    public void setAdapter(final ArrayWheelAdapter<?> adapter) {
        setViewAdapter(new AbstractWheelTextAdapter(getContext(), getCurrentItem(), 20, 16,
                Color.parseColor("#464646"), Color.parseColor("#898989")) {
            @Override
            public int getItemsCount() {
                return adapter.getItemsCount();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return adapter.getItem(index);
            }
        });
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        addChangingListener(new kankan.wheel.widget.OnWheelChangedListener() {
            @Override
            public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue, int newValue) {
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }
}
