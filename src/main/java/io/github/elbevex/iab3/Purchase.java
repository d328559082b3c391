/*
 * Parses a JSON purchase record into an immutable value object and prints it back as a bracketed
 * field list. The static factory from reads each key only if it is present, fills absent strings
 * with "" and absent numbers or flags with false or 0, then calls the constructor. A parse failure
 * yields null instead of an exception, so callers must check the result.
 */
package io.github.elbevex.iab3;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final boolean autoRenewing;
    public final String orderId;
    public final String packageName;
    public final String productId;
    public final long purchaseTime;
    public final int purchaseState;
    public final String developerPayload;
    public final String purchaseToken;

    public Purchase(boolean autoRenewing, String orderId, String packageName, String productId, long purchaseTime, int purchaseState, String developerPayload, String purchaseToken) {
        this.autoRenewing = autoRenewing;
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
        this.purchaseToken = purchaseToken;
    }

    /**
     * Returns null when the text isn't a JSON object, or when a present key holds a value its
     * getter can't convert; both raise JSONException, and the catch drops it.
     */
    public static Purchase from(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            // Defaults for keys the JSON may omit are false, 0L and 0 here, and "" for each string
            // below, so a missing key never fails the parse; for example, {"productId":"x"} gives
            // orderId "" and purchaseTime 0.
            boolean autoRenewing = false;
            String orderId;
            String packageName;
            String productId;
            long purchaseTime = 0L;
            int purchaseState = 0;
            String developerPayload;
            String purchaseToken;

            if (jsonObject.has("autoRenewing")) {
                autoRenewing = jsonObject.getBoolean("autoRenewing");
            }
            if (jsonObject.has("orderId")) {
                orderId = jsonObject.getString("orderId");
            } else {
                orderId = "";
            }
            if (jsonObject.has("packageName")) {
                packageName = jsonObject .getString("packageName");
            } else {
                packageName = "";
            }
            if (jsonObject.has("productId")) {
                productId = jsonObject.getString("productId");
            } else {
                productId = "";
            }
            // Read as a long, so values past the int range still fit.
            if (jsonObject.has("purchaseTime")) {
                purchaseTime = jsonObject.getLong("purchaseTime");
            }
            if (jsonObject.has("purchaseState")) {
                purchaseState = jsonObject.getInt("purchaseState");
            }
            if (jsonObject.has("developerPayload")) {
                developerPayload = jsonObject.getString("developerPayload");
            } else {
                developerPayload = "";
            }
            if (jsonObject.has("purchaseToken")) {
                purchaseToken = jsonObject.getString("purchaseToken");
            } else {
                purchaseToken = "";
            }

            return new Purchase(autoRenewing, orderId, packageName, productId, purchaseTime, purchaseState, developerPayload, purchaseToken);
        } catch (JSONException ignore) {
        }

        return null;
    }

    @Override
    public String toString() {
        return String.format("[autoRenewing=%b, orderId=%s, packageName=%s, productId=%s, " +
                        "purchaseTime=%d, purchaseState=%d, developerPayload=%s, purchaseToken=%s]",
                autoRenewing, orderId, packageName, productId, purchaseTime, purchaseState,
                developerPayload, purchaseToken);
    }
}
