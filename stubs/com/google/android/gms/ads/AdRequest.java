/*
 * Stand-in for the Play services ads SDK (an ad service, which is not rebuilt here): shows a
 * plain banner that says it is an ad; no ad service is asked.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
