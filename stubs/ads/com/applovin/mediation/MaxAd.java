package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK, which is not served here: not the real SDK, it shows no ads. */
public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "MAX ad " + adUnitId;
    }
}
