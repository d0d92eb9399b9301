// Stand-in for the Play services ad request, which can't be had here: an empty request that
// the stand-in InterstitialAd accepts and ignores.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
