/*
 * Shows indoor map floors on a non-cyclic kankan wheel and highlights the text of the selected
 * floor. The constructors pick the highlight color from DateUtils.isDayNight and then build the
 * wheel in initView. setItems installs a FloorAdapter that reads the shared items list. Item
 * clicks and finished scrolls notify the one outer listener, and callers read the choice through
 * getCurrentItem. After each change setTextViewColor recolors the row views by matching their text
 * against the current floor name.
 */
package com.synoria.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.jnibean.IndoorMapFloorBean;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Tools;
import com.dorlanor.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class SelectFloorView extends LinearLayout {
    private Context context;
    private List<IndoorMapFloorBean> items;
    /**
     * Highlight color for the selected floor text, chosen by isDayNight; defaultColor is used for
     * every other row.
     */
    private int currentColor;
    private int defaultColor;
    /**
     * Set by addChangingListener; the click and scroll-finished handlers call it without a null
     * check, so it must be set before the user touches the wheel.
     */
    OnWheelChangedListener listener;
    private WheelView wheelView;

    private FloorAdapter mAdapter;

    public SelectFloorView(Context context) {
        super(context);
        this.context = context;
        if (DateUtils.isDayNight()) {
            currentColor = context.getResources().getColor(R.color.title_text_day);
        } else {
            currentColor = context.getResources().getColor(R.color.white);
        }
        defaultColor = context.getResources().getColor(R.color.text_hint_day);
        initView();
    }

    public SelectFloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (DateUtils.isDayNight()) {
            currentColor = context.getResources().getColor(R.color.title_text_day);
        } else {
            currentColor = context.getResources().getColor(R.color.white);
        }
        defaultColor = context.getResources().getColor(R.color.text_hint_day);
        initView();
    }

    public SelectFloorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (DateUtils.isDayNight()) {
            currentColor = context.getResources().getColor(R.color.title_text_day);
        } else {
            currentColor = context.getResources().getColor(R.color.white);
        }
        defaultColor = context.getResources().getColor(R.color.text_hint_day);
        initView();
    }


    private void initView() {
        View view = LayoutInflater.from(context).inflate(com.synoria.booking.R.layout.view_select_floor, null);
        wheelView = (WheelView) view.findViewById(com.synoria.booking.R.id.wheelview);
        wheelView.setCyclic(false);
        // Tapping a row selects it and notifies the outer listener with 0 and 0 as old and new
        // values; callers read the choice through getCurrentItem, not these arguments.
        wheelView.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex);
                listener.onChanged(wheelView,0,0);
            }
        });
        wheelView.setWheelBackground(R.drawable.wheel_bg);
        if (DateUtils.isDayNight()) {
            wheelView.paintColor = getResources().getColor(R.color.title_text_day);
        } else {
            wheelView.paintColor = getResources().getColor(R.color.white);
        }
        // All three shadow colors have alpha 0, so the wheel's edge shadows are invisible.
        wheelView.setShadowColor(
                Color.argb(0, 255, 255, 255),
                Color.argb(0, 255, 255, 255),
                Color.argb(0, 255, 255, 255));
        wheelView.setWheelForeground(R.drawable.wheel_val);
        addView(view);
        // Recolors on every index change while the wheel moves; the outer listener is notified
        // only when scrolling finishes.
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                setTextViewColor(mAdapter.getItemText(wheel.getCurrentItem()).toString(), mAdapter);
            }
        });
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                listener.onChanged(wheel, 0, 0);

                setTextViewColor(mAdapter.getItemText(wheel.getCurrentItem()).toString(), mAdapter);
            }
        });
    }

    /**
     * Each call builds a new adapter. Visible rows: always 3 in landscape; in portrait 3 for up to
     * 3 floors, 5 for 4 or 5, and 9 above 5, so 7 floors in portrait show 9 rows.
     */
    public void setItems(List<IndoorMapFloorBean> items, int currentPosition) {
        this.items = items;
        mAdapter = new FloorAdapter(context, currentPosition);
        wheelView.setViewAdapter(mAdapter);

        int itemSize;
        if (items == null) {
            itemSize = 0;
        } else{
            itemSize = items.size();
        }
        if (Tools.isLandscape(context)) {
            wheelView.setVisibleItems(3);
        } else {
            if (itemSize <= 3) {
                wheelView.setVisibleItems(3);
            } else if (itemSize > 3 && itemSize <= 5) {
                wheelView.setVisibleItems(5);
            } else if (itemSize > 5) {
                wheelView.setVisibleItems(9);
            }
        }

        // currentPosition must be a valid index into items for getCurrentItem to return a floor.
        wheelView.setCurrentItem(currentPosition);

    }

    /**
     * Matches rows by text, so every row view whose text equals the current floor name gets
     * currentColor, duplicates included.
     */
    private void setTextViewColor(String currentItem, AbstractWheelTextAdapter adapter) {
        ArrayList<View> views = new ArrayList<View>();
        views.addAll(adapter.getTestViews());
        for (int i = 0; i < views.size(); i++) {
            TextView mTextView = (TextView) views.get(i);
            String currentText = mTextView.getText().toString();
            if (currentItem.equals(currentText)) {
                mTextView.setTextColor(currentColor);
            } else {
                mTextView.setTextColor(defaultColor);
            }
        }
    }

    public void addChangingListener (OnWheelChangedListener listener){
        this.listener = listener;
    }

    /**
     * Maps the wheel index back to the bean list given to setItems.
     */
    public IndoorMapFloorBean getCurrentItem(){
        return items.get(wheelView.getCurrentItem());
    }

    private class FloorAdapter extends AbstractWheelTextAdapter {
        protected FloorAdapter(Context context, int currentItem) {
            // Each row uses the wheel_day layout with its text in wheel_day_date; the highlight
            // and default colors are passed to the adapter.
            super(context, com.synoria.booking.R.layout.wheel_day, 0, currentItem, 18, 18,currentColor,defaultColor);
            setItemTextResource(com.synoria.booking.R.id.wheel_day_date);
        }

        @Override
        public int getItemsCount() {
            // Reads the outer items field, so the count follows the latest setItems call; a null
            // list gives 0.
            return items == null ? 0 : items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index).strFloorName;
        }

        @Override
        public View getItem(final int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView date = (TextView) view.findViewById(com.synoria.booking.R.id.wheel_day_date);
            date.setText(getItemText(index));

            view.setClickable(true);
            // Each row is clickable and jumps the wheel to its own index, which is captured as the
            // final parameter.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    wheelView.setCurrentItem(index );
                }
            });
            return view;
        }
    }
}
