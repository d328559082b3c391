/*
 * Holds the product ID strings used when requesting in-app purchases; BuyProDialogFragment buys
 * UNLOCK_ALL_FEATURES.
 */
package io.github.elbevex.hexagon2.iab;

public class InAppPurchaseProductIDs {

    public static final String ANDROID_TEST_PURCHASED = "android.test.purchased";
    public static final String UNLOCK_ALL_FEATURES = "cvp_adfree";

}
