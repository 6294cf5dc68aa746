package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/** Stand-in for the AppLovin MAX SDK, which is not served here: not the real SDK, it shows no ads. */
public class MaxInterstitialAd {
    protected final MaxAd ad;
    private final String adUnitId;
    protected MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.ad = new MaxAd(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main looper: a failure for an empty ad unit id, else a ready ad. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) {
                Log.d("MaxStandIn", "load failed: no ad unit id");
                listener.onAdLoadFailed(adUnitId, new MaxError("no ad unit id"));
            } else {
                ready = true;
                Log.d("MaxStandIn", "loaded " + ad);
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            listener.onAdDisplayFailed(ad, new MaxError("not ready"));
            return;
        }
        ready = false;
        Log.d("MaxStandIn", "shown " + ad);
        listener.onAdDisplayed(ad);
        rewardViewer();
        Log.d("MaxStandIn", "hidden " + ad);
        listener.onAdHidden(ad);
    }

    protected void rewardViewer() {
    }

    public void destroy() {
        ready = false;
        Log.d("MaxStandIn", "destroyed " + ad);
    }
}
