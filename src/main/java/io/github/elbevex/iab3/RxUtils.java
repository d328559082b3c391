/*
 * Turns each in-app billing service call into an observable that performs the call on subscription
 * and emits its answer once. The private from helper holds the shared wrapping: it runs a Call,
 * passes the result to onNext, then completes, or reports a RemoteException through onError. Each
 * public factory only captures its arguments in a Call. generateRandomString builds a payload
 * string to pass to createGetBuyingIntentObservable.
 */
package io.github.elbevex.iab3;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.security.SecureRandom;
import java.math.BigInteger;

import rx.Observable;
import rx.Subscriber;

/**
 * Wraps the billing service's calls in observables that emit its answer once.
 */
public class RxUtils {

    /**
     * One service request that may fail with RemoteException, so from can catch it in a single
     * place.
     */
    private interface Call<T> {
        T call() throws RemoteException;
    }

    /**
     * The observable is cold: the service call runs again for each subscriber, not when the
     * observable is created.
     */
    private static <T> Observable<T> from(final Call<T> call) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    // Completion is signalled only after the value, so a subscriber sees exactly
                    // one item or one error.
                    subscriber.onNext(call.call());
                    subscriber.onCompleted();
                } catch (RemoteException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * One random developer payload.
     */
    public static Observable<String> generateRandomString() {
        // 130 random bits written in base 32 give at most 26 characters. Observable.just takes the
        // value at call time, so every subscriber to one returned observable gets the same string,
        // and each call makes a new one.
        return Observable.just(new BigInteger(130, new SecureRandom()).toString(32));
    }

    public static Observable<Bundle> createGetSkuDetailsObservable(final IInAppBillingService service, final int version,
                                                                   final String packageName, final String type, final Bundle query) {
        return from(new Call<Bundle>() {
            @Override
            public Bundle call() throws RemoteException {
                return service.getSkuDetails(version, packageName, type, query);
            }
        });
    }

    public static Observable<Bundle> createGetPurchasesObservable(final IInAppBillingService service, final int version,
                                                                  final String packageName, final String type) {
        return from(new Call<Bundle>() {
            @Override
            public Bundle call() throws RemoteException {
                // The null continuation token asks the service for the first batch of owned items.
                return service.getPurchases(version, packageName, type, null);
            }
        });
    }

    public static Observable<Bundle> createGetBuyingIntentObservable(final IInAppBillingService service, final int version,
                                                                     final String packageName, final String sku,
                                                                     final String type, final String developerPayload) {
        return from(new Call<Bundle>() {
            @Override
            public Bundle call() throws RemoteException {
                return service.getBuyIntent(version, packageName, sku, type, developerPayload);
            }
        });
    }

    public static Observable<Integer> createGetConsumePurchaseObservable(final IInAppBillingService service, final int version,
                                                                         final String packageName, final String purchaseToken) {
        return from(new Call<Integer>() {
            @Override
            public Integer call() throws RemoteException {
                // Emits the service's integer response code for the consume request.
                return service.consumePurchase(version, packageName, purchaseToken);
            }
        });
    }
}
