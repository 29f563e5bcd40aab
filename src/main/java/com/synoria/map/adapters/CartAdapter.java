/*
 * Binds each cart entry to a row with its title, its price in the current currency and its count,
 * and wires the minus and plus buttons. Both buttons go through changeCount, which edits the
 * entry's count in place, redraws the list and then tells the listener the new count and which way
 * it went.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.bean.CartBean;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;

import java.util.List;

/**
 * Rows of the shopping cart: each entry's title, unit price and count, with buttons that take one
 * unit off or add one. The listener hears each change with the new count.
 */
public class CartAdapter extends BaseListAdapter<CartBean> {
    private final Context mContext;
    private OnCountChangedListener onCountChangedListener;

    public interface OnCountChangedListener {
        void countChange(CartBean datas, int count, boolean bAdd);
    }

    public CartAdapter(Context context, List<CartBean> list) {
        mContext = context;
        setData(list);
    }

    public void setOnCountChangedListener(OnCountChangedListener listener) {
        onCountChangedListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cart, parent, false);
        }
        final CartBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.textview_title)).setText(bean.getTitle());
        // Entries of type 2 show their partner display price instead of the plain price.
        float price = bean.getType() == 2 ? bean.getViatorDisplayPrice() : bean.getPrice();
        Tools.setPrice(mContext, (TextView) convertView.findViewById(R.id.textview_price), price,
                UnitConvert.getCurrentCurrency(), false, true, true);
        ((TextView) convertView.findViewById(R.id.textview_count)).setText(String.valueOf(bean.getCount()));
        convertView.findViewById(R.id.button_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCount(bean, false);
            }
        });
        convertView.findViewById(R.id.button_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCount(bean, true);
            }
        });
        return convertView;
    }

    private void changeCount(CartBean bean, boolean bAdd) {
        // The count never goes below zero: a minus on 0 does nothing, and the listener is not
        // told.
        if (!bAdd && bean.getCount() == 0) {
            return;
        }
        // The entry is changed in place, so the caller's list sees the new count; e.g. count 3
        // with minus becomes 2, and the listener gets (bean, 2, false).
        bean.setCount(bean.getCount() + (bAdd ? 1 : -1));
        // The redraw comes before the listener runs, so the row already shows the new count when
        // the listener is told.
        notifyDataSetChanged();
        if (onCountChangedListener != null) {
            onCountChangedListener.countChange(bean, bean.getCount(), bAdd);
        }
    }
}
