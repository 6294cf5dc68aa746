/*
 * Builds its views in code: a vertical LinearLayout with a headline TextView and a call-to-action
 * Button, inside a NativeAdView that is this frame's only child. setNativeAd writes the ad's texts
 * into those views and then hands the ad to the NativeAdView.
 */
package com.galsavel.cars.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Shows an AdMob native ad: its headline and call to action inside the SDK's NativeAdView.
 */
public class TemplateView extends FrameLayout {

    private final NativeAdView nativeAdView;
    private final TextView headlineView;
    private final Button callToActionView;
    private NativeTemplateStyle styles;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nativeAdView = new NativeAdView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        headlineView = new TextView(context);
        callToActionView = new Button(context);
        content.addView(headlineView);
        content.addView(callToActionView);
        nativeAdView.addView(content);
        addView(nativeAdView);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(NativeAd nativeAd) {
        // If the ad has no headline or call to action, the getter returns null, and
        // TextView.setText(null) shows empty text.
        headlineView.setText(nativeAd.getHeadline());
        callToActionView.setText(nativeAd.getCallToAction());
        nativeAdView.setNativeAd(nativeAd);
    }
}
