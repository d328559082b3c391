/*
 * A banner slot that shows an AdMob smart banner unless the user owns the cvp_adfree product. It
 * registers with the in-app billing manager once inflated and unregisters when detached from the
 * window. Each purchase, and each finished load of owned products, reruns the same check, which
 * adds or removes the banner. A placeholder stays visible while a banner is requested and is
 * hidden once an ad loads or when no ad is wanted.
 */
package io.github.elbevex.hexagon2.app.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.iab3.InAppBillingCallbacks;
import io.github.elbevex.iab3.InAppBillingManager;
import io.github.elbevex.iab3.Purchase;
import io.github.elbevex.logging.Logger;

public class SmartAdView extends LinearLayout implements InAppBillingCallbacks {

    private static final String TAG = "SmartAdView";
    /**
     * Container found by the layout's root id; banners are added to it and removed from it.
     */
    ViewGroup layout;
    /**
     * The banner last added to the layout; it stays null until the first one is added.
     */
    AdView mAdView;
    View placeholder;

    public SmartAdView(Context context) {
        super(context);
        inflate(context, R.layout.view_smart_ad, this);
    }

    public SmartAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_smart_ad, this);
    }

    public SmartAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_smart_ad, this);
    }

    @TargetApi(21)
    public SmartAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.view_smart_ad, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        layout = (ViewGroup) findViewById(R.id.root);
        placeholder = findViewById(R.id.placeholder);

        InAppBillingManager.getInstance().addInAppBillingCallbacks(this);

        reloadAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        InAppBillingManager.getInstance().removeInAppBillingCallbacks(this);
    }

    private void reloadAd() {
        // While the owned products are locked, nothing changes until a later billing callback runs
        // this again.
        if (InAppBillingManager.getInstance().getOwnedProducts().isLocked()) {
            return;
        }
        boolean unlockAllFeaturesPurchased = InAppBillingManager.getInstance().getOwnedProducts().contains("cvp_adfree");
        if (unlockAllFeaturesPurchased) {
            // Covers a banner that was added before the purchase: it is taken out of the layout
            // and hidden.
            if (mAdView != null) {
                Logger.getLogger().logDebug(TAG, "reloadAd: Removing banner from the screen");
                layout.removeView(mAdView);
                mAdView.setVisibility(GONE);
            } else {
                Logger.getLogger().logDebug(TAG, "Banner ad is not added to the screen");
            }
            placeholder.setVisibility(GONE);
        } else {
            Logger.getLogger().logDebug(TAG, "reloadAd: Adding banner to screen");
            addBannerToLayout();
        }
    }

    private void addBannerToLayout() {
        // The placeholder holds the space until onAdLoaded hides it; no failure callback is set,
        // so it stays visible if loading fails.
        placeholder.setVisibility(VISIBLE);
        // A reload replaces the banner shown before.
        if (mAdView != null) {
            layout.removeView(mAdView);
        }

        mAdView = new AdView(getContext());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(getContext().getString(R.string.admob_bottom_banner_unit_id));

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                placeholder.setVisibility(GONE);
            }
        });

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        // Requests from the emulator get test ads instead of live ones.
        adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

        // The banner is added before loadAd, so it already holds its place in the layout while the
        // request is pending.
        layout.addView(mAdView);
        mAdView.loadAd(adRequestBuilder.build());
    }

    @Override
    public void onItemPurchased(Purchase purchase) {
        reloadAd();
    }

    @Override
    public void onPurchasedItemsLoaded() {
        reloadAd();
    }
}
