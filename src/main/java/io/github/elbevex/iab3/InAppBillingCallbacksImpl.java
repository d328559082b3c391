/*
 * No-op InAppBillingCallbacks, so subclasses override only the events they need.
 */
package io.github.elbevex.iab3;

public class InAppBillingCallbacksImpl implements InAppBillingCallbacks {
    @Override
    public void onItemPurchased(Purchase purchase) {

    }

    @Override
    public void onPurchasedItemsLoaded() {

    }
}
