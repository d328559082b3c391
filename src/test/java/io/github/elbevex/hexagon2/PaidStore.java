package io.github.elbevex.hexagon2;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * Test code only: a store that sells the pro version ("cvp_adfree") to this device, handed to the
 * app when it binds to the billing service.
 */
final class PaidStore extends IInAppBillingService.Stub {
    private boolean sold;
    static final String PURCHASE = "{\"orderId\":\"test-order\",\"packageName\":\"io.github.elbevex.hexagon2\","
            + "\"productId\":\"cvp_adfree\",\"purchaseTime\":1,\"purchaseState\":0,"
            + "\"developerPayload\":\"test\",\"purchaseToken\":\"test-token\"}";

    /**
     * Hands a store that has already sold the pro version to the app's next billing binds.
     */
    static PaidStore install() {
        return install(true);
    }

    static PaidStore install(boolean sold) {
        PaidStore store = new PaidStore();
        store.sold = sold;
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(Host.app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "TestStore"), store);
        return store;
    }

    /**
     * The purchase goes through: what the store's purchase screen hands back to the app.
     */
    Intent sell() {
        sold = true;
        return new Intent().putExtra("INAPP_PURCHASE_DATA", PURCHASE);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(Host.app(), 0, new Intent("store.BUY"), 0));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> purchases = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if (sold) {
            purchases.add(PURCHASE);
            signatures.add("signature");
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return 0;
    }
}
