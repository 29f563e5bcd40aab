package com.synoria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.booking.R;

/**
 * The two tabs over a hotel's rooms: the rooms paid now and those paid at the hotel. A tap on
 * the other tab tells the OnHotelPayModeChangeListener.
 */
public class HotelPaySelectView extends LinearLayout {

    /**
     * Told which pay mode the user picked (isPayNow true: pay now).
     */
    public interface OnHotelPayModeChangeListener {
        void payModeChange(boolean isPayNow);
    }

    private TextView payNowTv;
    private TextView payLaterTv;
    private boolean isPayNow = true;
    private OnHotelPayModeChangeListener listener;

    public HotelPaySelectView(Context context) {
        super(context);
        initView(context);
    }

    public HotelPaySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hotel_pay_select_layout, this, true);
        payNowTv = (TextView) findViewById(R.id.textview_pay_now);
        payLaterTv = (TextView) findViewById(R.id.textview_pay_later_tab);
        payNowTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(true);
            }
        });
        payLaterTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(false);
            }
        });
        setPayStatus(true);
    }

    public void setOnHotelPayModeChangeListener(OnHotelPayModeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the tab of the pay mode as chosen, without telling the listener.
     */
    public void setPayStatus(boolean payNow) {
        isPayNow = payNow;
        payNowTv.setSelected(payNow);
        payLaterTv.setSelected(!payNow);
    }

    private void select(boolean payNow) {
        boolean changed = payNow != isPayNow;
        setPayStatus(payNow);
        if (changed && listener != null) {
            listener.payModeChange(payNow);
        }
    }
}
