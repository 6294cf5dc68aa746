package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/** Stand-in for the AdMob SDK, which is not served here: not the real SDK, it shows no ads. */
public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd ad) {
        Log.d("AdMobStandIn", "shown " + ad);
    }
}
