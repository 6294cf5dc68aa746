package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;

/** Stand-in for the AdMob SDK, which is not served here: not the real SDK, it shows no ads. */
public class InterstitialAd {
    private final String adUnitId;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdLoadCallback.answer(adUnitId, new InterstitialAd(adUnitId), callback);
    }

    public void show(Activity activity) {
        Log.d("AdMobStandIn", "interstitial shown, then hidden: " + this);
    }

    @Override
    public String toString() {
        return "interstitial " + adUnitId;
    }
}
