package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/** Stand-in for the AdMob SDK, which is not served here: not the real SDK, it shows no ads. */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
