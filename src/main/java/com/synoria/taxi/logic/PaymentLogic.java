package com.synoria.taxi.logic;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open order screens that an order has been paid.
 */
public class PaymentLogic {

    public interface PaymentListener {
        /** obj is the paid order's id (a Long). */
        void onPaySuccess(Object obj);
    }

    private static final List<PaymentListener> listeners = new ArrayList<PaymentListener>();

    public static void addPaymentListener(PaymentListener listener) {
        listeners.add(listener);
    }

    public static void removePaymentListener(PaymentListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells every listener that the order has been paid.
     */
    public static void notifyChange(long orderId) {
        for (PaymentListener listener : new ArrayList<PaymentListener>(listeners)) {
            listener.onPaySuccess(orderId);
        }
    }
}
