/*
 * Keeps one process-wide instance that the screens reach through getInstance, together with a
 * lazily built Volley queue and the ads shared between screens. setInter caches one interstitial
 * and one rewarded ad for the getters, and loadNativeAds and additionalLoadAd fill nativeAdList
 * asynchronously. Callers fill items, then makeListItems copies them and makeListObjects mixes in
 * whatever native ads have arrived by then, so ads that arrive later appear only after the next
 * rebuild.
 */
package com.galsavel.cars.activities;

import android.app.Application;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.galsavel.cars.models.Product;
import com.galsavel.cars.utilities.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;

/**
 * Holds the Volley queue and the state that the screens share: the products, the list that the
 * adapter shows (products mixed with native ads) and the cached ads.
 */
public class MyApplication extends Application {

    /** A native ad goes into the list after this many products. */
    private static final int PRODUCTS_PER_AD = 3;

    /**
     * Set in onCreate, which the platform runs before any activity starts, so getInstance returns
     * null only before the application object exists.
     */
    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;

    public ArrayList<Product> items = new ArrayList<>();
    public ArrayList<Product> listItems = new ArrayList<>();
    public ArrayList<Object> objects = new ArrayList<>();
    public ArrayList<NativeAd> nativeAdList = new ArrayList<>();
    // Set while the list is torn down: native ads that arrive then are dropped.
    public boolean isDestroyed = false;
    /**
     * The size the native ad cache aims for: loadNativeAds asks for this many at once, and
     * additionalLoadAd tops up only while the cache is below it.
     */
    public int quantityAd = 4;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * The queue is built on the first request, from the application context so that it is not tied
     * to any activity.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(request);
    }

    /** Caches an interstitial and a rewarded ad, each while Constant turns it on. */
    public void setInter() {
        // One request object serves both loads. Each callback overwrites its field, so a later
        // setInter replaces the cached ad and a failed load sets it to null; callers of the
        // getters must handle null.
        AdRequest adRequest = new AdRequest.Builder().build();
        if (Constant.isAdmobInterAd) {
            InterstitialAd.load(this, Constant.ad_inter_id, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    Log.d("INFO", "Interstitial not loaded: " + error);
                    mInterstitialAd = null;
                }
            });
        }
        if (Constant.isAdmobRewardAd) {
            RewardedAd.load(this, Constant.ad_reward_id, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    mRewardedAd = rewardedAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    Log.d("INFO", "Rewarded ad not loaded: " + error);
                    mRewardedAd = null;
                }
            });
        }
    }

    public InterstitialAd getInterAd() {
        return mInterstitialAd;
    }

    public RewardedAd getRewardAd() {
        return mRewardedAd;
    }

    public void loadNativeAds() {
        loadNativeAds(quantityAd);
    }

    /** Loads one more native ad while the cache holds fewer than quantityAd. */
    public void additionalLoadAd() {
        // The size check counts only ads already delivered, not loads that are still running.
        if (nativeAdList.size() < quantityAd) {
            loadNativeAds(1);
        }
    }

    private void loadNativeAds(int count) {
        if (!Constant.isAdmobNativeAd) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(this, Constant.ad_native_id)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (isDestroyed) {
                            nativeAd.destroy();
                            return;
                        }
                        nativeAdList.add(nativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.d("INFO", "Native ad not loaded: " + error);
                    }
                })
                .build();
        // Asks the SDK for count ads in one call; each ad that arrives goes through the listener
        // above on its own, and failures are only logged.
        adLoader.loadAds(new AdRequest.Builder().build(), count);
    }

    public void makeListItems() {
        // Clears and refills in place, so anyone holding listItems sees the new contents.
        listItems.clear();
        listItems.addAll(items);
    }

    /** The products in order, with a cached native ad after every few of them while ads last. */
    public void makeListObjects() {
        // Ads are taken from index 0 on every call and are not removed from nativeAdList, so a
        // rebuild reuses the same ads. With 7 products and 2 cached ads the list is p0 p1 p2 ad0
        // p3 p4 p5 ad1 p6. With 1 cached ad the second slot is skipped, and with no products the
        // list stays empty.
        objects.clear();
        int ad = 0;
        for (int i = 0; i < items.size(); i++) {
            objects.add(items.get(i));
            if ((i + 1) % PRODUCTS_PER_AD == 0 && ad < nativeAdList.size()) {
                objects.add(nativeAdList.get(ad++));
            }
        }
    }
}
