package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK, which is not served here: not the real SDK, it shows no ads. */
public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError: " + message;
    }
}
