package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/** Stand-in for the AdMob SDK, which is not served here: not the real SDK, it shows no ads. */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
