/*
 * Stand-in for the ad service's request (com.google.android.gms.ads), which is not served here
 * and is not rebuilt: it asks for nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Builds a request with nothing set, whereas the library's builder also takes settings
         * such as keywords.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
