// Stand-in for Google Play billing's IabHelper (com.android.vending.billing), a sample helper
// over the Play Store's billing service, which is not here.
package com.android.vending.billing;

/**
 * Stands in for Google Play in-app billing. The build's code only declares a field of this type;
 * billing here always answers unpaid.
 */
public class IabHelper {
}
