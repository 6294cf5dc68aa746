package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for the AppLovin MAX SDK, which is not served here: not the real SDK, it shows no ads. */
public class MaxNativeAdView extends LinearLayout {

    public MaxNativeAdView(Context context, String headline, String callToAction) {
        super(context);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(headline);
        Button button = new Button(context);
        button.setText(callToAction);
        addView(title);
        addView(button);
    }
}
