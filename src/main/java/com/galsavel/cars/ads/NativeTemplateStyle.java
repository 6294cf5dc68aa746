package com.galsavel.cars.ads;

/**
 * The look of a TemplateView; the app uses the plain one that Builder().build() gives.
 */
public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
