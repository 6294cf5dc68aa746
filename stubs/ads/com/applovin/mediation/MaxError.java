package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK, which is not served here: not the real SDK, it shows no ads. */
public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "MaxError: " + message;
    }
}
