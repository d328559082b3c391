/*
 * Talks to Android's in-app billing service at API version 3 through IInAppBillingService. Each
 * public operation calls bind, whose BindingListener runs once a binder is available; the listener
 * builds an Observable with RxUtils and handles the returned Bundle, where RESPONSE_CODE 0 means
 * success. getSkuDetails and getPurchases post their results to the main thread and unbind after a
 * response. Purchases found by getPurchases or handlePurchaseResult go into ownedProducts,
 * consumePurchase removes them, and registered InAppBillingCallbacks hear about both load and
 * purchase events. setContext must run before getInstance returns a manager.
 */
package io.github.elbevex.iab3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.android.vending.billing.IInAppBillingService;

import io.github.elbevex.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class InAppBillingManager {
    public static final String TYPE_IN_APP_PURCHASE = "inapp";

    /**
     * Key of the result code in each response Bundle read here; 0 is treated as success, and any
     * other value goes to onFailed or the log.
     */
    private static final String EXTRA_RESPONSE_CODE = "RESPONSE_CODE";

    private static final String EXTRA_ITEM_ID_LIST = "ITEM_ID_LIST";
    private static final String EXTRA_DETAILS_LIST = "DETAILS_LIST";

    private static final String EXTRA_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String EXTRA_INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    private static final String EXTRA_BUY_INTENT = "BUY_INTENT";
    private static final String EXTRA_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    /**
     * Billing API version passed to every RxUtils call.
     */
    private static final int IAB_VERSION = 3;
    private static final String TAG = "InAppBillingManager";

    /**
     * Holds the manager from the latest setContext; null before the first call.
     */
    private static InAppBillingManager instance;
    /**
     * Binder cached from onServiceConnected; while it is non-null, bind hands it to listeners at
     * once, and unbind or a disconnect clears it.
     */
    private IInAppBillingService service;
    private Context context;
    /**
     * Created by bind only when no binder is cached, and passed to unbindService by unbind.
     */
    private ServiceConnection serviceConnection;
    private OwnedProducts ownedProducts;

    /**
     * Listeners for purchase events, kept free of equal duplicates by addInAppBillingCallbacks.
     */
    private List<InAppBillingCallbacks> mCallbacks = new ArrayList<>();

    private InAppBillingManager(Context context) {
        this.context = context;
        this.ownedProducts = new OwnedProducts();
    }

    /**
     * Each call builds a fresh manager, so earlier listeners, cached purchases and binding state
     * stay with the old instance.
     */
    public static void setContext(Context context) {
        instance = new InAppBillingManager(context);
    }

    public static InAppBillingManager getInstance() {
        return instance;
    }

    /**
     * Fetches details for the given SKUs of one product type; the callback gets a SkuDetails list
     * or a failure code, and the binding is released after a response bundle.
     */
    public void getSkuDetails(@NonNull final String type, @NonNull final String[] SKUs, @NonNull final ConnectionResult<List<SkuDetails>> callback) {
        bind(new BindingListener() {
            @Override
            public void onBound(IInAppBillingService service) {
                final ArrayList<String> skuList = new ArrayList<>(Arrays.asList(SKUs));
                Bundle query = new Bundle();
                query.putStringArrayList(EXTRA_ITEM_ID_LIST, skuList);
                // A handler on the main looper, so onResult and onFailed from a response run on
                // the UI thread, whatever thread the Observable emits on.
                final Handler handler = new Handler(Looper.getMainLooper());
                Observable<Bundle> response = RxUtils.createGetSkuDetailsObservable(service, IAB_VERSION, context.getPackageName(), type, query);
                response.subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors report code 6, called straight from the subscriber rather than
                        // posted to the handler.
                        callback.onFailed(6);
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        final List<SkuDetails> skuDetailsList = new ArrayList<>();
                        final int responseCode = bundle.getInt(EXTRA_RESPONSE_CODE);
                        Logger.getLogger().logDebug(TAG, "onNext: " + responseCode);
                        if (responseCode == 0) {
                            ArrayList<String> responseList = bundle.getStringArrayList(EXTRA_DETAILS_LIST);
                            // A missing or empty details list is only logged; the callback still
                            // gets onResult, with an empty list.
                            if (responseList != null) {
                                if (responseList.isEmpty()) {
                                    Logger.getLogger().logError(TAG, "onNext: ResponseList is empty");
                                }
                                for (String string : responseList) {
                                    skuDetailsList.add(SkuDetails.from(string));
                                }
                            } else {
                                Logger.getLogger().logError(TAG, "queryAvailableItems: responseList is null");
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(skuDetailsList);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailed(responseCode);
                                }
                            });
                        }
                        // Releases the service after each response, so the next request binds
                        // again.
                        unbind();
                    }
                });
            }
        });
    }

    /**
     * Loads owned purchases of one type into ownedProducts and optionally reports them;
     * ownedProducts stays locked from this call until a response bundle has been handled, so
     * isLocked shows that a load is in progress.
     */
    public void getPurchases(@NonNull final String type, @Nullable final ConnectionResult<List<Purchase>> callback) {
        ownedProducts.setLocked(true);
        bind(new BindingListener() {
            @Override
            public void onBound(IInAppBillingService service) {
                final Handler handler = new Handler(Looper.getMainLooper());
                Observable<Bundle> response = RxUtils.createGetPurchasesObservable(service, IAB_VERSION, context.getPackageName(), type);
                response.subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            handler.post(new Runnable() {
                                public void run() {
                                    callback.onFailed(6);
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        final List<Purchase> purchases = new ArrayList<>();
                        final int responseCode = bundle.getInt(EXTRA_RESPONSE_CODE);
                        if (responseCode == 0) {
                            ArrayList<String> signatureList = bundle.getStringArrayList(EXTRA_INAPP_DATA_SIGNATURE_LIST);
                            ArrayList<String> responseList = bundle.getStringArrayList(EXTRA_INAPP_PURCHASE_DATA_LIST);
                            if (responseList != null && signatureList != null) {
                                // The two lists are paired by index, with the loop bound taken
                                // from the signature count; only the purchase data string is
                                // parsed.
                                for (int i = 0; i < signatureList.size(); i++) {
                                    Purchase purchase = Purchase.from(responseList.get(i));
                                    purchases.add(purchase);
                                    ownedProducts.addPurchase(purchase);
                                }
                            }
                            if (callback != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(purchases);
                                    }
                                });
                            }
                        } else {
                            if (callback != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On a non-zero code the callback gets onFailed and then
                                        // onResult with an empty list, so callers waiting on
                                        // onResult still hear back.
                                        callback.onFailed(responseCode);
                                        callback.onResult(new ArrayList<Purchase>());
                                    }
                                });
                            }
                        }
                        // Unlocking and the onPurchasedItemsLoaded broadcast happen for success
                        // and failure codes alike; the broadcast is posted to the main thread.
                        ownedProducts.setLocked(false);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (InAppBillingCallbacks callbacks : mCallbacks) {
                                    callbacks.onPurchasedItemsLoaded();
                                }
                            }
                        });
                        unbind();
                    }
                });
            }
        });
    }

    /**
     * Takes the result of the activity started by purchaseItem: on RESULT_OK the purchase data
     * extra is parsed, cached in ownedProducts and sent to every listener; other result codes are
     * ignored, and result must be non-null for RESULT_OK.
     */
    public void handlePurchaseResult(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            String purchaseData = result.getStringExtra(EXTRA_INAPP_PURCHASE_DATA);
            Purchase purchase = Purchase.from(purchaseData);
            ownedProducts.addPurchase(purchase);
            // Over a copy: callbacks may remove themselves when told.
            for (InAppBillingCallbacks callbacks : new ArrayList<>(mCallbacks)) {
                callbacks.onItemPurchased(purchase);
            }
        }
    }

    /**
     * Asks the service for a buy intent and launches it from activity with requestCode, so the
     * outcome arrives in that activity's onActivityResult, to be passed on to
     * handlePurchaseResult. Failures are only printed or logged; nothing is called back.
     */
    public void purchaseItem(@NonNull final AppCompatActivity activity, final int requestCode,
                             @NonNull final String sku,
                             @NonNull final String type,
                             @NonNull final String developerPayload) {
        bind(new BindingListener() {
            @Override
            public void onBound(IInAppBillingService service) {
                Observable<Bundle> observable = RxUtils.createGetBuyingIntentObservable(service, IAB_VERSION, activity.getPackageName(),
                        sku, type, developerPayload);
                observable.subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        int responseCode = bundle.getInt(EXTRA_RESPONSE_CODE);
                        if (responseCode == 0) {
                            PendingIntent pendingIntent;
                            try {
                                pendingIntent = bundle.getParcelable(EXTRA_BUY_INTENT);
                                if (pendingIntent != null) {
                                    // An empty fill-in intent and a zero flag mask, flag values
                                    // and extra flags launch the pending intent unchanged.
                                    activity.startIntentSenderForResult(
                                            pendingIntent.getIntentSender(),
                                            requestCode,
                                            new Intent(), 0, 0, 0
                                    );
                                }
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Logger.getLogger().logError(TAG, "onNext: " + responseCode);
                        }
                    }
                });
            }
        });
    }

    /**
     * Consumes a purchase by token; on code 0 the purchase is dropped from ownedProducts before
     * connectionResult.onResult, and otherwise onFailed gets the code. These calls run on the
     * subscriber's thread, not through a main-looper handler, and an Observable error is only
     * printed.
     */
    public void consumePurchase(@NonNull final String purchaseToken, @Nullable final ConnectionResult<Integer> connectionResult) {
        bind(new BindingListener() {
            @Override
            public void onBound(IInAppBillingService service) {
                Observable<Integer> consumeObservable = RxUtils.createGetConsumePurchaseObservable(service, IAB_VERSION,
                        context.getPackageName(), purchaseToken);
                consumeObservable.subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        if (integer == 0) {
                            Logger.getLogger().logDebug(TAG, "consumePurchase: Purchase consumed");
                            ownedProducts.removePurchase(purchaseToken);
                            if (connectionResult != null) {
                                connectionResult.onResult(integer);
                            }
                        } else {
                            Logger.getLogger().logError(TAG, "consumePurchase: " + integer);
                            if (connectionResult != null) {
                                connectionResult.onFailed(integer);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no binder is cached; otherwise it unbinds and clears the cache, so the
     * next bind waits for a new connection.
     */
    private void unbind() {
        if (service != null) {
            context.unbindService(serviceConnection);
            service = null;
        }
    }

    /**
     * With a cached binder the listener runs at once; otherwise a new ServiceConnection caches the
     * binder and runs the listener from onServiceConnected. bindService is called in both cases.
     */
    private void bind(@NonNull final BindingListener listener) {
        if (service != null) {
            listener.onBound(service);
        } else {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    InAppBillingManager.this.service = IInAppBillingService.Stub.asInterface(service);
                    listener.onBound(InAppBillingManager.this.service);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Clears the cache so later bind calls wait for a reconnection instead of
                    // using a dead binder.
                    InAppBillingManager.this.service = null;
                }
            };
        }

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which bindService requires on recent
        // Android releases.
        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void addInAppBillingCallbacks(InAppBillingCallbacks callbacks) {
        if (!mCallbacks.contains(callbacks)) {
            mCallbacks.add(callbacks);
        }
    }

    public void removeInAppBillingCallbacks(InAppBillingCallbacks callbacks) {
        // Removing a listener that was never added has no effect.
        mCallbacks.remove(callbacks);
    }

    /**
     * Returns the live cache, which getPurchases, handlePurchaseResult and consumePurchase keep
     * changing.
     */
    public OwnedProducts getOwnedProducts() {
        return ownedProducts;
    }

    /**
     * Continuation that runs with the service binder once bind has one.
     */
    private interface BindingListener {
        void onBound(IInAppBillingService service);
    }
}
