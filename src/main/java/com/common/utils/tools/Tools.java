/*
 * Static helpers for the network type, dp-to-pixel conversion, the soft keyboard, toasts, exact
 * float arithmetic and price text on a TextView. isWifiOk and both showToast methods go through
 * CommonApplication.mContext, so that context must be set before they are called.
 */
package com.common.utils.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.common.CommonApplication;
import com.common.utils.CommonConstant;

import java.math.BigDecimal;

/**
 * Helpers shared by the Boobuz apps. com.synoria.utils.Tools extends this class, so every method
 * here is reachable under both names.
 */
public class Tools {

    /**
     * True when the active network is Wi-Fi (or Ethernet) and connected.
     */
    public static boolean isWifiOk() {
        ConnectivityManager cm = (ConnectivityManager) CommonApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network gives false instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    public static int dp2Px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideKeyBoard(Context context) {
        // Only an Activity has a focused view whose window token can be used; any other context
        // does nothing.
        if (context instanceof android.app.Activity) {
            View focus = ((android.app.Activity) context).getCurrentFocus();
            if (focus != null) {
                hideKeyBoard(focus, context);
            }
        }
    }

    public static void hideKeyBoard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view, Context context) {
        // Focus is requested first because the input method attaches to the view that holds input
        // focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Uses the application context, so it can be called without an activity at hand.
     */
    public static void showToast(int resId) {
        Toast.makeText(CommonApplication.mContext, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        Toast.makeText(CommonApplication.mContext, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Exact arithmetic on two floats: oper FLOATADD adds, FLOATSUB subtracts, FLOATMUL multiplies,
     * FLOATDIV divides (rounded to 4 decimals). Any other oper returns a unchanged.
     */
    public static float operFloat(float a, float b, int oper) {
        // Float.toString gives the shortest decimal for the float, so 0.1f becomes exactly 0.1.
        // Building from the float itself would give 0.100000001490116119384765625.
        BigDecimal x = new BigDecimal(Float.toString(a));
        BigDecimal y = new BigDecimal(Float.toString(b));
        switch (oper) {
            case CommonConstant.FLOATADD:
                return x.add(y).floatValue();
            case CommonConstant.FLOATSUB:
                return x.subtract(y).floatValue();
            case CommonConstant.FLOATMUL:
                return x.multiply(y).floatValue();
            case CommonConstant.FLOATDIV:
                // Rounds the quotient half up to 4 decimal places, so 1 divided by 3 gives 0.3333.
                // A b of zero throws ArithmeticException.
                return x.divide(y, 4, BigDecimal.ROUND_HALF_UP).floatValue();
            default:
                return a;
        }
    }

    /**
     * Shows the price (in currency unit) converted to the user's currency. With bHideZero a price of
     * 0 or less shows nothing.
     */
    public static void setPrice(Context context, android.widget.TextView textView, float price, int unit, boolean bHideZero,
                                boolean bShowDecimal, boolean isHaveCurrency) {
        // A price at or below zero is blanked only when bHideZero is set; otherwise it is
        // formatted like any other price.
        if (price <= 0 && bHideZero) {
            textView.setText("");
            return;
        }
        textView.setText(CommonUnitConvert.getShowPriceWithUnit(price, unit, bShowDecimal, isHaveCurrency));
    }

    public static void setPrice(Context context, android.widget.TextView textView, int price, int unit, boolean bHideZero,
                                boolean bShowDecimal, boolean isHaveCurrency) {
        // The int price is widened to float and handled by the float overload.
        setPrice(context, textView, (float) price, unit, bHideZero, bShowDecimal, isHaveCurrency);
    }
}
