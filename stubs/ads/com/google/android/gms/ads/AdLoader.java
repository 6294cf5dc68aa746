/*
 * Builds a native ad loader whose loads each fail for an empty ad unit id.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.nativead.NativeAd;

/** Stand-in for the AdMob SDK, which is not served here: not the real SDK, it shows no ads. */
public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener listener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        listener = builder.listener;
        adListener = builder.adListener;
    }

    /** Each native ad is answered on its own, later, through the main looper. */
    public void loadAds(AdRequest request, int maxNumberOfAds) {
        for (int i = 0; i < maxNumberOfAds; i++) {
            AdLoadCallback.answer(adUnitId, new NativeAd(adUnitId), new AdLoadCallback<NativeAd>() {
                @Override
                public void onAdLoaded(NativeAd ad) {
                    listener.onNativeAdLoaded(ad);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(error);
                    }
                }
            });
        }
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener listener;
        private AdListener adListener;

        /**
         * The context is ignored here, unlike AdMob, which uses it.
         */
        public Builder(android.content.Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
