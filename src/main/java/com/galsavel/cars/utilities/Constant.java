package com.galsavel.cars.utilities;

/**
 * Ad unit ids and switches. All ads are off, with empty ids, until FragmentRecent.fetchAdId sets
 * them from the panel's settings row.
 */
public class Constant {
    public static String ad_open_id = "";
    public static String ad_native_id = "";
    public static String ad_inter_id = "";
    public static String ad_reward_id = "";
    public static String max_ad_native_id = "";
    public static String max_ad_inter_id = "";
    public static String max_ad_reward_id = "";

    public static boolean isAdmobOpenAd = false;
    public static boolean isAdmobNativeAd = false;
    public static boolean isAdmobInterAd = false;
    public static boolean isAdmobRewardAd = false;
    public static boolean isMaxNativeAd = false;
    public static boolean isMaxInterAd = false;
    public static boolean isMaxRewardAd = false;
    public static boolean turnOtherApp = false;
}
