/*
 * Listener for completed purchases and for owned-item lists finished loading.
 */
package io.github.elbevex.iab3;

public interface InAppBillingCallbacks {
    void onItemPurchased(Purchase purchase);

    void onPurchasedItemsLoaded();
}
