/*
 * Stand-in for the ad network SDK's Ad type (the ad service is not rebuilt here): see
 * InterstitialAd.
 */
package com.facebook.ads;

public interface Ad {
}
