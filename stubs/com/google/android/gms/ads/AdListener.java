/*
 * Stand-in for the Play services ads SDK (not served by any registry): shows a plain banner that
 * says it is an ad; no ad service is asked.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
