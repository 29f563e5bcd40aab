package com.synoria.taxi.logic;

/**
 * What a payment in another app (WeChat) comes back to: the order being paid, and the screen that
 * waits for the outcome.
 */
public class PayResultLogic {

    /** The outcome of a paid order (4 is not paid). */
    public static final int RESULT_PAID = 3;

    /** The id of the order being paid. */
    public static long order;
    /** Told the outcome of the payment. */
    public static PayResultBack back;

    public interface PayResultBack {
        void payResult(int payType, int result);
    }
}
