/*
 * Stand-in for the ad network SDK's InterstitialAd: the ad service is not rebuilt here. It never
 * has an ad to show, so isAdLoaded() is always false and a tap in Fragment_Parivar or Fragment_Photo
 * goes straight on to the screen it opens; no listener callback is ever made.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
