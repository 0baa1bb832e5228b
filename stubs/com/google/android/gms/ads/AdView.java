// Stand-in for Google Mobile Ads, which is an ad service and is not rebuilt here.
package com.google.android.gms.ads;

public class AdView {

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
