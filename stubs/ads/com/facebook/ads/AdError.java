/*
 * Stand-in for the ad network SDK's AdError (the ad service is not rebuilt here): see
 * InterstitialAd.
 */
package com.facebook.ads;

public class AdError {
}
