/*
 * Base activity that links each screen to the shared in-app billing manager. On resume it
 * registers for billing callbacks and asks for the "inapp" purchases, and on destroy it
 * unregisters. When purchases load or an item is bought, it checks whether the cvp_adfree product
 * is owned and calls the overridable hooks unlockProFeatures or onProVersionPurchased. It also
 * tracks whether the activity was restarted or recreated from saved state, passes purchase results
 * with request code 123 to the manager, and can show the Google Play Services error dialog.
 */
package io.github.elbevex.hexagon2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.github.elbevex.iab3.InAppBillingCallbacks;
import io.github.elbevex.iab3.InAppBillingManager;
import io.github.elbevex.iab3.Purchase;
import io.github.elbevex.logging.Logger;

public class BaseActivity extends AppCompatActivity
    implements InAppBillingCallbacks {

  /**
   * onActivityResult passes only results carrying this request code to the billing manager.
   */
  public final static int REQUEST_PURCHASE_ITEM = 123;
  private static final String TAG = "BaseActivity";
  /**
   * True once the activity has gone through onRestart or was recreated from a saved state.
   */
  private boolean restarted = false;

  @Override protected void onResume() {
    super.onResume();
    InAppBillingManager.getInstance().addInAppBillingCallbacks(this);
    // Registration happens first, so this activity is among the callbacks when the owned products
    // come back.
    InAppBillingManager.getInstance().getPurchases("inapp", null);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    InAppBillingManager.getInstance().removeInAppBillingCallbacks(this);
  }

  @Override protected void onRestart() {
    super.onRestart();
    Logger.getLogger().logDebug(TAG, "onRestart: ");
    restarted = true;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // onSaveInstanceState always writes true under this key, so any instance recreated from
      // saved state counts as restarted; the false default applies only when the key is missing.
      restarted = savedInstanceState.getBoolean("restated", false);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == REQUEST_PURCHASE_ITEM) {
      InAppBillingManager.getInstance().handlePurchaseResult(resultCode, data);
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Marks the saved state so that onCreate of the recreated instance sets restarted.
    outState.putBoolean("restated", true);
  }

  public boolean isRestarted() {
    return restarted;
  }

  public void checkGooglePlayServices() {
    int googlePlayServicesCheck =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
    switch (googlePlayServicesCheck) {
      case ConnectionResult.SUCCESS:
        Logger.getLogger().logDebug(TAG, "checkGooglePlayServices: All good");
        break;
      // Any result other than SUCCESS shows Play Services' own resolution dialog with request code
      // 1; cancelling that dialog does nothing.
      default:
        Logger.getLogger()
            .logWarning(TAG, "checkGooglePlayServices: Cast will not work without Google Play "
                + "Services");
        Dialog dialog = GoogleApiAvailability.getInstance()
            .getErrorDialog(this, googlePlayServicesCheck, 1, new DialogInterface.OnCancelListener() {
                  @Override public void onCancel(DialogInterface dialog) {

                  }
                });
        dialog.show();
        break;
    }
  }

  @Override public void onItemPurchased(Purchase purchase) {
    Logger.getLogger().logDebug(TAG, "onItemPurchased: " + purchase);
    // Rechecks the whole owned list rather than the purchase passed in, so the thank-you appears
    // whenever cvp_adfree is owned after any purchase.
    boolean unlockAllFeaturesPurchased =
        InAppBillingManager.getInstance().getOwnedProducts().contains("cvp_adfree");
    if (unlockAllFeaturesPurchased) {
      onProVersionPurchased();
    }
  }

  /**
   * Hook called after a purchase leaves cvp_adfree owned; subclasses can override it to do more
   * than the thank-you toast.
   */
  protected void onProVersionPurchased() {
    Toast.makeText(this, R.string.unlock_all_features_thank_you, Toast.LENGTH_SHORT).show();
  }

  @Override public void onPurchasedItemsLoaded() {
    Logger.getLogger().logDebug(TAG, "onPurchasedItemsLoaded: ");
    // Unlocks only when cvp_adfree is among the loaded owned products.
    boolean unlockAllFeaturesPurchased =
        InAppBillingManager.getInstance().getOwnedProducts().contains("cvp_adfree");
    if (unlockAllFeaturesPurchased) {
      unlockProFeatures();
    }
  }

  /**
   * Empty by default; subclasses override it to enable the paid features.
   */
  protected void unlockProFeatures() {

  }
}
