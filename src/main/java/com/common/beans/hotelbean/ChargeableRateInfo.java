package com.common.beans.hotelbean;

import java.io.Serializable;
import java.util.List;

/**
 * The amounts of a rate in the currency it is charged in, as the hotel server sends them:
 * averageRate is the price of one night of one room, averageBaseRate the same before any
 * discount, surchargeTotal the taxes and fees of the stay, total what the stay costs with them.
 * Surcharges lists the taxes and fees one by one.
 */
public class ChargeableRateInfo implements Serializable {
    private float averageRate;
    private float averageBaseRate;
    private float surchargeTotal;
    private float total;
    private String currencyCode;
    private Surcharges Surcharges;

    /**
     * The list of surcharges (capitalised field name as in the JSON).
     */
    public static class Surcharges implements Serializable {
        private List<Surcharge> Surcharge;
    }

    public float getAverageRate() {
        return averageRate;
    }

    public float getAverageBaseRate() {
        return averageBaseRate;
    }

    public float getSurchargeTotal() {
        return surchargeTotal;
    }

    public float getTotal() {
        return total;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Returns the surcharges, or null when the rate has none.
     */
    public List<Surcharge> getSurchargeList() {
        return Surcharges == null ? null : Surcharges.Surcharge;
    }
}
