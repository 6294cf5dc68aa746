package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Stand-in for the AdMob SDK, which is not served here: not the real SDK, it shows no ads. */
public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Answers a load later on the main looper: a failure for an empty ad unit id, else the ad. */
    public static <T> void answer(String adUnitId, T ad, AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) {
                Log.d("AdMobStandIn", "load failed: no ad unit id");
                callback.onAdFailedToLoad(new LoadAdError("no ad unit id"));
            } else {
                Log.d("AdMobStandIn", "loaded " + ad);
                callback.onAdLoaded(ad);
            }
        });
    }
}
