package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK, which is not served here: not the real SDK, it shows no ads. */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);
}
