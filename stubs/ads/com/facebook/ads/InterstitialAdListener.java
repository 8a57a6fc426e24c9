/*
 * Stand-in for the ad network SDK's InterstitialAdListener (the ad service is not rebuilt here),
 * with the callbacks Fragment_Parivar and Fragment_Photo implement.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
