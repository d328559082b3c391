/*
 * Stand-in for the Play services ads SDK (an ad service, which is not rebuilt here): shows a
 * plain banner that says it is an ad; no ad service is asked.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
