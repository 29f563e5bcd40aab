package com.synoria.bean;

import android.content.Context;

import com.synoria.bean.viator.OrderItemSummary;

import java.io.Serializable;
import java.util.List;

/**
 * A tour booking as the order server lists it (field names are the JSON names): the total price
 * in currencyCode, one summary per product booked, and the voucher key once the voucher exists.
 */
public class ViatorOrderBean implements Serializable {
    private float totalPrice;
    private String currencyCode;
    private String voucherKey;
    private List<OrderItemSummary> itemSummaries;

    public float getTotalPrice() {
        return totalPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getVoucherKey() {
        return voucherKey;
    }

    public List<OrderItemSummary> getItemSummaries() {
        return itemSummaries;
    }

    /**
     * The first product's travel date and traveller count in one line, e.g. "2025-03-12, 2".
     */
    public String getOrderSimpleInfo(Context context) {
        if (itemSummaries == null || itemSummaries.isEmpty()) {
            return "";
        }
        OrderItemSummary item = itemSummaries.get(0);
        return item.getTravelDate() + ", " + item.getTravellerCount();
    }
}
