package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK, which is not served here: not the real SDK, it shows no ads. */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
