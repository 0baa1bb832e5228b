// Stand-in for Facebook Audience Network, which is an ad service and is not rebuilt here.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
