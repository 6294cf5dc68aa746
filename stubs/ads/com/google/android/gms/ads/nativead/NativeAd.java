package com.google.android.gms.ads.nativead;

import android.util.Log;

/** Stand-in for the AdMob SDK, which is not served here: not the real SDK, it shows no ads. */
public class NativeAd {
    private final String adUnitId;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getHeadline() {
        return "Test ad";
    }

    public String getCallToAction() {
        return "Install";
    }

    public void destroy() {
        Log.d("AdMobStandIn", "destroyed " + this);
    }

    @Override
    public String toString() {
        return "native " + adUnitId;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
