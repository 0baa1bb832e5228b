// Stand-in for Google Mobile Ads, which is an ad service and is not rebuilt here.
package com.google.android.gms.ads;

public class InterstitialAd {
}
