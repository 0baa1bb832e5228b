// Stand-in for Facebook Audience Network, which is an ad service and is not rebuilt here.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdSettings {

    /** The stand-in serves no real ads, so test devices need no registration. */
    public static void addTestDevice(String deviceId) {
    }

    /** Reports a load on the main thread, or an error when there is no placement id. */
    static void load(Ad ad, String placementId, AdListener listener, Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId.isEmpty()) {
                listener.onError(ad, new AdError("No placement id"));
            } else {
                onLoaded.run();
                listener.onAdLoaded(ad);
            }
        });
    }
}
