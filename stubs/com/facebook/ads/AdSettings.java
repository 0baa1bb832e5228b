// Stand-in for Facebook Audience Network, which is an ad service and is not rebuilt here.
package com.facebook.ads;

public class AdSettings {

    /** The stand-in serves no real ads, so test devices need no registration. */
    public static void addTestDevice(String deviceId) {
    }
}
