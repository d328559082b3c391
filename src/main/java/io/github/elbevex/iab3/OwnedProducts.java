/*
 * Caches owned purchases: data maps a purchase token to its Purchase in insertion order, and
 * ownedProductTokens maps a product id to its token. Adding a product again replaces its token;
 * the locked flag starts true, and InAppBillingManager clears it when a purchase list loads.
 */
package io.github.elbevex.iab3;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OwnedProducts {
    private Map<String, Purchase> data;
    private Map<String, String> ownedProductTokens;
    private boolean locked = true;

    public OwnedProducts() {
        data = new LinkedHashMap<>();
        ownedProductTokens = new HashMap<>();
    }

    void addPurchase(Purchase purchase) {
        data.put(purchase.purchaseToken, purchase);
        ownedProductTokens.put(purchase.productId, purchase.purchaseToken);
    }

    public boolean contains(String productId) {
        return ownedProductTokens.containsKey(productId);
    }

    void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public Purchase get(String productId) {
        // An unknown id gives a null token, and the lookup then returns null.
        return data.get(ownedProductTokens.get(productId));
    }

    public void removePurchase(String purchaseToken) {
        Purchase purchase = data.remove(purchaseToken);
        if (purchase != null) {
            ownedProductTokens.remove(purchase.productId);
        }
    }
}
