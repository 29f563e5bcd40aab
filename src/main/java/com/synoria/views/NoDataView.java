/*
 * Fills this LinearLayout with a no-data layout whose tooltip text is set to the no-more-data
 * string, and exposes that text view through getTipTextView.
 */
package com.synoria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.booking.R;

public class NoDataView extends LinearLayout {
    private Context mContext;
    private LayoutInflater mInflater;

    private TextView tipTextView;
    public TextView getTipTextView() {
        return tipTextView;
    }


    public NoDataView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();

    }

    /**
     * Unlike the other constructors, this one sets no context and inflates nothing, so
     * getTipTextView returns null for views built this way.
     */
    public NoDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

   public void initView() {
       // Clearing first lets initView be called again without stacking a second copy of the
       // layout.
       removeAllViews();
        mInflater = LayoutInflater.from(mContext);
        View nodataView = mInflater.inflate(R.layout.no_data_layout, null, false);
        nodataView.setClickable(false);
        tipTextView = (TextView) nodataView
                .findViewById(com.dorlanor.R.id.first_tooltip_tv);
       tipTextView.setText(mContext.getString(com.dorlanor.R.string.sNoMoreData));
        addView(nodataView);
    }
}
