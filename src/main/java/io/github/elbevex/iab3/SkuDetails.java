/*
 * Parses a JSON product listing into an immutable value object holding text fields plus both a
 * numeric and a display price. The static factory from reads each key only when it is present,
 * defaulting strings to "" and the numeric price to 0.0. If parsing fails, it prints the stack
 * trace and returns null.
 */
package io.github.elbevex.iab3;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final String productId;
    public final String type;
    public final String title;
    public final String description;
    public final double price;
    public final String priceString;
    public final String currencyCode;

    public SkuDetails(String productId, String type, String title, String description, double price, String priceString, String currencyCode) {
        this.productId = productId;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceString = priceString;
        this.currencyCode = currencyCode;
    }

    public static SkuDetails from(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            String title;
            String description;
            String type;
            String productId;
            // Stays 0.0 when price_amount_micros is absent, so a missing amount can't be told
            // apart from a real zero price.
            double price = 0.0;
            String priceString;
            String currencyCode;

            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
            } else {
                title = "";
            }
            if (jsonObject.has("description")) {
                description = jsonObject.getString("description");
            } else {
                description = "";
            }
            if (jsonObject.has("type")) {
                type = jsonObject.getString("type");
            } else {
                type = "";
            }
            if (jsonObject.has("productId")) {
                productId = jsonObject.getString("productId");
            } else {
                productId = "";
            }
            if (jsonObject.has("price_amount_micros")) {
                // Converts millionths to units in double arithmetic, so 1990000 becomes 1.99. The
                // cast applies before the division, so the fraction isn't lost to integer
                // division.
                price = (double) jsonObject.getLong("price_amount_micros") / 1000000;
            }
            // The display text is kept as given and is never checked against the numeric price.
            if (jsonObject.has("price")) {
                priceString = jsonObject.getString("price");
            } else {
                priceString = "";
            }
            if (jsonObject.has("price_currency_code")) {
                currencyCode = jsonObject.getString("price_currency_code");
            } else {
                currencyCode = "";
            }

            return new SkuDetails(productId, type, title, description, price, priceString, currencyCode);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        return String.format("[productId=%s, type=%s, title=%s, description=%s, price=%f, " +
                        "priceString=%s, currencyCode=%s]",
                productId, type, title, description, price, priceString, currencyCode);
    }
}
