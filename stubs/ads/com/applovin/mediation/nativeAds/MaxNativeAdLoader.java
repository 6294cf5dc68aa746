package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/** Stand-in for the AppLovin MAX SDK, which is not served here: not the real SDK, it shows no ads. */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main looper: a failure for an empty ad unit id, else a plain ad view. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) {
                Log.d("MaxStandIn", "native load failed: no ad unit id");
                listener.onNativeAdLoadFailed(adUnitId, new MaxError("no ad unit id"));
            } else {
                MaxAd ad = new MaxAd(adUnitId);
                Log.d("MaxStandIn", "native loaded " + ad);
                listener.onNativeAdLoaded(new MaxNativeAdView(context, "Test ad", "Install"), ad);
            }
        });
    }

    public void destroy(MaxAd ad) {
        Log.d("MaxStandIn", "destroyed " + ad);
    }
}
