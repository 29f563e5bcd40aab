package com.common.beans.hotelbean;

import java.io.Serializable;

/**
 * A tax or fee charged per room on top of the room rate, as the hotel server sends it: its type
 * (e.g. "TaxAndServiceFee", "SalesTax") and its amount.
 */
public class Surcharge implements Serializable {
    private String type;
    private float amount;

    public String getType() {
        return type;
    }

    public float getAmount() {
        return amount;
    }
}
