/*
 * Stand-in for the app's Google Play in-app billing logic (Google Play billing is not part of this
 * build). It sells nothing: every purchase is answered RESULT_NOT_PAID, so nothing is ever paid
 * through it.
 */
package com.synoria.billing;

import android.app.Activity;

public class GooglePlayLogic {

    public static final int RESULT_PAID = 0;
    public static final int RESULT_NOT_PAID = 1;

    private static GooglePlayLogic instance;

    public interface PurchaseCallBack {
        /**
         * result is RESULT_PAID or RESULT_NOT_PAID.
         */
        void onResult(int result);
    }

    public static synchronized GooglePlayLogic getInstance() {
        if (instance == null) {
            instance = new GooglePlayLogic();
        }
        return instance;
    }

    /**
     * Buys the product with Google Play. Billing is not available here, so the answer is always
     * RESULT_NOT_PAID.
     */
    public void purchase(Activity activity, String productId, PurchaseCallBack callBack) {
        callBack.onResult(RESULT_NOT_PAID);
    }

    /**
     * Releases the connection to Google Play; the stand-in holds none.
     */
    public void dispose() {
    }
}
