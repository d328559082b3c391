/*
 * Asks the user to unlock the paid features and, on confirmation, starts an in-app purchase.
 * show() builds the fragment, attaches a listener and displays it, and onCreateDialog wires the
 * two dialog buttons to that listener. Pressing the positive button first obtains a random
 * developer payload from RxUtils, then passes it with the product ID to InAppBillingManager.
 */
package io.github.elbevex.hexagon2.iab;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.iab3.InAppBillingManager;
import io.github.elbevex.iab3.RxUtils;

import rx.functions.Action1;

public class BuyProDialogFragment extends DialogFragment {

    /**
     * show() sets this before the dialog appears; both button handlers dereference it, so it must
     * be non-null by the time a button is pressed.
     */
    private DialogListener dialogListener;

    public interface DialogListener{
        void onStartPurchaseFlow();
        void onPurchaseCanceled();
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public static void show(final AppCompatActivity activity){
        BuyProDialogFragment dialogFragment = new BuyProDialogFragment();
        dialogFragment.setDialogListener(new DialogListener() {
            @Override
            public void onStartPurchaseFlow() {
                // The purchase request is made inside the subscriber, so it runs only once the
                // payload string is emitted; if none is emitted, no purchase starts.
                RxUtils.generateRandomString()
                        .subscribe(new Action1<String>() {
                    @Override
                    public void call(String developerPayload) {
                        InAppBillingManager.getInstance()
                        .purchaseItem(activity, 123, InAppPurchaseProductIDs.UNLOCK_ALL_FEATURES,
                                "inapp", developerPayload);
                    }
                });
            }

            @Override
            public void onPurchaseCanceled() {

            }
        });
        // The class's simple name serves as the fragment tag.
        dialogFragment.show(activity.getSupportFragmentManager(),
                BuyProDialogFragment.class.getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.pre_version_required)
                .setMessage(R.string.pre_version_required_message)
                .setPositiveButton(R.string.unlock_all_feature, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogListener.onStartPurchaseFlow();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogListener.onPurchaseCanceled();
                    }
                })
                .create();
    }
}
