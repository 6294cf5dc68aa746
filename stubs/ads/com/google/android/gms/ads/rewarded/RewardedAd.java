package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Stand-in for the AdMob SDK, which is not served here: not the real SDK, it shows no ads. */
public class RewardedAd {
    private final String adUnitId;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        AdLoadCallback.answer(adUnitId, new RewardedAd(adUnitId), callback);
    }

    /** Shows the ad, rewards the viewer with an amount of 1, then hides it. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Log.d("AdMobStandIn", "rewarded ad shown: " + this);
        listener.onUserEarnedReward(new RewardItem(1, "reward"));
        Log.d("AdMobStandIn", "rewarded ad hidden: " + this);
    }

    @Override
    public String toString() {
        return "rewarded " + adUnitId;
    }
}
